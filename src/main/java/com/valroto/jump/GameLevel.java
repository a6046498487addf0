/*
 * Runs one level of a grid game. startLevel paints the checkered, numbered grid once into an
 * offscreen image and resets the counters. update spawns sprites on a timer and maps their
 * positions to grid cells, and paint composites the cached grid, highlighted cells, sprites,
 * mistake icons and the result panel. Grid geometry, cell numbers and spawn quotas come from
 * tables inherited from PriceTables, indexed by levelId. startLevel must run before update or
 * paint, since it creates filled and offscreen, and a win stores its star rating through
 * ScoreStore.
 */
package com.valroto.jump;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AnimatedSprite;
import unnamed.Log;
import unnamed.GameConfig;
import unnamed.ImageUtil;
import unnamed.PriceTables;

public final class GameLevel implements PriceTables{

    private int screenWidth = GameConfig.getInstance().getWidth();
    private int screenHeight = GameConfig.getInstance().getHeight();

    /**
     * Counts lost sprites; five ends the level as a loss. The value also decides how many of the
     * five icons use the first image and how many stars a win earns.
     */
    private int mistakes = 2;
    /**
     * Number of non-type-8 sprites removed after finishing in state 2, shown as a counter at the
     * top left.
     */
    private int cutCount = 0;
    private int round = 0;

    private Vector sprites;
    private int levelId = 0;
    private boolean[] filled = null;

    private int tickCounter = 0;

    private GameConfig context = GameConfig.getInstance();
    private Image offscreen = null;

    /**
     * Only non-type-8 spawns increase this, so type-8 sprites never use up the quota computed in
     * remainingCount.
     */
    private int spawnCount = 0;
    /**
     * While positive, updateSprites counts it down and skips all sprite handling for that tick.
     */
    private int pauseTicks = 0;

    private int stars = 0;
    private int result = -1;

    /**
     * gridLayouts[levelId] is used as first cell center x, first cell center y, cell width, cell
     * height, rows and columns, as columnX, rowY and the loops below show.
     */
    public final void startLevel( int levelId, int round ){
        this.levelId = levelId;
        this.round = round;
        // The offscreen image is created once and redrawn on each later level start.
        if ( offscreen == null ){
            offscreen = Image.createImage(screenWidth, screenHeight);
        }
        Graphics g = offscreen.getGraphics();
        g.drawImage( ImageUtil.loadImage( "/gamebg0.png" ), 0, 0, 0 );

        g.drawImage( ImageUtil.loadImage( "/fbs.png" ), 4, 4, 0);

        int gridIndex = 0;
        boolean color = false;
        for(int row=0;row<gridLayouts[levelId][4];row++){
            for(int col=0;col<gridLayouts[levelId][5];col++){
                // Colors alternate per cell. With an even column count each row would start on the
                // same color, so the extra flip below shifts it: with four columns, row 0 runs a2,
                // a1, a2, a1 and row 1 starts on a1.
                color = !color;
                ImageUtil.drawRegionAligned(g,  ImageUtil.loadImage( color? "/a2.png":"/a1.png" ), 0, 0,
                        gridLayouts[levelId][2], gridLayouts[levelId][3], 0,
                        columnX( gridIndex ), rowY( gridIndex ), Graphics.HCENTER | Graphics.VCENTER );
                ImageUtil.drawNumber( g, ImageUtil.loadImage("/n0.png"), false, cellNumbers[levelId][gridIndex],
                        columnX( gridIndex ), rowY( gridIndex ), Graphics.HCENTER | Graphics.VCENTER
                );
                gridIndex ++;
            }
            if ( gridLayouts[levelId][5] % 2 == 0 ) color = !color;
        }

        filled = new boolean[cellNumbers[levelId].length];
        for(int i=0;i<filled.length;i++) filled[i]=false;

        if ( sprites == null ){
            sprites = new Vector(2);
        } else {
            sprites.removeAllElements();
        }

        // Per-level counters restart here, while tickCounter and pauseTicks carry over.
        stars = 0;
        spawnCount = 0;
        mistakes=0;
        cutCount=0;
        result = -1;
    }

    /**
     * Turns a power of two from 2 to 512 into its exponent, so 8 gives 3. For each filled cell
     * holding that exponent, every sprite whose index matches is set to state 1 and all other
     * sprites have their index cleared. Any other input does nothing.
     */
    public final void matchNumber( int n ){
        int v = -1;
        switch(n){
            case 2: v = 1; break;
            case 4: v = 2; break;
            case 8: v = 3; break;
            case 16: v = 4; break;
            case 32: v = 5; break;
            case 64: v = 6; break;
            case 128: v = 7; break;
            case 256: v = 8; break;
            case 512: v = 9; break;
        }
        if (v != -1) {
            for(int i=0;i<cellNumbers[levelId].length;i++){
                if ( filled[i] && cellNumbers[levelId][i] == v ){
                    for(int j=0;j<sprites.size();j++){
                        AnimatedSprite sprite = ( AnimatedSprite )sprites.elementAt( j );
                        if (sprite.getIndex() == v) {
                            sprite.setState((byte)1);
                        }else{
                            sprite.setIndex(-1);
                        }
                    }
                }
            }
        }
    }

