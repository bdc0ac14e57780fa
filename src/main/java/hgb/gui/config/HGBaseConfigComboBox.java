package hgb.gui.config;

import hgb.lib.HGBaseConfig;

import javax.swing.JComboBox;

/**
 * Combo box with the items of another one, stored under its config key when its dialog's OK is
 * pressed.
 */
public class HGBaseConfigComboBox extends JComboBox {

	/** UID */
	private static final long serialVersionUID = 424781083L;

	private String key;

	public HGBaseConfigComboBox(String key, JComboBox items) {
		super(items.getModel());
		this.key = key;
	}

	void store() {
		HGBaseConfig.set(key, String.valueOf(getSelectedItem()));
	}

}
