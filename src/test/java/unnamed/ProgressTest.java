/*
 * Walks right through scene 010101 into 010102 and then off its end, which returns to screen 33
 * with the next chapter bit set, a pending boss and a tip. A fresh GameMain reading mask 3 shows
 * that the progress was saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class ProgressTest extends GameHarness {
    @Test
    public void theEndOfTheLastSceneOpensTheNextChapterMarksItAndSaves() {
        GameMain game = GameHarness.game;
        game.sceneLoader.load("010101.orz");
        GameHarness.hold(-4, 110);
        assertEquals("010102", game.mapId);
        assertEquals(9, game.map.mapType);
        // Moving between scenes within the chapter leaves the mask at 1.
        assertEquals(1, game.unlockMask);

        GameHarness.hold(-4, 110);
        assertEquals(33, game.screenId);
        assertEquals(3, game.unlockMask);
        assertEquals(2, game.menu.pendingBoss);
        assertNotNull(game.tip);
        assertEquals(3, new GameMain(GameHarness.screen, GameHarness.midlet).unlockMask);
    }
}
