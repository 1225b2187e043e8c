/*
 * Boots the game in a headless MicroEmulator phone and then drives it by hand: start finds the
 * MIDlet, its GameScreen and GameMain, and makes a 320×240 image to draw into. After that, frame
 * runs one drawing and logic step into that image, the key and pointer helpers wrap screen events
 * around frames, and pixel and count read the colours back. All state is static and shared by
 * every test class in the JVM, so start must run before any other helper.
 */
package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import midlet.AFantasyMidlet;

/**
 * Starts the MIDlet in MicroEmulator's headless phone, once a test class. On a first launch the
 * name form hides the canvas, so the game loop waits and a test runs the frames itself. Test
 * classes that extend this one start on chapter select.
 */
abstract class GameHarness {
    /**
     * Set once by start; the helpers below read these instead of reaching into the phone again.
     */
    static AFantasyMidlet midlet;
    static GameScreen screen;
    static GameMain game;
    static Image buffer;

    @BeforeClass
    public static void startOnChapterSelect() throws Exception {
        // Chapter select needs a running game, so the boot comes first.
        start();
        toChapterSelect();
    }

    static void start() throws Exception {
        // Set before the launch, so the game already has it when it starts.
        Timing.frameDelay = 1;
        // Using the system class loader keeps the game's classes the same ones the tests see;
        // otherwise the casts below and the shared static fields would not match.
        Headless.main(new String[] {"--appclassloader", "system", "midlet.AFantasyMidlet"});
        midlet = (AFantasyMidlet) MIDletBridge.getCurrentMIDlet();
        // Both fields are private, so they are read by reflection.
        screen = (GameScreen) field(midlet, "gameScreen");
        game = (GameMain) field(screen, "game");
        // Matches the 320-pixel width that count scans.
        buffer = Image.createImage(320, 240);
        // Polls for up to about 5 s; on timeout it carries on without failing, and a later
        // assertion reports it.
        for (int i = 0; i < 500 && !(current() instanceof NameForm); i++) {
            Thread.sleep(10);
        }
        // The canvas's hideNotify is queued behind the form's show: let the phone run it first.
        final boolean[] done = new boolean[1];
        // A serial call runs only after the events queued before it, so when done turns true the
        // queued hideNotify has already run.
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(10);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class and not its superclasses; a
        // missing name throws.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /* Waits until the display shows screen, or an Alert for null; the phone sets it in its own time */
    static void await(Displayable screen) throws Exception {
        // Polls for up to about 3 s and returns quietly on timeout.
        for (int i = 0; i < 300 && !(screen == null ? current() instanceof Alert : current() == screen); i++) {
            Thread.sleep(10);
        }
    }

    /* One frame as GameScreen.run and paint run it: the drawing, then the logic */
    static void frame() {
        Graphics g = buffer.getGraphics();
        // Pointing the static graphics at the buffer makes all game drawing land where pixel can
        // read it.
        GameScreen.graphics = g;
        g.setFont(Fonts.font);
        game.initScreen();
        // Input is advanced between the drawing and the logic, so key events queued since the last
        // frame reach this frame's updateGame.
        GameScreen.input.update();
        game.updateGame();
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    static void press(int keyCode) {
        // One frame sees the key down; after release, 30 frames let the screen change finish.
        screen.keyPressed(keyCode);
        frame();
        screen.keyReleased(keyCode);
        frames(30);
    }

    static void hold(int keyCode, int count) {
        // The key stays down for count frames, and one frame after release lets the game see the
        // release.
        screen.keyPressed(keyCode);
        frames(count);
        screen.keyReleased(keyCode);
        frame();
    }

    static void tap(int x, int y) {
        // The release is not followed by a frame; the next frame that runs handles it.
        screen.pointerPressed(x, y);
        frame();
        screen.pointerReleased(x, y);
    }

    /* Leaves the name form as a kept name would, to chapter select */
    static void toChapterSelect() {
        // With firstLaunch cleared, the next frame goes on as if a name were already kept.
        GameMain.firstLaunch = false;
        frame();
    }

    static Spot player() {
        // Assumes the player is the first actor.
        return (Spot) game.actors.get(0);
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        // getRGB returns ARGB; dropping alpha lets callers compare against plain 0xRRGGBB values.
        buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Counts exact colour matches in rows 0 to height-1 across the full width; with a height of
     * 200 that reads 64,000 pixels one at a time.
     */
    static int count(int rgb, int height) {
        int found = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < 320; x++) {
                found += pixel(x, y) == rgb ? 1 : 0;
            }
        }
        return found;
    }
}
