/*
 * Checks the play panel's win, draw and statistics rules and the computer's choices by writing
 * boards straight into its fields and calling its methods directly. A board is int[4][4] indexed
 * [x][y] with -1 for an empty cell, and the traits are the four bits of a stone number from 0 to
 * 15.
 */
package cuatro.panel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cuatro.CMainFrame;
import cuatro.Fresh;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the rounds rest on: winning lines and traits, draw, statistics, the computer's moves.
 */
public class RulesTest {

	static CMainFrame frame;
	static CPlayPanel panel;

	/** 16 stones, [x][y], with no line sharing a trait */
	static final int[][] DRAW = {{12, 8, 2, 7}, {5, 0, 10, 4}, {11, 14, 9, 3}, {1, 13, 6, 15}};

	@BeforeClass
	public static void start() {
		frame = Fresh.start();
		panel = frame.getMainPanel().getPlayPanel();
	}

	static int[][] empty() {
		int[][] f = new int[4][4];
		for (int[] column : f)
			java.util.Arrays.fill(column, -1);
		return f;
	}

	@Test
	public void eachTraitValueWinsAndNothingElseDoes() {
		// the three other trait bits take both values among these four stones
		int[] others = {0, 3, 5, 6};
		// Others are binary 000, 011, 101 and 110: each of the three bits is 0 twice and 1 twice,
		// so after the tested bit is spliced in, it is the only one all four stones share.
		for (int bit = 0; bit < 4; bit++)
			for (int value = 0; value < 2; value++) {
				int[] line = new int[4];
				for (int i = 0; i < 4; i++) {
					// Worked example for bit 1, value 1 and other 5 (binary 101): low is 5 & 1 =
					// 1, high is (5 >> 1) << 2 = 8, so the stone is 8 | 2 | 1 = 11, binary 1011.
					int low = others[i] & ((1 << bit) - 1);
					int high = (others[i] >> bit) << (bit + 1);
					line[i] = high | (value << bit) | low;
				}
				assertTrue(bit + "/" + value, panel.ReiheGewonnen(line));
			}
		// Binary 0000, 1111, 0011 and 1100 share no bit value, and an empty cell of -1 spoils a
		// line even though the other three stones agree.
		assertFalse(panel.ReiheGewonnen(new int[] {0, 15, 3, 12}));
		assertFalse(panel.ReiheGewonnen(new int[] {0, 1, 2, -1}));
	}

	@Test
	public void rowsColumnsAndBothDiagonalsWinWithTheirLine() {
		int[][] f = empty();
		for (int x = 0; x < 4; x++)
			f[x][2] = x;
		assertTrue(panel.Gewonnen(f));
		// The expected line holds the first stone's x and y, then the last stone's.
		assertArrayEquals(new int[] {0, 2, 3, 2}, line());
		f = empty();
		for (int y = 0; y < 4; y++)
			f[1][y] = 8 + y;
		assertTrue(panel.Gewonnen(f));
		assertArrayEquals(new int[] {1, 0, 1, 3}, line());
		f = empty();
		for (int i = 0; i < 4; i++)
			f[i][i] = 4 + i;
		assertTrue(panel.Gewonnen(f));
		assertArrayEquals(new int[] {0, 0, 3, 3}, line());
		f = empty();
		for (int i = 0; i < 4; i++)
			f[i][3 - i] = 12 + i;
		assertTrue(panel.Gewonnen(f));
		assertArrayEquals(new int[] {0, 3, 3, 0}, line());
		assertFalse(panel.Gewonnen(DRAW));
	}

	static int[] line() {
		return new int[] {panel.GewinnXO, panel.GewinnYO, panel.GewinnXU, panel.GewinnYU};
	}

	/** Two humans, with every stone but the one at (3,3) on the board and that one to place. */
	static void lastStoneToPlace(String name1, String name2) {
		panel.Play(CPlayPanel.MENSCH, name1, CPlayPanel.MENSCH, name2);
		panel.ZuweisenFeld(panel.SpielFeld, DRAW);
		// Clearing (3,3) leaves stone 15 from DRAW as the one to place.
		panel.SpielFeld[3][3] = -1;
		java.util.Arrays.fill(panel.Auswahl, -1);
		panel.SetzStein = DRAW[3][3];
		panel.SpielZug = 2;
	}

