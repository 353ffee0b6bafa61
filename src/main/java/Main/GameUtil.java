/*
 * Static helpers: PNG loading that yields null on failure, inclusive random integers, a sleep that
 * ignores interruption, and greedy word wrapping measured with a Font.
 */
package Main;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏工具方法：图片、随机数、休眠和文本。
 */
public final class GameUtil {
	/** 随机数生成器 */
	private static Random random = new Random();

	/** 载入图片，名称不带扩展名，如 "/logo1" 载入 /logo1.png。失败时返回null */
	static Image loadImage(String name) {
		try {
			// On IOException the trace is printed and null returned, so callers must check for
			// null.
			return Image.createImage(name + ".png");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 返回min到max之间的随机数，包含两端 */
	static int randomInt(int min, int max) {
		// randomInt(2, 5) is 2 + nextInt(4), one of 2 to 5; max below min makes nextInt throw.
		return min + random.nextInt(max - min + 1);
	}

	/** 线程休眠 */
	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 把文本折成多行，每行不超过width宽。在separator处断行，遇到\n另起一行；
	 * 一个词比width还宽时按字符截断。
	 */
	static Vector wrapText(String text, Font font, int width, String separator) {
		Vector lines = new Vector();
		String line = "";
		int pos = 0;
		while (pos < text.length()) {
			// 下一个词在分隔符或换行处结束
			int end = text.indexOf(separator, pos);
			int newline = text.indexOf('\n', pos);
			if (end < 0 || (newline >= 0 && newline < end)) {
				end = newline;
			}
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(pos, end);
			String joined = line.length() == 0 ? word : line + separator + word;
			if (font.stringWidth(joined) <= width) {
				line = joined;
			} else {
				if (line.length() > 0) {
					lines.addElement(line);
				}
				line = word;
			}
			// cut never falls below 1, so each pass emits at least one character and the loop ends
			// even if one character is too wide.
			while (font.stringWidth(line) > width) {
				int cut = line.length();
				while (cut > 1 && font.stringWidth(line.substring(0, cut)) > width) {
					cut--;
				}
				lines.addElement(line.substring(0, cut));
				line = line.substring(cut);
			}
			// A newline flushes the line even when it is empty, so "\n\n" gives a blank line.
			if (end < text.length() && text.charAt(end) == '\n') {
				lines.addElement(line);
				line = "";
				pos = end + 1;
			} else {
				pos = end + separator.length();
			}
		}
		// A trailing empty line is dropped, so text ending in "\n" adds no blank last line.
		if (line.length() > 0) {
			lines.addElement(line);
		}
		return lines;
	}

	/** 在(x, y)处按anchor绘制一行文本 */
	static void drawString(String text, int x, int y, int anchor, Graphics g) {
		g.drawString(text, x, y, anchor);
	}
}
