package hgb.gui.menu;

import hgb.gui.HGBaseAboutDlg;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseGui;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Menu bar built from the menu file named by the setting fileMenu:
 * &lt;menubar&gt;&lt;menu id=".."&gt;&lt;item id=".."/&gt;&lt;separator/&gt;&lt;/menu&gt;&lt;/menubar&gt;.
 * Every text is the message of the item's id; every item calls onAction with its id.
 */
public class HGBaseMenu extends JMenuBar implements HGBaseGui {

	/** UID */
	private static final long serialVersionUID = 424781081L;

	private HGBaseFrame mainFrame;

	/** Menus and items by id */
	private Map items = new HashMap();

	/** Tool bar, placed by the frame below the menu bar */
	private JToolBar toolbar = new JToolBar();

	public HGBaseMenu(HGBaseFrame frame) {
		mainFrame = frame;
		Element root = HGBaseXMLTools.readXML(HGBaseSettings.get("fileMenu"));
		ChildNodeIterator.run(new ChildNodeIterator(root, "menubar", null) {
			public void performNode(Node node, int index, Object obj) {
				if (node.getNodeName().equals("menu")) {
					final JMenu menu = (JMenu)register(new JMenu(), node);
					add(menu);
					ChildNodeIterator.run(new ChildNodeIterator(node, "menu", null) {
						public void performNode(Node node, int index, Object obj) {
							if (node.getNodeName().equals("item"))
								menu.add(register(new JMenuItem(), node));
							else if (node.getNodeName().equals("separator"))
								menu.addSeparator();
						}
					});
				}
			}
		});
		actualizeText();
	}

	private JMenuItem register(JMenuItem item, Node node) {
		final String id = HGBaseXMLTools.getAttributeValue(node, "id");
		items.put(id, item);
		if (!(item instanceof JMenu))
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					onAction(id, ev);
				}
			});
		return item;
	}

	public HGBaseFrame getMainFrame() {
		return mainFrame;
	}

	/**
	 * @return Menu or item of that id, null when there is none
	 */
	public JMenuItem getMenuItem(String id) {
		return (JMenuItem)items.get(id);
	}

	public JToolBar getToolbar() {
		return toolbar;
	}

	/**
	 * The tool bar holds no buttons, so there are no icons to set.
	 */
	public void setToolbarIcons() {
	}

	/**
	 * Handles the ids of the framework; subclasses handle their own and pass the rest on.
	 */
	public void onAction(String id, ActionEvent ev) {
		if ("file.exit".equals(id)) {
			if (onFileClose())
				System.exit(0);
		}
		else if ("help.about".equals(id))
			HGBaseAboutDlg.show(mainFrame);
	}

	/**
	 * Asks the frame, then stores the window place, size and state and writes the config.
	 * @return true - the application may close
	 */
	public boolean onFileClose() {
		if (mainFrame.onFileClose() != 0)
			return false;
		HGBaseConfig.set("last_state", mainFrame.getExtendedState());
		HGBaseConfig.set("last_x", mainFrame.getX());
		HGBaseConfig.set("last_y", mainFrame.getY());
		HGBaseConfig.set("last_width", mainFrame.getWidth());
		HGBaseConfig.set("last_height", mainFrame.getHeight());
		HGBaseConfig.toFile();
		return true;
	}

	/**
	 * @return true - the frame opened the file, which is now the frame's file
	 */
	public boolean onFileOpen(File file) {
		if (mainFrame.onFileOpen(file) != 0)
			return false;
		mainFrame.setFile(file);
		return true;
	}

	public void setFileMenuStates() {
		mainFrame.setTitle();
	}

	public void actualizeText() {
		Iterator it = items.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry)it.next();
			((JMenuItem)e.getValue()).setText(HGBaseText.getText((String)e.getKey()));
		}
	}

	public void actualizeLaf() {
		setToolbarIcons();
	}

}
