/*
 * Draws two Compose screens over one dark palette: a live netball scoreboard and a timed splash.
 * ScoringScreen holds no game logic of its own. It reads five state flows from GameViewModel and
 * derives every label, enabled flag and dimmed colour from them, so a tap only calls a view model
 * method and the screen redraws when the new state flows back. The formatTime helper turns the
 * elapsed milliseconds into the clock text. SplashScreen runs a one-shot effect that starts its
 * fade-and-grow animation and, after a fixed delay, hands control back through its onTimeout
 * callback.
 */
package com.example.netballscore.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.netballscore.R
import com.example.netballscore.viewmodel.GameViewModel
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Each colour is a packed ARGB long, so the leading FF byte makes it fully opaque; dimmed variants
 * elsewhere come from copy(alpha = ...) rather than new constants.
 */
private val DarkBackground = Color(0xFF1A1A1A)   // Dark grey background
private val CardBackground = Color(0xFF2D2D2D)   // Slightly lighter grey for cards
private val PrimaryColor = Color(0xFF674FA3)     // Purple
private val SecondaryColor = Color(0xFF8B6BC5)   // Lavender
private val AccentColor = Color(0xFFFF4081)      // Pink

// Text colors
private val TextPrimary = Color.White
/**
 * At 70% opacity this white blends with whatever sits behind it, so it reads as grey on
 * DarkBackground and slightly lighter on CardBackground.
 */
private val TextSecondary = Color.White.copy(alpha = 0.7f)

