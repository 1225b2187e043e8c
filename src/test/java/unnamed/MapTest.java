/*
 * Walks the player with held arrow codes and checks the camera: it centres on the player and is
 * clamped to the map edges, and the cloud map scrolls with no input.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapTest extends GameHarness {
    @Test
    public void thePlayerWalksAndTheCameraFollowsInsideTheMap() {
        GameHarness.game.sceneLoader.load("020101.orz");
        assertEquals(2, GameHarness.game.screenId);
        assertEquals("狩猎森林", WorldMap.mapAlias);
        assertEquals(480, WorldMap.mapWidth);
        Spot player = GameHarness.player();

        GameHarness.hold(-4, 40);
        assertEquals(200, player.x);
        // Centred camera: 200 − 160 = 40.
        assertEquals(40, WorldMap.cameraX);
        // Vertically the camera sits at the bottom of the map.
        assertEquals(WorldMap.mapHeight - 213, WorldMap.cameraY);

        GameHarness.hold(-3, 100);
        // The player stops with their half width inside the left edge, and the camera clamps at 0.
        assertEquals(player.halfWidth, player.x);
        assertEquals(0, WorldMap.cameraX);

        GameHarness.hold(-4, 105);
        assertEquals(428, player.x);
        // Clamped at the right: 480 − 320 = 160.
        assertEquals(WorldMap.mapWidth - 320, WorldMap.cameraX);

        GameHarness.hold(-1, 100);
        assertEquals(player.height, player.y);
        assertEquals(0, WorldMap.cameraY);
    }

    @Test
    public void theCloudMapScrollsByItself() {
        GameHarness.game.sceneLoader.load("060101.orz");
        GameHarness.frames(10);
        // Ten idle frames move both the camera and the sky by 10, one pixel per frame.
        assertEquals(10, WorldMap.cameraX);
        assertEquals(10, WorldMap.skyX);
    }
}
