/*
 * When run, replaces the shared GameMID.canvas with a new BugCatcherCanvas and makes it the
 * midlet's current display.
 */
package Main;

/**
 * 创建游戏画布并显示的Runnable。
 */
final class MidletSwitcher implements Runnable {
	private GameMID midlet;

	/** 构造方法 */
	MidletSwitcher(GameMID midlet) {
		this.midlet = midlet;
	}

	/**
	 * 创建新的游戏画布，并设为当前显示。
	 */
	public final void run() {
		GameMID.canvas = new BugCatcherCanvas(false);
		midlet.display.setCurrent(GameMID.canvas);
	}
}
