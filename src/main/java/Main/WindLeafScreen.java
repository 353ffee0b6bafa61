/*
 * Runs the front-end screens: two logos that dissolve through a grid of white cells, a six-item
 * main menu that slides sideways, a season picker, a volume setting, scrolling about and help
 * text, and an exit prompt. screenState picks what each paint, key and update method does; besides
 * the constructor, only handleKeyPress and updateAnimation change it. The held BugCatcherCanvas is
 * switched between menu and game states and shares the chosen season. Menu images load only after
 * the first logo fades, so menu drawing needs the logo states to have finished.
 */
package Main;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/** 该类负责实现屏幕的显示与操作. */
public final class WindLeafScreen {

	// 常量屏幕
	private final int SCREEN_MENU_EVENT = 0; // 主菜单
	/**
	 * Main-menu item numbers match these screen numbers, so choosing item n sets screenState to n;
	 * item 2 has no screen constant and starts the game instead.
	 */
	private final int SCREEN_SEASONSCHOOSE = 1; // 四季UI
	private final int SCREEN_SOUND = 3; // 声音调整界面
	private final int SCREEN_ABOUT = 4; // 关于界面
	private final int SCREEN_HELP = 5; // 帮助窗口信息的显示
	private final int SCREEN_EXIT = 6; // 确认退出
	/**
	 * The logo states sit apart from the item numbers; the switches also treat 20 as a state that
	 * becomes the main menu on the next update.
	 */
	private final int SCREEN_LOGO = 21; // LOGO 屏幕
	private final int SCREEN_LOGO_NEXT = 22; // 下一个LOGO 屏幕

	/**
	 * All images below except the two logos stay null until updateAnimation loads them after the
	 * first logo fades.
	 */
	private Image backImage; // 子界面的背景
	private Image mainBackImage; // 菜单背景
	private Image softBar; // 按键栏
	private Image menuStrImage; // 菜单内容
	private Image menuStr2Image; // 菜单内容
	private Image twoMenuStrImage; // 两个菜单内容
	private Image arrowImage; // 提示方向
	private Image volumeImage; // 音量
	private Image logo1Image; // logo1
	private Image logo2Image; // logo2
	private Image exitImage;
	private Image boxImage;

	private String aboutText = 
"Wind Leaf v1.0" + "\n" +
"Mobile Application" + "\n" +
"Copyright, 2010" + "\n" +
"Sample Soft Ltd" + "\n" +
"www.maker.example" + "\n" +
"All rights reserved." + "\n" +
"Distributor: www.distributor.example" + "\n";

    String description= "Wind leaf. Be inspired by its art-like beauty, " +
"watch and feel its zen effect on your mood " +
"and being, or through its workings ponder the " +
"issues of life, the universe and everything! " +
"Influence the strength of the wind ever so " +
"lightly to see whether the leaf will fall into " +
"the water urn, or is the aim to prevent the " +
"leaf from falling into the water urn?\n" +
"Controls:\n" +
"Press the \u201cfire\u201d button to increase the " +
"strength of the wind. Press and hold for " +
"greater effect. Select \u201cSeason\u201d in the main " +
"menu to enjoy the app in all four seasons!\n";


    /**
     * Wrapped lines of the text screen last opened; scrollOffset is in pixels and is reset to 0
     * whenever about or help opens.
     */
    Vector textLines = new Vector();	// 文本
	int scrollOffset = 0; // 文本滚动的偏移值
	private int scrollStep = GameConstants.scrollStep; // 文本每一次滚动的偏移大小

	final int textWidth = GameConstants.textWidth; // 文本宽度
	private int textViewHeight = GameConstants.textViewHeight; // 文本显示区高度

	private int screenWidth = GameConstants.screenWidth; // 屏幕宽度
	private int screenHeight = GameConstants.screenHeight; // 屏幕高度

	private static boolean mirrorLayout = false; // 镜像
	private static Font textFont = GameConstants.textFont;

