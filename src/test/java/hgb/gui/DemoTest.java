/*
 * Starts the framework's own frame once through its main method and checks what it shows, then
 * calls the dialog, menu, title, look-and-feel and status-bar helpers against that frame. Dialogs
 * that block are opened with Gui.later, so the test thread can find them and press their buttons.
 * It then reads the answer from an AtomicInteger that starts at -5, a value outside the options.
 * All tests share the one frame, so the menu test puts back what it hid and disabled.
 */
package hgb.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hgb.gui.menu.HGBaseMenuTools;
import hgb.lib.HGBaseVerify;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The framework's demo start and the calls a program makes on the framework.
 */
public class DemoTest {

	static HGBaseFrame frame;

	@BeforeClass
	public static void start() {
		// Removes any hgbase.xml left in the working directory before main runs.
		new File("hgbase.xml").delete();
		HGBaseFrame.main(new String[0]);
		frame = HGBaseFrame.getInstance();
	}

	@Test
	public void demoStartShowsMenuPanelAndStatusBar() {
		assertTrue(frame.getTitle().startsWith("HGBase"));
		assertEquals("Exit", frame.getMenu().getMenuItem("file.exit").getText());
		assertEquals("About", frame.getMenu().getMenuItem("help.about").getText());
		assertTrue(Gui.text(frame.getPanel()).contains("Remove this element by using setPanel(...)"));
		assertEquals("ready", frame.getStatusLabel(0).getText());
		assertEquals("this is just a test", frame.getStatusLabel(1).getText());
		assertEquals(1, Gui.find(frame.getStatusPanel(2), ProgressPanel.class).size());
	}

	@Test
	public void verifyModeAcceptsTheScoresKeyAndRefusesAnother() throws Exception {
		for (String arg : new String[] {"-verify", "/VERIFY"}) {
			HGBaseFrame.main(new String[] {arg});
			// Both spellings must bring up the verify panel with its Verify button.
			assertTrue(Gui.button(HGBaseFrame.getInstance().getPanel(), "Verify") != null);
		}
		HGBaseFrame.main(new String[] {"--verify"});
		HGBaseFrame verify = HGBaseFrame.getInstance();
		// Fields 0, 1 and 2 take the number, the key and the name that the key was built from.
		List<EditTextField> fields = Gui.find(verify.getPanel(), EditTextField.class);
		String key = HGBaseVerify.generateVerification(1500, "HGKBILL");
		// The second key differs only in its last character: a key ending in 7 ends in 0 instead,
		// and one ending in 0 ends in 1, so it must be refused.
		String[] keys = {key, key.substring(0, key.length() - 1) + (key.endsWith("0") ? "1" : "0")};
		String[] answers = {"Information", "Error"};
		for (int i = 0; i < 2; i++) {
			String k = keys[i];
			Gui.edt(() -> {
				fields.get(0).setText("1500");
				fields.get(1).setText(k);
				fields.get(2).setText("HGKBILL");
				return null;
			});
			Gui.click(verify.getPanel(), "Verify");
			// The valid key answers with an Information dialog, the altered one with an Error
			// dialog.
			Gui.click(Gui.dialog("OK", answers[i]), "OK");
			Gui.closed("OK");
		}
	}

	@Test
	public void optionDialogsGiveTheirButtonsWhileOpenAndTheChosenAnswer() throws Exception {
		final AtomicInteger result = new AtomicInteger(-5);
		Gui.later(() -> result.set(HGBaseDialog.showOkCancelDialog(frame, "Go?", "Question")));
		// Polls until the dialog is open; index 1 is its Cancel button and there is no index 2, so
		// it has two buttons.
		Gui.until(() -> HGBaseDialog.getDialogButton(1) != null);
		assertEquals("Cancel", HGBaseDialog.getDialogButton(1).getText());
		assertNull(HGBaseDialog.getDialogButton(2));
		Gui.later(() -> HGBaseDialog.getDialogButton(1).doClick());
		Gui.until(() -> result.get() == 1);
		// Once the answer is in, the dialog's buttons are gone and index 0 returns null as well.
		assertNull(HGBaseDialog.getDialogButton(0));

		String[] answers = {"Yes", "No"};
		int[] expected = {JOptionPane.YES_OPTION, JOptionPane.NO_OPTION};
		for (int i = 0; i < 2; i++) {
			result.set(-5);
			Gui.later(() -> result.set(HGBaseDialog.showConfirmDialog(frame, "Sure?", "Confirm")));
			Gui.click(Gui.dialog("No", "Confirm"), answers[i]);
			// Copied into an effectively final local so the lambda can read it.
			int wanted = expected[i];
			Gui.until(() -> result.get() == wanted);
		}
	}

