/*
 * Static helpers that change the visibility, enabled state or icon of a menu entry named by a
 * frame and an id. Each one wraps its change in an anonymous HGBaseMenuItemPerformer whose
 * performMenuItem applies it to the JComponent it is handed, and passes that object to
 * HGBaseMenuItemPerformer.run.
 */
package hgb.gui.menu;

import hgb.gui.HGBaseFrame;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Werkzeugkasten zum Modifizieren von Menüeinträgen
 *
 */

public class HGBaseMenuTools {

  /*========================================*/
  public static void setMenuItemVisible(HGBaseFrame mainFrame,final String id,final boolean visible) {
    HGBaseMenuItemPerformer.run(new HGBaseMenuItemPerformer(mainFrame,id) {
      protected void performMenuItem(JComponent menuItem) {
        menuItem.setVisible(visible);
      }
    });
  }

  /*========================================*/
  public static void setMenuItemEnabled(HGBaseFrame mainFrame,final String id,final boolean enable) {
    HGBaseMenuItemPerformer.run(new HGBaseMenuItemPerformer(mainFrame,id) {
      protected void performMenuItem(JComponent menuItem) {
        menuItem.setEnabled(enable);
      }
    });
  }

  /*========================================*/
  public static void setMenuItemIcon(HGBaseFrame mainFrame,final String id,final Icon newIcon) {
    HGBaseMenuItemPerformer.run(new HGBaseMenuItemPerformer(mainFrame,id) {
      protected void performMenuItem(JComponent menuItem) {
        // Only AbstractButton subclasses carry an icon, so any other component is left as it is.
        if (menuItem instanceof AbstractButton)
          ((AbstractButton)menuItem).setIcon(newIcon);
      }
    });
  }

}
