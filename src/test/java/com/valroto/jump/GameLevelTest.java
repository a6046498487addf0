package com.valroto.jump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AnimatedSprite;

/** GameLevel的规则：切水果、失误、星级、每局水果数。像画布一样每帧先paint再update。 */
class GameLevelTest {
    private GameLevel level;
    private Graphics g;

    @BeforeEach
    void setUp() throws Exception {
        Phone.start();
        level = new GameLevel();
        g = Image.createImage(240, 320).getGraphics();
    }

    private Vector sprites() {
        return (Vector) Phone.get(level, "sprites");
    }

    private void frame() {
        level.paint(g);
        level.update();
    }

    /** 玩完一局：放过前mistakes个水果，其余一到格子上就切（格上有鸡蛋或放过的水果时不切）。返回出现过的水果（不含鸡蛋）数。 */
    private int play(int difficulty, int round, int mistakes) {
        level.startLevel(difficulty, round);
        Vector seen = new Vector();
        Vector spared = new Vector();
        for (int n = 0; level.getResult() == -1 && n < 20000; n++) {
            frame();
            for (int i = 0; i < sprites().size(); i++) {
                AnimatedSprite s = (AnimatedSprite) sprites().elementAt(i);
                if (s.getType() == 8) continue;
                if (!seen.contains(s)) {
                    seen.addElement(s);
                    if (spared.size() < mistakes) spared.addElement(s);
                }
                if (s.getIndex() > 0 && !spared.contains(s) && !sharesCell(spared, s.getIndex()))
                    level.matchNumber(1 << s.getIndex());
            }
        }
        return seen.size();
    }

    private boolean sharesCell(Vector spared, int index) {
        for (int i = 0; i < sprites().size(); i++) {
            AnimatedSprite s = (AnimatedSprite) sprites().elementAt(i);
            if (s.getIndex() == index && (s.getType() == 8 || spared.contains(s))) return true;
        }
        return false;
    }

    @Test
    void digitCutsOnlyTheFruitOverItsCellAndACutEggCostsALife() {
        level.startLevel(0, 0);
        Phone.set(level, "tickCounter", -100000); // 不再自动抛出水果
        AnimatedSprite fruit = new AnimatedSprite((byte) 0);
        AnimatedSprite other = new AnimatedSprite((byte) 1);
        AnimatedSprite egg = new AnimatedSprite((byte) 8);
        fruit.launch(100, 176); // 飞向5号格
        other.launch(20, 80);   // 左列：1、4、7号格
        egg.launch(100, 176);
        sprites().addElement(fruit);
        sprites().addElement(other);
        while (fruit.getIndex() != 5)
            frame();
        level.matchNumber(1 << 6); // 6号格上没有水果
        assertEquals(0, fruit.getState());
        level.matchNumber(1 << 5);
        assertEquals(1, fruit.getState());
        assertEquals(0, other.getState());

        sprites().removeElement(other);
        sprites().addElement(egg);
        while (egg.getIndex() != 5)
            frame();
        level.matchNumber(1 << 5);
        for (int i = 0; i < 12; i++)
            frame();
        assertEquals(1, Phone.get(level, "mistakes"));
        assertEquals(1, Phone.get(level, "cutCount")); // 切到的水果计数
    }

    @Test
    void starsFollowTheMistakesAndFiveLoseTheRound() {
        int[] stars = {3, 3, 2, 1, 1};
        for (int mistakes = 0; mistakes < 5; mistakes++) {
            play(0, 0, mistakes);
            assertEquals(1, level.getResult());
            assertEquals(stars[mistakes], Phone.get(level, "stars"));
        }
        play(0, 0, 5);
        assertEquals(0, level.getResult());
        assertEquals(5, Phone.get(level, "mistakes"));
    }

    @Test
    void roundHasTheFruitCountOfTheTables() {
        assertEquals(GameLevel.baseFruits[2] + GameLevel.fruitsPerRound[2] * 3, play(2, 3, 0));
        assertEquals(1, level.getResult());
    }

    @Test
    void returnPromptIsCentredUnderTheStars() {
        play(0, 0, 0);
        Image shown = Image.createImage(240, 320);
        level.paint(shown.getGraphics());
        Phone.set(level, "result", -1); // 同一画面，不画结果
        Image plain = Image.createImage(240, 320);
        level.paint(plain.getGraphics());
        int[] prompt = Phone.changedColumns(shown, plain, 210, 20); // 星星下方的提示文字
        assertTrue(prompt[1] > prompt[0]);
        assertEquals(120, (prompt[0] + prompt[1]) / 2, 3);
    }
}
