/*
 * End-to-end tests that drive the real MIDlet in MicroEmulator through Phone: each test starts a
 * fresh game, presses keys and reads private fields by reflection. Fields the game thread changes
 * on its own are polled with Phone.await, which returns the last value seen, so a timeout fails
 * the assertEquals with that value.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test a job, each on a fresh start of the game in MicroEmulator. */
public class GameJobsTest {
	/**
	 * The menuSelection index that play() steers to; the music test loads /winterleave against it.
	 */
	private static final int WINTER = 3;

	private WindLeafScreen screen;

	/** Starts the game and goes from the season screen to the main menu. */
	private void toMenu() throws Exception {
		screen = Phone.startToSeasons();
		// RIGHT_SOFT leaves the season screen for the main menu.
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(0, screen.screenState);
	}

	/** Starts the game, applies the season and starts play from the main menu. */
	private BugCatcherCanvas play(int season) throws Exception {
		screen = Phone.startToSeasons();
		// Ends for 0 to 3 because DOWN wraps from 3 to 0.
		while (Phone.getInt(screen, "menuSelection") != season) {
			Phone.tap(Phone.DOWN);
		}
		Phone.tap(Phone.FIRE);
		Phone.tap(Phone.RIGHT_SOFT);
		// On the main menu RIGHT steps the choice forward and FIRE opens it, starting play.
		Phone.tap(Phone.RIGHT);
		Phone.tap(Phone.FIRE);
		BugCatcherCanvas canvas = GameMID.canvas;
		// Awaiting 12 first shows the game passes through it within a second before it reaches 1.
		assertEquals(12, Phone.await(canvas, "state", 12, 1000));
		assertEquals(1, Phone.await(canvas, "state", 1, 10000));
		return canvas;
	}

	/** The first leaf of the falling group. */
	private static Sprite firstLeaf(BugCatcherCanvas canvas) throws Exception {
		Sprite[] bugs = (Sprite[]) Phone.get(canvas, "bugs");
		return bugs[Phone.getInt(canvas, "firstIndex")];
	}

	@Test
	public void startFadesTheLogosIntoTheSeasonScreenOnTodaysSeason() throws Exception {
		BugCatcherCanvas canvas = Phone.start();
		screen = (WindLeafScreen) Phone.get(canvas, "screen");
		// Read at once, while the first logo stage still runs.
		assertEquals(21, screen.screenState);
		assertEquals(22, Phone.await(screen, "screenState", 22, 10000));
		assertEquals(1, Phone.await(screen, "screenState", 1, 10000));
		assertEquals(0, canvas.state);
		assertEquals(BugCatcherCanvas.season, Phone.getInt(screen, "menuSelection"));
	}

	@Test
	public void seasonScreenWrapsItsHighlightAndAppliesTheChoice() throws Exception {
		screen = Phone.startToSeasons();
		// Taps UP once more than the starting index, so from 2 it goes to 1, then 0, then wraps to
		// 3.
		for (int i = Phone.getInt(screen, "menuSelection"); i >= 0; i--) {
			Phone.tap(Phone.UP);
		}
		assertEquals(3, Phone.getInt(screen, "menuSelection"));
		Phone.tap(Phone.DOWN);
		assertEquals(0, Phone.getInt(screen, "menuSelection"));
		Phone.tap(Phone.DOWN);
		// DOWN moves 0 to 1 and LEFT_SOFT applies it to the static season while staying on this
		// screen.
		Phone.tap(Phone.LEFT_SOFT);
		assertEquals(1, BugCatcherCanvas.season);
		assertEquals(1, screen.screenState);
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(0, screen.screenState);
	}

	@Test
	public void mainMenuSlidesThroughSixItemsAndWraps() throws Exception {
		toMenu();
		assertEquals(1, Phone.getInt(screen, "menuChoice"));
		Phone.tap(Phone.LEFT);
		// LEFT wraps 1 to 6; the positive slideOffset is a slide the game thread runs back to 0.
		assertEquals(6, Phone.getInt(screen, "menuChoice"));
		assertTrue(Phone.getInt(screen, "slideOffset") > 0);
		assertEquals(0, Phone.await(screen, "slideOffset", 0, 2000));
		Phone.tap(Phone.RIGHT);
		assertEquals(1, Phone.getInt(screen, "menuChoice"));
		assertTrue(Phone.getInt(screen, "slideOffset") < 0);
	}

