package com.velvivio.sqldelight.androidx.driver

import app.cash.sqldelight.db.SqlDriver

// Default no-op callback that receives the driver.
internal class DefaultOnCreate : suspend (SqlDriver) -> Unit {
  override suspend fun invoke(driver: SqlDriver) {
  }
}
