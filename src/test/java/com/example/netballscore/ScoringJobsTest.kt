/*
 * Drives MainActivity through a Compose test rule on a Robolectric device fixed at 411 by 891 dp,
 * typing into the setup form and clicking scoring-screen buttons found by their text. The helpers
 * chain in order: openSetup passes the splash and opens the form, startGame fills both teams and
 * starts, and seconds or goal then act on the scoring screen. Time moves two ways, with the
 * Compose main clock for the splash and Robolectric's main looper for the quarter timer. Results
 * are checked both on screen and through the activity's GameViewModel.
 */
package com.example.netballscore

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.netballscore.viewmodel.GameViewModel
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Jobs 3 to 10, driven from MainActivity through the setup form and the scoring screen. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ScoringJobsTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * Looked up from the activity's ViewModelProvider on each use, so it is the activity-scoped
     * instance the screens update, and assertions read the state the clicks produced.
     */
    private val viewModel get() = ViewModelProvider(composeRule.activity)[GameViewModel::class.java]

    private fun click(text: String) = composeRule.onNodeWithText(text).performClick()

    private fun openSetup() {
        // 3600 ms of Compose clock is the same total that the splash test advances before the menu
        // replaces the splash.
        composeRule.mainClock.advanceTimeBy(3600)
        click("New Game")
    }

    private fun startGame() {
        openSetup()
        composeRule.onNodeWithText("My Team").performTextInput("Hawks")
        composeRule.onNodeWithText("Other Team").performTextInput("Owls")
        click("Start Game")
    }

    // One second at a time: the test's frames move Robolectric's clock a little past each second.
    private fun seconds(count: Int) {
        repeat(count) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        // Lets Compose recompose after the looper has run, so the timer text is current before an
        // assertion.
        composeRule.waitForIdle()
    }

    /**
     * Two buttons share this label: index 0 scores for my team and index 1 for the other team, as
     * the saved scores of 0 and 1 after goal(1) show.
     */
    private fun goal(team: Int) = composeRule.onAllNodesWithText("GOOOAAALLLL!!!")[team].performClick()

    @Test
    fun setupStartsOnlyWithBothTeamsThenOpensScoring() {
        openSetup()
        // The 13-character entry leaves no trace: after Hawks is typed, the team history holds
        // just Hawks.
        composeRule.onNodeWithText("My Team").performTextInput("ThirteenChars")
        composeRule.onNodeWithText("My Team").performTextInput("Hawks")
        // Whitespace alone does not count as a team, so Start Game stays disabled, and whitespace
        // in the tournament field is saved as null.
        composeRule.onNodeWithText("Other Team").performTextInput("   ")
        composeRule.onNodeWithText("Tournament Name (optional)").performTextInput("  ")
        composeRule.onNodeWithText("Start Game").assertIsNotEnabled()
        composeRule.onNodeWithText("Other Team").performTextReplacement("Owls")
        click("Start Game")
        composeRule.onNodeWithText("Hawks").assertExists()
        composeRule.onNodeWithText("Owls").assertExists()
        // Both scores start at 0, giving two nodes with that text.
        assertEquals(2, composeRule.onAllNodesWithText("0").fetchSemanticsNodes().size)
        assertEquals(null, viewModel.gameState.value?.tournamentName)
        assertEquals(listOf("Hawks"), viewModel.myTeamHistory.value)
    }

    @Test
    fun quarterTimerTicksAndEndQuarterMovesOn() {
        startGame()
        click("Start Quarter")
        seconds(2)
        composeRule.onNodeWithText("00:02").assertExists()
        // 2 plus 63 seconds is 65 s, shown as 01:05 and recorded as 65000 ms when the quarter
        // ends.
        seconds(63)
        composeRule.onNodeWithText("01:05").assertExists()
        click("End Quarter")
        // Ending a quarter zeroes the clock and moves to the next quarter, which the renamed
        // button now starts.
        composeRule.onNodeWithText("00:00").assertExists()
        composeRule.onNodeWithText("Quarter 2").assertExists()
        composeRule.onNodeWithText("Start Next Quarter").assertIsEnabled()
        assertEquals(listOf(65000L), viewModel.quarterTimes.value)
    }

    @Test
    fun goalsCountForEachTeamApart() {
        startGame()
        click("Start Quarter")
        goal(0)
        goal(0)
        goal(1)
        // Two goals for my team and one for the other show as separate totals of 2 and 1.
        composeRule.onNodeWithText("2").assertExists()
        composeRule.onNodeWithText("1").assertExists()
    }

    @Test
    fun pauseFreezesTimerAndGoalsUntilResume() {
        startGame()
        click("Start Quarter")
        seconds(1)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        click("Pause")
        // While paused, three seconds and a goal change neither the clock, still 00:01, nor the
        // score, which is checked as 0 after Resume.
        seconds(3)
        goal(0)
        composeRule.onNodeWithText("00:01").assertExists()
        composeRule.onNodeWithText("End Quarter").assertIsNotEnabled()
        composeRule.onNodeWithText("End Game").assertIsNotEnabled()
        click("Resume")
        // The 0.6 s run before the pause counts: 0.5 s more completes the second.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        composeRule.waitForIdle()
        composeRule.onNodeWithText("00:02").assertExists()
        composeRule.onNodeWithText("Quarter 1").assertExists()
        assertEquals(0, viewModel.gameState.value?.myTeamScore)
    }

    @Test
    fun extraTimeInQuarterFourMovesToFive() {
        startGame()
        repeat(3) {
            // The first quarter's button reads Start Quarter and later ones Start Next Quarter; no
            // time passes, yet three start-and-end pairs reach quarter 4.
            click(if (it == 0) "Start Quarter" else "Start Next Quarter")
            click("End Quarter")
        }
        composeRule.onNodeWithText("Quarter 4").assertExists()
        click("Extra Time")
        composeRule.onNodeWithText("Quarter 5").assertExists()
        // Extra time is granted once, so its button is disabled in quarter 5.
        composeRule.onNodeWithText("Extra Time").assertIsNotEnabled()
    }

    @Test
    fun endGameSavesTheGameToHistory() {
        startGame()
        click("Start Quarter")
        goal(1)
        seconds(3)
        // End Game saves while the quarter is still running, and its 3 s are stored as 3000 ms
        // without an End Quarter click.
        click("End Game")
        val saved = viewModel.gameHistory.value.single()
        assertEquals(listOf("Hawks", "Owls"), listOf(saved.myTeam, saved.otherTeam))
        assertEquals(listOf(0, 1), listOf(saved.myTeamScore, saved.otherTeamScore))
        assertEquals(listOf(3000L), saved.quarterTimes)
    }

    @Test
    fun clearGameResetsPlayButKeepsHistories() {
        startGame()
        click("Start Quarter")
        goal(0)
        seconds(2)
        click("End Game")
        // Clear Game drops the current game and returns to quarter 1 at 00:00, but the team
        // history and the game saved by End Game stay.
        click("Clear Game")
        composeRule.onNodeWithText("Quarter 1").assertExists()
        composeRule.onNodeWithText("00:00").assertExists()
        composeRule.onNodeWithText("Hawks").assertDoesNotExist()
        assertEquals(null, viewModel.gameState.value)
        assertEquals(listOf("Hawks"), viewModel.myTeamHistory.value)
        assertEquals(1, viewModel.gameHistory.value.size)
    }

    @Test
    fun newGameFromScoringOpensAFreshFormAboveTheMenu() {
        startGame()
        click("Start Quarter")
        // New Game is disabled while a quarter runs and enabled once it ends.
        composeRule.onNodeWithText("New Game").assertIsNotEnabled()
        click("End Quarter")
        click("New Game")
        composeRule.onNodeWithText("New Game Setup").assertExists()
        composeRule.onNodeWithText("Hawks").assertDoesNotExist()
        composeRule.onNodeWithText("Start Game").assertIsNotEnabled()
        assertEquals(null, viewModel.gameState.value)
        // Back from the fresh setup form lands on the menu, shown by its Game History button.
        Espresso.pressBack()
        composeRule.onNodeWithText("Game History").assertExists()
    }
}
