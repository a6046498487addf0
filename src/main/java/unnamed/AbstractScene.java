/*
 * Runs a scene's startup sequence, an exit confirmation screen and a "more games" text box, using
 * the screen size from the GameConfig singleton. Startup begins in stage 110, which shows the game
 * logo and, after 10 frames, a sound prompt. onLoadingKey answers the prompt, turns sound on or
 * off and switches to stage 111. From then on drawLoading plays a logo animation and returns true
 * once it has finished. drawLoading is driven once per frame, and its timer, stage and stageStep
 * counters are shared with onLoadingKey.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 场景的基类：启动画面、退出对话框和更多游戏信息。
 */
public abstract class AbstractScene {
    
    /**
     * 文字框（更多游戏信息，以及子类的游戏规则、关于）。
     */
    protected PagedText messageBox = new PagedText();

    public GameConfig config = GameConfig.getInstance();

    /**
     * Screen size is copied once when the object is built, so later changes in config are not seen
     * here.
     */
    protected int screenWidth = config.getWidth();
    protected int screenHeight = config.getHeight();
    
     
    /**
     * 是否显示退出对话框。
     */
    private boolean exitConfirm = false;

    /**
     * 当前阶段的状态。
     */
    private byte stage = (byte) 110;
    
    /**
     * 阶段计数器。
     */
    private int stageStep = 0;
    
    /**
     * 计数器。
     */
    private int timer = 0;
    
    /**
     * 多次使用的图片。
     */
    private Image[] logoImages = new Image[3];
    
 
    /**
     * 判断是否是退出窗口。
     * 
     * @return 是否弹出退出对话框。
     */
    public final boolean isExitDialogShown() {
        return exitConfirm;
    }
    
    /**
     * 设置是否显示退出对话框。
     * 
     * @param exitConfirm 是否显示退出对话框。
     */
    public final void setExitDialogShown(boolean exitConfirm) {
        this.exitConfirm = exitConfirm;
    }
    
