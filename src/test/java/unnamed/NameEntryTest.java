/*
 * Drives the name form straight, without extending GameHarness, so the phone is left on the form
 * and never sent to chapter select. Bad names must raise an Alert and leave firstLaunch set, while
 * a good one must be stored, return to the game and be read back by a fresh GameMain.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class NameEntryTest {
    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start();
    }

    /* Types name into the form and chooses its OK command */
    private static void enter(NameForm form, String name) throws Exception {
        // The form is shown and waited for before typing, so the text lands in a displayed form.
        Display.getDisplay(GameHarness.midlet).setCurrent(form);
        GameHarness.await(form);
        ((TextField) form.get(0)).setString(name);
        // Calls the form's handler with its private OK command, as a press of that command would.
        form.commandAction((Command) GameHarness.field(form, "okCommand"), form);
    }

    private static String alertText() throws Exception {
        // Waits for any Alert to replace the form.
        GameHarness.await(null);
        return ((Alert) GameHarness.current()).getString();
    }

    @Test
    public void badNamesAreRefusedAndAGoodOneIsKeptForTheNextLaunch() throws Exception {
        NameForm form = (NameForm) GameHarness.current();
        enter(form, "");
        assertEquals("名字不能为空！", alertText());
        enter(form, "a");
        assertEquals("名字应为2-12个英文字符长度！", alertText());
        enter(form, "ab\\c");
        assertEquals("不能含有' \\ '字符！", alertText());
        // None of the refused names ends the first launch.
        assertTrue(GameMain.firstLaunch);

        // Twelve characters is the upper end of the allowed length.
        enter(form, "abcdefghijkl");
        assertEquals("abcdefghijkl", GameMain.playerName);
        GameHarness.await(GameHarness.screen);
        // Polls up to about 5 s for the game to reach screen 33.
        for (int i = 0; i < 500 && GameHarness.game.screenId != 33; i++) {
            Thread.sleep(10);
        }
        assertEquals(33, GameHarness.game.screenId);

        // A new launch reads the kept name and skips the form.
        GameMain.playerName = "无";
        GameMain.firstLaunch = true;
        new GameMain(GameHarness.screen, GameHarness.midlet);
        assertEquals("abcdefghijkl", GameMain.playerName);
        assertFalse(GameMain.firstLaunch);
    }

    @Test
    public void aTwoCharacterNameIsTaken() throws Exception {
        // A fresh form keeps this test from depending on the shared one above; two characters, the
        // lower end, is accepted.
        NameForm form = new NameForm(GameHarness.screen, "");
        enter(form, "ab");
        assertEquals("ab", GameMain.playerName);
    }
}