@Composable
fun ScoringScreen(
    viewModel: GameViewModel,
    onNavigateToNewGame: () -> Unit
) {
    // collectAsState subscribes to each flow for as long as this composable is shown, and every
    // emission recomposes the screen. The enabled and colour checks below are recomputed from
    // these five values alone, and gameState is nullable, which is why its fields are read through
    // ?. with fallbacks.
    val gameState by viewModel.gameState.collectAsState()
    val isGameActive by viewModel.isGameActive.collectAsState()
    val isPaused by viewModel.isPaused.collectAsState()
    val currentQuarter by viewModel.currentQuarter.collectAsState()
    val elapsedTime by viewModel.elapsedTime.collectAsState()

    // The score row takes weight(1f), so it gets whatever height is left once the timer card and
    // the three button rows have been measured. On a short screen the score area shrinks first.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkBackground)
            .padding(16.dp)
    ) {
        // Score display row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // My team column
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Team name
                Text(
                    text = gameState?.myTeam ?: "",
                    color = SecondaryColor,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.shadow(4.dp)
                )
                
                // The same 16dp gap sits above and below the score circle, so the team name, the
                // score and the goal button stay evenly spaced in the column.
                Spacer(modifier = Modifier.height(16.dp))
                
                // Score circle
                Box(
                    modifier = Modifier
                        .size(160.dp)
                        .shadow(8.dp, CircleShape)
                        .clip(CircleShape)
                        .background(CardBackground)
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Before any game state exists the score falls back to "0" and the team name
                    // above falls back to an empty string, so the layout keeps its shape.
                    Text(
                        text = gameState?.myTeamScore?.toString() ?: "0",
                        color = SecondaryColor,
                        fontSize = 72.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.shadow(4.dp)
                    )
                }
                
                // The goal button below is sized 120x80dp and then padded 8dp at the top, so its
                // visible surface is 120x72dp. Its shadow comes after the padding and follows that
                // smaller surface.
                Spacer(modifier = Modifier.height(16.dp))
                
                // Goal button
                Button(
                    onClick = { viewModel.incrementMyTeamScore() },
                    enabled = isGameActive && !isPaused,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isGameActive && !isPaused) SecondaryColor else SecondaryColor.copy(alpha = 0.3f)
                    ),
                    modifier = Modifier
                        .size(width = 120.dp, height = 80.dp)
                        .padding(top = 8.dp)
                        .shadow(4.dp)
                ) {
                    // The gradient is drawn by a Box inside the button's content slot, on top of
                    // containerColor. The Box sits inside the Material button's default content
                    // padding, so the container colour can still show at the edges. The 30% alpha
                    // branch uses the same isGameActive && !isPaused test as enabled, so the
                    // gradient dims exactly when the button stops accepting taps.
                    val buttonBrush = if (isGameActive && !isPaused) {
                        Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFFABF7E3),  // Mint green
                                Color(0xFF78F5FF)   // Turquoise
                            )
                        )
                    } else {
                        // Only the alpha changes in the disabled branch; the two colour stops stay
                        // the same, so the button keeps its hue and only fades.
                        Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFFABF7E3).copy(alpha = 0.3f),
                                Color(0xFF78F5FF).copy(alpha = 0.3f)
                            )
                        )
                    }
                    
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                brush = buttonBrush,
                                shape = RoundedCornerShape(8.dp)
                            )
                            .padding(8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The text is fixed black because the gradient behind it is always light,
                        // whether or not it is dimmed.
                        Text(
                            "GOOOAAALLLL!!!",
                            textAlign = TextAlign.Center,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.Black
                        )
                    }
                }
            }

            // Other team column
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Team name
                Text(
                    text = gameState?.otherTeam ?: "",
                    color = AccentColor,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.shadow(4.dp)
                )
                
                // The opponent column mirrors the home column, with AccentColor in place of
                // SecondaryColor and a yellow-gold gradient. A layout change made to one column
                // usually has to be made to the other as well.
                Spacer(modifier = Modifier.height(16.dp))
                
                // Score circle
                Box(
                    modifier = Modifier
                        .size(160.dp)
                        .shadow(8.dp, CircleShape)
                        .clip(CircleShape)
                        .background(CardBackground)
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The score is read independently of the home score. Both fall back to "0"
                    // while gameState is null.
                    Text(
                        text = gameState?.otherTeamScore?.toString() ?: "0",
                        color = AccentColor,
                        fontSize = 72.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.shadow(4.dp)
                    )
                }
                
                Spacer(modifier = Modifier.height(16.dp))
                
                // Goal button
                Button(
                    onClick = { viewModel.incrementOtherTeamScore() },
                    enabled = isGameActive && !isPaused,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isGameActive && !isPaused) AccentColor else AccentColor.copy(alpha = 0.3f)
                    ),
                    modifier = Modifier
                        .size(width = 120.dp, height = 80.dp)
                        .padding(top = 8.dp)
                        .shadow(4.dp)
                ) {
                    // The same enabled test as the opponent button's enabled flag picks between
                    // the full gradient and the 30% one, so appearance and clickability stay in
                    // step.
                    val buttonBrush = if (isGameActive && !isPaused) {
                        Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFFFFEF6B),  // Yellow
                                Color(0xFFE6E338)   // Gold
                            )
                        )
                    } else {
                        Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFFFFEF6B).copy(alpha = 0.3f),
                                Color(0xFFE6E338).copy(alpha = 0.3f)
                            )
                        )
                    }
                    
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                brush = buttonBrush,
                                shape = RoundedCornerShape(8.dp)
                            )
                            .padding(8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "GOOOAAALLLL!!!",
                            textAlign = TextAlign.Center,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.Black
                        )
                    }
                }
            }
        }
        
        // Timer display
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp)
                .shadow(8.dp, RoundedCornerShape(16.dp))
                .clip(RoundedCornerShape(16.dp))
                .background(CardBackground)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // elapsedTime is passed straight to formatTime, so it is treated as milliseconds.
                // For example 125000 shows as 02:05.
                Text(
                    text = formatTime(elapsedTime),
                    color = TextPrimary,
                    fontSize = 48.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.shadow(4.dp)
                )
                
                // currentQuarter is shown as a bare number. The only values this screen compares
                // against are 1, for the start label, and 4, for extra time.
                Text(
                    text = "Quarter ${currentQuarter}",
                    color = TextSecondary,
                    fontSize = 24.sp,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }
        }
        
        // Control buttons
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Timer control buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Start/Resume button
                Button(
                    onClick = {
                        if (isPaused) {
                            // Only the Start/Resume button can resume a paused game. The Pause
                            // button below is disabled while paused, so togglePause is reached
                            // from here only in the paused state.
                            viewModel.togglePause()
                        } else {
                            // The button is enabled only when the game is inactive or paused, so
                            // this branch runs only while no quarter is active.
                            viewModel.startQuarter()
                        }
                    },
                    enabled = !isGameActive || (isGameActive && isPaused),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (!isGameActive || (isGameActive && isPaused)) PrimaryColor else PrimaryColor.copy(alpha = 0.3f),
                        contentColor = TextPrimary
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 4.dp)
                        .shadow(4.dp)
                ) {
                    Text(
                        text = when {
                            // The cases are checked in order. Inactive in quarter 1 gives "Start
                            // Quarter", paused gives "Resume", and anything else gives "Start Next
                            // Quarter". For example, inactive in quarter 2 shows "Start Next
                            // Quarter". While a quarter runs, the label also reads "Start Next
                            // Quarter", but the button is disabled then.
                            !isGameActive && currentQuarter == 1 -> "Start Quarter"
                            isPaused -> "Resume"
                            else -> "Start Next Quarter"
                        },
                        textAlign = TextAlign.Center
                    )
                }
                
                // End Quarter button
                OutlinedButton(
                    onClick = { viewModel.endQuarter() },
                    enabled = isGameActive && !isPaused,
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = CardBackground,
                        contentColor = TextPrimary,
                        disabledContentColor = TextSecondary
                    ),
                    border = BorderStroke(2.dp, PrimaryColor),
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 4.dp)
                        .shadow(4.dp)
                ) {
                    // Ending the quarter is allowed only while the clock is running; a paused game
                    // must be resumed first. The disabled text falls back to TextSecondary.
                    Text("End Quarter")
                }
                
                // End Game button
                Button(
                    onClick = { viewModel.endGame() },
                    enabled = isGameActive && !isPaused,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isGameActive && !isPaused) PrimaryColor else PrimaryColor.copy(alpha = 0.3f),
                        contentColor = TextPrimary
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 4.dp)
                        .shadow(4.dp)
                ) {
                    // End Game follows the same running-and-unpaused rule as End Quarter and
                    // Pause. Its container colour drops to 30% alpha when disabled, while the
                    // outlined buttons keep CardBackground.
                    Text("End Game")
                }
            }
            
            // The 8dp spacers keep the three control rows apart without using weights, so the rows
            // take only their natural height. That leaves the spare height to the score row.
            Spacer(modifier = Modifier.height(8.dp))
            
            // Second row of buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Pause button
                OutlinedButton(
                    onClick = { viewModel.togglePause() },
                    enabled = isGameActive && !isPaused,
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = CardBackground,
                        contentColor = TextPrimary,
                        disabledContentColor = TextSecondary
                    ),
                    border = BorderStroke(2.dp, PrimaryColor),
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 4.dp)
                        .shadow(4.dp)
                ) {
                    // Pause has the same enabled test as End Quarter and End Game, so all three
                    // switch on and off together.
                    Text("Pause")
                }
                
                // Extra Time button
                Button(
                    onClick = { viewModel.addExtraTime() },
                    enabled = currentQuarter == 4 && !gameState?.isExtraTime!!,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = PrimaryColor,
                        contentColor = TextPrimary
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 4.dp)
                        .shadow(4.dp)
                ) {
                    // The Extra Time button above checks only that the quarter is 4 and that the
                    // game state's isExtraTime is false. It ignores isGameActive and isPaused, so
                    // it can be tapped before quarter 4 starts or while paused. It also keeps full
                    // PrimaryColor in its colours, so its disabled look comes from the button
                    // defaults.
                    Text("Extra Time")
                }
            }
            
            // The third row holds the actions that reset the game, and both are enabled only while
            // no quarter is active.
            Spacer(modifier = Modifier.height(8.dp))

            // Third row of buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Clear Game button
                Button(
                    onClick = { viewModel.clearGame() },
                    enabled = !isGameActive,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = PrimaryColor,
                        contentColor = TextPrimary
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp)
                        .shadow(4.dp)
                ) {
                    // Clear Game resets through the view model and keeps the user on this screen.
                    Text("Clear Game")
                }
                
                // New Game button
                Button(
                    onClick = {
                        viewModel.clearGame() // Clear the current game
                        onNavigateToNewGame() // Navigate to new game setup
                    },
                    enabled = !isGameActive,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = PrimaryColor,
                        contentColor = TextPrimary
                    ),
                    modifier = Modifier
                        .weight(2f)
                        .shadow(4.dp)
                ) {
                    // The click handler above clears the game before it navigates, so any screen
                    // reached by onNavigateToNewGame sees the state already cleared. With weight
                    // 2f against Clear Game's 1f, this button takes about two thirds of the row,
                    // less the 8dp gap.
                    Text("New Game")
                }
            }
        }
    }
}

