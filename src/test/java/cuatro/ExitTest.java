/*
 * Checks that leaving through the exit menu item writes the config file, and that a new main frame
 * takes its settings and window bounds from that file.
 */
package cuatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hgb.lib.HGBaseConfig;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ExitTest {

	@SuppressWarnings("removal")
	@Test
	public void exitWritesTheConfigAndTheNextStartReadsItBack() throws Exception {
		final CMainFrame frame = Fresh.start();
		HGBaseConfig.set("playername0", "Xia");
		HGBaseConfig.set("playertype1", 1);
		HGBaseConfig.set("boardset", "classic");
		HGBaseConfig.set("networkport", "8200");
		final boolean[] exited = {false};
		// The security manager turns System.exit into a SecurityException, so the test survives
		// the exit item. Its empty checkPermission allows everything else, including removing the
		// manager again in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}

			public void checkPermission(Permission perm) {
			}
		});
		try {
			SwingUtilities.invokeAndWait(() -> {
				frame.setBounds(40, 50, 700, 480);
				try {
					frame.getMainMenu().getMenuItem("file.exit").doClick();
				}
				catch (SecurityException e) {
					exited[0] = true;
				}
			});
		}
		finally {
			System.setSecurityManager(null);
		}
		assertTrue(exited[0]);
		String file = new String(Files.readAllBytes(new File("cuatro.xml").toPath()));
		assertTrue(file, file.contains("code=\"playername0\" value=\"Xia\""));

		// Emptying the in-memory config forces the new frame to read its values from the written
		// file, where x 40 and height 480 come from the setBounds call above.
		for (String key : HGBaseConfig.getKeys())
			HGBaseConfig.remove(key);
		CMainFrame next = new CMainFrame();
		assertEquals("Xia", next.getPlayerName(0));
		assertEquals(1, next.getPlayerType(1));
		assertEquals("classic", next.getBoardSet());
		assertEquals(8200, next.getNetworkPort());
		assertEquals(40, next.getX());
		assertEquals(480, next.getHeight());
	}

}
