/*
 * Walks the main menu reached from the title with 7: four entries that wrap both ways, the
 * instructions pager and the about panel, checking stage.state after each key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest extends GameHarness {
	
	private void toMenu() {
		toTitle();
		press('7');
		assertEquals(1, stage.state);
	}
	
	@Test
	public void menuEntriesWrapBothWaysAndEachChooseKeyOpensOne() {
		toMenu();
		press('6');
		press('5');
		assertEquals(4, stage.state);
		press(-7);
		// The menu reopens on its first entry, so two -4 steps reach the third, the about panel,
		// which -5 opens.
		press(-4);
		press(-4);
		press(-5);
		assertEquals(3, stage.state);
		press(-7);
		// 0 -> 3 -> 2
		press(-3);
		press('4');
		press(-6);
		assertEquals(3, stage.state);
		press(-7);
		for (int i = 0; i < 4; i++)
			press('6');
		press('5');
		assertEquals(2, stage.state);
	}
	
	@Test
	public void instructionsTurnPagesWithinTheFileAndGoBack() throws Exception {
		toMenu();
		press('6');
		press('5');
		assertEquals("\u6e38\u620f\u76ee\u6807\uff1a", stage.getLine(0));
		assertEquals("", stage.getLine(13));
		// Two pages: 4 on the first stays there, 6 and -4 turn forward, and -3 turns back.
		assertEquals(2, field(stage, "pageCount"));
		press('4');
		assertEquals(0, field(stage, "page"));
		press('6');
		press(-4);
		assertEquals(1, field(stage, "page"));
		press(-3);
		assertEquals(0, field(stage, "page"));
		press(-7);
		assertEquals(1, stage.state);
	}
	
	@Test
	public void aboutShowsItsPanelAndGoesBack() {
		toMenu();
		press('6');
		press('6');
		press('5');
		assertEquals(3, stage.state);
		// Choosing the panel again with 5 keeps state 3; only -7 goes back.
		assertEquals(0x001155, pixel(3, 64));
		press('5');
		assertEquals(3, stage.state);
		press(-7);
		assertEquals(1, stage.state);
	}
	
}
