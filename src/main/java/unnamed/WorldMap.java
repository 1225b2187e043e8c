/*
 * Loads one game map and draws it every frame. The constructor picks tile layers by map type and
 * calls loadMap, which resets the static camera, reads the tile map, sets the static map size and
 * loads the background images for that type. draw() then stacks those backgrounds, tile layers and
 * actors in an order set per type. focusOn and moveCamera clamp the shared camera and record which
 * way it moved; updateCamera turns that into parallax offsets on its next call and fades colour
 * tables. Fireflies, snow, sun frames and a hint mode (a dark screen with one window and blinking
 * alert markers) draw over a fixed 320x213 view.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class WorldMap {
   /**
    * Horizontal scroll of the background bands. updateCamera moves it one pixel for each camera
    * step, and type 4 starts it at a random value.
    */
   public int offsetX;
   /**
    * Moves two pixels for each camera step and feeds drawLayer, so cloud rows scroll twice as fast
    * as offsetX bands. For type 0 it also scrolls the BG[1] band.
    */
   public int offsetY;
   /**
    * Static, so all instances share it. It is null for type 7 and after loadResource(true).
    */
   public static TileMap tileMap;
   /**
    * Layer indices passed to TileMap.load. Only type 4 adds layer 4, which draw() paints over
    * layers 0 and 1.
    */
   private int[] layerIds;
   /**
    * Top-left of the view in map pixels. It is public static, so every instance and any caller see
    * one camera. loadMap resets it and clampCamera bounds it.
    */
   public static int cameraX;
   public static int cameraY;
   /**
    * Scroll position of the type 7 sky band. loadMap resets it to 0.
    */
   public static int skyX;
   /**
    * Pixel size of the map, set by loadTileMap and used as the camera bound in clampCamera.
    */
   public static int mapWidth;
   public static int mapHeight;
   /**
    * Scan bounds for collectTiles, set by loadTileMap.
    */
   public static int tileRows;
   public static int tileColumns;
   public int mapType;
   /**
    * True only after a type 7 load. While it is set, focusOn returns without moving the camera.
    */
   public static boolean endMap;
   public static String fileName;
   /**
    * Set by setFadeType. When true, updateCamera skips the colour fades and initBlackTile loads
    * the dark-view images.
    */
   public boolean hintEnabled;
   /**
    * Flat list with three strings per entry (row, column, counter). It holds the value-4 tiles
    * marked for the dark view.
    */
   private StringList alertTiles = new StringList();
   /**
    * Same three-string layout as alertTiles. loadMap fills it only for type 0.
    */
   private StringList treeTiles = new StringList();
   public String mapName;
   public static String mapAlias;
   private GameMain game;
   /**
    * Background images for the current type. For types 0, 1, 4, 5, 6 and 8 the slots stay null
    * when GameMain.noBackground is set, and draw() skips them under the same flag.
    */
   public Image[] BG;
   private Image blackTile;
   private Image alertImg;
   /**
    * Map-screen images used only by types 9 and 10.
    */
   private Image bigWorldImage;
   private Image bigWorldTop;
   private Image bigWorldBottom;
   private Image[] imageSun;
   private Image treeImage;
   private boolean fireflyReady;
   private boolean fireflyWork = false;
   /**
    * How many of the fireflyTotal slots are moved and drawn. startFirefly sets it.
    */
   private int fireflyCount = 120;
   private int fireflySpeed = 3;
   private int[] fireflyX;
   private int[] fireflyY;
   private int[] fireflySpeed1;
   private int windTicks;
   private int windCool = 20;
   /**
    * Zero gives a short, slow streak; any other value gives a longer, faster one.
    */
   private byte[] fireflyWidth;
   private int fireflyTotal = 120;
   /**
    * Snow arrays hold 120 flakes each. They are null until startSnow and again after stopSnow, and
    * drawSnow does nothing while snowX is null.
    */
   public static int[] snowX;
   public static int[] snowY;
   /**
    * Horizontal step added to each flake on every frame.
    */
   public static int[] snowId;
   public static byte[] snowWidth;
   public static boolean showSnow = true;
   public static int snowSpeed;
   public static int snowTicks;
   /**
    * 2 after the camera moved left, 3 after it moved right, Integer.MIN_VALUE otherwise.
    * updateCamera reads it once and resets it.
    */
   private int scrollDirection;
   // groups of four: x position, y offset, flip flag, unused
   private int[] cloudLayout;
   /**
    * Counts updateCamera calls and drives the timing of the fades.
    */
   private long tickCounter;
   /**
    * ARGB table whose alpha updateCamera fades. foliageBgCol gives the alpha each entry climbs
    * back to.
    */
   private int[] foliageColor;
   private int[] foliageBgCol;
   private boolean foliageExpand;
   private int foliageAlpha;
   private int[] mistColor;
   private int[] mistBgCol;
   private boolean mistExpand;
   private int mistCount;
   /**
    * Used only by drawZoom. They give the offset of the zoom source and the size of the zoomed
    * image.
    */
   public int targetX;
   public int targetY;
   public int zoomWidth;
   public int zoomHeight;

   /**
    * fileName is static, so each new instance overwrites the value seen by every other one.
    */
   public WorldMap(GameMain game, String mapName, String file, int index, int mapType) {
	  this.game = game;
	  this.mapName = mapName;
	  fileName = file;
	  this.mapType = mapType;
	  if (mapType == 4) {
		 layerIds = new int[]{0, 1, 2, 3, 4};
	  } else {
		 layerIds = new int[]{0, 1, 2, 3};
	  }

	  // Passing true generates the cloud layout once for this instance.
	  loadMap(mapName, true);
   }

   /**
    * Order matters here. loadTileMap must run before initCloudLayout and collectTiles, because
    * they read mapWidth, tileRows and tileColumns. rebuildClouds is false on reload so clouds keep
    * their positions.
    */
   private void loadMap(String name, boolean rebuildClouds) {
	  cameraX = 0;
	  cameraY = 0;
	  skyX = 0;
	  endMap = false;
	  alertTiles.removeAll();
	  treeTiles.removeAll();
	  // Runs before initBlackTile, which clears imageSun again when hint mode is on.
	  loadSun();
	  loadTileMap("/map/" + name);
	  switch(mapType) {
	  case 0:
		 BG = new Image[3];
		 if (!GameMain.noBackground) {
			BG[0] = DrawUtil.loadImage("/map/worldtree_1");
			if (rebuildClouds) {
			   initCloudLayout(BG[0]);
			}

			BG[1] = DrawUtil.loadImage("/map/forest_bg_01");
			BG[2] = DrawUtil.loadImage("/map/worldtreeup_1");
		 }

		 initTree();
		 // Marks every cell whose tile value is 4 for the tree animation.
		 collectTiles(treeTiles, 4);
		 break;
	  case 1:
		 BG = new Image[3];
		 if (!GameMain.noBackground) {
			BG[0] = DrawUtil.loadImage("/map/forest_bg_02");
			BG[1] = DrawUtil.loadImage("/map/forest_5");
			BG[2] = DrawUtil.loadImage("/map/forest_2");
			if (rebuildClouds) {
			   initCloudLayout(BG[2]);
			}
		 }
		 break;
	  case 2:
	  case 3:
		 BG = new Image[1];
		 BG[0] = DrawUtil.loadImage("/map/dungeons_1");
		 break;
	  case 4:
		 BG = new Image[3];
		 if (!GameMain.noBackground) {
			BG[0] = DrawUtil.loadImage("/map/stonecity_1");
			BG[1] = DrawUtil.loadImage("/map/stonecity_3");
			BG[2] = DrawUtil.loadImage("/map/stonehill_1");
			if (rebuildClouds) {
			   initCloudLayout(BG[1]);
			}
		 }

		 // Gives each type 4 load a different starting position for the band.
		 offsetX = DrawUtil.random(0, 160);
		 break;
	  case 5:
	  case 6:
		 BG = new Image[2];
		 if (!GameMain.noBackground) {
			if (mapType == 6) {
			   BG[0] = DrawUtil.loadImage("/map/stonehill_4");
			} else {
			   BG[0] = DrawUtil.loadImage("/map/stonehill_1");
			}

			BG[1] = DrawUtil.loadImage("/map/stonecity_1");
		 }
		 break;
	  case 7:
		 // The sky map has no tile map, and endMap stops focusOn from moving the camera on it.
		 game.setAmbient(100);
		 endMap = true;
		 BG = new Image[1];
		 BG[0] = DrawUtil.loadImage("/map/sky");
		 break;
	  case 8:
		 BG = new Image[2];
		 if (!GameMain.noBackground) {
			BG[0] = DrawUtil.loadImage("/map/worldtreeup_1");
			BG[1] = DrawUtil.loadImage("/map/worldtreeup_2");
		 }
		 break;
	  case 9:
		 bigWorldImage = DrawUtil.loadImage("/ui/bigworld_1");
		 bigWorldTop = DrawUtil.loadImage("/ui/bigworld_3");
		 bigWorldBottom = DrawUtil.loadImage("/ui/bigworld_2");
		 break;
	  case 10:
		 bigWorldImage = DrawUtil.loadImage("/ui/bigworld_1");
		 bigWorldImage = GfxUtil.tint(bigWorldImage, 0);
		 bigWorldTop = DrawUtil.loadImage("/ui/bigworld_4");
		 bigWorldBottom = DrawUtil.loadImage("/ui/bigworld_2");
		 break;
	  default:
		 break;
	  }

	  // Must follow loadTileMap, because in hint mode it scans tiles through collectTiles.
	  initBlackTile();
	  ++game.loadingLayer;
	  // Each load or reload raises loadingLayer and calls startGame again.
	  game.startGame();
	  if (GameMain.enableGC) {
		 System.gc();
	  }

   }

   private void initCloudLayout(Image image) {
	  // One cloud fits per image width of map, four ints each. With mapWidth 1600 and image width
	  // 200 there are 8 clouds and 32 ints. An image wider than the map gives an empty array, and
	  // drawLayer then draws no clouds.
	  cloudLayout = new int[mapWidth / image.getWidth() << 2];
	  // Cloud 0 sits at x 0, so the first right edge is the image width.
	  int rightEdge = image.getWidth();

	  for(int i = 0; i < cloudLayout.length >> 2; ++i) {
		 // Cloud 0 keeps x 0, offset 0 and no flip. Each later x is 20–30 past rightEdge, the right
		 // edge of the cloud before it. With width 200, cloud 1 sits near 220–230 and cloud 2
		 // near 440–460.
		 if (i != 0) {
			cloudLayout[i << 2] = DrawUtil.random(rightEdge + 20, rightEdge + 30);
			rightEdge = cloudLayout[i << 2] + image.getWidth();
			cloudLayout[(i << 2) + 1] = DrawUtil.random(0, 5);
			cloudLayout[(i << 2) + 2] = DrawUtil.random(0, 1);
		 }
	  }

   }

   private void initBlackTile() {
	  // The null check means the images and lists are built only once per hint session.
	  // setFadeType clears blackTile on exit, so the next session rebuilds them.
	  if (hintEnabled && blackTile == null) {
		 // Dropping the fade tables and sun frames stops updateCamera fading and drawSun drawing
		 // under the dark view.
		 foliageColor = null;
		 foliageBgCol = null;
		 imageSun = null;
		 blackTile = DrawUtil.loadImage("/map/black_view");
		 alertImg = DrawUtil.loadImage("/map/alert");
		 // Cleared first, so a rebuild does not list the same tiles twice.
		 alertTiles.removeAll();
		 collectTiles(alertTiles, 4);

		 // drop a tile when its right-hand neighbour is also listed
		 for(int i = 0; i < alertTiles.size / 3; ++i) {
			int alertRow = Integer.parseInt((String)alertTiles.get(i * 3));
			int alertColumn = Integer.parseInt((String)alertTiles.get(i * 3 + 1));

			for(int j = i; j < alertTiles.size / 3; ++j) {
			   // This matches an entry whose first value is one greater and whose second value is
			   // equal. For entries (3,5) and (4,5), (3,5) is removed and (4,5) stays. Comparing
			   // an entry with itself never matches, because a row never equals row + 1.
			   if (Integer.parseInt((String)alertTiles.get(j * 3)) == alertRow + 1
					 && Integer.parseInt((String)alertTiles.get(j * 3 + 1)) == alertColumn) {
				  // The same index is removed three times, for the row, column and counter
				  // entries. Then --i makes the outer loop visit this index again.
				  alertTiles.removeAt(i * 3);
				  alertTiles.removeAt(i * 3);
				  alertTiles.removeAt(i * 3);
				  --i;
				  break;
			   }
			}
		 }
	  }

   }

   /**
    * Appends three strings per matching tile: the outer index, the inner index, and a random
    * counter in 0–30 so that tiles animate out of step. The outer bound is tileRows, which holds
    * heightInTiles(3) - 2, so the first value is a row. drawTrees and drawBlackView scale that
    * value by 16 and use it as y.
    */
   private static void collectTiles(StringList list, int value) {
	  // It reads GfxUtil.getTile, not tileMap, so it relies on whatever map GfxUtil holds after
	  // loadTileMap.
	  for(int row = 0; row < tileRows; ++row) {
		 for(int column = 0; column < tileColumns; ++column) {
			if (GfxUtil.getTile(row, column) == value) {
			   list.add(String.valueOf(row));
			   list.add(String.valueOf(column));
			   list.add(String.valueOf(DrawUtil.random(0, 30)));
			}
		 }
	  }

   }

   private void loadSun() {
	  // When showSun is off, imageSun keeps its previous value.
	  if (GameMain.showSun) {
		 imageSun = new Image[3];

		 for(int i = 0; i < 3; ++i) {
			imageSun[i] = DrawUtil.loadImage("/effect/sun_" + i);
		 }
	  }

   }

   private void initTree() {
	  if (!GameMain.simplyDraw) {
		 // Loaded only when simplyDraw is off. drawTrees checks the same flag, so a missing image
		 // is never drawn.
		 treeImage = DrawUtil.loadImage("/map/worldtree_3");
	  }

   }

   private void loadTileMap(String path) {
	  tileMap = null;
	  // The sky map has a fixed size of 5100x213. That lets cameraX range over 0 to 4780 while
	  // cameraY clamps to 0.
	  if (mapType == 7) {
		 mapWidth = 5100;
		 mapHeight = 213;
		 return;
	  }

	  // The view is 320x213 pixels with 16x16 tiles.
	  tileMap = new TileMap(320, 213, 16, 16);
	  tileMap.load(path, layerIds);
	  // Sizes come from layer 3 in 16-pixel tiles. A 100x20-tile layer gives mapWidth 1600,
	  // mapHeight 20*16 - 27 = 293, tileRows 18 and tileColumns 100.
	  mapWidth = tileMap.widthInTiles(3) * 16;
	  mapHeight = tileMap.heightInTiles(3) * 16 - 27;
	  tileRows = tileMap.heightInTiles(3) - 2;
	  tileColumns = tileMap.widthInTiles(3);
   }

   /**
    * A left move lowers offsetX by 1 and offsetY by 2, floored at 0. A right move raises them up
    * to the upper clamps. scrollDirection then resets, so each camera move gives exactly one step.
    */
   public final void updateCamera() {
	  ++tickCounter;
      switch (scrollDirection) {
         case 2: {
            offsetX--;
            offsetY -= 2;
            offsetX = offsetX < 0 ? 0 : offsetX;
            offsetY = offsetY < 0 ? 0 : offsetY;
            scrollDirection = Integer.MIN_VALUE;
            break;
         }
         case 3: {
            offsetX++;
            offsetY += 2;
            offsetX = offsetX > mapWidth - 320 ? mapWidth - 320 : offsetX;
            offsetY = offsetY > mapWidth - 320 ? mapWidth - 320 : offsetY;
            scrollDirection = Integer.MIN_VALUE;
            break;
         }
         default:
            break;
      }
      // Hint mode freezes the fades.
      if (hintEnabled) {
         return;
      }
      if ((tickCounter % 5L) == 0L) {
         // fade the alpha channel of the colour tables in and out
         if (foliageColor != null) {
            // The flag makes the pass counter change only once per pass. Fading out, the counter
            // rises once for each pass that still finds an entry with alpha above zero. Fading in,
            // it falls once per pass, and entries climb 5 at a time toward their foliageBgCol
            // alpha only while counter × 5 is below that target. Entries 0 and 1 are never
            // touched.
            int var6 = 0;
            for (int var1 = 2; var1 < foliageColor.length; ++var1) {
               int a = (foliageColor[var1] & 0xFF000000) >>> 24;
               int n2;
               if (!foliageExpand) {
                  if (var6 == 0 && a > 0) {
                     ++foliageAlpha;
                     var6 = 1;
                  }
                  n2 = a - 5 < 0 ? 0 : a - 5;
               } else {
                  int n3 = (foliageBgCol[var1] & 0xFF000000) >>> 24;
                  n2 = (foliageColor[var1] & 0xFF000000) >>> 24;
                  if (foliageAlpha >= 0 && foliageAlpha * 5 < n3) {
                     n2 += 5;
                     n2 = n2 > n3 ? n3 : n2;
                  }
                  if (var6 == 0) {
                     --foliageAlpha;
                     var6 = 1;
                  }
               }
               // The RGB bits are kept and only the alpha byte is replaced.
               foliageColor[var1] &= 0xFFFFFF;
               foliageColor[var1] |= n2 << 24;
            }
         }
         // Same scheme as the foliage fade, with steps of 10. It is skipped in simplyDraw mode.
         if (mistColor != null && !GameMain.simplyDraw) {
            int var4 = 0;
            for (int var2 = 0; var2 < mistColor.length; ++var2) {
               int a = (mistColor[var2] & 0xFF000000) >>> 24;
               int n2;
               if (!mistExpand) {
                  if (var4 == 0 && a > 0) {
                     ++mistCount;
                     var4 = 1;
                  }
                  n2 = a - 10 < 0 ? 0 : a - 10;
               } else {
                  int n4 = (mistBgCol[var2] & 0xFF000000) >>> 24;
                  n2 = (mistColor[var2] & 0xFF000000) >>> 24;
                  if (mistCount >= 0 && mistCount * 10 < n4) {
                     n2 += 10;
                     n2 = n2 > n4 ? n4 : n2;
                  }
                  if (var4 == 0) {
                     --mistCount;
                     var4 = 1;
                  }
               }
               mistColor[var2] &= 0xFFFFFF;
               mistColor[var2] |= n2 << 24;
            }
         }
      }
      // Fade steps happen every 5 ticks, so one foliage phase of 280 ticks holds 56 steps of 5.
      // That is enough to take alpha from 255 to 0 in 51 steps. A mist phase of 100 ticks holds 20
      // steps of 10.
      if (foliageColor != null && tickCounter % 280L == 0L) {
         foliageExpand = !foliageExpand;
      }
      if (mistColor != null && tickCounter % 100L == 0L) {
         mistExpand = !mistExpand;
      }
   }

   public final void drawZoom(Image image) {
	  // Draws only when zoomLevel is 2 or more.
	  if (GameMain.zoomLevel > 0 && GameMain.zoomLevel > 1) {
		 // The origin is shifted by the absolute distance between target and camera, the map is
		 // drawn, and the image is drawn zoomed. The shift is then undone so later drawing uses
		 // the normal origin.
		 DrawUtil.translate(-Math.abs(targetX - cameraX), -Math.abs(targetY - cameraY));
		 draw();
		 DrawUtil.resetClip();
		 GfxUtil.drawZoomed(image, 0, 0, zoomWidth, zoomHeight, 500, 0, 2);
		 DrawUtil.translate(Math.abs(targetX - cameraX), Math.abs(targetY - cameraY));
	  }

   }

   public final void draw() {
	  // The view is cleared to black first. Types 0 to 3 draw tile layer 1 over the actors, while
	  // types 4 to 8 draw actors last.
	  GfxUtil.fillRect(0, 0, 320, 213, 0);
	  switch(mapType) {
	  case -1:
		 GfxUtil.fillRect(0, 0, 320, 240, 16777215);
		 break;
	  case 0: {
		 int groundY = mapHeight - 32 - cameraY;
		 if (!GameMain.noBackground) {
			GfxUtil.drawScrolling(BG[1], offsetY, groundY - BG[1].getHeight());
			// Clouds are drawn at -cameraY, so they move vertically with the camera.
			drawLayer(BG[0], offsetY, -cameraY, cloudLayout, (byte)0);
		 }

		 tileMap.draw(GameScreen.graphics, 0, 0, 0, cameraX, cameraY, 320, 213, 0);
		 game.drawActors(game.actors, cameraX, cameraY);
		 tileMap.draw(GameScreen.graphics, 1, 0, 0, cameraX, cameraY, 320, 213, 0);
		 return;
	  }
	  case 1: {
		 int groundY = mapHeight - 32 - cameraY;
		 if (!GameMain.noBackground) {
			GfxUtil.drawScrolling(BG[0], offsetX, groundY - BG[0].getHeight());
			drawLayer(BG[2], offsetY, groundY - BG[2].getHeight(), cloudLayout, (byte)0);
		 }

		 tileMap.draw(GameScreen.graphics, 0, 0, 0, cameraX, cameraY, 320, 213, 0);
		 game.drawActors(game.actors, cameraX, cameraY);
		 tileMap.draw(GameScreen.graphics, 1, 0, 0, cameraX, cameraY, 320, 213, 0);
		 return;
	  }
	  case 2:
	  case 3:
		 GfxUtil.drawBackground(BG[0], cameraX, cameraY);
		 tileMap.draw(GameScreen.graphics, 0, 0, 0, cameraX, cameraY, 320, 213, 0);
		 game.drawActors(game.actors, cameraX, cameraY);
		 tileMap.draw(GameScreen.graphics, 1, 0, 0, cameraX, cameraY, 320, 213, 2);
		 return;
	  case 4:
		 if (!GameMain.noBackground) {
			DrawUtil.drawImage(BG[0], 0, -cameraY);
			int groundY = mapHeight - 32 - cameraY;
			GfxUtil.drawScrolling(BG[2], offsetX, groundY - BG[2].getHeight());
			drawLayer(BG[1], offsetY, groundY - BG[1].getHeight(), cloudLayout, (byte)0);
		 }

		 tileMap.draw(GameScreen.graphics, 0, 0, 0, cameraX, cameraY, 320, 213, 0);
		 tileMap.draw(GameScreen.graphics, 1, 0, 0, cameraX, cameraY, 320, 213, 0);
		 tileMap.draw(GameScreen.graphics, 4, 0, 0, cameraX, cameraY, 320, 213, 2);
		 game.drawActors(game.actors, cameraX, cameraY);
		 return;
	  case 5:
		 if (!GameMain.noBackground) {
			DrawUtil.drawImage(BG[1], 0, 0);
			// drawScrolling gets offsetX, so this band scrolls with horizontal camera moves.
			int bandY = 213 - BG[0].getHeight() - 48 + 42;
			// bandY is 213 - height - 6. The band moves from 20 pixels lower at cameraY 0 to bandY
			// when the camera reaches the bottom. mapHeight must not equal 213, or the integer
			// division throws.
			GfxUtil.drawScrolling(BG[0], offsetX, bandY + 20 - 20 * cameraY / (mapHeight - 213));
		 }

		 // tileMap is shared and static, so the 48-pixel tile size must be set back to 16 before
		 // layer 2 is drawn and before other code uses the map.
		 tileMap.tileWidth = 48;
		 tileMap.tileHeight = 32;
		 tileMap.draw(GameScreen.graphics, 0, 0, 0, cameraX, cameraY, 320, 213, 0);
		 tileMap.draw(GameScreen.graphics, 1, 0, 0, cameraX, cameraY, 320, 213, 0);
		 tileMap.tileWidth = 16;
		 tileMap.tileHeight = 16;
		 tileMap.draw(GameScreen.graphics, 2, 0, 0, cameraX, cameraY, 320, 213, 0);
		 game.drawActors(game.actors, cameraX, cameraY);
		 return;
	  case 6:
		 if (!GameMain.noBackground) {
			DrawUtil.drawImage(BG[1], 0, 0);
			int bandY = 213 - BG[0].getHeight() - 48 + 42;
			GfxUtil.drawScrolling(BG[0], offsetX, bandY + 20 - 20 * cameraY / (mapHeight - 213));
		 }

		 tileMap.tileWidth = 48;
		 tileMap.tileHeight = 48;
		 tileMap.draw(GameScreen.graphics, 0, 0, 0, cameraX, cameraY, 320, 213, 0);
		 tileMap.tileWidth = 16;
		 tileMap.tileHeight = 16;
		 tileMap.draw(GameScreen.graphics, 1, 0, 0, cameraX, cameraY, 320, 213, 0);
		 tileMap.draw(GameScreen.graphics, 2, 0, 0, cameraX, cameraY, 320, 213, 0);
		 game.drawActors(game.actors, cameraX, cameraY);
		 return;
	  case 7: {
		 // Subtraction binds before the shift, so the sky image is centred vertically. With a
		 // 113-pixel image, skyY is 50, the top fill is 50 pixels and the bottom fill runs from
		 // 163 to 213.
		 int skyY = 213 - BG[0].getHeight() >> 1;
		 GfxUtil.fillRect(0, 0, 320, skyY, 7516638);
		 GfxUtil.fillRect(0, skyY + BG[0].getHeight(), 320, 213 - (skyY + BG[0].getHeight()), 14807545);
		 GfxUtil.drawScrolling(BG[0], skyX, skyY);
		 game.drawActors(game.actors, cameraX, cameraY);
		 return;
	  }
	  case 8:
		 if (!GameMain.noBackground) {
			GfxUtil.drawBackground(BG[1], cameraX, cameraY);
		 }

		 tileMap.draw(GameScreen.graphics, 0, 0, 0, cameraX, cameraY, 320, 213, 0);
		 tileMap.draw(GameScreen.graphics, 1, 0, 0, cameraX, cameraY, 320, 213, 0);
		 tileMap.draw(GameScreen.graphics, 2, 0, 0, cameraX, cameraY, 320, 213, 0);
		 game.drawActors(game.actors, cameraX, cameraY);
		 return;
	  case 9:
	  case 10: {
		 DrawUtil.resetClip();
		 // The map-screen parts are drawn in world coordinates at the ChapterSelectMenu.nodePos
		 // positions. The translation is undone before drawActors, which applies the camera
		 // itself.
		 DrawUtil.translate(-cameraX, -cameraY);
		 int height = bigWorldTop.getHeight();
		 DrawUtil.drawImage(bigWorldTop, 0, 0);
		 DrawUtil.drawImage(bigWorldBottom, 0, 178);
		 GfxUtil.fillRect(0, height, 368, 320 - height, 1052688);
		 DrawUtil.drawFrameMode(bigWorldImage, 89, 114, 18, 13, 360, 183, 1);
		 DrawUtil.drawFrame(bigWorldImage, 89, 90, 51, 24, ChapterSelectMenu.nodePos[1][0], ChapterSelectMenu.nodePos[1][1]);
		 DrawUtil.drawFrameMode(bigWorldImage, 90, 127, 42, 21, 346, 173, 1);
		 DrawUtil.drawFrame(bigWorldImage, 89, 76, 65, 14, ChapterSelectMenu.nodePos[3][0], ChapterSelectMenu.nodePos[3][1]);
		 DrawUtil.drawFrame(bigWorldImage, 0, bigWorldImage.getHeight() - 29, 89, 29, ChapterSelectMenu.nodePos[0][0], ChapterSelectMenu.nodePos[0][1]);
		 DrawUtil.drawFrame(bigWorldImage, 0, bigWorldImage.getHeight() - 29 - 85, 89, 85, ChapterSelectMenu.nodePos[6][0], ChapterSelectMenu.nodePos[6][1]);
		 DrawUtil.drawFrame(bigWorldImage, 0, 0, 89, bigWorldImage.getHeight() - 29 - 85, ChapterSelectMenu.nodePos[7][0], ChapterSelectMenu.nodePos[7][1]);
		 DrawUtil.drawFrame(bigWorldImage, 89, 0, 110, 76, ChapterSelectMenu.nodePos[4][0], ChapterSelectMenu.nodePos[4][1]);
		 DrawUtil.drawFrame(bigWorldImage, 89, 153, 90, 29, ChapterSelectMenu.nodePos[5][0], ChapterSelectMenu.nodePos[5][1]);
		 DrawUtil.translate(cameraX, cameraY);
		 game.drawActors(game.actors, cameraX, cameraY);
		 return;
	  }
	  default:
		 break;
	  }

   }

   public final void drawTrees(int cameraX, int cameraY) {
	  // entries come in threes: row, column, animation counter
	  for(int i = 0; i < treeTiles.size; i += 3) {
		 // The cameraX and cameraY parameters hide the static fields of the same name.
		 int row = Integer.parseInt((String)treeTiles.get(i));
		 int column = Integer.parseInt((String)treeTiles.get(i + 1));
		 int counter = Integer.parseInt((String)treeTiles.get(i + 2));
		 // Row 10, column 5 at camera (0,0) puts the image at x 59, y 139. That is the tile centre
		 // moved 29 pixels up and left.
		 int y = row * 16 - cameraY + 8 - 29;
		 int x = column * 16 - cameraX + 8 - 29;
		 if (!GameMain.simplyDraw) {
			// treeImage holds two frames side by side. A counter value below 14 modulo 30 selects
			// the left half, otherwise the right half, so frames last 14 and 16 draws.
			DrawUtil.drawFrameMode(treeImage, (counter % 30 < 14 ? 0 : 1) * treeImage.getWidth() >> 1, 0, treeImage.getWidth() >> 1, treeImage.getHeight(),
				  x, y, 0);
			// The counter is written back as a string on every draw.
			treeTiles.set(String.valueOf(counter + 1), i + 2);
		 }
	  }

   }

   private static void drawLayer(Image image, int offset, int y, int[] layout, byte mode) {
	  if (image == null) {
		 return;
	  }

	  if (layout == null) {
		 // Without a layout the image wraps by offset modulo its width. With width 200 and offset 500,
		 // shift is 100, so columns 100–199 go at screen x 0 and columns 0–99 follow at x 100. 320
		 // - shift != 320 is just shift != 0. Mode 1 mirrors every other repeat.
		 int repeat = offset / image.getWidth();
		 int shift = Math.abs(offset % image.getWidth());
		 switch(mode) {
		 case 0:
			DrawUtil.drawTransformed(image, shift, 0, image.getWidth() - shift, image.getHeight(), mode, 0, y);
			if (320 - shift != 320) {
			   DrawUtil.drawTransformed(image, 0, 0, shift, image.getHeight(), mode, image.getWidth() - shift, y);
			   return;
			}
			break;
		 case 1:
			if (repeat % 2 == 0) {
			   DrawUtil.drawTransformed(image, shift, 0, image.getWidth() - shift, image.getHeight(), (byte)0, 0, y);
			   if (320 - shift != 320) {
				  DrawUtil.drawTransformed(image, image.getWidth() - shift, 0, shift, image.getHeight(), (byte)1, 320 - shift, y);
				  return;
			   }
			   break;
			}

			DrawUtil.drawTransformed(image, 0, 0, image.getWidth() - shift, image.getHeight(), (byte)1, 0, y);
			if (320 - shift != 320) {
			   DrawUtil.drawTransformed(image, 0, 0, shift, image.getHeight(), (byte)0, image.getWidth() - shift, y);
			}
			break;
		 default:
			break;
		 }

		 return;
	  }

	  // Only clouds that overlap the 320-pixel view starting at offset are drawn, shifted by offset.
	  for(int i = 0; i < layout.length >> 2; ++i) {
		 // For offset 300 and a 200-wide cloud at x 220, the spans overlap and the cloud is drawn
		 // at screen x -80. The third layout value is passed as the transform.
		 if (GfxUtil.spansOverlap(offset, 320, layout[i << 2], image.getWidth())) {
			DrawUtil.drawTransformed(image, 0, 0, image.getWidth(), image.getHeight(), (byte)layout[(i << 2) + 2], layout[i << 2] - offset,
				  y + layout[(i << 2) + 1]);
		 }
	  }

   }

   public final void focusOn(int x, int y) {
	  // The sky map locks the camera.
	  if (endMap) {
		 return;
	  }

	  // With point (800,300) the camera becomes (640,130) before clamping. That places the point
	  // at screen (160,170), centred horizontally and 64 pixels below the vertical centre.
	  y -= 64;
	  int previousX = cameraX;
	  cameraX = x - 160;
	  cameraY = y - 106;
	  clampCamera(previousX);
   }

   public final void moveCamera(int dx, int dy) {
	  // This is a relative move with the same clamps and direction tracking as focusOn.
	  int previousX = cameraX;
	  cameraX += dx;
	  cameraY += dy;
	  clampCamera(previousX);
   }

   /**
    * previousX is cameraX before the move. X is held to [0, mapWidth - 320] and y to [0, mapHeight -
    * 213]. For a 1600-pixel map cameraX stops at 1280. If the map is smaller than the 320x213
    * view, the upper clamp wins and the value goes negative.
    */
   private void clampCamera(int previousX) {
	  cameraX = cameraX < 0 ? 0 : cameraX;
	  cameraX = cameraX > mapWidth - 320 ? mapWidth - 320 : cameraX;
	  cameraY = cameraY < 0 ? 0 : cameraY;
	  cameraY = cameraY + 213 > mapHeight ? mapHeight - 213 : cameraY;
	  // The direction is recorded from the clamped value, so a move blocked at an edge counts as
	  // no move.
	  if (previousX > cameraX) {
		 scrollDirection = 2;
		 return;
	  }

	  if (previousX < cameraX) {
		 scrollDirection = 3;
		 return;
	  }

	  scrollDirection = Integer.MIN_VALUE;
   }

   public final void drawBlackView(MapNode node, StringList actors, int cameraX, int cameraY) {
	  // Leaves one window 2 × blackTile width wide and 2 × height tall, spanning windowX ± width
	  // from windowTop. Black fills cover everything outside it. The same rectangle decides which
	  // markers are drawn.
	  int windowX = node.x - cameraX;
	  int windowY = node.y - blackTile.getHeight() - cameraY - 30;
	  // When a border mode is set, strips as wide as the current draw offset blacken the edges of
	  // the 320x213 view.
	  if (GameMain.borderMode != -1) {
		 GfxUtil.fillRect(-DrawUtil.getOffsetX(), -DrawUtil.getOffsetY(), 320, Math.abs(DrawUtil.getOffsetY()), 0);
		 GfxUtil.fillRect(-DrawUtil.getOffsetX(), -DrawUtil.getOffsetY(), Math.abs(DrawUtil.getOffsetX()), 213, 0);
		 GfxUtil.fillRect(-DrawUtil.getOffsetX() + 320 - Math.abs(DrawUtil.getOffsetX()), -DrawUtil.getOffsetY(), Math.abs(DrawUtil.getOffsetX()), 213, 0);
		 GfxUtil.fillRect(-DrawUtil.getOffsetX(), -DrawUtil.getOffsetY() + 213 - Math.abs(DrawUtil.getOffsetY()), 320, Math.abs(DrawUtil.getOffsetY()), 0);
	  }

	  // For node kinds 9 and 10 the window sits 30 pixels lower.
	  if (node.kind == 9 || node.kind == 10) {
		 windowY += 30;
	  }

	  int windowTop = windowY;
	  DrawUtil.drawTile(blackTile, 0, 0, blackTile.getWidth(), blackTile.getHeight(), (byte)0, windowX, windowY, 1);
	  DrawUtil.drawTile(blackTile, 0, 0, blackTile.getWidth(), blackTile.getHeight(), (byte)1, windowX, windowY, 0);
	  GfxUtil.fillRect(0, 0, 320, windowY, 0);
	  windowY += blackTile.getHeight();
	  DrawUtil.drawTile(blackTile, 0, 0, blackTile.getWidth(), blackTile.getHeight(), (byte)2, windowX, windowY, 1);
	  DrawUtil.drawTile(blackTile, 0, 0, blackTile.getWidth(), blackTile.getHeight(), (byte)3, windowX, windowY, 0);
	  windowY += blackTile.getHeight();
	  GfxUtil.fillRect(0, windowY, 320, 213 - windowY, 0);
	  GfxUtil.fillRect(0, windowTop, windowX - blackTile.getWidth(), windowY - windowTop, 0);
	  int windowRight = windowX + blackTile.getWidth();
	  GfxUtil.fillRect(windowRight, windowTop, 320 - windowRight, windowY - windowTop, 0);
	  // Alert markers appear only when mainState is 1.
	  if (game.mainState != 1) {
		 return;
	  }

	  for(int i = 0; i < actors.size; ++i) {
		 Spot actor = (Spot)actors.get(i);
		 // Actors outside the window get a marker. The hit box is halfWidth on each side and
		 // hitHeight above the actor's y. Frames where frameCount divides evenly by animPeriod
		 // skip the marker, so it blinks.
		 if (!DrawUtil.rectsOverlap(actor.x - actor.halfWidth - cameraX, actor.y - actor.hitHeight - cameraY, actor.halfWidth << 1, actor.hitHeight, windowX - blackTile.getWidth(), windowTop, blackTile.getWidth() << 1, blackTile.getHeight() << 1) && GameScreen.frameCount % GfxUtil.animPeriod != 0L) {
			DrawUtil.drawImage(alertImg, actor.x - cameraX, actor.y - (actor.height >> 1) - cameraY);
		 }
	  }

	  // entries come in threes: row, column, animation counter
	  for(int i = 0; i < alertTiles.size / 3; ++i) {
		 int alertRow = Integer.parseInt((String)alertTiles.get(i * 3));
		 int alertColumn = Integer.parseInt((String)alertTiles.get(i * 3 + 1));
		 // The first stored value is a row, so it takes the cameraY offset and becomes y.
		 int y = alertRow * 16 - cameraY;
		 int x = alertColumn * 16 - cameraX;
		 // Tile markers blink and skip the window by the same rule as actor markers.
		 if (!DrawUtil.rectsOverlap(x, y, 16, 16, windowX - blackTile.getWidth(), windowTop, blackTile.getWidth() << 1, blackTile.getHeight() << 1) && GameScreen.frameCount % GfxUtil.animPeriod != 0L) {
			DrawUtil.drawImage(alertImg, x, y);
		 }
	  }

   }

   public final void loadResource(boolean release) {
	  // Release does anything only while a tile map is loaded, so calling it twice is harmless.
	  // Reloading keeps the cloud layout and calls startGame again.
	  if (release) {
		 if (tileMap != null) {
			tileMap.release();
			tileMap = null;
			BG = null;
			blackTile = null;
			alertImg = null;
			foliageBgCol = null;
			imageSun = null;
			treeImage = null;
			return;
		 }
	  } else {
		 loadMap(mapName, false);
	  }

   }

   public final void startFirefly(int count) {
	  // A call while fireflies run is ignored. Arrays are dropped here and rebuilt lazily by
	  // drawFirefly. A count outside 1 to 120 falls back to 20.
	  if (!fireflyWork) {
		 fireflyWork = true;
		 fireflyReady = false;
		 fireflyX = null;
		 fireflyY = null;
		 fireflySpeed1 = null;
		 fireflyWidth = null;
		 if (count > 0 && count <= 120) {
			fireflyCount = count;
			return;
		 }

		 fireflyCount = 20;
	  }

   }

   public final void stopFirefly() {
	  fireflyWork = false;
	  // Ready is set while the arrays are null. drawFirefly returns first because fireflyWork is
	  // false, and the next startFirefly clears ready again.
	  fireflyReady = true;
	  fireflyX = null;
	  fireflyY = null;
	  fireflySpeed1 = null;
	  fireflyWidth = null;
   }

   public final void drawFirefly() {
	  if (!fireflyWork) {
		 return;
	  }

	  if (!fireflyReady) {
		 // Arrays are sized to fireflyTotal, but only the first fireflyCount slots are filled and
		 // drawn.
		 fireflyX = new int[fireflyTotal];
		 fireflyY = new int[fireflyTotal];
		 fireflySpeed1 = new int[fireflyTotal];
		 fireflyWidth = new byte[fireflyTotal];

		 for(int var0 = 0; var0 < fireflyCount; ++var0) {
			// Starting x steps 8 pixels per fly, so 40 flies span 0 to 312. y is a random
			// percentage of 213.
			fireflyX[var0] = var0 * 8;
			fireflyY[var0] = DrawUtil.random(0, 100) * 213 / 100 + 0;
			fireflySpeed1[var0] = Math.abs(fireflySpeed + DrawUtil.random(0, 5));
			fireflyWidth[var0] = (byte)DrawUtil.random(0, 6);
		 }

		 fireflyReady = true;
	  }

	  DrawUtil.setColor(14803425);
	  DrawUtil.resetClip();
	  if (fireflyWork && windTicks <= 1) {
		 windTicks = windCool + DrawUtil.random(0, 80);
		 Math.abs(DrawUtil.random(0, 5));
	  }

	  for(int var6 = 0; var6 < fireflyCount; ++var6) {
		 if (fireflyWork) {
			if (fireflyWidth[var6] == 0) {
			   fireflyY[var6] += 5;
			   fireflyX[var6] -= 3;
			} else {
			   fireflyY[var6] += 7;
			   fireflyX[var6] -= 5;
			}

			// Adding the screen size before the modulo keeps the result non-negative for steps
			// smaller than the screen. An x of -2 becomes 318.
			fireflyY[var6] = (fireflyY[var6] - 0 + 213) % 213 + 0;
			fireflyX[var6] = (fireflyX[var6] - 0 + 320) % 320 + 0;
			int var2;
			if ((var2 = DrawUtil.random(0, 10)) > 8) {
			   ++fireflySpeed1[var6];
			}

			if (var2 < 2) {
			   --fireflySpeed1[var6];
			}

			if (fireflySpeed1[var6] < 0) {
			   fireflySpeed1[var6] = 0;
			}

			// The per-fly value is floored at 0, and anything above 5 is set back to 4.
			if (fireflySpeed1[var6] > 5) {
			   fireflySpeed1[var6] = 4;
			}
		 }

		 if (fireflyWidth[var6] == 0) {
			// A width 0 fly is drawn as a one-pixel diagonal. Others are drawn as a streak 7 left
			// and 13 down.
			DrawUtil.drawLine(fireflyX[var6] - 0, fireflyY[var6] - 0, fireflyX[var6] - 0 - 1, fireflyY[var6] - 0 + 1);
		 } else {
			DrawUtil.drawLine(fireflyX[var6] - 0, fireflyY[var6] - 0, fireflyX[var6] - 0 - 7, fireflyY[var6] - 0 + 13);
		 }
	  }

   }

   public static void stopSnow() {
	  // drawSnow checks only snowX, so clearing it ends the effect.
	  snowX = null;
	  snowY = null;
	  snowId = null;
	  snowWidth = null;
   }

   public static void startSnow() {
	  snowX = new int[120];
	  snowY = new int[120];
	  snowId = new int[120];
	  snowWidth = new byte[120];

	  for(int var0 = 0; var0 < 120; ++var0) {
		 // Positions are a random percentage of the view size, rounded down.
		 snowX[var0] = DrawUtil.random(0, 100) * 320 / 100;
		 snowY[var0] = DrawUtil.random(0, 100) * 213 / 100;
		 snowId[var0] = DrawUtil.random(0, 2);
		 snowWidth[var0] = (byte)DrawUtil.random(0, 2);
	  }

   }

   public static void drawSnow() {
	  if (snowX == null) {
		 return;
	  }

	  DrawUtil.setColor(16777215);
	  DrawUtil.resetClip();
	  if (showSnow) {
		 // snowTicks counts down. When it reaches 1 it resets to at least 20 and snowSpeed is
		 // redrawn, retrying until it is non-zero.
		 if (snowTicks > 1) {
			--snowTicks;
		 } else {
			snowTicks = 20 + DrawUtil.random(0, 8);
			snowSpeed = DrawUtil.random(0, 2);

			while(snowSpeed == 0) {
			   snowSpeed = DrawUtil.random(0, 2);
			}
		 }
	  }

	  for(int var6 = 0; var6 < 120; ++var6) {
		 // With showSnow off, flakes stay frozen but are still drawn.
		 if (showSnow) {
			snowX[var6] += snowId[var6];
			// Each flake moves right by its own step and down by one pixel, then wraps around the
			// 320x213 view.
			++snowY[var6];
			snowX[var6] = (snowX[var6] + 320) % 320;
			snowY[var6] = (snowY[var6] + 213) % 213;
		 }

		 if (snowWidth[var6] != 0) {
			DrawUtil.drawLine(snowX[var6], snowY[var6], snowX[var6], snowY[var6] - 0);
		 } else {
			DrawUtil.fillRect(snowX[var6], snowY[var6], 1, 1);
		 }
	  }

   }

   public final void drawSun() {
	  if (imageSun != null) {
		 int frame;
		 // Frame numbers 0–19 of each 60 show image 2, 20–39 show image 1 and 40–59 show image 0.
		 // Each frame lasts 20 ticks, drawn at (0,20).
		 if ((frame = (int)GameScreen.frameCount % 60) >= 40) {
			DrawUtil.drawImage(imageSun[0], 0, 20);
			return;
		 }

		 if (frame >= 20) {
			DrawUtil.drawImage(imageSun[1], 0, 20);
			return;
		 }

		 DrawUtil.drawImage(imageSun[2], 0, 20);
	  }

   }

   public final void setFadeType(int type) {
	  // A non-zero type enters hint mode and builds the dark view once. Zero drops those images
	  // and reloads the sun frames that initBlackTile cleared.
	  hintEnabled = type != 0;
	  initBlackTile();
	  if (!hintEnabled) {
		 blackTile = null;
		 alertImg = null;
		 loadSun();
	  }

   }
}
