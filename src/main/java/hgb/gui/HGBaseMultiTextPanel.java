package hgb.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * A row of panels, each holding one label. A width of 0 marks the panel that takes the remaining
 * space; its index is centeredPanel.
 */
public class HGBaseMultiTextPanel extends HGBasePanel {

	/** UID */
	private static final long serialVersionUID = 424781076L;

	/** Index of the stretching panel */
	protected int centeredPanel = 0;

	/** Panels of the row */
	private HGBasePanel[] panels;

	/** Labels of the panels */
	private JLabel[] labels;

	/**
	 * Constructor
	 * @param panelWidth Width of each panel, 0 for the stretching one
	 * @param height Height of the row
	 * @param top Line at the top of each panel
	 * @param left Line at the left of each panel
	 * @param bottom Line at the bottom of each panel
	 * @param right Line at the right of each panel
	 */
	public HGBaseMultiTextPanel(int[] panelWidth, final int height, boolean top, boolean left, boolean bottom, boolean right) {
		super(new GridBagLayout());
		panels = new HGBasePanel[panelWidth.length];
		labels = new JLabel[panelWidth.length];
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		for (int i=0; i<panelWidth.length; i++) {
			final int width = panelWidth[i];
			if (width == 0)
				centeredPanel = i;
			// The height is the least one, so a button put into a panel still fits.
			panels[i] = new HGBasePanel(new BorderLayout()) {
				private static final long serialVersionUID = 424781078L;

				public Dimension getPreferredSize() {
					return new Dimension(width, Math.max(height, super.getPreferredSize().height));
				}
			};
			panels[i].setBorder(BorderFactory.createMatteBorder(top ? 1 : 0, left ? 1 : 0,
				bottom ? 1 : 0, right ? 1 : 0, Color.GRAY));
			labels[i] = new JLabel("");
			panels[i].add(labels[i], BorderLayout.CENTER);
			c.gridx = i;
			c.weightx = (width == 0 ? 1 : 0);
			add(panels[i], c);
		}
	}

	/**
	 * @return Panel of that index, null when there is none
	 */
	public HGBasePanel getPanel(int index) {
		if (index < 0 || index >= panels.length)
			return null;
		return panels[index];
	}

	/**
	 * @return Label of that index, null when there is none
	 */
	public JLabel getLabel(int index) {
		if (index < 0 || index >= labels.length)
			return null;
		return labels[index];
	}

	public void setText(int index, String text) {
		JLabel label = getLabel(index);
		if (label != null)
			label.setText(text);
	}

}
