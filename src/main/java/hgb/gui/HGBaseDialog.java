/*
 * Static helpers that show modal JOptionPane dialogs with localized button labels and turn the
 * user's choice into a number. Each dialog first resets the cursor of an HGBaseFrame parent, then
 * blocks in setVisible until the dialog is closed. Three pieces of static state are shared across
 * calls. resizeNext is a one-shot flag set by setNextDialogResizeable and cleared by the next
 * dialog shown. optButton holds the option buttons only while showOptionDialog's dialog is open.
 * The last dialog position is recorded so a later dialog can reopen at the same place.
 */
package hgb.gui;

import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseText;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class HGBaseDialog extends JOptionPane{

	private static final long serialVersionUID = 424781072L;

	/**
	 * Filled just before an option dialog opens and cleared after it closes, so getDialogButton
	 * works only from code running while that dialog shows.
	 */
	private static JButton[] optButton=null;
	private static int lastPositionX=0;
	private static int lastPositionY=0;
	/**
	 * Applies to the next dialog only; every show method resets it.
	 */
	private static boolean resizeNext=false;

	public static void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
		if (parentComponent instanceof HGBaseFrame) {
			((HGBaseFrame)parentComponent).setCursorDefault();
		}
		JOptionPane pane=new JOptionPane(message, messageType);
		JDialog dlg=pane.createDialog(parentComponent, title);
		// The flag is read and then cleared, so one setNextDialogResizeable call affects exactly
		// one dialog.
		dlg.setResizable(resizeNext);
		resizeNext=false;
		dlg.setVisible(true);
	}

	/**
	 * Offers Yes, No and Cancel with No as the default, and returns the matching JOptionPane
	 * constant.
	 */
	public static int showWarningDialog(Component parentComponent, Object message, String title) {
		if (parentComponent instanceof HGBaseFrame) {
			((HGBaseFrame)parentComponent).setCursorDefault();
		}
		String[] options={HGBaseText.getText("dlg.yes"), HGBaseText.getText("dlg.no"), HGBaseText.getText("dlg.cancel")};
		JOptionPane pane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE,
			JOptionPane.DEFAULT_OPTION, null, options, options[1]);
		return handleThreeButtonDialog(parentComponent, title, options, pane);
	}

	private static int handleThreeButtonDialog(
			Component parentComponent,
			String title,
			String[] options,
			JOptionPane pane) {
		JDialog dlg = pane.createDialog(parentComponent, title);
		dlg.setResizable(resizeNext);
		resizeNext=false;
		dlg.setVisible(true);
		// The value is the label of the clicked button, or null when the window was closed without
		// a choice, which counts as Cancel.
		Object selectedValue = pane.getValue();
		if (selectedValue == null) {
			return JOptionPane.CANCEL_OPTION;
		}
		// Matching is by label text, so if two translations were equal the first button would win.
		if (options[0].equals(selectedValue)) {
			return JOptionPane.YES_OPTION;
		}
		else if (options[1].equals(selectedValue)) {
			return JOptionPane.NO_OPTION;
		}
		else if (options[2].equals(selectedValue)) {
			return JOptionPane.CANCEL_OPTION;
		}
		return JOptionPane.CANCEL_OPTION;
	}

	public static int showConfirmSaveDialog(Component parentComponent, Object message,
					String title, int initial) {
		if (parentComponent instanceof HGBaseFrame) {
			((HGBaseFrame)parentComponent).setCursorDefault();
		}
		String[] options={HGBaseText.getText("dlg.save"), HGBaseText.getText("dlg.notsave"),
			HGBaseText.getText("dlg.cancel")};
		// initial picks the default button and must be 0, 1 or 2, or indexing options fails.
		JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE,
			JOptionPane.YES_NO_CANCEL_OPTION, null, options, options[initial]);
		return handleThreeButtonDialog(parentComponent, title, options, pane);
	}

	public static int showConfirmSaveDialog(Component parentComponent, Object message, String title) {
		return showConfirmSaveDialog(parentComponent, message, title, 0);
	}

	/**
	 * Walks the component tree depth-first in child order and collects JButtons, without looking
	 * inside a button.
	 */
	private static void getButtons(Component comp, ArrayList al) {
		if ((comp == null) || (!(comp instanceof Container))) {
			return;
		}
		Container co = ((Container)comp);
		for (int i=0; i<co.getComponentCount(); i++) {
	        Component newComp = co.getComponent(i);
	        if (newComp instanceof JButton) {
	            al.add(newComp);
	        }
	        else {
	        	getButtons(newComp, al);
	        }
	    }
	}

	public static JButton getDialogButton(int index) {
		// Gives null outside an open option dialog or for an index outside the option buttons.
		if ((optButton == null)||(index < 0) || (index >= optButton.length)) {
			return null;
		}
		return optButton[index];
	}

	public static int showOptionDialog(Frame parentComponent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, int initialValue, int xPos, int yPos) {
		boolean[] disable = new boolean[options.length];
		for (int i=0; i < disable.length; i++) {
			disable[i] = false;
		}
		return showOptionDialog(parentComponent, message, title, optionType, messageType, icon, options, initialValue, disable, xPos, yPos);
	}

	public static int showOptionDialog(Frame parentComponent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, int initialValue) {
		boolean[] disable = new boolean[options.length];
		for (int i=0; i < disable.length; i++) {
			disable[i] = false;
		}
		return showOptionDialog(parentComponent, message, title, optionType, messageType, icon, options, initialValue, disable);
	}

	public static int showOptionDialog(Frame parentComponent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, int initialValue, boolean disable[]) {
		return showOptionDialog(parentComponent, message, title, optionType, messageType, icon, options, initialValue, disable, 0, 0);
	}

	public static int showOptionDialog(Frame parentComponent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, int initialValue, boolean disable[], int xPos, int yPos) {
		if (parentComponent instanceof HGBaseFrame) {
			((HGBaseFrame)parentComponent).setCursorDefault();
		}
		// An out-of-range default falls back to the first option; for example, 5 with two options
		// becomes 0.
		if ((initialValue < 0)||(initialValue >= options.length)) {
			initialValue=0;
		}
		JOptionPane pane=new JOptionPane(message, messageType, optionType, icon, options, options[initialValue]);
		JDialog dlg=pane.createDialog(parentComponent, title);

		ArrayList al=new ArrayList();
		getButtons(pane, al);
		// The option buttons are taken as the last options.length buttons found, so buttons placed
		// earlier in the tree, such as inside the message, are skipped. For example, a message
		// holding one button plus two options gives three buttons, and buttons 1 and 2 become the
		// options.
		optButton=new JButton[options.length];
		for (int i=0; i<options.length; i++) {
			Object o = al.get(al.size() - options.length + i);
			if (o instanceof JButton) {
				optButton[i] = (JButton)o;
			}
		}

		// disable may be shorter or longer than options; indexes without a button get null and are
		// skipped.
		for (int i=0; i<disable.length; i++) {
			if (disable[i]) {
				JButton b = getDialogButton(i);
				if (b != null) {
					b.setEnabled(false);
				}
			}
		}

		dlg.setResizable(resizeNext);
		// A 0 for either coordinate keeps the default placement, so a dialog cannot be placed at x
		// or y 0.
		if ((xPos != 0) && (yPos != 0)) {
			dlg.setLocation(xPos, yPos);
		}
		dlg.setVisible(true);
		// Read after the dialog has closed. getLastX and getLastY can be passed back as xPos and
		// yPos to reopen the next dialog at the same spot.
		lastPositionX=(int)dlg.getLocation().getX();
		lastPositionY=(int)dlg.getLocation().getY();
		resizeNext=false;
		optButton=null;
		// Returns the index of the clicked option, or -1 if the window was closed or the value
		// matches no option.
		Object selectedValue = pane.getValue();
		if (selectedValue == null) {
			return -1;
		}
		else {
			int counter;
			for (counter = 0; counter < options.length; counter++) {
				if (options[counter].equals(selectedValue)) {
					return counter;
				}
			}
		}
		return -1;
	}

	public static int getLastX() {
		return lastPositionX;
	}

	public static int getLastY() {
		return lastPositionY;
	}

	public static int showOkCancelDialog(Frame parentComponent, Object message, String title, boolean defaultCancel) {
		String[] options = { HGBaseText.getText("dlg.ok"), HGBaseText.getText("dlg.cancel") };
		// Returns 0 for OK, 1 for Cancel and -1 when closed; defaultCancel makes Cancel the
		// default button.
		return showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION,
			JOptionPane.PLAIN_MESSAGE, null, options, (defaultCancel ? 1 : 0));
	}

	public static int showOkCancelDialog(Frame parentComponent, Object message, String title) {
		return showOkCancelDialog(parentComponent, message, title, false);
	}

	public static int showOkDialog(Frame parentComponent, Object message, String title) {
		String[] options = { HGBaseText.getText("dlg.ok") };
		return showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION,
			JOptionPane.PLAIN_MESSAGE, null, options, 0);
	}

	public static int showConfirmDialog(Frame parentComponent, Object message, String title) {
		return showConfirmDialog(parentComponent, message, title, JOptionPane.QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Frame parentComponent, Object message, String title, int messageType) {
		if (parentComponent instanceof HGBaseFrame) {
			((HGBaseFrame)parentComponent).setCursorDefault();
		}
		String[] options = { HGBaseText.getText("dlg.yes"), HGBaseText.getText("dlg.no") };
		int ret = showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION,
			messageType, null, options, 1);
		if (ret == 0) {
			return JOptionPane.YES_OPTION;
		}
		else if (ret == 1) {
			return JOptionPane.NO_OPTION;
		}
		else {
			return JOptionPane.CANCEL_OPTION;
		}
	}

	public static int showSaveDialog(JFileChooser fc, String title, Frame parentComponent) {
		// When the chosen file exists, asks whether to overwrite it. Yes approves, No shows the
		// chooser again, and Cancel or closing the dialog cancels.
		while (true) {
	        int result = fc.showSaveDialog(parentComponent);
	    	if (result != JFileChooser.APPROVE_OPTION) {
	    		return result;
	    	}
	    	File file = fc.getSelectedFile();
	    	if (file == null) {
	    		return result;
	    	}
	    	if (!file.exists()) {
	    		return result;
	    	}
	    	String text = HGBaseText.getText("dlg.fileexists", new String[] {file.getName()});
	    	int r = showWarningDialog(parentComponent, text, title);
	    	switch (r) {
	    	case JOptionPane.YES_OPTION:
	    		return JFileChooser.APPROVE_OPTION;
	    	case JOptionPane.NO_OPTION:
	    		break;
	    	case JOptionPane.CANCEL_OPTION:
	    	default:
	    		return JFileChooser.CANCEL_OPTION;
	    	}
	    }
	}

	public static void printError(int code, JFrame panel) {
		// The number is turned into the text key, for example 42 becomes key "42".
		printError(String.valueOf(code), panel);
	}

	public static void printError(String code, JFrame panel) {
		printError(code, null, panel);
	}

	public static void printError(String code, String[] placeHolder, JFrame panel) {
		// placeHolder values are filled into the localized text for code; null means none.
		showMessageDialog(panel, HGBaseText.getText(code, placeHolder), HGBaseText.getText("dlg.error"), JOptionPane.ERROR_MESSAGE);
	}

	public static void printInfo(int code, JFrame panel) {
		printInfo(String.valueOf(code), panel);
	}

	public static void printInfo(String code, JFrame panel) {
		printInfo(code, null, panel);
	}

	public static void printInfo(String code, String[] placeHolder, JFrame panel) {
		showMessageDialog(panel, HGBaseText.getText(code, placeHolder), HGBaseText.getText("dlg.info"), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showHtmlDialog(HGBaseFrame frame, String url, String title, int width, int height) {
		// The path is resolved against the frame's class.
		showHtmlDialog(frame, frame.getClass().getResource(url), title, width, height);
	}

	public static void showHtmlDialog(HGBaseFrame frame, URL url, String title, int width, int height) {
		try	{
			HGBaseHTMLPage html = new HGBaseHTMLPage(url);
			html.setOpaque(true);
			JScrollPane pane = HGBaseGuiTools.createScrollPane(html, width, height, false);
			// Lets the OK dialog opened next be resized, which suits a scrolled HTML page.
			setNextDialogResizeable();
			showOkDialog(frame, pane, title);
		}
		catch(Exception ex) {
			// A page that cannot be loaded is only logged, and no dialog appears.
			HGBaseLog.logError(ex.getMessage());
		}
	}

	public static void setNextDialogResizeable() {
		resizeNext=true;
	}

}
