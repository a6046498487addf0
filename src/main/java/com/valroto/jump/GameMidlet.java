/*
 * Entry point for the MIDP application. The constructor fills the shared GameConfig singleton with
 * screen size, timing, text and storage settings. The first startApp then builds one GameCanvas,
 * installs MainScreen as its starting state and runs the canvas on its own thread. The canvas and
 * the MIDlet are kept in static fields so that other code can reach them through getEngine,
 * getInstance and quit; quit works only after the platform has run the constructor.
 */
package com.valroto.jump;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.ImageUtil;

/**
 * 游戏启动类
 * 该类为MIDP应用程序入口
 * 初始化游戏环境和控制游戏生命周期
 */
public class GameMidlet extends MIDlet {
    // 游戏渲染画布实例
    private static GameCanvas engine;
    // 游戏配置实例
    private GameConfig config = null;
    // MIDlet单例实例
    private static GameMidlet instance;

    /**
     * 构造方法，初始化游戏配置
     */
    public GameMidlet() {
        // instance is set before anything else so that getInstance and quit work as soon as the
        // platform has constructed the MIDlet.
        instance = this;
        config = GameConfig.getInstance();
        // 设置屏幕尺寸
        config.setScreenSize(240);
        config.setHeight(320);
        // 初始化配置参数
        config.setImageEncrypted(false);
        config.setPointerEnabled(false);
        config.setFrameDelay(70);
        config.setFrameBufferEnabled(false);
        config.setMemoryLimit(200);
        // 设置游戏信息
        config.setRulesText("游戏规则：\n游戏中会随机抛出水果，在水果掉落的一瞬间，按下相应区域的数字键即可切割水果，千万别切到臭鸡蛋哦，水果掉落后没有切到为失误。\n操作方法：\n2键或向上键:上\n8键或向下键:下\n6键或向右键:右\n4键或向左键:左\n5键/中键：确定\n左软键：菜单\n右软键：返回\n*键：切换难度");
        config.setServiceInfo("客服邮箱：support@studio.example\n版本：V1.0\n开发商：星辰游戏工作室");
        // 设置应用标识和机型
        config.setRecordStoreName("fruistscatssss");
        config.setMobileModel(0);
        // 设置默认字体
        config.setFont(ImageUtil.smallFont);
    }

    /**
     * 暂停游戏应用
     * 设置画布为暂停状态
     */
    protected void pauseApp() {
        Display.getDisplay(this).getCurrent();
        // engine stays null until the first startApp, so a pause that arrives before then is
        // ignored.
        if (engine != null)
            engine.setPaused(true);
    }

    /**
     * 启动游戏应用
     * 创建并初始化游戏画布
     */
    public void startApp() {
        // The null check means the canvas, its initial MainScreen state and its thread are created
        // only once; a later startApp after a pause just shows the existing canvas again.
        if (engine == null) {
            engine = new GameCanvas(this);
            GameCanvas.setState(new com.valroto.jump.MainScreen());
            // GameCanvas is a Runnable, and it is started on a new thread instead of running
            // inside startApp.
            new Thread(engine).start();
        }
        try {
            Display.getDisplay(this).setCurrent(engine);
        } catch (Exception ex) {
            System.out.println("Exception " + ex);
        }
    }

    /**
     * 退出游戏应用
     * 调用destroyApp并通知关闭
     */
    public static void quit() {
        // destroyApp runs before notifyDestroyed, so any cleanup it does finishes before the
        // platform is told the MIDlet has ended.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    /**
     * 销毁应用时的清理工作
     */
    public void destroyApp(boolean enable) {
    }

    /**
     * 获取游戏渲染引擎
     */
    public static GameCanvas getEngine() {
        return engine;
    }

    /**
     * 获取游戏实例
     */
    public static GameMidlet getInstance() {
        return instance;
    }
}
