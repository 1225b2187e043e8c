/*
 * Thin wrappers that draw on the shared GameScreen.graphics, so callers never hold a Graphics of
 * their own. The small transform and anchor codes used across the game become MIDP values through
 * the TRANSFORMS and ANCHORS tables, and every region draw goes through drawTile, which skips
 * empty regions. It also loads PNG resources, gives bounded random numbers, and reads or resets
 * the translation and the clip.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers on GameScreen.graphics.
 * Transform codes: 0 as is, 1 mirrored left-right, 2 mirrored top-bottom, 3 both.
 * Image anchors: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
 */
public final class DrawUtil {
    private static final Random random = new Random();
    /** Sprite transforms for codes 0..3: none, mirror, mirror rotated 180, rotated 180. */
    static final int[] TRANSFORMS = {0, 2, 1, 3};
    /**
     * Indexed by the anchor codes listed above; a code outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    static final int[] ANCHORS = {
        Graphics.TOP | Graphics.LEFT, Graphics.TOP | Graphics.RIGHT,
        Graphics.BOTTOM | Graphics.LEFT, Graphics.BOTTOM | Graphics.RIGHT};

    /* Loads name + ".png" from the jar; null if it is missing */
    public static Image loadImage(String name) {
        try {
            return Image.createImage(name + ".png");
        } catch (IOException e) {
            return null;
        }
    }

    /* A random number from min to max, both included */
    public static int random(int min, int max) {
        // Masking the sign bit keeps the remainder from going negative; for min 3 and max 5 the
        // range is 3, so the result is 3 plus 0, 1 or 2.
        return min + (random.nextInt() & 0x7fffffff) % (max - min + 1);
    }

    public static void translate(int x, int y) {
        GameScreen.graphics.translate(x, y);
    }

    public static int getOffsetX() {
        return GameScreen.graphics.getTranslateX();
    }

    public static int getOffsetY() {
        return GameScreen.graphics.getTranslateY();
    }

    /* Sets the clip to the whole screen, whatever the translation */
    public static void resetClip() {
        // The clip is given in translated coordinates, so subtracting the offset puts it at the
        // screen's top-left: with a translation of (10, 27) the clip starts at (-10, -27) and
        // still covers the 320x240 screen.
        GameScreen.graphics.setClip(-getOffsetX(), -getOffsetY(), 320, 240);
    }

    public static void setColor(int rgb) {
        GameScreen.graphics.setColor(rgb);
    }

    /* Sets the stroke style of lines: 0 solid, 1 dotted */
    public static void setMode(int mode) {
        GameScreen.graphics.setStrokeStyle(mode);
    }

    /* Anchor 0 is left/top; bit 1 centres the text horizontally */
    public static void drawString(String text, int x, int y, int anchor) {
        // Only the lowest bit of anchor is read, so 1 and 3 both centre the text; y is always the
        // top of the text.
        GameScreen.graphics.drawString(text, x, y,
                Graphics.TOP | ((anchor & 1) != 0 ? Graphics.HCENTER : Graphics.LEFT));
    }

    public static void fillRect(int x, int y, int w, int h) {
        GameScreen.graphics.fillRect(x, y, w, h);
    }

    public static void drawLine(int x1, int y1, int x2, int y2) {
        GameScreen.graphics.drawLine(x1, y1, x2, y2);
    }

    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Two rectangles overlap only when both their x spans and their y spans overlap; edges
        // that just touch do not count.
        return GfxUtil.spansOverlap(x1, w1, x2, w2) && GfxUtil.spansOverlap(y1, h1, y2, h2);
    }

    public static void drawImage(Image img, int x, int y) {
        GameScreen.graphics.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawFrame(Image img, int sx, int sy, int w, int h, int x, int y) {
        // drawFrame, drawFrameMode and drawTransformed all go through drawTile, filling in
        // transform 0 or anchor 0 where they take none.
        drawTile(img, sx, sy, w, h, (byte) 0, x, y, 0);
    }

    public static void drawFrameMode(Image img, int sx, int sy, int w, int h, int x, int y, int anchor) {
        drawTile(img, sx, sy, w, h, (byte) 0, x, y, anchor);
    }

    public static void drawTransformed(Image img, int sx, int sy, int w, int h, byte transform, int x, int y) {
        drawTile(img, sx, sy, w, h, transform, x, y, 0);
    }

    /* Draws the region (sx, sy, w, h) of img; an empty region draws nothing */
    public static void drawTile(Image img, int sx, int sy, int w, int h, byte transform, int x, int y, int anchor) {
        if (w > 0 && h > 0) {
            GameScreen.graphics.drawRegion(img, sx, sy, w, h, TRANSFORMS[transform], x, y, ANCHORS[anchor]);
        }
    }
}
