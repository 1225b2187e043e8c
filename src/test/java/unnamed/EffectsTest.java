/*
 * Checks that scenes turn on their drawn effects by loading a scene, painting frames into the
 * shared buffer and counting or sampling pixel colours; the last part looks for a red highlight on
 * a marked map cell.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EffectsTest extends GameHarness {
    /* Loads a scene and paints its first frame */
    private static void show(String scene) {
        GameHarness.game.sceneLoader.load(scene);
        GameHarness.frame();
    }

    @Test
    public void scenesTurnOnFirefliesSnowAndTheDarkView() {
        show("010101.orz");
        // Scene 010101 draws 0xE1E1E1 somewhere in the top 200 rows and no pure white there.
        assertTrue(GameHarness.count(0xE1E1E1, 200) > 0);
        assertEquals(0, GameHarness.count(0xFFFFFF, 200));

        show("050101.orz");
        assertTrue(GameHarness.count(0xFFFFFF, 200) > 0);

        // Layer 3 marks the cells (2, 3), (2, 9) and (2, 14) of the top rows with 4.
        GameHarness.game.sceneLoader.load("030101.orz");
        int alert = 0;
        int unmarked = -1;
        // Paints up to 8 frames and stops early once the red channel passes 100; cell (2, 9) has
        // its centre at map pixel (152, 40), shifted by the camera into screen coordinates.
        for (int i = 0; i < 8 && alert >> 16 < 100; i++) {
            int x = 9 * 16 + 8 - WorldMap.cameraX;
            int y = 2 * 16 + 8 - WorldMap.cameraY;
            GameHarness.frame();
            alert = GameHarness.pixel(x, y);
            // Three cells to the left is column 6, which layer 3 does not mark.
            unmarked = GameHarness.pixel(x - 3 * 16, y);
        }
        assertTrue(GameHarness.game.map.hintEnabled);
        // Zero green and blue means the marked cell shows pure red.
        assertEquals(0, alert & 0xFFFF);
        assertTrue(alert >> 16 > 100);
        assertEquals(0, unmarked);
    }
}