	@Test
	public void startLoadsTheChosenSeasonAndLoopsTheMusic() throws Exception {
		BugCatcherCanvas canvas = play(WINTER);
		Image leaves = (Image) Phone.get(canvas, "leafImage");
		Image winter = GameUtil.loadImage("/winterleave");
		// A second load is a new Image, so only the sizes are compared.
		assertEquals(winter.getWidth(), leaves.getWidth());
		assertEquals(winter.getHeight(), leaves.getHeight());
		assertSame(Phone.get(canvas, "landPattern"), firstLeaf(canvas).frameOrder);
		SoundPlayer sound = (SoundPlayer) Phone.get(screen, "soundPlayer");
		assertEquals(Player.STARTED, Phone.await(sound.player, "state", Player.STARTED, 2000));
	}

	@Test
	public void holdingFireBlowsTheLeavesAndReleasingRestoresTheirSwing() throws Exception {
		BugCatcherCanvas canvas = play(WINTER);
		Phone.press(Phone.FIRE);
		Object hit = Phone.get(canvas, "hitPattern");
		// A held FIRE switches the leaf to the hit order; await's equals is identity for arrays,
		// so it waits for that exact array.
		assertSame(hit, Phone.await(firstLeaf(canvas), "frameOrder", hit, 1000));
		assertEquals(Boolean.TRUE, Phone.get(canvas, "blowing"));
		Phone.release(Phone.FIRE);
		Object land = Phone.get(canvas, "landPattern");
		assertSame(land, Phone.await(firstLeaf(canvas), "frameOrder", land, 1000));
		assertEquals(Boolean.FALSE, Phone.get(canvas, "blowing"));
	}

	@Test
	public void leftSoftLeavesTheGameAndStartRunsAFreshOne() throws Exception {
		BugCatcherCanvas canvas = play(WINTER);
		Sprite leaf = firstLeaf(canvas);
		Phone.tap(Phone.LEFT_SOFT);
		assertEquals(0, canvas.state);
		assertEquals(0, screen.screenState);
		Phone.tap(Phone.FIRE);
		assertEquals(1, Phone.await(canvas, "state", 1, 10000));
		// A different first leaf shows that the new game built fresh sprites.
		assertNotSame(leaf, firstLeaf(canvas));
	}

	@Test
	public void rightSoftOpensTheInGameMenuWhoseItemsSetTheVolumeAndLeave() throws Exception {
		BugCatcherCanvas canvas = play(WINTER);
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(Boolean.TRUE, Phone.get(canvas, "menuOpen"));
		int y = firstLeaf(canvas).posY;
		Thread.sleep(300);
		// An unchanged posY after 300 ms shows the leaves stop while the menu is open.
		assertEquals(y, firstLeaf(canvas).posY);
		Phone.tap(Phone.FIRE);
		// FIRE on the in-game menu's first item opens the sound screen.
		assertEquals(3, screen.screenState);
		Phone.tap(Phone.LEFT);
		assertEquals(2, screen.volumeLevel);
		Phone.tap(Phone.FIRE);
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(Boolean.FALSE, Phone.get(canvas, "menuOpen"));
		Phone.tap(Phone.RIGHT_SOFT);
		// Once the menu is reopened, UP moves to the item that returns to the main menu.
		Phone.tap(Phone.UP);
		Phone.tap(Phone.FIRE);
		assertEquals(0, canvas.state);
		assertEquals(0, screen.screenState);
	}

	@Test
	public void soundScreenHoldsTheVolumeBetweenZeroAndSix() throws Exception {
		toMenu();
		Phone.tap(Phone.RIGHT);
		Phone.tap(Phone.RIGHT);
		Phone.tap(Phone.FIRE);
		assertEquals(3, screen.screenState);
		for (int i = 0; i < 4; i++) {
			Phone.tap(Phone.LEFT);
		}
		assertEquals(0, screen.volumeLevel);
		for (int i = 0; i < 7; i++) {
			Phone.tap(Phone.RIGHT);
		}
		// Seven RIGHT taps from 0 overshoot 6 by one, so the level stops at the top as it did at
		// 0.
		assertEquals(6, screen.volumeLevel);
		Phone.tap(Phone.FIRE);
		assertEquals(0, screen.screenState);
	}

