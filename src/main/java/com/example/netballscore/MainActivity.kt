/*
 * Builds the app's Compose UI: a navigation graph that opens on a splash route, moves to a menu,
 * then to a setup form, and from there to scoring, plus a history route and a fixed dark theme.
 * One GameViewModel passes into NetballScoreApp and on to both the setup and scoring routes, so it
 * is the only state those screens share. The setup form calls createNewGame on it before asking to
 * navigate, so that call has run before the scoring route is composed. Screens never touch the
 * NavController; they only invoke the lambdas the graph gives them, and each lambda decides how
 * the back stack changes.
 */
package com.example.netballscore

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.netballscore.ui.screens.ScoringScreen
import com.example.netballscore.ui.screens.SplashScreen
import com.example.netballscore.viewmodel.GameViewModel

/**
 * The launcher activity: it creates the one GameViewModel and shows the app in the fixed dark theme.
 */
class MainActivity : ComponentActivity() {
    private val viewModel: GameViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { NetballScoreTheme { NetballScoreApp(viewModel) } }
    }
}

/**
 * Hosts every route and owns the back stack; the viewModel parameter is handed unchanged to the
 * new_game and scoring routes so both work on one object.
 */
@Composable
fun NetballScoreApp(viewModel: GameViewModel) {
    // remember keeps the same controller across recompositions, so the back stack is not reset
    // each time this function reruns.
    val navController = rememberNavController()
    val TAG = "NetballScoreApp"
    // Local error state; while it holds a string, the whole navigation graph is replaced by a
    // centered red message.
    var error by remember { mutableStateOf<String?>(null) }

    Log.d(TAG, "NetballScoreApp started")

    if (error != null) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                text = "Error: $error",
                color = Color.Red,
                textAlign = TextAlign.Center
            )
        }
        // Returning here skips building the NavHost, so no route is shown while an error is
        // displayed.
        return
    }

    // Route names are plain strings, so each navigate call must use exactly the names declared
    // below; "splash" is the first back-stack entry.
    NavHost(navController = navController, startDestination = "splash") {
        composable("splash") {
            Log.d(TAG, "Showing splash screen")
            SplashScreen(
                onTimeout = {
                    Log.d(TAG, "Splash screen timeout, navigating to main")
                    navController.navigate("main") {
                        // Inclusive popUpTo removes splash itself, so the stack becomes just main
                        // and Back from the menu leaves the app instead of reshowing splash.
                        popUpTo("splash") { inclusive = true }
                    }
                    Log.d(TAG, "Navigation to main completed")
                }
            )
        }

        composable("main") {
            Log.d(TAG, "Showing main screen")
            MainScreen(
                onNewGameClick = {
                    Log.d(TAG, "New game clicked, navigating to new_game")
                    navController.navigate("new_game")
                },
                onHistoryClick = {
                    Log.d(TAG, "History clicked, navigating to history")
                    navController.navigate("history")
                }
            )
        }

        composable("new_game") {
            Log.d(TAG, "Showing new game screen")
            // onNavigateBack pops one entry, returning to whatever pushed new_game (main, or main
            // again after a scoring exit).
            NewGameScreen(
                onNavigateBack = {
                    Log.d(TAG, "Navigating back from new game")
                    navController.popBackStack()
                },
                onStartGame = {
                    Log.d(TAG, "Starting game, navigating to scoring")
                    navController.navigate("scoring")
                },
                viewModel = viewModel
            )
        }

        composable("scoring") {
            Log.d(TAG, "Showing scoring screen")
            ScoringScreen(
                viewModel = viewModel,
                onNavigateToNewGame = {
                    Log.d(TAG, "Navigating to new game from scoring")
                    navController.navigate("new_game") {
                        // popUpTo("main") without inclusive clears every entry above main before
                        // pushing new_game; for example, a stack of main, new_game, scoring
                        // becomes main, new_game, so repeated games do not pile up screens.
                        popUpTo("main")
                    }
                }
            )
        }

        composable("history") {
            Log.d(TAG, "Showing history screen")
            HistoryScreen(
                onNavigateBack = {
                    Log.d(TAG, "Navigating back from history")
                    navController.popBackStack()
                }
            )
        }
    }
    Log.d(TAG, "NetballScoreApp completed")
}

/**
 * Stateless menu; both buttons just forward clicks to the callbacks from the navigation graph.
 */
@Composable
fun MainScreen(
    onNewGameClick: () -> Unit,
    onHistoryClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Netball Score",
            fontSize = 32.sp,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(32.dp))

        Button(
            onClick = onNewGameClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
        ) {
            Text("New Game")
        }

        Spacer(modifier = Modifier.height(16.dp))

        TextButton(
            onClick = onHistoryClick
        ) {
            Text("Game History")
        }
    }
}

/**
 * Form values live in remember state local to this composable, so they start empty each time the
 * route is newly composed.
 */
@Composable
fun NewGameScreen(
    onNavigateBack: () -> Unit,
    onStartGame: () -> Unit,
    viewModel: GameViewModel
) {
    var myTeam by remember { mutableStateOf("") }
    var otherTeam by remember { mutableStateOf("") }
    var tournamentName by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = "New Game Setup", fontSize = 24.sp)

        Spacer(modifier = Modifier.height(32.dp))

        OutlinedTextField(
            value = myTeam,
            onValueChange = { if (it.length <= 12) myTeam = it },
            label = { Text("My Team") },
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(modifier = Modifier.height(16.dp))

        OutlinedTextField(
            value = otherTeam,
            onValueChange = { if (it.length <= 12) otherTeam = it },
            label = { Text("Other Team") },
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(modifier = Modifier.height(16.dp))

        OutlinedTextField(
            value = tournamentName,
            onValueChange = { if (it.length <= 12) tournamentName = it },
            label = { Text("Tournament Name (optional)") },
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(modifier = Modifier.height(32.dp))

        // Recomputed on every recomposition; isNotBlank treats whitespace-only names as empty, so
        // "  " keeps the button disabled.
        val canStart = myTeam.isNotBlank() && otherTeam.isNotBlank()

        // createNewGame runs before onStartGame so the shared view model receives the teams before
        // scoring opens; a blank tournament name, such as "", is passed as null rather than as
        // text.
        Button(
            onClick = {
                viewModel.createNewGame(myTeam, otherTeam, if (tournamentName.isBlank()) null else tournamentName)
                onStartGame()
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = canStart
        ) {
            Text("Start Game")
        }
    }
}

/**
 * Shows only a heading; the back callback is accepted in the signature but not wired to any
 * control here.
 */
@Composable
fun HistoryScreen(onNavigateBack: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = "Game History", fontSize = 24.sp)
    }
}

/**
 * Always applies the same dark scheme; each primary, secondary, tertiary, background and surface
 * color is paired with white for content drawn on it.
 */
@Composable
fun NetballScoreTheme(content: @Composable () -> Unit) {
    val primaryColor = Color(0xFF674FA3)
    val secondaryColor = Color(0xFF8B6BC5)
    val tertiaryColor = Color(0xFFFF4081)
    val backgroundColor = Color(0xFF1A1A1A)
    val surfaceColor = Color(0xFF2D2D2D)

    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = primaryColor,
            onPrimary = Color.White,
            secondary = secondaryColor,
            onSecondary = Color.White,
            tertiary = tertiaryColor,
            onTertiary = Color.White,
            background = backgroundColor,
            onBackground = Color.White,
            surface = surfaceColor,
            onSurface = Color.White
        ),
        content = content
    )
}