	@Test
	public void aFullBoardWithoutLineIsADrawForBoth() {
		lastStoneToPlace("Dee", "Dum");
		panel.SetzeStein(3, 3);
		assertEquals(2, panel.Gewinner);
		// A draw sets Gewinner to 2 and SpielZug to 0, and the statistics of each name, keyed by
		// name plus seat, become {1, 1, 0}.
		assertEquals(0, panel.SpielZug);
		assertArrayEquals(new int[] {1, 1, 0}, frame.getGameStatistics("Dee0"));
		assertArrayEquals(new int[] {1, 1, 0}, frame.getGameStatistics("Dum1"));
	}

	@Test
	public void theWinIsCountedForTheSeatThatPlacedTheStone() {
		lastStoneToPlace("Sam", "Tom");
		panel.SpielFeld[0][0] = -1;
		// Stone 12 moves to (3,3) so stone 0 is left to place; with 1, 2 and 3 beside it, column 0
		// then holds 0 to 3, which share the two high bits as 0.
		panel.SpielFeld[3][3] = DRAW[0][0];
		panel.SetzStein = 0;
		panel.SpielFeld[0][1] = 1;
		panel.SpielFeld[0][2] = 2;
		panel.SpielFeld[0][3] = 3;
		// Read before placing, since the win must be counted for the name in this seat.
		String placer = panel.aktSpieler[1].GetName();
		panel.SetzeStein(0, 0);
		assertEquals(1, panel.Gewinner);
		int[] won = {1, 0, 1};
		int[] lost = {1, 0, 0};
		assertArrayEquals(placer.equals("Sam") ? won : lost, frame.getGameStatistics("Sam0"));
		assertArrayEquals(placer.equals("Tom") ? won : lost, frame.getGameStatistics("Tom1"));
	}

	@Test
	public void theComputerHandsOverNoWinningStoneWhileASafeOneIsLeft() {
		for (int round = 0; round < 40; round++) {
			panel.Play(CPlayPanel.MENSCH, "H", CPlayPanel.MENSCH, "K");
			// three small stones in the top row: every small stone wins, every big one is safe
			panel.SpielFeld[0][0] = 0;
			panel.SpielFeld[1][0] = 1;
			panel.SpielFeld[2][0] = 4;
			panel.Auswahl[0] = panel.Auswahl[1] = panel.Auswahl[4] = -1;
			panel.SpielZug = 1;
			// Even rounds try the light level and odd rounds the normal one, 20 rounds each.
			if (round % 2 == 0)
				panel.ComputerLeichtWaehleStein();
			else
				panel.ComputerNormalWaehleStein();
			assertTrue(panel.SteinIstGross(panel.SetzStein));
		}
	}

	@Test(timeout = 120000)
	public void theNormalComputerFinishesWholeGamesAgainstItself() {
		for (int round = 0; round < 300; round++) {
			panel.Play(CPlayPanel.COMPNORMAL, "N1", CPlayPanel.COMPNORMAL, "N2");
			assertEquals(0, panel.SpielZug);
			assertTrue(panel.Gewinner >= 0);
		}
	}

	@Test
	public void theComputerPlacesAWinningStone() {
		panel.Play(CPlayPanel.MENSCH, "H", CPlayPanel.MENSCH, "K");
		// 8, 9 and 10 in column 3 plus stone 11 share bit 3 as 1, and on an otherwise empty board
		// (3,3) is the only cell that completes a line.
		panel.SpielFeld[3][0] = 8;
		panel.SpielFeld[3][1] = 9;
		panel.SpielFeld[3][2] = 10;
		panel.SetzStein = 11;
		panel.SpielZug = 2;
		panel.ComputerNormalSetzeStein();
		assertEquals(11, panel.SpielFeld[3][3]);
		assertEquals(1, panel.Gewinner);
	}

}
