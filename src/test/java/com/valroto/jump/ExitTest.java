package com.valroto.jump;

import static com.valroto.jump.Phone.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

class ExitTest {
    @Test
    void exitAsksThenEndsTheMidlet() throws Exception {
        toMenu();
        press(LEFT);
        press(FIRE);
        assertTrue(main().isExitDialogShown());
        press(SOFT_RIGHT);
        assertFalse(main().isExitDialogShown());
        assertEquals(3, main().phase);

        press(FIRE);
        assertTrue(main().isExitDialogShown());
        press(SOFT_LEFT);
        // notifyDestroyed：MicroEmulator换上它自己的启动器
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet));
    }
}
