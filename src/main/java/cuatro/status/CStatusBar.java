/*
 * Status bar with three parts whose widths are passed to the base bar. Part 1's label is swapped
 * for a button that runs the main menu's "file.newround" action, and part 2's label for a progress
 * panel. The status text is a fixed prefix plus the localized text for a status code. Both are
 * stored so actualizeText can rebuild the text and the button label, for instance after the
 * language changes.
 */
package cuatro.status;

import cuatro.CMainFrame;

import hgb.gui.HGBaseStatusBar;
import hgb.gui.ProgressPanel;
import hgb.lib.HGBaseText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class CStatusBar extends HGBaseStatusBar {

    private static final long serialVersionUID = 8356406187535062911L;

    private CMainFrame mainFrame;
    private String statusCode;
    private String fixPart = "";

    private JButton btStatus;

    private ProgressPanel pnProgress;

    public CStatusBar(CMainFrame frame) {
        // Widths in order for parts 0, 1 and 2.
        super(new int[]{0, 170, 100});

        mainFrame = frame;
        // Must run before actualizeText, which sets btStatus's label.
        createComponents();
        actualizeText();
    }

    private void createComponents() {
        btStatus = new JButton("");
        btStatus.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                mainFrame.getMainMenu().onAction("file.newround",ev);
            }
        });
        JPanel pn1 = getPanel(1);
        pn1.remove(getLabel(1));
        pn1.add(btStatus);

        pnProgress = new ProgressPanel();
        JPanel pn2 = getPanel(2);
        pn2.remove(getLabel(2));
        pn2.add(pnProgress);
    }

    public void actualizeText() {
        refreshStatus();
        btStatus.setText(HGBaseText.getText("file.newround"));
    }

    private void refreshStatus() {
        // A null or empty code clears the text and ignores fixPart.
        if (statusCode != null && statusCode.length() > 0) {
            // For example, fixPart "Round 2: " and a code whose text is "Your move" give "  Round
            // 2: Your move".
            setText("  " + fixPart + HGBaseText.getText(statusCode));
        } else {
            setText("");
        }
    }

    public void setStatus(String statusCode) {
        setStatus("", statusCode);
    }

    public void setStatus(String fixPart, String statusCode) {
        // A null prefix is stored as empty so the concatenation never shows "null".
        if (fixPart == null) {
            this.fixPart = "";
        } else {
            this.fixPart = fixPart;
        }
        this.statusCode = statusCode;
        refreshStatus();
    }

    public ProgressPanel getProgress() {
        return pnProgress;
    }

    public void setNewGameButtonEnabled(boolean enabled) {
        if (btStatus != null) {
            btStatus.setEnabled(enabled);
        }
    }
}
