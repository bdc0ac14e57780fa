package hgb.gui;

import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;

import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class HGBaseAboutDlg {

	public static void show(HGBaseFrame pane) {
		String htmlMsg = HGBaseSettings.get("infoHtmlMsg");
		if (HGBaseTools.hasContent(htmlMsg)) {
			String htmlPath = HGBaseSettings.get("infoHtmlPath","");
			// For example, infoHtmlPath "/help" and a text "about.html" give "/help/about.html"; a
			// missing path setting gives "/about.html".
			showHtml(pane, htmlPath + "/" + HGBaseText.getText(htmlMsg));
		}
		else {
			showInfo(pane);
		}
	}

	protected static void showHtml(HGBaseFrame pane, String url) {
		// Resolved against the frame's class; a missing resource gives a null URL, and any
		// resulting exception is caught below.
		URL urlPath = pane.getClass().getResource(url);
		try {
			String infoTitle = HGBaseText.getText("help.abouttitle");
			String application = HGBaseSettings.get("appName","");
			HGBaseHTMLPage html = new HGBaseHTMLPage(urlPath);
			int width = HGBaseSettings.getInt("infoHtmlWidth");
			int height = HGBaseSettings.getInt("infoHtmlHeight");
			// The size is forced only when both settings are there; otherwise the page keeps its own
			// size.
			if ((width != HGBaseTools.NO_VALUE) && (height != HGBaseTools.NO_VALUE)) {
				html.setPreferredSize(new Dimension(width, height));
			}
			JOptionPane.showMessageDialog(pane, html, infoTitle + " " + application, JOptionPane.PLAIN_MESSAGE);
		}
		catch (Exception e) {
			HGBaseLog.logError("Could not show about page: " + e.getMessage());
		}
	}

	protected static void showInfo(HGBaseFrame pane) {
		try {
			String httpURL = HGBaseSettings.get("infoUrl");
			// The extra about text is optional, so an absent key adds nothing to the page.
			String aboutInfo = HGBaseText.existsText("help.aboutinfo") ? HGBaseText.getText("help.aboutinfo") : "";
			String infoTitle = HGBaseText.getText("help.abouttitle");
			String application = HGBaseSettings.get("appName","");
			String infoVersion = HGBaseSettings.get("appVersion","");
			String infoCopy = HGBaseSettings.get("infoCopyright","");
			ImageIcon imgLogo = HGBaseGuiTools.loadImage(HGBaseSettings.get("infoIcon"));
			// Width and height are 0 without a logo, but the img tag is then left out anyway.
			int w = (imgLogo != null) ? imgLogo.getIconWidth() : 0;
			int h = (imgLogo != null) ? imgLogo.getIconHeight() : 0;
			// The icon setting is resolved again to a full URL so the HTML img tag can load it.
			String urlPath = (imgLogo != null) ? pane.getClass().getResource(HGBaseSettings.get("infoIcon")).toString() : null;
			StringBuffer htmlBody = new StringBuffer();
			htmlBody.append("<html><div style=\"font-family:Arial,Verdana,System\"><table width=\"100%\"><tr><td valign=top><b>"
							+ application + " " + infoVersion + "</b><br>" + infoCopy + "<br>");
			// The link row appears only when infoUrl is set.
			if (httpURL != null) {
				htmlBody.append("<a href=\"" + httpURL + "\">" + httpURL + "</a>");
			}
			htmlBody.append("</td>");
			if (imgLogo != null) {
				htmlBody.append("<td align=right><img src=\""
						+ urlPath + "\" width=" + w + " height=" + h +"></td>");
			}
			htmlBody.append("</tr></table>" + aboutInfo + "</div></html>");
			HGBaseHTMLPage html = new HGBaseHTMLPage(htmlBody.toString());
			// Goes through HGBaseDialog, so the frame's cursor is reset and the one-shot resize
			// flag is used up, unlike showHtml.
			HGBaseDialog.showMessageDialog(pane, html, infoTitle + " " + application, JOptionPane.PLAIN_MESSAGE);
		}
		catch (Exception e) {
			HGBaseLog.logError("Could not show about page: " + e.getMessage());
		}
	}

}
