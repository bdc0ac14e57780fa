/*
 * Plays rounds through the user interface. The new round dialog from the status bar sets names and
 * player types, and stones are chosen and placed by mouse presses on the play panel at computed
 * coordinates. All tests share one frame, so each starts its own round.
 */
package cuatro.panel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cuatro.CMainFrame;
import cuatro.Fresh;

import hgb.gui.Gui;
import hgb.lib.HGBaseConfig;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rounds as a user plays them: the new game dialog from the status bar, stones and fields
 * clicked on the board.
 */
public class GameTest {

	static CMainFrame frame;
	static CPlayPanel panel;

	@BeforeClass
	public static void start() {
		frame = Fresh.start();
		panel = frame.getMainPanel().getPlayPanel();
	}

	static JDialog newGameDialog() throws Exception {
		Gui.click(frame.getStatusBar(), "New round");
		return Gui.dialog("Cancel");
	}

	/** Starts a round through the dialog with these names and seat 2 type. */
	static void startRound(final String name1, final String name2, final int type2) throws Exception {
		final JDialog dlg = newGameDialog();
		Gui.edt(() -> {
			List<JTextField> fields = Gui.find(dlg, JTextField.class);
			fields.get(0).setText(name1);
			fields.get(1).setText(name2);
			// The second combo box holds seat 2's type, and the index given is the CPlayPanel
			// player type constant.
			Gui.find(dlg, JComboBox.class).get(1).setSelectedIndex(type2);
			return null;
		});
		Gui.click(dlg, "New round");
		Gui.closed("Cancel");
	}

	static void press(final int x, final int y) throws Exception {
		Gui.edt(() -> {
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
			return null;
		});
	}

	static void chooseStone(int stone) throws Exception {
		press(panel.GetAuswX(stone) + 25, panel.GetAuswY(stone) + 25);
	}

	static void placeStone(int x, int y) throws Exception {
		// Each field is pressed 25 pixels inside its corner, so field 2, 1 is pressed at 193, 123.
		press(28 + x * 70 + 25, 28 + y * 70 + 25);
	}

	static String status() {
		return frame.getStatusLabel(0).getText();
	}

	/** Plays the human's moves with the first free stone and field until the round ends. */
	static void playToEnd() throws Exception {
		// SpielZug 0 ends the loop. Steps 1 and 3 need a stone chosen, and the others a stone
		// placed.
		while (panel.SpielZug != 0) {
			int zug = panel.SpielZug;
			if (zug == 1 || zug == 3) {
				int stone = 0;
				while (panel.Auswahl[stone] != 1)
					stone++;
				chooseStone(stone);
			}
			else {
				int cell = 0;
				// Cells are scanned row by row, so cell 5 is x 1, y 1, and the first cell whose
				// SpielFeld is -1 gets the stone.
				while (panel.SpielFeld[cell % 4][cell / 4] != -1)
					cell++;
				placeStone(cell % 4, cell / 4);
			}
		}
	}

	@Test
	public void newGameDialogEnablesNetworkFieldsAndCancelChangesNothing() throws Exception {
		String before = HGBaseConfig.get("playername0");
		final JDialog dlg = newGameDialog();
		final List<JComboBox> types = Gui.find(dlg, JComboBox.class);
		final List<JTextField> fields = Gui.find(dlg, JTextField.class);
		final List<JRadioButton> radios = Gui.find(dlg, JRadioButton.class);
		assertFalse(types.get(0).isEnabled());
		assertEquals("Network", types.get(1).getItemAt(3));
		Gui.edt(() -> {
			types.get(1).setSelectedIndex(3);
			// Network enables the radio buttons and the third field and disables the second field,
			// while type 2 disables them again.
			assertTrue(radios.get(0).isEnabled() && fields.get(2).isEnabled());
			assertFalse(fields.get(1).isEnabled());
			types.get(1).setSelectedIndex(2);
			assertFalse(radios.get(1).isEnabled() || fields.get(2).isEnabled());
			fields.get(0).setText("Changed");
			return null;
		});
		Gui.click(dlg, "Cancel");
		Gui.closed("Cancel");
		// Cancel leaves both the stored name and the panel's name unchanged.
		assertEquals(before, HGBaseConfig.get("playername0"));
		assertNotEquals("Changed", panel.getPlayerName(0));
	}

