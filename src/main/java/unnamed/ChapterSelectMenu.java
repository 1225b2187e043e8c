/*
 * Runs the world-map chapter selection screen, and also draws shared HUD pieces for the game.
 * loadChapter loads the map sheets, takes chapterIndex from parent.mapId, and places the cursor
 * and camera. update then runs each frame: it moves a cursor over a 4x4 grid of chapter cells,
 * skipping empty cells and refusing locked chapters, and starts an accelerating camera scroll that
 * blocks input until it ends. render draws the map in camera space, the selected chapter with a
 * blinking outline, and the caption bars. Confirming frees the map images and hands a scene name
 * to parent.sceneLoader.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ChapterSelectMenu
{
  private GameMain parent;

  public Image uiImage;//用户界面图片1
  private Image avatarImage;//头像
  private Image numberImage;//数字
  private Image mapNameImage;//地图背景框
  public Image enemyNumberImage;//敌人数字
  public Image menuTipImage;//菜单提示条
  public int mapWidth;//地图名框宽度

  private Image worldBgImage;
  private Image lockedImage;
  private Image outlineImage;
  private Image bgTopImage;
  private Image bgFrontImage;
  /**
   * Cursor cell, read as chapterGrid[cursorCol][cursorRow]; setCursorFor and update keep it on a
   * non-zero cell.
   */
  private byte cursorCol;
  private byte cursorRow;
  /**
   * 1-based chapter number of the selection, so every per-chapter array is read at chapterIndex -
   * 1.
   */
  public static byte chapterIndex;
  /**
   * Camera offset into the 368x320 map; clampView keeps it within 0..48 horizontally and 0..80
   * vertically, so a 320x240 screen stays on the map.
   */
  public static int viewX, viewY;
  /**
   * True while moveView scrolls toward the selected chapter; update ignores keys until it clears.
   */
  private boolean moving;
  /**
   * Pixels moved per frame during a scroll; it grows by one each frame and goes back to 1 on
   * arrival.
   */
  private byte moveSpeed = 1;
  /**
   * Running scroll position that moveView steps toward the target; viewX and viewY are derived
   * from it each frame.
   */
  private int viewCurX, viewCurY;
  /**
   * How far the intro text has scrolled left, in pixels.
   */
  private int textScroll;
  /**
   * Pixel width of the current chapter title, used to center the caption.
   */
  private int textWidth;
  private String introText = "用方向键来选择想去的章节，用5键或确定键来进入章节。";
  private String[] chapterNames =
      {
      "序章", "第一章", "第二章", "第三章", "第四章", "第五章", "第六章", "第七章"
  };
  private String[] chapterTitles =
    {" 《世界之树底部》 ", " 《狩猎森林》 ", " 《地下迷宫》 ", " 《石头城》 ", " 《圣石山》 ", " 《白云间》 ", " 《世界之树中层》 ", " 《世界之树上层》 "};
  /**
   * Indexed [cursorCol][cursorRow]; each non-zero cell holds a chapter, and chapterToNode gives
   * its number.
   */
  private byte[][] chapterGrid =
  {
      {0, 0, 1, 0},
      {0, 1, 1, 0},
      {1, 1, 1, 1},
      {0, 0, 1, 0},
  };
  /**
   * Map-space draw position of each chapter's piece, indexed chapterIndex - 1.
   */
  public static final int[][] nodePos =
  {
      {70 + 103, 0 + 153}, {182 + 73, 39 + 123}, {83 + 106, 0 + 210}, {110, 166}, {0, 120}, {82, 100}, {70 + 103, 0 + 68}, {70 + 103, 0}
  };
  /**
   * Where the tip sprite is drawn, indexed pendingBoss - 2, so its seven entries serve pendingBoss
   * 2 to 8.
   */
  private int[][] markerPos =
          { {321, 130}, {nodePos[2][0] + 20, nodePos[2][1] - 10}, {nodePos[3][0] + 30, nodePos[3][1] - 20},
            {nodePos[4][0] + 45, nodePos[4][1] - 30}, {nodePos[5][0] + 40, nodePos[5][1] - 20},
            {nodePos[6][0] + 45, nodePos[6][1] - 5}, {nodePos[7][0] + 45, nodePos[7][1] + 25}};
  /**
   * Map-space point the camera centers on for each chapter, indexed chapterIndex - 1.
   */
  private int[][] chapterCenters =
  {
      {143 + 70, 33 + 120}, {182 + 73, 39 + 123}, {219, 210}, {110, 166}, {0, 120}, {82, 100}, {213, 68}, {213, 0}
  };
  /**
   * Non-zero makes loadChapter load the tip sprite; the value also picks its markerPos entry.
   */
  public int pendingBoss;
  /**
   * Source rectangle {x, y, width, height} in the map sheet for each chapter's piece, used when
   * that chapter is selected; indexed chapterIndex - 1.
   */
  private final int[][] spriteRects =
  {
      {0, 153, 89, 29}, {89, 90, 51, 24}, {141, 109, 43, 45}, {89, 76, 65, 14}, {89, 0, 110, 76}, {89, 153, 90, 29}, {0, 68, 89, 85}, {0, 0, 89, 68}
  };

  /**
   * Loads the HUD images at once so the draw methods can use them; menuTipImage is loaded here and
   * not in loadImages.
   */
  public ChapterSelectMenu(GameMain parent)
  {
    this.parent = parent;
    if (!GameMain.lowMemory)//若低内存则不加载
    {
      DrawUtil.loadImage("/effect/num_hit");
    }
    mapNameImage = DrawUtil.loadImage("/ui/mapname");
    menuTipImage = DrawUtil.loadImage("/ui/menu_tip");
    uiImage = DrawUtil.loadImage("/ui/ui");
    avatarImage = DrawUtil.loadImage("/role/touxiang");
    numberImage = DrawUtil.loadImage("/ui/wite_number");
  }


  /** 绘制上方 */
  public final void drawHeader()
  {
    // Nothing is drawn during a screen transition, while paused, or on screen 33.
    if(parent.screenState.inTransition || parent.paused  || parent.screenId==33)
    {
      return;
    }
    // Running width of the bar so far, starting with the 68-pixel base piece.
    int digitLen = 68;
    {
      DrawUtil.drawTile(
          uiImage, 0, 18, uiImage.getWidth(), 32,
          (byte) 0, 0, 240, 2);
      DrawUtil.drawTile(uiImage, 0, 0, 68, 18, (byte) 0, 43, 223, 2);
      int x = 10;
      // Adds one 12-pixel segment for every 2 units of tileCount above 10. For example, tileCount
      // 14 runs x = 10 and 12, which gives digitLen 92 and puts the end cap at x 135.
      while (x < parent.tileCount)
      {
        DrawUtil.drawTile(uiImage, 56, 0, 12, 18, (byte) 0, 43 + digitLen, 223, 2);
        digitLen += 12;
        x += 2;
      }
      DrawUtil.drawTile(
          uiImage, 68, 0, 45, 18, (byte) 0, 43 + digitLen, 223, 2);
      int y;
      int slotY;
      int slotIdx;
      // Draws slotCount >> 1 slots, 12 pixels apart from x 65. A slot equal to emptySlot shows an
      // empty tile. A slot at -1 waits. Any other value is an animation frame: it is drawn, then
      // advanced.
      for (y = 0; y < parent.slotCount >> 1; y++)
      {
        slotY = 65 + 12 * y;
        if (parent.slotAnim[y] != parent.emptySlot)
        {
          if (parent.slotAnim[y] != -1)
          {
            parent.digits.drawDigit(
                GameScreen.graphics, slotY + 4, 215, 1, parent.slotAnim[y]);
            parent.slotAnim[y]++;
            // When a slot's frame reaches 3, the next slot starts at 0 if it is waiting at -1, so
            // filled slots animate one after another; the length check stops at the last slot.
            if (parent.slotAnim[y] == 3)
            {
              slotIdx = y + 1;
              if (slotIdx != parent.slotAnim.length && parent.slotAnim[slotIdx] == -1)
              {
                parent.slotAnim[slotIdx] = 0;
              }
            }
          }
        }
        else
        {
          DrawUtil.drawTile(uiImage, 224, 7, 9, 7, (byte) 0, slotY, 218, 2);
        }
      }
      // With an odd slotCount, the leftover slot uses the 5-pixel tile instead of the 9-pixel one.
      if (parent.slotCount % 2 == 1)
      {
        slotY = 12 * y + 64;
        if (parent.slotAnim[y] != parent.emptySlot)
        {
          if (parent.slotAnim[y] != -1)
          {
            parent.digits.drawDigit(GameScreen.graphics, slotY + 4, 215, 1, parent.slotAnim[y]);
            parent.slotAnim[y]++;
            if (parent.slotAnim[y] == 3)
            {
              slotIdx = y + 1;
              if (slotIdx != parent.slotAnim.length && parent.slotAnim[slotIdx] == -1)
              {
                parent.slotAnim[slotIdx] = 0;
              }
            }
          }
        }
        else
        {
          DrawUtil.drawTile(
              uiImage, 234, 7, 5, 7, (byte) 0, slotY, 218, 2);
        }
      }
      // The gauge is shown only while itemCounts[2] is non-zero.
      if (parent.itemCounts[2] != 0)
      {
        DrawUtil.drawTile(
            uiImage, 116, 4, 88, 14,
            (byte) 0, 46, 238, 2);
        // Scales gauge against 96 over 69 pixels; for example, gauge 48 gives a width of 34.
        DrawUtil.drawTile(
            uiImage, 119, 0, 69 * parent.gauge / 96, 4,
            (byte) 0, 50, 233, 2);
        // Only the part of gauge above 96 fills the second bar, at 18 pixels per 4 units; for
        // example, gauge 100 gives 18. Anything below 96 is clamped to 0.
        if ((slotIdx = parent.gauge - 96) < 0)
        {
          slotIdx = 0;
        }
        DrawUtil.drawTile(
            uiImage, 206, 4, 18 * slotIdx / 4, 14,
            (byte) 0, 116, 238, 2);
      }
      GameMain.drawCount(numberImage, parent.coinCount, 275, 225, 1, 0);
      // The right half of menuTipImage goes at (0, 240) and the left half at (320, 240).
      DrawUtil.drawTile(
          menuTipImage, menuTipImage.getWidth() >> 1, 0,
          menuTipImage.getWidth() >> 1, menuTipImage.getHeight(), (byte) 0,
          0, 240, 2);
      DrawUtil.drawTile(
          menuTipImage, 0, 0, menuTipImage.getWidth() >> 1, menuTipImage.getHeight(),
          (byte) 0, 320, 240, 3);
    }
  }

  /** 绘制地图名 */
  public final void drawMapName()
  {
    // Drawn only off screen 33, with no fade in progress and a map alias set.
    if (parent.screenId != 33)
    {
      if (GameMain.fadeLevel != 0)
      {
        return;
      }
      if (WorldMap.mapAlias != null)
      {
        // w is the stretchable width: the image width minus its 20-pixel right cap.
        int w = mapNameImage.getWidth() - 20;

        // Left part, cut to mapWidth - 20 when the box is narrower than the image.
        DrawUtil.drawFrame(
            mapNameImage, 0, 0, mapWidth - 20 < w ? mapWidth - 20 : w,
            mapNameImage.getHeight(), 0, 2);

        // If the box is wider than the image, the gap is filled from source x 20. For example,
        // image width 100 and mapWidth 150 give a first part of 80 and a fill of 50 drawn at x 80.
        if (
            (w = mapWidth - 20 - (mapNameImage.getWidth() - 20)) > 0)
        {
          DrawUtil.drawFrame(
              mapNameImage, 20, 0, w, mapNameImage.getHeight(), mapNameImage.getWidth() - 20, 2);
        }
        // The image's last 20 pixels close the box at x mapWidth.
        DrawUtil.drawFrameMode(
            mapNameImage, mapNameImage.getWidth() - 20, 0, 20, mapNameImage.getHeight(),
            mapWidth, 2, 1);
        DrawUtil.resetClip();

        DrawUtil.setMode(0);
        // The label is centered on the box at half of mapWidth.
        DrawUtil.drawString(WorldMap.mapAlias, mapWidth >> 1, 4, 1 | 4);
      }
    }
  }

  /** 绘制底部 */
  public final void drawBottom()
  {
    if (avatarImage != null && !parent.hideAvatar)
    {
      // The avatar sits flush with the bottom of the 240-pixel screen.
      DrawUtil.drawImage(
          avatarImage, 0, 240 - avatarImage.getHeight());
    }
  }


  /** 画数字 */
  public final void drawNumber(int x, int y, int number, boolean adjust, int chardesc)
  {
    // adjust turns world coordinates into screen coordinates by subtracting the camera.
    if (adjust)
    {
      x -= WorldMap.cameraX;
      y -= WorldMap.cameraY;
    }
    int character;
    // The sheet holds digits 1 to 9, then 0. Number 1 maps to column 0 and 9 to column 8. Zero, or
    // anything below 1, maps to column 9, which is source x 171.
    if ((character = number - 1) < 0)
    {
      character = 9;
    }
    // Loaded on first use; loadImages(true) clears it again.
    if (enemyNumberImage == null)
    {
      enemyNumberImage = DrawUtil.loadImage("/enemy/number");
    }
    // Cells are 18x18 on a 19-pixel pitch, and chardesc picks the row.
    DrawUtil.drawTransformed(
        enemyNumberImage, character * 19, 19 * chardesc, 18, 18, (byte) 0, x, y);
  }


  /** 加载图片 */
  public final void loadImages(boolean recycle)
  {
    // With recycle set, the HUD image references are dropped and the method returns; menuTipImage
    // is kept.
    if (recycle)
    {
      uiImage = null;
      avatarImage = null;
      numberImage = null;
      mapNameImage = null;
      enemyNumberImage = null;
      return;
    }
    uiImage = DrawUtil.loadImage("/ui/ui");
    if (!GameMain.lowMemory)//若低内存则不加载
    {
      DrawUtil.loadImage("/effect/num_hit");
    }
    avatarImage = DrawUtil.loadImage("/role/touxiang");
    numberImage = DrawUtil.loadImage("/ui/wite_number");
    mapNameImage = DrawUtil.loadImage("/ui/mapname");
  }

  /** 加载章节 */
  public final void loadChapter()
  {
    // The map sheet, plus two variants derived from it: one tinted with 0xFFFFFF for the selection
    // outline, and one from GfxUtil.desaturate for locked chapters.
    this.worldBgImage = DrawUtil.loadImage("/ui/bigworld_1");
    this.outlineImage = GfxUtil.tint(this.worldBgImage, 16777215);
    this.lockedImage = GfxUtil.desaturate(this.worldBgImage);
    this.bgTopImage = DrawUtil.loadImage("/ui/bigworld_3");
    this.bgFrontImage = DrawUtil.loadImage("/ui/bigworld_2");
    // The second character of mapId is the chapter digit; for example, '3' minus 48 gives 3.
    chapterIndex = (byte) (parent.mapId.charAt(1) - 48);
    textWidth = Fonts.font.stringWidth(chapterTitles[chapterIndex - 1]);
    setCursorFor();
    clampView(chapterCenters[chapterIndex - 1][0], chapterCenters[chapterIndex - 1][1]);
    textScroll = 0;
    // The scroll position starts equal to the view, so no scroll is pending.
    viewCurX = viewX;
    viewCurY = viewY;
    // The tip sprite is loaded only when pendingBoss is set; render draws it at
    // markerPos[pendingBoss - 2].
    if (pendingBoss != 0)
    {
      parent.tip = GfxUtil.loadSprite("/enemy/movetip");
      parent.tip.setFrame(10, (byte) 0);
    }
  }

  /** 画面限制 */
  private static void clampView(int x, int y)
  {
    // Centers a 320x240 view on (x, y), then keeps it inside the 368x320 map. For example, chapter
    // 1's center (213, 153) gives 53, capped to 48, and 33.
    viewX = x - 160;
    viewY = y - 120;
    viewX = viewX < 0 ? 0 : viewX;
    viewX = viewX + 320 > 368 ? 48 : viewX;
    viewY = viewY < 0 ? 0 : viewY;
    viewY = viewY + 240 > 320 ? 80 : viewY;
  }

  public final void update()
  {
    // While scrolling, moveView runs instead of key handling.
    if (moving)
    {
      moveView();
      return;
    }
    int nextChapter = 0;//目标格坐标
    // Left and right change cursorRow and search along cursorCol; up and down change cursorCol and
    // search along cursorRow.
    if (GameMain.keyHeld(1 << 4))//左
    {
      if (cursorRow != 0)//若未到边界
      {
        // For example, from chapter 1 at (2, 2), findNextChapter(true, 2, 1, 1) finds chapter 4 at
        // (2, 1). If chapter 4 is locked, the cursor stays.
        if ((nextChapter = findNextChapter(true, cursorCol, cursorRow - 1, 1)) != -1)
        {
          cursorCol = (byte) nextChapter;
          --cursorRow;
          chapterIndex = chapterToNode(cursorCol, cursorRow);
          textWidth = Fonts.font.stringWidth(chapterTitles[chapterIndex - 1]);
          moving = true;
        }
      }
    }
    else if (GameMain.keyHeld(1 << 6))//右
    {
      if (cursorRow != 3)//若未到边界
      {
        if ((nextChapter = findNextChapter(true, cursorCol, cursorRow + 1, 1)) != -1)
        {
          cursorCol = (byte) nextChapter;
          ++cursorRow;
          chapterIndex = chapterToNode(cursorCol, cursorRow);
          textWidth = Fonts.font.stringWidth(chapterTitles[chapterIndex - 1]);
          moving = true;
        }
      }
    }
    else if (GameMain.keyHeld(1 << 2))//上
    {
      if (cursorCol != 0)//若未到边界
      {
        if ((nextChapter = findNextChapter(false, cursorCol - 1, cursorRow, 1)) != -1)
        {
          cursorRow = (byte) nextChapter;
          --cursorCol;
          chapterIndex = chapterToNode(cursorCol, cursorRow);
          textWidth = Fonts.font.stringWidth(chapterTitles[chapterIndex - 1]);
          moving = true;
        }
      }
    }
    else if (GameMain.keyHeld(1 << 8))//下
    {
      if (cursorCol != 3)//若未到边界
      {
        if ((nextChapter = findNextChapter(false, cursorCol + 1, cursorRow, 1)) != -1)
        {
          cursorRow = (byte) nextChapter;
          ++cursorCol;
          chapterIndex = chapterToNode(cursorCol, cursorRow);
          textWidth = Fonts.font.stringWidth(chapterTitles[chapterIndex - 1]);
          moving = true;
        }
      }
    }
    else if (GameMain.confirmPressed())//确定
    {
      // Map images are freed before the scene loads; chapter 3 gives the scene name 030101.orz.
      releaseBackground();
      StringBuffer buf = new StringBuffer();
      String sceneName = buf.append("0").append(String.valueOf(chapterIndex)).append("0101").append(".orz").toString();//章节场景名
      parent.sceneLoader.load(sceneName);
    }
  }

  /** 释放背景 */
  private void releaseBackground()
  {
    worldBgImage = null;
    outlineImage = null;
    lockedImage = null;
    bgTopImage = null;
    bgFrontImage = null;
    // Cleared so that a later loadChapter loads the tip only if pendingBoss is set again.
    pendingBoss = 0;
  }

  /** 移动画面 */
  private void moveView()
  {
    // The target on each axis is max(0, center - 160) or max(0, center - 120). The step grows by
    // one each frame and is clamped at the target. For example, from 0 toward chapter 1 (targets
    // 53 and 33), X arrives on frame 10 (55 clamped to 53) and Y on frame 8 (36 clamped to 33).
    if (viewCurX < clampX(chapterCenters[chapterIndex - 1][0]))
    {
      viewCurX += moveSpeed;
      viewCurX = viewCurX > clampX(chapterCenters[chapterIndex - 1][0]) ? clampX(
          chapterCenters[chapterIndex - 1][0]) : viewCurX;
    }
    else if (viewCurX > clampX(chapterCenters[chapterIndex - 1][0]))
    {
      viewCurX -= moveSpeed;
      viewCurX = viewCurX < clampX(chapterCenters[chapterIndex - 1][0]) ? clampX(
          chapterCenters[chapterIndex - 1][0]) : viewCurX;
    }
    if (viewCurY < clampY(chapterCenters[chapterIndex - 1][1]))
    {
      viewCurY += moveSpeed;
      viewCurY = viewCurY > clampY(chapterCenters[chapterIndex - 1][1]) ? clampY(
          chapterCenters[chapterIndex - 1][1]) : viewCurY;
    }
    else if (viewCurY > clampY(chapterCenters[chapterIndex - 1][1]))
    {
      viewCurY -= moveSpeed;
      viewCurY = viewCurY < clampY(chapterCenters[chapterIndex - 1][1]) ? clampY(
          chapterCenters[chapterIndex - 1][1]) : viewCurY;
    }
    ++moveSpeed;
    // Scrolling ends only when both axes reach the target, and the speed resets for the next
    // scroll.
    if (viewCurX == clampX(chapterCenters[chapterIndex - 1][0]) && viewCurY == clampY(
        chapterCenters[chapterIndex - 1][1]))
    {
      moving = false;
      moveSpeed = 1;
    }
    // The visible view is re-derived from the running position every frame and capped by
    // clampView.
    clampView(viewCurX + 160, viewCurY + 120);
  }

  /** 画面限制 */
  private static int clampX(int x)
  {
    // Only the lower bound is applied here; clampView adds the upper one.
    if (x - 160 < 0)
    {
      return 0;
    } else
    {
      return x - 160;
    }
  }

  /** 画面限制 */
  private static int clampY(int y)
  {
    if (y - 120 < 0)
    {
      return 0;
    } else
    {
      return y - 120;
    }
  }

  /** 查找下一个章节 */
  private byte findNextChapter(boolean lockY, int x, int y, int offset)
  {
    // Checked first at every step, so the first chapter cell met decides: if it is locked, the
    // result is -1 and the cursor stays.
    if (chapterGrid[x][y] != 0 && !this.isUnlocked(chapterToNode(x, y)))//判断地图是否解锁
    {
      return -1;
    }
    // lockY scans x with y fixed; otherwise it scans y with x fixed. The scan runs forward up to
    // index 3, then turns back toward lower indexes.
    if (lockY)
    {
      if (x == 3 && offset == 1)
      {
        // For example, pressing left from chapter 3 at (3, 2): cell (3, 1) is empty, so the scan
        // turns back and returns x 2, which is chapter 4.
        return this.findNextChapter(lockY, x, y, -1);
      }
      if (chapterGrid[x][y] != 0)
      {
        return (byte) x;
      }
      return this.findNextChapter(lockY, x + offset, y, offset);
    } else
    {
      if (y == 3 && offset == 1)
      {
        return this.findNextChapter(lockY, x, y, -1);
      }
      if (chapterGrid[x][y] != 0)
      {
        return (byte) y;
      }
      return this.findNextChapter(lockY, x, y + offset, offset);
    }
  }

  /** 格子坐标转章节编号 */
  private static byte chapterToNode(int x, int y)
  {
    // Reverse of setCursorFor. Callers pass only non-zero chapterGrid cells, since every value of
    // x maps to some number here.
    int i = -1;

    switch (x)
    {
      case 0:
        i = 8;
        break;
      case 1:
        if (y == 1)
        {
          i = 6;
        } else
        {
          i = 7;
        }
        break;
      case 2:
        switch (y)
        {
          case 0:
            i = 5;
            break;
          case 1:
            i = 4;
            break;
          case 3:
            i = 2;
            break;
          case 2:
            i = 1;
            break;
        }
        break;
      case 3:
        i = 3;
        break;
    }
    return (byte) i;
  }

  /** 设置光标 */
  private void setCursorFor()
  {
    // Maps chapterIndex back to its chapterGrid cell; any other value leaves the cursor unchanged.
    switch (chapterIndex)
    {
      case 1:
        cursorCol = 2;
        cursorRow = 2;
        return;
      case 2:
        cursorCol = 2;
        cursorRow = 3;
        return;
      case 3:
        cursorCol = 3;
        cursorRow = 2;
        return;
      case 4:
        cursorCol = 2;
        cursorRow = 1;
        return;
      case 5:
        cursorCol = 2;
        cursorRow = 0;
        return;
      case 6:
        cursorCol = 1;
        cursorRow = 1;
        return;
      case 7:
        cursorCol = 1;
        cursorRow = 2;
        return;
      case 8:
        cursorCol = 0;
        cursorRow = 2;
    }
  }

  /** 绘制章节地图 */
  public final void render()
  {
    // Drawing from here runs in map coordinates until the translate back.
    DrawUtil.translate(-viewX, -viewY);
    int topHeight = bgTopImage.getHeight();
    DrawUtil.drawImage(bgTopImage, 0, 0);
    DrawUtil.drawImage(bgFrontImage, 0, 178);
    // Below the top image, the rest of the 368x320 map is filled with a dark color.
    GfxUtil.fillRect(0, topHeight, 368, 320 - topHeight, 0x101010);
    // Each unselected chapter piece is drawn at its node, from the full or locked sheet via
    // getBackground; the selected piece is skipped here and drawn later. Chapter 2 has two extra
    // pieces at fixed spots.
    if (chapterIndex != 2)
    {
      DrawUtil.drawFrameMode(getBackground(2), 89, 114, 18, 13, 360, 182, 1);
      DrawUtil.drawFrame(
          getBackground(2), 89, 90, 51, 24, nodePos[1][0], nodePos[1][1]);
      DrawUtil.drawFrameMode(getBackground(2), 90, 127, 42, 21, 346, 172, 1);
    }
    if (chapterIndex != 4)
    {
      DrawUtil.drawFrame(getBackground(4), 89, 76, 65, 14, nodePos[3][0], nodePos[3][1]);
    }
    if (chapterIndex != 1)
    {
      DrawUtil.drawFrame(
          getBackground(1), 0, worldBgImage.getHeight() - 29, 89, 29, nodePos[0][0], nodePos[0][1]);
    }
    if (chapterIndex != 7)
    {
      DrawUtil.drawFrame(
          getBackground(7), 0, worldBgImage.getHeight() - 29 - 85, 89, 85, nodePos[6][0], nodePos[6][1]);
    }
    if (chapterIndex != 8)
    {
      DrawUtil.drawFrame(
          getBackground(8), 0, 0, 89, worldBgImage.getHeight() - 29 - 85, nodePos[7][0], nodePos[7][1]);
    }
    if (chapterIndex != 3)
    {
      DrawUtil.drawFrame(
          getBackground(3), 141, 109, 43, 45, nodePos[2][0], nodePos[2][1]);
    }
    if (chapterIndex != 5)
    {
      DrawUtil.drawFrame(
          getBackground(5), 89, 0, 110, 76, nodePos[4][0], nodePos[4][1]);
    }
    if (chapterIndex != 6)
    {
      DrawUtil.drawFrame(
          getBackground(6), 89, 153, 90, 29, nodePos[5][0], nodePos[5][1]);
    }
    // Seven frames in eight, the outline image is stamped at 29 offsets around the selected piece
    // (dx -2..3, dy -2..2, minus the center), giving a blinking halo.
    if (GameScreen.frameCount % 8L < 7L)
    {
      for (int dx = -2; dx <= 3; ++dx)
      {
        for (int dy = -2; dy <= 2; ++dy)
        {
          if (dx != 0 || dy != 0)
          {
            if (chapterIndex == 2)
            {
              DrawUtil.drawFrameMode(
                  getBackground(-chapterIndex), 89, 114, 18, 13, 360 + dx, 182 + dy, 1);
            }
            DrawUtil.drawFrame(
                getBackground(-chapterIndex), spriteRects[chapterIndex - 1][0],
                spriteRects[chapterIndex - 1][1], spriteRects[chapterIndex - 1][2],
                spriteRects[chapterIndex - 1][3], nodePos[chapterIndex - 1][0] + dx,
                nodePos[chapterIndex - 1][1] + dy);
            if (chapterIndex == 2)
            {
              DrawUtil.drawFrameMode(
                  getBackground(-chapterIndex), 90, 127, 42, 21, 346 + dx, 172 + dy, 1);
            }
          }
        }
      }
    }
    // The selected piece is drawn on top of its halo at its node position.
    if (chapterIndex == 2)
    {
      DrawUtil.drawFrameMode(getBackground(2), 89, 114, 18, 13, 360, 182, 1);
    }
    DrawUtil.drawFrame(
        getBackground(1), spriteRects[chapterIndex - 1][0],
        spriteRects[chapterIndex - 1][1], spriteRects[chapterIndex - 1][2],
        spriteRects[chapterIndex - 1][3], nodePos[chapterIndex - 1][0],
        nodePos[chapterIndex - 1][1]);
    if (chapterIndex == 2)
    {
      DrawUtil.drawFrameMode(getBackground(2), 90, 127, 42, 21, 346, 172, 1);
    }

    if (parent.tip != null)
    {
      // The tip is drawn and advanced once per render.
      parent.tip.draw(
          GameScreen.graphics, markerPos[pendingBoss - 2][0], markerPos[pendingBoss - 2][1]);
      parent.tip.update();
    }
    DrawUtil.translate(viewX, viewY);
    GfxUtil.resetFont();
    // Parses as (320 - textWidth) >> 1; a 100-pixel title gives x 110.
    int centerX = 320 - textWidth >> 1;
    // The caption bar is two font lines tall, at the bottom of the screen.
    int centerY = 240 - (Fonts.fontHeight << 1);
    GfxUtil.fillRect(
        0, 240 - (Fonts.fontHeight << 1), 320, Fonts.fontHeight << 1, 0x9b744a);
    DrawUtil.translate(centerX, centerY);
    GfxUtil.resetFont();
    GfxUtil.drawText(
        chapterNames[chapterIndex - 1], 8 + (textWidth >> 1), 4, false, 0xfd9567,
        0, 1 | 4);
    GfxUtil.drawText(
        chapterTitles[chapterIndex - 1], 8 + (textWidth >> 1), 4 + Fonts.fontHeight, false,
        0xfd9567, 0, 1 | 4);
    // Undoes the caption translate; the intro strip is drawn in screen coordinates.
    DrawUtil.translate(-centerX, -centerY);
    GfxUtil.fillAlpha(0, 0, 320, Fonts.lineHeight + 5, 0xFFFFFF, 150);
    GfxUtil.resetFont();
    DrawUtil.setMode(0);
    DrawUtil.drawString(introText, 30 - textScroll, 2, 0);
    // The intro text moves left 2 pixels per frame and restarts once it has scrolled past its own
    // width.
    if (textScroll > Fonts.font.stringWidth(introText))
    {
      textScroll = 0;
    } else
    {
      textScroll += 2;
    }
  }

  /** 设置背景 */
  private Image getBackground(int number)
  {
    // A negative number asks for the outline variant. The selected chapter and unlocked chapters
    // use the full sheet; the others use the locked variant.
    if (number < 0)
    {
      return outlineImage;
    } else
    {
      if (chapterIndex != number)
      {
        if (this.isUnlocked(number))
        {
          return worldBgImage;
        } else
        {
          return lockedImage;
        }
      } else
      {
        return worldBgImage;
      }
    }
  }

  /** 切出时清除按键 */
  public final void onHide()
  {
    // Clears the tracked key state when the screen is hidden.
    GameScreen.input.reset();
  }

  private boolean isUnlocked(int number)
  {
    // 1 << number - 1 means 1 << (number - 1): chapter 1 tests bit 0, and chapter 8 tests bit 7.
    if ((parent.unlockMask & 1 << number - 1) != 0)
    {
      return true;
    } else
    {
      return false;
    }
  }
}
