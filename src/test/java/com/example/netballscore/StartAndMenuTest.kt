/*
 * Checks the launch flow from MainActivity: a splash with the logo and the Score Keeper text, then
 * a menu whose Game History and New Game routes each return to it on Back.
 */
package com.example.netballscore

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Jobs 1 and 2: the splash, then the menu and its two routes. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartAndMenuTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashGivesWayToMenuWhoseRoutesReturnOnBack() {
        // With auto-advance off, the splash stays until the test moves the Compose clock, and 2600
        // plus 1000 ms is enough for it to be gone.
        composeRule.mainClock.autoAdvance = false
        composeRule.onNodeWithContentDescription("Netball Logo").assertExists()
        composeRule.onNodeWithText("Score Keeper").assertExists()
        composeRule.mainClock.advanceTimeBy(2600)
        composeRule.mainClock.advanceTimeBy(1000)
        composeRule.onNodeWithText("Score Keeper").assertDoesNotExist()
        // Auto-advance is turned back on so that later clicks and navigation settle by themselves.
        composeRule.mainClock.autoAdvance = true

        composeRule.onNodeWithText("Game History").performClick()
        composeRule.onNodeWithText("Game History").assertIsDisplayed()
        // New Game is absent, so Game History replaced the menu instead of drawing over it.
        composeRule.onNodeWithText("New Game").assertDoesNotExist()
        Espresso.pressBack()
        composeRule.onNodeWithText("New Game").performClick()
        composeRule.onNodeWithText("New Game Setup").assertIsDisplayed()
        Espresso.pressBack()
        composeRule.onNodeWithText("Netball Score").assertIsDisplayed()

        // Splash was popped: Back from the menu leaves the app.
        Espresso.pressBackUnconditionally()
        // Plain pressBack fails when Back would leave the app, hence the unconditional press; the
        // finishing activity confirms that the app was left.
        assertTrue(composeRule.activity.isFinishing)
    }
}
