package hgb.gui;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

/**
 * Read-only HTML page.
 */
public class HGBaseHTMLPage extends JEditorPane {

	/** UID */
	private static final long serialVersionUID = 424781080L;

	/**
	 * The page is read completely here, not in the background as setPage would, so that no dialog
	 * lays it out while it is still being filled.
	 */
	public HGBaseHTMLPage(URL url) throws IOException {
		super("text/html", "");
		Document doc = getDocument();
		doc.putProperty(Document.StreamDescriptionProperty, url);
		read(url.openStream(), doc);
		// The text went in before the caret, which shows the page from its top again.
		setCaretPosition(0);
		setEditable(false);
	}

	public HGBaseHTMLPage(String html) {
		super("text/html", html);
		setEditable(false);
	}

}
