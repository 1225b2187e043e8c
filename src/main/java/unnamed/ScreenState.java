package unnamed;

/**
 * The state of the switch between screens.
 */
public final class ScreenState {
    /** Set while a scene loads. */
    public boolean inTransition;
}
