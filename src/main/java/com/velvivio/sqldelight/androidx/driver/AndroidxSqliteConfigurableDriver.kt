package com.velvivio.sqldelight.androidx.driver

/**
 * Handed to the driver's onConfigure callback when the connection opens, before the schema is created
 * or migrated.
 */
class AndroidxSqliteConfigurableDriver internal constructor()
