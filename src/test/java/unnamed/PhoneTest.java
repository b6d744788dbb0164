/*
 * Checks the lines the phone classes print: the title music, a once-only sound, silence at volume
 * zero, the title's timed lights and a vibration when player 1 is hit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneTest extends GameHarness {
	
	@Test
	public void soundsPlayLoopedOrOnceStopAndAreSilentAtVolumeZero() throws Exception {
		toTitle();
		assertEquals("sound play 26 bytes, loop 0, gain 111", lastSound());
		press('1');
		assertTrue(printed().contains("sound stop 26 bytes"));
		stage.winSound.playOnce();
		assertEquals("sound play 28 bytes, loop 1, gain 111", lastSound());
		SoundPlayer.volume = 0;
		stage.menuMusic.play();
		// At volume 0 nothing new is printed, so the last line is still the win sound's.
		assertEquals("sound play 28 bytes, loop 1, gain 111", lastSound());
	}
	
	@Test
	public void lightsAreTimedOnTheTitleAndAHitVibrates() throws Exception {
		toTitle();
		String lights = printed();
		assertTrue(lights.endsWith("lights 0 100\n"));
		Thread.sleep(60);
		frames(1);
		assertTrue(printed().endsWith("lights 0 0\n"));
		Level level = fight(0);
		approach(4);
		dice(0);
		until(() -> level.player1.health < 100);
		assertTrue(printed().contains("vibra 50 100"));
	}
	
}
