package hgb.gui;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Drives the windows of a running program from a test thread, as a user would.
 */
public class Gui {

	/** Runs r on the event thread later, for actions that open a modal dialog. */
	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Runs c on the event thread and waits for its result. */
	public static <T> T edt(final Callable<T> c) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					result.set(c.call());
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return result.get();
	}

	/** Waits until a dialog that shows a button with this text is open. */
	public static JDialog dialog(String buttonText) throws Exception {
		return dialog(buttonText, null);
	}

	/** Waits until a dialog with this title (any, when null) and button text is open. */
	public static JDialog dialog(String buttonText, String title) throws Exception {
		for (int i=0; i<200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && button(w, buttonText) != null
						&& (title == null || title.equals(((JDialog)w).getTitle())))
					return (JDialog)w;
			Thread.sleep(50);
		}
		fail("no dialog " + title + " with button " + buttonText);
		return null;
	}

	/** The texts of all labels and option pane messages in the dialog. */
	public static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (javax.swing.JOptionPane p : find(c, javax.swing.JOptionPane.class))
			sb.append(p.getMessage()).append('|');
		for (javax.swing.JLabel l : find(c, javax.swing.JLabel.class))
			sb.append(l.getText()).append('|');
		return sb.toString();
	}

	/** True while a dialog that shows a button with this text is open. */
	public static boolean isOpen(String buttonText) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && button(w, buttonText) != null)
				return true;
		return false;
	}

	/** Waits until no dialog with a button of this text is open. */
	public static void closed(String buttonText) throws Exception {
		for (int i=0; i<200 && isOpen(buttonText); i++)
			Thread.sleep(50);
		if (isOpen(buttonText))
			fail("dialog with button " + buttonText + " still open");
	}

	/** Clicks the button with this text in the dialog, on the event thread. */
	public static void click(Container c, String text) {
		final AbstractButton b = button(c, text);
		if (b == null)
			fail("no button " + text);
		later(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Chooses the frame's menu item of this id, on the event thread. */
	public static void menu(final HGBaseFrame frame, final String id) {
		later(new Runnable() {
			public void run() {
				frame.getMenu().getMenuItem(id).doClick();
			}
		});
	}

	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/** All components of that type below c, depth first. */
	public static <T> List<T> find(Container c, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				list.add(type.cast(child));
			if (child instanceof Container)
				list.addAll(find((Container)child, type));
		}
		return list;
	}

	/** Waits until the condition holds. */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i=0; i<200; i++) {
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		fail("condition not reached");
	}

}
