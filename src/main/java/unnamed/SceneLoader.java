/*
 * Turns a scene file into a running map. load clears the actor list and puts a fresh player first,
 * then reads each key line; after that it sets mapId, the ambient shade and the name width, builds
 * the WorldMap, and applies fireflies, snow and the fade type. inTransition in the shared
 * ScreenState stays set for the whole load. next is kept for GameMain.endScene, which loads it, or
 * ends the chapter when it is null.
 */
package unnamed;

/**
 * Reads a scene file (/scene/NAME, e.g. "010101.orz": the second character is the chapter) and
 * starts its map. Each line is a key and its value:
 * name (the map's display name), map (the map file under /map), type (the map type, 0-10),
 * next (the next scene; none ends the chapter), actor (kind x y), firefly (count), snow,
 * dark (the fade type of the dark view) and light (the light level, 0-100).
 */
public final class SceneLoader {
    private GameMain game;
    /** The scene that follows the current one, or null at the end of a chapter. */
    public String next;

    public SceneLoader(GameMain game) {
        this.game = game;
    }

    public final void load(String name) {
        this.game.screenState.inTransition = true;
        String[] lines = TileMap.readLines("/scene/" + name);
        String mapFile = null;
        int type = 0;
        int fireflies = 0;
        boolean snow = false;
        int fade = 0;
        int light = 100;
        // The player starts at x 40 with half-width 8, hit height 24 and height 32; its y is set
        // once the map exists.
        Spot player = new Spot(40, 0, 0, 8, 24, 32);
        this.next = null;
        this.game.actors.removeAll();
        this.game.actors.add(player);
        for (int i = 0; i < lines.length; i++) {
            int space = lines[i].indexOf(' ');
            String key = space < 0 ? lines[i] : lines[i].substring(0, space);
            // A line with no space has space -1, so its value is the whole line; that is how a
            // bare "snow" line is read.
            String value = lines[i].substring(space + 1);
            if (key.equals("name")) {
                WorldMap.mapAlias = value;
            } else if (key.equals("map")) {
                mapFile = value;
            } else if (key.equals("type")) {
                type = Integer.parseInt(value);
            } else if (key.equals("next")) {
                this.next = value;
            } else if (key.equals("actor")) {
                // An actor value "3 120 80" gives kind 3, x 120 and y 80; every actor gets the
                // same 8, 24, 32 body as the player.
                int kind = Integer.parseInt(value.substring(0, value.indexOf(' ')));
                value = value.substring(value.indexOf(' ') + 1);
                this.game.actors.add(new Spot(Integer.parseInt(value.substring(0, value.indexOf(' '))),
                        Integer.parseInt(value.substring(value.indexOf(' ') + 1)), kind, 8, 24, 32));
            } else if (key.equals("firefly")) {
                fireflies = Integer.parseInt(value);
            } else if (key.equals("snow")) {
                snow = true;
            } else if (key.equals("dark")) {
                fade = Integer.parseInt(value);
            } else if (key.equals("light")) {
                light = Integer.parseInt(value);
            }
        }
        // mapId drops the extension: "010101.orz" gives "010101", whose second character endScene
        // reads as the chapter.
        this.game.mapId = name.substring(0, name.indexOf('.'));
        this.game.tip = null;
        this.game.menu.mapWidth = Fonts.font.stringWidth(WorldMap.mapAlias) + 40;
        this.game.setAmbient(light);
        this.game.map = new WorldMap(this.game, mapFile, name, 0, type);
        // The player's feet go 16 pixels above the bottom of the map, read from WorldMap.mapHeight
        // after the map is built.
        player.y = WorldMap.mapHeight - 16;
        if (fireflies > 0) {
            this.game.map.startFirefly(fireflies);
        }
        if (snow) {
            WorldMap.startSnow();
        } else {
            WorldMap.stopSnow();
        }
        if (fade != 0) {
            this.game.map.setFadeType(fade);
        }
        this.game.screenState.inTransition = false;
    }
}