	@Test
	public void aboutAndHelpWrapTheirTextAndScrollWithinIt() throws Exception {
		toMenu();
		int lineHeight = GameConstants.textFont.getHeight();
		for (int i = 0; i < 3; i++) {
			Phone.tap(Phone.RIGHT);
		}
		Phone.tap(Phone.FIRE);
		assertEquals(4, screen.screenState);
		assertEquals("Wind Leaf v1.0", screen.textLines.elementAt(0));
		// All About lines fit the view, so holding DOWN must leave scrollOffset at 0.
		assertTrue(screen.textLines.size() * lineHeight < GameConstants.textViewHeight);
		Phone.press(Phone.DOWN);
		Thread.sleep(300);
		Phone.release(Phone.DOWN);
		assertEquals(0, screen.scrollOffset);
		Phone.tap(Phone.RIGHT_SOFT);
		Phone.tap(Phone.RIGHT);
		Phone.tap(Phone.FIRE);
		assertEquals(5, screen.screenState);
		Vector lines = screen.textLines;
		for (int i = 0; i < lines.size(); i++) {
			assertTrue(GameConstants.textFont.stringWidth((String) lines.elementAt(i)) <= screen.textWidth);
		}
		// Right of the text column the frame shows only the flat background: lines are drawn in
		// the font they were wrapped with. The game thread clears the frame to black and paints
		// the soft bar last, so the band is read between two reads of a painted bar corner.
		Image frame = (Image) Phone.get(GameMID.canvas, "offscreenBuffer");
		// Right edge of a textWidth column centred on the 240-pixel screen: a width of 200 gives
		// 220, leaving a 20-pixel band over rows 60 to 259.
		int right = (240 + screen.textWidth) / 2;
		int[] band = new int[(240 - right) * 200];
		int[] corner = new int[2];
		do {
			frame.getRGB(corner, 0, 1, 239, 319, 1, 1);
			frame.getRGB(band, 0, 240 - right, right, 60, 240 - right, 200);
			frame.getRGB(corner, 1, 1, 239, 319, 1, 1);
		} while (corner[0] == 0xFF000000 || corner[1] == 0xFF000000);
		// Comparing each pixel with band[0] needs no known background colour.
		for (int i = 0; i < band.length; i++) {
			assertEquals(band[0], band[i]);
		}
		// Maximum scroll: 20 lines of 16 pixels over a 240-pixel view give 80.
		int bottom = lines.size() * lineHeight - GameConstants.textViewHeight;
		assertTrue(bottom > 0);
		Phone.press(Phone.DOWN);
		assertEquals(bottom, Phone.await(screen, "scrollOffset", bottom, 10000));
		Thread.sleep(200);
		// Still at bottom 200 ms later with DOWN held, so scrolling stops there.
		assertEquals(bottom, screen.scrollOffset);
		Phone.release(Phone.DOWN);
		Phone.press(Phone.UP);
		assertEquals(0, Phone.await(screen, "scrollOffset", 0, 10000));
		Phone.release(Phone.UP);
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(0, screen.screenState);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		toMenu();
		Phone.tap(Phone.LEFT);
		Phone.tap(Phone.FIRE);
		// LEFT wraps the choice to 6 and FIRE opens it; the MIDlet has ended once MicroEmulator's
		// current MIDlet is no longer this instance.
		Phone.press(Phone.LEFT_SOFT);
		long end = System.currentTimeMillis() + 5000;
		while (MIDletBridge.getCurrentMIDlet() == GameMID.instance && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		assertNotSame(GameMID.instance, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void landscapeScreenShowsOnlyThePortraitMessage() throws Exception {
		// A 320x240 device, wider than it is tall.
		BugCatcherCanvas canvas = Phone.start(new String[] { "--resizableDevice", "320", "240" });
		screen = (WindLeafScreen) Phone.get(canvas, "screen");
		long end = System.currentTimeMillis() + 5000;
		while (screen.textLines.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		assertTrue(((String) screen.textLines.elementAt(0)).startsWith("This game doesn"));
		Image frame = (Image) Phone.get(canvas, "offscreenBuffer");
		int[] row = new int[320];
		frame.getRGB(row, 0, 320, 0, 10, 320, 1);
		for (int i = 0; i < row.length; i++) {
			// Row 10 must be black across the whole width; the mask drops alpha.
			assertEquals(0, row[i] & 0xFFFFFF);
		}
	}
}
