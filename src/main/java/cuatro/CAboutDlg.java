/*
 * Shows the modal About dialog and the modal game-instructions dialog, both as static methods on
 * the main frame. In the About dialog, a click on the picture toggles a hidden mode. The click
 * swaps the picture and relabels the dialog's first button. If the dialog is closed with that
 * button while the mode is on, a KillBill component runs inside a second dialog until that dialog
 * closes.
 */
package cuatro;

import cuatro.killbill.KillBill;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseGuiTools;
import hgb.gui.HGBaseHTMLPage;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class CAboutDlg
{
	/**
	 * Static so that the anonymous click listener below can read and swap them; show() reloads
	 * both icons on every call.
	 */
	private static ImageIcon imgHagru, imgKill;
	private static boolean killBillMode = false;
	private static JLabel lbImg;
	
	/**
	 * Modaler Info Dialog
	 * @param pane
	 */
	public static void show(CMainFrame pane)
	{
		imgHagru = HGBaseGuiTools.loadImage("/gfx/hagru.gif");
		imgKill = HGBaseGuiTools.loadImage("/gfx/killbill.gif");
		// Reset on every call so a mode left on from an earlier dialog cannot launch KillBill by
		// itself.
		killBillMode = false;
		
		String httpURL = HGBaseSettings.get("infoUrl");
		String aboutInfo = HGBaseText.getText("help.aboutinfo");
		String infoTitle = HGBaseText.getText("help.abouttitle");
		String application = HGBaseSettings.get("appName");
		String infoVersion = HGBaseSettings.get("appVersion");
		String infoCopy = HGBaseSettings.get("infoCopyright");
		
		// The settings values are concatenated unescaped, so any markup in them is rendered by the
		// label as HTML.
		String html = 
			"<html><table>" +
			"<tr><td valign=top><b>" + application + " " + infoVersion + "</b><br>" +
			infoCopy + "<br>" +
			"<a href=\"" + httpURL + "\">" + httpURL + "</a>" +
			"</td>" +
			"</tr></table><br>" + aboutInfo +
			"</html>";

		JPanel pnInfo = new JPanel(new BorderLayout());
		JLabel lbHtml = new JLabel(html);
		pnInfo.add(lbHtml, BorderLayout.CENTER);
		lbImg = new JLabel(imgHagru);
		lbImg.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e)
			{
				killBillMode = !killBillMode;
				// Button 0 is the only option passed to showOptionDialog; the null check covers a
				// null result from getDialogButton.
				JButton btOk = HGBaseDialog.getDialogButton(0);
				if(killBillMode)
				{
					lbImg.setIcon(imgKill);
					if(btOk != null) btOk.setText(HGBaseText.getText("dlg.play"));
				}
				else
				{
					lbImg.setIcon(imgHagru);
					if(btOk != null) btOk.setText(HGBaseText.getText("dlg.ok"));
				}
			}

			public void mouseEntered(MouseEvent e){}
			public void mouseExited(MouseEvent e){}
			public void mousePressed(MouseEvent e){}
			public void mouseReleased(MouseEvent e){}
		});
		pnInfo.add(lbImg, BorderLayout.EAST);

		Object[] message = {pnInfo};
		String[] options = {HGBaseText.getText("dlg.ok")};
		int result = HGBaseDialog.showOptionDialog(pane, message, infoTitle + " " + application, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, 0);
		// Result 0 means the single button was pressed, so the game starts only when that button
		// closes the dialog with the mode on.
		if(result == 0 && killBillMode)
		{
			KillBill kb = new KillBill(pane);
			JLabel lbTodo = new JLabel(HGBaseText.getText("killbill.todo"));
			// Started before the blocking dialog and stopped right after it returns, so KillBill
			// runs only while its dialog is open.
			kb.start();
			Object[] dlgMessage = {kb, lbTodo};
			String[] dlgOptions = {HGBaseText.getText("dlg.ok")};
			HGBaseDialog.showOptionDialog(pane, dlgMessage, "KillBill", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, dlgOptions, 0);
			kb.stop();
		}
	}
	
	/**
	 * Modaler Dialog mit Spielanleitung
	 * @param frame
	 */
	public static void showInstructions(CMainFrame frame)
	{	
        // The page name comes from the text resources; when no resource matches, urlPath is null
        // and no dialog appears.
        URL urlPath = frame.getClass().getResource("/html/"+HGBaseText.getText("help.gamefile"));
        if(urlPath != null)
        {
        	try
        	{
		        JEditorPane html = new HGBaseHTMLPage(urlPath);
		        html.setEditable(false);
		        JScrollPane scroller = new JScrollPane();
		        JViewport vp = scroller.getViewport();
		        vp.add(html);
		        scroller.setPreferredSize(new Dimension(500, 350));
		        JOptionPane.showMessageDialog(frame, scroller,HGBaseText.getText("help.gametitle"), JOptionPane.PLAIN_MESSAGE);
        	}
        	catch(Exception e)
        	{
        	}
        }
	}
}
