/*
 * Drives the about box and the mini game opened from it, sending mouse and key events straight to
 * components on the event thread. One test checks that each click on the about image swaps the OK
 * button for Play and back. The other plays the game and verifies its shown score.
 */
package cuatro.killbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cuatro.CMainFrame;
import cuatro.Fresh;

import hgb.gui.Gui;
import hgb.lib.HGBaseVerify;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The about box and the mini game behind its image.
 */
public class AboutTest {

	static CMainFrame frame;

	@BeforeClass
	public static void start() {
		frame = Fresh.start();
	}

	static void send(final Component c, final java.awt.AWTEvent e) throws Exception {
		Gui.edt(() -> {
			c.dispatchEvent(e);
			return null;
		});
	}

	static void clickImage(JDialog about) throws Exception {
		// Every label with an icon gets a click at 5,5, so the image label is reached wherever it
		// sits in the dialog.
		for (JLabel l : Gui.find(about, JLabel.class))
			if (l.getIcon() != null)
				send(l, new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
	}

	/** Opens the about box, turns OK into play and plays. */
	static KillBill openMiniGame() throws Exception {
		Gui.menu(frame, "help.about");
		JDialog about = Gui.dialog("OK", "About Cuatro");
		// One click turns OK into Play, so the button to press is then labelled Play.
		clickImage(about);
		Gui.click(about, "Play");
		return Gui.find(Gui.dialog("OK", "KillBill"), KillBill.class).get(0);
	}

	@Test
	public void aboutShowsTheSettingsAndItsImageTurnsOkIntoPlay() throws Exception {
		Gui.menu(frame, "help.about");
		JDialog about = Gui.dialog("OK", "About Cuatro");
		String text = Gui.text(about);
		assertTrue(text, text.contains("Cuatro 1.0") && text.contains("https://example.org/cuatro"));
		clickImage(about);
		assertTrue(Gui.button(about, "Play") != null);
		clickImage(about);
		assertTrue(Gui.button(about, "OK") != null);
		clickImage(about);
		Gui.click(about, "Play");
		JDialog game = Gui.dialog("OK", "KillBill");
		// Play both closes the about box and opens the mini game's dialog, whose text lists the
		// keys.
		assertFalse(about.isShowing());
		assertTrue(Gui.text(game), Gui.text(game).contains("h: horn"));
		Gui.click(game, "OK");
		Gui.until(() -> !game.isShowing());
	}

	static void key(KillBill kb, int code, char c) throws Exception {
		send(kb, new KeyEvent(kb, KeyEvent.KEY_PRESSED, 0, 0, code, c));
	}

	@Test
	public void miniGameDrivesByMouseAndKeysAndEndsWithAVerifiableScore() throws Exception {
		final KillBill kb = openMiniGame();
		send(kb, new MouseEvent(kb, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
		assertEquals(1, kb.gestartet);
		// gestartet goes to 1 on the press and to 2 only on the release.
		send(kb, new MouseEvent(kb, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false));
		assertEquals(2, kb.gestartet);
		key(kb, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		assertEquals(2, kb.mypos);
		key(kb, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		key(kb, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		assertEquals(0, kb.mypos);
		boolean light = kb.islight, night = kb.isnight;
		key(kb, KeyEvent.VK_L, 'l');
		key(kb, KeyEvent.VK_N, 'n');
		assertTrue(kb.islight != light && kb.isnight != night);
		key(kb, KeyEvent.VK_H, 'h');
		assertTrue(kb.ishorn);
		key(kb, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED);
		assertEquals(1, kb.pause);
		// F3 pauses the game, so km stays the same over half a second. A second F3 lets it fall
		// again.
		int km = kb.km;
		Thread.sleep(500);
		assertEquals(km, kb.km);
		key(kb, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED);
		Gui.until(() -> kb.km < km);
		key(kb, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);
		// F2 restarts the game: gestartet returns to 0 and km is back at strecke.
		Gui.until(() -> kb.gestartet == 0 && kb.km == kb.strecke);

		send(kb, new MouseEvent(kb, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
		send(kb, new MouseEvent(kb, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false));
		// km falls during a run, so setting it to 3 brings the end of the run near and makes the
		// score dialog appear.
		Gui.edt(() -> kb.km = 3);
		Gui.until(() -> scoreDialog() != null);
		JDialog scores = scoreDialog();
		List<JTextField> fields = Gui.find(scores, JTextField.class);
		int score = Integer.parseInt(fields.get(0).getText());
		// no miss on the whole run: its 250 clean km/10 give 2500, no miss 700
		assertEquals(3200, score);
		// The second field holds the check key for the score, which must match the key
		// HGBaseVerify generates under the mini game's application key.
		assertTrue(HGBaseVerify.verifyNumber(score, fields.get(1).getText(), "HGKBILL"));
		assertTrue(kb.geschaft > 0);
		Gui.click(scores, "OK");
		Gui.until(() -> scoreDialog() == null);
		Gui.click(Gui.dialog("OK", "KillBill"), "OK");
	}

	static JDialog scoreDialog() {
		// Returns the first showing dialog that holds a text field, or null while none is showing.
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && !Gui.find((JDialog)w, JTextField.class).isEmpty())
				return (JDialog)w;
		return null;
	}

}
