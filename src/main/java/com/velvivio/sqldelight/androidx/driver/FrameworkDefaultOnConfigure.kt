package com.velvivio.sqldelight.androidx.driver

// Default no-op callback that receives the configurable driver.
internal class FrameworkDefaultOnConfigure : suspend (AndroidxSqliteConfigurableDriver) -> Unit {
  override suspend fun invoke(driver: AndroidxSqliteConfigurableDriver) {
  }
}
