/*
 * Runs a seasonal falling-leaf catching game on a MIDP GameCanvas. One thread loops forever: it
 * advances the current state (menu animation through WindLeafScreen, the loading bar, or play),
 * then paints it and sleeps. In play, 100 sprites are released from the top a few at a time and
 * swing sideways while dropping. Each one either settles near the bottom edge or freezes inside
 * the glass at the bottom right, which starts a short overlay animation. Holding the centre key
 * switches the active sprites to hit frames and feeds a shared wind drift. The date-derived season
 * picks the images that are loaded and the frame tables that resetGame builds from them.
 */
package Main;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

// class that fully controls the main game
public final class BugCatcherCanvas extends GameCanvas implements Runnable {
    
        /**
         * These four images, plus glassImage and overlayImage, are loaded by run when loadProgress
         * reaches 10. Only loadingImage is loaded in the constructor, so the others stay null
         * until the first game load.
         */
        private Image backgroundImage;
        private Image loadingImage;
        private Image hintImage;
        /**
         * Every sprite is built from this sheet, so it must be loaded before resetGame runs.
         */
        private Image leafImage;

        /**
         * Index order is release order. firstIndex and activeCount walk through it from 0 to 99
         * and never past it. resetGame replaces every element, so none is null once a game has
         * loaded.
         */
        private Sprite[] bugs = new Sprite[100]; // leaf sprites
        
        /**
         * Drawn at the bottom-right corner. Its width and height also set the catch zone that
         * stops a falling sprite.
         */
        private Image glassImage;
        /**
         * Its height is split into three equal bands, and a clip shows only the band selected by
         * overlayFrame.
         */
        private Image overlayImage; // three-frame overlay drawn on the glass

        /**
         * Shown word-wrapped whenever the canvas is wider than it is tall, in any state.
         */
        private String orientationMessage = "This game doesn\u2019t support horizontal screen mode, please change to vertical screen mode.\n";
        /**
         * Copied from GameConstants once, when the canvas is built. Game logic and game drawing
         * use these two values, while the landscape check and the black clear use getWidth and
         * getHeight.
         */
        private int screenWidth = GameConstants.screenWidth;
        private int screenHeight = GameConstants.screenHeight;
        /**
         * Static and not changed in the shown code. It only chooses which bottom corner the input
         * hint uses; false gives the left one.
         */
        private static boolean flipped = false;
        
        /**
         * Package-private, so other classes in the package can set it as well as the key
         * callbacks. run reads it on its own thread each pass; STATE_GAME (12) starts the loading
         * screen, which run moves to 1 once the bar fills.
         */
        int state;
        // game states
        // 0 - menu
        // 1 - in game
        // 10 - shares the in-game keys and drawing
        // 12 - loading
        static final int STATE_MENU = 0; // menu state
        static final int STATE_GAME = 12; // a new game starts with loading
        /**
         * menuOpen stops every game update in run and routes key states to screen.updateAnimation
         * instead.
         */
        private boolean menuOpen = false;
        /**
         * Set only while menuOpen is true. It marks that a selected item's page (screenState 3 or
         * 5) is showing over the menu list.
         */
        private boolean paused = false;
        /**
         * Grows by 5 per loading tick and doubles as the width of the green loading bar. Assets
         * load when it equals 10, so it must start at 0 and step by 5 to hit that value.
         */
        private int loadProgress = 0;
        /**
         * Selected in-game menu item, 0 to 3, wrapping at both ends.
         */
        private int menuIndex = 0;

        /**
         * Static and set in the constructor; each calendar date matches exactly one of its four
         * checks. resetGame and the loading step both branch on it, so it must not change between
         * them.
         */
        static int season = 0;
        // 0 - spring
        // 1 - summer
        // 2 - autumn
        // 3 - winter

        private int[] slots; // only its length is used to limit the sprite queue

        private int[] spinSteps = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        private int spinIndex = 9;

        /**
         * One int row per sprite frame, handed to each Sprite. resetGame also uses the fourth
         * value of the first row as the range for landOffsets. Spring and autumn have 8 rows,
         * summer 5 and winter 6.
         */
        private int[][] leafFrames;

        /**
         * idlePatternA and idlePatternB are assigned only in spring, so they stay null in other
         * seasons. Every place that sets them on a sprite is inside a season 0 branch.
         */
        private int[] idlePatternA; // idle frames A
        private int[] idlePatternB; // idle frames B
        /**
         * Set per season by resetGame. Holding the centre key and starting a side swing both
         * switch a sprite to it.
         */
        private int[] hitPattern; // hit animation frames
        /**
         * Frame order for a resting sprite outside spring. Spring uses the idle patterns instead,
         * and landPattern stays null there.
         */
        private int[] landPattern; // landing frames

        /**
         * firstIndex and activeCount mark the window of sprites that feel the wind and can side
         * swing. Sprites before the window keep falling on their own; sprites after it wait at the
         * top. activeCount stays between 1 and 3, and the checks against slots.length keep
         * firstIndex + activeCount - 1 at 99 or below.
         */
        private int firstIndex = 0; // first active bug index
        private int activeCount = 1; // number of active bugs
        /**
         * shiftX and shiftDown are single values shared by every sprite in the window. They change
         * only while blowing, are capped at 10 in size, and are zeroed when the centre key is
         * released.
         */
        private int shiftX = 0; // sideways drift amount
        /**
         * Extra horizontal step added to the sprite each tick during a side swing; it is 0
         * otherwise.
         */
        private int[] swayOffsets = new int[100]; // sway offsets for each bug
        private int shiftDown = 0; // vertical drift
        /**
         * Counts updates of active sprites rather than ticks, so with three active it rises three
         * times per tick. Once it passes 20, windDirection is drawn again.
         */
        private int idleTicks = 0; // ticks until the wind changes
        /**
         * Comes from random.nextInt() % 3, so it ranges from -2 to 2. A value above zero pulls
         * shiftX toward -10, below zero toward 10, and zero raises shiftDown.
         */
        private int windDirection = 0; // wind direction
        /**
         * Per sprite, counts up to 20; at that point a side swing mode is drawn.
         */
        private int[] frameCounters = new int[100]; // ticks until a side swing is decided
        /**
         * Drawn from -4 to 4. Only 1 and -1 start a swing, which happens about one draw in five.
         */
        private int[] swayModes = new int[100]; // side swing mode for each bug
        /**
         * Per-sprite horizontal step passed to translate each tick. It moves by directions[i] per
         * tick between -amplitudes[i] and amplitudes[i], so the sprite's x drifts back and forth.
         */
        private int[] angles = new int[100]; // horizontal swing offset for each bug
        /**
         * Set to 1 for every sprite in resetGame and not changed elsewhere, so the fall adds one
         * unit of y per tick before wind.
         */
        private int[] fallSteps = new int[100]; // vertical step per tick
        /**
         * Swing limit. It is reset to 12 and reduced by one each time the angle reaches half of
         * it, down to a floor of 4.
         */
        private int[] amplitudes = new int[100]; // wave amplitudes
        private int[] directions = new int[100]; // wave direction (1 or -1)
        /**
         * While set, active sprites skip amplitude decay and side swings, and the shared wind
         * shifts grow.
         */
        private boolean blowing = false; // set while the centre key is held
        /**
         * Starts the overlay animation; run clears it after 16 ticks.
         */
        private boolean hitGlass = false; // hit glass state
        /**
         * Set once a sprite enters the glass, so hitGlass fires only on that sprite's first tick
         * inside.
         */
        private boolean[] inGlass = new boolean[100]; // bug inside glass flags

