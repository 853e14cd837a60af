/*
 * Exercises GameViewModel directly, without any UI, by calling its quarter, extra-time and
 * end-game methods in set orders and reading its observable values. Each test gets a fresh view
 * model holding a Hawks versus Owls game. The Robolectric main looper is idled so the quarter
 * timer runs, which makes quarter times whole seconds counted in milliseconds.
 */
package com.example.netballscore

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.netballscore.viewmodel.GameViewModel
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

/** The quarter, extra-time, end-game and team-history rules that the scoring jobs rest on. */
@RunWith(AndroidJUnit4::class)
class GameViewModelTest {
    private val viewModel = GameViewModel().apply { createNewGame("Hawks", "Owls", null) }

    /**
     * Starts, runs and ends one quarter; with the default of 1 second it records 1000 ms.
     */
    private fun playQuarter(seconds: Long = 1) {
        viewModel.startQuarter()
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)
        viewModel.endQuarter()
    }

    @Test
    fun endQuarterRecordsOneTimeAQuarterAndStopsAtFour() {
        // Ending a quarter that was never started records nothing.
        viewModel.endQuarter()
        assertEquals(emptyList<Long>(), viewModel.quarterTimes.value)
        // Seconds 1 to 5 give quarters of 1000 to 5000 ms, and all five times are kept, yet the
        // quarter number halts at 4.
        for (seconds in 1L..5L) playQuarter(seconds)
        assertEquals(listOf(1000L, 2000L, 3000L, 4000L, 5000L), viewModel.quarterTimes.value)
        assertEquals(4, viewModel.currentQuarter.value)
    }

    @Test
    fun extraTimeOnlyInQuarterFourAndOnlyOnce() {
        viewModel.addExtraTime()
        assertEquals(1, viewModel.currentQuarter.value)
        repeat(3) { playQuarter() }
        // Three played quarters reach quarter 4, and the second extra-time call changes nothing,
        // so the quarter stays 5.
        viewModel.addExtraTime()
        viewModel.addExtraTime()
        assertEquals(5, viewModel.currentQuarter.value)
        assertTrue(viewModel.gameState.value!!.isExtraTime)
        playQuarter()
        assertEquals(5, viewModel.currentQuarter.value)
    }

    @Test
    fun endGameSavesOnlyWhileAQuarterRunsAndMarksExtraTimePastFour() {
        // With no quarter running, endGame saves nothing.
        viewModel.endGame()
        assertEquals(emptyList<Any>(), viewModel.gameHistory.value)
        repeat(3) { playQuarter() }
        viewModel.startQuarter()
        // Only while quarter 4 runs does endGame save, and this first save is not marked as extra
        // time.
        viewModel.endGame()
        assertFalse(viewModel.gameHistory.value.single().isExtraTime)
        viewModel.addExtraTime()
        viewModel.startQuarter()
        viewModel.endGame()
        assertTrue(viewModel.gameHistory.value.last().isExtraTime)
        assertEquals(2, viewModel.gameHistory.value.size)
    }

    @Test
    fun createNewGameAddsEachTeamToHistoryOnce() {
        viewModel.createNewGame("Kites", "Owls", "Cup")
        viewModel.createNewGame("Hawks", "Jays", null)
        // Hawks came from the setup game and Kites was added; a second Hawks is not repeated,
        // while Jays still becomes the other team.
        assertEquals(listOf("Hawks", "Kites"), viewModel.myTeamHistory.value)
        assertEquals("Jays", viewModel.gameState.value?.otherTeam)
    }
}
