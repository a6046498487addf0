/*
 * A scene for an SMS purchase that shows a scrollable prompt built from a resource text and the
 * sent and required message counts. On the confirm key it starts a worker thread, and it shows
 * result screens for success, cancel and error. The byte state picks what render draws and how
 * onKey reacts, while advanceState maps the result of PaymentStore.readConfig to the next state
 * and text. enter stores the scene it came from, and the back key restores it through
 * GameCanvas.setState.
 */
package unnamed;

import com.valroto.jump.BaseScene;
import com.valroto.jump.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

public final class SmsScreen extends BaseScene {
	private PaymentStore counter;

	/**
	 * Ignores its argument and compares only the first purchased count against the first price.
	 */
	public final boolean isCountDone(int i) {
		if (this.counter.purchased[0] >= this.counter.prices[0]) {
			return true;
		}
		return false;
	}

	/**
	 * Always true, so GameCanvas passes tapped region keys to onKey instead of clearing the press
	 * mask.
	 */
	public final boolean isFinished() {
		return true;
	}

	private byte state = 1; // 0:发送中, 1:发送提示, 27:出错, 29:已取消, 30:已成功

	/**
	 * The screen size is read once when the class initializes and is not refreshed later.
	 */
	private static final int screenWidth3 = GameConfig.getInstance().getWidth();

	private static final int screenHeight3 = GameConfig.getInstance().getHeight();

	/**
	 * Empty: every transition happens in onKey, render and advanceState.
	 */
	public final void update() {
	}
	private PagedText messageView = null;

	private BaseScene previousState;
	 public static SmsScreen instance = new SmsScreen();
	/**
	 * Sets the message color and creates the PaymentStore used for item selection and readConfig.
	 */
	public SmsScreen() {
		messageView = new PagedText();
		messageView.setTextColor(16777215);
		counter = new PaymentStore();
	}

	/**
	 * Resets to the prompt state and lays out the prompt with the remaining count price minus
	 * ticketCount, e.g. price 3 with 1 sent reads 1 sent and 2 still needed. On touch devices it
	 * clears all touch regions and calls showLeftButton and showRightButton, then becomes the
	 * active scene.
	 */
	public final void enter(int param, BaseScene fromState) {
		previousState = fromState;
		this.counter.selectItem(0);
		this.state = 1;
		messageView.layout(loadTipText() + "已经发送"+PaymentStore.ticketCount+"条,还需发送"+(PaymentStore.price - PaymentStore.ticketCount)+"条。" , ImageUtil.smallFont, 10, // x
				15, // y
				screenWidth3 - 20, // width
				screenHeight3 - 30, // height
				0); // showSelected
		if (GameMidlet.getEngine().hasPointerEvents()) {
			GameMidlet.getEngine().clearTouchRegions();
			showLeftButton();
			showRightButton();
		}
		GameCanvas.setState(this);
	}
	
	/**
	 * Reads /2Tip.txt fully, decodes it as UTF-8 and drops its first character; an I/O error
	 * returns a fixed error text, while an unsupported encoding leaves null.
	 */
	private static String loadTipText(){
			String tipText = null;
			try {
				InputStream is = GameMidlet.getInstance().getClass().getResourceAsStream("/2Tip.txt");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int enc;
		        while ((enc = is.read()) != -1) {
		            baos.write(enc);
		        }
		        is.close();
		        byte[] data = baos.toByteArray();
		        tipText = new String(data, "utf-8"); // 读完放入String变量
		        tipText = tipText.substring(1, tipText.length());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return "读提示出错!";
			}
			System.out.println(tipText);
				return tipText;
		
	}
	
