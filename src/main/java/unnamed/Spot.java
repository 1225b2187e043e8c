/*
 * Adds the sizes that drawing and clamping read from an actor: GameMain centres the body on x with
 * halfWidth and raises it height pixels from y.
 */
package unnamed;

/**
 * An actor on the map: a node whose body is halfWidth * 2 wide and height tall above y, and whose
 * hit box is the hitHeight pixels above y.
 */
public final class Spot extends MapNode {
    public int halfWidth;
    public int hitHeight;
    public int height;

    public Spot(int x, int y, int kind, int halfWidth, int hitHeight, int height) {
        super(x, y, kind);
        this.halfWidth = halfWidth;
        this.hitHeight = hitHeight;
        this.height = height;
    }
}
