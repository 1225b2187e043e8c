/*
 * Drives ChapterSelectMenu through GameHarness key presses and checks the chapter index, the scene
 * start and the view clamp it leaves behind. Each test first calls openOn, which puts the game on
 * screen 33, sets mapId and the unlock mask, and reloads the chapter, so each result depends only
 * on those inputs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChapterSelectTest extends GameHarness {
    /**
     * Key codes passed to GameHarness.press.
     */
    private static final int LEFT = -3;
    private static final int RIGHT = -4;
    private static final int UP = -1;
    private static final int DOWN = -2;

    /* Opens chapter select on the chapter of mapId with the chapters of mask open */
    private static void openOn(String mapId, int mask) {
        GameHarness.game.screenId = 33;
        GameHarness.game.mapId = mapId;
        GameHarness.game.unlockMask = mask;
        GameHarness.game.menu.loadChapter();
    }

    @Test
    public void keysReachOpenChaptersOnlyAndFireEntersTheFirstScene() {
        assertEquals(33, GameHarness.game.screenId);
        // Mask 0x03 opens chapters 1 and 2, so RIGHT reaches 2, and DOWN finds no open chapter to
        // move to.
        openOn("010101", 0x03);
        GameHarness.press(RIGHT);
        assertEquals(2, ChapterSelectMenu.chapterIndex);
        GameHarness.press(DOWN);
        assertEquals(2, ChapterSelectMenu.chapterIndex);
        GameHarness.press(-5);
        assertEquals(2, GameHarness.game.screenId);
        assertEquals("020101", GameHarness.game.mapId);
        assertEquals(1, GameHarness.game.map.mapType);
    }

    @Test
    public void theSearchTurnsAtTheLastIndexAndStopsAtALockedChapter() {
        openOn("020101", 0xFF);
        GameHarness.press(UP);
        assertEquals(7, ChapterSelectMenu.chapterIndex);
        // Chapter 7 is locked: chapter 6 beyond it is not reached.
        openOn("020101", 0xFF & ~(1 << 6));
        GameHarness.press(UP);
        assertEquals(2, ChapterSelectMenu.chapterIndex);
        GameHarness.press(LEFT);
        assertEquals(1, ChapterSelectMenu.chapterIndex);
    }

    @Test
    public void chaptersSixAndSevenMoveFromTheirOwnCells() {
        openOn("060101", 0xFF);
        GameHarness.press(DOWN);
        assertEquals(4, ChapterSelectMenu.chapterIndex);
        openOn("070101", 0xFF);
        GameHarness.press(DOWN);
        assertEquals(1, ChapterSelectMenu.chapterIndex);
    }

    @Test
    public void theViewIsHeldInsideTheWorld() {
        openOn("020101", 0x03);
        // Chapter 2's view is held at (48, 42), while chapter 5's view clamps to the world's
        // top-left corner.
        assertEquals(48, ChapterSelectMenu.viewX);
        assertEquals(42, ChapterSelectMenu.viewY);
        openOn("050101", 0xFF);
        assertEquals(0, ChapterSelectMenu.viewX);
        assertEquals(0, ChapterSelectMenu.viewY);
    }
}
