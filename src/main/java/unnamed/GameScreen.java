package unnamed;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import game.Gamelet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends FullCanvas implements Runnable {
	
	// how long a single frame should last (in ms)
	private long frameDelay = 70;
	
	// screen dimensions
	public static int screenWidth;
	public static int screenHeight;
	
	// currently pressed keys (268435455 means no key)
	public int pendingKey;
	public int heldKey;
	public int releasedKey;
	public int idleFrames;
	
	// the active stage
	private GameScreen2 stage = new GameScreen2(this);
	
	// used for stopping the game loop
	private boolean stopped;
	
	// used for combo system
	public static long comboBits = 0;
	
	public GameScreen() {
		super();
		screenWidth = getWidth();
		screenHeight = getHeight();
		
		// initialize those ints
		pendingKey = 268435455;
		heldKey = 268435455;
		releasedKey = 268435455;
		idleFrames = 0;
		stopped = false;
	}
	
	public void stop() {
		stopped = true;
	}
	
	/**
	 * Each frame updates the lights, then paints synchronously, then yields until 70 ms have
	 * passed since the deadline was taken. Painting time counts toward the frame, so a slow paint
	 * shortens the wait rather than adding to it.
	 */
	public void run() {
		try {
			while (!stopped) {
				updateLights();
				long deadline = System.currentTimeMillis() + frameDelay;
				repaint();
				// Forces paint(), and with it the game update, to finish on this thread before the
				// wait begins.
				serviceRepaints();
				while (deadline > System.currentTimeMillis())
					Thread.yield();
			}
		} catch (Exception ex) {
			// something went wrong with the canvas...
			
			// we can't handle this and have to exit
		}
		// quit
		Gamelet.instance.notifyDestroyed();
	}
	
	private void update() {
		// Input is consumed and the stage updated only while scrollY is negative. Otherwise the
		// stage is re-initialised each frame and keys stay pending.
		if (stage.scrollY < 0) {
			stage.enterState();
			advance();
			stage.update();
		} else
			stage.init();
		System.gc();
	}
	
	/**
	 * A press is handed to the stage exactly once. heldKey survives until a release is seen, so a
	 * press and release within one frame still reach handleHeldKey once.
	 */
	private void advance() {
		stage.handleKey(pendingKey);
		pendingKey = 268435455;
		idleFrames++;
		stage.handleHeldKey(heldKey, idleFrames);
		if (releasedKey != 268435455) {
			releasedKey = 268435455;
			heldKey = 268435455;
		}
	}
	
	public void paint(Graphics graphics) {
		if (stage == null)
			return;
		update();
		if (stage.scrollY < 0)
			stage.paint(graphics);
	}
	
	public void keyPressed(int key) {
		// record the key for the combo system
		recordKey(key);
		
		// process the button
		pendingKey = key;
		heldKey = key;
		idleFrames = 0;
	}
	
	// keeps track of keys being used for the combo system
	private static void recordKey(int key) {
		// Any key outside '1'..'9' resets the history, including '0', '*', '#' and negative
		// soft-key codes.
		if (key > Canvas.KEY_NUM9) {
			clearCombo();
			return;
		} else if (key < Canvas.KEY_NUM1) {
			clearCombo();
			return;
		}
		
		// convert the key number into an integer value
		long slot = (key - Canvas.KEY_NUM1) + 1;
		
		// drop the oldest keys by clearing the top byte
		comboBits &= 0x00FFFFFFFFFFFFFFl;
		
		// and shift and OR in our key
		//    (leaving us with 15 key history)
		comboBits <<= 4;
		// Slots are 1..9, never 0. Pressing 1, 2, 3 gives 0x123, with the newest key in the low
		// nibble.
		comboBits |= slot;
	}
	
	// resets the combo system
	public static void clearCombo() {
		comboBits = 0;
	}
	
	// checks if the combo system has recorded the given pattern
	public static boolean matchCombo(long pattern) {
		// Each pass drops the newest key, so a pattern may match anywhere in the history. With
		// 0x123 recorded, 0x23 and 0x12 both match.
		long bits = comboBits;	// retrieve the combo bits
		
		while (bits > 0) {
			// This is a quick bitwise filter only. The nibble loop below confirms each key.
			if ((bits & pattern) == pattern) {
				// we got one, check if it's an exact match
				//    i.e. if the keys match one by one
				long rest = pattern;
				long tail = bits;
				while (rest > 0) {
					if ((tail & 0x0Fl) != (rest & 0x0Fl))
						break;
					tail >>= 4;
					rest >>= 4;
				}
				// we ran out of pattern - they're the same
				if (rest == 0)
					return true;
			}
			
			// continue to the next list of keys for comparison
			bits >>= 4;
		}
		return false;
	}
	
	public void keyReleased(int key) {
		releasedKey = key;
	}
	
	/** LIGHT INFORMATION **/
	
	// state for keeping track of timed light changes
	private static long lightStartTime;
	private static long lightEndTime;
	private static boolean lightsOn;
	
	/**
	 * 0 leaves the lights alone, 1 toggles them every duration, and 2 turns them back on for 1000
	 * ms whenever the last period expires.
	 */
	private static int lightMode;
	
	public static void lightsOn(long duration) {
		lightStartTime = System.currentTimeMillis();
		lightEndTime = lightStartTime + duration;
		lightsOn = true;
		DeviceControl.setLights(0, 100);
	}
	
	public static void lightsOff(long duration) {
		lightStartTime = System.currentTimeMillis();
		lightEndTime = lightStartTime + duration;
		lightsOn = false;
		DeviceControl.setLights(0, 0);
	}
	
	// updates the lights for the current mode
	public static void updateLights() {
		switch (lightMode) {
			case 0:
			default:
				break;
			
			case 1:		// timed lights
				if (lightEndTime <= System.currentTimeMillis()) {
					if (lightsOn)
						lightsOff(lightEndTime - lightStartTime);
					else
						lightsOn(lightEndTime - lightStartTime);
				}
				break;
			
			case 2:		// flashinglight
				if (lightEndTime <= System.currentTimeMillis())
					lightsOn(1000);
				break;
		}
	}
	
	public static void startTimedLights(long duration) {
		lightMode = 1;
		lightsOn(duration);
	}
	
	public static void startBlinking() {
		lightMode = 2;
		lightsOn(1000);
	}
	
	/** VIBRATE INFORMATION **/
	
	// controls whether or not to try to vibrate (false if no vibrator found)
	public static boolean vibrationEnabled = true;
	
	public static void vibrate(int millis, int strength) {
		if (vibrationEnabled) {
			try {
				DeviceControl.startVibra(millis, strength);
			} catch (Exception ex) {
				// After the first failure, vibration is never tried again.
				vibrationEnabled = false;
			}
		}
	}
}
