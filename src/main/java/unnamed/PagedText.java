/*
 * Lays text out into lines for a fixed rectangle and paints them from a scrollable first line,
 * either all at once or revealed step by step. layout must run before painting: it splits the text
 * at newlines and at the width, counts the lines, and computes the highest first line that still
 * fills the box. In the animation modes, currentLineY and currentLineWidth track how far the
 * reveal has got. Each paint draws the finished lines, shows more of the current line and advances
 * that progress, and scrollDown restarts the reveal of the current line.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 显示多页文字，从当前首行开始直到最后一行。
 */
public final class PagedText {

	// 常量
	private static final int MODE_DEFAULT = 0;		// 默认模式（所有行一次显示）
	private static final int MODE_ANIMATION_LINE = 1;	// 动画模式（逐字显示）
	private static final int MODE_ANIMATION_SHEET = 2;	// 动画模式（一次显示一行）

	// 属性
	private int x;
	private int y;
	private int width;
	private int height;
	private String text;
	private int firstLine = 0;	// 当前显示的第一行的序号
	private int lineCount;              // 行总数
	private int lineSpacing;		// 增加的行间距
	private Vector lines;
	private int lineHeight;		// 行高（字体高度）
	private int maxFirstLine = 0;	// 可作为首行的最大行号
	private boolean dirty = false;	// 页面是否经过改动
	private Font font;		// 字体
	private int color;        // 字体颜色
	private int alignment = 0;	// 对齐方式（0-左，1-右，2-居中）
	// 属性（动画）
	private byte mode = 0;		// 显示模式（默认模式和动画模式）
	private boolean finishedFlag = false;	// 动画播放结束标志

	private int currentLineWidth = 0;// 当前行已显示的宽度
	private int currentLineY = 0;// 当前行的Y偏移

	/**
	 * In the animation modes, a pending scroll or one just made resets the revealed width, so the
	 * current line animates again after scrolling.
	 */
	public final void scrollDown() {
		switch (mode) {
		case MODE_ANIMATION_LINE:
		case MODE_ANIMATION_SHEET:
			if (!isAtEnd()) {
				firstLine++;
				dirty = true;

			}
			if (dirty) {
				if (currentLineY < 0) {
					currentLineY = 0;

				}
				currentLineWidth = 0;
				return;
			}
			break;
		default:
			if (!isAtEnd()) {
				firstLine++;
				dirty = true;

			}
			break;
		}
	}

	public final void scrollUp() {
		if (canScrollUp()) {
			firstLine--;
			dirty = true;
		}
	}

	public final boolean canScrollUp() {
		return firstLine > 0;
	}

	public final boolean canScrollDown() {
		return !isAtEnd();
	}
	public final void setTextColor(int textColor) {
		color = textColor;
	}

	/**
	 * 重置对象，释放文字和行数据。<br>
	 * 经过这个函数处理后text和lines均为null
	 */
	public final void reset() {
		// 释放资源并初始化属性
		text = null;
		lines = null;

		// 动画属性
		mode = MODE_DEFAULT;
		currentLineWidth = 0;
		currentLineY = 0;
	}

	public final Vector layout(String src, Font font, int x, int y, int w,
			int h, int alignment) {
		// 经过这个函数处理后text和lines均不为null
		reset();
		// 属性赋值
		text = src;
		// firstLine goes back to 0 here, since reset does not touch it.
		firstLine = 0; // 从首行开始显示
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		lineSpacing = 0;
		this.alignment = alignment;
		this.font = font;
		lineHeight = this.font.getHeight();
		lineCount = 0;
		lines = new Vector(5, 2); // 最初空间为5个字符串，增长为2个字符串
		// 算法
		for (int i = 0, start = 0; i < text.length(); i++) {
			char c;

			// A line ends at a newline, which is dropped, or at the first character whose
			// inclusion makes the run reach the box width; that character then starts the next
			// line. For example, "ab\ncd" gives "ab" and "cd".
			if (((c = text.charAt(i)) == '\n')
					|| (font.stringWidth(text.substring(start, i + 1)) >= width)) { // 换行
				// 增加到当前行
				lines.addElement(text.substring(start, i));
				if (c == '\n') { // 从下一个字符开始
					start = i + 1;
				} else {
					start = i; // 然后从当前的这个字符开始
				}
				lineCount++;
			}

			// The last character always closes the final line, so text ending in a newline also
			// yields a trailing empty line.
			if (i == text.length() - 1) { // 最后一个字符：剩余部分作为最后一行
				lines.addElement(text.substring(start, i + 1));
				lineCount++;
			}
		}
		// lineCount becomes the index of the last line; for empty text no line is added, so it
		// ends at -1.
		lineCount--; // 得到最后一行的行号
		// 可显示行数为h / (lineHeight + lineSpacing)
		// 则最大首行号为lineCount - 可显示行数 + 1
		maxFirstLine = lineCount - (h / (lineHeight + lineSpacing)) + 1;
		// With 10 lines (last index 9), a height of 60 and 12-pixel lines, 5 lines fit, so the
		// highest first line is 9 - 5 + 1 = 5. Short text gives a negative value, which is clamped
		// to 0.
		if (maxFirstLine < 0) { // 避免最大首行号出现负数
			maxFirstLine = 0;
		}
		return lines;
	}

