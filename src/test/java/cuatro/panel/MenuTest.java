package cuatro.panel;

import cuatro.CMainFrame;
import cuatro.Fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hgb.gui.Gui;
import hgb.gui.config.HGBaseConfigComboBox;
import hgb.lib.HGBaseConfig;

import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings and help entries of the menu.
 */
public class MenuTest {

	static CMainFrame frame;

	@BeforeClass
	public static void start() {
		frame = Fresh.start();
	}

	@Test
	public void gameFieldDialogStoresTheBoardSetAndRedrawsTheBoard() throws Exception {
		Gui.menu(frame, "settings.gamefield");
		final JDialog dlg = Gui.dialog("OK", "Game field");
		Gui.edt(() -> {
			Gui.find(dlg, HGBaseConfigComboBox.class).get(0).setSelectedItem("marble");
			return null;
		});
		Gui.click(dlg, "OK");
		// stored and redrawn once the dialog's setVisible has returned, just after it closes
		Gui.until(() -> frame.getMainPanel().getPlayPanel().imgSpielFeld.getDescription().endsWith("/gfx/marble/gamefield.gif"));
		assertEquals("marble", HGBaseConfig.get("boardset"));
	}

	static Robot robot;

	static void click(java.awt.Component c) throws Exception {
		// Under Xvfb without a window manager a dialog may report (0,0) for where it stands;
		// placing it anew makes the place it reports true.
		final Window w = SwingUtilities.getWindowAncestor(c);
		if (!w.getLocation().equals(new Point(50, 50))) {
			Gui.edt(() -> {
				w.setLocation(50, 50);
				return null;
			});
			Thread.sleep(300);
		}
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + 5, p.y + 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	/** Clicks into the field, as a user does before typing, and sets its text. */
	static void set(final JTextField field, final String text) throws Exception {
		for (int i = 0; i < 20 && !field.isFocusOwner(); i++) {
			click(field);
			Thread.sleep(250);
		}
		assertTrue(field.isFocusOwner());
		Gui.edt(() -> {
			field.setText(text);
			return null;
		});
	}

	static void refused() throws Exception {
		JDialog error = Gui.dialog("OK", "Error");
		assertTrue(Gui.text(error).contains("Please enter a positive number."));
		Gui.click(error, "OK");
		Gui.until(() -> !error.isShowing());
	}

	@Test
	public void networkSettingsRefuseNonPositivePortsStoreResetAndCancel() throws Exception {
		robot = new Robot();
		Gui.menu(frame, "settings.network");
		JDialog dlg = Gui.dialog("Reset");
		JTextField field = Gui.find(dlg, JTextField.class).get(0);
		// OK by the Enter key closes the dialog but stores nothing
		set(field, "0");
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		Gui.dialog("OK", "Error");
		assertTrue(!dlg.isShowing());
		refused();
		assertEquals(7712, frame.getNetworkPort());

		Gui.menu(frame, "settings.network");
		dlg = Gui.dialog("Reset");
		field = Gui.find(dlg, JTextField.class).get(0);
		set(field, "8123");
		Gui.click(dlg, "OK");
		Gui.until(() -> frame.getNetworkPort() == 8123);

		// Reset and Cancel take the focus even from a refused value
		Gui.menu(frame, "settings.network");
		dlg = Gui.dialog("Reset");
		field = Gui.find(dlg, JTextField.class).get(0);
		set(field, "abc");
		click(Gui.button(dlg, "Reset"));
		JTextField reset = field;
		Gui.until(() -> reset.getText().equals("7712"));
		set(field, "abc");
		click(Gui.button(dlg, "Cancel"));
		Gui.closed("Reset");
		assertEquals(8123, frame.getNetworkPort());
	}

	@Test
	public void instructionsShowTheRulesPage() throws Exception {
		Gui.menu(frame, "help.game");
		JDialog dlg = Gui.dialog("OK", "Instructions");
		JEditorPane html = Gui.find(dlg, JEditorPane.class).get(0);
		String page = html.getText();
		// shown from its top
		int top = Gui.edt(() -> ((javax.swing.JViewport)html.getParent()).getViewPosition().y);
		Gui.click(dlg, "OK");
		assertTrue(page.contains("Rules"));
		assertEquals(0, top);
	}

}
