/*
 * Runs the game as a state machine keyed by screenId: updateGame reads input and moves between
 * screens once a frame, and initScreen paints whichever screen is current. The splash leads to
 * name entry on a first launch, or straight to chapter select otherwise. From the menu, scenes
 * load through SceneLoader, which fills actors and map before startGame shows the map; on the map,
 * walk moves the player and the camera, and endScene chains scenes and opens the next chapter when
 * one ends. Progress lives in one record of the "save" record store, which the constructor reads.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import midlet.AFantasyMidlet;

/**
 * The game: its screens, the map being played, the HUD values and the saved progress.
 * Screens by screenId: 1 splash, 29 name entry, 33 chapter select, 2 map, 42 paused.
 */
public final class GameMain {
    public static String playerName = "无";
    /**
     * Cleared by load when a save record exists; while it stays set after the splash, the name
     * form is shown instead of the menu.
     */
    public static boolean firstLaunch = true;
    /** The menu while chapter select or a map shows. */
    public static ChapterSelectMenu activeMenu;
    public static boolean exiting;
    public static int fadeLevel;
    // Device settings of a 320x240 phone.
    public static boolean noBackground;
    public static boolean simplyDraw;
    public static boolean lowMemory;
    public static boolean showSun = true;
    public static boolean enableGC;
    public static int borderMode = -1;
    public static int zoomLevel;

    private GameScreen screen;
    private SplashScreen splash;
    public ChapterSelectMenu menu;
    public SceneLoader sceneLoader;
    public WorldMap map;
    public ScreenState screenState = new ScreenState();
    public int screenId = 1;
    public int lastScreenId;
    /**
     * 0 while chapter select is up, 1 once a map has started.
     */
    public int mainState;
    public int loadingLayer;
    /**
     * Set by the pause screen's first update, so the resource call runs once and later frames only
     * wait for keys.
     */
    public boolean paused;
    public boolean hideAvatar;
    /** The current scene; its second character is the chapter. */
    public String mapId = "010101";
    /** Bit n-1 is set when chapter n is open. */
    public int unlockMask = 1;
    /** The actors of the map, the player first. */
    public StringList actors = new StringList();
    public Animation tip;
    public Animation digits;
    /** The shade over the map for a light level under 100, made when the level is set. */
    private Image shade;
    // HUD values.
    public int slotCount = 6;
    public int[] slotAnim = new int[3];
    public int emptySlot = -2;
    public int gauge = 96;
    public int[] itemCounts = new int[3];
    public int tileCount = 10;
    public int coinCount;

    public GameMain(GameScreen screen, AFantasyMidlet midlet) {
        this.screen = screen;
        this.splash = new SplashScreen(screen);
        this.menu = new ChapterSelectMenu(this);
        this.sceneLoader = new SceneLoader(this);
        this.digits = GfxUtil.loadSprite("/ui/life");
        // load runs last so a saved name, unlock mask and mapId replace the defaults above.
        load();
    }

    /* Draws the current screen; called on every paint */
    public final void initScreen() {
        switch (this.screenId) {
        case 1:
            // renderFrame returning true ends the splash; nulling it is what lets updateGame leave
            // screen 1.
            if (this.splash != null && this.splash.renderFrame(GameScreen.graphics)) {
                this.splash.release();
                this.splash = null;
            }
            break;
        case 33:
            this.menu.render();
            break;
        case 2:
            drawMap();
            break;
        case 42:
            // The clip is reset before the full-screen black fill so the whole 320x240 area is
            // covered whatever clip the last draw set.
            DrawUtil.resetClip();
            GfxUtil.fillRect(0, 0, 320, 240, 0);
            GfxUtil.resetFont();
            GfxUtil.drawText("游戏暂停", 160, 100, false, 0xFFFFFF, 0, 1);
            // Both labels sit 4 pixels from the bottom corners: y is 236 minus the font height,
            // and the right label ends at x 316.
            GfxUtil.drawText("继续", 4, 236 - Fonts.fontHeight, false, 0xFFFFFF, 0, 0);
            GfxUtil.drawText("退出", 316 - Fonts.font.stringWidth("退出"), 236 - Fonts.fontHeight, false,
                    0xFFFFFF, 0, 0);
            break;
        }
    }

