/*
 * Supplies three story text lines for the game and paints a full-height background by stacking one
 * image down the screen from the top. drawBackground keeps no state and reloads its image through
 * ImageUtil on every call.
 */
package com.valroto.jump;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameConfig;
import unnamed.ImageUtil;

public final class Backdrop{

    public static final String[] storyTexts = {
            "在古老的深林深处，住着一个巫师，他一直梦想能长生不老。。。",
            "他需要用999只笨兔子和1只聪明兔子为食材做成“兔锅”。。。",
            "眼看就要成功了，却让这只森林里最聪明的兔子逃出了他的魔笼。。。" };

    static {
        String[] texts = new String[3];
        texts[0] = "嘘！~巫师睡着了，这可是逃跑的好机会，开始逃跑吧。";
        texts[1] = "终于跳出了巫师的老巢，你还需要逃的更远，继续加油吧。";
        texts[2] = "你已经远离了巫师的魔爪，不过为了防止巫师追上来，还需要继续努力";

        int[][] mix = {
            {  66,  35 },
            {   0,  70 },
            {  65, 104 },
            {   0, 142 },
            { 131, 141 },
            { 65,  179 }
        };

        int[] lowerSteps = {
            10000, 20000, 50000, 80000, 100000, 200000
        };
        int[] upperSteps = {
            10000, 30000, 100000, 200000, 400000, 600000
        };
    }

    /**
     * Tiles start at y 0 and advance by the image height until the screen height is reached. A
     * 480-pixel screen with a 64-pixel image gets eight rows, the last one partly off-screen. x
     * stays 0, so the image never repeats horizontally.
     */
    public static void drawBackground(Graphics g){
        Image numBg = ImageUtil.loadImage("/tmbg.png");
        for(int y = 0; y < GameConfig.getInstance().getHeight(); y+= numBg.getHeight() )
            ImageUtil.drawImageOrRegion(g, numBg, 0, y, 0);
    }


}