	@Test
	public void saveChooserAsksBeforeOverwritingAndNoChoosesAgain() throws Exception {
		final File existing = new File("exists.txt");
		existing.createNewFile();
		final AtomicInteger shown = new AtomicInteger();
		// Overrides showSaveDialog so each call counts itself, selects the existing file and
		// approves at once, with no chooser on screen.
		final JFileChooser fc = new JFileChooser() {
			public int showSaveDialog(java.awt.Component parent) {
				shown.incrementAndGet();
				setSelectedFile(existing);
				return APPROVE_OPTION;
			}
		};
		final AtomicInteger result = new AtomicInteger(-5);
		Gui.later(() -> result.set(HGBaseDialog.showSaveDialog(fc, "Save", frame)));
		assertTrue(Gui.text(Gui.dialog("No", "Save")).contains("The file \"exists.txt\" exists already."));
		Gui.click(Gui.dialog("No", "Save"), "No");
		// No must show the chooser again, and the question comes back because the same file is
		// selected; Yes then ends with the approval and no third chooser.
		Gui.until(() -> shown.get() == 2);
		Gui.click(Gui.dialog("Yes", "Save"), "Yes");
		Gui.until(() -> result.get() == JFileChooser.APPROVE_OPTION);
		assertEquals(2, shown.get());
	}

	@Test
	public void messagesFromTextCodesAndAnHtmlPage() throws Exception {
		// The text code is looked up and the argument fills its placeholder, giving the message
		// about a.txt.
		Gui.later(() -> HGBaseDialog.printError("dlg.fileexists", new String[] {"a.txt"}, frame));
		assertTrue(Gui.text(Gui.dialog("OK", "Error")).contains("The file \"a.txt\" exists already."));
		Gui.click(Gui.dialog("OK", "Error"), "OK");
		Gui.later(() -> HGBaseDialog.printInfo("dlg.save", frame));
		assertTrue(Gui.text(Gui.dialog("OK", "Information")).contains("Save|"));
		Gui.click(Gui.dialog("OK", "Information"), "OK");
		Gui.later(() -> HGBaseDialog.showHtmlDialog(frame, "/hgbtest/about.html", "Page", 300, 200));
		HGBaseHTMLPage page = Gui.find(Gui.dialog("OK", "Page"), HGBaseHTMLPage.class).get(0);
		assertTrue(page.getText().contains("The test page"));
		assertFalse(page.isEditable());
		Gui.click(Gui.dialog("OK", "Page"), "OK");
		Gui.closed("OK");
	}

	@Test
	public void aboutBoxIsBuiltFromTheSettings() throws Exception {
		Gui.later(() -> HGBaseAboutDlg.show(frame));
		String page = Gui.find(Gui.dialog("OK", "About HGBase"), HGBaseHTMLPage.class).get(0).getText();
		assertTrue(page, page.contains("HGBase 1.0") && page.contains("Copyright (c) the HGBase developers")
				&& page.contains("href=\"https://example.org/hgbase\""));
		Gui.click(Gui.dialog("OK", "About HGBase"), "OK");
		Gui.closed("OK");
	}

