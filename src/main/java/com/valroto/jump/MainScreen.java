/*
 * Runs the game's screens and play session as one state machine keyed on the byte phase. render
 * draws, update advances the splash timer and the level, and onKey handles input for whichever
 * phase is current. setState is the common path for changing phase: it does the setup each phase
 * needs, then clears ImageUtil's cache and requests garbage collection. The flow runs from the
 * logo splash (41) to sound choice (7), then the cover (2), the menu (3), level select (16) and
 * play (14). The fields paused, pauseCursor and the inherited messageBox persist across phases, so
 * the rules and sound screens opened from the pause menu lead back into the running level.
 */
package com.valroto.jump;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.ImageUtil;
import unnamed.PagedText;
import unnamed.SmsScreen;

/**
 * 游戏主场景类
 * 继承自BaseScene，负责游戏各状态的调度和渲染
 */
public final class MainScreen extends BaseScene
{
    // 动画帧计数（开场故事图片序号）
    private int animFrame = 0;

    // 主菜单选项数组（对应menuf.png中的行）
    private int[] menuOptions = {0, 3, 4, 5, 6};
    // 主菜单当前选中项
    private int menuCursor;

    // 暂停菜单选项数组（对应pause.png中的行）
    private int[] pauseOptions = {0, 1, 2, 3};
    // 暂停菜单当前选中项
    private int pauseCursor;
    // 游戏是否处于暂停状态
    private boolean paused;

    // 游戏数据存储
    private ScoreStore stageData;
    // 当前关卡
    private GameLevel level;
    // 是否首次进入音效设置
    private boolean firstRun;
    // 关卡网格索引
    private int gridCursor;
    // 难度选择索引
    private int difficulty;
    // 闪屏计时器
    private int splashTimer;

    /**
     * 场景构造方法
     * 初始化游戏数据、关卡和默认状态
     */
    public MainScreen() {
        menuCursor = pauseCursor = 0;
        paused = false;
        level = new GameLevel();
        firstRun = true;
        gridCursor = difficulty = splashTimer = 0;
        stageData = ScoreStore.getInstance();
        // Entering the splash through setState rather than assigning phase also clears the image
        // cache before the first frame.
        setState((byte) 41);
    }