	public final void paint(Graphics g) {
		// 检查
		if (text == null) { // 还没设定文字
			return;
		}

		int clip_x = g.getClipX();
		int clip_y = g.getClipY();
		int clip_width = g.getClipWidth();
		int clip_height = g.getClipHeight();
		int lineTotal, nextLineY;
		switch (mode) {
		case MODE_ANIMATION_LINE:
		case MODE_ANIMATION_SHEET:
			int stringWidth;

			lineTotal = firstLine;
			// Progress equal to the box width and height marks a completed animation, after which
			// the whole box is repainted normally.
			if (currentLineWidth == width && currentLineY == height) {
				// 动画已播放完毕，将整个区域重画
				paintAll(g);
			} else if (currentLineY != height && currentLineY != 0) {
				// 前边已经显示完的行，直接画出来
				g.setClip(x, y, width, currentLineY);
				g.setColor(color);
				g.setFont(font);

				// Lines fully above currentLineY are redrawn in full, and lineTotal ends at the
				// index of the line still being revealed.
				for (lineTotal = firstLine; lineTotal < lines.size()
						&& ((lineTotal - firstLine) * (lineHeight + lineSpacing) < currentLineY); lineTotal++) {
					paintLine(g, (String) lines.elementAt(lineTotal), lineTotal);
				}

			}

			// Letter mode widens the reveal by the width of one full-width character per paint,
			// while line mode reveals a whole line at once.
			if (mode == MODE_ANIMATION_LINE) {
				// 逐字输出时，每次增加一个字的宽度
				stringWidth = font.stringWidth("九");
			} else {
				stringWidth = width; // 每次显示一行
			}
			if (currentLineWidth != width && lineTotal < lines.size()) {
				// 继续动画，只露出当前行已显示的部分
				nextLineY = height - currentLineY;
				// The clip width is the revealed width, so only that part of the line shows, and
				// the clip is at least one line high.
				g.setClip(x, y + currentLineY, currentLineWidth,
						nextLineY < lineHeight ? lineHeight : nextLineY);
				g.setColor(color);
				g.setFont(font);
				String line = (String) lines.elementAt(lineTotal);
				switch (alignment) {
				case 1:
					g.drawString(line, x + width, y + currentLineY,
							Graphics.TOP | Graphics.RIGHT);
					break;
				case 2:
					g.drawString(line, x + (width >> 1), y + currentLineY,
							Graphics.TOP | Graphics.HCENTER);
					break;
				default:
					g.drawString(line, x, y + currentLineY, 0);
				}


				// 准备下一个宽度 -> 下一个动画
				currentLineWidth += stringWidth;

				// 本行满了 -> 下一行
				if (currentLineWidth >= width) {

					// 没有下一行了 -> 画面满
					if (lineTotal + 1 == lines.size()) {
						// On the last line, progress is pinned to the width and height, which
						// paint and isFinished treat as done.
						currentLineWidth = width;
						currentLineY = height;
						break;
					}

					// 准备下一行
					if (currentLineY + ((lineHeight + lineSpacing) << 1) <= height) { // 准备继续画下行
						// The reveal moves down only if one more full line still fits below.
						// Otherwise the line stays full until scrollDown resets the width.
						currentLineY += lineHeight + lineSpacing;
						currentLineWidth = 0;
					}
				}
			}
			break;
		default:
			paintAll(g);
			break;
		}

		// 恢复原来的裁减区域
		g.setClip(clip_x, clip_y, clip_width, clip_height);

		dirty = false;
	}

	private void paintAll(Graphics g) {
		g.setClip(x, y, width, height); // 将以下写文字的工作限定在允许的区域
		g.setColor(color); // 以设定的颜色写出
		g.setFont(font);
		for (int i = firstLine; i < lines.size(); i++) {
			paintLine(g, (String) lines.elementAt(i), i); // 从首行开始逐行写出
		}
	}

	public final void setPosition(int xValue, int y) {
		x = xValue;
		this.y = y;
	}

	public final void setCentered(int value) {
		alignment = 2;
	}

	private void paintLine(Graphics g, String line, int curLine) {
		switch (alignment) {
		case 1:
			g.drawString(line, x + width, y + ((curLine - firstLine)
					* (lineHeight + lineSpacing)), Graphics.TOP
					| Graphics.RIGHT);
			break;
		case 2:
			g.drawString(line, x + (width >> 1), y + ((curLine - firstLine)
					* (lineHeight + lineSpacing)), Graphics.TOP
					| Graphics.HCENTER);
			break;
		default:
			g.drawString(line, x, y + ((curLine - firstLine)
					* (lineHeight + lineSpacing)), 0);
		}
	}

	public final void startAnimation(byte type) {
		mode = type;
		currentLineWidth = 0;
		currentLineY = 0;
	}

	// 为true时表示已到末尾，不能再向下滚动
	private boolean isAtEnd() {
		// Scrolling stops at the last line index or at maxFirstLine, whichever comes first, so the
		// box stays full where the text allows.
		return firstLine >= lineCount || firstLine >= maxFirstLine;
	}

	public final boolean isFinished() {
		// In the animation modes, finishing also requires the reveal to be complete.
		if (mode == MODE_ANIMATION_LINE || mode == MODE_ANIMATION_SHEET) {
			// 动画模式下还要求动画已播放完毕
			return isAtEnd() && currentLineWidth == width
					&& currentLineY == height;
		} else {
			return isAtEnd(); // 默认模式下不能向下移动即表示显示完毕
		}
	}
}
