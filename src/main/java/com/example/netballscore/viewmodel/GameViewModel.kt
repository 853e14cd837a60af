/*
 * Holds the live state of one netball game for the UI as read-only StateFlows backed by private
 * MutableStateFlows. These cover the current GameData, a quarter counter, running and paused
 * flags, the current quarter's elapsed time and the list of finished quarter times, plus in-memory
 * lists of team names and finished games. The expected order is createNewGame, then startQuarter,
 * togglePause, the score increments and endQuarter for each quarter, and endGame to copy the
 * quarter times into the game and append it to gameHistory. clearGame resets everything except the
 * two history lists. A viewModelScope coroutine adds 1000 ms to elapsedTime for each whole second
 * of running play.
 */
package com.example.netballscore.viewmodel

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.netballscore.data.GameData
import java.time.LocalDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GameViewModel : ViewModel() {
    /**
     * Stays null until createNewGame runs. While it is null, the score increments leave it null.
     */
    private val _gameState = MutableStateFlow<GameData?>(null)
    val gameState: StateFlow<GameData?> = _gameState.asStateFlow()

    /**
     * Only createNewGame adds to this list. Names keep their first-use order and never repeat.
     */
    private val _myTeamHistory = MutableStateFlow<List<String>>(emptyList())
    val myTeamHistory: StateFlow<List<String>> = _myTeamHistory.asStateFlow()

    private val _gameHistory = MutableStateFlow<List<GameData>>(emptyList())
    val gameHistory: StateFlow<List<GameData>> = _gameHistory.asStateFlow()

    /**
     * True only between startQuarter and endQuarter, endGame or clearGame. Scoring and pausing
     * check it.
     */
    private val _isGameActive = MutableStateFlow(false)
    val isGameActive: StateFlow<Boolean> = _isGameActive.asStateFlow()

    private val _isPaused = MutableStateFlow(false)
    val isPaused: StateFlow<Boolean> = _isPaused.asStateFlow()

    private val _currentQuarter = MutableStateFlow(1)
    val currentQuarter: StateFlow<Int> = _currentQuarter.asStateFlow()

    // Timer state
    private val _elapsedTime = MutableStateFlow(0L)
    /**
     * Holds milliseconds for the current quarter, always a multiple of 1000. Only endQuarter and
     * clearGame reset it to 0.
     */
    val elapsedTime: StateFlow<Long> = _elapsedTime.asStateFlow()

    /**
     * Gets one entry per quarter ended by endQuarter or endGame, in order. Only clearGame empties
     * it.
     */
    private val _quarterTimes = MutableStateFlow<List<Long>>(emptyList())
    val quarterTimes: StateFlow<List<Long>> = _quarterTimes.asStateFlow()

    private var timerJob: Job? = null
    // Start of the current second, and the part of it already run when the timer was paused
    private var tickStart = 0L
    /**
     * A pause 400 ms into a second stores 400, so resuming waits only the remaining 600 ms.
     */
    private var pausedPart = 0L

    /**
     * Replaces only gameState and the team history. The quarter counter, timer and quarterTimes
     * keep their values until clearGame.
     */
    fun createNewGame(myTeam: String, otherTeam: String, tournamentName: String?) {
        viewModelScope.launch {
            val newGame = GameData(
                date = LocalDateTime.now(),
                myTeam = myTeam,
                otherTeam = otherTeam,
                tournamentName = tournamentName
            )
            _gameState.value = newGame
            
            // Add team to history if not already present
            val currentHistory = _myTeamHistory.value.toMutableList()
            if (!currentHistory.contains(myTeam)) {
                currentHistory.add(myTeam)
                _myTeamHistory.value = currentHistory
            }
        }
    }

    fun startQuarter() {
        // This guard makes a repeated call a no-op, so two timer coroutines never run at once.
        if (!_isGameActive.value) {
            _isGameActive.value = true
            _isPaused.value = false
            // Start timer for current quarter
            startTimer()
        }
    }

    fun endQuarter() {
        if (_isGameActive.value) {
            stopTimer()
            _isGameActive.value = false
            
            // Record quarter time
            val currentQuarterTimes = _quarterTimes.value.toMutableList()
            // The timer is stopped first, so no tick can change the recorded value afterwards.
            currentQuarterTimes.add(_elapsedTime.value)
            _quarterTimes.value = currentQuarterTimes
            
            // Reset timer for next quarter
            _elapsedTime.value = 0L
            
            // The counter stops at 4: ending quarter 4 leaves it at 4. Quarter 5 is reached only
            // through addExtraTime.
            if (_currentQuarter.value < 4) {
                _currentQuarter.value++
            }
        }
    }

    /**
     * This acts only while a quarter is running. After endQuarter it does nothing, so the game is
     * not saved to history.
     */
    fun endGame() {
        if (_isGameActive.value) {
            stopTimer()
            _isGameActive.value = false
            
            // Record final quarter time
            val currentQuarterTimes = _quarterTimes.value.toMutableList()
            currentQuarterTimes.add(_elapsedTime.value)
            _quarterTimes.value = currentQuarterTimes
            
            // Update game state with final timing data
            _gameState.value = _gameState.value?.copy(
                quarterTimes = currentQuarterTimes,
                isExtraTime = _currentQuarter.value > 4
            )
            
            // Save game to history
            val currentHistory = _gameHistory.value.toMutableList()
            // If there is no current game, nothing is appended.
            _gameState.value?.let { game ->
                currentHistory.add(game)
                _gameHistory.value = currentHistory
            }
        }
    }

    fun togglePause() {
        if (_isGameActive.value) {
            if (_isPaused.value) {
                // Resume
                resumeTimer()
            } else {
                // Pause
                pauseTimer()
            }
            // The flag flips after the timer call, so the branch above reads the old state.
            _isPaused.value = !_isPaused.value
        }
    }

    fun addExtraTime() {
        // Extra time can be added once, only in quarter 4 and before the game is flagged.
        if (_currentQuarter.value == 4 && !_gameState.value?.isExtraTime!!) {
            _gameState.value = _gameState.value?.copy(isExtraTime = true)
            _currentQuarter.value = 5 // Set to extra time quarter
        }
    }

    fun incrementMyTeamScore() {
        // Scores change only while a quarter runs unpaused.
        if (_isGameActive.value && !_isPaused.value) {
            _gameState.value = _gameState.value?.copy(
                myTeamScore = (_gameState.value?.myTeamScore ?: 0) + 1
            )
        }
    }

    fun incrementOtherTeamScore() {
        if (_isGameActive.value && !_isPaused.value) {
            _gameState.value = _gameState.value?.copy(
                otherTeamScore = (_gameState.value?.otherTeamScore ?: 0) + 1
            )
        }
    }

    /**
     * The team and game histories survive this reset.
     */
    fun clearGame() {
        stopTimer()
        _isGameActive.value = false
        _isPaused.value = false
        _currentQuarter.value = 1
        _elapsedTime.value = 0L
        _quarterTimes.value = emptyList()
        _gameState.value = null
    }
    
    /**
     * Ticks in whole seconds, so a quarter ended 1.5 s after its last tick loses that half second;
     * a pause keeps the part of a second already run.
     */
    private fun startTimer() {
        // tickStart is back-dated by pausedPart so that a later pause measures from the real start
        // of the second. Example: resuming at T with pausedPart 400 sets tickStart to T−400 and
        // waits 600 ms. Pausing again at T+200 stores 600.
        timerJob = viewModelScope.launch {
            while (isActive) {
                tickStart = SystemClock.uptimeMillis() - pausedPart
                delay(1000 - pausedPart) // rest of the second
                // Once the partial second completes, later seconds wait the full 1000 ms.
                pausedPart = 0L
                _elapsedTime.value += 1000L // 1000 milliseconds
            }
        }
    }
    
    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
        // The partial second is discarded, so the next quarter starts from a whole second.
        pausedPart = 0L
    }
    
    private fun pauseTimer() {
        timerJob?.cancel()
        timerJob = null
        // This stores how much of the current second had already run.
        pausedPart = SystemClock.uptimeMillis() - tickStart
    }
    
    private fun resumeTimer() {
        // Restarting the loop is enough, because startTimer already accounts for pausedPart.
        startTimer()
    }
    
    override fun onCleared() {
        super.onCleared()
        stopTimer()
    }
}
