package cuatro;

import hgb.gui.HGBaseFrame;

import java.io.File;

/**
 * Starts the game as its main does, without the config file an earlier test class wrote.
 */
public class Fresh {

	public static CMainFrame start() {
		new File("cuatro.xml").delete();
		CMainFrame.main(new String[0]);
		return (CMainFrame)HGBaseFrame.getInstance();
	}

}
