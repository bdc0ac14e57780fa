/*
 * Tests the library classes through one frame that start builds once from the settings resource
 * and gives a menu. The log, language and config are static and shared by every test, so the log
 * and language tests put back the log file, log mode and English language when they end. The text
 * and about tests also need the frame's menu and dialogs, which they drive through Gui from the
 * test thread.
 */
package hgb.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import hgb.gui.Gui;
import hgb.gui.HGBaseAboutDlg;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseHTMLPage;
import hgb.gui.HGBaseStatusBar;
import hgb.gui.menu.HGBaseMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings, config, texts, log and verification, as a program on the framework uses them.
 */
public class LibTest {

	/**
	 * Created once in start and shared by every test that needs a window or menu.
	 */
	static HGBaseFrame frame;

	@BeforeClass
	public static void start() {
		// Deleting these first means the log checks see only this run's lines.
		new File("hgbtest.xml").delete();
		new File("hgbtest.log").delete();
		frame = new HGBaseFrame("/hgbtest/settings.xml");
		frame.setMenu(new HGBaseMenu(frame));
	}

	@Test
	public void logWritesTheLevelsOfTheModeToTheFileOrTheConsole() throws Exception {
		assertEquals("hgbtest.log", HGBaseLog.getLogFile());
		// The mode is a bit mask: isLogMode holds only when every bit asked for is set, so
		// ERROR|INFO fails here, and LOG_NONE holds only once the mode itself is LOG_NONE.
		HGBaseLog.setLogMode(HGBaseLog.LOG_ERROR | HGBaseLog.LOG_WARN);
		assertTrue(HGBaseLog.isLogMode(HGBaseLog.LOG_WARN));
		assertFalse(HGBaseLog.isLogMode(HGBaseLog.LOG_ERROR | HGBaseLog.LOG_INFO));
		assertFalse(HGBaseLog.isLogMode(HGBaseLog.LOG_NONE));
		// INFO is outside the mode, so only the error line reaches the file.
		HGBaseLog.logInfo("not this");
		HGBaseLog.logError("broken");
		String log = new String(Files.readAllBytes(new File("hgbtest.log").toPath()));
		assertTrue(log, log.contains("ERROR\tbroken") && !log.contains("not this"));

		// System.out is swapped for a buffer because an empty log file name sends log lines to the
		// console.
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			HGBaseLog.setLogFile("");
			HGBaseLog.logWarn("careful");
			HGBaseLog.setLogMode(HGBaseLog.LOG_NONE);
			assertTrue(HGBaseLog.isLogMode(HGBaseLog.LOG_NONE));
			HGBaseLog.logError("silent");
		}
		finally {
			// Restored in finally even when an assertion fails, since the log settings are static
			// and other tests rely on them.
			System.setOut(out);
			HGBaseLog.setLogFile("hgbtest.log");
			HGBaseLog.setLogMode(HGBaseLog.LOG_ALL);
		}
		assertTrue(console.toString().contains("WARN \tcareful") && !console.toString().contains("silent"));
	}

	@Test
	public void textsFillPlaceholdersAndFollowTheLanguage() throws Exception {
		// The "$3\x" argument comes out unchanged, so arguments are inserted literally, and a null
		// argument (next line) gives an empty string.
		assertEquals("Tea costs $3\\x", HGBaseText.getText("test.price", new String[] {"Tea", "$3\\x"}));
		assertEquals("Tea costs ", HGBaseText.getText("test.price", new String[] {"Tea", null}));
		assertEquals("?: \"no.such\"", HGBaseText.getText("no.such"));
		// Flags for the text listener and the status bar; frame.actualizeText must reach both.
		final boolean[] told = {false, false};
		frame.addActualizeTextListener(() -> told[0] = true);
		frame.setStatusBar(new HGBaseStatusBar() {
			public void actualizeText() {
				told[1] = true;
			}
		});
		HGBaseConfig.set("language", "lan.de");
		assertEquals(0, HGBaseText.setLanguage());
		// Run on the event thread because it changes Swing components; edt waits until it is done.
		Gui.edt(() -> {
			frame.actualizeText();
			return null;
		});
		assertEquals("Beenden", frame.getMenu().getMenuItem("file.exit").getText());
		assertTrue(told[0] && told[1]);
		HGBaseConfig.set("language", "lan.xx");
		// An unknown language gives a nonzero result, and afterwards even a known key comes back
		// in this marker form.
		assertEquals(-10707, HGBaseText.setLanguage());
		assertEquals("?!?: \"null\"", HGBaseText.getText("file.exit"));
		// English is set again so the other tests see English menu and dialog texts.
		HGBaseConfig.set("language", "lan.en");
		HGBaseText.setLanguage();
		Gui.edt(() -> {
			frame.actualizeText();
			return null;
		});
		assertEquals("Exit", frame.getMenu().getMenuItem("file.exit").getText());
	}

	@Test
	public void configRoundTripWithTypedAndMissingValues() throws Exception {
		// Values of each type are written with toFile, every key is removed, and fromFile must
		// bring them all back; the name checks that quotes and angle brackets survive.
		HGBaseConfig.set("count", 42);
		HGBaseConfig.set("flag", true);
		HGBaseConfig.set("name", "a \"quoted\" <name>");
		HGBaseConfig.set("word", "abc");
		assertEquals(0, HGBaseConfig.toFile());
		for (String key : HGBaseConfig.getKeys())
			HGBaseConfig.remove(key);
		assertFalse(HGBaseConfig.existsKey("count"));
		assertEquals(0, HGBaseConfig.fromFile());
		assertEquals(42, HGBaseConfig.getInt("count"));
		assertTrue(HGBaseConfig.getBoolean("flag"));
		assertEquals("a \"quoted\" <name>", HGBaseConfig.get("name"));
		// A non-numeric and a missing value give the same int, while the two-argument forms return
		// the default given.
		assertEquals(-2147483631, HGBaseConfig.getInt("word"));
		assertEquals(-2147483631, HGBaseConfig.getInt("missing"));
		assertEquals(7, HGBaseConfig.getInt("missing", 7));
		assertFalse(HGBaseConfig.getBoolean("missing"));
		assertTrue(HGBaseConfig.getBoolean("missing", true));
		assertEquals("", HGBaseConfig.get("missing"));
		assertEquals("x", HGBaseConfig.get("missing", "x"));
		// HGBaseSettings reads the resource passed to the frame, not the config file.
		assertEquals("Test", HGBaseSettings.get("appName"));
		assertEquals(-2147483631, HGBaseSettings.getInt("appName"));
	}

	@Test
	public void verificationKeysFitOnlyTheirNumberAndApplication() {
		// Zero and a negative score are included; a key must fail for the next score and for
		// another application name.
		for (int score : new int[] {0, 700, 1500, -3}) {
			String key = HGBaseVerify.generateVerification(score, "HGKBILL");
			assertTrue(HGBaseVerify.verifyNumber(score, key, "HGKBILL"));
			assertFalse(HGBaseVerify.verifyNumber(score + 1, key, "HGKBILL"));
			assertFalse(HGBaseVerify.verifyNumber(score, key, "OTHER"));
			assertNotEquals(key, HGBaseVerify.generateVerification(score, "OTHER"));
		}
		assertFalse(HGBaseVerify.verifyNumber(700, "", "HGKBILL"));
	}

	@Test
	public void aboutShowsThePageThatInfoHtmlMsgNames() throws Exception {
		// The modal dialog blocks the thread that opens it, so it is shown later on the event
		// thread while dialog polls from here.
		Gui.later(() -> HGBaseAboutDlg.show(frame));
		String page = Gui.find(Gui.dialog("OK", "About Test"), HGBaseHTMLPage.class).get(0).getText();
		assertTrue(page.contains("The test page about this program."));
		Gui.click(Gui.dialog("OK", "About Test"), "OK");
		Gui.closed("OK");
	}

}
