/*
 * Passes a change of language or of look and feel from a panel to its direct children that
 * implement HGBaseGui. A nested HGBasePanel passes it on again, so the call reaches every such
 * component linked through HGBaseGui panels.
 */
package hgb.gui;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel passing text and look and feel changes on to its children.
 */
public class HGBasePanel extends JPanel implements HGBaseGui {

	/** UID */
	private static final long serialVersionUID = 424781075L;

	public HGBasePanel() {
		super();
	}

	public HGBasePanel(LayoutManager layout) {
		super(layout);
	}

	public void actualizeText() {
		for (int i=0; i<getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof HGBaseGui)
				((HGBaseGui)c).actualizeText();
		}
	}

	public void actualizeLaf() {
		for (int i=0; i<getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof HGBaseGui)
				((HGBaseGui)c).actualizeLaf();
		}
	}

}
