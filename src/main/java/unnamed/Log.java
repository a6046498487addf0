package unnamed;

/**
 * 调试日志，输出到控制台。
 */
public final class Log {

    /**
     * 输出一条日志。
     * 
     * @param message 日志内容
     */
    public static void write(String message) {
        System.out.println(message);
    }

    /**
     * 输出一条日志及异常的堆栈。
     * 
     * @param message 日志内容
     * @param e 异常
     */
    public static void write(String message, Exception e) {
        System.out.println(message);
        e.printStackTrace();
    }
}
