package hgb.gui;

/**
 * Listener registered at the frame, called after a change of language.
 */
public interface IActualizeTextListener {

	public void actualizeText();

}
