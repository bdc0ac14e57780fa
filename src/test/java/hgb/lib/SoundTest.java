/*
 * Loads every sound clip with errors silenced, then plays one through the frame with sound on. If
 * that raises an Error dialog, its message must be the refused line and OK closes it.
 */
package hgb.lib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cuatro.CMainFrame;
import cuatro.Fresh;

import hgb.gui.Gui;

import java.awt.Window;

import javax.swing.JDialog;

import org.junit.Test;

public class SoundTest {

	/**
	 * Returns the first showing dialog titled Error, or null.
	 */
	static JDialog error() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog && "Error".equals(((JDialog)w).getTitle()))
				return (JDialog)w;
		return null;
	}

	@Test
	public void everyClipLoadsAndWithSoundOnPlayingGoesOnToTheLine() throws Exception {
		final CMainFrame frame = Fresh.start();
		// With NONE, a failed load shows no dialog and only the assertNotNull catches it; ONCE is
		// set before playing so the Error dialog can appear.
		HGBaseSound.setErrorMode(HGBaseSound.NONE);
		String[] clips = {"setpiece", "choosepiece", "endgame", "drawgame", "killbill/horn",
				"killbill/zuenden", "killbill/start", "killbill/motor", "killbill/aargh",
				"killbill/quetsch", "killbill/crash", "killbill/muh", "killbill/bremsen", "killbill/wow"};
		for (String clip : clips)
			assertNotNull(clip, HGBaseSound.loadAudio("/sound/" + clip + ".wav"));

		HGBaseSound.setErrorMode(HGBaseSound.ONCE);
		HGBaseConfig.set("sound", true);
		Gui.later(() -> frame.playAudio(CMainFrame.SOUND_ENDGAME));
		// without a sound device the clip loads and the line is refused; with one, it plays
		for (int i = 0; i < 40 && error() == null; i++)
			Thread.sleep(50);
		// With no dialog after about two seconds (40 × 50 ms), the clip is taken to have played.
		if (error() != null) {
			String text = Gui.text(error());
			assertTrue(text, text.contains("The sound could not be played: No line matching"));
			Gui.click(error(), "OK");
		}
	}

}