	@Test
	public void twoHumansPlayAWinningRowAndTheStatisticsCountIt() throws Exception {
		startRound("Ann", "Bob", CPlayPanel.MENSCH);
		assertEquals("Ann", HGBaseConfig.get("playername0"));
		assertEquals(0, HGBaseConfig.getInt("playertype1"));
		// whoever begins: stones 0 to 3 (all red and square) go into the top row, the last one
		// placed by the player who began
		for (int i = 0; i < 4; i++) {
			chooseStone(i);
			placeStone(i, 0);
		}
		assertEquals(0, panel.SpielZug);
		assertEquals(0, panel.Gewinner);
		String winner = panel.aktSpieler[panel.Gewinner].GetName();
		Gui.until(() -> status().equals("  " + winner + " has won"));
		// The winning row runs from 0,0 to 3,0, the top row.
		assertArrayEquals(new int[] {0, 0, 3, 0}, new int[] {panel.GewinnXO, panel.GewinnYO, panel.GewinnXU, panel.GewinnYU});

		Gui.menu(frame, "file.gamestatistic");
		JDialog stat = Gui.dialog("OK");
		String labels = "";
		for (JLabel l : Gui.find(stat, JLabel.class))
			labels += l.getText().trim() + "|";
		Gui.click(stat, "OK");
		Gui.closed("OK");
		// The last six labels are each player's counts under Games, Draws and Won, row by row, so
		// only the Won figures depend on who won.
		String winRow = winner.equals("Ann") ? "1|0|1|1|0|0|" : "1|0|0|1|0|1|";
		assertTrue(labels, labels.endsWith("Ann:|Bob:|Games|Draws|Won|" + winRow));
	}

	@Test
	public void roundsAgainstTheComputerEndAndTheNextRoundSwapsTheStarter() throws Exception {
		for (int type = CPlayPanel.COMPLEICHT; type <= CPlayPanel.COMPNORMAL; type++) {
			startRound("Eve", "Cpu", type);
			int firstStep = panel.SpielZug;
			String mover = "  " + panel.aktSpieler[panel.GetSpieler(firstStep)].GetName();
			Gui.until(() -> status().startsWith(mover));
			playToEnd();
			// Gewinner 2 marks a draw. Otherwise the four winning cells are read back from the
			// stored end points.
			if (panel.Gewinner == 2)
				Gui.until(() -> status().equals("  Draw"));
			else {
				Gui.until(() -> status().endsWith(" has won"));
				// signum gives the step along the row: from 0,3 to 3,0 it is dx 1, dy -1.
				int dx = Integer.signum(panel.GewinnXU - panel.GewinnXO);
				int dy = Integer.signum(panel.GewinnYU - panel.GewinnYO);
				int[] line = new int[4];
				for (int i = 0; i < 4; i++)
					line[i] = panel.SpielFeld[panel.GewinnXO + i * dx][panel.GewinnYO + i * dy];
				assertTrue(panel.ReiheGewonnen(line));
			}
			startRound("Eve", "Cpu", type);
			// the computer chose already when it begins, so the human is placing
			assertNotEquals(firstStep, panel.SpielZug);
			playToEnd();
		}
	}

	@Test
	public void theNormalComputerFillsTheGapOfTheDiagonalThroughTheCorner() throws Exception {
		startRound("Ann", "Bob", CPlayPanel.MENSCH);
		Gui.edt(() -> {
			// Every stone is marked as used (Auswahl -1) and every field as empty before the
			// position is laid out.
			for (int i = 0; i < 16; i++) {
				panel.Auswahl[i] = -1;
				panel.SpielFeld[i % 4][i / 4] = -1;
			}
			// red stones that share no other trait, with the gap at 2/1; only red stone 1 is left,
			// so the opponent would win with it, and yellow stone 10 is to be placed
			panel.SpielFeld[0][3] = 0;
			panel.SpielFeld[1][2] = 7;
			panel.SpielFeld[3][0] = 5;
			panel.Auswahl[1] = 1;
			panel.SetzStein = 10;
			panel.ComputerNormalSetzeStein();
			return null;
		});
		// Stone 10 must land on the gap at 2/1, the only field that completes the diagonal 0/3,
		// 1/2, 2/1, 3/0.
		assertEquals(10, panel.SpielFeld[2][1]);
	}

}
