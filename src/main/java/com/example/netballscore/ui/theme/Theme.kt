/*
 * Builds the app-wide Material 3 theme: NetballScoreTheme chooses one colour scheme and wraps the
 * given composable content in MaterialTheme with the shared Typography. With dynamicColor on and
 * Android 12 (API 31) or later, the scheme comes from the system's dynamic colours. Otherwise it
 * falls back to the fixed blue LightColors or DarkColors palettes declared here.
 */
package com.example.netballscore.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

// Light theme: blue-based palette on white
private val LightColors: ColorScheme = lightColorScheme(
    primary = Color(0xFF2196F3), // Blue
    onPrimary = Color(0xFFFFFFFF),

    secondary = Color(0xFF03A9F4), // Light blue
    onSecondary = Color(0xFFFFFFFF),

    tertiary = Color(0xFF00BCD4), // Cyan
    onTertiary = Color(0xFFFFFFFF),

    // Background and surface colors
    background = Color(0xFFFFFFFF),
    onBackground = Color(0xFF000000),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF000000)
)

// Dark theme: lighter blue tones on a dark gray background
private val DarkColors: ColorScheme = darkColorScheme(
    primary = Color(0xFF90CAF9),
    onPrimary = Color(0xFF000000),

    secondary = Color(0xFF81D4FA),
    onSecondary = Color(0xFF000000),

    tertiary = Color(0xFF80DEEA),
    onTertiary = Color(0xFF000000),

    // Background and surface colors
    background = Color(0xFF121212),
    onBackground = Color(0xFFFFFFFF),
    surface = Color(0xFF121212),
    onSurface = Color(0xFFFFFFFF)
)

/**
 * darkTheme follows the system setting by default. Passing dynamicColor = false forces the fixed
 * palettes on any Android version.
 */
@Composable
fun NetballScoreTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // The dynamic branch is tested first, so it wins over darkTheme. For example, darkTheme = true
    // on API 33 gives dynamicDarkColorScheme, while on API 30 it gives DarkColors.
    val colorScheme = when {
        // The dynamic colour scheme functions exist only from API 31 (VERSION_CODES.S), so the
        // version check must stay ahead of the calls.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // The dynamic scheme functions read the system colours through this Context.
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColors
        else -> LightColors
    }

    // Typography is the top-level value of that name in this package, not the Material class.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
