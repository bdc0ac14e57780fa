package hgb.gui;

import hgb.gui.menu.HGBaseMenu;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;
import hgb.lib.HGBaseVerify;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Application frame. Use this class as start point.
 */
public class HGBaseFrame extends JFrame implements HGBaseGui {

	/** UID */
	private static final long serialVersionUID = 424781073L;

	/** Mode of progress panel: neither waiting nor finished */
	public static int PROGRESS_NORMAL = 0;

	/** Mode of progress panel: waiting*/
	public static int PROGRESS_WAITING = 1;

	/** Mode of progress panel: finished*/
	public static int PROGRESS_FINISHED = 2;

	/** Menu bar */
	HGBaseMenu menu = null;

	/** Main panel with content pane*/
	private HGBasePanel panel = null;

	/** Panel to be fitted into main panel*/
	private HGBasePanel mainPanel = null;

	/** Application status bar*/
	private HGBaseStatusBar statusBar = null;

	/** Current file to work with*/
	private File currentFile = null;

	/** Indicate when file was changed*/
	private boolean isChanged = false;

	/** Main frame instance*/
	private static HGBaseFrame mainFrame;

	private List actualizeTextList;

	/**
	 * Constructor of main frame
	 */
	public HGBaseFrame(String settingsFileUrl) {
		// init static frame instance
		this.mainFrame = this;

		int ret = HGBaseSettings.fromFile(settingsFileUrl);
		if (ret != 0)
			System.out.println("No settings file found or file is wrong!");

		HGBaseConfig.fromFile();
		HGBaseText.setLanguage();
		int logMode = getLogModeFromConfig();
		HGBaseLog.setLogMode(logMode);

		// Must exist before any listener is added, because actualizeText always iterates it.
		actualizeTextList = new ArrayList();

		// get content pane
		getRootPane().setFocusable(false);
		Container cp = this.getContentPane();

		// set main panel
		panel = new HGBasePanel(new BorderLayout());
		panel.setFocusable(false);
		panel.setBorder(null);
		// setMenu, setPanel and setStatusBar put their parts into this panel at NORTH, CENTER and
		// SOUTH, so it has to be built here before any of them is called.
		cp.add(panel);

		// set title
		setTitle();

		// load application icon
		ImageIcon img = HGBaseGuiTools.loadImage(HGBaseSettings.get("appIcon"));
		if (img != null)
			setIconImage(img.getImage());

		// get last_width and last_height from config or use settings standard width/height
		int width  = HGBaseConfig.getInt("last_width");
		int height = HGBaseConfig.getInt("last_height");
		// Config size first, then the settings standard size, then 600 x 400.
		if (width == HGBaseTools.NO_VALUE)
			width = HGBaseSettings.getInt("standard_width");
		if (height == HGBaseTools.NO_VALUE)
			height = HGBaseSettings.getInt("standard_height");
		// use default if no standard size was set
		if (width == HGBaseTools.NO_VALUE)
			width = 600;
		if (height == HGBaseTools.NO_VALUE)
			height = 400;
		setSize(width, height);

		// set location from config settings
		int x = HGBaseTools.toInt(HGBaseConfig.get("last_x"));
		// Location is parsed through toInt rather than getInt. A missing value falls back to 0,
		// the top left corner.
		int y = HGBaseTools.toInt(HGBaseConfig.get("last_y"));
		if (x == HGBaseTools.NO_VALUE) x = 0;
		if (y == HGBaseTools.NO_VALUE) y = 0;
		setLocation(x, y);

		// set look and feel
		String laf = HGBaseSettings.get(HGBaseConfig.get("laf"));
		// The config entry "laf" is a key into the settings, not the class name itself. If setting
		// it fails, the exception is ignored and the current look and feel stays.
		if (laf != null)
			try {
				UIManager.setLookAndFeel(laf);
				// The components already created must be refreshed, or they keep the old look.
				SwingUtilities.updateComponentTreeUI(this);
			}
			catch (Exception e) {
			}

		// add handler for window closing
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Closing is left to the menu, which must have been set with setMenu by then. The
		// application exits only when onFileClose returns true; otherwise the frame stays open.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (getMenu().onFileClose())
					System.exit(0);
				else
					return;
			}
		});
	}

	/**
	 * Logging is on when "logging" is true or missing. Only an explicit false gives mode 0.
	 */
	protected int getLogModeFromConfig() {
		int logMode = 0;
		if (HGBaseConfig.getBoolean("logging"))
			logMode = HGBaseLog.LOG_ALL;
		else if (!HGBaseConfig.existsKey("logging"))
			logMode = HGBaseLog.LOG_ALL;
		return logMode;
	}

	/**
	 * Main
	 */
	public static void main(String[] args) {
		// The menu is set before the panel because setPanel makes the frame visible. The status
		// bar is added afterwards.
		HGBaseFrame mainFrame = new HGBaseFrame("/hgb/lib/xml/settings.xml");
		mainFrame.setMenu(new HGBaseMenu(mainFrame));
		// Only the first argument is checked for the verify switch.
		boolean verify = (args.length != 0 && isVerifyParameter(args[0]));
		HGBasePanel p = createMyPanel(verify);
		mainFrame.setPanel(p);
		// Four status panels. initStatusBar replaces the label at index 2, so there must be at
		// least three.
		mainFrame.setStatusBar(new HGBaseStatusBar(new int[] {130,0,70,40}));
		initStatusBar();
	}

	/**
	 * Accepts /verify, -verify and --verify, ignoring case.
	 */
	private static boolean isVerifyParameter(String arg) {
		if (arg.equalsIgnoreCase("/verify"))
			return true;
		else if (arg.equalsIgnoreCase("-verify"))
			return true;
		else if (arg.equalsIgnoreCase("--verify"))
			return true;
		else
			return false;
	}

	/**
	 * Demo content: a hint row, plus a verification row only when withVerify is set.
	 */
	private static HGBasePanel createMyPanel(boolean withVerify) {
		HGBasePanel p = new HGBasePanel(new BorderLayout());
		HGBasePanel m = new HGBasePanel(new FlowLayout());
		m.add(new JLabel("Remove this element by using setPanel(...)"));
		p.add(m, BorderLayout.NORTH);
		if (withVerify) {
			HGBasePanel v = new HGBasePanel(new FlowLayout());
			final JTextField tfNumber = new EditTextField("<number>");
			tfNumber.setPreferredSize(new Dimension(100, HGBaseGuiTools.getFieldHeight()));
			v.add(tfNumber);
			final JTextField tfKey = new EditTextField("<verification key>");
			tfKey.setPreferredSize(new Dimension(150, HGBaseGuiTools.getFieldHeight()));
			v.add(tfKey);
			final JTextField tfAppKey = new EditTextField("<application key>");
			tfAppKey.setPreferredSize(new Dimension(150, HGBaseGuiTools.getFieldHeight()));
			v.add(tfAppKey);
			JButton btVerify = new JButton("Verify");
			btVerify.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					int number = HGBaseTools.toInt(tfNumber.getText());
					String key = tfKey.getText();
					String appKey = tfAppKey.getText();
					if (HGBaseVerify.verifyNumber(number, key, appKey))
						HGBaseDialog.printInfo("dlg.ok", HGBaseFrame.getInstance());
					else
						HGBaseDialog.printError("dlg.error", HGBaseFrame.getInstance());
				}
			});
			v.add(btVerify);
			p.add(v, BorderLayout.CENTER);
		}
		return p;
	}

	/**
	 * The ProgressPanel created here is not the status bar's own pnProgress, so setStatusProgress
	 * has no effect on it. Only setProgressPanel registers one.
	 */
	private static void initStatusBar() {
		getInstance().setStatusText(0, "ready");
		getInstance().setStatusText("this is just a test");
		ProgressPanel pnProgress = new ProgressPanel();
		JPanel pn2 = getInstance().getStatusPanel(2);
		pn2.remove(getInstance().getStatusLabel(2));
		pn2.add(pnProgress);
		pnProgress.setState(PROGRESS_WAITING);
	}

	/**
	 * Return the main frame
	 * @return Main frame instance
	 */
	public static HGBaseFrame getInstance() {
		// Null until the first frame is constructed. After that it is the most recently
		// constructed frame.
		return mainFrame;
	}

	/**
	 * Set the menu. It will be fitted into panel together with its toolbar.
	 * @param menu Main menu of application
	 */
	public void setMenu(HGBaseMenu menu) {
		// set menu
		this.menu = menu;
		setJMenuBar(this.menu);
		JToolBar toolbar = this.menu.getToolbar();
		JPanel p = new JPanel(new BorderLayout());
		toolbar.setBorder(null);
		p.add(toolbar, BorderLayout.WEST);
		// The toolbar sits at the left of a row at the top of the main panel, below the menu bar.
		panel.add(p, BorderLayout.NORTH);
	}

	/**
	 * Get the menu
	 * @return Main menu of application
	 */
	public HGBaseMenu getMenu() {
		return menu;
	}

	public JToolBar getToolbar() {
		if (menu != null)
			return menu.getToolbar();
		return null;
	}

	/**
	 * Set panel to be displayed
	 * @param p Panel to be displayed in main panel
	 */
	public void setPanel(HGBasePanel p) {
		// Only one content panel is shown at a time; the previous one is removed first.
		if (mainPanel != null)
			panel.remove(mainPanel);
		mainPanel = p;
		mainPanel.setFocusable(false);
		panel.add(mainPanel, BorderLayout.CENTER);
		this.setVisible(true);
		// The saved window state is restored only after the frame is visible, and only when config
		// has an entry.
		int state = HGBaseConfig.getInt("last_state");
		if (state != HGBaseTools.NO_VALUE)
			setExtendedState(state);
	}

	/**
	 * Get the panel displayed
	 * @return Panel currently displayed
	 */
	public HGBasePanel getPanel() {
		return mainPanel;
	}

	/**
	 * Set status bar
	 * @param s Status bar to be displayed
	 */
	public void setStatusBar(HGBaseStatusBar s) {
		if (statusBar != null)
			panel.remove(statusBar);
		statusBar = s;
		// Passing null removes the status bar completely.
		if (statusBar != null)
			panel.add(statusBar, BorderLayout.SOUTH);
		panel.updateUI();
	}

	/**
	 * Get the displayed status bar
	 * @return Status bar currently displayed
	 */
	public HGBaseStatusBar getStatusBar() {
		return statusBar;
	}

	/**
	 * Get specified status bar panel
	 * @param index Index of panel
	 * @return Corresponding status bar panel
	 */
	public HGBasePanel getStatusPanel(int index) {
		// The status accessors return null, or do nothing, while no status bar is set.
		if (statusBar != null)
			return statusBar.getPanel(index);
		return null;
	}

	/**
	 * Get specified status bar label
	 * @param index Index of label
	 * @return Corresponding status bar label
	 */
	public JLabel getStatusLabel(int index) {
		if (statusBar != null)
			return statusBar.getLabel(index);
		return null;
	}

	/**
	 * Set text of specified label in status bar
	 * @param index Index of label
	 * @param text Text to be set
	 */
	public void setStatusText(int index, String text) {
		if (statusBar != null)
			statusBar.setText(index, text);
	}

	/**
	 * Set text of process label in status bar
	 * @param text Text to be set for process label
	 */
	public void setStatusText(String text) {
		if (statusBar != null)
			statusBar.setText(text);
	}

	/**
	 * Set state of status progress panel
	 * @param state New state of progress panel
	 */
	public void setStatusProgress(int state) {
		if (statusBar != null)
			statusBar.setProgressState(state);
	}

	/**
	 * Actualize displayed texts, change menu and panel.
	 */
	public void actualizeText() {
		JMenuBar menu = getJMenuBar();
		// set text of menu
		if (menu instanceof HGBaseGui)
			((HGBaseGui)menu).actualizeText();
		// set text of contained gui elements
		for (int i=0; i<getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof HGBaseGui)
				((HGBaseGui)c).actualizeText();
		}
		// set text of panel
		if (panel != null)
			panel.actualizeText();
		// Registered listeners run in registration order, after the menu, the child components and
		// the main panel.
		Iterator it = actualizeTextList.iterator();
		while (it.hasNext()) {
			IActualizeTextListener listener = (IActualizeTextListener)it.next();
			listener.actualizeText();
		}
	}

	/**
	 * Set the specified look and feel and actualize images.
	 * @see #actualizeLaf()
	 * @param laf Look and feel to be set
	 */
	public void actualizeLaf(String laf) {
		// A failing look and feel is ignored, but the images are still refreshed for whatever look
		// and feel is active.
		try {
			UIManager.setLookAndFeel(laf);
			SwingUtilities.updateComponentTreeUI(this);
		}
		catch (Exception e) {
		}
		actualizeLaf();
	}

	/**
	 * Actualize each image if necessary.
	 */
	public void actualizeLaf() {
		JMenuBar m = getJMenuBar();
		// set laf of menu
		if (m instanceof HGBaseGui)
			((HGBaseGui)m).actualizeLaf();
		// set laf of contained gui elements
		for (int i=0; i<getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof HGBaseGui)
				((HGBaseGui)c).actualizeLaf();
		}
		// set laf of panel
		if (panel != null)
			panel.actualizeLaf();
		// reset toolbar icons
		if (getMenu() != null)
			getMenu().setToolbarIcons();
	}

	/**
	 * Set the cursor to the default position (normal arrow).
	 */
	public void setCursorDefault() {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Set the cursor to waiting mode (hour glass).
	 */
	public void setCursorWait() {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Set the cursor to move mode.
	 */
	public void setCursorMove() {
		setCursor(new Cursor(Cursor.MOVE_CURSOR));
	}

	/**
	 * Set the frame title using values of settings.xml.<br>
	 * Values used: appName, titleHideUnnamed, titleWasChanged.
	 * If a file was set his name will be displayed, too, followed by the changed status.
	 */
	public void setTitle() {
		// Example with appName "App" and titleWasChanged "*": file "a.txt" unchanged gives "App -
		// [a.txt]", changed gives "App - [a.txt*]". With no file the title is just "App".
		String title = HGBaseSettings.get("appName");
		if (currentFile != null) {
			boolean hideUnnamed = HGBaseSettings.getBoolean("titleHideUnnamed");
			// A real file name always opens and closes the bracket. With an empty name and
			// titleHideUnnamed true there is no bracket, so a change gives "App*".
			if (!currentFile.getName().equals(""))
				{ hideUnnamed = false; title += " - [" + currentFile.getName(); }
			else if (!hideUnnamed)
				title += " - [" + HGBaseText.getText("file.unnamed");
			if (isChanged()) {
				String changed = HGBaseSettings.get("titleWasChanged");
				if (changed != null)
					title += changed;
			}
			if (!hideUnnamed)
				title += "]";
		}
		setTitle(title);
	}

	/**
	 * Set file.
	 * @param file Valid and exisiting file to be set 
	 */
	public void setFile(File file) {
		// Setting a file always starts it as unchanged. With null, the flag is left alone but
		// isChanged reports false.
		currentFile = file;
		setChanged(false);
	}

	/**
	 * Return current file.
	 * @return Current file
	 */
	public File getFile() {
		return currentFile;
	}

	/**
	 * Indicate if the file was changed by setting this value. The file changed mode will be given to the menu if a menu was set.
	 * @param change true - file was changed, false otherwise
	 * @see HGBaseMenu#setFileMenuStates()
	 */
	public void setChanged(boolean change) {
		// Ignored while no file is set. The menu is asked to update its file item states.
		if (getFile() != null) {
			isChanged = change;
			if (menu != null)
				menu.setFileMenuStates();
		}
	}

	/**
	 * Return if file was changed.
	 * @return true - file was changed, false otherwise
	 */
	public boolean isChanged() {
		// Without a file this is always false, whatever flag was stored earlier.
		if (currentFile == null) {
			return false;
		}
		if (isChanged)
			return true;
		return false;
	}

	/**
	 * Create a new file. This method will be called when a new file has to be created.
	 * In this method all critical actions can be done.
	 * @return OK = 0, else another error code (to be defined). 
	 */
	public int onFileNew() {
		// Hook for subclasses. The base version always reports success (0).
		return 0;
	}

	/**
	 * Close the current file. This method will be called when the file has to be closed or application is closed.
	 * In this method all critical actions can be done.
	 * @return OK = 0, else another error code (to be defined). 
	 */
	public int onFileClose() {
		return 0;
	}

	/**
	 * Save the current file. This method will be called when the file has to be saved.
	 * In this method all critical actions can be done.
	 * @param file File to be overwritten.
	 * @return OK = 0, else another error code (to be defined). 
	 */
	public int onFileSave(File file) {
		return 0;
	}

	/**
	 * Open the selected file. This method will be called when the selected file has to be opened.
	 * In this method all critical actions can be done.
	 * @param file File to open
	 * @return OK = 0, else another error code (to be defined). 
	 */
	public int onFileOpen(File file) {
		return 0;
	}

	/**
	 * Open Print dialog.
	 * @return If Printable implementation was chosen this implementation, else null. 
	 */
	public Printable onFilePrint() {
		// By default there is nothing to print.
		return null;
	}

	public void addActualizeTextListener(IActualizeTextListener listener) {
		actualizeTextList.add(listener);
	}

	public void removeActualizeTextListener(IActualizeTextListener listener) {
		actualizeTextList.remove(listener);
	}

	/**
	 * The first argument is taken as a name relative to the current directory. The file is opened
	 * only if it exists, and the menu's result is returned. No argument or an empty one gives
	 * false.
	 */
	protected boolean testCommandLineForFile(String[] args) {
		String fileName = args.length > 0 ? args[0] : null;
		// test command line for file
		if ((fileName != null) && (fileName.length() > 0)) {
			File f = new File(HGBaseTools.getCurrentDir()+File.separator+fileName);
			if (f.exists())
				return (getMenu().onFileOpen(f));
		}
		return false;
	}

}
