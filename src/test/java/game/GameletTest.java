/*
 * Starts the real MIDlet in MicroEmulator's headless host and checks it from launch to exit.
 * Methods run in name order because the exit test has to come last. startHost polls the stage
 * while the host's own loop paints frames. It records each distinct state seen before the title
 * (state 0) and the time the title took. The first test checks that sequence, the full-screen
 * canvas, the 128x128 size and the printed sound and lights lines. The second drives the menu to
 * quit and waits for the host to drop the MIDlet.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameScreen;
import unnamed.GameScreen2;

// The host starts the MIDlet, and its own loop runs the frames.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameletTest {
	
	/**
	 * Holds everything printed once startHost redirects System.out, so the start-up's sound and
	 * lights lines can be searched later.
	 */
	private static ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static Gamelet gamelet;
	private static GameScreen2 stage;
	/**
	 * Each state in the order first seen, with -1 left out; the state the wait ends on is appended
	 * after the loop.
	 */
	private static List<Integer> states = new ArrayList<Integer>();
	private static long titleMillis;
	
	@BeforeClass
	public static void startHost() throws Exception {
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		long start = System.currentTimeMillis();
		Headless.main(new String[] { "--resizableDevice", "128", "128", "--appclassloader", "system", "game.Gamelet" });
		gamelet = Gamelet.instance;
		// The stage field is private to GameScreen, so reflection reads it from the MIDlet's own
		// screen.
		Field field = GameScreen.class.getDeclaredField("stage");
		field.setAccessible(true);
		stage = (GameScreen2) field.get(gamelet.screen);
		// Polls every 5 ms instead of stepping frames, since the host drives them; after 20 s it
		// stops, and the last state recorded makes the first test fail instead of hanging.
		while (stage.state != 0 && System.currentTimeMillis() - start < 20000) {
			if (stage.state != -1 && !states.contains(stage.state))
				states.add(stage.state);
			Thread.sleep(5);
		}
		states.add(stage.state);
		titleMillis = System.currentTimeMillis() - start;
		// the title's timed lights switch within a few frames
		Thread.sleep(300);
	}
	
	@Test
	public void a_startShowsTheSplashThenTheTitleOnAFullScreenCanvas() throws Exception {
		assertEquals(Arrays.asList(60, 61, 62, 0), states);
		// 21 + 12 + 20 frames of splash at 70 ms each
		assertTrue(titleMillis > 53 * 70);
		assertSame(gamelet.screen, Display.getDisplay(gamelet).getCurrent());
		assertEquals(128, GameScreen.screenWidth);
		assertEquals(128, GameScreen.screenHeight);
		String out = printed.toString("UTF-8");
		assertTrue(out, out.contains("sound play 26 bytes, loop 0"));
		assertTrue(out, out.contains("lights 0 0"));
	}
	
	@Test
	public void b_exitStopsTheLoopAndDestroysTheMidlet() throws Exception {
		// On the title 1 opens the menu, -3 wraps its cursor from the first entry to the last, and
		// -5 chooses it; each sleep leaves the loop frames to act on the key.
		gamelet.screen.keyPressed('1');
		Thread.sleep(300);
		gamelet.screen.keyPressed(-3);
		Thread.sleep(300);
		gamelet.screen.keyPressed(-5);
		// Waits up to about 2 s, 100 polls of 20 ms, for the host to replace this MIDlet as its
		// current one.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == gamelet; i++)
			Thread.sleep(20);
		assertNotSame(gamelet, MIDletBridge.getCurrentMIDlet());
	}
	
}