        /**
         * overlayFrame picks which third of overlayImage is shown; overlayTimer counts the ticks
         * of the current animation.
         */
        private int overlayFrame = 0; // glass overlay frame
        private int overlayTimer = 0; // overlay animation timer
        /**
         * Per sprite, from -(h-1) to 0, where h is leafFrames[0][3], so landing heights are
         * staggered. Half of it also moves the top edge of the catch zone up.
         */
        private int[] landOffsets; // landing Y offsets

        /**
         * Set when play starts and when resetGame runs. elapsedSeconds is measured from it and
         * only decides whether the input hint is shown.
         */
        long startTime = 0;
        private long pauseTime = 0;
        /**
         * Every random choice in play comes from this one generator: start positions, landing
         * offsets, angles, wind, releases and side swings.
         */
        private Random random = new Random();
        /**
         * Gets this canvas so it can reach back into it. Menu drawing, text, volume and music all
         * go through it.
         */
        private WindLeafScreen screen = new WindLeafScreen(this);
        /**
         * Static; whole seconds since startTime, updated only while the menu is closed.
         */
        private static int elapsedSeconds = 0;
        private TimeZone timeZone = TimeZone.getDefault();
        /**
         * Captures the time at construction; only the constructor reads month and day from it.
         */
        private Calendar calendar = Calendar.getInstance(timeZone);
        /**
         * Scratch value for placing sprites in resetGame.
         */
        private int randomOffset = 0;

        /**
         * Empty, so showing or hiding the canvas neither pauses nor resumes the loop in run.
         */
        public final void showNotify() {
        }

        public final void hideNotify() {
        }

        /**
         * Builds the canvas, starts the loop thread at the main menu and settles the season from
         * today's date.
         */
        protected BugCatcherCanvas(boolean fullScreen) {
                // Passing false keeps key events on, so keyPressed and keyReleased are called as
                // well as getKeyStates being filled.
                super(false);
                setFullScreenMode(true); // full screen mode
                // The only image the loading screen needs; the rest are loaded once loading
                // reaches 10.
                loadingImage = GameUtil.loadImage("/loading"); // loading screen
                state = 0; // set to menu state
                // 21 is one of the two screenState values for which run skips the menu background
                // and side bars.
                screen.screenState = 21; // set to 21
                // From here run loops on its own thread in state 0, calling into screen, even
                // before the season below is set.
                Thread thread = new Thread(this); // start thread
                thread.start();
                // determine the current season
                if ((calendar.get(Calendar.MONTH) + 1 > 3 && calendar.get(Calendar.MONTH) + 1 < 6)
                                || (calendar.get(Calendar.MONTH) + 1 == 3 && calendar.get(Calendar.DAY_OF_MONTH) >= 21)
                                || (calendar.get(Calendar.MONTH) + 1 == 6 && calendar.get(Calendar.DAY_OF_MONTH) <= 20)) {
                        // Calendar.MONTH is zero-based, hence the +1 in each check. Spring runs
                        // from 21 March to 20 June: all of April and May, the tail of March and
                        // the head of June. For example, 5 June gives month 6, day 5, so the third
                        // clause holds.
                        BugCatcherCanvas.season = 0; // spring
                }
                if ((calendar.get(Calendar.MONTH) + 1 > 6 && calendar.get(Calendar.MONTH) + 1 < 9)
                                || (calendar.get(Calendar.MONTH) + 1 == 6 && calendar.get(Calendar.DAY_OF_MONTH) >= 21)
                                || (calendar.get(Calendar.MONTH) + 1 == 9 && calendar.get(Calendar.DAY_OF_MONTH) <= 22)) {
                        // Summer runs from 21 June through 22 September, with July and August
                        // caught by the range clause.
                        BugCatcherCanvas.season = 1; // summer
                }
                if ((calendar.get(Calendar.MONTH) + 1 > 9 && calendar.get(Calendar.MONTH) + 1 < 12)
                                || (calendar.get(Calendar.MONTH) + 1 == 9 && calendar.get(Calendar.DAY_OF_MONTH) >= 23)
                                || (calendar.get(Calendar.MONTH) + 1 == 12 && calendar.get(Calendar.DAY_OF_MONTH) <= 21)) {
                        // Autumn runs from 23 September through 21 December.
                        BugCatcherCanvas.season = 2; // autumn
                }
                if ((calendar.get(Calendar.MONTH) + 1 > 12 || calendar.get(Calendar.MONTH) + 1 < 3)
                                || (calendar.get(Calendar.MONTH) + 1 == 12 && calendar.get(Calendar.DAY_OF_MONTH) >= 22)
                                || (calendar.get(Calendar.MONTH) + 1 == 3 && calendar.get(Calendar.DAY_OF_MONTH) <= 20)) {
                        // Winter runs from 22 December through 20 March. January and February fall
                        // to the month < 3 test, and month > 12 never holds.
                        BugCatcherCanvas.season = 3; // winter
                }
        }

