/*
 * A position on the map with a kind value, the base that Spot extends with body sizes.
 */
package unnamed;

/**
 * A thing on the map: its position (x at its centre, y at its feet) and its kind.
 */
public class MapNode {
    public int x;
    public int y;
    public int kind;

    public MapNode(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }
}
