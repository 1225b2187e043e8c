/*
 * Provides the full-screen MIDP Canvas and the thread that drives the game loop. Each pass
 * requests a synchronous repaint. paint stores the Graphics in a static field, calls
 * game.initScreen and clears paintPending. Only after that does the loop update input and game
 * logic and set paintPending again. Frames are paced to Timing.frameDelay. Key events go to input,
 * and pointer presses go to static coordinates that the is...Button checks consume. When running
 * turns false, the loop ends and the MIDlet is destroyed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import midlet.AFantasyMidlet;

/**
 * 游戏屏幕
 */
public final class GameScreen extends Canvas implements Runnable
{
  public AFantasyMidlet midlet;
  public static KeyStateTracker input;
  private boolean needsInit;
  /**
   * True while a paint is awaited; logic runs only once paint has cleared it.
   */
  private boolean paintPending = true;
  public static boolean running;
  private long frameStart;
  private long frameTime;
  /**
   * Incremented once per loop pass; ChapterSelectMenu.render uses it for blinking.
   */
  public static long frameCount;
  public static Graphics graphics;
  private GameMain game;
  public static int pointerX = 0;
  public static int pointerY = 0;

  /** 构造函数 */
  public GameScreen(AFantasyMidlet midlet)
  {
    setFullScreenMode(true);
    this.midlet = midlet;

    running = true;
    needsInit = true;
    game = new GameMain(this, midlet);
    // Both the game and the input tracker exist before the thread starts, since run uses them
    // right away.
    input = new KeyStateTracker(this);
    (new Thread(this)).start();
  }

  public final void exit()
  {
    this.midlet.showDisplayable(this);
  }

  public final Display getDisplay()
  {
    return Display.getDisplay(this.midlet);
  }

  public final void paint(Graphics g)
  {
    if (needsInit)
    {
      graphics = g;
      graphics.setFont(Fonts.font);
      game.initScreen();
      paintPending = false;
    }
  }

  public final void run()
  {
    while (running)
    {
      Thread.yield();
      frameStart = System.currentTimeMillis();
      ++frameCount;
      if (paintPending)
      {
        // repaint followed by serviceRepaints waits until paint has run, so paintPending can clear
        // in the same pass.
        this.refresh();
      }
      if (!paintPending)//绘制完成后更新逻辑
      {
        input.update();
        game.updateGame();
        paintPending = true;
      }
      frameTime = System.currentTimeMillis() - frameStart;
      // Sleeps only for what remains of the frame; a slow frame goes on without sleeping.
      if (frameTime < Timing.frameDelay)
      {
        try
        {
          Thread.sleep(Timing.frameDelay - frameTime);
        } catch (Exception e)
        {
        }
      }
    }
    this.midlet.destroyApp(true);
    this.midlet.notifyDestroyed();
  }

  public final void keyPressed(int keyCode)
  {
    input.pressKey(keyCode);
  }

  public final void keyReleased(int keyCode)
  {
    input.releaseKey(keyCode);
  }

  public static boolean isPaused()
  {
    return false;
  }

  public static boolean isDisabled()
  {
    return false;
  }

  public static boolean isLeftButton()
  {
    // A hit is consumed by resetting the pointer to (0, 0). No region matches that point, since
    // every region needs y of at least 180, so a tap satisfies only the first matching check.
    if (pointerX >= 0 && pointerX <= 60 && pointerY >= 200 && pointerY <= 240)
    {

      pointerY = 0;
      pointerX = 0;
      return true;
    } else
    {
      return false;
    }
  }

  public static boolean isRightButton()
  {
    if (pointerX >= 260 && pointerX <= 320 && pointerY >= 200 && pointerY <= 240)
    {
      pointerY = 0;
      pointerX = 0;
      return true;
    } else
    {
      return false;
    }
  }

  public static boolean isRightLowButton()
  {
    if (pointerX >= 270 && pointerX <= 320 && pointerY >= 210 && pointerY <= 240)
    {
      pointerY = 0;
      pointerX = 0;

      return true;
    } else
    {
      return false;
    }
  }

  public static boolean isLeftLowButton()
  {
    if (pointerX >= 0 && pointerX <= 50 && pointerY >= 210 && pointerY <= 240)
    {
      pointerY = 0;
      pointerX = 0;
      return true;
    } else
    {
      return false;
    }
  }

  public static boolean isLeftMidButton()
  {

    if (pointerX >= 0 && pointerX <= 60 && pointerY >= 180 && pointerY <= 240)
    {
      pointerY = 0;
      pointerX = 0;

      return true;
    } else
    {
      return false;
    }
  }

  public static boolean isRightMidButton()
  {
    if (pointerX >= 260 && pointerX <= 320 && pointerY >= 180 && pointerY <= 240)
    {

      pointerY = 0;
      pointerX = 0;

      return true;
    } else
    {
      return false;
    }
  }

  public final void pointerPressed(int x, int y)
  {
    GameScreen.pointerX = x;
    GameScreen.pointerY = y;
  }

  public final void pointerReleased(int x, int y)
  {
    // A tap not consumed before release is dropped.
    pointerY = 0;
    pointerX = 0;
  }

  /** 切出游戏事件 */
  public final void hideNotify()
  {
    // No screen switch happens while exiting.
    if (GameMain.exiting)
    {
      return;
    }
    // Screens 29 and 42 are left as they are. Otherwise, the current screen is saved in
    // lastScreenId, screen 42 is shown, and the active menu clears its keys.
    if (running && game.screenId != 29 && game.screenId != 42)
    {
      game.lastScreenId = game.screenId;
      game.screenId = 42;
      if (GameMain.activeMenu != null)
      {
        GameMain.activeMenu.onHide();
      }
    }
  }


  private void refresh()
  {
    repaint();
    serviceRepaints();
  }


}
