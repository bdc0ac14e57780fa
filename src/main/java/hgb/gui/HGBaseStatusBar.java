package hgb.gui;

import javax.swing.JPanel;

/**
 * Panel for displaying messages, time, progress.
 */
public class HGBaseStatusBar extends HGBaseMultiTextPanel {

	/** UID */
	private static final long serialVersionUID = 424781077L;

	/** Progress panel*/
	private ProgressPanel pnProgress;

	/**
	 * Constructor
	 */
	public HGBaseStatusBar() {
		// A single panel, whose width entry is 0.
		this(new int[1]);
	}

	/**
	 * Constructor
	 * @param panelWidth Width of each panel
	 */
	public HGBaseStatusBar(int[] panelWidth) {
		super(panelWidth, 18, true, true, true, false);
	}

	/**
	 * Set process label to specified text.
	 * @param text Text of process label if available
	 */
	public void setText(String text) {
		setText(centeredPanel, text);
	}

	/**
	 * Set progress standard panel. Use this for progress panels to be set. 
	 * @param index Index of panel
	 */
	public void setProgressPanel(int index) {
		// Does nothing if there is no panel at that index. Each call creates a new progress panel,
		// and only the latest one receives setProgressState.
		JPanel pn = getPanel(index);
		if (pn != null) {
			pnProgress = new ProgressPanel();
			// replace std. label with progress panel
			pn.remove(getLabel(index));
			pn.add(pnProgress);
		}
	}

	/**
	 * Set state of progress panel. If there was not set a progress panel this method does nothing.
	 * @param state Index of state image. Image state 0 is neutral. 
	 */
	public void setProgressState(int state) {
		// Does nothing until setProgressPanel has been called.
		if (pnProgress != null)
			pnProgress.setState(state);
	}

}