	/**
	 * Case 1 checks the counts on every paint: once ticketCount reaches price it switches to state
	 * 30 with the success text and draws nothing more that frame.
	 */
	public final void render(Graphics g) {
		g.setFont(ImageUtil.smallFont);
		switch (this.state) {
		case 1: // 发送提示画面

			if (PaymentStore.ticketCount >= PaymentStore.price) {
				this.state = 30;
				messageView.layout(PaymentStore.successMessage,
						ImageUtil.smallFont, 10, // x
						10, // y
						screenWidth3 - 20, // width
						screenHeight3 - 40, // height
						0); // showSelected
				return;
			} else {
				g.setColor(0);
				g.fillRect(0, 0, screenWidth3, screenHeight3);
				g.setColor(16777215);
				messageView.paint(g);
				// The labels sit in the bottom corners, matching the soft-key bits that onKey
				// tests.
				g.drawString("确定", 2, screenHeight3 - 2, Graphics.LEFT
						| Graphics.BOTTOM);
				g.drawString("返回", screenWidth3 - 2, screenHeight3 - 2, Graphics.RIGHT
						| Graphics.BOTTOM);
				g.drawString("上/下", screenWidth3 / 2 - 20, screenHeight3 - 2, Graphics.LEFT
						| Graphics.BOTTOM);
			}
			break;

		case 30: // 已成功
			g.setColor(0);
			g.fillRect(0, 0, screenWidth3, screenHeight3);
			g.setColor(16777215);
			messageView.paint(g);
			g.drawString("返回", screenWidth3 - 2, screenHeight3 - 2, Graphics.RIGHT
					| Graphics.BOTTOM);
			break;

		case 27: // 短信获取出错
		{
			g.setColor(0);
			g.fillRect(0, 0, screenWidth3, screenHeight3);
			g.setColor(16777215);
			messageView.paint(g);
			g.drawString("返回", screenWidth3 - 2, screenHeight3 - 2, Graphics.RIGHT
					| Graphics.BOTTOM);
			break;
		}

		case 29: // 取消短信
		{
			g.setColor(0);
			g.fillRect(0, 0, screenWidth3, screenHeight3);
			g.setColor(16777215);
			g.drawString("已取消发送短信", screenWidth3 / 2, screenHeight3 / 2, Graphics.HCENTER
					| Graphics.TOP);
			g.drawString("返回", screenWidth3 - 2, screenHeight3 - 2, Graphics.RIGHT
					| Graphics.BOTTOM);
			break;
		}
		case 0: // 等待短信发送画面
			g.setColor(0);
			g.fillRect(0, 0, screenWidth3, screenHeight3);
			g.setColor(16777215);
			g.drawString("正在发送信息...", screenWidth3 / 2, screenHeight3 / 2 - 8, Graphics.HCENTER
					| Graphics.TOP);
			break;
		}
	}

	/**
	 * Masks come from GameCanvas.keyToBit: 32768 is 0x8000 and 65536 is 0x10000, the bits for the
	 * configured left and right soft keys. 1028 is 0x0004 plus 0x0400 (numeric 2 or configured
	 * up), and 2304 is 0x0100 plus 0x0800 (numeric 8 or configured down).
	 */
	public final void onKey(int pressedKeys) {
		switch (this.state) {
		case 1: // 发送提示画面
		{
			// Confirm moves to the sending state and leaves at once, so any other bits in the same
			// mask are ignored.
			if (ImageUtil.hasFlag(pressedKeys, 32768)) { // 确定
				state = 0;
				new WorkerThread(this).start();
				break;
			}
			// Back switches scenes but does not break, so scroll bits in the same mask still
			// apply.
			if (ImageUtil.hasFlag(pressedKeys, 65536)) { // 返回
				GameCanvas.setState(previousState);
			}
			if (ImageUtil.hasFlag(pressedKeys, 1028)) { // 上
				messageView.scrollUp();
			}
			if (ImageUtil.hasFlag(pressedKeys, 2304)) { // 下
				messageView.scrollDown();
			}
			break;
		}
		case 30: // 已成功
			if (ImageUtil.hasFlag(pressedKeys, 65536)) {
				GameCanvas.setState(previousState);
			}
			break;
		case 27: // 出错
			if (ImageUtil.hasFlag(pressedKeys, 65536)) {
				GameCanvas.setState(previousState);
			}
			break;

		case 29: // 取消获取短信
		{
			// Back from the cancel screen returns to the prompt instead of leaving the scene.
			if (ImageUtil.hasFlag(pressedKeys, 65536)) {
				state = 1;
			}
			break;
		}
		}
	}

	/**
	 * Maps readConfig's result: -1 and 2 lead to the error state (only 2 replaces the text with
	 * the failure message), 0 rebuilds the prompt with the updated counts, and 1 shows the cancel
	 * screen. Any other value leaves state 0, the sending screen.
	 */
	static void advanceState(SmsScreen payment) {
		payment.state = 0;

		byte error = payment.counter.readConfig();

		switch (error) {
		case -1: // 出错
			payment.state = 27;
			break;
		case 0: // 短信获取成功
			payment.state = 1;
			payment.messageView.layout( loadTipText() + "已经发送"+PaymentStore.ticketCount+"条,还需发送"+(PaymentStore.price - PaymentStore.ticketCount)+"条。" , ImageUtil.smallFont, 10, // x
					15, // y
					screenWidth3 - 20, // width
					screenHeight3 - 30, // height
					0); // showSelected
			break;
		case 1: // 取消发短信
			payment.state = 29;
			break;
		case 2: // 短信发送出错
			payment.state = 27;
			payment.messageView.layout(PaymentStore.failMessage, ImageUtil.smallFont, 10, // x
					10, // y
					screenWidth3 - 20, // width
					screenHeight3 - 40, // height
					0); // showSelected
			break;
		}
	}

}
