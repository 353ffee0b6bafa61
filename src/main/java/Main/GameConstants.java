/*
 * Package-wide settings for fonts, the 240 by 320 canvas, text scrolling, the logo fade grid and
 * music format, kept as mutable static fields; WindLeafScreen copies several into its own fields
 * when constructed, while Sprite reads the screen size on every paint.
 */
package Main;

import javax.microedition.lcdui.Font;

public final class GameConstants {
	/** 小字体*/
	static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** 文本字体 */
	static Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	/** 画布宽度*/
	static int screenWidth = 240;

	/** 画布高度*/
	static int screenHeight = 320;

	/**滚动间隔*/
	static int scrollStep = 8;

	/**文本内容宽度*/
	static int textWidth = 170;

	/**文本显示区高度*/
	static int textViewHeight = 200;

	/**主菜单箭头的y坐标*/
	static int arrowY = 300;

	/**总列数*/
	static int gridCols = 19;

	/**总行数*/
	static int gridRows = 15;

	/**MIDI播放配置*/
	static boolean useMidi = true;

	static boolean debugMode = false;

	static int fadeSteps = 10;
}
