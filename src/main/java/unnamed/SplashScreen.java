/*
 * Draws a two-stage splash on a 320x240 screen. One image is centred on white until frame reaches
 * GfxUtil.logoEnd, then a second until GfxUtil.splashEnd, and each renderFrame call advances one
 * frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen {
   private int frame;
   public Image logoImage;
   public Image secondLogoImage;

   public SplashScreen(GameScreen screen) {
      loadImages();
   }

   private void loadImages() {
      this.frame = 0;
      this.logoImage = DrawUtil.loadImage("/logo");
      this.secondLogoImage = DrawUtil.loadImage("/hyxclogo");
   }

   public final void release() {
      this.logoImage = null;
      this.secondLogoImage = null;
   }

   /* Draws the current splash frame; returns true once the splash has finished */
   public final boolean renderFrame(Graphics g) {
      g.setClip(0, 0, 320, 240);
      g.setColor(0);
      g.fillRect(0, 0, 320, 240);
      if(this.frame < GfxUtil.logoEnd) {
         g.setColor(255, 255, 255);
         g.fillRect(0, 0, 320, 240);
         g.drawImage(this.logoImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
      } else if(this.frame < GfxUtil.splashEnd) {
         g.setColor(255, 255, 255);
         g.fillRect(0, 0, 320, 240);
         g.drawImage(this.secondLogoImage, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
      } else if(this.frame >= GfxUtil.splashEnd) {
         return true;
      }

      ++this.frame;
      return false;
   }
}
