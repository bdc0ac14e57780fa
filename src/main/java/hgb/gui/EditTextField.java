package hgb.gui;

import javax.swing.JTextField;

/**
 * Text field for editing a single line.
 */
public class EditTextField extends JTextField {

	/** UID */
	private static final long serialVersionUID = 424781079L;

	public EditTextField(String text) {
		super(text);
	}

}
