package com.valroto.jump;

import static com.valroto.jump.Phone.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import unnamed.AnimatedSprite;
import unnamed.GameConfig;

/** 购买之后：选关、用数字键玩一局、保存星级、游戏中的暂停菜单。 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayTest {
    private static int stars;

    private static GameLevel level() {
        return (GameLevel) get(main(), "level");
    }

    private static int cursor() {
        return (Integer) get(main(), "gridCursor");
    }

    @Test
    @Order(1)
    void levelSelectMovesWrapsChangesDifficultyAndStartsOnlyOpenRounds() throws Exception {
        buyAndSelectLevel();
        press(RIGHT);
        assertEquals(1, cursor());
        press(FIRE); // 第2关还没开
        assertEquals(16, main().phase);
        press(LEFT);
        press(LEFT);
        assertEquals(8, cursor());
        press(DOWN);
        assertEquals(2, cursor());
        press(UP);
        assertEquals(8, cursor());
        press(STAR);
        assertEquals(1, get(main(), "difficulty"));
        assertEquals(0, cursor());
        press(STAR);
        press(STAR);
        assertEquals(0, get(main(), "difficulty"));
        press(SOFT_RIGHT);
        waitFor(() -> main().phase == 3);
        press(FIRE);
        waitFor(() -> main().phase == 16);
        press(SOFT_LEFT);
        waitFor(() -> main().phase == 14);
    }

    @Test
    @Order(2)
    void playingARoundWithDigitKeysWinsIt() throws Exception {
        GameLevel level = level();
        long end = System.currentTimeMillis() + 60000;
        while (level.getResult() == -1 && System.currentTimeMillis() < end) {
            Vector sprites = (Vector) get(level, "sprites");
            for (int i = 0; i < sprites.size(); i++) {
                AnimatedSprite s = (AnimatedSprite) sprites.elementAt(i);
                if (s.getType() != 8 && s.getIndex() > 0 && level.getResult() == -1) {
                    display().keyPressed('0' + s.getIndex());
                    display().keyReleased('0' + s.getIndex());
                    break;
                }
            }
            Thread.sleep(80);
        }
        assertEquals(1, level.getResult());
        stars = (Integer) get(level, "stars");
        assertTrue(stars >= 1 && stars <= 3);
        press(FIRE);
        waitFor(() -> main().phase == 16);
    }

    @Test
    @Order(3)
    void wonStarsAreKeptInTheRecordStoreAndTheNextRoundOpens() throws Exception {
        assertEquals(2, ScoreStore.getInstance().getScores(0)[0]);
        assertEquals(stars, ScoreStore.getInstance().getScores(0)[1]);
        RecordStore rs = RecordStore.openRecordStore(GameConfig.getInstance().getRecordStoreName(), false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        assertArrayEquals(new int[] {2, stars}, new int[] {in.readInt(), in.readInt()});
        press(RIGHT);
        press(FIRE); // 第2关已开
        waitFor(() -> main().phase == 14);
        assertEquals(1, get(level(), "round"));
    }

    @Test
    @Order(4)
    void pauseMenuChoosesSoundRulesContinueAndBackToMainMenu() throws Exception {
        press(SOFT_LEFT);
        assertEquals(true, get(main(), "paused"));
        int ticks = (Integer) get(level(), "tickCounter");
        press(UP); // 循环到“返回主菜单”
        assertEquals(3, get(main(), "pauseCursor"));
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitFor(() -> main().phase == 7);
        press(SOFT_RIGHT);
        waitFor(() -> main().phase == 14);
        press(DOWN);
        press(FIRE);
        waitFor(() -> main().phase == 4);
        press(SOFT_RIGHT);
        waitFor(() -> main().phase == 14);
        assertEquals(ticks, get(level(), "tickCounter")); // 暂停时不更新
        press(DOWN);
        press(FIRE);
        assertEquals(4, main().getStage()); // 确定要返回主菜单吗？
        press(SOFT_RIGHT);
        assertEquals(-1, main().getStage());
        assertEquals(true, get(main(), "paused"));
        press(DOWN); // 继续游戏
        press(FIRE);
        assertEquals(false, get(main(), "paused"));
        press(SOFT_LEFT);
        press(UP);
        press(FIRE);
        press(FIRE);
        waitFor(() -> main().phase == 3);
        assertEquals(false, get(main(), "paused"));
    }
}
