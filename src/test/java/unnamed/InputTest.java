/*
 * Tests KeyStateTracker alone, with no phone. pressKey and releaseKey queue changes, and each
 * update advances one frame: isPressed is true only on the frame a mask turns on, isHeld while it
 * stays on, and hasHeld while any is on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputTest {
    private final KeyStateTracker keys = new KeyStateTracker(null);

    @Test
    public void keyCodesGiveTheirMasks() {
        // Pairs of key code and mask; several codes share a mask, such as 116 and -1 both giving
        // 4, and 53 gives 0, so nothing counts as held.
        int[][] codes = {{109, 1}, {114, 2}, {116, 4}, {-1, 4}, {121, 8}, {102, 16}, {-3, 16}, {103, 32},
            {-5, 32}, {104, 64}, {-4, 64}, {118, 128}, {98, 256}, {-2, 256}, {110, 512}, {117, 1024},
            {106, 2048}, {-6, 4096}, {-7, 8192}, {53, 0}};
        for (int i = 0; i < codes.length; i++) {
            keys.pressKey(codes[i][0]);
            keys.update();
            assertEquals("key " + codes[i][0], codes[i][1] != 0, keys.isHeld(codes[i][1]));
            assertEquals(codes[i][1] != 0, keys.hasHeld());
            // Releasing and updating before the next row means every row starts with no keys down.
            keys.releaseKey(codes[i][0]);
            keys.update();
        }
    }

    @Test
    public void aPressIsSeenOnceAndAPressWithinOneFrameStillShows() {
        keys.pressKey(-5);
        keys.update();
        assertTrue(keys.isPressed(32));
        keys.update();
        assertFalse(keys.isPressed(32));
        assertTrue(keys.isHeld(32));
        keys.releaseKey(-5);
        keys.update();

        keys.pressKey(-4);
        // A press and release within one frame still shows as a press.
        keys.releaseKey(-4);
        keys.update();
        assertTrue(keys.isPressed(64));
        keys.update();
        assertFalse(keys.hasHeld());
    }

    @Test
    public void aFullQueueHoldsThreeStatesAndTheLatestMaskAfterThem() {
        // Four presses queued before one update come out one state per update: 4 first, then 256,
        // then 16, and only on the fourth update 64.
        keys.pressKey(-1);
        keys.pressKey(-2);
        keys.pressKey(-3);
        keys.pressKey(-4);
        keys.update();
        assertTrue(keys.isHeld(4));
        assertFalse(keys.isHeld(256));
        keys.update();
        assertTrue(keys.isPressed(256));
        keys.update();
        assertTrue(keys.isPressed(16));
        assertFalse(keys.isHeld(64));
        keys.update();
        assertTrue(keys.isPressed(64));
    }
}
