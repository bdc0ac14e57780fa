/*
 * Plays sounds loaded as resources relative to the main frame's class, each through its own Clip.
 * Started clips are kept in a list. A Swing timer, created on the first play, prunes finished
 * clips from that list. Load and play failures are shown in a dialog according to errorMode:
 * never, once until the next success, or on every failure.
 */
package hgb.lib;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.swing.Timer;

/**
 * Sounds für das System
 *
 */

public class HGBaseSound {
  // Konstanten
  public final static int NONE = 0;
  public final static int ONCE = 1;
  public final static int ALWAYS = 2;
  /**
   * Not a time: this is the number of clips the list may hold before the timer starts closing
   * inactive ones.
   */
  public static int timeOut = 5;
  // Fehlerverhalten
  private static int errorMode = NONE;
  // Ladevorgang
  private static boolean loadSoundError = false;
  // Abspielvorgang
  private static boolean playSoundError = false;
	/**
	 * Null until the first play with a loaded stream creates it together with the timer.
	 */
	private static ArrayList listClips = null;

  /*========================================*/
  private static void initSoundTimer() {
    listClips = new ArrayList();
    // Fires every 100 ms on the Swing event thread. The timer is not kept, so it runs from then
    // on.
    Timer t = new Timer(100,new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // Pruning starts only when more than timeOut clips are held, e.g. 6 with the default 5.
        if (listClips.size() > timeOut) {
          // Walks backward so that removing an entry does not shift the ones still to be visited.
          for (int i = listClips.size()-1;i >= 0;i--) {
            Clip ac = (Clip)listClips.get(i);

            // Only clips that have stopped playing are closed, which frees their lines.
            if (!ac.isActive()) {
              ac.stop();
              ac.close();
              listClips.remove(ac);
            }
          }
        }
      }
    });
    t.start();
  }

  /*========================================*/
  protected static AudioInputStream loadAudio(String path) {
    try {
      // Any failure, including a resource that cannot be found, lands in the catch and yields
      // null.
      AudioInputStream ais = AudioSystem.getAudioInputStream(HGBaseFrame.getInstance().getClass().getResource(path));

      loadSoundError = false;
      return ais;
    }
    catch (Exception e) {
      // With ONCE the flag shows only the first error of a run of failures. A successful load
      // resets it.
      if ((errorMode == ONCE && !loadSoundError) || errorMode == ALWAYS) {
        loadSoundError = true;

        String[] ph = {e.getMessage()};
        HGBaseDialog.printError("error.sound",ph,HGBaseFrame.getInstance());
      }
      return null;
    }
  }

  /*========================================*/
  public static boolean playAudio(String path) {
    return playAudio(loadAudio(path));
  }

  /*========================================*/
  protected static boolean playAudio(AudioInputStream asPlay) {
    if (asPlay != null) {
      // The list and its timer are created lazily, on the first stream that actually loaded.
      if (listClips == null)
        initSoundTimer();
      // The clip reads the whole stream on open, so the stream is closed after it.
      try (AudioInputStream stream = asPlay) {
        AudioFormat format = stream.getFormat();
        // The buffer size is frame count times frame size, e.g. 44100 frames of 4 bytes gives
        // 176400.
        DataLine.Info info = new DataLine.Info(Clip.class,stream.getFormat(),((int)stream.getFrameLength() * format.getFrameSize()));
        Clip actualClip = (Clip)AudioSystem.getLine(info);

        actualClip.open(stream);
        actualClip.start();
        // Added only after open and start succeed, so a clip that failed is never listed.
        listClips.add(actualClip);
        playSoundError = false;
        return true;
      }
      catch (Exception e) {
        System.out.println("erroMode: " + getErrorMode());
        if ((errorMode == ONCE && !playSoundError) || errorMode == ALWAYS) {
          playSoundError = true;

          String[] ph = {e.getMessage()};
          System.out.println("error: " + HGBaseText.getText("error.sound",ph));
          HGBaseDialog.printError("error.sound",ph,HGBaseFrame.getInstance());
        }
      }
    }
    return false;
  }

  /*========================================*/
  public static int getErrorMode() {
    return errorMode;
  }

  /*========================================*/
  public static void setErrorMode(int errorMode) {
    // Any other value is ignored and the old mode is kept.
    if (errorMode == ONCE || errorMode == ALWAYS || errorMode == NONE)
      HGBaseSound.errorMode = errorMode;
  }

}
