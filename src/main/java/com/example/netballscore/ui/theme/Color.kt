/*
 * Declares six fixed ARGB colour constants as top-level values that other Compose code in this
 * package can import by name.
 */
package com.example.netballscore.ui.theme

import androidx.compose.ui.graphics.Color

// Light variants
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

// Dark variants
val Purple40 = Color(0xFF6650A4)
val PurpleGrey40 = Color(0xFF625B71)
val Pink40 = Color(0xFF7D5260)