    public final int getResult(){
        return result;
    }

    /**
     * Stars for a win: 0 or 1 mistakes give 3, exactly 2 give 2, and 3 or more give 1. Only wins
     * are saved, under the current level and round.
     */
    private void finish(int result){
        this.result = result;
        stars = 0;
        if ( result == 1 ) {
            if (mistakes <=1) {
                stars = 3;
            }else if (mistakes < 3) {
                stars = 2;
            }else {
                stars = 1;
            }
            ScoreStore.getInstance().recordScore(levelId, round, stars);
        }
    }

    public final void paint(Graphics g){
        // The cached grid is drawn first, then filled cells are redrawn with the n1 digit image on
        // top of the n0 digits.
        ImageUtil.drawImageOrRegion(g,offscreen, 0, 0, 0);
        for(int i=0;i<filled.length;i++){
            if ( filled[i] ) {
                ImageUtil.drawNumber(g, ImageUtil.loadImage("/n1.png"), false, cellNumbers[levelId][i],
                        columnX(i), rowY(i), Graphics.HCENTER | Graphics.VCENTER
                );
            }
        }
        if (sprites != null) {
            AnimatedSprite sprite;
            for (int i = 0, s = sprites.size(); i < s; i++) {
                sprite = (AnimatedSprite) sprites.elementAt(i);
                // Sprites already in state 2 are dropped here too; i and s step back so the
                // element shifted into slot i is not skipped.
                if ( sprite.getState() == 2 ){
                    sprites.removeElement(sprite);
                    i--; s--;
                }else{
                    sprite.draw( g );
                }
            }
        }
        // Five icon slots run leftwards from the right edge in 19-pixel steps, so i = 5 lands at
        // width - 19 and i = 1 at width - 95. With 2 mistakes, the two leftmost slots show x0.
        int iconX = screenWidth;
        for(int i=5;i!=0;i--){
            iconX-=19;
            if (i <= mistakes) {
                ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/x0.png"), iconX, 6,  0);
            }else {
                ImageUtil.drawImageOrRegion(g,  ImageUtil.loadImage("/x1.png"), iconX, 6,  0);
            }
        }
        // A zero count takes a separate fixed-digit path; otherwise the negated count is drawn.
        if (cutCount == 0) ImageUtil.drawDigits(g,
                ImageUtil.loadImage( "/fnum.png" ), true, new int[]{10, 0},35, 9, 0);
        else ImageUtil.drawNumber(g,
                ImageUtil.loadImage( "/fnum.png" ), true, -cutCount, 35, 9, 0);

        if ( result !=  -1 ) {   /*  0 失败  1成功   -1继续   */
            int centerX = context.getHalfWidth();
            int ty = 100;
            ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/banner.png"), centerX, ty,  Graphics.HCENTER | Graphics.TOP);
            Image resultImg = ImageUtil.loadImage("/result.png");
            if ( result == 0 ) {
                // The top half of result.png is drawn for a loss and the bottom half for a win.
                ImageUtil.drawRegionAligned(g, resultImg, 0, 0, resultImg.getWidth(), resultImg.getHeight()/2, 0, centerX, 120, Graphics.HCENTER | Graphics.TOP);
                g.drawString( "按确定键返回", centerX, ty+70, Graphics.HCENTER | Graphics.TOP );
            } else if ( result == 1 ){
                ImageUtil.drawRegionAligned(g, resultImg, 0, resultImg.getHeight()/2, resultImg.getWidth(), resultImg.getHeight()/2, 0, centerX, 120, Graphics.HCENTER | Graphics.TOP);
                // starX moves 15 before each draw, so the stars land at centerX - 5, centerX + 10
                // and centerX + 25.
                int starX = centerX-20;
                int starY = 120 + resultImg.getHeight()/2;
                starY += 10;
                for(int i=0;i< stars;i++){
                    Image star = ImageUtil.loadImage("/star.png");
                    starX += 15;
                    ImageUtil.drawImageOrRegion(g, star, starX, starY,  0);
                }
                g.drawString( "按确定键返回", centerX, starY+50, Graphics.HCENTER | Graphics.TOP );
            }
        }
    }

    /**
     * The column is gridIndex modulo the column count. With origin x 20, cell width 30 and four
     * columns, index 6 is column 2 and maps to x 80. rowY divides instead, so index 6 is row 1.
     */
    private int columnX(int gridIndex){
        return gridLayouts[levelId][0] + gridIndex % gridLayouts[levelId][5] * gridLayouts[levelId][2];
    }

    private int rowY(int gridIndex){
        return gridLayouts[levelId][1] + gridIndex / gridLayouts[levelId][5] * gridLayouts[levelId][3];
    }

