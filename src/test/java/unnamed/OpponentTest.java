package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OpponentTest extends GameHarness {
	
	@Test
	public void opponentDriftsForwardAndPicksMovesMoreOftenAtLaterStages() throws Exception {
		Level level = fight(0);
		// a roll of 10 in 0..12 picks no move and steps forward
		dice(10);
		int x = level.player2.x;
		frames(1);
		assertEquals(x + 1, level.player2.x);
		assertEquals(0, level.player2.state);
		// at stage 6 the rolls run 0..7, and 10 picks its third move, the jump slash
		level.stageNumber = 6;
		frames(1);
		assertEquals(13, level.player2.state);
	}
	
	@Test
	public void opponentBlocksThePlayersSlashByChance() throws Exception {
		Level level = fight(0);
		approach(4);
		// a roll of 4 in 0..4 blocks
		dice(4);
		int x = level.player1.x;
		// a light slash, which does not step
		GameScreen.clearCombo();
		press('5');
		until(() -> level.player2.state == 6);
		assertEquals(100, level.player2.health);
		assertEquals(x - 20, level.player1.x);
	}
	
}
