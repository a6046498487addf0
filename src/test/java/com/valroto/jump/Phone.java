package com.valroto.jump;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import unnamed.GameCanvas;
import unnamed.PaymentStore;

/**
 * 测试辅助：在本JVM中用MicroEmulator（无窗口）启动GameMidlet，按键并读取场景状态。
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, STAR = 42;

    private static boolean started = false;

    /** 启动GameMidlet（每个JVM一次），等到音效设置画面。 */
    static void start() throws Exception {
        if (started) return;
        started = true;
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(context);
        common.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320",
                "com.valroto.jump.GameMidlet")), new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        common.initMIDlet(true);
        waitFor(() -> display().getCurrent() instanceof GameCanvas);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** 当前场景（GameCanvas.currentState）。 */
    static BaseScene scene() {
        return (BaseScene) get(GameCanvas.class, null, "currentState");
    }

    static MainScreen main() {
        return (MainScreen) scene();
    }

    /** 按下并松开一个键，等几帧让画布读到它。 */
    static void press(int key) throws InterruptedException {
        display().keyPressed(key);
        Thread.sleep(100);
        display().keyReleased(key);
        Thread.sleep(150);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** 从启动一路走到主菜单：音效关，再按任意键离开封面。 */
    static void toMenu() throws Exception {
        start();
        waitFor(() -> main().phase == 7);
        press(SOFT_RIGHT);
        waitFor(() -> main().phase == 2);
        press(FIRE);
        waitFor(() -> main().phase == 3);
    }

    /** 让计费替身记下两条短信（购买），再像玩家一样 开始 -> 选关。 */
    static void buyAndSelectLevel() throws Exception {
        toMenu();
        PaymentStore.setAnswer((byte) 0);
        press(FIRE);
        waitFor(() -> scene() instanceof unnamed.SmsScreen);
        press(SOFT_LEFT);
        waitFor(() -> (Byte) get(scene(), "state") == 1);
        press(SOFT_LEFT);
        waitFor(() -> (Byte) get(scene(), "state") == 30);
        press(SOFT_RIGHT);
        waitFor(() -> scene() instanceof MainScreen);
        press(FIRE);
        waitFor(() -> main().phase == 16);
    }

    /** 两幅图在y起h行内不同像素的最左和最右x。 */
    static int[] changedColumns(Image a, Image b, int y, int h) {
        int w = a.getWidth();
        int[] pa = new int[w * h], pb = new int[w * h];
        a.getRGB(pa, 0, w, 0, y, w, h);
        b.getRGB(pb, 0, w, 0, y, w, h);
        int left = w, right = -1;
        for (int i = 0; i < pa.length; i++)
            if (pa[i] != pb[i]) {
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
            }
        return new int[] {left, right};
    }

    static Object get(Object target, String name) {
        return get(target.getClass(), target, name);
    }

    static Object get(Class type, Object target, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        set(target.getClass(), target, name, value);
    }

    static void set(Class type, Object target, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
