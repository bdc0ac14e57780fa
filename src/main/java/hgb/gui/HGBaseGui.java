package hgb.gui;

/**
 * Implemented by gui elements that follow a change of language or look and feel.
 */
public interface HGBaseGui {

	/**
	 * Set the displayed texts anew from the current language.
	 */
	public void actualizeText();

	/**
	 * Set images and look anew for the current look and feel.
	 */
	public void actualizeLaf();

}
