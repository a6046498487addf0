/*
 * Plays one audio resource at a time through the MIDP media API. play maps the file extension to a
 * content type, closes any earlier player, creates a new one from the classpath resource and
 * starts a thread. That thread's run realizes and prefetches the player, applies the loop count
 * and volume, and starts it. The player-handling methods are synchronized on this object, so run
 * waits until play returns. The enabled flag gates play, and turning it off stops only endless
 * loops.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 封装对Media对象的操作。<br>
 * 扩展名不区分大小写。<br>
 * 文件名如果不以"/"开头，会自动加上"/"，再从资源中读取。
 */
public final class AudioPlayer implements Runnable {
	/**
	 * 是否启动播放器
	 */
	private boolean enabled = false;
	private Player player ;
	private String fileName = null;
	/**
	 * 播放次数，-1为无限循环
	 */
	private int loopCount = 0;
	/**
	 * 播放器音量大小，默认为70
	 */
	private int volume = 70;
	private Thread playerThread;

	/**
	 * 在播放线程中准备播放器，设置循环次数和音量后开始播放
	 */
	public final synchronized void run() {
		// player is null when createPlayer threw in play, and then the thread does nothing.
		if (player != null) {
			try {
				player.realize();
				player.prefetch();
				player.setLoopCount(loopCount);
				VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
				vc.setLevel(volume);
				player.start();
			} catch (MediaException ex) {
				Log.write("AudioPlayer.run():can't play audio", ex);
			}
		}
	}

	/**
	 * 播放声音文件，按扩展名确定类型：mpg/avi、mid/kar/wof、wav、jts、txt、amr、awb、gif。<br>
	 * 如果要播放的文件和当前正在播放的文件是同一个文件，那么就不执行任何动作。<br>
	 * 播放MIDI的MIME为"audio/midi"。<br>
	 * @param fileName java.lang.String 要播放的音频文件名
	 * @param loopCount int 播放的次数，为-1时无限循环
	 */
	public final synchronized void play(String fileName,int loopCount) {
		if (!this.enabled) return;
		// The stored name is given a leading slash by play, so "a.mid" and "/a.mid" match. A
		// started player for the same file is left running.
		if (this.fileName != null && this.fileName.equals(fileName.startsWith("/") ? fileName : "/" + fileName)
				&& player!=null && player.getState()==Player.STARTED) {
			Log.write("repeat play!!!");
			return;
		}
		String type = null;
		String extType = null;
		// With no dot, or with an unlisted extension, type stays null and the exception below is
		// thrown. By then fileName has already been replaced.
		int position = fileName.lastIndexOf('.');
		if (position >= 0) {
			extType = fileName.substring(position + 1).toLowerCase();
			if (extType.equals("mpg") || extType.equals("avi"))
				type = "video/mpeg";
			else if (extType.equals("mid") || extType.equals("kar")
					|| extType.equals("wof"))
				type = "audio/midi"; // 或者为audio/x-midi
			else if (extType.equals("wav"))
				type = "audio/x-wav";
			else if (extType.equals("jts"))
				type = "audio/x-tone-seq";
			else if (extType.equals("txt"))
				type = "audio/x-txt";
			else if (extType.equals("amr"))
				type = "audio/amr";
			else if (extType.equals("awb"))
				type = "audio/amr-wb";
			else if (extType.equals("gif"))
				type = "image/gif";
			else Log.write("nonsupport file");
		}
		this.fileName = fileName;
		if (this.fileName == null || type == null)	throw (new NullPointerException("file null or error extension!!!"));
		this.loopCount = loopCount;
		// The earlier player is closed before a new one is created, so only one is kept.
		if (player != null) {
			player.close();
			player = null;
		}
		if(!this.fileName.startsWith("/")){
			this.fileName = new StringBuffer("/").append(this.fileName).toString();
		};

		// The leading slash makes the resource path absolute rather than relative to this class's
		// package.
		InputStream is = this.getClass().getResourceAsStream(this.fileName);
		try {
			player = Manager.createPlayer(is, type);
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}

		if (playerThread != null) playerThread = null;
		// Each call starts a fresh thread. Because run is synchronized, that thread begins only
		// after play releases the lock.
		playerThread = new Thread(this);
		playerThread.start();

	}

	/**
	 * 当循环数为无限循环时，停止播放器。
	 */
	public final synchronized void stopEndlessLoop() {
		int playerStatus = Player.CLOSED;
		if (player != null) playerStatus = player.getState();
		// This stops only when the loop count is -1 and a player exists that is not closed, so
		// finite loops keep playing.
		if (playerStatus > Player.CLOSED && player!=null && loopCount == -1
				&& player.getState() > Player.CLOSED) {
			stop();
		}
	}

	/**
	 * 停止播放音频
	 */
	public final synchronized void stop() {
		if (player != null && player.getState() != Player.CLOSED) {
			player.close();
			player = null;
			System.gc();
		}
		playerThread = null;
	}

	/**
	 * 开启或关闭音频，关闭时停止无限循环的播放
	 */
	public final void setEnabled(boolean enabled) {
		// Disabling halts endless loops but lets finite sounds finish.
		this.enabled = enabled;

		if (!enabled)
			this.stopEndlessLoop();
	}
}
