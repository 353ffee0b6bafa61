/*
 * Entry point: the constructor publishes this MIDlet in the static instance field and keeps its
 * Display, and startApp hands control to a MidletSwitcher built on this MIDlet.
 */
package Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏MIDlet，程序入口。
 */
public final class GameMID extends MIDlet {
	/** 当前MIDlet实例 */
	static GameMID instance;
	/** 游戏画布 */
	static BugCatcherCanvas canvas;
	/** 显示对象 */
	Display display;

	/** 构造方法 */
	public GameMID() {
		instance = this;
		display = Display.getDisplay(this);
	}

	/** 创建游戏画布并显示 */
	protected void startApp() {
		new MidletSwitcher(this).run();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
