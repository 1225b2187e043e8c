/*
 * Taps the lower-left and lower-right corners from chapter select to start a map, pause it, resume
 * it and leave it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TouchTest extends GameHarness {
    @Test
    public void theBottomCornersActAsTheSoftKeysOfEachScreen() {
        GameMain game = GameHarness.game;
        GameHarness.tap(10, 190);
        assertEquals(2, game.screenId);
        assertEquals("010101", game.mapId);
        GameHarness.tap(10, 230);
        assertEquals(42, game.screenId);
        // The tap leaves its release unhandled, so this frame processes it before the next tap.
        GameHarness.frame();
        GameHarness.tap(10, 230);
        assertEquals(2, game.screenId);
        GameHarness.tap(300, 230);
        assertEquals(33, game.screenId);
    }
}
