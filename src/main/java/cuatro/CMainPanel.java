package cuatro;

import cuatro.panel.CPlayPanel;

import hgb.gui.HGBasePanel;

import java.awt.BorderLayout;

public class CMainPanel extends HGBasePanel
{
	private static final long serialVersionUID = -5320479073350300131L;
    private CPlayPanel playPanel;   // Zeichenflaeche
    
    /**
     * Konstruktor
     * @param frame
     */
    public CMainPanel(CMainFrame frame)
    {
        super(new BorderLayout());
        
        // Spielpanel erzeugen (Zeichenflaeche)
        playPanel = new CPlayPanel(frame);
        // The play panel starts inside this constructor, so in CMainFrame.main it runs before the
        // status bar is attached to the frame.
        add(playPanel, BorderLayout.CENTER);
        
        // Spiel starten
        playPanel.start();
    }

    /**
     * Rueckgabe des Spielpanels (Zeichenflaeche)
     * @return
     */
    public CPlayPanel getPlayPanel() {return playPanel;}
}
