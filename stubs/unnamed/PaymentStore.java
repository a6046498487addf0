package unnamed;

/**
 * 替身（stand-in）：短信计费服务的客户端。真实的计费服务在此无法获得。
 * 它不发送任何短信，总是回答“短信发送出错”（未付费）；
 * 只有测试自己调用 setAnswer() 才能让它把一条短信记为已发送。
 */
public final class PaymentStore {

    /** 当前计费点已发送的短信条数 */
    public static int ticketCount = 0;

    /** 当前计费点需要发送的短信条数 */
    public static int price = 0;

    public static String successMessage = "购买成功，感谢您的支持！";

    public static String failMessage = "短信发送失败，请稍后再试。";

    /** 替身的回答：-1出错，0发送了一条，1已取消，2发送失败 */
    private static byte answer = 2;

    /** 每个计费点已发送的条数 */
    public int[] purchased = {0};

    /** 每个计费点需要的条数 */
    public int[] prices = {2};

    private int item = 0;

    /**
     * 仅供测试：设定替身的回答。
     */
    public static void setAnswer(byte value) {
        answer = value;
    }

    /**
     * 选择计费点。
     */
    public final void selectItem(int index) {
        item = index;
        ticketCount = purchased[item];
        price = prices[item];
    }

    /**
     * 发送一条计费短信并返回结果。
     */
    public final byte readConfig() {
        if (answer == 0) {
            ticketCount = ++purchased[item];
        }
        return answer;
    }
}
