package unnamed;

/**
 * Frame timing of the game loop.
 */
public final class Timing {
    /** Milliseconds per frame. */
    public static int frameDelay = 50;
}
