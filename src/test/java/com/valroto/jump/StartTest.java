package com.valroto.jump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import unnamed.GameConfig;

class StartTest {
    @Test
    void splashGivesWayToSoundSettings() throws Exception {
        Phone.start();
        // Right after start the splash phase is 41; it then moves on to phase 7 by itself.
        assertEquals(41, Phone.main().phase);
        Phone.waitFor(() -> Phone.main().phase == 7);
    }

    @Test
    void mobileModelChoosesItsKeyTableAndRejectsUnknownModels() throws Exception {
        Phone.start();
        GameConfig config = GameConfig.getInstance();
        config.setMobileModel(2);
        assertEquals(1, config.getCurrentTable()[0]);
        // Model 5 is rejected.
        assertThrows(IllegalArgumentException.class, () -> config.setMobileModel(5));
    }
}
