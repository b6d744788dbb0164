/*
 * Checks fighter selection, opened from the title with 1 then 5. The cursor wraps both ways, each
 * move plays that fighter's theme, and -6 starts the fight with the chosen fighter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SelectTest extends GameHarness {
	
	@Test
	public void fightersWrapPlayTheirSoundAndTheChosenOneFights() throws Exception {
		toTitle();
		press('1');
		press('5');
		assertEquals(2, stage.state);
		// the sixth portrait, while the first is chosen
		int unchosen = pixel(120, 100);
		// the themes are 20 to 25 bytes long, fighter by fighter
		press('4');
		assertNotEquals(unchosen, pixel(120, 100));
		assertEquals("sound play 25 bytes, loop 0, gain 111", lastSound());
		// -4 moves the other way, wrapping from the sixth fighter to the first.
		press(-4);
		assertEquals("sound play 20 bytes, loop 0, gain 111", lastSound());
		press('6');
		assertEquals("sound play 21 bytes, loop 0, gain 111", lastSound());
		press(-6);
		assertEquals(16, stage.state);
		assertEquals(2, stage.level.player1.characterNumber);
	}
	
	@Test
	public void rightSoftKeyGoesBackToTheMenu() {
		toTitle();
		press('1');
		// -5 also opens selection from the menu, and -7 goes back.
		press(-5);
		press(-7);
		assertEquals(1, stage.state);
	}
	
}
