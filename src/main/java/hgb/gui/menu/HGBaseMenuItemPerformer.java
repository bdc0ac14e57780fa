package hgb.gui.menu;

import hgb.gui.HGBaseFrame;

import javax.swing.JComponent;

/**
 * Applies performMenuItem to the frame's menu item of an id.
 */
public abstract class HGBaseMenuItemPerformer {

	private HGBaseFrame mainFrame;

	private String id;

	public HGBaseMenuItemPerformer(HGBaseFrame mainFrame, String id) {
		this.mainFrame = mainFrame;
		this.id = id;
	}

	protected abstract void performMenuItem(JComponent menuItem);

	/**
	 * Does nothing while the frame has no menu or the menu has no item of that id.
	 */
	public static void run(HGBaseMenuItemPerformer performer) {
		HGBaseMenu menu = performer.mainFrame.getMenu();
		JComponent item = (menu != null ? menu.getMenuItem(performer.id) : null);
		if (item != null)
			performer.performMenuItem(item);
	}

}