        // reset game state and configurations
        private void resetGame() {
                // Resets everything a fresh game needs and rebuilds all 100 sprites. It reads
                // leafImage and season, so it can only run after the season's images are loaded.
                // It also closes the in-game menu, which is how the restart item drops straight
                // back into play.
                menuOpen = false;
                paused = false;
                menuIndex = 0;
                // Restarting also resets the clock, so the input hint shows again for the first
                // seconds.
                startTime = System.currentTimeMillis();
                elapsedSeconds = 0;
                pauseTime = 0;
                firstIndex = 0;
                // Back to a window of one sprite, index 0.
                activeCount = 1;

                // Clears any wind left over from a game that ended while the key was held.
                shiftX = 0;
                shiftDown = 0;
                idleTicks = 0;
                windDirection = 0;
                // reset swing amplitudes and directions
                for (int i = 0; i < amplitudes.length; i++) {
                        // 12 is the widest swing; run narrows it down toward 4.
                        amplitudes[i] = 12;
                        directions[i] = 1;
                }
                // Fresh arrays each game. slots is read only for its length, 100, which caps how
                // far the window may advance.
                slots = new int[100];
                landOffsets = new int[100];
                // A new game starts with the key treated as up, even if it is still physically
                // held.
                blowing = false;
                hitGlass = false;
                // Stops any overlay animation that was running when the game was restarted.
                overlayFrame = 0;
                overlayTimer = 0;
                // sprite frames for spring
                if (season == 0) {
                        // Spring has eight frames. The two idle patterns cover 0 to 2 and 5 to 7,
                        // holding each frame for two steps, and hits use 4 to 6.
                        leafFrames = new int[][] { { 3, 4, 18, 14 },
                                        { 25, 4, 19, 14 },
                                        { 49, 4, 19, 14 },
                                        { 72, 3, 18, 15 },
                                        { 94, 3, 19, 15 },
                                        { 121, 2, 11, 18 },
                                        { 141, 4, 17, 17 },
                                        { 163, 6, 19, 13 } };
                        idlePatternA = new int[] { 0, 0, 1, 1, 2, 2 };
                        idlePatternB = new int[] { 5, 5, 6, 6, 7, 7 };
                        hitPattern = new int[] { 4, 4, 5, 5, 6, 6 };
                }
                // sprite frames for summer
                if (season == 1) {
                        // Summer has five frames and no idle patterns, so every resting sprite in
                        // this season uses landPattern.
                        leafFrames = new int[][] { { 6, 0, 25, 17 },
                                        { 41, 0, 24, 19 },
                                        { 77, 0, 23, 20 },
                                        { 110, 0, 25, 16 },
                                        { 144, 0, 21, 17 } };
                        landPattern = new int[] { 3, 0, 0, 3 };
                        hitPattern = new int[] { 0, 2, 1, 3, 3, 1, 2, 0 };
                }
                // sprite frames for autumn
                if (season == 2) {
                        // Autumn has eight frames and uses the same landing order as summer.
                        leafFrames = new int[][] { { 3, 4, 31, 18 }, { 37, 4, 32, 19 },
                                        { 75, 2, 25, 21 }, { 105, 4, 34, 19 },
                                        { 143, 6, 30, 15 }, { 180, 0, 18, 25 },
                                        { 200, 2, 28, 23 }, { 230, 0, 19, 25 } };
                        landPattern = new int[] { 3, 0, 0, 3 };
                        hitPattern = new int[] { 5, 5, 6, 6, 7, 7 };
                }
                // sprite frames for winter
                if (season == 3) {
                        // Winter has six frames; its landing order uses the last two.
                        leafFrames = new int[][] { { 7, 4, 15, 17 },
                                        { 36, 5, 15, 17 },
                                        { 66, 5, 13, 16 },
                                        { 96, 4, 13, 18 },
                                        { 121, 5, 21, 16 },
                                        { 150, 7, 21, 11 } };
                        landPattern = new int[] { 5, 4, 4, 5 };
                        hitPattern = new int[] { 1, 1, 2, 2, 3, 3 };
                }
                // initialize bug angles and physical properties
                for (int i = 0; i < angles.length; i++) {

                        // random.nextInt() may be negative, so with amplitude 12 this gives -10 to
                        // 10 and never the limit itself.
                        angles[i] = random.nextInt() % (amplitudes[i] - 1);
                        fallSteps[i] = 1;

                        // Clearing inGlass lets a caught index trigger the glass overlay again in
                        // the new game.
                        inGlass[i] = false;
                }
                // place bugs and set their initial animations
                if (season == 0) {
                        // Every sprite starts at y 0 and is painted from the first frame, waiting
                        // at the top until the window reaches it.
                        for (int i = 0; i < bugs.length; i++) {
                                // Parsed as (nextInt % screenWidth) / 2, which gives
                                // -(screenWidth-1)/2 to (screenWidth-1)/2 before the sign flip.
                                // With a width of 240 the offset is 0 to 119 and x is 60 to 179,
                                // the middle half of the screen.
                                randomOffset = random.nextInt() % screenWidth / 2;
                                if (randomOffset < 0) {
                                        randomOffset = -randomOffset;
                                }
                                // Each game builds new Sprite objects from the current leafImage,
                                // so a restart drops every old position and frame.
                                bugs[i] = new Sprite(leafImage, leafFrames);
                                bugs[i].setFrameArray(idlePatternA);
                                bugs[i].setPosition(screenWidth / 4 + randomOffset, 0);
                        }
                } else {
                        for (int i = 0; i < bugs.length; i++) {
                                randomOffset = random.nextInt() % screenWidth / 2;
                                if (randomOffset < 0) {
                                        randomOffset = -randomOffset;
                                }
                                bugs[i] = new Sprite(leafImage, leafFrames);
                                // Outside spring a waiting sprite starts on the landing frames.
                                bugs[i].setFrameArray(landPattern);
                                bugs[i].setPosition(screenWidth / 4 + randomOffset, 0);
                        }
                }
                // determine landing offsets
                for (int i = 0; i < landOffsets.length; i++) {
                        // The remainder ranges from -(h-1) to h-1, where h is leafFrames[0][3];
                        // spring's 14 gives -13 to 13.
                        landOffsets[i] = random.nextInt() % leafFrames[0][3];
                        if (landOffsets[i] > 0) {

                                // Flipping positives leaves -13 to 0 for spring, so the landing
                                // line (screenHeight plus this value) sits up to 13 above the
                                // bottom edge.
                                landOffsets[i] = -landOffsets[i];
                        }
                }
        }