    private void drawMap() {
        int cameraX = WorldMap.cameraX;
        int cameraY = WorldMap.cameraY;
        // Order matters, since later layers cover earlier ones: tiles, then trees (type 0 maps
        // only), sun, fireflies and snow, then the dark view and the shade over all of them.
        this.map.draw();
        if (this.map.mapType == 0) {
            this.map.drawTrees(cameraX, cameraY);
        }
        this.map.drawSun();
        this.map.drawFirefly();
        WorldMap.drawSnow();
        if (this.map.hintEnabled) {
            this.map.drawBlackView((MapNode) this.actors.get(0), this.actors, cameraX, cameraY);
        }
        if (this.shade != null) {
            DrawUtil.drawImage(this.shade, 0, 0);
        }
        // The clip is reset before the header, map name and bottom bar, so the HUD is drawn under
        // a full-screen clip whatever the map drawing set.
        DrawUtil.resetClip();
        this.menu.drawHeader();
        this.menu.drawMapName();
        this.menu.drawBottom();
        // Index 0 is the player and gets no label; each other actor shows the last digit of its
        // index 20 pixels above its head, so actor 12 shows 2.
        for (int i = 1; i < this.actors.size; i++) {
            Spot actor = (Spot) this.actors.get(i);
            this.menu.drawNumber(actor.x - 9, actor.y - actor.height - 20, i % 10, true, 0);
        }
    }

    /* Draws each actor as its body rectangle, the player in blue and the others in red */
    public final void drawActors(StringList list, int cameraX, int cameraY) {
        for (int i = 0; i < list.size; i++) {
            Spot actor = (Spot) list.get(i);
            // The body rectangle is centred on x and rises height pixels from the feet at y,
            // shifted by the camera.
            GfxUtil.fillRect(actor.x - actor.halfWidth - cameraX, actor.y - actor.height - cameraY,
                    actor.halfWidth << 1, actor.height, i == 0 ? 0x3060FF : 0xE04040);
        }
    }

    /* Runs the logic of the current screen; called once a frame */
    public final void updateGame() {
        KeyStateTracker input = GameScreen.input;
        switch (this.screenId) {
        case 1:
            if (this.splash == null) {
                if (firstLaunch) {
                    this.screenId = 29;
                    // Screen 29 only swaps the Display to the name form; it stays on that screen
                    // until firstLaunch is cleared.
                    this.screen.getDisplay().setCurrent(new NameForm(this.screen, "输入名字"));
                } else {
                    showMenu();
                }
            }
            break;
        case 29:
            if (!firstLaunch) {
                save();
                showMenu();
            }
            break;
        case 33:
            if (input.isPressed(8192) || GameScreen.isRightMidButton()) {
                exit();
            } else {
                this.menu.update();
            }
            break;
        case 2:
            if (input.isPressed(4096) || GameScreen.isLeftButton()) {
                this.screen.hideNotify();
            } else if (input.isPressed(8192) || GameScreen.isRightButton()) {
                showMenu();
            } else {
                walk(input);
            }
            break;
        case 42:
            // The first update on screen 42 only marks it paused and, when coming from the map,
            // calls loadResource(true); keys are read only from the next update on.
            if (!this.paused) {
                this.paused = true;
                if (this.lastScreenId == 2) {
                    this.map.loadResource(true);
                }
            } else if (input.isPressed(8192) || GameScreen.isRightLowButton()) {
                exit();
            } else if (input.hasPressed() || GameScreen.isLeftLowButton()) {
                this.paused = false;
                this.screenId = this.lastScreenId;
                if (this.screenId == 2) {
                    this.map.loadResource(false);
                }
            }
            break;
        }
    }

