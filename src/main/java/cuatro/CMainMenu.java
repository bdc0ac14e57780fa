/*
 * Dispatches the main menu's action ids to game start, network and board dialogs, the statistics
 * dialog, shutdown and help. Each handler works through the CMainFrame that owns the menu. The
 * statistics dialog is built from scratch on every call from the frame's per-player counters.
 */
package cuatro;

import cuatro.dialog.BoardDialog;
import cuatro.dialog.NetworkDialog;
import cuatro.panel.CPlayPanel;

import hgb.gui.HGBaseDialog;
import hgb.gui.menu.HGBaseMenu;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CMainMenu extends HGBaseMenu
{
	private static final long serialVersionUID = 6555883801029526314L;

	/**
	 * Konstruktor
	 * @param frame
	 */
	public CMainMenu(CMainFrame frame)
	{
		super(frame);
	}
	
	/**
	 * Rueckgabe des MainFrames
	 * @return
	 */
	public CMainFrame getCFrame(){return (CMainFrame)getMainFrame();}

	/**
	 * Actionhandling
	 */
	public void onAction(String id, ActionEvent ev)
	{
		if(id != null)
		{
			// Fetched before the id is checked, so every action needs the main panel and its play
			// panel to exist already.
			CPlayPanel play = getCFrame().getMainPanel().getPlayPanel();
			if(id.equals("file.newround"))
            {
                // A round that can start at once is started on the play panel; otherwise a new
                // game is set up through GameManager.
                if(play.StarteSpielMoeglich()) play.StarteNeuesSpiel();
                else onFileNew();
            }
            else if(id.equals("settings.network"))
            {
                onNetwork();
            }
			else if(id.equals("file.gamestatistic"))
			{
	            onStatistics();
			}
			else if(id.equals("settings.gamefield"))
			{
	            onBoardSet();
			}
			else if(id.equals("file.exit"))
			{
				GameManager.stopGame();
			}
			else if(id.equals("help.game"))
			{
				CAboutDlg.showInstructions(getCFrame());
			}
			// This is a separate if, not part of the chain above, so every id except help.about
			// also reaches super.onAction, including the ones just handled.
			if(id.equals("help.about")) CAboutDlg.show(getCFrame());
			else super.onAction(id, ev);
		}
	}
	
	/**
	 * Board-Dialog anzeigen
	 */
	private void onBoardSet()
	{
        BoardDialog dlg = new BoardDialog(getCFrame());
        dlg.show();
	}
	
	/**
	 * Statistik anzeigen
	 */
	private void onStatistics()
	{
		// Zusammenbauen des Dialogs
		JPanel pnInfo = new JPanel(new BorderLayout());

		// Both grids have three rows: the blank label lines up the names with the header row, and
		// the names fill rows two and three.
		JPanel pnNames = new JPanel(new GridLayout(3,1));
		JPanel pnStat = new JPanel(new GridLayout(3,1));
		pnNames.add(new JLabel());
		
		JLabel[] lbTitle = new JLabel[3];
		lbTitle[0] = new JLabel(HGBaseText.getText("dlg.numgames")+" ");
		lbTitle[1] = new JLabel(HGBaseText.getText("dlg.numdraw")+" ");
		lbTitle[2] = new JLabel(HGBaseText.getText("dlg.numwon")+" ");
		
        JPanel pnStatLine = new JPanel(new FlowLayout());
		for(int i=0; i < lbTitle.length; i++)
		{
			pnStatLine.add(lbTitle[i]);
		}
        pnStat.add(pnStatLine);
		
		String[] names = new String[2];
		for(int i=0; i < names.length; i++)
		{	
			names[i] = getCFrame().getMainPanel().getPlayPanel().getPlayerName(i);
			JLabel lbName = new JLabel("  "+names[i]+":    ");
			pnNames.add(lbName);
			
			// Statistics are keyed by name plus seat index, for example "Player0", so equal names
			// on both seats are counted apart.
			int[] stat = getCFrame().getGameStatistics(names[i]+i);
            JPanel pnStatLine2 = new JPanel(new FlowLayout());
            pnStatLine2.setBackground(pnStatLine2.getBackground().darker());
			// lbTitle is indexed by s, so this relies on stat holding at most three entries, as
			// the arrays from getGameStatistics do.
			for(int s=0; s < stat.length; s++)
			{
				JLabel lb = new JLabel(""+stat[s]);
				// Width is about six pixels per header character, so a ten-character title gives a
				// 60-pixel cell that sits under its header.
				lb.setPreferredSize(new Dimension(lbTitle[s].getText().length()*6, 20));
				pnStatLine2.add(lb);
			}
            pnStat.add(pnStatLine2);
		}
		
		// Das Ganze zusammenfassen ...
		pnInfo.add(pnNames, BorderLayout.CENTER);
		pnInfo.add(pnStat, BorderLayout.EAST);
		
		Object[] message = {pnInfo};
		String[] options = {HGBaseText.getText("dlg.ok")};
		HGBaseDialog.showOptionDialog(getCFrame(), message, HGBaseText.getText("dlg.gamestatistics"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, 0);
	}
	
	/**
	 * Netzwerk-Dialog anzeigen
	 */
	private void onNetwork()
	{
		NetworkDialog dlg = new NetworkDialog(getCFrame());
		dlg.show();
	}

    public boolean onFileNew() {return GameManager.newGame(getCFrame());}

}
