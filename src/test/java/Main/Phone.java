package Main;

import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts Wind Leaf in MicroEmulator's headless host, as the emulator starts it,
 * presses the phone's keys and reads the game's fields.
 */
final class Phone {
	/**
	 * Key codes handed straight to keyPressed and keyReleased.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/** Starts GameMID on the 240x320 phone, or on the device the arguments name. */
	static BugCatcherCanvas start(String[] device) throws Exception {
		// The new MIDlet replaces this canvas; the wait below watches for that change.
		BugCatcherCanvas old = GameMID.canvas;
		String[] args = new String[device.length + 2];
		System.arraycopy(device, 0, args, 0, device.length);
		// Loads the game with the system class loader so the tests see the same static fields,
		// such as GameMID.canvas.
		args[device.length] = "--usesystemclassloader";
		args[device.length + 1] = "Main.GameMID";
		Headless.main(args);
		long end = System.currentTimeMillis() + 10000;
		// Gives up after 10 s and then returns the old canvas.
		while (GameMID.canvas == old && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		return GameMID.canvas;
	}

	static BugCatcherCanvas start() throws Exception {
		return start(new String[] { "--device", "org/microemu/device/large/device.xml" });
	}

	/** Starts the game and waits until the logos are over and the season screen shows. */
	static WindLeafScreen startToSeasons() throws Exception {
		WindLeafScreen screen = (WindLeafScreen) get(start(), "screen");
		// Boxed, because await compares values with equals.
		await(screen, "screenState", new Integer(1), 20000);
		return screen;
	}

	static void press(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
	}

	static void release(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}

	/** Presses and releases a key, and waits until the canvas has handled both. */
	static void tap(int key) throws InterruptedException {
		press(key);
		release(key);
		final Object handled = new Object();
		// The lock is held before queuing, so the notify cannot come before the wait.
		synchronized (handled) {
			// Key events and serial calls share MicroEmulator's one event queue.
			GameMID.instance.display.callSerially(new Runnable() {
				public void run() {
					synchronized (handled) {
						handled.notify();
					}
				}
			});
			// Returns silently after 5 s even if nothing was handled.
			handled.wait(5000);
		}
	}

	/** Reads a field of the object, declared in its class or a superclass. */
	static Object get(Object target, String name) throws Exception {
		Class type = target.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				// Walks up to Object; past that the last NoSuchFieldException is rethrown.
				type = type.getSuperclass();
				if (type == null) {
					throw e;
				}
			}
		}
	}

	static int getInt(Object target, String name) throws Exception {
		// Only for int fields, which reflection returns as Integer.
		return ((Integer) get(target, name)).intValue();
	}

	/**
	 * Polls a field until it holds the value (equal, or the same array), for at most millis;
	 * returns what it holds last.
	 */
	static Object await(Object target, String name, Object value, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		Object now = get(target, name);
		// Arrays do not override equals, so an array value matches only the same array.
		while (!value.equals(now) && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			now = get(target, name);
		}
		return now;
	}
}