	int screenState; // 界面状态
	private int gridCols = GameConstants.gridCols; // 格列数
	private int gridRows = GameConstants.gridRows; // 格行数
	/**
	 * Each cell holds a random threshold from GameUtil.randomInt(0, 15); during a logo fade a cell
	 * stays covered in white while its value exceeds fadeLevel.
	 */
	private int[][] grid = new int[gridRows][gridCols]; // 格子数组
	private int menuSelection = 0; // 季节选中项
	private int menuChoice = 1; // 主UI选中项
	/**
	 * Set to plus or minus the menu width when the choice moves, then eased back to 0 by
	 * slideSpeed per update.
	 */
	private int slideOffset = 0; // 主UI滑动偏移
	private int slideSpeed = 4; // 主UI滑动速度
	private int arrowY = GameConstants.arrowY; // 方向箭头在主菜单的y轴位置

	/**
	 * Kept in 0..volumeMax; the player gets level * 100 / volumeMax percent, so 3 of 6 gives 50.
	 */
	int volumeLevel = 3; // 音量值
	int volumeMax = 6; // 最大音量值

	private SoundPlayer soundPlayer; // 声音播放
	private BugCatcherCanvas canvas; // 游戏画布

	private static RmsStore recordStore; // 游戏记录器

	/**
	 * fadeLevel rises from 1 to 15 while fadingIn is set, then falls back to 0.
	 */
	private boolean fadingIn = true; // 淡入
	private int fadeLevel = 1; // 淡入等级

	/*
	 * 构造方法
	 */
	WindLeafScreen(BugCatcherCanvas canvas) {
		// 保存游戏画布
		this.canvas = canvas;

		soundPlayer = new SoundPlayer();
		// 载入背景音乐
		String fileName = "/music.mid";
		try {
			InputStream in = soundPlayer.getClass().getResourceAsStream(fileName);
			if (in == null) {
				System.out.println("Error happens: InputStream not found " + fileName);
			}
			if (soundPlayer.player == null) {
				// useMidi only picks the MIME type under which the same resource is decoded.
				if (GameConstants.useMidi) {
					soundPlayer.player = Manager.createPlayer(in, "audio/midi");
				} else {
					soundPlayer.player = Manager.createPlayer(in, "audio/mpeg");
				}
			} else {
				soundPlayer.player.stop();
				soundPlayer.player.close();
				soundPlayer.player = null;
				if (GameConstants.useMidi) {
					soundPlayer.player = Manager.createPlayer(in, "audio/midi");
				} else {
					soundPlayer.player = Manager.createPlayer(in, "audio/mpeg");
				}
			}
			if (soundPlayer.player == null) {
				System.out.println("Error handler happens: InputStream " + fileName);
			} else {
				soundPlayer.player.addPlayerListener(soundPlayer);
				// Realizing and prefetching here moves the loading cost to construction, so the
				// later start has less to do.
				soundPlayer.player.realize();
				soundPlayer.player.prefetch();
				System.out.println("Realized Player: " + fileName);
			}
			// Controls are only available from a realized player; without a VolumeControl this
			// stays null and setVolume does nothing.
			soundPlayer.volumeControl = (VolumeControl) soundPlayer.player.getControl("VolumeControl");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(e);
		} catch (MediaException e) {
			e.printStackTrace();
			System.out.println(e);
		}
  		soundPlayer.setVolume(50);

		// 如果播放器已经启动则先停止
		if (soundPlayer.player != null && soundPlayer.player.getState() == Player.STARTED) {
			try {
				soundPlayer.player.stop();
				System.out.println("The Player stoped here:" + soundPlayer.player.getMediaTime()
						+ "State " + soundPlayer.player.getState());
			} catch (MediaException e) {
				e.printStackTrace();
				System.out.println(e);
			}
		}

		// 设置格子随机值，用于LOGO的淡入淡出
		for (int i = gridCols - 1; i >= 0; i--) {
			for (int j = gridRows - 1; j >= 0; j--) {
				grid[j][i] = GameUtil.randomInt(0, 15);
			}
		}
		logo1Image =  GameUtil.loadImage("/logo1");
		logo2Image =  GameUtil.loadImage("/logo2");
		screenState = SCREEN_LOGO;
	}

	 // 启动声音播放
	 
