package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏的配置类。
 */
public final class GameConfig {

    private static GameConfig instance;
    private static AudioPlayer audioPlayer = null;

    //------------------------------------------------------------------------

    /**
     * 调试模式。
     */
    private boolean debugMode = false;
    
    /** 是否自动播放 */
    private boolean autoPlay = true;
    
    /** 游戏是否处于暂停中 */
    private boolean paused = false;
    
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
    
    
    private int halfWidth = 0;
    
    /**
     * 服务信息。
     */
    private String serviceInfo = null;

    /**
     * 开发商信息。
     */
    private String developerName = null;
    
    /**
     * 音量大小。
     */
    private int volume = 100;
    
    /**
     * 使用的内存限制。
     */
    private long memoryLimit = 10000000;
    
    /**
     * 是否打开音乐。
     */
    private boolean soundEnabled = false;
    
    /**
     * 是否打开震动提示。
     */
    private boolean vibrationEnabled = false;    
    
    /**
     * 当前使用的字体类型。
     */
    private Font font = Font.getDefaultFont();
    
    /**
     * 服务商访问密钥。
     */
    private String accessKey = "abcd0123456";
    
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

    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }
    
    /**
     * 是否暂停了游戏。
     */
    public final boolean isPaused() {
        return this.paused;
    }
    
    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    
    public final boolean isTrialMode() {
    	return false;
    }

    /**
     * 获取游戏屏幕宽度。
     * @return
     */
    public final int getWidth() {
        if (screenWidth <= 0)
            throw new IllegalStateException("Config.getWidth():还没有设置游戏屏幕或者设置参数错误！");
        return screenWidth;
    }

    public final void setScreenSize(int width) {
    	screenWidth = width;
        halfWidth = (screenWidth >> 1);
    }
    
    /**
     * 获取游戏屏幕高度。
     * @return
     */
    public final int getHeight() {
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
     * 获取游戏提供商。
     * @return
     */
    public final String getDeveloperName() {
        if (developerName == null)
            return "示例游戏工作室";
        return developerName;
    }
    
    /**
     * 设置游戏提供商名称。
     * @param developerName
     */
    public final void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }
    
    /**
     * 获取当前机型的机型表
     * @return
     */
    public final int[] getCurrentTable() {
        return currentTable;
    }
    
    /**
     * 设置机型
     * @param mobileModel
     */
    public final void setMobileModel(int mobileModel) {
        if (mobileModel < 0 || mobileModel >= modelTables.length)
            throw new IllegalArgumentException("config.setMobileModel():机型设置错误！");
        System.arraycopy(modelTables[mobileModel], 0, currentTable, 0, currentTable.length);
    }
    
    /**
     * 获取游戏音量大小。
     * @return
     */
    public final int getVolume() {
        return volume;
    }
    
    /**
     * 设置游戏音量大小。
     * @param volume
     */
    public final void setVolume(int volume) {
        this.volume = volume;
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
        this.memoryLimit = memoryLimit << 10;
    }
    
    /**
     * 获取音效设置标志。
     * @return
     */
    public final boolean isSoundEnabled() {
        return soundEnabled;
    }
    
    /**
     * 设置音效。
     * @param soundEnabled
     */
    public final void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }
    
    /**
     * 获取震动设置标志。
     * @return
     */
    public final boolean isVibrationEnabled() {
        return vibrationEnabled;
    }
    
    /**
     * 设置震动效果。
     * @param vibrationEnabled
     */
    public final void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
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
     * 获取服务密钥。
     * @return
     */
    public final String getAccessKey() {
        return accessKey;
    }
    
    /**
     * 设置服务密钥。
     * @param accessKey
     */
    public final void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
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


    public final boolean isAutoPlay() {
        return autoPlay;
    }

    public final MIDlet getMidlet() {
        return null;
    }

}
