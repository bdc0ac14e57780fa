package hgb.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Helpers for images, colours and sizes.
 */
public class HGBaseGuiTools {

	/** Height of a one line input field */
	private static final int FIELD_HEIGHT = 20;

	/**
	 * @param path Resource path on the classpath
	 * @return The image, null for a null path or a missing resource
	 */
	public static ImageIcon loadImage(String path) {
		if (path == null)
			return null;
		URL url = HGBaseGuiTools.class.getResource(path);
		if (url == null)
			return null;
		return new ImageIcon(url);
	}

	public static Color getBackgroundColor() {
		return UIManager.getColor("Panel.background");
	}

	public static int getFieldHeight() {
		return FIELD_HEIGHT;
	}

	/**
	 * @param withBorder false - the scroll pane has no border of its own
	 */
	public static JScrollPane createScrollPane(Component c, int width, int height, boolean withBorder) {
		JScrollPane pane = new JScrollPane(c);
		pane.setPreferredSize(new Dimension(width, height));
		if (!withBorder)
			pane.setBorder(null);
		return pane;
	}

}
