package com.valroto.jump;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void splashGivesWayToSoundSettings() throws Exception {
        Phone.start();
        assertEquals(41, Phone.main().phase);
        Phone.waitFor(() -> Phone.main().phase == 7);
    }
}
