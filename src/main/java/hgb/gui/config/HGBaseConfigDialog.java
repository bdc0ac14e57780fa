package hgb.gui.config;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBasePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Modal OK/cancel dialog whose config fields are stored under their keys on OK.
 */
public abstract class HGBaseConfigDialog {

	private HGBaseFrame mainFrame;

	private String title;

	private HGBasePanel pnDialog;

	public HGBaseConfigDialog(HGBaseFrame mainFrame, String title) {
		this.mainFrame = mainFrame;
		this.title = title;
	}

	/**
	 * Fill the dialog panel, which has a BorderLayout.
	 */
	protected abstract void createComponents(HGBasePanel pnDialog);

	public HGBaseFrame getMainFrame() {
		return mainFrame;
	}

	/**
	 * Shows the dialog; OK stores the fields only while every input verifier accepts its field.
	 * (A click on OK is held back by the verifier of the field that has the focus; OK by the Enter
	 * key is checked here.)
	 */
	public void show() {
		pnDialog = new HGBasePanel(new BorderLayout());
		createComponents(pnDialog);
		pnDialog.addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				// Cancel closes whatever the fields hold, so it takes the focus without their verifiers.
				JButton btCancel = HGBaseDialog.getDialogButton(1);
				if (btCancel != null)
					btCancel.setVerifyInputWhenFocusTarget(false);
			}
		});
		if (HGBaseDialog.showOkCancelDialog(mainFrame, pnDialog, title) == 0 && verify(pnDialog))
			okPressed();
	}

	private boolean verify(Container c) {
		for (int i=0; i<c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof JComponent) {
				InputVerifier v = ((JComponent)child).getInputVerifier();
				if (v != null && !v.verify((JComponent)child))
					return false;
			}
			if (child instanceof Container && !verify((Container)child))
				return false;
		}
		return true;
	}

	/**
	 * Stores every config field of the dialog under its key.
	 */
	protected void okPressed() {
		store(pnDialog);
	}

	private void store(Container c) {
		for (int i=0; i<c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof HGBaseConfigTextField)
				((HGBaseConfigTextField)child).store();
			else if (child instanceof HGBaseConfigComboBox)
				((HGBaseConfigComboBox)child).store();
			else if (child instanceof Container)
				store((Container)child);
		}
	}

}
