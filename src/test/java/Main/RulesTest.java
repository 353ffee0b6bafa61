/*
 * Checks of the helper rules the job tests lean on, run inside a started MicroEmulator host so
 * that Font, Image and record store calls run against it.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, in the MicroEmulator that the game runs in. */
public class RulesTest {
	@BeforeClass
	public static void startHost() throws Exception {
		// Started once for the whole class; every test reuses that host.
		Phone.start();
	}

	@Test
	public void wrapTextKeepsLinesWithinWidthAndBreaksAtNewlinesAndSeparators() {
		Font font = GameConstants.textFont;
		String text = "one two three four five six seven eight nine ten";
		// The width of "one two three" lets exactly those words share the first line.
		Vector lines = GameUtil.wrapText(text, font, font.stringWidth("one two three"), " ");
		assertEquals("one two three", lines.elementAt(0));
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			assertTrue(font.stringWidth((String) lines.elementAt(i)) <= font.stringWidth("one two three"));
			joined.append(i == 0 ? "" : " ").append(lines.elementAt(i));
		}
		// Rejoining the lines with spaces gives back the text, so wrapping neither loses nor adds
		// words.
		assertEquals(text, joined.toString());

		lines = GameUtil.wrapText("a b\nc\n\nd\n", font, 170, " ");
		// "\n\n" yields the empty third line and the trailing "\n" adds none, so there are four
		// lines.
		assertEquals(4, lines.size());
		assertEquals("a b", lines.elementAt(0));
		assertEquals("c", lines.elementAt(1));
		assertEquals("", lines.elementAt(2));
		assertEquals("d", lines.elementAt(3));

		lines = GameUtil.wrapText("ab,cd,ef", font, font.stringWidth("ab,cd"), ",");
		assertEquals(2, lines.size());
		assertEquals("ab,cd", lines.elementAt(0));
		assertEquals("ef", lines.elementAt(1));

		lines = GameUtil.wrapText("abcdefgh", font, font.stringWidth("abc"), " ");
		assertEquals("abc", lines.elementAt(0));
		assertEquals("def", lines.elementAt(1));
		// No separator occurs, so the word is cut by characters into pieces that fit.
		assertEquals("gh", lines.elementAt(2));
	}

	@Test
	public void spriteFrameOrderRestartsWrapsAndRejectsIndexesOutOfRange() {
		Sprite sprite = new Sprite(Image.createImage(30, 10), new int[][] { { 0, 0, 10, 10 }, { 10, 0, 10, 10 }, { 20, 0, 10, 10 } });
		sprite.nextFrame();
		sprite.nextFrame();
		assertEquals(2, sprite.frameIndex);
		sprite.nextFrame();
		// Three frames: two nextFrame calls reach index 2 and the third wraps to 0.
		assertEquals(0, sprite.frameIndex);
		sprite.nextFrame();
		sprite.setFrameArray(new int[] { 2, 1 });
		// Setting a frame order resets frameIndex to 0.
		assertEquals(0, sprite.frameIndex);
		sprite.setFrame(1);
		assertEquals(1, sprite.frameIndex);
		try {
			// Index 2 lies outside the two-entry order; the expected NullPointerException leaves
			// frameIndex at 1, and -1 below does the same.
			sprite.setFrame(2);
			fail();
		} catch (NullPointerException e) {
			assertEquals(1, sprite.frameIndex);
		}
		try {
			sprite.setFrame(-1);
			fail();
		} catch (NullPointerException e) {
			assertEquals(1, sprite.frameIndex);
		}
	}

	@Test
	public void rmsStoreOpensTheStoreAndTellsWhetherItHasRecords() throws Exception {
		RmsStore records = new RmsStore("RulesTest");
		assertNotNull(records.store);
		assertFalse(records.hasRecords());
		records.store.addRecord(new byte[] { 1 }, 0, 1);
		assertTrue(records.hasRecords());
		records.store.closeRecordStore();
		// After closeRecordStore, hasRecords reports false.
		assertFalse(records.hasRecords());
	}
}
