package com.velvivio.sqldelight.androidx.driver

import app.cash.sqldelight.db.SqlDriver

// Default no-op callback that receives the driver and the old and new schema versions.
internal class FrameworkDefaultOnUpdate : suspend (SqlDriver, Long, Long) -> Unit {
  override suspend fun invoke(driver: SqlDriver, oldVersion: Long, newVersion: Long) {
  }
}
