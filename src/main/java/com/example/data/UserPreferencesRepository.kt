/*
 * Persists two user settings in a preferences DataStore and exposes them as a stream of
 * UserPreferences. Reads go through preferencesFlow, which turns the raw keys into typed values
 * with defaults. Writes go through the suspend setters, each editing one key, and the flow then
 * emits the updated value.
 */
package com.example.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

private val Context.ludoPrefs by preferencesDataStore(name = "ludo_prefs")

class UserPreferencesRepository(private val context: Context) {
    private object Keys {
        val HAPTICS_ENABLED = booleanPreferencesKey("haptics_enabled")
        val DARK_THEME_MODE = stringPreferencesKey("dark_theme_mode") // "light" | "dark"
    }

    // If a read fails, empty preferences are emitted instead, so collectors get the defaults
    // (haptics on, follow system) rather than an exception.
    val preferencesFlow: Flow<UserPreferences> = context.ludoPrefs.data
        .catch { emit(emptyPreferences()) }
        .map { prefs ->
            val haptics = prefs[Keys.HAPTICS_ENABLED] ?: true

            // A missing key, or any stored string other than "dark" or "light", maps to null,
            // which means follow system.
            val darkOverride: Boolean? = when (prefs[Keys.DARK_THEME_MODE]) {
                "dark" -> true
                "light" -> false
                else -> null
            }

            UserPreferences(
                hapticsEnabled = haptics,
                darkThemeOverride = darkOverride,
            )
        }

    suspend fun setHapticsEnabled(enabled: Boolean) {
        context.ludoPrefs.edit { prefs ->
            prefs[Keys.HAPTICS_ENABLED] = enabled
        }
    }

    suspend fun setDarkThemeOverride(isDark: Boolean) {
        // Storing a string lets a missing key stand for follow system when read back in
        // preferencesFlow.
        context.ludoPrefs.edit { prefs ->
            prefs[Keys.DARK_THEME_MODE] = if (isDark) "dark" else "light"
        }
    }
}
