package hgb.gui;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;

/**
 * Read-only HTML page.
 */
public class HGBaseHTMLPage extends JEditorPane {

	/** UID */
	private static final long serialVersionUID = 424781080L;

	public HGBaseHTMLPage(URL url) throws IOException {
		super(url);
		setEditable(false);
	}

	public HGBaseHTMLPage(String html) {
		super("text/html", html);
		setEditable(false);
	}

}
