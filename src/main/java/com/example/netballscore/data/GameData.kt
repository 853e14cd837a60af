/*
 * Holds one game's teams, optional tournament name, both scores, quarter times and an extra-time
 * flag.
 */
package com.example.netballscore.data

import java.time.LocalDateTime

/**
 * Only the two team names are required; the date defaults to when each instance is created.
 */
data class GameData(
    val date: LocalDateTime = LocalDateTime.now(),
    val myTeam: String,
    val otherTeam: String,
    val tournamentName: String? = null,
    val myTeamScore: Int = 0,
    val otherTeamScore: Int = 0,
    val quarterTimes: List<Long> = emptyList(),
    val isExtraTime: Boolean = false
)
