package com.valroto.jump;

import static com.valroto.jump.Phone.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import unnamed.PaymentStore;
import unnamed.SmsScreen;

/** 主菜单“开始”在未购买时打开短信购买画面（计费替身）。 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SmsTest {

    private static byte state() {
        return (Byte) get(SmsScreen.instance, "state");
    }

    private static String text() {
        return (String) get(get(SmsScreen.instance, "messageView"), "text");
    }

    private static void answer(int value) {
        PaymentStore.setAnswer((byte) value);
    }

    /**
     * Tests run in order: each starts on the screen and stub state that the previous one left.
     */
    @Test
    @Order(1)
    void unpaidSendingFailsAndStartStillAsksToBuy() throws Exception {
        toMenu();
        press(FIRE);
        waitFor(() -> scene() == SmsScreen.instance);
        assertEquals(1, state());
        assertTrue(text().startsWith("本游戏需通过短信开通"));
        assertTrue(text().endsWith("已经发送0条,还需发送2条。"));
        // The stub answers 2 by default, so the send fails and the failure message shows in state
        // 27.
        press(SOFT_LEFT);
        waitFor(() -> state() == 27);
        assertEquals(PaymentStore.failMessage, text());
        press(SOFT_RIGHT);
        waitFor(() -> scene() instanceof MainScreen);
        assertEquals(3, main().phase);
        press(FIRE);
        waitFor(() -> scene() == SmsScreen.instance);
    }

    @Test
    @Order(2)
    void cancelledReturnsToTipAndErrorShowsError() throws Exception {
        answer(1);
        press(SOFT_LEFT);
        // Answer 1 means cancelled: state 29, and the right soft key returns to the tip in state
        // 1.
        waitFor(() -> state() == 29);
        press(SOFT_RIGHT);
        waitFor(() -> state() == 1);
        answer(-1);
        press(SOFT_LEFT);
        waitFor(() -> state() == 27);
        press(SOFT_RIGHT);
        waitFor(() -> scene() instanceof MainScreen);
    }

    @Test
    @Order(3)
    void sentMessagesCountUpUntilBoughtThenStartOpensLevelSelect() throws Exception {
        answer(0);
        press(FIRE);
        waitFor(() -> scene() == SmsScreen.instance);
        press(SOFT_LEFT);
        waitFor(() -> text().endsWith("已经发送1条,还需发送1条。"));
        assertEquals(1, state());
        // Price is two messages, so the second successful send completes the purchase and shows
        // state 30.
        press(SOFT_LEFT);
        waitFor(() -> state() == 30);
        assertEquals(PaymentStore.successMessage, text());
        press(SOFT_RIGHT);
        waitFor(() -> scene() instanceof MainScreen);
        press(FIRE);
        waitFor(() -> main().phase == 16);
    }
}