    /* Moves the player with the direction keys and the camera with it; the right end of the map ends the scene */
    private void walk(KeyStateTracker input) {
        Spot player = (Spot) this.actors.get(0);
        if (input.isHeld(16)) {
            player.x -= 4;
        }
        if (input.isHeld(64)) {
            player.x += 4;
        }
        if (input.isHeld(4)) {
            player.y -= 4;
        }
        if (input.isHeld(256)) {
            player.y += 4;
        }
        // Type 7 scrolls by itself and pushes the player along with the left edge of the view.
        int left = this.map.mapType == 7 ? WorldMap.cameraX : 0;
        // The clamps keep the body inside the map: x is at least left plus halfWidth, and y lies
        // between the body height and mapHeight; with halfWidth 8 on a type 7 map at cameraX 100,
        // x stays at 108 or more.
        player.x = Math.max(left + player.halfWidth, player.x);
        player.y = Math.min(WorldMap.mapHeight, Math.max(player.height, player.y));
        if (this.map.mapType == 7) {
            ++WorldMap.skyX;
            // The camera moves at least 1 pixel a frame and catches up once the player passes 240
            // pixels into the view: a player at 350 with the camera at 100 moves it 10.
            this.map.moveCamera(Math.max(1, player.x - WorldMap.cameraX - 240), 0);
        } else {
            this.map.focusOn(player.x, player.y);
        }
        this.map.updateCamera();
        if (player.x >= WorldMap.mapWidth - player.halfWidth) {
            endScene();
        }
    }

    /* Loads the next scene; after a chapter's last one, opens the next chapter and saves */
    private void endScene() {
        if (this.sceneLoader.next != null) {
            this.sceneLoader.load(this.sceneLoader.next);
            return;
        }
        // The chapter is the second character of mapId: "030201" gives 3, which sets bit 3 and so
        // opens chapter 4, and pendingBoss becomes 4; chapter 8 opens nothing.
        int chapter = this.mapId.charAt(1) - '0';
        if (chapter < 8) {
            this.unlockMask |= 1 << chapter;
            this.menu.pendingBoss = chapter + 1;
        }
        // Progress within a chapter is written only here at a chapter's end, on exit, or when name
        // entry is left.
        save();
        showMenu();
    }

    private void showMenu() {
        this.screenId = 33;
        this.mainState = 0;
        activeMenu = this.menu;
        this.menu.loadChapter();
    }

    private void exit() {
        save();
        exiting = true;
        GameScreen.running = false;
    }

    /* Called when a map has loaded */
    public final void startGame() {
        this.mainState = 1;
        this.screenId = 2;
        this.paused = false;
        activeMenu = this.menu;
        // The life slots fill one after another.
        for (int i = 0; i < this.slotAnim.length; i++) {
            this.slotAnim[i] = -1;
        }
        this.slotAnim[0] = 0;
    }

    /* Sets the light level of the map, 0 dark to 100 full */
    public final void setAmbient(int level) {
        // A level under 100 builds a 320x213 black image whose alpha grows as the light falls:
        // level 40 gives alpha 60 * 255 / 100 = 153, and 100 or more removes the shade.
        this.shade = level < 100 ? GfxUtil.alphaImage(320, 213, 0, (100 - level) * 255 / 100) : null;
    }

    public static boolean keyHeld(int mask) {
        return GameScreen.input.isHeld(mask);
    }

    /* FIRE, 5 or the left soft key, or a tap on it */
    public static boolean confirmPressed() {
        return GameScreen.input.isPressed(32 | 4096) || GameScreen.isLeftMidButton();
    }

    /* Draws value with the digit strip img (0..9); anchor 1 puts its right end at x, else its left end */
    public static void drawCount(Image img, int value, int x, int y, int anchor, int gap) {
        String text = String.valueOf(value);
        int w = img.getWidth() / 10;
        if (anchor == 1) {
            // Moves x left by the full width, the digits plus the gaps between them: value 305
            // with 8-pixel digits and gap 1 is 3 * 9 - 1 = 26 wide, so anchor 1 at x 100 draws
            // from 74 to 100.
            x -= text.length() * (w + gap) - gap;
        }
        for (int i = 0; i < text.length(); i++) {
            DrawUtil.drawFrame(img, (text.charAt(i) - '0') * w, 0, w, img.getHeight(), x + i * (w + gap), y);
        }
    }

    /* Reads the name and progress kept by save; a kept name skips the name form */
    private void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("save", true);
            // The one record holds, in order, the name as UTF, the unlock mask as an int and mapId
            // as UTF; save must write the same order.
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                playerName = in.readUTF();
                this.unlockMask = in.readInt();
                this.mapId = in.readUTF();
                firstLaunch = false;
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(playerName);
            out.writeInt(this.unlockMask);
            out.writeUTF(this.mapId);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("save", true);
            // The first save adds record 1; later saves overwrite it in place. Any error is
            // swallowed, as in load.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
