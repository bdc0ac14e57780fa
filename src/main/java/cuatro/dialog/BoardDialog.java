/*
 * Dialog that lets the user pick a board set from CMainFrame.boardSet and previews that set's
 * image below the combo. The combo is wrapped in an HGBaseConfigComboBox under the key boardset.
 * On OK, the play panel's board is reloaded from the frame's board set.
 */
package cuatro.dialog;

import cuatro.CMainFrame;
import cuatro.panel.CPlayPanel;

import hgb.gui.HGBaseFrame;
import hgb.gui.HGBasePanel;
import hgb.gui.HGBaseGuiTools;
import hgb.gui.config.HGBaseConfigComboBox;
import hgb.gui.config.HGBaseConfigDialog;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for changing the Board skin.
 */
public class BoardDialog extends HGBaseConfigDialog {

	private JPanel pnPreview;

	HGBaseConfigComboBox cbBoard;

	public BoardDialog(HGBaseFrame mainFrame) {
		super(mainFrame, HGBaseText.getText("dlg.gamefieldtitle"));
	}

	protected void createComponents(HGBasePanel pnDialog) {
		final JPanel pnCombo = new JPanel(new FlowLayout());
		// Painted from the current selection each time; the null check covers paints that happen
		// before cbBoard is assigned further down.
		pnPreview = new JPanel() {
			private static final long serialVersionUID = 8722576391125751539L;

			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (cbBoard != null) {
					final String set = cbBoard.getSelectedItem().toString();
					// The path is built from the set name, so a set named wood loads
					// /gfx/wood/preview.gif; a missing image draws nothing.
					final ImageIcon img = HGBaseGuiTools.loadImage("/gfx/" + set + "/preview.gif");
					if (img != null) {
						// Drawn at the combo's x position so the image lines up under the combo.
						g.drawImage(img.getImage(), cbBoard.getX(), 0, img.getImageObserver());
					}
				}
			}
		};
		pnPreview.setPreferredSize(new Dimension(200, 100));

		pnCombo.add(new JLabel(HGBaseText.getText("dlg.gamefield")));
		final JComboBox cbHelp = new JComboBox<String>();
		cbHelp.setPreferredSize(new Dimension(150, 20));
		for (int i = 0; i < CMainFrame.boardSet.length; i++) {
			cbHelp.addItem(CMainFrame.boardSet[i]);
		}
		cbBoard = new HGBaseConfigComboBox("boardset", cbHelp);
		cbBoard.setSelectedItem(getCFrame().getBoardSet());
		// Repaints on every selection so the preview follows the combo.
		cbBoard.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pnPreview.repaint();
			}
		});
		pnCombo.add(cbBoard);

		pnDialog.add(pnCombo, BorderLayout.NORTH);
		pnDialog.add(pnPreview, BorderLayout.CENTER);
		pnPreview.repaint();

	}

	/**
	 * Set the BoardSet permantly.
	 * 
	 * @see hgb.gui.config.HGBaseConfigDialog#okPressed()
	 */
	protected void okPressed() {
		// Base handling runs first; the board is then reloaded from getBoardSet and repainted so
		// the new skin shows at once.
		super.okPressed();
		final CPlayPanel pp = getCFrame().getMainPanel().getPlayPanel();
		pp.loadGameBoard(getCFrame().getBoardSet());
		pp.repaint();
	}

	private CMainFrame getCFrame() {
		return (CMainFrame) getMainFrame();
	}

}
