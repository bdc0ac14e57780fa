package cuatro.dialog;

import cuatro.CMainFrame;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBasePanel;
import hgb.gui.config.HGBaseConfigDialog;
import hgb.gui.config.HGBaseConfigTextField;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Lets the User enter a ServerPort
 */
public class NetworkDialog extends HGBaseConfigDialog {

	public NetworkDialog(HGBaseFrame mainFrame) {
		super(mainFrame, HGBaseText.getText("settings.networktitle"));
	}

	protected void createComponents(HGBasePanel pnDialog) {
		final JPanel pnPort = new JPanel(new FlowLayout(FlowLayout.LEFT));

		final JLabel lbPort = new JLabel(HGBaseText.getText("settings.serverport"));
		// Bound to the "networkport" config key.
		final HGBaseConfigTextField tfPort = new HGBaseConfigTextField("networkport");
		tfPort.setPreferredSize(new Dimension(120, 20));
		tfPort.setText(String.valueOf(getCFrame().getNetworkPort()));
		tfPort.setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent input) {
				final String port = ((JTextField) input).getText();
				// Any text that HGBaseTools.toInt turns into zero or less, or into more than the
				// highest port 65535, is rejected, and the focus stays in the field.
				if (HGBaseTools.toInt(port) <= 0 || HGBaseTools.toInt(port) > 65535) {
					HGBaseDialog.printError("error.wrongnumber", getCFrame());
					return false;
				}
				return true;
			}
		});

		final JButton btStdPort = new JButton(HGBaseText.getText("settings.reset"));
		// Takes the focus even from a refused value, which it then replaces.
		btStdPort.setVerifyInputWhenFocusTarget(false);
		btStdPort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (tfPort != null) {
					// Only sets the field text to 7712; the value is checked and stored like typed
					// input.
					tfPort.setText("7712");
				}
			}
		});

		pnPort.add(lbPort);
		pnPort.add(tfPort);
		pnPort.add(btStdPort);

		pnDialog.add(pnPort);
	}

	final CMainFrame getCFrame() {
		return (CMainFrame) getMainFrame();
	}
}
