/*
 * Holds game-wide settings in a lazily created singleton: screen size, frame delay, memory limit,
 * font, record store name, service and rules text, flags, and five nine-entry model tables of
 * which one row is active. The screen size must be set through setScreenSize and setHeight before
 * other code reads it. getWidth rejects an unset width, while getHeight just returns 0. A shared
 * AudioPlayer is created on first request through a static accessor that does not need the
 * instance.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏的配置类。
 */
public final class GameConfig {

    private static GameConfig instance;
    /**
     * This player is created on the first getAudioPlayer call and then shared by every caller.
     */
    private static AudioPlayer audioPlayer = null;

    //------------------------------------------------------------------------

    /**
     * 调试模式。
     */
    private boolean debugMode = false;
    
    /** 是否显示更多游戏信息 */
    private boolean moreGamesEnabled = true;
    
    /** 图片资源是否加密 */
    private boolean imageEncrypted = false;
    
    /**
     * 测试版本标志。
     */
    private boolean trialMode = false;

    /**
     * 可视区域宽度（0-未设置）。
     */
    private int screenWidth = 0;

    /**
     * 可视区域高度（0-未设置）。
     */
    private int screenHeight = 0;
    
    
    /**
     * Half the screen width, kept in step by setScreenSize; it is 0 until that method is called.
     */
    private int halfWidth = 0;
    
    /**
     * 服务信息。
     */
    private String serviceInfo = null;

    /**
     * 游戏规则信息。
     */
    private String rulesText = null;
    
    /**
     * 每帧的时长（毫秒）。
     */
    private int frameDelay = 100;
    
    /**
     * 使用的内存限制。
     */
    private long memoryLimit = 10000000;
    
    /**
     * 是否使用画面缓冲。
     */
    private boolean frameBufferEnabled = false;
    
    /**
     * 是否使用触摸屏。
     */
    private boolean pointerEnabled = false;    
    
    /**
     * 当前使用的字体类型。
     */
    private Font font = Font.getDefaultFont();
    
    /**
     * 记录存储（RMS）的库名。
     */
    private String recordStoreName = "abcd0123456";
    
    /**
     * 服务地址。
     */
    private String serverUrl = "http://portal.example/gamecms/go/jpgd";
    
    /**
     * MIDlet句柄。
     */
    private MIDlet midlet = null;
    
    /**
     * 机型表。
     */
    private int[][] modelTables = {
        {-1, -2, -3, -4, -5, -6, -7, 10, 11},
        {-1, -6, -2, -5, -20, -21, -22, 10, 11},
        {1, 6, 2, 5, 20, 21, 22, 10, 11},
        {15, 16, 17, 18, 24, 22, 21, 10, 11},
        {-1, -2, -3, -4, -5, -21, -22, 10, 11}
    };
    
    
    /**
     * 当前使用机型表。
     */
    private int[] currentTable = modelTables[0];


    private GameConfig() {
    }

