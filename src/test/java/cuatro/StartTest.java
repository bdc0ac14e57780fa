/*
 * Starts the game without a config file and checks that the frame is visible and titled, that its
 * menu holds the expected item ids with English texts, and that its panel, status bar and default
 * width are in place.
 */
package cuatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void mainJoinsMenuBoardAndStatusBar() throws Exception {
		CMainFrame frame = Fresh.start();
		assertTrue(frame.isVisible());
		assertEquals("Cuatro", frame.getTitle());
		assertTrue(frame.getJMenuBar() instanceof CMainMenu);
		for (String id : new String[] {"file.newround", "file.gamestatistic", "file.exit",
				"settings.gamefield", "settings.network", "help.game", "help.about"})
			assertNotNull(id, frame.getMainMenu().getMenuItem(id));
		assertEquals("New round", frame.getMainMenu().getMenuItem("file.newround").getText());
		assertNotNull(frame.getMainPanel().getPlayPanel());
		// The status bar and the status panel must be the very same object.
		assertTrue(frame.getStatusBar() == frame.getStatusPanel());
		assertEquals(640, frame.getWidth());
	}

}
