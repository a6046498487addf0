/*
 * Exposes the current device's key codes as constants, read once from GameConfig's current table
 * when the class is first initialised; that table needs at least nine entries.
 */
package unnamed;

/**
 * 当前机型的按键码（上、下、左、右、中键、左软键、右软键及两个备用键），取自GameConfig的当前机型表。
 */
final class ConfigSlots {
    private static final int[] table = GameConfig.getInstance().getCurrentTable();

    static final int KEY_UP = table[0];
    static final int KEY_DOWN = table[1];
    static final int KEY_LEFT = table[2];
    static final int KEY_RIGHT = table[3];
    static final int KEY_FIRE = table[4];
    static final int KEY_SOFT_LEFT = table[5];
    static final int KEY_SOFT_RIGHT = table[6];
    static final int KEY_SPARE_1 = table[7];
    static final int KEY_SPARE_2 = table[8];
}