/**
 * Whole minutes are taken first, and their seconds are subtracted from the total seconds to leave
 * the remainder. For example, 3725000 ms gives 62 minutes and 3725 - 3720 = 5 seconds, shown as
 * "62:05". Minutes never roll over into hours, and %02d only sets a two-digit minimum, so
 * three-digit minutes still print in full. Leftover milliseconds are dropped by truncation, so
 * 59999 shows as 00:59.
 */
private fun formatTime(timeMillis: Long): String {
    val minutes = TimeUnit.MILLISECONDS.toMinutes(timeMillis)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(timeMillis) - 
                  TimeUnit.MINUTES.toSeconds(minutes)
    // The format uses the device locale, so the digits follow that locale's number formatting
    // rather than always being ASCII.
    return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
}

/**
 * The splash screen owns no app state. Its only output is the onTimeout call made once the delay
 * has passed.
 */
@Composable
fun SplashScreen(onTimeout: () -> Unit) {
    // startAnimation begins false, so both animations start at 0 on the first frame. Setting it to
    // true inside the effect is what triggers the move to 1.
    var startAnimation by remember { mutableStateOf(false) }
    
    // Both animations share the same flag and the same 1000 ms tween, so scale and alpha rise
    // together from 0 to 1.
    val scale by animateFloatAsState(
        targetValue = if (startAnimation) 1f else 0f,
        animationSpec = tween(
            durationMillis = 1000
        ), label = "scale"
    )

    val alpha by animateFloatAsState(
        targetValue = if (startAnimation) 1f else 0f,
        animationSpec = tween(
            durationMillis = 1000
        ), label = "alpha"
    )

    // Start animation and timeout
    LaunchedEffect(key1 = Unit) {
        // Setting the flag first starts the 1000 ms animations. The 2500 ms delay runs alongside
        // them, so the content stays fully visible for about 1500 ms before onTimeout.
        startAnimation = true
        kotlinx.coroutines.delay(2500) // Show splash for 2.5 seconds
        // The effect is keyed on Unit, so it runs once each time the splash enters composition. If
        // the splash leaves composition before the delay ends, the coroutine is cancelled and
        // onTimeout is not called.
        onTimeout()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(DarkBackground),
        contentAlignment = Alignment.Center
    ) {
        // Scale and alpha are applied to the whole column, so the logo, both titles and the
        // spinner grow from the centre and fade in as one unit. At scale 0 the column is drawn at
        // zero size.
        Column(
            modifier = Modifier
                .scale(scale)
                .alpha(alpha)
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Circular logo container with shadow
            Box(
                modifier = Modifier
                    .size(200.dp)
                    .shadow(8.dp, CircleShape)
                    .clip(CircleShape)
                    .background(CardBackground)
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                // The 16dp padding leaves a 168dp square for the image. Its corners reach about
                // 119dp from the centre, past the circle's 100dp radius, so the earlier clip trims
                // them to the circle.
                Image(
                    painter = painterResource(id = R.drawable.netball_logo_one),
                    contentDescription = "Netball Logo",
                    modifier = Modifier.fillMaxSize()
                )
            }

            // The 32dp gaps separate the logo, the title block and the spinner, while the 8dp gap
            // keeps the title and subtitle close together.
            Spacer(modifier = Modifier.height(32.dp))

            // The title is set in TextPrimary and the subtitle below in TextSecondary, so the
            // subtitle reads as lower emphasis.
            Text(
                text = "Netball Score",
                color = TextPrimary,
                fontSize = 36.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .shadow(4.dp)
            )
            
            // The 8dp spacer keeps the subtitle visually tied to the title.
            Spacer(modifier = Modifier.height(8.dp))
            
            Text(
                text = "Score Keeper",
                color = TextSecondary,
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 16.dp)
            )

            // Loading indicator
            Spacer(modifier = Modifier.height(32.dp))
            
            // No progress value is passed, so the indicator spins indefinitely until onTimeout
            // replaces the splash.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(48.dp)
                    .shadow(4.dp),
                color = PrimaryColor
            )
        }
    }
}
