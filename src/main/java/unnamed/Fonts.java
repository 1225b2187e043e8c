/*
 * Holds the one small system font used for all text, with its pixel height and a line step two
 * pixels taller.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The font of all text, and its sizes.
 */
public final class Fonts {
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int fontHeight = font.getHeight();
    public static int lineHeight = fontHeight + 2;
}
