/*
 * Turns key press and release events into per-frame bitmasks for polling. pressKey and releaseKey
 * fold each key code into a running mask and queue a snapshot of it. update, called once per
 * frame, takes one snapshot and works out which bits are held and which were newly pressed, so the
 * is/has queries reflect the latest update. It also detects a second press of the same keys within
 * six updates.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyStateTracker {
    private int keys;
    /**
     * Bits that are set in this update but were not set in the previous one.
     */
    private int pressed;
    /**
     * Set for one update when the same key set is pressed twice within six updates; lastPressed
     * and frameCount track the first press.
     */
    private int tapped;
    private int lastPressed;
    private int frameCount;
    private int keyMask;
    /**
     * Ring buffer of four slots with one always left empty, so it can tell full from empty; it
     * holds at most three pending snapshots.
     */
    private int[] queue = new int[4];
    private int queueTail;
    private int queueHead;
    private int[] leftSoftKeys = new int[]{-6};
    private int[] rightSoftKeys = new int[]{-7};

    public KeyStateTracker(Canvas canvas)
    {
    }

    public final boolean isHeld(int i) {
        return (this.keys & i) != 0;
    }

    public final boolean isPressed(int i) {
        return (this.pressed & i) != 0;
    }

    public final boolean hasPressed() {
        return this.pressed != 0;
    }

    public final boolean hasHeld() {
        return this.keys != 0;
    }

    public final void reset() {
        this.keys = 0;
        this.pressed = 0;
        this.tapped = 0;
        this.lastPressed = 0;
        this.frameCount = 0;
        this.keyMask = 0;
        for (int i = 0; i < this.queue.length; i++) {
            this.queue[i] = 0;
        }
        this.queueHead = 0;
        this.queueTail = 0;
    }

    public final void update() {
        // With an empty queue this returns the current mask, so held keys stay held between
        // events.
        int state = dequeue();
        this.pressed = state & ~this.keys;
        this.keys = state;
        this.frameCount++;
        if (this.pressed != 0) {
            // Example: bit 4 is pressed, so lastPressed becomes 4 and frameCount resets to 0.
            // After a release, bit 4 is pressed again three updates later. lastPressed is 4 and
            // frameCount is 3, so tapped becomes 4 and lastPressed is cleared, and a third press
            // starts a new sequence.
            if (this.lastPressed == 0 || this.frameCount >= 6 || this.lastPressed != this.pressed) {
                this.frameCount = 0;
                this.tapped = 0;
                this.lastPressed = this.pressed;
                return;
            }
            this.tapped = this.pressed;
            this.lastPressed = 0;
        } else if (this.tapped != 0) {
            this.tapped = 0;
        }
    }

    public final void pressKey(int i) {
        this.keyMask |= keyToMask(i);
        enqueue(this.keyMask);
    }

    public final void releaseKey(int i) {
        this.keyMask &= ~keyToMask(i);
        enqueue(this.keyMask);
    }

    private final boolean enqueue(int i) {
        // When the queue is full the snapshot is dropped, but keyMask still holds the change, so
        // it shows up once the queue drains.
        if ((this.queueTail + 1) % this.queue.length == this.queueHead) {
            return false;
        }
        this.queue[this.queueTail] = i;
        this.queueTail = (this.queueTail + 1) % this.queue.length;
        return true;
    }

    private int dequeue() {
        if (this.queueTail == this.queueHead) {
            return this.keyMask;
        }
        int i = this.queue[this.queueHead];
        this.queueHead = (this.queueHead + 1) % this.queue.length;
        return i;
    }

    /* Maps a key code to its bit in the key mask */
    private int keyToMask(int i) {
        for (int j = 0; j < this.leftSoftKeys.length; j++) {
            if (i == this.leftSoftKeys[j]) {
                return 4096;
            }
        }
        for (int j = 0; j < this.rightSoftKeys.length; j++) {
            if (i == this.rightSoftKeys[j]) {
                return 8192;
            }
        }
        if (i == 109) {
            return 1;
        }
        if (i == 114) {
            return 2;
        }
        if (i == 121) {
            return 8;
        }
        if (i == 103 || i == -5) {
            return 32;
        }
        if (i == 118) {
            return 128;
        }
        if (i == 110) {
            return 512;
        }
        if (i == 117) {
            return 1024;
        }
        if (i == 106) {
            return 2048;
        }
        if (i == 116 || i == -1) {
            return 4;
        }
        if (i == 98 || i == -2) {
            return 256;
        }
        if (i == 102 || i == -3) {
            return 16;
        }
        if (i == 104 || i == -4) {
            return 64;
        }
        // Codes not listed map to 0, so they leave the mask unchanged but still queue a snapshot.
        return 0;
    }
}
