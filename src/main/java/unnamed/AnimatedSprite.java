/*
 * Animates one projectile sprite from a three-frame horizontal image strip. launch places it at
 * the bottom of the screen with a random sideways speed, and each draw call both moves it and
 * paints it, so the frame rate sets its speed. While flying it rises toward a target height with
 * easing, then falls until it passes the screen bottom. Once set to the exploding state, draw
 * plays a nine-step frame sequence and then moves to the ended state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画精灵。
 */
public final class AnimatedSprite {

	/**
	 * 动画帧顺序。
	 */
	private static int[] frameSequence = {1, 1, 1, 2, 2, 2, 2, 2, 2};

	/** X坐标 */
	private int x = 0;
	/** Y坐标 */
	private int y = 0;

	/** 物品编号 */
	private byte type = 0;

	/** 帧图数 */
	private int frameCount = 0;
	/** 当前帧号 */
	private int frameIndex = 0;
	/** 状态（0-飞行，1-爆炸，2-结束，3-界外） */
	private byte state = 0;


	/** 水平飞行速度 */
	private int velocityX = 0;
	/** 目标高度 */
	private int targetY = 0;
	/** 是否已飞至目标高度 */
	private boolean arrived = false;

	/** 可视区域高度 */
	private static final int screenHeight = GameConfig.getInstance().getHeight();

	/** 在集合中的编号 */
	private int index = -1;


	//------------------------------------------------------------------------

	/**
	 * 构造指定种类的对象。
	 * 
	 * @param type 种类
	 */
	public AnimatedSprite(byte type) {
		this.type = type;

		// The strip holds three equal-width frames: frame 0 is drawn in flight, and frames 1 and 2
		// are picked by the explosion sequence.
		frameCount = 3;


		// 初始化编号
		index = -1;
	}

	/**
	 * 发射。
	 * 
	 * @param x 初始X坐标
	 * @param targetY 目标高度
	 */
	public final void launch(int x, int targetY) {
		this.x = x;
		// screenHeight is a static copy of GameConfig's height, taken when this class is first
		// loaded, so the height must be set before then.
		this.y = screenHeight;

		// Sprites launched right of the centre drift left and the rest drift right, with a
		// per-frame speed from ImageUtil.randomInt(2, 5).
		if (x > GameConfig.getInstance().getWidth() / 2) {
			this.velocityX = -ImageUtil.randomInt(2, 5);
		} else {
			this.velocityX = ImageUtil.randomInt(2, 5);
		}

		this.targetY = targetY;
		this.arrived = false;

		setState((byte) 0);
	}

	/**
	 * 绘制当前对象。
	 * 
	 * @param g
	 */
	public final void draw(Graphics g) {

		int distance;

		Image image = ImageUtil.loadImage("/obj/fr" + type + ".png" );

		int srcWidth = image.getWidth() / frameCount;
		int srcHeight = image.getHeight();

		int step;

		switch (state) {
		case (byte) 0: // 飞行


			if (arrived == false) {


				// Rising eases in: each frame moves half the remaining distance, clamped to 3..20
				// pixels. For y 320 and target 100, the distance is 220 and the step 110, so it
				// moves 20. At distance 5 the step is 2, so it moves 3. Below 3 it snaps to the
				// target, and the next frame sees 0 and marks arrival.
				distance = y - targetY;

				if (distance == 0) {
					arrived = true;

				} else if (distance < 3) {
					y = targetY;

				} else {
					step = distance / 2;
					if (step > 20) {
						y -= 20;

					} else if (step < 3) {
						y -= 3;

					} else {
						y -= step;
					}
				}
			} else {
				// After arrival it falls, using half its drop below the target with the same
				// clamp, so it starts at 3 pixels and speeds up to 20. The out-of-screen state is
				// set before this frame's move.
				if (y > screenHeight) {
					setState((byte) 3);
				}

				// 高度
				step = (y - targetY) / 2;

				if (step > 20) {
					y += 20;

				} else if (step < 3) {
					y += 3;

				} else {
					y += step;
				}
			}

			x += velocityX;

			// It is drawn only while still flying, so the frame that sets state 3 draws nothing.
			if(state == 0) {
				ImageUtil.drawRegionAligned(g, image, 0, 0, srcWidth, srcHeight, 0,
						x,y - srcHeight / 2, Graphics.TOP | Graphics.HCENTER);
			}

			break;
		case (byte) 1: // 爆炸
			// frameIndex is incremented before use, so the sequence starts at index 1. Index 9
			// equals the length, so after eight drawn frames it resets to 0 and ends without
			// drawing.
			frameIndex++;
			if (frameIndex == frameSequence.length) {
				frameIndex = 0;
				setState((byte) 2);
				break;
			} else if (frameIndex == 1) {

				// 载入爆炸粒子
				Image fire_particle = ImageUtil.loadImage("/dao/" + ImageUtil.randomInt(1, 5) + ".png" );

				// A particle image is picked at random and drawn only on the first explosion
				// frame.
				ImageUtil.drawImageOrRegion(g, fire_particle, x, y, Graphics.HCENTER | Graphics.VCENTER);
			}


			// The source x is the frame number times the frame width, selecting frame 1 or 2 from
			// the strip.
			ImageUtil.drawRegionAligned(g, image, srcWidth * frameSequence[frameIndex], 0, srcWidth, srcHeight, 0,
					x, y - srcHeight / 2, Graphics.TOP | Graphics.HCENTER);

			break;
		}
	}

	/**
	 * 获得X坐标。
	 * 
	 * @return 当前X坐标。
	 */
	public final int getX() {
		return x;
	}

	/**
	 * 获得Y坐标。
	 * 
	 * @return 当前Y坐标。
	 */
	public final int getY() {
		return y;
	}

	/**
	 * 获取当前的状态。
	 * 
	 * @return 当前的状态。
	 */
	public final byte getState() {
		return state;
	}

	/**
	 * 设置状态。如果当前的状态值大于要设置的值，则状态不变；编号总是重置为-1。
	 * 
	 * @param state 要设置的状态。
	 */
	public final void setState(byte state) {
		if (state > this.state) {
			this.state = state;
		}

		this.index = -1;
	}

	/**
	 * 设置在集合中的编号。
	 * 
	 * @param index 集合中的编号。
	 */
	public final void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 获得在集合中的编号。
	 * 
	 * @return 集合中的编号。
	 */
	public final int getIndex() {
		return index;
	}

	/**
	 * 获取种类。
	 * 
	 * @return 种类。
	 */
	public final byte getType() {
		return type;
	}
}
