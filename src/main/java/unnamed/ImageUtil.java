/*
 * Drawing and loading helpers shared by the game. They cover a bounded random integer, and region
 * drawing that in trial mode imitates drawRegion with a clip and a shifted drawImage. They also
 * load resource images cached by name, with optional XOR decoding keyed by the first four bytes,
 * and draw numbers from a strip of digit cells. The random generator and the image cache are
 * static, so all callers share them and clearCache empties the cache for everyone.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {
	private static Random random = new Random();

	/**
	 * The result lies in [min, max]: the remainder by the range size is made non-negative and
	 * shifted, e.g. min 2 and max 5 give remainders -3..3, abs gives 0..3, and adding min gives
	 * 2..5.
	 */
	public static int randomInt(int min, int max) {
		if (min < 0 || max < 0 || min > max) {
			new IllegalArgumentException();
		}
		if (min == max) {
			return min;
		}
		return Math.abs(random.nextInt() % (max - min + 1)) + min;
	}

	/**
	 * In trial mode the anchor is turned into a top-left corner by hand, the clip is narrowed to
	 * the target rectangle, and the whole image is drawn offset so only the source region shows;
	 * transform is not applied there. Otherwise the platform drawRegion does the work.
	 */
	public static void drawRegionAligned(Graphics g, Image s, int imgX, int imgY, int imgW, int imgH, int transform, int x, int y, int anchor) {
		if (GameConfig.getInstance().isTrialMode()) {
			int oldx = g.getClipX();
			int oldy = g.getClipY();
			int oldw = g.getClipWidth();
			int oldh = g.getClipHeight();
			// Anchors not listed, including TOP|LEFT, leave x and y as the corner; e.g.
			// HCENTER|VCENTER at (100,50) with a 20x10 region draws from (90,45).
			switch (anchor) {
			case Graphics.VCENTER + Graphics.HCENTER:
				x -= imgW / 2;
				y -= imgH / 2;
				break;
			case Graphics.VCENTER + Graphics.LEFT:
				y -= imgH / 2;
				break;
			case Graphics.VCENTER + Graphics.RIGHT:
				x -= imgW;
				y -= imgH / 2;
				break;
			case Graphics.TOP + Graphics.HCENTER:
				x -= imgW / 2;
				break;
			case Graphics.TOP + Graphics.RIGHT:
				x -= imgW;
				break;
			case Graphics.BOTTOM + Graphics.HCENTER:
				x -= imgW / 2;
				y -= imgH;
				break;
			case Graphics.BOTTOM + Graphics.LEFT:
				y -= imgH;
				break;
			case Graphics.BOTTOM + Graphics.RIGHT:
				x -= imgW;
				y -= imgH;
				break;
			}
			g.setClip(x, y, imgW, imgH);
			// Shifting by the source offset puts source pixel (imgX, imgY) at (x, y), inside the
			// clip set just before.
			g.drawImage(s, x - imgX, y - imgY, 0);
			g.setClip(oldx, oldy, oldw, oldh);
		} else {
			g.drawRegion(s, imgX, imgY, imgW, imgH, transform, x, y, anchor);
		}
	}

	/**
	 * Both branches draw the full image at the anchor; only the drawing call differs.
	 */
	public static void drawImageOrRegion(Graphics g, Image image, int x, int y, int anchor) {
		if (GameConfig.getInstance().isTrialMode()) {
			g.drawImage(image, x, y, anchor);
		} else {
			g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
		}
	}

	/**
	 * Reads the stream byte by byte into memory; a read failure becomes a RuntimeException naming
	 * the resource, and a failure on close is ignored.
	 */
	private static byte[] readResource(String name) {
		InputStream in = name.getClass().getResourceAsStream(name);
		ByteArrayOutputStream bin = new ByteArrayOutputStream();
		for (int c;;) {
			try {
				c = in.read();
			} catch (IOException e) {
				throw new RuntimeException("[" + name + "]没找到" + e.getMessage());
			}
			if (c < 0) {
				break;
			}
			bin.write(c);
		}
		try {
			in.close();
		} catch (IOException e) {
		}
		return bin.toByteArray();
	}

	public static final Font smallFont;
	static {
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		// Only the plain small system font is stored; the other getFont results are discarded.
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	}

	private static final Hashtable imageCache = new Hashtable(2);

	public static final Image loadImage(String name) {
		return loadImageCached(imageCache, name, GameConfig.getInstance().isImageEncrypted());
	}

	/**
	 * Returns the cached image when present. When decoding, the first four bytes are the key and
	 * each later byte is XORed with key byte (position mod 4); e.g. 10 bytes leave 6 payload
	 * bytes, one full group of four plus two that use key bytes 0 and 1. The bytes from offset 4
	 * go to createImage, and if it rejects them the resource is loaded as a plain image instead.
	 */
	private static Image loadImageCached(Hashtable cache, String name, boolean decypher) {
		Image im;
		im = (Image) cache.get(name);
		if (im == null) {
			if (decypher) {
				byte[] data = readResource(name);
				// 前4字节为异或密钥
				byte[] prefix = new byte[4];
				System.arraycopy(data, 0, prefix, 0, prefix.length);
				int offset = 4;
				int len = data.length - offset;
				int maxStore = prefix.length;
				int n = len / maxStore;
				int left = len % maxStore;
				for (int i = 0; i < n; i++) {
					for (int j = 0; j < maxStore; j++) {
						data[offset + i * maxStore + j] ^= prefix[j];
					}
				}
				if (left > 0) {
					for (int i = 0; i < left; i++) {
						data[offset + n * maxStore + i] ^= prefix[i];
					}
				}
				try {
					im = Image.createImage(data, prefix.length, data.length - prefix.length);
					cache.put(name, im);
				} catch (IllegalArgumentException e) {
				}
				//以下作用为如果解密后出错，再尝试读正常格式的图片
				if (im == null) {
					try {
						im = Image.createImage(name);
					} catch (IOException e) {
						System.out.println("找不到文件[" + name + "]");
					}
					cache.put(name, im);
				}
			} else {
				// Plain path: a missing resource is logged and null is returned, leaving the cache
				// unchanged.
				try {
					im = Image.createImage(name);
					cache.put(name, im);
				} catch (IOException e) {
					System.out.println("找不到文件[" + name + "]");
				}
			}
		}
		return im;
	}

	public static final void clearCache() {
		if (imageCache != null) {
			imageCache.clear();
		}
	}

	/**
	 * True when any bit of bitmask is set in flag, not only when all of them are.
	 */
	public static final boolean hasFlag(int flag, int bitmask) {
		return (flag & bitmask) != 0;
	}

	/**
	 * Resets the clip to the full configured screen first, so earlier clipping cannot leave parts
	 * unfilled.
	 */
	public static final void clearScreen(Graphics g, int backgroundColor) {
		g.setColor(backgroundColor);
		g.setClip(0, 0, GameConfig.getInstance().getWidth(), GameConfig.getInstance().getHeight());
		g.fillRect(0, 0, GameConfig.getInstance().getWidth(), GameConfig.getInstance().getHeight());
	}

	/**
	 * The strip holds 10 or 11 equal-width cells, where index 10 is the minus cell, and each value
	 * picks its cell. The anchor applies to the whole row of digits. Values are reduced modulo the
	 * cell count in place, so the caller's array changes; e.g. 10 with drawMinus false draws cell
	 * 0.
	 */
	public static final void drawDigits(Graphics g, Image img, boolean drawMinus, int[] digits, int x, int y, int anchor) {
		int numbers = drawMinus ? 11 : 10;
		int iw = img.getWidth() / numbers;
		int ih = img.getHeight();
		// E.g. 3 digits from a 100-pixel strip of 10 cells, anchored HCENTER at x 50, start at x
		// 35.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= (iw * digits.length) >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= iw * digits.length;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= ih;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= ih >> 1;
		}
		for (int d = 0; d < digits.length; d++) {
			digits[d] = digits[d] % numbers;
			drawRegionAligned(g, img, iw * digits[d] , 0, iw, ih, 0, x, y, 0);
			x += iw;
		}
	}

	/**
	 * Splits the value into decimal digits, most significant first; a negative value gets a
	 * leading 10 for the minus cell, so -42 becomes {10, 4, 2}.
	 */
	public static final void drawNumber(Graphics g, Image img, boolean drawMinus, int number, int x, int y, int anchor) {
		int[] digits = null;
		if (number < 0) {
			number = -number;
			digits = new int[String.valueOf(number).toCharArray().length + 1];
			// 10 为负号的图块
			digits[0] = 10;
			int i = digits.length - 1;
			for (; i > 0; i--) {
				digits[i] = number % 10;
				number = number / 10;
			}
		} else {
			digits = new int[String.valueOf(number).toCharArray().length];
			int i = digits.length - 1;
			for (; i >= 0; i--) {
				digits[i] = number % 10;
				number = number / 10;
			}
		}
		drawDigits(g, img, drawMinus, digits, x, y, anchor);
	}

}
