/*
 * Plays a strip of square frames, whose count is the strip's width divided by its height, so a
 * 96x16 image gives six 16-pixel frames. update steps the frame round in a loop, setFrame picks
 * one along with a DrawUtil transform code, and draw and drawDigit cut that frame out of the strip
 * and place it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A small animation: a strip of square frames side by side in one image.
 */
public final class Animation {
    private Image strip;
    private int frameCount;
    private int frame;
    private byte transform;

    public Animation(Image strip) {
        this.strip = strip;
        this.frameCount = strip.getWidth() / strip.getHeight();
    }

    /* Sets the current frame and the transform code of DrawUtil */
    public final void setFrame(int frame, byte transform) {
        this.frame = frame;
        this.transform = transform;
    }

    /* Moves on to the next frame, back to the first after the last */
    public final void update() {
        this.frame = (this.frame + 1) % this.frameCount;
    }

    public final void draw(Graphics g, int x, int y) {
        drawDigit(g, x, y, 0, this.frame);
    }

    /* Draws the given frame at the DrawUtil anchor; a frame past the last shows the last */
    public final void drawDigit(Graphics g, int x, int y, int anchor, int frame) {
        int size = this.strip.getHeight();
        int shown = frame < this.frameCount ? frame : this.frameCount - 1;
        // The source x is the frame times the frame size, so frame 2 of a 16-pixel strip starts at
        // x 32; the transform set by setFrame applies to every frame drawn.
        g.drawRegion(this.strip, shown * size, 0, size, size, DrawUtil.TRANSFORMS[this.transform], x, y,
                DrawUtil.ANCHORS[anchor]);
    }
}
