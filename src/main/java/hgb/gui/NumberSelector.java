package hgb.gui;

import hgb.lib.HGBaseTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel with label and slider, where the value is displayed
 */
public class NumberSelector extends JPanel {

	/** Minimum label width to display one number */
	private static final int MIN_LABEL_WIDTH = 12;

	/** Slider to indicate number */
	private JSlider slider;

	/** Label for displaying current selected number */
	private JLabel label;

	/**
	 * Constructor
	 */
	public NumberSelector() {
		this(null);
	}

	/**
	 * Constructor
	 * @param sliderToUse Slider whose value is displayed; a new slider is created if null
	 */
	public NumberSelector(JSlider sliderToUse) {
		super(new FlowLayout());
		slider = (sliderToUse == null ? new JSlider() : sliderToUse);
		label  = new JLabel("", JLabel.TRAILING);
		// 12 pixels per digit of the slider maximum, as counted by getNumberDigits; a count of 3
		// gives 36. It is computed once, so a later maximum change does not resize the label.
		int width = MIN_LABEL_WIDTH * HGBaseTools.getNumberDigits(slider.getMaximum());
		label.setPreferredSize(new Dimension(width, slider.getPreferredSize().height));
		add(label);
		label.setBackground(Color.BLUE);
		add(slider);
		// Sets the initial text, because the listener only reacts to later changes.
		actualizeLabelValue();
		// add change listener for slider
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ev) {
				actualizeLabelValue();
			}
		});
	}

	/**
	 * Actualize label for slider value
	 */
	private void actualizeLabelValue() {
		int value = slider.getValue();
		label.setText(String.valueOf(value));
	}

	/**
	 * Return the label displayed
	 * @return Label displaying the value
	 */
	public JLabel getLabel() {
		return label;
	}

	/**
	 * Return the slider field, that is used to select the number by indicating by the slider
	 * @return Slider to be used to select number
	 */
	public JSlider getSlider() {
		return slider;
	}

	/**
	 * Return the number value currently selected by slider.
	 * @return Currently selected number value
	 */
	public int getSelectedValue() {
		return slider.getValue();
	}

	/**
	 * Enable/disable number and slider
	 * @param enable true - enable both, false otherwise
	 */
	public void setEnabled(boolean enable) {
		slider.setEnabled(enable);
		label.setEnabled(enable);
		// Label and slider are switched along with the panel itself, since disabling a panel alone
		// does not disable its children.
		super.setEnabled(enable);
	}

}