        /**
         * Runs on the UI thread. In the menu every key goes to screen. In states 1 and 10, keys
         * either drive the in-game menu (when menuOpen) or blow on the active sprites. Direction
         * codes -1 to -4 share cases with KEY_NUM2, KEY_NUM8, KEY_NUM4 and KEY_NUM6, and the
         * centre key shares one with KEY_NUM5.
         */
        protected final void keyPressed(int key) {
                switch (state) {
                        case 0: // menu state
                                screen.handleKeyPress(key);
                                break;
                        case 1: // in game
                        case 10:
                                switch (key) {
                                        case -6: // left soft key
                                                // With the menu closed, the left soft key leaves
                                                // play straight for the main menu. Unlike item 3 it
                                                // does not call closeRecords, and the game is not
                                                // reset.
                                                if (!menuOpen) { // go back to menu
                                                        state = 0;
                                                        screen.screenState = 0;
                                                } else {
                                                        if (!paused) { // act on the selected menu item
                                                                // Item 0 opens screenState 3 and sets paused, which
                                                                // is also when left and right change the volume.
                                                                if (menuIndex == 0) { // menu item 0
                                                                        paused = true;
                                                                        screen.screenState = 3;
                                                                }

                                                                // This path leaves screen.scrollOffset as it was,
                                                                // while the centre key's copy of this step sets it
                                                                // to 0.
                                                                if (menuIndex == 1) { // menu item 1: show the wrapped description
                                                                        screen.textLines = GameUtil.wrapText(
                                                                                        screen.description,
                                                                                        GameConstants.textFont,
                                                                                        screen.textWidth, " ");
                                                                        paused = true;
                                                                        screen.screenState = 5;
                                                                }

                                                                if (menuIndex == 2) { // menu item 2: restart
                                                                        // resetGame closes the menu and restarts play at
                                                                        // once; state stays 1.
                                                                        resetGame();
                                                                }

                                                                if (menuIndex == 3) { // menu item 3: back to the main menu
                                                                        // Leaving through this item calls closeRecords
                                                                        // before returning to the main menu, then returns so
                                                                        // nothing more runs in this call.
                                                                        WindLeafScreen.closeRecords();
                                                                        menuOpen = false;
                                                                        state = 0;
                                                                        screen.screenState = 0;
                                                                        return;
                                                                }
                                                        } else if (menuIndex == 0) { // leave menu item 0
                                                                // On item 0's page the left soft key goes back to
                                                                // the menu list; on item 1's page only the right
                                                                // soft key does that.
                                                                paused = false;
                                                        }
                                                }
                                                break;
                                        case -7: // right soft key
                                                // paused is only set while the menu is open, so in
                                                // play this key opens the menu.
                                                if (menuOpen || !paused) {
                                                        if (!paused) { // open or close the in-game menu
                                                                // pauseTime here is set to the current time minus
                                                                // its old value. Nothing reads it, and it does not
                                                                // change startTime.
                                                                pauseTime = System.currentTimeMillis() - pauseTime;
                                                                // Toggling menuOpen is all it takes to pause play,
                                                                // since run stops updating sprites and
                                                                // elapsedSeconds while it is true. startTime does
                                                                // not move, so time spent in the menu counts toward
                                                                // elapsedSeconds afterwards.
                                                                menuOpen = !menuOpen;
                                                                return;
                                                        }

                                                        // Reached only when paused with the menu open.
                                                        if (menuIndex == 1) { // leave menu item 1
                                                                paused = false;
                                                        }
                                                }
                                                break;
                                        case -1: // up key
                                        case KEY_NUM2:
                                                if (menuOpen && !paused) {
                                                        // Going up from item 0 wraps to 3. The return after
                                                        // wrapping has the same effect as the break, since
                                                        // nothing follows the switch.
                                                        menuIndex--; // navigate up
                                                        if (menuIndex < 0) {
                                                                menuIndex = 3;
                                                                return;
                                                        }
                                                }
                                                break;
                                        case -2: // down key
                                        case KEY_NUM8:
                                                if (menuOpen && !paused) {
                                                        // Going down from item 3 wraps to 0.
                                                        menuIndex++; // navigate down
                                                        if (menuIndex > 3) {
                                                                menuIndex = 0;
                                                                return;
                                                        }
                                                }
                                                break;
                                        case -3: // left key
                                        case KEY_NUM4:
                                                if (menuOpen && paused) {
                                                        // Volume changes only while an item's page is
                                                        // showing, and it is clamped to the range 0 to
                                                        // screen.volumeMax.
                                                        screen.volumeLevel--; // decrease volume
                                                        if (screen.volumeLevel < 0) {
                                                                screen.volumeLevel = 0;
                                                                return;
                                                        }
                                                }
                                                break;
                                        case -4: // right key
                                        case KEY_NUM6:
                                                if (menuOpen && paused) {
                                                        screen.volumeLevel++; // increase volume
                                                        if (screen.volumeLevel > screen.volumeMax) {
                                                                screen.volumeLevel = screen.volumeMax;
                                                                return;
                                                        }
                                                }
                                                break;
                                        case -5: // center key
                                        case KEY_NUM5:
                                                // Carries out the same item actions as the left soft
                                                // key. Here the description page also starts
                                                // scrolled to the top, and the call returns once an
                                                // item is handled.
                                                if (menuOpen) {
                                                        if (!paused) { // act on the selected menu item
                                                                if (menuIndex == 0) { // menu item 0
                                                                        paused = true;
                                                                        screen.screenState = 3;
                                                                }

                                                                if (menuIndex == 1) { // menu item 1: show the wrapped description
                                                                        screen.textLines = GameUtil.wrapText(
                                                                                        screen.description,
                                                                                        GameConstants.textFont,
                                                                                        screen.textWidth, " ");
                                                                        screen.scrollOffset = 0;
                                                                        paused = true;
                                                                        screen.screenState = 5;
                                                                }

                                                                if (menuIndex == 2) { // menu item 2: restart
                                                                        resetGame();
                                                                }

                                                                if (menuIndex == 3) { // menu item 3: back to the main menu
                                                                        WindLeafScreen.closeRecords();
                                                                        menuOpen = false;
                                                                        state = 0;
                                                                        screen.screenState = 0;
                                                                        return;
                                                                }
                                                                return;
                                                        }
                                                        if (menuIndex == 0) { // leave menu item 0
                                                                paused = false;
                                                        }
                                                } else { // key held: active sprites outside the glass switch to the hit frames
                                                        // blowing stays set until keyReleased in state 1.
                                                        // While it holds, run applies the wind and steps the
                                                        // hit frames.
                                                        blowing = true;
                                                        int i = firstIndex;
                                                        int j = firstIndex + activeCount;
                                                        // Sprites already inside the catch zone keep their
                                                        // frames. Every other sprite in the window, landed
                                                        // or falling, gets hitPattern and loses any side
                                                        // swing offset.
                                                        while (i < j) {
                                                                // Catch zone test, repeated in run. x must lie
                                                                // strictly inside the glass minus a fifth of its
                                                                // width on each side. y runs from screenHeight -
                                                                // gh/2 + landOffsets[i]/2 up to, but not including,
                                                                // screenHeight - gh + gh/5 + (gh/2 - oh/3)/2 + oh/3.
                                                                // With a 240 by 320 screen, a 60 by 80 glass, a
                                                                // 60-high overlay and an offset of -10, that is x
                                                                // 193 to 227 and y 275 to 285.
                                                                if (!(bugs[i].posX > screenWidth - glassImage.getWidth()
                                                                                + (glassImage.getWidth() / 5)
                                                                                && bugs[i].posX < screenWidth - glassImage.getWidth()
                                                                                                + glassImage.getWidth() - (glassImage.getWidth() / 5)
                                                                              && bugs[i].posY >= screenHeight - (glassImage.getHeight() / 2) + (landOffsets[i] / 2)
                                                                                && bugs[i].posY < screenHeight - glassImage.getHeight()
                                                                                                + (glassImage.getHeight() / 5)
                                                                                                + ((glassImage
                                                                                                                .getHeight() / 2)
                                                                                                                - (overlayImage
                                                                                                                                .getHeight() / 3)) / 2
                                                                                                + (overlayImage.getHeight() / 3))) {
                                                                        bugs[i].setFrameArray(hitPattern);
                                                                        // Zeroing the offset here only affects sprites
                                                                        // partway through a side swing; run also holds it at
                                                                        // 0 while blowing.
                                                                        swayOffsets[i] = 0;
                                                                }
                                                                ++i;
                                                        }
                                                        return;
                                                }
                                                break;
                                        case KEY_POUND:
                                                return;
                                }
                }
        }

        /**
         * Only the centre key matters here, and only in state 1; releasing it ends blowing for the
         * active window.
         */
        protected final void keyReleased(int key) {
                switch (key) {
                        case -5: // center key
                        case KEY_NUM5:
                                if (state == 1) { // key released: restore the normal swing
                                        blowing = false;
                                        // Zeroing the shared shifts removes the wind at once;
                                        // sprites keep whatever position the wind gave them.
                                        shiftX = 0;
                                        shiftDown = 0;
                                        int i = firstIndex;
                                        int j = firstIndex + activeCount;
                                        while (i < j) {
                                                // Every sprite in the window, including ones already
                                                // landed or caught, gets a fresh wide swing and a
                                                // resting frame order. Those sprites still do not
                                                // move, because run checks landing and the catch
                                                // zone before it moves anything.
                                                amplitudes[i] = 12;
                                                angles[i] = random.nextInt() % (amplitudes[i] - 1);
                                                if (season == 0) { // restore idle animation
                                                        // Spring goes back to idlePatternB here, while a new
                                                        // game starts on idlePatternA.
                                                        bugs[i].setFrameArray(idlePatternB);
                                                } else {
                                                        bugs[i].setFrameArray(landPattern);
                                                }
                                                ++i;
                                        }
                                }
                                break;
                }
        }

