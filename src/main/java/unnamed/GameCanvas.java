/*
 * Runs the game loop on a full-screen canvas. Key callbacks on the UI thread OR bits into pending
 * press and release masks, and each pass of run() copies them under the canvas lock into the
 * static pressedKeys and repeatedKeys masks, repaints, then lets the current BaseScene update and
 * handle keys. Painting goes to an off-screen image when the configuration enables it and the
 * canvas is double buffered, otherwise straight to the screen Graphics. Taps are matched against
 * registered rectangles that each carry a key mask for the scene. Pausing, which happens on hide,
 * replaces scene rendering with a resume hint and clears every key mask, and stop() ends the loop
 * and then the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.valroto.jump.BaseScene;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Keys newly pressed this frame, copied from keyPressBits at the start of each loop pass.
     */
    private static int pressedKeys = 0;

    /**
     * Keys held down: each pass adds the pressed bits and removes the released bits, and
     * keyRepeated ORs into it directly.
     */
    private static int repeatedKeys = 0;

    /**
     * Press bits gathered by keyPressed between frames; changed only under the canvas lock and
     * cleared when run() takes its snapshot.
     */
    private int keyPressBits = 0;

    /**
     * Release bits gathered by keyReleased between frames, cleared by the same snapshot.
     */
    private int keyReleaseBits = 0;

    /**
     * Scene that gets update, render and key calls; while it is null the loop only sleeps, and
     * paint draws just the black background unless paused.
     */
    private static BaseScene currentState;

    /**
     * Set by stop(); run() checks it once per pass, so the current pass always finishes first.
     */
    private static boolean stopped = false;

    private MIDlet midlet = null;

    /**
     * Off-screen image the size of the configured screen; stays null unless buffering is enabled
     * and the canvas is double buffered, and then paint draws straight to the screen Graphics.
     */
    private Image frameBuffer = null;

    private boolean paused = false;

    /**
     * While positive, paint lowers it by one at most once per second, timed against lastToastTime.
     */
    private static int toastCount = 0;

    private static int toastIndex = 0;

    private static long lastToastTime = 0;

    /**
     * The pause state that matters: it blocks scene update and key delivery and makes paint show
     * the resume hint.
     */
    private boolean pausedFlag = false;

    private Graphics bufferGraphics = null;

    private static boolean redrawNeeded;

    private static boolean touchNeeded;

    /**
     * Touch rectangles, one row per area laid out as [key mask, x, y, width, height]; null when no
     * areas exist.
     */
    private int[][] touchRegions = null;

    /**
     * Row index of the region hit by the last pointer press, or -1 when none matched.
     */
    private int selectedTouch = -1;

    /**
     * Maps a device key code to one bit of the key mask. Numeric keys share a bit with one extra
     * code each, e.g. KEY_NUM2 and 116 both give 0x0004. Unknown codes give 0 and so never reach
     * the scene.
     */
    private static int keyToBit(int keycode) {
        switch (keycode) {
            case KEY_NUM0:
            case 109:
                return 0x0001; // 0

            case KEY_NUM1:
                return 0x0002; // 1

            case KEY_NUM2:
            case 116:
                return 0x0004; // UP

            case KEY_NUM3:
                return 0x0008; // 3

            case KEY_NUM4:
            case 102:
                return 0x0010; // LEFT

            case KEY_NUM5:
            case 103:
                return 0x0020; // FIRE

            case KEY_NUM6:
            case 104:
                return 0x0040; // RIGHT

            case KEY_NUM7:
                return 0x0080; // 7

            case KEY_NUM8:
            case 98:
                return 0x0100; // DOWN

            case KEY_NUM9:
                return 0x0200; // 9

            case KEY_POUND:
            case 106:
                return 0x80000; // #

            case KEY_STAR:
            case 117:
                return 0x40000; // *
        }
        // The configured keys are checked only after the switch, so a configured code equal to a
        // case value above gets that case's bit.
        if (keycode == ConfigSlots.KEY_UP) {
            return 0x0400;
        } else if (keycode == ConfigSlots.KEY_DOWN) {
            return 0x0800;
        } else if (keycode == ConfigSlots.KEY_LEFT) {
            return 0x1000;
        } else if (keycode == ConfigSlots.KEY_RIGHT) {
            return 0x2000;
        } else if (keycode == ConfigSlots.KEY_FIRE) {
            return 0x4000;
        } else if (keycode == ConfigSlots.KEY_SOFT_LEFT) {
            return 0x8000;
        } else if (keycode == ConfigSlots.KEY_SOFT_RIGHT) {
            return 0x10000;
        } else if (keycode == ConfigSlots.KEY_SPARE_1) {
            return 0x100000;
        } else if (keycode == ConfigSlots.KEY_SPARE_2) {
            return 0x200000;
        }
        return 0;
    }

    /**
     * Touch starts with five all-zero rows: each covers only the point (0,0) and carries key mask
     * 0, and registered areas are appended after them.
     */
    public GameCanvas(MIDlet m) {
        midlet = m;
        setFullScreenMode(true);
        if (this.hasPointerEvents()) {
            this.touchRegions = new int[5][5]; // 初始触摸区域
        }
        // The buffer is created only when both the configuration flag and isDoubleBuffered() are
        // true.
        if (GameConfig.getInstance().isFrameBufferEnabled()) {
            if (isDoubleBuffered()) {
                // 双缓冲
                frameBuffer = Image.createImage(
                        GameConfig.getInstance().getWidth(),
                        GameConfig.getInstance().getHeight());
                bufferGraphics = frameBuffer.getGraphics();
            }
        }
    }

    /**
     * Each pass takes a snapshot of the input masks, repaints and waits for the paint, updates the
     * scene, then either delivers new presses or lets any held key resume from pause. It then
     * sleeps for whatever remains of the configured frame delay.
     */
    public final void run() {
        try {
            long enter;
            long remain;
            while (!stopped) {
                enter = System.currentTimeMillis();
                int key = 0;
                redrawNeeded = false;
                touchNeeded = false;
                // Uses the same lock as the key callbacks so no bit is lost mid-copy; e.g. a press
                // and a release of 0x0004 in one frame leave pressedKeys at 0x0004 while
                // repeatedKeys drops it.
                synchronized (this) {
                    pressedKeys = keyPressBits;
                    repeatedKeys |= keyPressBits;
                    repeatedKeys &= ~keyReleaseBits;
                    keyPressBits = 0;
                    keyReleaseBits = 0;
                }
                // Main State Machine goes here

                if (currentState != null) {
                    // serviceRepaints blocks until paint has run, so the frame shown reflects the
                    // state before this pass's update.
                    repaint();
                    serviceRepaints();
                    if (!pausedFlag && currentState != null) {
                        currentState.update();
                    }
                    if (pausedFlag) {
                        // Any held or repeated key resumes; setPaused(false) then clears every
                        // mask, so that key is not also delivered as a press.
                        if (repeatedKeys != 0) {
                            setPaused(false);
                        }
                    } else {
                        if (pressedKeys != 0) {
                            currentState.onKey(pressedKeys);
                        }
                    }
                }
                // Read outside the lock: if a key arrived during this pass, the sleep is skipped
                // and the next pass starts at once.
                if (keyPressBits == 0 && keyReleaseBits == 0) {
                    key = 0;
                } else {
                    key = 1;
                }
                if (key == 0) {
                    // When a positive memory limit is configured and the used heap (total minus
                    // free) exceeds it, a collection is requested before sleeping.
                    if (GameConfig.getInstance().getMemoryLimit() > 0
                            && ((Runtime.getRuntime().totalMemory() - Runtime
                                    .getRuntime().freeMemory()) > GameConfig
                                    .getInstance().getMemoryLimit())) {
                        System.gc();
                    }
                    // Sleeps for the rest of the frame budget, e.g. a 50 ms delay with 35 ms spent
                    // sleeps 15 ms; an overrun still sleeps 1 ms.
                    remain = GameConfig.getInstance().getFrameDelay()
                            - (System.currentTimeMillis() - enter);
                    if (remain > 0) {
                        Thread.sleep(remain);
                    } else {
                        Thread.sleep(1);
                    }
                }
            }
            // Reached only after stop(): it waits a second, stops the audio, then asks the
            // platform to destroy the MIDlet.
            Thread.sleep(1000);
            GameConfig.getAudioPlayer().stop();
            midlet.notifyDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with the snapshot in run(); an unmapped key ORs in 0 and changes nothing.
     */
    protected final synchronized void keyPressed(int keycode) {
        int key = keyToBit(keycode);
        keyPressBits |= key;
    }

    /**
     * Repeats go straight into the held mask, not the per-frame press mask, so they do not by
     * themselves trigger onKey.
     */
    protected final synchronized void keyRepeated(int keycode) {
        int key = keyToBit(keycode);
        repeatedKeys |= key;
    }

    /**
     * The release takes effect at the next snapshot, after that frame's press bits have been
     * added.
     */
    protected final synchronized void keyReleased(int keycode) {
        int key = keyToBit(keycode);
        keyReleaseBits |= key;
    }

    /**
     * Clears to black, sets the configured font, then draws either the pause hint or the scene;
     * with a buffer, the finished image is copied to the screen at its top-left corner.
     */
    public final void paint(Graphics g) {
        if (frameBuffer != null) {
            bufferGraphics.setColor(0);
            bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
            bufferGraphics.setFont(GameConfig.getInstance().getFont());
            if (pausedFlag) {
                drawPauseHint(bufferGraphics);
            } else if (currentState != null) {
                currentState.render(bufferGraphics);
            }
            // Counts down by one per elapsed second, so a count of 3 reaches 0 over about three
            // seconds of painting.
            if (toastCount > 0) {
                if (System.currentTimeMillis() - lastToastTime > 1000L) {
                    toastCount--;
                    lastToastTime = System.currentTimeMillis();
                }
                ImageUtil.randomInt(0, 1);
                g.drawImage(frameBuffer, 0, 0, 0);
            } else {
                g.drawImage(frameBuffer, 0, 0, 0);
            }
        } else {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setFont(GameConfig.getInstance().getFont());
            if (pausedFlag) {
                drawPauseHint(g);
            } else if (currentState != null) {
                currentState.render(g);
            }
            if (toastCount > 0) {
                if (System.currentTimeMillis() - lastToastTime > 1000L) {
                    toastCount--;
                    lastToastTime = System.currentTimeMillis();
                }
                ImageUtil.randomInt(0, 1);
                g.translate(0, 0);
            } else {
                g.translate(0, 0);
            }
        }
    }

    /**
     * Fills the configured screen area with black and centers a red prompt horizontally, its top
     * at mid-height; the wording depends on whether touch is usable.
     */
    private void drawPauseHint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameConfig.getInstance().getWidth(),
                GameConfig.getInstance().getHeight());
        g.setColor(0XFF0000);
        g.setFont(GameConfig.getInstance().getFont());
        if (this.hasPointerEvents()) {
            g.drawString("点击继续", GameConfig.getInstance().getWidth() >> 1,
                    GameConfig.getInstance().getHeight() >> 1,
                    Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawString("任意键继续", GameConfig.getInstance().getWidth() >> 1,
                    GameConfig.getInstance().getHeight() >> 1,
                    Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Static, so any scene can switch the active scene, and the next frame uses it.
     */
    public static void setState(BaseScene state) {
        GameCanvas.currentState = state;
    }

    /**
     * A release only resumes from pause; otherwise it has no effect.
     */
    protected final void pointerReleased(int x, int y) {
        if (pausedFlag) {
            setPaused(false);
            return;
        }
        this.hasPointerEvents();
    }

    /**
     * Only sets the flag; run() finishes its current pass before shutting down.
     */
    public static void stop() {
        stopped = true;
    }

    /**
     * While paused, a tap only resumes. Otherwise regions are searched from last to first so that
     * the most recently registered overlapping area wins. The hit region's key mask goes to onKey
     * when the scene reports isFinished(); otherwise pressedKeys is cleared.
     */
    protected final void pointerPressed(int x, int y) {
        if (pausedFlag) {
            setPaused(false);
            return;
        }
        if (this.hasPointerEvents()) {
            if (touchRegions != null) {
                int key = 0;
                // A local reference keeps this scan on one array even if registerTouchArea or
                // clearTouchRegions replaces the field meanwhile.
                int[][] tmpTouchRegions = touchRegions;
                selectedTouch = -1;
                if (tmpTouchRegions != null) {
                    // 从后往前查找被点中的区域
                    for (int i = tmpTouchRegions.length - 1; i >= 0; i--) {
                        // Edges are inclusive: an area at x 10 with width 20 accepts x from 10
                        // through 30.
                        if ((x >= tmpTouchRegions[i][1])
                                && (y >= tmpTouchRegions[i][2])
                                && (x <= tmpTouchRegions[i][1]
                                        + tmpTouchRegions[i][3])
                                && (y <= tmpTouchRegions[i][2]
                                        + tmpTouchRegions[i][4])) {
                            selectedTouch = i;
                            key = tmpTouchRegions[selectedTouch][0];
                            break;
                        }
                    }
                }
                if (selectedTouch == -1) {
                    return;
                }
                if (currentState.isFinished()) {
                    currentState.onKey(key);
                } else {
                    pressedKeys = 0;
                }
            }
        }
    }

    protected final void showNotify() {
        super.showNotify();
    }

    /**
     * Pausing on hide stops the background loop, and returning then needs a key or a tap.
     */
    protected final void hideNotify() {
        super.hideNotify();
        setPaused(true); // 只剩点击继续了
    }

    /**
     * Pointer events count only when the configuration allows them and the
     * canvas itself supports them.
     * 
     * @return true if both the configuration and the canvas allow pointer
     *         events, false otherwise
     */
    public final boolean hasPointerEvents() {
        // The configuration flag is checked first, so the platform is not asked when touch is
        // turned off.
        if (GameConfig.getInstance().isPointerEnabled()) {
            if (super.hasPointerEvents()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a real change toggles audio, and only while a scene is set: pausing stops the endless
     * loop, and resuming plays /bg.mid with argument -1.
     */
    public final void setPaused(boolean pause) {
        if (this.pausedFlag != pause) {
            pausedFlag = pause;
            if (currentState != null) {
                if (pause) {
                    GameConfig.getAudioPlayer().stopEndlessLoop();
                } else {
                    GameConfig.getAudioPlayer()
                            .play("/bg.mid", -1);
                }
            }
        }
        // Every key mask is cleared even when the state did not change, so keys held across a
        // pause toggle are dropped.
        keyReleaseBits = pressedKeys = repeatedKeys = keyPressBits = 0;
    }

    /**
     * Appends a region by copying into an array one row longer and returns its row index; e.g.
     * after the constructor's five rows, the first registered area gets index 5. The field is null
     * while the copy is built, so a tap arriving then is ignored.
     */
    public final int registerTouchArea(int keyCode, int x, int y, int width,
            int height) {
        int[][] newTouchRegions = touchRegions;
        touchRegions = null;
        if (newTouchRegions == null) {
            newTouchRegions = new int[1][5];
        } else {
            int[][] temp = new int[newTouchRegions.length + 1][5];
            System.arraycopy(newTouchRegions, 0, temp, 0,
                    newTouchRegions.length);
            newTouchRegions = temp;
        }
        final int last = newTouchRegions.length - 1;
        newTouchRegions[last][0] = keyCode;
        newTouchRegions[last][1] = x;
        newTouchRegions[last][2] = y;
        newTouchRegions[last][3] = width;
        newTouchRegions[last][4] = height;
        touchRegions = newTouchRegions;
        return last;
    }

    /**
     * Drops every region, including the initial rows, so the next registration starts a one-row
     * table.
     */
    public final void clearTouchRegions() {
        touchRegions = null;
    }
}