    /**
     * The instance is created on the first call, and every later call returns the same object.
     */
    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }
    
    /**
     * 图片资源是否加密。
     */
    public final boolean isImageEncrypted() {
        return this.imageEncrypted;
    }
    
    public final void setImageEncrypted(boolean imageEncrypted) {
        this.imageEncrypted = imageEncrypted;
    }

    
    public final boolean isTrialMode() {
    	return false;
    }

    /**
     * 获取游戏屏幕宽度。
     * @return
     */
    public final int getWidth() {
        // A width of 0 or below means no positive width was ever set, so this throws instead of
        // returning it.
        if (screenWidth <= 0)
            throw new IllegalStateException("Config.getWidth():还没有设置游戏屏幕或者设置参数错误！");
        return screenWidth;
    }

    public final void setScreenSize(int width) {
    	screenWidth = width;
        // Shifting right by one halves the width, rounding down, so 241 gives 120.
        halfWidth = (screenWidth >> 1);
    }
    
    /**
     * 获取游戏屏幕高度。
     * @return
     */
    public final int getHeight() {
        // There is no check here: this returns 0 until setHeight is called, and AnimatedSprite
        // reads the value once when its class loads.
        return screenHeight;
    }

    public final void setHeight(int height) {
    	screenHeight = height;
    	
    }

    
    /**
     * 获取服务信息。
     * @return
     */
    public final String getServiceInfo() {
        // When no text has been set, a built-in default is returned, so callers never get null.
        if (serviceInfo == null)
            return "客服邮箱：\nsupport@gamestudio.example\n版本：V1.0\n开发商：示例游戏工作室";
        return serviceInfo;
    }
    
    /**
     * 设置服务信息。
     * @param serviceInfo
     */
    public final void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
    
    /**
     * 获取游戏规则信息。
     * @return
     */
    public final String getRulesText() {
        // Like getServiceInfo, this falls back to a built-in default when nothing has been set.
        if (rulesText == null)
            return "示例游戏工作室";
        return rulesText;
    }
    
    /**
     * 设置游戏规则信息。
     * @param rulesText
     */
    public final void setRulesText(String rulesText) {
        this.rulesText = rulesText;
    }
    
    /**
     * 获取当前机型的机型表
     * @return
     */
    public final int[] getCurrentTable() {
        // This returns the live array, not a copy, so changes made by a caller are seen by later
        // readers.
        return currentTable;
    }
    
    /**
     * 设置机型
     * @param mobileModel
     */
    public final void setMobileModel(int mobileModel) {
        // Valid indexes are 0 to 4, one for each row of modelTables.
        if (mobileModel < 0 || mobileModel >= modelTables.length)
            throw new IllegalArgumentException("config.setMobileModel():机型设置错误！");
        // The chosen row's values are copied into the existing current-table array rather than
        // replacing the reference, so an array obtained earlier from getCurrentTable sees the new
        // values.
        System.arraycopy(modelTables[mobileModel], 0, currentTable, 0, currentTable.length);
    }
    
    /**
     * 获取每帧的时长（毫秒）。
     * @return
     */
    public final int getFrameDelay() {
        return frameDelay;
    }
    
    /**
     * 设置每帧的时长（毫秒）。
     * @param frameDelay
     */
    public final void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }
    
    /**
     * 获取游戏使用的内存限制。
     * @return
     */
    public final long getMemoryLimit() {
        return memoryLimit;
    }
    
    /**
     * 设置游戏使用的内存限制。
     * @param memoryLimit
     */
    public final void setMemoryLimit(int memoryLimit) {
        // The argument is in kilobytes: shifting left by 10 multiplies it by 1024, so 4096 becomes
        // 4194304 bytes.
        this.memoryLimit = memoryLimit << 10;
    }
    
    /**
     * 获取画面缓冲设置标志。
     * @return
     */
    public final boolean isFrameBufferEnabled() {
        return frameBufferEnabled;
    }
    
    /**
     * 设置画面缓冲。
     * @param frameBufferEnabled
     */
    public final void setFrameBufferEnabled(boolean frameBufferEnabled) {
        this.frameBufferEnabled = frameBufferEnabled;
    }
    
    /**
     * 获取触摸屏设置标志。
     * @return
     */
    public final boolean isPointerEnabled() {
        return pointerEnabled;
    }
    
    /**
     * 设置触摸屏。
     * @param pointerEnabled
     */
    public final void setPointerEnabled(boolean pointerEnabled) {
        this.pointerEnabled = pointerEnabled;
    } 
    
    /**
     * 获取字体。
     * @return
     */
    public final Font getFont() {
        return font;
    }
    
    /**
     * 设置字体。
     * @param font
     */
    public final void setFont(Font font) {
        this.font = font;
    }
    
    /**
     * 获取记录存储的库名。
     * @return
     */
    public final String getRecordStoreName() {
        return recordStoreName;
    }
    
    /**
     * 设置记录存储的库名。
     * @param recordStoreName
     */
    public final void setRecordStoreName(String recordStoreName) {
        this.recordStoreName = recordStoreName;
    }
    
    /**
     * 获取服务地址。
     * @return
     */
    public final String getServerUrl() {
        return serverUrl;
    }
    
    /**
     * 获取音乐播放器。
     * @return
     */
    public static AudioPlayer getAudioPlayer() {
        // The player is created on the first call and then shared. The method is static, so no
        // GameConfig instance is needed.
        if (audioPlayer == null)
            audioPlayer = new AudioPlayer();
        return audioPlayer;
    }
    
    public final int getHalfWidth()
    {
    	return halfWidth;
    }

    /**
     * 判断是否为演示版。
     * @return
     */
    public final boolean isDemo() {
    	return false;
    }


    public final boolean isMoreGamesEnabled() {
        return moreGamesEnabled;
    }

    public final MIDlet getMidlet() {
        return null;
    }

}