    public final void update(){
        // Nothing changes once a result is set. The level is won when all sprites are gone and the
        // quota is spent.
        if ( result != -1 ) return;
        if (sprites.size() == 0 && remainingCount() == 0 ){
            finish(1);
            return;
        }
        // 控制密度
        if ( ( ++ tickCounter ) >= 30 - levelId*5 ){
            tickCounter = 0;
            if ( sprites == null ) {
                sprites = new Vector(2);
            }
            AnimatedSprite sprite = null;
            // When spawnCount ends in 9, up to three linked sprites launch at once. spawnSprite
            // returns null once the quota runs out, and that launch is skipped.
            if ( spawnCount % 10 == 9 ){
                for(int i=3;i-- >0;){
                    sprite = spawnSprite( true );
                    if ( sprite == null ) continue;
                    // Launch positions are random across the screen width, and vertically from 30
                    // pixels above the top to 100 pixels above the bottom.
                    sprite.launch(
                          ImageUtil.randomInt(0, screenWidth) ,
                          ImageUtil.randomInt( -30, screenHeight-100 )
                    );
                    sprites.addElement( sprite );
                }
            }else{
                sprite = spawnSprite( false );
                if ( sprite != null ) {
                    sprite.launch(
                          ImageUtil.randomInt( 0, screenWidth ),
                          ImageUtil.randomInt( -30, screenHeight-100 )
                    );
                    sprites.addElement( sprite );
               }
            }
        }
        updateSprites();
    }

    /**
     * filled is cleared first, so it only reflects sprites found over a cell in this tick, even
     * when pauseTicks makes the method return early.
     */
    private void updateSprites(){
        for(int i=0;i<filled.length;i++){
            filled[i] = false;
        }
        if ( pauseTicks > 0 ) {
            pauseTicks--;
            return;
        }
        int count = sprites.size();
        AnimatedSprite sprite = null;
        for (int index=0;index<count;index++){
            sprite = (AnimatedSprite) sprites.elementAt( index );
            // 如果有动画完成
            if ( sprite.getState() == 2 ){
                count--; index--;
                sprites.removeElement( sprite );
                if (sprite.getType() != 8) {
                   this.cutCount++;
                } else {
                    if (sprite.getType() == 8) {
                        this.mistakes++;
                    }
                    if ( mistakes >= 5 ){
                        mistakes=5;
						finish( 0 );
                        Log.write("Game Over!");
                    }
                }
                continue;
            } else if (sprite.getState() == 3) {
               count--; index--;
               sprites.removeElement( sprite );
               if (sprite.getType() != 8) {
                  this.mistakes++;
               }
               if ( mistakes >= 5 ){
             	  finish( 0 );
                  Log.write("Game Over!");
               }
               continue;
            }
            // A state-0 sprite snaps to the nearest cell by adding half a cell before dividing:
            // origin 20, width 30 and x 44 give (44 - 20 + 15) / 30 = 1. Division truncates toward
            // zero, so numerators from -29 to -1 still give column 0.
            if (sprite.getState() == 0) {
                int x = sprite.getX();
                int y = sprite.getY();
                int col = (x - gridLayouts[levelId][0] + gridLayouts[levelId][2]/2) / gridLayouts[levelId][2];
                int row = (y - gridLayouts[levelId][1] + gridLayouts[levelId][3]/2) / gridLayouts[levelId][3];
                int gridIndex;
                if(row >=0 && row < gridLayouts[levelId][4] && col >= 0 && col < gridLayouts[levelId][5]) {
                    gridIndex = row * gridLayouts[levelId][5] + col;
                    // Inside the grid the sprite takes the cell number and the cell is marked
                    // filled; outside, its index becomes -1.
                    sprite.setIndex( cellNumbers[levelId][gridIndex] );
                    filled[gridIndex] = true;
                }else {
                    sprite.setIndex( -1 );
                }
            }
        }
    }

    /**
     * The quota is baseFruits plus fruitsPerRound for each round, less spawns so far. Base 20, 5
     * per round and round 2 give 30 before any spawn.
     */
    private int remainingCount(){
        return baseFruits[levelId] + fruitsPerRound[levelId] * round  - spawnCount;
    }

    /**
     * Returns null once the quota is spent. A non-linked request yields an uncounted type-8 sprite
     * when randomInt(0, 4) returns 0. Otherwise spawnCount grows and the type is random from 0 up
     * to round + 1, capped at 7 from round 6 on.
     */
    private AnimatedSprite spawnSprite( boolean link ){
        if ( remainingCount() == 0 ) return null;
        if ( !link && ImageUtil.randomInt( 0, 4 ) == 0 ){
            return new AnimatedSprite( ( byte )8 );
        }else{
            spawnCount ++;
            return new AnimatedSprite(( byte )ImageUtil.randomInt(0, round < 7? round+1 : 7) );
        }
    }

}
