package com.example.data

/**
 * User preferences read from the DataStore.
 */
data class UserPreferences(
    val hapticsEnabled: Boolean = true,

    /**
     * Null means "follow system".
     * true -> dark theme, false -> light theme
     */
    val darkThemeOverride: Boolean? = null
)
