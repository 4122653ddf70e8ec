// Stand-in for com.mohamedrejeb.richeditor:richeditor-compose (currentPlatform): the served artifact lacks
// the trigger members that TriggerSuggestions calls, so the members it calls are written here.
package com.mohamedrejeb.richeditor.platform

/** The platform the editor runs on. */
public enum class Platform {
    Android,
    IOS;

    public fun isIOS(): Boolean = this == IOS
}

/** This build runs on Android only. */
public val currentPlatform: Platform = Platform.Android
