package com.valroto.jump;

import static com.valroto.jump.Phone.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;

/** 画布被隐藏或MIDlet暂停时显示“任意键继续”并停止更新，任意键继续。 */
class PauseTest {

    private static boolean showsRedHint() {
        Image image = Image.createImage(240, 320);
        GameMidlet.getEngine().paint(image.getGraphics());
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < rgb.length; i++)
            if ((rgb[i] & 0xffffff) > 0xffff && (rgb[i] & 0xffff) == 0) return true; // 红字
        return false;
    }

    @Test
    void pauseAppStopsTheSplashUntilAKey() throws Exception {
        start();
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(showsRedHint());
        Thread.sleep(2000); // 闪屏本来20帧（1.4秒）后就结束
        assertEquals(41, main().phase);
        press('1');
        waitFor(() -> main().phase == 7);
    }

    @Test
    void hiddenCanvasPausesUntilAKey() throws Exception {
        start();
        GameCanvas canvas = GameMidlet.getEngine();
        display().setCurrent(new Form("other"));
        waitFor(() -> !canvas.isShown());
        display().setCurrent(canvas);
        waitFor(canvas::isShown);
        assertTrue(showsRedHint());
        press(SOFT_LEFT);
        assertEquals(Boolean.FALSE, get(canvas, "pausedFlag"));
    }
}
