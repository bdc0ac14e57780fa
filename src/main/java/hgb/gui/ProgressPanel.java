package hgb.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Shows a state: 0 neutral (empty), 1 waiting (a block moving one step with each call),
 * 2 finished (full bar).
 */
public class ProgressPanel extends JPanel {

	/** UID */
	private static final long serialVersionUID = 424781074L;

	/** Number of steps the waiting block runs through */
	private static final int STEPS = 10;

	private int state = 0;

	private int step = 0;

	public ProgressPanel() {
		setPreferredSize(new Dimension(60, 14));
	}

	public void setState(int state) {
		if (state == HGBaseFrame.PROGRESS_WAITING)
			step = (step + 1) % STEPS;
		this.state = state;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int w = getWidth() - 4;
		int h = getHeight() - 4;
		g.setColor(Color.BLUE);
		if (state == HGBaseFrame.PROGRESS_WAITING)
			g.fillRect(2 + step * w / STEPS, 2, w / STEPS, h);
		else if (state == HGBaseFrame.PROGRESS_FINISHED)
			g.fillRect(2, 2, w, h);
	}

}
