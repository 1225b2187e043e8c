/*
 * Boots the phone on its own to check that the first launch waits on the name form on screen 29.
 * It then renders a standalone SplashScreen into the buffer and samples the centre pixel at frame
 * 0 and at GfxUtil.logoEnd.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
    @Test
    public void theSplashShowsBothLogosThenTheNameFormFollows() throws Exception {
        GameHarness.start();
        assertTrue(GameHarness.current() instanceof NameForm);
        assertEquals(29, GameHarness.game.screenId);

        SplashScreen splash = new SplashScreen(GameHarness.screen);
        Image image = GameHarness.buffer;
        int first = -1;
        int second = -1;
        int frames = 0;
        // renderFrame returns true once the splash is done; the loop fails if it takes more than
        // GfxUtil.splashEnd frames.
        while (!splash.renderFrame(image.getGraphics())) {
            int centre = GameHarness.pixel(160, 120);
            first = frames == 0 ? centre : first;
            second = frames == GfxUtil.logoEnd ? centre : second;
            assertTrue(++frames <= GfxUtil.splashEnd);
        }
        assertEquals(GfxUtil.splashEnd, frames);
        assertEquals(0xC83C3C, first);
        assertEquals(0x3C3CC8, second);
    }
}