	@Test
	public void menuToolsHideDisableAndGiveIconsById() throws Exception {
		ImageIcon icon = new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB));
		HGBaseMenuTools.setMenuItemVisible(frame, "help.about", false);
		HGBaseMenuTools.setMenuItemEnabled(frame, "file.exit", false);
		HGBaseMenuTools.setMenuItemIcon(frame, "file.exit", icon);
		// An unknown id is passed, and the call must return without an exception.
		HGBaseMenuTools.setMenuItemEnabled(frame, "no.such.item", false);
		assertFalse(frame.getMenu().getMenuItem("help.about").isVisible());
		assertFalse(frame.getMenu().getMenuItem("file.exit").isEnabled());
		assertTrue(frame.getMenu().getMenuItem("file.exit").getIcon() == icon);
		// Restores both entries so the shared frame looks as before for the other tests.
		HGBaseMenuTools.setMenuItemVisible(frame, "help.about", true);
		HGBaseMenuTools.setMenuItemEnabled(frame, "file.exit", true);
	}

	@Test
	public void numberSelectorShowsTheSliderValue() throws Exception {
		final NumberSelector ns = new NumberSelector(new JSlider(0, 150, 20));
		// The label follows the slider from construction on and after each change made on the
		// event thread.
		assertEquals("20", ns.getLabel().getText());
		Gui.edt(() -> {
			ns.getSlider().setValue(75);
			return null;
		});
		assertEquals("75", ns.getLabel().getText());
		assertEquals(75, ns.getSelectedValue());
		assertEquals(36, ns.getLabel().getPreferredSize().width);
	}

	@Test
	public void titleShowsTheFileAndItsChangeAndTheCommandLineOpensAFile() throws Exception {
		// The title shows the file name in brackets and adds * while changed; a file opened from
		// the command line shows up there again without the mark.
		frame.setFile(new File("a.txt"));
		assertEquals("HGBase - [a.txt]", frame.getTitle());
		frame.setChanged(true);
		assertEquals("HGBase - [a.txt*]", frame.getTitle());
		new File("cmd.txt").createNewFile();
		assertTrue(frame.testCommandLineForFile(new String[] {"cmd.txt"}));
		assertEquals("cmd.txt", frame.getFile().getName());
		assertEquals("HGBase - [cmd.txt]", frame.getTitle());
		// A file that does not exist and an empty argument list both return false.
		assertFalse(frame.testCommandLineForFile(new String[] {"missing.txt"}));
		assertFalse(frame.testCommandLineForFile(new String[0]));
	}

	/** Blue pixels of the progress panel as drawn now */
	static int progress(ProgressPanel p) {
		// Paints the panel into an offscreen image of its own size and counts the pixels that are
		// exactly Color.BLUE.
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		p.paint(img.getGraphics());
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == Color.BLUE.getRGB())
					n++;
		return n;
	}

	@Test
	public void lookAndFeelSwitchAndStatusProgressPanel() throws Exception {
		Gui.edt(() -> {
			frame.actualizeLaf("javax.swing.plaf.nimbus.NimbusLookAndFeel");
			return null;
		});
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		Gui.edt(() -> {
			frame.actualizeLaf("javax.swing.plaf.metal.MetalLookAndFeel");
			// Status slot 3 swaps its label for a progress panel, and validate lays it out so it
			// has a size to paint into.
			frame.getStatusBar().setProgressPanel(3);
			frame.getStatusBar().validate();
			return null;
		});
		assertEquals("Metal", UIManager.getLookAndFeel().getName());
		ProgressPanel p = Gui.find(frame.getStatusPanel(3), ProgressPanel.class).get(0);
		assertEquals(0, Gui.find(frame.getStatusPanel(3), JLabel.class).size());
		frame.setStatusProgress(HGBaseFrame.PROGRESS_FINISHED);
		int full = progress(p);
		frame.setStatusProgress(HGBaseFrame.PROGRESS_WAITING);
		int waiting = progress(p);
		frame.setStatusProgress(HGBaseFrame.PROGRESS_NORMAL);
		// Finished paints more blue than waiting, which paints some, and normal paints none.
		assertTrue(full > waiting && waiting > 0);
		assertEquals(0, progress(p));
	}

}
