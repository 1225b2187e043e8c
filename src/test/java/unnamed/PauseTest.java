/*
 * Checks that hiding the canvas pauses a map on screen 42, drops tileMap and clears held keys, and
 * that pressing -5 resumes the very same map with the player where they stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PauseTest extends GameHarness {
    @Test
    public void hidingPausesAndAKeyBringsBackTheSameMap() {
        GameMain game = GameHarness.game;
        game.sceneLoader.load("010101.orz");
        WorldMap map = game.map;
        GameHarness.hold(-4, 20);
        // The key is still down when the canvas hides, to show the hide clears it.
        GameHarness.screen.keyPressed(-4);
        GameHarness.frame();
        GameHarness.screen.hideNotify();
        GameHarness.frame();
        assertEquals(42, game.screenId);
        assertNull(WorldMap.tileMap);
        assertFalse(GameMain.keyHeld(64));
        GameHarness.screen.keyReleased(-4);

        GameHarness.press(-5);
        assertEquals(2, game.screenId);
        // Resuming keeps the same map object and rebuilds its tileMap.
        assertSame(map, game.map);
        assertNotNull(WorldMap.tileMap);
        // The held key moved the player no further after the pause.
        assertEquals(124, GameHarness.player().x);

        GameHarness.press(-6);
        assertEquals(42, game.screenId);
        GameHarness.press(-5);
        assertEquals(2, game.screenId);
    }
}
