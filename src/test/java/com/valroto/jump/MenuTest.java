package com.valroto.jump;

import static com.valroto.jump.Phone.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import unnamed.GameConfig;
import unnamed.PagedText;

/** 音效设置、封面、主菜单、规则和关于（一个MIDlet，按顺序走）。 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {

    private static Object audio(String field) {
        return get(GameConfig.getAudioPlayer(), field);
    }

    @Test
    @Order(1)
    void firstSoundSettingTurnsMusicOnAndLeadsToCover() throws Exception {
        start();
        waitFor(() -> main().phase == 7);
        press(SOFT_LEFT);
        waitFor(() -> main().phase == 2);
        assertEquals(Boolean.TRUE, audio("enabled"));
        assertEquals("/bg.mid", audio("fileName"));
        assertEquals(-1, audio("loopCount"));
        waitFor(() -> audio("player") != null && ((Player) audio("player")).getState() == Player.STARTED);
        Object player = audio("player");
        GameConfig.getAudioPlayer().play("bg.mid", -1); // 同一首曲子，不重新开始
        assertSame(player, audio("player"));
    }

    @Test
    @Order(2)
    void coverOpensMenuOnAnyKey() throws Exception {
        assertEquals(2, main().phase);
        press('7');
        waitFor(() -> main().phase == 3);
    }

    @Test
    @Order(3)
    void soundSettingFromMenuTurnsMusicOffAndReturnsToMenu() throws Exception {
        set(main(), "menuCursor", 0);
        press(RIGHT);
        press(FIRE);
        waitFor(() -> main().phase == 7);
        press(SOFT_RIGHT);
        waitFor(() -> main().phase == 3);
        assertEquals(Boolean.FALSE, audio("enabled"));
        assertEquals(null, audio("player"));
    }

    @Test
    @Order(4)
    void menuCyclesFiveItemsBothWays() throws Exception {
        set(main(), "menuCursor", 0);
        press(LEFT);
        assertEquals(4, get(main(), "menuCursor"));
        press(RIGHT);
        assertEquals(0, get(main(), "menuCursor"));
        press(RIGHT);
        press(RIGHT);
        assertEquals(2, get(main(), "menuCursor"));
        press(SOFT_LEFT);
        waitFor(() -> main().phase == 4);
    }

    @Test
    @Order(5)
    void rulesAndAboutShowTheirTextAndReturn() throws Exception {
        PagedText box = (PagedText) get(unnamed.AbstractScene.class, main(), "messageBox");
        assertEquals(GameConfig.getInstance().getRulesText(), get(box, "text"));
        // 规则文字在240x320上一屏放得下：上下键不越界
        press(DOWN);
        press(UP);
        assertEquals(0, get(box, "firstLine"));
        press(SOFT_RIGHT);
        waitFor(() -> main().phase == 3);

        press(RIGHT);
        press(FIRE);
        waitFor(() -> main().phase == 5);
        assertEquals(GameConfig.getInstance().getServiceInfo(), get(box, "text"));
        press(SOFT_RIGHT);
        waitFor(() -> main().phase == 3);
    }

    @Test
    void pagedTextScrollsOneLineAtATimeWithinBounds() throws Exception {
        start();
        PagedText box = new PagedText();
        box.layout("1\n2\n3\n4\n5\n6", Font.getDefaultFont(), 0, 0, 100, Font.getDefaultFont().getHeight() * 4, 0);
        assertEquals(2, get(box, "maxFirstLine"));
        box.scrollUp();
        assertEquals(0, get(box, "firstLine"));
        box.scrollDown();
        assertEquals(1, get(box, "firstLine"));
        assertTrue(box.canScrollUp());
        box.scrollDown();
        box.scrollDown();
        assertEquals(2, get(box, "firstLine"));
        assertTrue(box.isFinished());
        box.scrollUp();
        assertEquals(1, get(box, "firstLine"));
    }

    @Test
    void pagedTextKeepsItsAlignmentPositionAndAnimationType() throws Exception {
        start();
        PagedText box = new PagedText();
        Image image = Image.createImage(240, 40);
        box.layout("一行", Font.getDefaultFont(), 0, 0, 100, 40, 2);
        box.setPosition(30, 0);
        box.paint(image.getGraphics());
        int[] text = changedColumns(image, Image.createImage(240, 40), 0, 40);
        assertEquals(30 + 50, (text[0] + text[1]) / 2, 3); // 居中
        box.startAnimation((byte) 2); // 一次显示一行：画一次就播完
        box.paint(image.getGraphics());
        assertTrue(box.isFinished());
    }
}
