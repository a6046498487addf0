package com.valroto.jump;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class ScoreStoreTest {
    @Test
    void keepsTheBestStarsOpensTheNextRoundAndReadsBack() throws Exception {
        Phone.start();
        ScoreStore store = ScoreStore.getInstance();
        store.recordScore(1, 0, 2); // 第一次
        // Element 0 counts open levels, so finishing level 0 opens level 1; the rest hold best
        // stars per level.
        assertArrayEquals(new int[] {2, 2, 0, 0, 0, 0, 0, 0, 0, 0}, store.getScores(1));
        store.recordScore(1, 0, 1); // 更差：不变
        assertArrayEquals(new int[] {2, 2, 0, 0, 0, 0, 0, 0, 0, 0}, store.getScores(1));
        store.recordScore(1, 0, 3); // 更好：替换
        assertArrayEquals(new int[] {2, 3, 0, 0, 0, 0, 0, 0, 0, 0}, store.getScores(1));
        store.recordScore(1, 8, 1); // 最后一关
        store.recordScore(1, 1, 2); // 重玩前面的关不会关上后面的关
        assertArrayEquals(new int[] {10, 3, 2, 0, 0, 0, 0, 0, 0, 1}, store.getScores(1));
        assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, store.getScores(0));

        // 游戏重新启动时从记录库读回
        Phone.set(ScoreStore.class, null, "instance", null);
        // With the instance cleared, getInstance builds a new store that must reload these scores.
        assertArrayEquals(new int[] {10, 3, 2, 0, 0, 0, 0, 0, 0, 1}, ScoreStore.getInstance().getScores(1));
    }
}
