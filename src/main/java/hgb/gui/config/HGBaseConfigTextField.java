package hgb.gui.config;

import hgb.lib.HGBaseConfig;

import javax.swing.JTextField;

/**
 * Text field stored under its config key when its dialog's OK is pressed.
 */
public class HGBaseConfigTextField extends JTextField {

	/** UID */
	private static final long serialVersionUID = 424781082L;

	private String key;

	public HGBaseConfigTextField(String key) {
		this.key = key;
	}

	void store() {
		HGBaseConfig.set(key, getText());
	}

}
