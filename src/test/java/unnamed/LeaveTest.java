/*
 * Checks that key -7 backs out of a map and then ends the game, and that the pause screen ends it
 * the same way.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LeaveTest extends GameHarness {
    @Test
    public void theRightSoftKeyLeavesAMapAndEndsTheGame() {
        GameMain game = GameHarness.game;
        game.sceneLoader.load("010101.orz");
        // From a map, the first -7 goes to screen 33 without exiting.
        GameHarness.press(-7);
        assertEquals(33, game.screenId);
        assertFalse(GameMain.exiting);

        GameHarness.press(-7);
        assertTrue(GameMain.exiting);
        assertFalse(GameScreen.running);

        // The pause screen ends the game the same way.
        GameMain.exiting = false;
        GameScreen.running = true;
        game.sceneLoader.load("010101.orz");
        // Key -6 on a map opens screen 42.
        GameHarness.press(-6);
        assertEquals(42, game.screenId);
        GameHarness.press(-7);
        assertTrue(GameMain.exiting);
        assertFalse(GameScreen.running);
    }
}