        /**
         * Game loop on the canvas's own thread; it never exits. Each pass updates the current
         * state, paints into the off-screen buffer, and in most branches sleeps 30, 50 or 80 ms
         * before or after flushing.
         */
        public final void run() {
                while (true) {
                        // GameCanvas returns a Graphics for its off-screen buffer; nothing appears
                        // on screen until flushGraphics.
                        Graphics g = this.getGraphics();
                        // Latched key states. Only screen.updateAnimation uses them, in the menu
                        // and while the in-game menu is open; play input comes from keyPressed
                        // instead.
                        int keyStates = this.getKeyStates();

                        if (state == 12) { // handle loading progress
                                // At 5 per tick the bar reaches a width of 240 after 48 ticks,
                                // about 2.4 s of 50 ms sleeps plus drawing.
                                loadProgress += 5;
                                // Loading waits one tick, so the loading screen is painted once at
                                // width 5 before the blocking image loads.
                                if (loadProgress == 10) {
                                        // load assets based on season
                                        if(season == 0){
                                                // Spring, summer and autumn share /glass; only
                                                // winter loads its own glass image.
                                                backgroundImage = GameUtil.loadImage("/springblack");
                                                glassImage = GameUtil.loadImage("/glass");
                                                leafImage = GameUtil.loadImage("/springleave");
                                        }
                                        if(season == 1){
                                                backgroundImage = GameUtil.loadImage("/summerblack");
                                                glassImage = GameUtil.loadImage("/glass");
                                                leafImage = GameUtil.loadImage("/summerleave");
                                        }
                                        if(season == 2){
                                                backgroundImage = GameUtil.loadImage("/autumnblack");
                                                glassImage = GameUtil.loadImage("/glass");
                                                leafImage = GameUtil.loadImage("/autumnleave");
                                        }
                                        if(season == 3){
                                                backgroundImage = GameUtil.loadImage("/winterblack");
                                                glassImage = GameUtil.loadImage("/winterglass");
                                                leafImage = GameUtil.loadImage("/winterleave");
                                        }
                                        // hintImage and overlayImage are the same in every season.
                                        hintImage = GameUtil.loadImage("/gamesoft");
                                        overlayImage = GameUtil.loadImage("/bo");
                                        // Must follow the loads: it builds every Sprite from
                                        // leafImage and needs the season's frame table for the
                                        // landing offsets.
                                        resetGame();
                                }
                                // Uses >= because loadProgress only steps by 5 and screenWidth
                                // need not be a multiple of 5.
                                if (loadProgress >= screenWidth) {
                                        // Set again after loading, so the hint timer counts from
                                        // the first game frame rather than from resetGame.
                                        startTime = System.currentTimeMillis();
                                        loadProgress = 0;
                                        state = 1; // start the game
                                        // Music starts only once the bar is full and play begins.
                                        screen.startMusic();
                                }
                        } else if (state == 1) { // update game logic
                                if (!menuOpen) {
                                        // Integer division, so 3999 ms still reads as 3.
                                        elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000L);

                                        // Active window update. The loop bound is reread each
                                        // pass, so if the window advances partway through, the
                                        // loop carries on through the rest of the old window and
                                        // into the new one in the same tick.
                                        for (int i = firstIndex; i < firstIndex + activeCount; i++) {
                                                // A sprite at or below its landing line is pinned to
                                                // it and given resting frames. It stays in the
                                                // window until the window moves on.
                                                if (bugs[i].posY >= screenHeight + landOffsets[i]) {
                                                        // handle bug landing behavior
                                                        bugs[i].posY = screenHeight + landOffsets[i];
                                                        // In spring a landed sprite switches to idlePatternA
                                                        // only if it is on neither idle pattern, so an idle
                                                        // cycle already running is not restarted. Other
                                                        // seasons likewise set landPattern only once.
                                                        if (season == 0) {
                                                                // A landed spring bug keeps an idle pattern and
                                                                // is set to idlePatternA only from another one.
                                                                if (bugs[i].frameOrder != idlePatternA &&
                                                                                bugs[i].frameOrder != idlePatternB) {
                                                                        bugs[i].setFrameArray(idlePatternA);
                                                                }
                                                        } else {
                                                                if (bugs[i].frameOrder == landPattern) {
                                                                } else {
                                                                        bugs[i].setFrameArray(landPattern);
                                                                }

                                                        }

                                                        // advance to the next group of bugs
                                                        if (firstIndex + activeCount - 1 < slots.length - 1
                                                                        && bugs[firstIndex + activeCount - 1].posY == screenHeight
                                                                                        + landOffsets[firstIndex
                                                                                                        + activeCount - 1]) {
                                                                // Moves the window past its last member once that
                                                                // member sits exactly on its landing line, and
                                                                // shrinks it back to one sprite. Members still
                                                                // falling then continue in the loop for sprites
                                                                // behind the window. The < 99 check keeps the next
                                                                // index inside the array, so at the end the window
                                                                // stops moving.
                                                                firstIndex += activeCount;
                                                                activeCount = 1;
                                                        }
                                                } else {
                                                        // Same catch zone test as in keyPressed. A sprite
                                                        // inside it is never translated, so it stays where
                                                        // it was caught.
                                                        if (bugs[i].posX > screenWidth - glassImage.getWidth()
                                                                        + (glassImage.getWidth() / 5)
                                                                        && bugs[i].posX < screenWidth
                                                                                        - glassImage.getWidth()
                                                                                        + glassImage.getWidth()
                                                                                        - (glassImage.getWidth() / 5)
                                                                        && bugs[i].posY >= (screenHeight
                                                                                        - (glassImage.getHeight()
                                                                                                        / 2))
                                                                                        + (landOffsets[i]
                                                                                                        / 2)
                                                                        && bugs[i].posY < screenHeight
                                                                                        - glassImage.getHeight()
                                                                                        + (glassImage.getHeight()
                                                                                                        / 5)
                                                                                        + ((glassImage.getHeight()
                                                                                                        / 2)
                                                                                                        - (overlayImage
                                                                                                                        .getHeight()
                                                                                                                        / 3))
                                                                                                        / 2
                                                                                        + (overlayImage.getHeight()
                                                                                                        / 3)) {
                                                                // handle bug entering glass
                                                                if (firstIndex + activeCount - 1 < slots.length - 1) {
                                                                        // hitGlass is raised only on a sprite's first tick
                                                                        // inside, so one catch plays the overlay once.
                                                                        // Setting idleTicks to 0 postpones the next wind
                                                                        // redraw.
                                                                        if (!inGlass[i]) {
                                                                                hitGlass = true;
                                                                        }
                                                                        inGlass[i] = true;
                                                                        idleTicks = 0;
                                                                        // The window advances only when its last member is
                                                                        // caught. An earlier member caught first just stays
                                                                        // put in the glass while the others keep moving.
                                                                        if (i == firstIndex + activeCount - 1) {
                                                                                firstIndex += activeCount;
                                                                                activeCount = 1;
                                                                        }
                                                                }
                                                        } else {
                                                                if (bugs[i].posY >= screenHeight
                                                                                + landOffsets[i]) {
                                                                        // handle bug landing in falling state
                                                                        bugs[i].posY = screenHeight
                                                                                        + landOffsets[i];
                                                                        if (season == 0) {
                                                                                if (bugs[i].frameOrder != idlePatternA
                                                                                                && bugs[i].frameOrder != idlePatternB) {
                                                                                        bugs[i].setFrameArray(
                                                                                                        idlePatternA);
                                                                                }
                                                                        } else if (bugs[i].frameOrder == landPattern) {
                                                                        } else {
                                                                                bugs[i].setFrameArray(landPattern);
                                                                        }
                                                                }

                                                                // update bug swinging angle
                                                                angles[i] = angles[i] + directions[i];
                                                                // Clamp, then flip. With amplitude 12 and direction
                                                                // 1 the angle goes 11, 12, flips, then 11, 10 and so
                                                                // on down to -12.
                                                                if (angles[i] > amplitudes[i]) {
                                                                        angles[i] = amplitudes[i];
                                                                }
                                                                if (angles[i] < -amplitudes[i]) {
                                                                        angles[i] = -amplitudes[i];
                                                                }
                                                                if (angles[i] == amplitudes[i]
                                                                                || angles[i] == -amplitudes[i]) {
                                                                        directions[i] = -directions[i];
                                                                }
                                                                idleTicks++;
                                                                if (idleTicks > 20) {// set wind direction
                                                                        // nextInt() % 3 keeps the sign of nextInt, so -2,
                                                                        // -1, 0, 1 and 2 are all possible, with 0 about
                                                                        // twice as likely as each other value.
                                                                        windDirection = random.nextInt() % 3;
                                                                        idleTicks = 0;
                                                                }

                                                                // Key up: a calm swing, with new sprites released,
                                                                // the amplitude shrinking and the frames changing at
                                                                // set swing points.
                                                                if (!blowing) {
                                                                        // manage active bug count in falling state
                                                                        if (bugs[firstIndex].posY == screenHeight / 3
                                                                                        || bugs[firstIndex].posY == (screenHeight / 3) << 1) {
                                                                                // A new sprite joins when the first sprite in the
                                                                                // window is exactly one third or two thirds of the
                                                                                // way down, with about a one in three chance per
                                                                                // check. The check runs once per active sprite, so a
                                                                                // larger window gets more tries in that tick. The
                                                                                // window never grows past three.
                                                                                if (random.nextInt() % 3 == 0
                                                                                                && activeCount < 3
                                                                                                && firstIndex
                                                                                                                + activeCount
                                                                                                                - 1 < slots.length
                                                                                                                                - 1) {
                                                                                        activeCount++;
                                                                                }
                                                                        }
                                                                        // update bug wave amplitude
                                                                        if (angles[i] == amplitudes[i] / 2
                                                                                        || angles[i] == -amplitudes[i] / 2) {
                                                                                // Each time the angle reaches half the amplitude,
                                                                                // the swing shrinks by one. For example, 12 becomes
                                                                                // 11 when the angle reaches 6; the floor of 4 keeps
                                                                                // some swing.
                                                                                amplitudes[i]--;
                                                                                if (amplitudes[i] <= 4) {
                                                                                        amplitudes[i] = 4;
                                                                                }
                                                                        }
                                                                        // update bug animation frames in falling state
                                                                        if (season == 0) {
                                                                                // Spring switches to idlePatternA when the angle
                                                                                // rises through minus half the amplitude, and to
                                                                                // idlePatternB when it falls through plus half, so
                                                                                // the pattern follows the side of the swing.
                                                                                if (angles[i] == -amplitudes[i] / 2
                                                                                                && directions[i] > 0) {
                                                                                        bugs[i].setFrameArray(
                                                                                                        idlePatternA);
                                                                                }
                                                                                if (angles[i] == amplitudes[i] / 2
                                                                                                && directions[i] < 0) {
                                                                                        bugs[i].setFrameArray(
                                                                                                        idlePatternB);
                                                                                }
                                                                                bugs[i].nextFrame();
                                                                                if (bugs[i].frameIndex == 5) {
                                                                                        bugs[i].setFrame(5);
                                                                                }
                                                                        } else {
                                                                                // Other seasons have no idle patterns. They call
                                                                                // setFrame(0) or setFrame(1) at the same swing
                                                                                // points and do not step frames while falling
                                                                                // calmly.
                                                                                if (angles[i] == -amplitudes[i] / 2
                                                                                                && directions[i] > 0) {
                                                                                        bugs[i].setFrame(0);
                                                                                }
                                                                                if (angles[i] == amplitudes[i] / 2
                                                                                                && directions[i] < 0) {
                                                                                        bugs[i].setFrame(1);
                                                                                }
                                                                        }
                                                                } else {
                                                                        // While blowing, the hit frames advance every tick.
                                                                        // The swing keeps its width because the decay step
                                                                        // is skipped.
                                                                        bugs[i].nextFrame();
                                                                        // move bug horizontally with wind
                                                                        if (windDirection > 0) {
                                                                                // Each active sprite's update moves the shared shift
                                                                                // once, so with three active sprites shiftX changes
                                                                                // by three per tick until it reaches its cap.
                                                                                shiftX--;
                                                                                if (shiftX < -10) {
                                                                                        shiftX = -10;
                                                                                }
                                                                        }
                                                                        // move bug horizontally with wind
                                                                        if (windDirection < 0) {
                                                                                shiftX++;
                                                                                if (shiftX > 10) {
                                                                                        shiftX = 10;
                                                                                }
                                                                        }
                                                                        // adjust vertical movement based on wind
                                                                        if (windDirection == 0) {
                                                                                // shiftDown is passed to translate negated, against
                                                                                // the fall step of 1. At the cap, the y arguments
                                                                                // come to 1 - 10 = -9 per tick.
                                                                                shiftDown++;
                                                                                if (shiftDown > 10) {
                                                                                        shiftDown = 10;
                                                                                }
                                                                        }
                                                                }
                                                                // prevent bug from going off right border
                                                                if (bugs[i].posX > screenWidth) {
                                                                        // Past the right edge the swing is widened back to
                                                                        // 12 and its direction is made negative, so the
                                                                        // angle starts falling toward the left side.
                                                                        amplitudes[i] = 12;
                                                                        if (directions[i] > 0) {
                                                                                directions[i] = -directions[i];
                                                                        }
                                                                }
                                                                // prevent bug from going off left border
                                                                if (bugs[i].posX < 0) {
                                                                        // Mirror of the right edge: the swing is widened and
                                                                        // the direction made positive.
                                                                        amplitudes[i] = 12;
                                                                        if (directions[i] < 0) {
                                                                                directions[i] = -directions[i];
                                                                        }
                                                                }
                                                                // handle bug side swinging mode
                                                                if (bugs[i].posX > 0
                                                                                && bugs[i].posX < screenWidth) {
                                                                        if (!blowing) {
                                                                                // Side swings run only while the sprite is on screen
                                                                                // and the key is up; blowing or leaving the screen
                                                                                // sets the offset to 0.
                                                                                frameCounters[i]++;
                                                                                // decide whether to side swing
                                                                                if (frameCounters[i] == 20) {
                                                                                        // Drawn when the counter reaches 20. For any mode
                                                                                        // other than 1 or -1 the counter restarts on the
                                                                                        // next tick, so the next draw comes 21 ticks later.
                                                                                        swayModes[i] = random.nextInt()
                                                                                                        % 5;
                                                                                        if (swayModes[i] == 1
                                                                                                        || swayModes[i] == -1) {
                                                                                                bugs[i].setFrameArray(
                                                                                                                hitPattern);
                                                                                        }
                                                                                }
                                                                                // side swing bug around anchor point /
                                                                                if (frameCounters[i] > 20) {
                                                                                        if (swayModes[i] == 1) {
                                                                                                // The offset grows by one each tick and is added to
                                                                                                // x, so a full swing moves the sprite 1 + 2 + ... +
                                                                                                // 10 = 55 units. The offset then resets to 0 at 11
                                                                                                // and the resting frames return.
                                                                                                swayOffsets[i]++;
                                                                                                bugs[i].nextFrame();
                                                                                                if (swayOffsets[i] > 10) {
                                                                                                        swayOffsets[i] = 0;
                                                                                                        frameCounters[i] = 0;
                                                                                                        if (season == 0) {
                                                                                                                bugs[i].setFrameArray(
                                                                                                                                idlePatternA);
                                                                                                        } else {
                                                                                                                bugs[i].setFrameArray(
                                                                                                                                landPattern);
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                        // side swing bug around anchor point \
                                                                                        if (swayModes[i] == -1) {
                                                                                                // Mirror of the case above: 55 units the other way.
                                                                                                swayOffsets[i]--;
                                                                                                bugs[i].nextFrame();
                                                                                                if (swayOffsets[i] < -10) {
                                                                                                        swayOffsets[i] = 0;
                                                                                                        frameCounters[i] = 0;
                                                                                                        if (season == 0) {
                                                                                                                bugs[i].setFrameArray(
                                                                                                                                idlePatternA);
                                                                                                        } else {
                                                                                                                bugs[i].setFrameArray(
                                                                                                                                landPattern);
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                        // no side swing: restart the counter
                                                                                        if ((swayModes[i] == 1
                                                                                                        || swayModes[i] == -1)
                                                                                                        || frameCounters[i] <= 20) {
                                                                                        } else {
                                                                                                frameCounters[i] = 0;
                                                                                        }
                                                                                }
                                                                        } else {
                                                                                // side swing mode
                                                                                swayOffsets[i] = 0;
                                                                        }
                                                                } else {
                                                                        swayOffsets[i] = 0;
                                                                }
                                                                // move bug with dynamic offsets
                                                                bugs[i].translate(angles[i],
                                                                                fallSteps[i]);
                                                                // Three translates per tick: the sprite's own swing
                                                                // and fall, then the shared wind shift, then any
                                                                // side swing offset.
                                                                bugs[i].translate(shiftX,
                                                                                -shiftDown);
                                                                bugs[i].translate(swayOffsets[i],
                                                                                0);
                                                        }
                                                }
                                        }
                                        // update inactive bug positions
                                        for (int k = 0; k < firstIndex; k++) {
                                                // Sprites behind the window keep falling and
                                                // swinging until they reach the catch zone or their
                                                // landing line. They get no wind or side swing, and
                                                // they are neither pinned nor given resting frames
                                                // when they stop.
                                                if ((bugs[k].posX > screenWidth - glassImage.getWidth()
                                                                + (glassImage.getWidth() / 5)
                                                                && bugs[k].posX < screenWidth
                                                                                - glassImage.getWidth()
                                                                                + glassImage.getWidth()
                                                                                - (glassImage.getWidth() / 5)
                                                                && bugs[k].posY >= (screenHeight
                                                                                - (glassImage.getHeight() / 2))
                                                                                + (landOffsets[k] / 2)
                                                                && bugs[k].posY < screenHeight
                                                                                - glassImage.getHeight()
                                                                                + (glassImage.getHeight() / 5)
                                                                                + ((glassImage.getHeight() / 2)
                                                                                                - (overlayImage
                                                                                                                .getHeight()
                                                                                                                / 3))
                                                                                                / 2
                                                                                + (overlayImage.getHeight() / 3))
                                                                || bugs[k].posY >= screenHeight + landOffsets[k]) {
                                                        continue;
                                                }

                                                // update bug position and angle
                                                angles[k] = angles[k] + directions[k];
                                                // Same clamp, flip, decay and frame rules as the
                                                // active window, applied without checking the key.
                                                if (angles[k] > amplitudes[k]) {
                                                        angles[k] = amplitudes[k];
                                                }
                                                if (angles[k] < -amplitudes[k]) {
                                                        angles[k] = -amplitudes[k];
                                                }
                                                if (angles[k] == amplitudes[k] || angles[k] == -amplitudes[k]) {
                                                        directions[k] = -directions[k];
                                                }

                                                if (angles[k] == amplitudes[k] / 2
                                                                || angles[k] == -amplitudes[k] / 2) {
                                                        amplitudes[k]--;
                                                        if (amplitudes[k] <= 4) {
                                                                amplitudes[k] = 4;
                                                        }
                                                }

                                                if (season == 0) {
                                                        if (angles[k] == -amplitudes[k] / 2
                                                                        && directions[k] > 0) {
                                                                bugs[k].setFrameArray(
                                                                                idlePatternA);
                                                        }

                                                        if (angles[k] == amplitudes[k] / 2
                                                                        && directions[k] < 0) {
                                                                bugs[k].setFrameArray(
                                                                                idlePatternB);
                                                        }
                                                        bugs[k].nextFrame();
                                                        if (bugs[k].frameIndex == 5) {
                                                                bugs[k].setFrame(5);
                                                        }
                                                } else {
                                                        if (angles[k] == -amplitudes[k] / 2
                                                                        && directions[k] > 0) {
                                                                bugs[k].setFrame(0);
                                                        }
                                                        if (angles[k] == amplitudes[k] / 2
                                                                        && directions[k] < 0) {
                                                                bugs[k].setFrame(1);
                                                        }
                                                }
                                                // Only the sprite's own swing and fall move it here.
                                                bugs[k].translate(angles[k],
                                                                fallSteps[k]);

                                        }
                                        // update glass hit animation
                                        if (hitGlass) {
                                                // Overlay sequence: frame 2 at tick 1, 1 at 4, 0 at
                                                // 7, 1 at 10 and 2 at 13, each held three ticks. At
                                                // tick 16 the animation ends, about 1.3 s at 80 ms
                                                // sleeps. A catch during the animation does not
                                                // restart it.
                                                overlayTimer++;
                                                if (overlayTimer == 1) {
                                                        overlayFrame = 2;
                                                }
                                                if (overlayTimer == 4) {
                                                        overlayFrame = 1;
                                                }
                                                if (overlayTimer == 7) {
                                                        overlayFrame = 0;
                                                }
                                                if (overlayTimer == 10) {
                                                        overlayFrame = 1;
                                                }
                                                if (overlayTimer == 13) {
                                                        overlayFrame = 2;
                                                }
                                                if (overlayTimer == 16) {
                                                        overlayTimer = 0;
                                                        hitGlass = false;
                                                }
                                        }
                                } else { // hand the key states to the screen
                                        // With the menu open, play is frozen and only screen
                                        // animates.
                                        screen.updateAnimation(keyStates);
                                }
                        } else if ((state != 10) && (state == 0)) { // update screen animation in main menu state
                                // Main menu animation. State 10 gets no update in this loop, only
                                // drawing.
                                screen.updateAnimation(keyStates);
                        }
                        // The whole canvas is cleared to black before every branch, so the
                        // landscape message and state 10 draw on black.
                        g.setClip(0, 0, getWidth(), getHeight()); // clear screen
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        // Checked after the updates above, so the game keeps advancing while the
                        // canvas is wider than tall; only the drawing is replaced by the message.
                        if (getWidth() > getHeight()) { // handle horizontal screen mode
                                g.setColor(0, 0, 0);
                                g.setClip(0, 0, getWidth(), getHeight());
                                g.fillRect(0, 0, getWidth(), getHeight());
                                g.setColor(255, 255, 255);
                                g.setClip(0, 0, getWidth(), getHeight());
                                // Wrapped to three quarters of the width. This reuses
                                // screen.textLines, the same list the description page shows.
                                screen.textLines = GameUtil.wrapText(orientationMessage, g.getFont(),
                                                (getWidth() / 4) * 3, " ");
                                // Left margin from the width: at 320 wide, (320 - 212) / 2 - 10 =
                                // 44.
                                int xPos = ((getWidth() - ((getWidth() / 3) << 1)) / 2) - 10;
                                int yPos = getHeight() / 5;
                                int lineH = g.getFont().getHeight();
                                g.setClip(0, yPos, getWidth(), getHeight());
                                for (int j = 0; j < screen.textLines.size(); j++) {
                                        GameUtil.drawString((String) screen.textLines.elementAt(j), xPos, yPos, 0, g);
                                        // Lines are spaced one and a half font heights apart.
                                        yPos += (lineH * 3) / 2;
                                }
                                this.flushGraphics();
                        } else if (state == 0) { // render main menu screen
                                // For screenState 21 and 22 only paintScreen draws, with no
                                // background or side bars.
                                if ((screen.screenState != 21) && (screen.screenState != 22)) {
                                        screen.paintBackground(g);
                                }
                                screen.paintScreen(g);
                                if ((screen.screenState != 21) && (screen.screenState != 22)) {
                                        screen.paintSideBars(g);
                                }
                                this.flushGraphics();
                                // Menu frames are paced at 30 ms plus drawing time.
                                GameUtil.sleep(30L);
                        } else {
                                // Game and loading drawing are clipped to the fixed screenWidth by
                                // screenHeight area, not to the live canvas size.
                                g.setClip(0, 0, screenWidth, screenHeight);
                                // State 10 shares the rest of the game drawing but gets no
                                // background, so it sits on the black clear.
                                if (state == 1) { // render game background
                                        g.drawImage(backgroundImage, 0, 0, 0);
                                }

                                g.setFont(GameConstants.smallFont);
                                switch (state) {
                                        case 1: // draw game screen elements
                                        case 10:
                                                // Clipped to the bottom-right rectangle the glass
                                                // fills, then drawn there.
                                                g.setClip(screenWidth - glassImage.getWidth(),
                                                                screenHeight - glassImage.getHeight(),
                                                                glassImage.getWidth(),
                                                                glassImage.getHeight());
                                                g.drawImage(glassImage, screenWidth - glassImage.getWidth(),
                                                                screenHeight - glassImage.getHeight(), 0);
                                                // draw glass hit overlay
                                                if (hitGlass) {
                                                        // The clip is one overlay frame tall. It sits a
                                                        // tenth of the glass height down, plus half the gap
                                                        // between half the glass and one frame. Drawing the
                                                        // image overlayFrame frames higher puts the chosen
                                                        // frame inside the clip. With an 80-high glass and a
                                                        // 60-high overlay on a 320 screen, the clip top is
                                                        // 320 - 80 + 8 + 10 = 258.
                                                        g.setClip(screenWidth - glassImage.getWidth() +
                                                                        ((glassImage.getWidth() - overlayImage
                                                                                        .getWidth()) / 2),
                                                                        (screenHeight - glassImage.getHeight())
                                                                                        + (glassImage.getHeight() / 10)
                                                                                        + ((glassImage.getHeight() / 2)
                                                                                                        - (overlayImage
                                                                                                                        .getHeight()
                                                                                                                        / 3))
                                                                                                        / 2,
                                                                        overlayImage.getWidth(),
                                                                        overlayImage.getHeight() / 3);
                                                        g.drawImage(overlayImage, (screenWidth - glassImage.getWidth()
                                                                        + ((glassImage.getWidth()
                                                                                        - overlayImage.getWidth()) / 2)),
                                                                        ((screenHeight - glassImage.getHeight())
                                                                                        + (glassImage.getHeight() / 10)
                                                                                        + ((glassImage.getHeight() / 2)
                                                                                                        - (overlayImage
                                                                                                                        .getHeight()
                                                                                                                        / 3))
                                                                                                        / 2)
                                                                                        - ((overlayImage.getHeight() / 3)
                                                                                                        * overlayFrame),
                                                                        0);
                                                }
                                                // draw all bugs
                                                for (int i = 0; i < bugs.length; i++) {
                                                        // All 100 sprites are painted every frame, including
                                                        // those still waiting at the top for the window to
                                                        // reach them.
                                                        bugs[i].paint(g);
                                                }

                                                // draw input hints
                                                if (elapsedSeconds <= 3) {
                                                        // Shown while elapsedSeconds is 0 to 3, that is, for
                                                        // the first four seconds of play.
                                                        int hintW = hintImage.getWidth();
                                                        int hintH = hintImage.getHeight();
                                                        int hintY = screenHeight - hintH;
                                                        int hintX = flipped ? 0
                                                                        : screenWidth - hintW;
                                                        g.setClip(hintX, hintY, hintW, hintH);
                                                        // With flipped false, the hint is clipped and drawn
                                                        // at the bottom-left corner.
                                                        g.setClip(flipped ? screenWidth - hintW
                                                                        : 0,
                                                                        hintY, hintW, hintH);
                                                        switch (state) {
                                                                case 1: // render game screen hint
                                                                case 10:
                                                                        g.drawImage(hintImage, flipped
                                                                                        ? screenWidth
                                                                                                        - hintW
                                                                                        : 0,
                                                                                        screenHeight - hintH, 0);
                                                                        break;
                                                        }
                                                }
                                                break;
                                        case 12: // render loading screen
                                                // Loading screen: a white background, a green bar
                                                // whose width is loadProgress, and loadingImage
                                                // centred over it.
                                                g.setColor(255, 255, 255);
                                                g.setClip(0, 0, screenWidth, screenHeight);
                                                g.fillRect(0, 0, screenWidth, screenHeight);
                                                g.setColor(0x67DA00);
                                                g.setClip(0, 0, screenWidth, screenHeight);
                                                g.fillRect(0, 0, loadProgress, screenHeight);
                                                // clipRect narrows the full-screen clip to the
                                                // image's own rectangle.
                                                g.clipRect((screenWidth - loadingImage.getWidth()) / 2,
                                                                (screenHeight - loadingImage.getHeight()) / 2,
                                                                loadingImage.getWidth(),
                                                                loadingImage.getHeight());
                                                g.drawImage(loadingImage, (screenWidth - loadingImage.getWidth()) / 2,
                                                                (screenHeight - loadingImage.getHeight()) / 2, 0);
                                                break;
                                }
                                if (state == 12) {
                                        spinIndex++;
                                        if (spinIndex > spinSteps.length - 1) {
                                                spinIndex = 9;
                                        }
                                        // Loading ticks sleep 50 ms; play and state 10 sleep 80
                                        // ms.
                                        GameUtil.sleep(50L);
                                } else {
                                        GameUtil.sleep(80L);
                                }
                                // Flushing after the sleep means the frame drawn above appears
                                // only once the pause is over.
                                this.flushGraphics();
                        }
                }
        }
}