	final void startMusic() {
		int loopCount = -1;
		int volume = volumeLevel * 100 / volumeMax;
		if (soundPlayer.player != null) {
			// The player is stopped and restarted on its own thread so the caller does not wait
			// for the media to start; a loop count of -1 repeats the music indefinitely.
			Thread starter = new Thread(new PlayerStarter(soundPlayer, loopCount, volume));
			starter.start();
		}
	}
	
  	//关闭记录存储
	 
	public static void closeRecords() {
		// Creates the wrapper on first use, which opens the MyGameRMS store, then reopens it and
		// closes the handle held in store; errors are only printed.
		if (recordStore == null) {
			recordStore = new RmsStore("MyGameRMS");
		}
		recordStore.store = recordStore.openStore();
		recordStore.hasRecords();
		try {
			if (recordStore.store != null) { // null when opening failed
				recordStore.store.closeRecordStore();
			}
		} catch (RecordStoreNotOpenException rnoe) {
			rnoe.printStackTrace();
		} catch (RecordStoreException rse) {
			rse.printStackTrace();
		}
	}

	/*
	 * 根据界面状态绘制背景
	 */
	final void paintBackground(Graphics g) {
		// Resets any clip left by earlier drawing so the background covers the whole canvas.
		g.setClip(0, 0, screenWidth, screenHeight);
		// Logo screens and state 20 draw no background here; the logo cases in paintScreen paint
		// their own white fill.
		switch (screenState) {
		case 0:// 画主菜单UI背景
			g.drawImage(mainBackImage, 0, 0, 0);
			break;
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:// 画子菜单界面的背景
			g.drawImage(backImage, 0, 0, 0);
			break;
		case 20:// 不绘制
			break;
		}
	}

	/*
	 * 在屏幕的下方绘制菜单界面的左右按键栏
	 */
	final void paintSideBars(Graphics g) {
		// 画左边的按键栏
		int barWidth = softBar.getWidth();
		// softBar stacks two bar images vertically, so each bar is half its height and sits on the
		// screen's bottom edge.
		int barHeight = softBar.getHeight() / 2;
		int x;
		int y = screenHeight - barHeight;
		if (mirrorLayout) {
			x = screenWidth - barWidth;
		} else {
			x = 0;
		}
		g.setClip(x, y, barWidth, barHeight);
		switch (screenState) {
		case 1:
		case 3:
		case 6:
			// 画左边的按键栏
			barHeight = softBar.getHeight() / 2;
			// Drawing the sheet one bar-height higher shows its lower half through the clip: for a
			// 40 by 40 image on a 320-high screen the clip starts at y 300 and the sheet at 280.
			g.drawImage(softBar, x, y - barHeight, 0);
			break;
		}
		// 画右边的按键栏
		if (mirrorLayout) {
			x = 0;
		} else {
			x = screenWidth - barWidth;
		}
		g.setClip(x, y, barWidth, barHeight);
		switch (screenState) {
		case 1:
		case 4:
		case 5:
		case 6:
			// 画右边的按键栏
			g.drawImage(softBar, x, y, 0);
			break;
		}
	}

