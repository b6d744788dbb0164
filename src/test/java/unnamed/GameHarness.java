package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Runs a GameScreen the way its loop does, the lights and one paint a frame, on MicroEmulator's headless
 * 128x128 device, and keeps what the phone stand-ins print.
 */
public abstract class GameHarness {
	
	static {
		Headless.main(new String[] { "--resizableDevice", "128", "128" });
	}
	
	protected GameScreen screen;
	protected GameScreen2 stage;
	protected Image display = Image.createImage(128, 128);
	private Graphics graphics = display.getGraphics();
	private ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream out = System.out;
	
	@Before
	public void startScreen() throws Exception {
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		// as Gamelet.startApp does
		SoundPlayer.volume = SoundPlayer.defaultVolume;
		screen = new GameScreen();
		stage = (GameScreen2) field(screen, "stage");
		// every roll lands on 5: the opponent neither acts, nor steps, nor blocks at stage 1
		dice(5);
	}
	
	@After
	public void restoreOut() {
		System.setOut(out);
	}
	
	// every later GameScreen2.randomInRange draws this value
	protected static void dice(final int value) throws Exception {
		Field random = GameScreen2.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(null, new Random() {
			public int nextInt() {
				return value;
			}
		});
	}
	
	protected static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
	
	protected void frames(int count) {
		for (int i = 0; i < count; i++) {
			GameScreen.updateLights();
			screen.paint(graphics);
		}
	}
	
	protected void until(BooleanSupplier condition) {
		for (int i = 0; i < 3000; i++) {
			if (condition.getAsBoolean())
				return;
			frames(1);
		}
		fail("not reached in 3000 frames");
	}
	
	// a key pressed and released, a frame after each
	protected void press(int key) {
		screen.keyPressed(key);
		frames(1);
		screen.keyReleased(key);
		frames(1);
	}
	
	protected void hold(int key, int count) {
		screen.keyPressed(key);
		frames(count);
		screen.keyReleased(key);
		frames(1);
	}
	
	protected void toTitle() {
		until(() -> stage.state == 0);
	}
	
	// from the splash to the fighting phase, with the fighter that many steps right of the first
	protected Level fight(int fighterSteps) {
		toTitle();
		press('1');
		press('5');
		for (int i = 0; i < fighterSteps; i++)
			press('6');
		press('5');
		// 5 skips the VS intro
		press('5');
		assertEquals(1, stage.level.phase);
		until(() -> stage.level.phase == 2);
		return stage.level;
	}
	
	// walks player 1 forward until the two bodies are that far apart
	protected void approach(int gap) {
		Level level = stage.level;
		screen.keyPressed('6');
		until(() -> (128 - level.player2.getRightEdge()) - level.player1.getRightEdge() <= gap);
		screen.keyReleased('6');
		frames(1);
	}
	
	protected String printed() throws Exception {
		return printed.toString("UTF-8");
	}
	
	// the last sound the stand-in started, as it printed it
	protected String lastSound() throws Exception {
		String out = printed();
		int start = out.lastIndexOf("sound play");
		return start < 0 ? "" : out.substring(start, out.indexOf('\n', start)).trim();
	}
	
	protected int pixel(int x, int y) {
		int[] rgb = new int[1];
		display.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
	
}
