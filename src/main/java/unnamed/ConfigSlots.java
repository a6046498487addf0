package unnamed;

/**
 * 当前机型的按键码（上、下、左、右、中键、左软键、右软键及两个备用键），取自GameConfig的当前机型表。
 */
final class ConfigSlots {
    private static final int[] table = GameConfig.getInstance().getCurrentTable();

    static final int configSlot0 = table[0];
    static final int configSlot1 = table[1];
    static final int configSlot2 = table[2];
    static final int configSlot3 = table[3];
    static final int configSlot4 = table[4];
    static final int configSlot5 = table[5];
    static final int configSlot6 = table[6];
    static final int configSlot7 = table[7];
    static final int configSlot8 = table[8];
}