	/*
	 * 显示菜单UI
	 */
	final void paintScreen(Graphics g) {
		switch (screenState) {
		case 0: {
			// arrowImage holds a left and a right arrow side by side, each half its width.
			int arrowWidth = arrowImage.getWidth() / 2;
			int arrowHeight = arrowImage.getHeight();

			// 画选择箭头
			int menuWidth = menuStrImage.getWidth();
			int x = (screenWidth - menuWidth) / 2 - arrowWidth;
			int y = arrowY;
			g.setClip(x - arrowWidth, y, arrowWidth, arrowHeight);
			// Clip and image share the same x, showing the left arrow; the right arrow below is
			// drawn one half-width left of its clip so the right half shows.
			g.drawImage(arrowImage, x - arrowWidth, y, 0);

			x = (screenWidth - menuWidth) / 2 + arrowWidth + menuWidth;
			g.setClip(x, y, arrowWidth, arrowHeight);
			g.drawImage(arrowImage, x - arrowWidth, y, 0);

			// 画菜单内容
			int itemHeight = menuStrImage.getHeight() / 6;

			x = (screenWidth - menuWidth) / 2;
			y = arrowY + (arrowImage.getHeight() - itemHeight) / 2;

			g.setClip(x, y, menuWidth, itemHeight);
			// Previous, current and next labels are drawn side by side, shifted by slideOffset,
			// and the clip shows only the centre slot; a positive offset brings the new label in
			// from the left, a negative one from the right.
			x = x - slideOffset;
			// Rows wrap: choice 3 draws rows 1, 2 and 3; for choice 1 the previous label is row 5
			// (item 6), and for choice 6 the next is row 0 (item 1).
			if (menuChoice - 2 >= 0) {
				g.drawImage(menuStrImage, x - menuWidth, y - itemHeight * (menuChoice - 2), 0);
			} else {
				g.drawImage(menuStrImage, x - menuWidth, y - itemHeight * 5, 0);
			}
			g.drawImage(menuStrImage, x, y - itemHeight * (menuChoice - 1), 0);

			if (menuChoice < 6) {
				g.drawImage(menuStrImage, x + menuWidth, y - itemHeight * menuChoice, 0);
			} else {
				g.drawImage(menuStrImage, x + menuWidth, y, 0);
			}
			break;
		}
		case 1:
		case 3:
		case 4:
		case 5:
		case 6: {
			// 画选择内容
			int titleWidth = menuStrImage.getWidth();
			int titleHeight = menuStrImage.getHeight() / 6;

			int titleX = (screenWidth - titleWidth) / 2;
			int titleY = titleHeight;

			g.setClip(titleX, titleY, titleWidth, titleY);
			// menuStr2Image stacks the sub-screen titles; state s uses row s - 1.
			g.drawImage(menuStr2Image, titleX, titleY - titleHeight * (screenState - 1), 0);

			if (screenState == 1) {
				for (int i = 0; i < 4; i++) {
					// twoMenuStrImage holds four season rows in two columns, and each row is first
					// drawn from the left column. The clip advances two row-heights per row and
					// the sheet one, exposing row i with a one-row gap: an 80-high sheet gives
					// 20-high rows at y 90, 130, 170 and 210 on a 320-high screen.
					g.setClip((screenWidth - twoMenuStrImage.getWidth() / 2) / 2, (screenHeight - twoMenuStrImage.getHeight() - twoMenuStrImage.getHeight() / 4 * 3) / 2 + (twoMenuStrImage.getHeight() / 4 + twoMenuStrImage.getHeight() / 4) * i, twoMenuStrImage.getWidth() / 2, twoMenuStrImage.getHeight() / 4);
					g.drawImage(twoMenuStrImage, (screenWidth - twoMenuStrImage.getWidth() / 2) / 2, (screenHeight - twoMenuStrImage.getHeight() - twoMenuStrImage.getHeight() / 4 * 3) / 2 + twoMenuStrImage.getHeight() / 4 * i, 0);
				}
				// The box is centred vertically on the selected row, then that row is redrawn over
				// it from the right column, with the sheet shifted left by half its width.
				g.setClip((screenWidth - boxImage.getWidth()) / 2, (screenHeight - twoMenuStrImage.getHeight() - twoMenuStrImage.getHeight() / 4 * 3) / 2 - (boxImage.getHeight() - twoMenuStrImage.getHeight() / 4) / 2 + (twoMenuStrImage.getHeight() / 4 + twoMenuStrImage.getHeight() / 4) * menuSelection, boxImage.getWidth(), boxImage.getHeight());
				g.drawImage(boxImage, (screenWidth - boxImage.getWidth()) / 2, (screenHeight - twoMenuStrImage.getHeight() - twoMenuStrImage.getHeight() / 4 * 3) / 2 - (boxImage.getHeight() - twoMenuStrImage.getHeight() / 4) / 2 + (twoMenuStrImage.getHeight() / 4 + twoMenuStrImage.getHeight() / 4) * menuSelection, 0);
				g.setClip((screenWidth - twoMenuStrImage.getWidth() / 2) / 2, (screenHeight - twoMenuStrImage.getHeight() - twoMenuStrImage.getHeight() / 4 * 3) / 2 + (twoMenuStrImage.getHeight() / 4 + twoMenuStrImage.getHeight() / 4) * menuSelection, twoMenuStrImage.getWidth() / 2, twoMenuStrImage.getHeight() / 4);
				g.drawImage(twoMenuStrImage, (screenWidth - twoMenuStrImage.getWidth() / 2) / 2 - twoMenuStrImage.getWidth() / 2, (screenHeight - twoMenuStrImage.getHeight() - twoMenuStrImage.getHeight() / 4 * 3) / 2 + twoMenuStrImage.getHeight() / 4 * menuSelection, 0);
				return; // MenuUI
			} else if (screenState == 3) {
				// Applied on every paint of this screen, which is how volume key changes reach the
				// player.
				soundPlayer.setVolume(volumeLevel * 100 / volumeMax);

				// 画箭头
				int arrowWidth = arrowImage.getWidth() / 2;
				int arrowHeight = arrowImage.getHeight();
				// Centres left arrow, gap, six slots, gap and right arrow: each arrow and gap is
				// arrowWidth wide, and six slots with five gaps between them span eleven
				// half-widths of volumeImage.
				int x = (screenWidth - (arrowWidth * 4 + volumeImage.getWidth() * 11 / 2)) / 2;
				int y = (screenHeight - arrowHeight) / 2;
				g.setClip(x, y, arrowWidth, arrowHeight);
				g.drawImage(arrowImage, x, y, 0);

				x += arrowWidth * 2;
				int rightX = x + (arrowWidth + volumeImage.getWidth() * 11 / 2);
				g.setClip(rightX, y, arrowWidth, arrowHeight);
				g.drawImage(arrowImage, rightX - arrowWidth, y, 0);

				// 画音量值
				int barX = rightX - (arrowWidth + volumeImage.getWidth() * 11 / 2);
				int barY = y + (arrowHeight - volumeImage.getHeight()) / 2;
				int barWidth = volumeImage.getWidth() / 2;
				int barHeight = volumeImage.getHeight();
				int i = 0;
				// volumeImage has a lit left half and an unlit right half; the first volumeLevel
				// slots show the lit half and the rest the unlit one.
				while (i < volumeLevel) {
					g.setClip(barX, barY, barWidth, barHeight);
					g.drawImage(volumeImage, barX, barY, 0);
					barX += barWidth * 2;
					i++;
				}
				while (i < volumeMax) {
					g.setClip(barX, barY, barWidth, barHeight);
					g.drawImage(volumeImage, barX - barWidth, barY, 0);
					barX += barWidth * 2;
					i++;
				}
				return; // SoundUI
			} else if (screenState == 4 || screenState == 5) {
				int x, y;
				x = (screenWidth - textWidth) / 2;
				// The title ends at 2 * titleY, and text starts one and a half lines below it,
				// clipped to textViewHeight; subtracting scrollOffset moves the lines up.
				y = titleY + (titleY + 3 * textFont.getHeight() / 2);
				int lineHeight = textFont.getHeight();
				// The text is drawn in the font it was wrapped with.
				g.setFont(textFont);
				g.setClip(0, y, screenWidth, textViewHeight);
				y -= scrollOffset;
				for (int i = 0; i < textLines.size(); i++) {
					GameUtil.drawString((String) textLines.elementAt(i), x, y, 0, g);
					y += lineHeight;
				}
			} else if (screenState == 6) {
				int exitWidth = exitImage.getWidth();
				int exitHeight = exitImage.getHeight();
				int x = (screenWidth - exitWidth) / 2;
				int y = (screenHeight - exitHeight) / 2;
				g.setClip(x, y, exitWidth, exitHeight);
				g.drawImage(exitImage, x, y, 0);
			}
			break;
		}
		// 绘制LOGO界面
		case 21: {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, screenWidth, screenHeight);

			int x = (screenWidth - logo1Image.getWidth()) / 2;
			int y = (screenHeight - logo1Image.getHeight()) / 2;

			g.drawImage(logo1Image, x, y, 0);
			for (int i = gridCols - 1; i >= 0; i--) {
				for (int j = gridRows - 1; j >= 0; j--) {
					// Cells whose threshold exceeds fadeLevel are covered in white, so higher
					// levels reveal more of the logo; the extra pixel per cell closes rounding
					// gaps between neighbouring cells.
					if (grid[j][i] > fadeLevel) {
						g.fillRect(x + i * logo1Image.getWidth() / gridCols, y + j * logo1Image.getHeight() / gridRows, logo1Image.getWidth() / gridCols + 1, logo1Image.getHeight() / gridRows + 1);
					}
				}
			}
			break;
		}
		case 22: {
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, screenWidth, screenHeight);

			int x = (screenWidth - logo2Image.getWidth()) / 2;
			int y = (screenHeight - logo2Image.getHeight()) / 2;

			g.drawImage(logo2Image, x, y, 0);
			for (int i = gridCols - 1; i >= 0; i--) {
				for (int j = gridRows - 1; j >= 0; j--) {
					if (grid[j][i] > fadeLevel) {
						g.fillRect(x + i * logo2Image.getWidth() / gridCols, y + j * logo2Image.getHeight() / gridRows, logo2Image.getWidth() / gridCols + 1, logo2Image.getHeight() / gridRows + 1);
					}
				}
			}
		}
		}
	}

	/*
	 * 响应用户按键
	 */
	final void handleKeyPress(int keyCode) {
		switch (screenState) {
		case 0: // 主菜单键盘控制
			switch (keyCode) {
			// The negative codes are device-specific keys.
			case -1:
			case Canvas.KEY_NUM2:
				break;
			case -2:
			case Canvas.KEY_NUM8:
				break;
			case -3:
			case Canvas.KEY_NUM4:
				// Left wraps item 1 round to 6 and starts the strip a full menu width aside so
				// paintScreen slides the new label in.
				menuChoice--;
				if (menuChoice == 0) {
					menuChoice = 6;
				}
				slideOffset = menuStrImage.getWidth();
				break;
			case -4:
			case Canvas.KEY_NUM6:
				menuChoice++;
				if (menuChoice == 7) {
					menuChoice = 1;
				}
				slideOffset = -menuStrImage.getWidth();
				break;
			case -5:
			case Canvas.KEY_NUM5:
				if (menuChoice == SCREEN_SEASONSCHOOSE) {
					menuSelection = BugCatcherCanvas.season;
					screenState = menuChoice;
				} else if (menuChoice == 2) {
					canvas.state = BugCatcherCanvas.STATE_GAME;
					screenState = menuChoice;
					canvas.startTime = System.currentTimeMillis();
				} else if (menuChoice == SCREEN_ABOUT) {
					scrollOffset = 0;
					// Wrapped with textFont, the same font paintScreen draws it in.
					textLines = GameUtil.wrapText(aboutText, textFont, textWidth, " ");
					screenState = menuChoice;
				} else if (menuChoice == SCREEN_HELP) {
					scrollOffset = 0;
					textLines = GameUtil.wrapText(description, textFont, textWidth, " ");
					screenState = menuChoice;
				} else if (menuChoice == SCREEN_SOUND) {
					screenState = menuChoice;
				} else if (menuChoice == SCREEN_EXIT) {
					screenState = menuChoice;
				}
				break;
			case -6:
				if (screenState == SCREEN_EXIT) {
					GameMID.instance.notifyDestroyed();
				}
				break;
			case -7:
				switch (screenState) {
				case 0: {
					break;
				}
				case 4:
				case 5:
				case 6:
					screenState = SCREEN_MENU_EVENT;
					break;
				}
				break;
			}
			break;
		case 1: // 季节选择UI键盘控制
			switch (keyCode) {
			case -1:
			case Canvas.KEY_NUM2:
				menuSelection--;
				if (menuSelection < 0) {
					menuSelection = 3;
				}
				break;
			case -2:
			case Canvas.KEY_NUM8:
				menuSelection++;
				if (menuSelection > 3) {
					menuSelection = 0;
				}
				break;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				// Confirming stores the season and returns the canvas to its menu state;
				// screenState is left as it is.
				BugCatcherCanvas.season = menuSelection;
				canvas.state = BugCatcherCanvas.STATE_MENU;
				break;
			case -7:
				screenState = SCREEN_MENU_EVENT;
				break;
			}
			break;
		case 3:// 声音调节
			switch (keyCode) {
			case -3:
			case Canvas.KEY_NUM4:
				// Clamped to 0..volumeMax; paintScreen passes the new level to the player.
				volumeLevel--;
				if (volumeLevel < 0) {
					volumeLevel = 0;
				}
				break;
			case -4:
			case Canvas.KEY_NUM6:
				volumeLevel++;
				if (volumeLevel > volumeMax) {
					volumeLevel = volumeMax;
				}
				break;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				screenState = SCREEN_MENU_EVENT;
				break;
			case -7:
				break;
			}
			break;
		case 4:// 关于和帮助界面键盘控制
		case 5:
			switch (keyCode) {
			// Only back is handled here; held up and down keys scroll these screens in
			// updateAnimation.
			case -7:
				screenState = SCREEN_MENU_EVENT;
				break;
			}
			break;
		case 6:// 退出确认界面键盘控制
			switch (keyCode) {
			case -6:
				GameMID.instance.notifyDestroyed();
				break;
			case -7:
				screenState = SCREEN_MENU_EVENT;
				break;
			}
			break;
		}
	}

	/*
	 * 更新画面状态
	 */
	final void updateAnimation(int keyState) {
		switch (screenState) {
		case 0:
			// Clamping keeps the offset from passing 0 when the menu width is not a multiple of
			// slideSpeed.
			if (slideOffset > 0) {
				slideOffset -= slideSpeed;
				if (slideOffset < 0) {
					slideOffset = 0;
				}
			} else if (slideOffset < 0) {
				slideOffset += slideSpeed;
				if (slideOffset > 0) {
					slideOffset = 0;
				}
			}
			break;
		case 21:
		case 22:
			// At full reveal the thread sleeps 1.2 seconds and the fade reverses; the first logo
			// goes from 1 up to 15 and back to 0, and the next update, finding 0, turns fading
			// back on for the second logo.
			if (fadeLevel == 15) {
				GameUtil.sleep(1200L);
				fadingIn = false;
			} else if (fadeLevel == 0) {
				fadingIn = true;
			}
			if (fadingIn) {
				fadeLevel++;
			} else {
				fadeLevel--;
			}
			if (fadeLevel == 0) {
				switch (screenState) {
				case SCREEN_LOGO:
					// Menu images load while the screen is blank between logos, and the first logo
					// is dropped.
					backImage = GameUtil.loadImage("/back");
					mainBackImage = GameUtil.loadImage("/mainback");
					boxImage = GameUtil.loadImage("/box");
					softBar = GameUtil.loadImage("/soft");
					menuStrImage = GameUtil.loadImage("/menuStr");
					menuStr2Image = GameUtil.loadImage("/menuStr2");
					twoMenuStrImage = GameUtil.loadImage("/twomenuStr");
					arrowImage = GameUtil.loadImage("/arrow");
					volumeImage = GameUtil.loadImage("/volume");
					exitImage = GameUtil.loadImage("/exit");
					logo1Image = null;
					screenState = SCREEN_LOGO_NEXT;
					break;
				case SCREEN_LOGO_NEXT:
					canvas.state = BugCatcherCanvas.STATE_MENU;
					// Opens the screen of the current menuChoice, which is 1 unless it was
					// changed, with the season highlight on the current season.
					menuSelection = BugCatcherCanvas.season;
					screenState = menuChoice;
					logo2Image = null;
					break;
				}
			}
			break;
		case 20:
			screenState = SCREEN_MENU_EVENT;
			break;
		}
		switch (screenState) {
		case 4:
		case 5:
			// Holding up or down keeps scrolling.
			if ((keyState & GameCanvas.UP_PRESSED) != 0) {
				scrollOffset -= scrollStep;
				if (scrollOffset < 0) {
					scrollOffset = 0;
				}
			}
			if ((keyState & GameCanvas.DOWN_PRESSED) != 0) {
				scrollOffset += scrollStep;
				// The limit is total text height minus the view height: 30 lines of 16 pixels in a
				// 200-pixel view allow 280, and text that fits keeps the offset at 0.
				if (scrollOffset > textLines.size() * textFont.getHeight() - textViewHeight) {
					if (textLines.size() * textFont.getHeight() > textViewHeight) {
						scrollOffset = textLines.size() * textFont.getHeight() - textViewHeight;
					} else {
						scrollOffset = 0;
					}
				}
			}
			break;
		}
	}
}