    /**
     * 绘制退出确认对话框。
     * 
     * @param g
     */
    public final void drawExitDialog(Graphics g) {
        // Returns without drawing while the flag is off, so the method can be called on every
        // frame.
        if (!exitConfirm)
            return;

        g.setFont(config.getFont());
        ImageUtil.clearScreen(g, 0x000000);
        g.setColor(0xffffff);
        // The text is centred horizontally, with its top edge at half the screen height.
        g.drawString("确定退出？", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
        // The two soft-key labels swap sides in demo mode; the sound prompt's yes/no images in
        // drawLoading swap the same way.
        if (config.isDemo()) {
            g.drawString("返回", 0, screenHeight - 8, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("确定", screenWidth, screenHeight - 8, Graphics.RIGHT | Graphics.BOTTOM);
        } else {
            g.drawString("确定", 0, screenHeight - 8, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("返回", screenWidth, screenHeight - 8, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }
    
    /**
     * 显示更多游戏信息，否则调用GameCanvas.stop()
     */
    public final void showMoreGames() {
        if (config.isMoreGamesEnabled()) {
            // Rebuilds the box if a subclass has set it to null.
            if (messageBox == null)
                messageBox = new PagedText();
            // The box starts at x=10, a third of the way down, with width screenWidth-20 and
            // height half the screen; for example, a 176x208 screen gives a box at (10,69) that is
            // 156 wide and 104 tall.
            messageBox.layout("更多精彩游戏\n尽在游戏频道\nwap.games.example", Font.getDefaultFont(), 10, (screenHeight / 3), screenWidth-20, (screenHeight / 2), 0);
            messageBox.setTextColor(0xffffff);
            messageBox.setCentered(2);
        } else{
        	// When the more-games page is disabled, the canvas is stopped instead of showing text.
        	GameCanvas.stop();
        }
    }
    
    /**
     * 调用内嵌式浏览器显示指定网页
     * <p>调用platformRequest()时抛出ConnectionNotFoundException则只打印异常</p>
     * <p>如果exit为true则notifyDestroyed()并停止GameCanvas</p>
     * @param url 要打开的网页地址
     * @param exit 是否关闭游戏
     */
    public final void openUrl(String url, boolean exit) {
        try {
            GameConfig.getInstance().getMidlet().platformRequest(url);
            // The exit runs only if platformRequest returned normally; on
            // ConnectionNotFoundException the trace is printed and the game keeps running.
            if (exit) {
                config.getMidlet().notifyDestroyed();
                GameCanvas.stop();
            }
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 在询问是否开启声音的画面中处理按键。
     * @param keyStates
     */
    public final void onLoadingKey(int keyStates) {
        // Keys are read only in stage 110, and only after drawLoading has counted timer up to 10,
        // which is when the prompt appears.
        if (stage == (byte) 110) {
            if (timer < 10) {
                return;
            } else if (ImageUtil.hasFlag(keyStates, 32768)) {
                // 开启声音
                GameConfig.getAudioPlayer().setEnabled(true);
                // Music starts only on screens wider than 129 pixels.
                if (screenWidth > 129)
                    GameConfig.getAudioPlayer().play("/bbx/sound1.mid",1);
                // Resetting both counters makes the following logo animation start at its first
                // step.
                stageStep = 0;
                timer = 0;
                stage = (byte) 111;
            } else if (ImageUtil.hasFlag(keyStates, 65536)) {
                // 关闭声音
                GameConfig.getAudioPlayer().setEnabled(false);
                stageStep = 0;
                timer = 0;
                stage = (byte) 111;
            }
        }
    }
    
    /**
     * 绘制开始界面。
     * 
     * @param g
     * @param firstPaint
     * @return 返回退出启动动画状态。
     */
    public final boolean drawLoading(Graphics g, boolean firstPaint) {
        int offsetX;

        
        // Stage 110 redraws the logo every frame and then holds on the prompt until onLoadingKey
        // changes the stage, so it always returns false.
        if (stage == (byte) 110) {
            boolean isSupport = true;

        	ImageUtil.clearScreen(g, 0x000000);
            // The logo is centred 20 pixels above the screen centre, (screenHeight-40)/2, which
            // leaves room for the prompt at the bottom.
            ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/gamelogo.png"), screenWidth >> 1, (screenHeight - 40) >> 1, Graphics.HCENTER | Graphics.VCENTER);
        	 
		if(timer < 10) {
			timer ++;
		} else if(isSupport == false) {
			timer = 0;
			stage = (byte) 111;
		} else {
			ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/soundask.png"), config.getHalfWidth(), screenHeight-30, Graphics.HCENTER | Graphics.BOTTOM);
			g.setColor(0xb9cdcc);
			// Three one-pixel lines in different colours form a divider just above the bottom
			// strip, at screenHeight-26 to -24.
			g.drawLine(0, screenHeight-26, screenWidth, screenHeight-26);
			g.setColor(0x0588c0);
			g.drawLine(0, screenHeight-25, screenWidth, screenHeight-25);
			g.setColor(0x11405f);
			g.drawLine(0, screenHeight-24, screenWidth, screenHeight-24);
			if(GameConfig.getInstance().isDemo()) {
				ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/no.png"), 0, screenHeight-2, Graphics.LEFT | Graphics.BOTTOM);
				ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/yes.png"), screenWidth, screenHeight-2, Graphics.RIGHT | Graphics.BOTTOM);
			} else {
				ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/yes.png"), 0, screenHeight-2, Graphics.LEFT | Graphics.BOTTOM);
				ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/no.png"), screenWidth, screenHeight-2, Graphics.RIGHT | Graphics.BOTTOM);
			}
		}
        } else if (screenWidth < 129) {
            //小屏幕：依次显示三张logo
            ImageUtil.clearScreen(g, 0x000000);
            // On small screens logo0, logo1 and logo2 are shown for 15 frames each; after 45
            // frames stageStep reaches 3 and the method returns true without drawing.
            timer++;
            if (timer == 15) {
                stageStep++;
                timer = 0;
            }
            if (stageStep >= 3) {
                // stageStep is clamped to 2 and timer reset so that another call would redraw the
                // last logo rather than load a missing file.
                stageStep = 2;
                timer = 0;
                // The image cache is cleared and gc run before control passes on, freeing the
                // startup images.
                ImageUtil.clearCache();
                System.gc();
                return true;
            } else {
                g.drawImage(ImageUtil.loadImage(new StringBuffer("/bbx/logo").append(stageStep).append(".png").toString()), screenWidth >> 1, (screenHeight - 40) >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else {
            //一般手机动画
        	ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bbx/bg.png"), 0,0, 0);
            // Step 0 shows logo2/logo0/logo1 for 10 frames, step 1 flickers for 25 frames, and
            // step 2 holds the final images.
            switch (stageStep) {
                case 0:
                    logoImages[0] = ImageUtil.loadImage("/bbx/logo2.png");
                    logoImages[1] = ImageUtil.loadImage("/bbx/logo0.png");
                    logoImages[2] = ImageUtil.loadImage("/bbx/logo1.png");
                    timer++;
                    if (timer == 10) {
                        stageStep++;
                        timer = 0;
                        // These logo50 images are drawn only on the transition frame, because case
                        // 1 replaces them on the next call.
                        logoImages[0] = ImageUtil.loadImage("/bbx/logo50.png");
                        logoImages[1] = ImageUtil.loadImage("/bbx/logo50.png");
                        logoImages[2] = ImageUtil.loadImage("/bbx/logo50.png");
                    }
                    break;
                case 1:
                    // timer%2+1 alternates between 1 and 2; for example timer=3 gives logo52 here,
                    // while the middle image, using timer+1, gives logo51. The left image settles
                    // on logo4 after frame 15, the middle one on logo2 after frame 20.
                    logoImages[0] = (timer > 15) ? ImageUtil.loadImage("/bbx/logo4.png") : ImageUtil.loadImage(new StringBuffer("/bbx/logo5").append(timer % 2 + 1).append(".png").toString() );
                    logoImages[1] = (timer > 20) ? ImageUtil.loadImage("/bbx/logo2.png") : ImageUtil.loadImage(new StringBuffer("/bbx/logo5").append((timer + 1) % 2 + 1).append(".png").toString() );
                    logoImages[2] = ImageUtil.loadImage(new StringBuffer("/bbx/logo5").append(timer % 2 + 1).append(".png").toString() );
                    timer++;
                    if (timer == 25) {
                        stageStep++;
                        timer = 0;
                    }
                    break;
                case 2:
                    logoImages[0] = ImageUtil.loadImage("/bbx/logo4.png");
                    logoImages[1] = ImageUtil.loadImage("/bbx/logo2.png");
                    logoImages[2] = ImageUtil.loadImage("/bbx/logo3.png");
                    break;
            }
            // Spacing is 71 for width 240 or at least 360, otherwise 51; for width 176 the three
            // images are centred at x=37, 88 and 139.
            offsetX = (screenWidth == 240 || screenWidth >= 360) ? 71 : 51;
            ImageUtil.drawImageOrRegion(g, logoImages[0], (screenWidth >> 1) - offsetX, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            ImageUtil.drawImageOrRegion(g, logoImages[1], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            ImageUtil.drawImageOrRegion(g, logoImages[2], (screenWidth >> 1) + offsetX, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            // timer was reset to 0 when step 1 ended, so the final frame is held for 10 frames
            // before the method finishes.
            if (stageStep == 2) {
                timer++;
                if (timer == 10) {
                    ImageUtil.clearCache();
                    // The array slots are cleared so that gc can reclaim the images along with the
                    // cache.
                    logoImages[0] = null;
                    logoImages[1] = null;
                    logoImages[2] = null;
                    System.gc();
                    return true;
                }
            }
        }
        // false means the startup is still running and the caller should keep drawing it.
        return false;
    }
}
