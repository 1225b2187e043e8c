/*
 * Pixel-level effects and tiling on the shared GameScreen.graphics: solid and translucent fills,
 * shadowed text, repeated backgrounds, and recoloured or enlarged copies of images. The image
 * effects read an image's ARGB pixels with getRGB, change them in an int array, and build a new
 * alpha-enabled image with createRGBImage, so the source image is left as it was. The class also
 * holds the splash and blink timing values and gives the cell values of the map's layer 3.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Effects and image helpers on GameScreen.graphics.
 */
public final class GfxUtil {
    /** Frame where the splash turns from the first logo to the second. */
    public static int logoEnd = 30;
    /** Frame where the splash ends. */
    public static int splashEnd = 60;
    /** Alerts blink off on frames that are a multiple of this. */
    public static int animPeriod = 4;

    public static void fillRect(int x, int y, int w, int h, int rgb) {
        GameScreen.graphics.setColor(rgb);
        GameScreen.graphics.fillRect(x, y, w, h);
    }

    /* A translucent fill: alpha 0 is clear, 255 opaque */
    public static void fillAlpha(int x, int y, int w, int h, int rgb, int alpha) {
        // A new image is built on every call, so each fill allocates a w * h pixel array.
        DrawUtil.drawImage(alphaImage(w, h, rgb, alpha), x, y);
    }

    /* A w x h image of one translucent colour */
    static Image alphaImage(int w, int h, int rgb, int alpha) {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Alpha goes in the top byte and the top byte of rgb is dropped: alpha 128 with
            // 0x336699 gives 0x80336699.
            pixels[i] = alpha << 24 | rgb & 0xFFFFFF;
        }
        return Image.createRGBImage(pixels, w, h, true);
    }

    public static void resetFont() {
        GameScreen.graphics.setFont(Fonts.font);
    }

    /* Draws text in rgb, over a shadow one pixel down and right in shadowRgb if shadow is set */
    public static void drawText(String text, int x, int y, boolean shadow, int rgb, int shadowRgb, int anchor) {
        if (shadow) {
            DrawUtil.setColor(shadowRgb);
            // The shadow is drawn first so the main text covers it.
            DrawUtil.drawString(text, x + 1, y + 1, anchor);
        }
        DrawUtil.setColor(rgb);
        DrawUtil.drawString(text, x, y, anchor);
    }

    /* The image repeated across the 320-pixel view, moved left by offset */
    public static void drawScrolling(Image img, int offset, int y) {
        int w = img.getWidth();
        // The double remainder keeps the start between -w + 1 and 0 even for a negative offset: w
        // 100 and offset -30 give 70, so copies start at -70, 30, 130 and 230, covering all 320
        // pixels.
        for (int x = -((offset % w + w) % w); x < 320; x += w) {
            DrawUtil.drawImage(img, x, y);
        }
    }

    /* The image repeated over the 320x213 view, following the camera at half its speed */
    public static void drawBackground(Image img, int cameraX, int cameraY) {
        int w = img.getWidth();
        int h = img.getHeight();
        // Halving the camera makes the background move at half its speed: cameraX 250 with a
        // 64-wide image starts at -(125 % 64) = -61.
        for (int y = -(cameraY / 2 % h); y < 213; y += h) {
            for (int x = -(cameraX / 2 % w); x < 320; x += w) {
                DrawUtil.drawImage(img, x, y);
            }
        }
    }

    /* The value of a cell of the map's layer 3 */
    public static int getTile(int row, int column) {
        return WorldMap.tileMap.cells[3][row][column];
    }

    public static boolean spansOverlap(int a, int lengthA, int b, int lengthB) {
        return a < b + lengthB && b < a + lengthA;
    }

    /* A copy of img with every visible pixel set to rgb */
    public static Image tint(Image img, int rgb) {
        int[] pixels = getPixels(img);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFF000000) != 0) {
                // Only fully transparent pixels are skipped; any non-zero alpha is kept while the
                // colour is replaced.
                pixels[i] = pixels[i] & 0xFF000000 | rgb;
            }
        }
        return Image.createRGBImage(pixels, img.getWidth(), img.getHeight(), true);
    }

    /* A grey copy of img */
    public static Image desaturate(Image img) {
        int[] pixels = getPixels(img);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Weights of 30, 59 and 11 percent for red, green and blue: pure red 255 gives grey
            // 76.
            int grey = ((p >> 16 & 0xFF) * 30 + (p >> 8 & 0xFF) * 59 + (p & 0xFF) * 11) / 100;
            pixels[i] = p & 0xFF000000 | grey << 16 | grey << 8 | grey;
        }
        return Image.createRGBImage(pixels, img.getWidth(), img.getHeight(), true);
    }

    private static int[] getPixels(Image img) {
        int[] pixels = new int[img.getWidth() * img.getHeight()];
        img.getRGB(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        return pixels;
    }

    /* Draws the w x h region of img at (sx, sy) enlarged by percent / 100 at (x, y) */
    public static void drawZoomed(Image img, int sx, int sy, int w, int h, int percent, int x, int y) {
        int zw = w * percent / 100;
        int zh = h * percent / 100;
        // A percent small enough to make either side zero draws nothing.
        if (zw <= 0 || zh <= 0) {
            return;
        }
        int[] source = new int[w * h];
        img.getRGB(source, 0, w, sx, sy, w, h);
        int[] pixels = new int[zw * zh];
        for (int i = 0; i < pixels.length; i++) {
            // Each target pixel takes a source pixel by scaling its row and its column by 100 /
            // percent: at 200 percent with w 4, target pixel 10 is row 1, column 2 and reads
            // source pixel 0 * 4 + 1.
            pixels[i] = source[i / zw * 100 / percent * w + i % zw * 100 / percent];
        }
        DrawUtil.drawImage(Image.createRGBImage(pixels, zw, zh, true), x, y);
    }

    public static Animation loadSprite(String name) {
        return new Animation(DrawUtil.loadImage(name));
    }
}
