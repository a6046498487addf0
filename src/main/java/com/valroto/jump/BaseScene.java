/*
 * Base class for game scenes. Subclasses implement update, render, key handling and completion,
 * and inherit a bottom-banner message overlay with soft-key buttons. showMessage lays text into
 * the shared PagedText and sets stage to 4. paintStage then draws background, banner, text and
 * buttons while stage is not negative, and resetStage hides the overlay again. Screen size and
 * GameConfig are read when each scene is constructed.
 */
package com.valroto.jump;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameConfig;
import unnamed.ImageUtil;
import unnamed.AbstractScene;
import unnamed.PagedText;

public abstract class BaseScene extends AbstractScene {

   protected int SCREEN_WIDTH = GameConfig.getInstance().getWidth();

   protected int SCREEN_HEIGHT = GameConfig.getInstance().getHeight();

   protected GameConfig context = GameConfig.getInstance();

   public PagedText txtMgr = new PagedText();

   protected byte phase = 0;

   /**
    * Overlay mode: -1 makes paintStage draw nothing, 1 passes -1 for the left button so only one
    * side is drawn, and other values draw both.
    */
   private int stage = -1;

   public abstract void update();

   public abstract void render(Graphics g);

   public abstract boolean isFinished();

   public abstract void onKey(int pk);

   /**
    * Registers a 47x19 touch area in the bottom-left corner under action code 32768;
    * showRightButton mirrors it at the bottom-right with 65536.
    */
   protected final void showLeftButton(){
      BaseScene.registerTouchArea(32768, 0, this.SCREEN_HEIGHT-19, 47, 19);
   }
  
   protected final void showRightButton(){
      BaseScene.registerTouchArea(65536, this.SCREEN_WIDTH-47, this.SCREEN_HEIGHT-19, 47, 19);
   }
  
   private static void registerTouchArea(int action, int x, int y, int w, int h){
      GameMidlet.getEngine().registerTouchArea(action, x, y, w, h);
   }

   protected final void showMessage(String messageText, int messageTimer)
   {
      // Text width is the screen width minus 20, matching the x offset of 10 used in paintStage,
      // so 10 pixels stay free on each side. The text height is the banner height minus 30.
      txtMgr.layout(messageText, this.context.getFont(), 0, 0, this.SCREEN_WIDTH - 20, ImageUtil.loadImage("/banner.png").getHeight()-30, 0);
      txtMgr.setCentered( 2 );
      txtMgr.setTextColor( 0 );
      stage=4;
   }

   protected final void paintStage(Graphics g){
      if(stage<0) return;

      Backdrop.drawBackground(g);

      // The banner sits flush with the bottom edge, and the text is placed 20 pixels below its
      // top.
      int bannerY=SCREEN_HEIGHT-ImageUtil.loadImage("/banner.png").getHeight();
      ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/banner.png"), context.getHalfWidth(), bannerY, Graphics.HCENTER|Graphics.TOP);
      
      txtMgr.setTextColor( 0 );
      txtMgr.setPosition( 10, bannerY+20 );
      txtMgr.paint(g);
      if(stage == 1) {
         drawButtons( g, (byte)-1, (byte)1 );
      } else {
         drawButtons( g, (byte)3, (byte)4 );
      }
   }

   public final int getStage(){
      return stage;
   }

   public final void resetStage(){
      stage = -1;
      txtMgr.reset();
   }

   /**
    * bu.png holds nine equal-height rows of button labels, and b1 and b2 pick rows by index, with
    * -1 hiding that side. For a 180-pixel sheet sh is 20, so b2 = 4 reads its row from y 80.
    */
   public final void drawButtons(Graphics g, byte b1, byte b2){
      Image bun=ImageUtil.loadImage("/bu.png");
      int bunW=bun.getWidth();
      int bunH=bun.getHeight();
      int sh=bunH/9;

      // An XOR swap exchanges the two sides in demo mode: b1 = 3, b2 = 4 first makes b1 7, then b2
      // 3, then b1 4.
      if ( this.context.isDemo() ){
          b1 = ( byte )(b1^b2);
          b2 = ( byte )(b1^b2);
          b1 = ( byte )(b1^b2);
      }
      if (b1 != -1) {
         Image bny=ImageUtil.loadImage("/bn.png");
         ImageUtil.drawImageOrRegion(g,bny , 0, SCREEN_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
         ImageUtil.drawRegionAligned(g, bun, 0, b1*sh, bunW, sh, 0, 10, SCREEN_HEIGHT-3-sh, Graphics.TOP | Graphics.LEFT);
      }
      if (b2 != -1) {
         Image bnx=ImageUtil.loadImage("/bn.png");
         ImageUtil.drawImageOrRegion(g,bnx , SCREEN_WIDTH, SCREEN_HEIGHT, Graphics.RIGHT | Graphics.BOTTOM);
         ImageUtil.drawRegionAligned(g, bun, 0, b2*sh, bunW, sh, 0, SCREEN_WIDTH-10-bunW, SCREEN_HEIGHT-3-sh, Graphics.TOP | Graphics.LEFT);
      }
   }
}