    /**
     * 每一帧渲染游戏画面
     * 根据当前状态选择相应的选项输出内容
     *
     * @param g 游戏画布图形上下文
     */
    public final void render(Graphics g) {
        switch (phase) {
            // 加载
            case 1: {
                // Once drawLoading reports true, the background MIDI starts with a loop argument
                // of -1 and the scene moves to the cover.
                if (drawLoading(g, true)) {
                    GameConfig.getAudioPlayer().play("/bg.mid", -1);
                    setState((byte) 2);
                }
                break;
            }
            // 闪屏
            case 41: {
                // 清屏
                g.setColor(0x000000);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // 显示logo
                g.setColor(0xFFFFFF);
                g.drawImage(ImageUtil.loadImage("/logo0.png"), (screenWidth >> 1), (screenHeight >> 1), Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            // 封面界面
            case 2: {
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/cover.png"), 0, 0, 0);
                // 提示文字闪烁
                if (ImageUtil.randomInt(0, 3) > 0) {
                    g.setFont(ImageUtil.smallFont);
                    g.setColor(0xffffff);
                    // The wording is chosen by whether the canvas reports pointer support, so
                    // touch devices are asked to tap and keypad devices to press a key.
                    String text = GameMidlet.getEngine().hasPointerEvents() ? "点击屏幕继续" : "按任意键继续";
                    g.drawString(text, screenWidth / 2, screenHeight - 10, Graphics.HCENTER | Graphics.BOTTOM);
                }
                break;
            }
            // 主界面
            case 3: {
                // 正在显示退出确认框时只绘制确认框
                if (isExitDialogShown()) {
                    // While the exit confirmation is up, only the dialog is drawn and the menu
                    // underneath is skipped.
                    drawExitDialog(g);
                    return;
                }
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/cover.png"), 0, 0, 0);
                // 绘制菜单项底图，放置在菜单底部
                int titleY = screenHeight - 60;
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/fontbg.png"), config.getHalfWidth(), titleY - 5, Graphics.HCENTER | Graphics.TOP);
                // 绘制当前菜单项
                drawMenuItem(g, menuOptions[menuCursor], config.getHalfWidth(), titleY);
                // 绘制菜单左右箭头提示用户选择
                int cursorX = screenWidth >> 1;
                int lineY = titleY - 3;
                Image arrows = ImageUtil.loadImage("/menujt.png");
                // One jitter value is applied with opposite signs to the two arrows, so they move
                // outward or inward together by up to one pixel each frame.
                int offsetX = ImageUtil.randomInt(-1, 1);
                // menujt.png holds both arrows side by side: the left half is drawn 65 px left of
                // centre and the right half 65 px right of centre.
                int halfWidth = arrows.getWidth() >> 1;
                int symbolHeight = arrows.getHeight();
                lineY += 3;
                ImageUtil.drawRegionAligned(g, arrows, 0, 0, halfWidth, symbolHeight, Sprite.TRANS_NONE, cursorX - 65 + offsetX, lineY, Graphics.HCENTER | Graphics.TOP);
                ImageUtil.drawRegionAligned(g, arrows, halfWidth, 0, halfWidth, symbolHeight, Sprite.TRANS_NONE, cursorX + 65 - offsetX, lineY, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            // 游戏规则
            case 4: {
                drawHeader(g);
                messageBox.paint(g);
                // The down and up scroll hints are drawn 10 px either side of centre, and each
                // appears only while the text can still scroll that way.
                if (messageBox.canScrollDown())
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/xx.png"), (screenWidth >> 1)
                            - 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                if (messageBox.canScrollUp())
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/ss.png"), (screenWidth >> 1)
                            + 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                drawButtons(g, (byte) -1, (byte) 1);
                break;
            }
            // 关于
            case 5: {
                drawHeader(g);
                messageBox.paint(g);
                if (messageBox.canScrollDown())
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/xx.png"), (screenWidth >> 1)
                            - 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                if (messageBox.canScrollUp())
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/ss.png"), (screenWidth >> 1)
                            + 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                drawButtons(g, (byte) -1, (byte) 1);
                break;
            }
            // 音效设置
            case 7: {
                drawHeader(g);
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/sound.png"), screenWidth >> 1, 100, Graphics.HCENTER | Graphics.TOP);
                drawButtons(g, (byte) 3, (byte) 4);
                break;
            }
            // 游戏界面
            case 14: {
                // The level or pause menu is drawn first; when getStage() is non-negative,
                // paintStage draws on top of it, and onKey then sends keys to that layer instead
                // of the game.
                drawMenuOverlay(g);
                if (getStage() >= 0)
                    paintStage(g);
                break;
            }
            // 选关界面
            case 16: {
                drawLevelSelect(g);
                break;
            }
            // 游戏结束
            case 21: {
                drawMenuOverlay(g);
                Backdrop.drawBackground(g);
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/over.png"), screenWidth >> 1, 100, Graphics.HCENTER | Graphics.BOTTOM);
                g.setColor(0xff0000);
                g.setFont(ImageUtil.smallFont);
                drawButtons(g, (byte) 6, (byte) 1);
                break;
            }
            // 开场故事动画
            case 38: {
                g.setColor(0x000000);
                g.fillRect(0, 0, screenHeight, screenHeight);
                Image screenImg0;
                // setState(38) leaves animFrame at -1, so the first frame always lays out page 0;
                // after that, a page advances only once messageBox reports its animation finished.
                if (animFrame == -1 || messageBox.isFinished()) {
                    ++animFrame;
                    // 所有故事播放完毕后进入封面
                    if (animFrame >= Backdrop.storyTexts.length) {
                        // Past the last story text, animFrame is held at the last index so that
                        // the image load below still names an existing dh file; for example, with
                        // three texts it stays at 2 while the scene switches to the cover.
                        animFrame = Backdrop.storyTexts.length - 1;
                        setState((byte) 2);
                    } else {
                        screenImg0 = ImageUtil.loadImage("/dh" + animFrame + ".png");
                        // 布局文字排版
                        messageBox.layout(Backdrop.storyTexts[animFrame], config.getFont(), 15,
                                20 + screenImg0.getHeight() + 15, screenWidth - 30,
                                screenHeight - screenImg0.getHeight() - 25 - 20, 0);
                        messageBox.startAnimation((byte) 1);
                        messageBox.setTextColor(0xFFFFFF);
                    }
                }
                screenImg0 = ImageUtil.loadImage("/dh" + animFrame + ".png");
                ImageUtil.clearScreen(g, 0);
                ImageUtil.drawImageOrRegion(g, screenImg0, config.getHalfWidth(), 20, Graphics.HCENTER | Graphics.TOP);
                messageBox.paint(g);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 绘制关卡选择界面
     * 显示3x3的关卡网格和难度选择
     */
    private void drawLevelSelect(Graphics g) {
        // 绘制背景图片
        ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/gatebj.png"), 0, 0, 0);
        // 绘制关卡选择网格
        int x = 11, y = 45;
        // The grid is 3 by 3, with cells 80 px apart horizontally and 78 px vertically from an
        // origin of (11, 45); cell i*3+j is level i*3+j+1.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/gk0.png"), x, y, 0);
                // Entry 0 of the score array for the current difficulty is the unlocked level
                // count, and entries 1 to 9 are the star counts per level; with entry 0 equal to
                // 2, only cells 0 and 1 show a number and stars, and the others show gk2.png.
                if (i * 3 + j < stageData.getScores(difficulty)[0]) {
                    ImageUtil.drawNumber(g, ImageUtil.loadImage("/n0.png"), false,
                            i * 3 + j + 1, x + 28, y + 47, Graphics.HCENTER | Graphics.BOTTOM);
                    // 绘制关卡星级
                    for (int k = 0; k < stageData.getScores(difficulty)[i * 3 + j + 1]; k++)
                        ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/star.png"), x + 7 + 15 * k, y + 61, 0);
                } else
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/gk2.png"), 11 + j * 80, 45 + i * 78, 0);
                x += 80;
            }
            x = 11;
            y += 78;
        }
        // 绘制选关框
        ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/gk1.png"), 11 + 80 * (gridCursor % 3), 45 + 78 * (gridCursor / 3), 0);
        // 绘制难度选择
        ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/gak.png"), config.getHalfWidth() - 3, 10, Graphics.TOP | Graphics.RIGHT);
        Image btn = ImageUtil.loadImage("/gaknd.png");
        // gaknd.png has three equal rows, and the row matching difficulty (0 to 2) is cut out.
        ImageUtil.drawRegionAligned(g, btn, 0, (btn.getHeight() / 3) * difficulty, btn.getWidth(),
                btn.getHeight() / 3, Sprite.TRANS_NONE, config.getHalfWidth() + 3, 10, 0);

        // 绘制提示
        g.setColor(0x000000);
        g.setFont(config.getFont());
        g.drawString("* 切换难度 ", config.getHalfWidth(), screenHeight - 20, Graphics.HCENTER | Graphics.BOTTOM);

        drawButtons(g, (byte) 0, (byte) 1);
    }

    /**
     * 绘制游戏菜单覆盖层
     * 当暂停时显示暂停菜单，否则显示关卡
     *
     * @param g 游戏画布图形上下文
     */
    private void drawMenuOverlay(Graphics g) {
        // 游戏暂停
        if (paused) {
            // 绘制暂停菜单
            ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/pausebg.png"), 0, 0, 0);
            int x = screenWidth >> 1;
            int y = 60;
            // Items are stacked 35 px apart starting at y 60; each draws a backing image 7 px
            // above its label.
            for (int i = 0; i < pauseOptions.length; i++) {
                int opt = pauseOptions[i];
                boolean cursor = (i == pauseCursor);
                Image sources = ImageUtil.loadImage("/pause.png");
                int sw = sources.getWidth() >> 1;
                // pause.png is split into two columns and four rows: the left column is the plain
                // label, the right column the highlighted one, and the row is the option value.
                int sh = sources.getHeight() / 4;
                if (cursor) {
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/pbg1.png"), x, y - 7, Graphics.HCENTER | Graphics.TOP);
                    ImageUtil.drawRegionAligned(g, sources, sw, opt * sh, sw, sh, Sprite.TRANS_NONE, x, y, Graphics.HCENTER | Graphics.TOP);
                } else {
                    ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/pbg0.png"), x, y - 7, Graphics.HCENTER | Graphics.TOP);
                    ImageUtil.drawRegionAligned(g, sources, 0, opt * sh, sw, sh, Sprite.TRANS_NONE, x, y, Graphics.HCENTER | Graphics.TOP);
                }
                y += 35;
            }
        } else {
            // 绘制关卡
            level.paint(g);
            // 未出结果，绘制暂停按钮
            if (level.getResult() == -1)
                drawButtons(g, (byte) 2, (byte) -1);
        }
    }

    /**
     * 更新游戏逻辑
     * 处理游戏进行中的更新和闪屏计时
     */
    public final void update() {
        switch (phase) {
            // 游戏
            case 14: {
                // 非暂停状态才更新
                if (!paused)
                    level.update();
                break;
            }
            // 应用闪屏
            case 41: {
                splashTimer++;
                // The splash lasts 20 update calls, after which the counter is reset and the sound
                // choice is shown.
                if (splashTimer >= 20) {
                    splashTimer = 0;
                    setState((byte) 7);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 键盘按键事件处理
     * 根据界面状态处理不同的按键输入
     *
     * 按键掩码：1028 上，2304 下，4112 左，8256 右，16416 中键/5键，
     * 32768 左软键，65536 右软键，49184 左软键或中键，262144 *键
     *
     * @param keyCode 键盘键值
     */
    public final void onKey(int keyCode) {
        switch (phase) {
            // 加载
            case 1:
                onLoadingKey(keyCode);
                break;
            // 封面
            case 2: {
                // Any non-zero key code leaves the cover.
                if (keyCode != 0)
                    setState((byte) 3);
                break;
            }
            // 主菜单
            case 3: {
                if (isExitDialogShown()) {
                    // While the exit dialog is showing, the left soft key quits, the right soft
                    // key cancels, and every other key is ignored.
                    if (ImageUtil.hasFlag(keyCode, 32768)) {
                        GameMidlet.quit();
                    } else if (ImageUtil.hasFlag(keyCode, 65536)) {
                        setExitDialogShown(false);
                    }
                } else {
                    if (ImageUtil.hasFlag(keyCode, 4112)) {
                        // Adding the length before the modulo keeps the index non-negative; from 0
                        // with five options, (0 - 1 + 5) % 5 gives 4.
                        menuCursor = (menuCursor - 1 + menuOptions.length) % menuOptions.length;
                    } else if (ImageUtil.hasFlag(keyCode, 8256)) {
                        menuCursor = (menuCursor + 1) % menuOptions.length;
                    } else if (ImageUtil.hasFlag(keyCode, 49184)) {
                        switch (menuOptions[menuCursor]) {
                            // 开始游戏
                            case 0: {
                                // Until SmsScreen reports count 0 as done, selecting start hands
                                // control to SmsScreen with this scene, and level select is
                                // reached only once that check passes.
                                if (!SmsScreen.instance.isCountDone(0))
                                    SmsScreen.instance.enter(0, this);
                                else
                                    setState((byte) 16);
                                break;
                            }
                            case 1: {
                                openUrl(config.getServerUrl(), true);
                                break;
                            }
                            case 2: {
                                setState((byte) 15);
                                break;
                            }
                            // 音效设置
                            case 3: {
                                setState((byte) 7);
                                break;
                            }
                            // 游戏规则
                            case 4: {
                                setState((byte) 4);
                                break;
                            }
                            // 关于
                            case 5: {
                                setState((byte) 5);
                                break;
                            }
                            // 退出
                            case 6: {
                                setExitDialogShown(true);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                break;
            }
            // 游戏规则
            case 4:
                if (ImageUtil.hasFlag(keyCode, 1028)) {
                    messageBox.scrollUp();
                } else if (ImageUtil.hasFlag(keyCode, 2304)) {
                    messageBox.scrollDown();
                } else if (ImageUtil.hasFlag(keyCode, 65536)) {
                    // The message box is reset before leaving, so the next layout starts scrolled
                    // to the top.
                    messageBox.reset();
                    // 从暂停菜单进入时直接回到游戏
                    if (paused)
                        phase = 14;
                    else
                        setState((byte) 3);
                }
                break;
            // 关于
            case 5:
                if (ImageUtil.hasFlag(keyCode, 1028)) {
                    messageBox.scrollUp();
                } else if (ImageUtil.hasFlag(keyCode, 2304)) {
                    messageBox.scrollDown();
                } else if (ImageUtil.hasFlag(keyCode, 65536)) {
                    setState((byte) 3);
                    messageBox.reset();
                }
                break;
            // 设置音效
            case 7:
                // The left soft key turns sound on and the right soft key turns it off; both then
                // return to play if paused, go to the cover on the first run, and otherwise go to
                // the menu.
                if (ImageUtil.hasFlag(keyCode, 32768)) {
                    GameConfig.getAudioPlayer().setEnabled(true);
                    GameConfig.getAudioPlayer().play("/bg.mid", -1);
                    if (paused)
                        phase = 14;
                    else if (firstRun) {
                        firstRun = false;
                        setState((byte) 2);
                    } else
                        setState((byte) 3);
                } else if (ImageUtil.hasFlag(keyCode, 65536)) {
                    GameConfig.getAudioPlayer().setEnabled(false);
                    GameConfig.getAudioPlayer().stop();
                    if (paused)
                        phase = 14;
                    else if (firstRun) {
                        firstRun = false;
                        setState((byte) 2);
                    } else
                        setState((byte) 3);
                }
                break;
            // 游戏
            case 14:
                // While an overlay from showMessage is active, the level and pause menu get no
                // keys; only overlay 4 is handled, where confirming goes through the game-over
                // phase to the menu and the right soft key just dismisses it.
                if (getStage() >= 0) {
                    if (getStage() == 4) {
                        if (ImageUtil.hasFlag(keyCode, 49184)) {
                            setPaused(false);
                            setState((byte) 21);
                            setState((byte) 3);
                            resetStage();
                        } else if (ImageUtil.hasFlag(keyCode, 65536)) {
                            resetStage();
                        }
                    }
                } else if (paused) {
                    if (ImageUtil.hasFlag(keyCode, 2304)) {
                        // Down and up wrap around the four pause entries, so up from the first
                        // goes to the last.
                        pauseCursor = pauseCursor == pauseOptions.length - 1 ? 0 : pauseCursor + 1;
                    } else if (ImageUtil.hasFlag(keyCode, 1028)) {
                        pauseCursor = pauseCursor == 0 ? pauseOptions.length - 1 : pauseCursor - 1;
                    } else if (ImageUtil.hasFlag(keyCode, 16416)) {
                        switch (pauseOptions[pauseCursor]) {
                            // 继续游戏
                            case 0:
                                setPaused(false);
                                break;
                            // 音效设置
                            case 1:
                                setState((byte) 7);
                                break;
                            // 游戏规则
                            case 2:
                                setState((byte) 4);
                                break;
                            // 返回主菜单
                            case 3:
                                showMessage("确定要返回主菜单吗？", 4);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (level.getResult() != -1) {
                    // 已出结果，确定后回到选关
                    if (ImageUtil.hasFlag(keyCode, 16416)) {
                        setState((byte) 16);
                    }
                }
                else {
                    // 左软键暂停
                    if (ImageUtil.hasFlag(keyCode, 32768)) {
                        setPaused(true);
                    }
                    // 按下相应区域的数字键切水果
                    else {
                        // Any other key during play goes to the level, which compares it with the
                        // zone of the fruit being thrown.
                        level.matchNumber(keyCode);
                    }
                }
                break;
            // 选关
            case 16:
                if (ImageUtil.hasFlag(keyCode, 49184)) {
                    // Confirming starts a level only when the cursor is below the unlocked count,
                    // so locked cells ignore the key.
                    if (gridCursor < stageData.getScores(difficulty)[0])
                        setState((byte) 14);
                } else if (ImageUtil.hasFlag(keyCode, 65536)) {
                    setState((byte) 3);
                } else if (ImageUtil.hasFlag(keyCode, 262144)) {
                    // Switching difficulty cycles 0, 1, 2 and resets the cursor to the first cell,
                    // because the unlocked count differs per difficulty.
                    difficulty = (difficulty + 1) % 3;
                    gridCursor = 0;
                } else if (ImageUtil.hasFlag(keyCode, 2304)) {
                    // Adding 3, 6, 1 or 8 modulo 9 moves down, up, right or left with wraparound;
                    // for example, up from cell 1 gives (1 + 6) % 9 = 7, the bottom of the same
                    // column.
                    gridCursor = (gridCursor + 3) % 9;
                } else if (ImageUtil.hasFlag(keyCode, 1028)) {
                    gridCursor = (gridCursor + 6) % 9;
                } else if (ImageUtil.hasFlag(keyCode, 8256)) {
                    gridCursor = (gridCursor + 1) % 9;
                } else if (ImageUtil.hasFlag(keyCode, 4112)) {
                    gridCursor = (gridCursor + 8) % 9;
                }
                break;
            case 18: {
                if (ImageUtil.hasFlag(keyCode, 32768)) {
                    openUrl(config.getServerUrl(), true);
                } else if (ImageUtil.hasFlag(keyCode, 65536)) {
                    GameCanvas.stop();
                }
                break;
            }
            // 游戏结束
            case 21:
                // From game over, confirming replays through setState(14), which restarts the same
                // difficulty and cell, while the right soft key returns to the menu.
                if (ImageUtil.hasFlag(keyCode, 49184)) {
                    setState((byte) 14);
                } else if (ImageUtil.hasFlag(keyCode, 65536)) {
                    setState((byte) 3);
                }
                break;
            // 开场故事动画
            case 38:
                if (ImageUtil.hasFlag(keyCode, 32768)) {
                    setState((byte) 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 状态转换处理
     * 处理游戏状态之间的切换和初始化
     *
     * @param state 目标状态ID
     */
    private void setState(byte state) {
        // phase is set before the switch so that code reading phase during setup, such as drawing
        // or layout, sees the new value.
        this.phase = state;
        switch (this.phase) {
            case 3: {
                GameConfig.getAudioPlayer().play("/bg.mid", -1);
                setPaused(false);
                break;
            }
            case 4: {
                // The shared message box is created on first use and laid out again on each entry,
                // so the rules and about screens reuse one instance.
                if (messageBox == null)
                    messageBox = new PagedText();
                messageBox.layout(config.getRulesText(), config.getFont(), 25, 30,
                        screenWidth - 30, screenHeight - (70), 0);
                messageBox.setTextColor(0xFFFFFF);
                break;
            }
            case 5: {
                if (messageBox == null)
                    messageBox = new PagedText();
                messageBox.layout(config.getServiceInfo(), config.getFont(), 25, 30,
                        screenWidth - 30, screenHeight - (70), 0);
                messageBox.setTextColor(0xFFFFFF);
                break;
            }
            case 14: {
                // The level is built from the difficulty and grid cell chosen on the select
                // screen, and play always starts unpaused.
                level.startLevel(difficulty, gridCursor);
                setPaused(false);
                break;
            }
            case 18: {
                showMoreGames();
                break;
            }
            case 38: {
                // -1 makes the next render advance to story page 0 and lay out its text.
                animFrame = -1;
                break;
            }
            default:
                break;
        }
        // Each transition clears the image cache and requests garbage collection, so images from
        // the previous screen are not kept in memory.
        ImageUtil.clearCache();
        System.gc();
    }

    /**
     * 绘制菜单/按钮标题
     *
     * @param g     图形上下文
     * @param index 要绘制的按钮索引
     * @param cx    X坐标
     * @param cy    Y坐标
     */
    private static void drawMenuItem(Graphics g, int index, int cx, int cy) {
        Image img = ImageUtil.loadImage("/menuf.png");
        int w = img.getWidth();
        int h = img.getHeight();
        int sx = 0;
        // menuf.png holds seven equal rows of titles; for example, index 4 cuts the strip starting
        // at 4 * (h / 7).
        int sy = (h / 7) * index;
        ImageUtil.drawRegionAligned(g, img, sx, sy,
                w, (h / 7), Sprite.TRANS_NONE, cx, cy, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * 绘制通用背景及标题
     */
    private void drawHeader(Graphics g) {
        ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/commbg.png"), 0, 0, 0);
        int index = -1;
        // The rules and about screens reuse menu rows 4 and 5 as their titles, matching the menu
        // options that open them; other phases get the background only.
        switch (phase) {
            case 4:
                index = 4;
                break;
            case 5:
                index = 5;
                break;
            default:
                break;
        }
        if (index != -1) {
            drawMenuItem(g, index, screenWidth >> 1, 10);
        }
    }

    public final boolean isFinished() {
        // This always returns false, so the scene never reports itself finished.
        return false;
    }

    /**
     * 设置游戏暂停状态
     *
     * @param paused 是否暂停
     */
    private void setPaused(boolean paused) {
        this.paused = paused;
        // Every pause or resume puts the cursor back on the first entry and hides the exit dialog.
        pauseCursor = 0;
        setExitDialogShown(false);
    }

}
