/*
 * Runs the new-game dialog and starts a two-player game, either local or over the network. A
 * single instance is made on the first static newGame call and keeps the dialog widgets. This lets
 * savePlayerValues read them after the dialog closes and store them in HGBaseConfig; startNewGame
 * then reads the settings back through mainFrame. For a network game, waitForNetworkGame shows a
 * modal wait dialog while a background thread runs HostConnect or ClientConnect, which set
 * ServerActive or ClientActive and networkName and then click the dialog's cancel button to close
 * it. stopGame, HostStop and ClientStop close any connection before a new game and after a failed
 * one.
 */
package cuatro;

import cuatro.net.Listen;
import cuatro.net.Senden;
import cuatro.panel.CPlayPanel;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.ProgressPanel;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class GameManager {

	/**
	 * Sizes the name and type arrays; index 0 is the local first player and index 1 is the
	 * opponent.
	 */
	private static final int numPlayers = 2;

	CMainFrame mainFrame;

	private JTextField[] txtNames;

	private JComboBox[] cbTypes;

	private JRadioButton radioHost;

	private JRadioButton radioClient;

	private JTextField txtIP;

	/* Network port */
	private int PORT;

	/**
	 * Host-side channel, created by HostConnect and cleared by HostStop; it is handed to the play
	 * panel when hosting.
	 */
	private Listen lstport;

	private Senden sndport;

	/**
	 * Set true only after the host handshake has exchanged names; startNewGame starts a server
	 * game only then.
	 */
	private boolean ServerActive = false;

	private boolean ClientActive = false;

	/**
	 * Opponent name taken from the peer's name message; it is reset to empty before each
	 * connection attempt.
	 */
	private String networkName = "";

	private JPanel pnNet;

	/**
	 * Non-null only while the wait dialog is open; the connect thread's polling loop checks it to
	 * know whether to carry on.
	 */
	ProgressPanel waitProgressBar;

	/**
	 * Singleton; once it is set, the frame passed to later newGame calls is ignored.
	 */
	private static GameManager gm = null;

	private GameManager(CMainFrame frame) {
		mainFrame = frame;

		txtNames = new JTextField[numPlayers];
		cbTypes = new JComboBox[numPlayers];
		// Read here and again in startNewGame, so a port changed between games is the one used.
		PORT = mainFrame.getNetworkPort();
	}

	/**
	 * creates a new instance of GameManager (singleton) and shows the new game dialog.
	 * 
	 * @param frame
	 *            the MainFrame
	 * @return always false
	 */
	public static boolean newGame(CMainFrame frame) {
		if (gm == null) {
			gm = new GameManager(frame);
		}
		return gm.newGame();
	}

	/**
	 * shows a new game dialog which asks for 2 playernames and playertypes and
	 * starts the game if confirmed.
	 * 
	 * @return always false
	 */
	private boolean newGame() {
		final Object[] message = new Object[2];
		final String[] options = new String[2];

		// player dialog
		createNewDialog(message, options);

		final int result = HGBaseDialog.showOptionDialog(mainFrame, message, HGBaseText
				.getText("file.newround"), JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, options, JOptionPane.OK_OPTION);

		// Index 0 is the first option, the new-round button; any other result leaves the stored
		// settings and the current game untouched.
		if (result == 0) {
			savePlayerValues();
			startNewGame();

		}
		return false;
	}

	/**
	 * Saves Playernames and Playertypes only for 1st and 2nd player
	 */
	private void savePlayerValues() {
		// Stores the keys playername0, playertype0, playername1 and playertype1; the type is the
		// combo index, which checkSecondPlayer compares directly with CPlayPanel.NETZWERK.
		for (int i = 0; i < numPlayers; i++) {
			final String playerName = txtNames[i].getText();
			final int playerType = cbTypes[i].getSelectedIndex();
			HGBaseConfig.set("playername" + i, playerName);
			HGBaseConfig.set("playertype" + i, playerType);
		}
		final int typ2 = mainFrame.getPlayerType(1);
		// The address and mode are saved only when the opponent is a network player.
		if (typ2 == CPlayPanel.NETZWERK) {
			HGBaseConfig.set("lastnetaddress", txtIP.getText());
			HGBaseConfig.set("lastnetmode", radioClient.isSelected());
		}

	}

	/**
	 * starts a new game with the preffered playermodes.
	 */
	private void startNewGame() {

		// clean up old game
		stopGame();
		// Read again so that a port changed since construction is used for binding or connecting.
		PORT = mainFrame.getNetworkPort();

		mainFrame.setActionNewGameEnabled(true);
		final String name1 = mainFrame.getPlayerName(0);
		String name2 = mainFrame.getPlayerName(1);

		final int typ1 = mainFrame.getPlayerType(0);

		final int typ2 = mainFrame.getPlayerType(1);

		// start new game
		final CPlayPanel cpanel = mainFrame.getMainPanel().getPlayPanel();
		cpanel.StoppeSpiel();
		if (typ2 == CPlayPanel.NETZWERK) {
			if (mainFrame.getNetworkMode()) { // server

				// Blocks until the wait dialog closes; ServerActive tells whether the handshake
				// succeeded, and after a cancel or failure no game starts.
				waitForNetworkGame(PORT, null);
				if (ServerActive) {
					cpanel.Play(typ1, name1, typ2, networkName, lstport, true);
				}
			} else { // client

				waitForNetworkGame(PORT, mainFrame.getNetworkAddress());
				if (ClientActive) {
					name2 = txtNames[1].getText();
					cpanel.Play(typ1, name1, typ2, networkName, sndport, false);
					mainFrame.setActionNewGameEnabled(false);
				}
			}
		} else {// pc, human or engine

			// Local play uses the name typed for the second player.
			cpanel.Play(typ1, name1, typ2, name2);
		}

	}

	/**
	 * Does nothing if no instance exists yet; otherwise it closes whichever connections are open
	 * and stops the play panel.
	 */
	public static void stopGame() {
		if (gm != null) {
			gm.HostStop();
			gm.ClientStop();
			gm.mainFrame.getMainPanel().getPlayPanel().StoppeSpiel();
		}
	}

	/**
	 * creates the new game dialog.
	 * 
	 * @param message
	 * @param options
	 */
	private void createNewDialog(final Object[] message, final String[] options) {
		final JPanel pnPlayer = new JPanel(new GridLayout(numPlayers, 1));
		for (int i = 0; i < numPlayers; i++) {
			final JPanel pn = new JPanel(new FlowLayout());

			txtNames[i] = new JTextField(mainFrame.getPlayerName(i));
			txtNames[i].setPreferredSize(new Dimension(220, 20));
			pn.add(txtNames[i]);

			cbTypes[i] = new JComboBox<String>();

			// The player types, read from text keys player.type0 to player.type3.
			for (int j = 0; j < CPlayPanel.ANZSPIELERTYPEN; j++) {
				cbTypes[i].addItem(HGBaseText.getText("player.type" + j));
			}

			final int pt = mainFrame.getPlayerType(i);
			// A stored type outside the combo's range leaves the first item selected.
			if (pt >= 0 && pt < cbTypes[i].getItemCount()) {
				cbTypes[i].setSelectedIndex(pt);
			}
			// The first player's type is fixed in the dialog. The listener is added only to the
			// second combo, and after setSelectedIndex, so restoring the stored type does not call
			// checkSecondPlayer before the network widgets exist.
			if (i == 0) {
				cbTypes[i].setEnabled(false);
			} else {
				cbTypes[i].addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						checkSecondPlayer();
					}
				});
			}
			pn.add(cbTypes[i]);
			pnPlayer.add(pn);

		}

		// Network ------------------

		pnNet = new JPanel(new GridLayout(2, 1));

		// Host
		final JPanel pnNetHost = new JPanel(new BorderLayout());

		radioHost = new JRadioButton(HGBaseText.getText("net.host"));
		radioHost.setSelected(mainFrame.getNetworkMode());

		pnNetHost.add(radioHost, BorderLayout.WEST);
		pnNet.add(pnNetHost);

		// Client
		final JPanel pnNetClient = new JPanel(new BorderLayout());
		radioClient = new JRadioButton(HGBaseText.getText("net.client"));
		radioClient.setSelected(!mainFrame.getNetworkMode());

		txtIP = new JTextField(mainFrame.getNetworkAddress());

		pnNetClient.add(radioClient, BorderLayout.WEST);
		pnNetClient.add(txtIP, BorderLayout.CENTER);
		pnNet.add(pnNetClient);

		final ButtonGroup bg = new ButtonGroup();
		bg.add(radioHost);
		bg.add(radioClient);

		// -------------------
		checkSecondPlayer();

		// checkSecondPlayer runs just above, only once radioHost, radioClient and txtIP exist,
		// because it enables or disables them.
		message[0] = pnPlayer;
		message[1] = pnNet;

		// Option 0 is the start button, which newGame checks for.
		options[0] = HGBaseText.getText("file.newround");
		options[1] = HGBaseText.getText("dlg.cancel");
	}

	/**
	 * Enables the host/client choice and the address only for a network opponent. The second name
	 * field is disabled in that case, because the name comes from the peer's name message.
	 */
	protected void checkSecondPlayer() {
		final int pt = cbTypes[1].getSelectedIndex();
		if (pt == CPlayPanel.NETZWERK) {
			setNetworksetEnabled(true);
		} else {
			setNetworksetEnabled(false);
		}

	}

	/**
	 * toggles the network settings
	 * 
	 * @param enable
	 */
	private void setNetworksetEnabled(boolean enable) {
		radioHost.setEnabled(enable);
		radioClient.setEnabled(enable);
		txtIP.setEnabled(enable);
		txtNames[1].setEnabled(!enable);
	}

	/**
	 * Establishes a network game.
	 * 
	 * @param port
	 *            the port to bind / connect to
	 * @param address
	 *            the address of the server (<code>null</code> to create server)
	 */
	private void waitForNetworkGame(final int port, final String address) {

		waitProgressBar = null;
		networkName = "";
		// establish communication channel
		final Thread thNewG = new Thread() {
			public void run() {
				Object o = null;
				// Polls every 250 ms until the wait dialog's first button exists, since the modal
				// showOptionDialog below blocks the caller. It gives up if waitProgressBar was
				// cleared because the dialog already closed.
				while (waitProgressBar != null && (o == null || !(o instanceof JButton))) {
					o = HGBaseDialog.getDialogButton(0);
					mainFrame.delay(250);
				}
				if (waitProgressBar != null) {
					final JButton bCancel = (JButton) o;

					// A null address selects host mode.
					if (address == null) {
						HostConnect(bCancel, port);
					} else {
						ClientConnect(bCancel, address, port);
					}
				}
			}
		};

		// Assigned before start so the polling loop in the thread runs.
		waitProgressBar = new ProgressPanel();
		thNewG.start();

		final Object[] message = new Object[2];
		waitProgressBar.setPreferredSize(new Dimension(200, 20));
		final JPanel pnProgress = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnProgress.add(waitProgressBar);
		message[0] = new JLabel(HGBaseText.getText("net.wait"));
		message[1] = pnProgress;
		final String[] options = { HGBaseText.getText("dlg.cancel") };
		// Blocks until the user cancels or a connect method clicks the cancel button itself.
		HGBaseDialog.showOptionDialog(mainFrame, message, HGBaseText.getText(
				"net.connecting"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null,
				options, JOptionPane.OK_OPTION);
		// Clearing the bar and stopping the thread ends a handshake that is still waiting, as
		// after a user cancel.
		waitProgressBar = null;
		thNewG.stop();

		// When neither flag is set, the attempt was cancelled or failed, so any half-open channel
		// is closed.
		if (!(ServerActive) && !(ClientActive)) {
			stopGame();
		}
	}

	// Game as Host
	/**
	 * Internal control function, deals with packets between hosts.
	 * 
	 * @param btCancel
	 *            the 'cancel' button
	 * @param port
	 */
	public void HostConnect(JButton btCancel, int port) {
		ServerActive = false;
		String in = "";

		lstport = new Listen(port);
		lstport.startThread();

		boolean connected = false;

		// Waits for the first non-empty text from the listener, updating the bar every 250 ms;
		// only the outer cancel ends this wait.
		while (!(connected)) {

			in = lstport.GetText();

			if (in.length() > 0) {
				connected = true;
			}
			waitProgressBar.setState(HGBaseFrame.PROGRESS_WAITING);
			mainFrame.delay(250);
		}

		// The client sends HGxC ICQ, the host answers HGxC ACK, the client sends HGxC NAM with its
		// name, and the host replies with its own HGxC NAM. Any other first message leads to the
		// error path.
		if (in.startsWith("HGxC ICQ")) {
			lstport.PutText("HGxC ACK");

			while (!(in.startsWith("HGxC NAM"))) {
				in = lstport.GetText();
				waitProgressBar.setState(HGBaseFrame.PROGRESS_WAITING);
				mainFrame.delay(250);
			}
			waitProgressBar.setState(HGBaseFrame.PROGRESS_FINISHED);
			lstport.PutText("HGxC NAM " + mainFrame.getPlayerName(0));
			ServerActive = true;
			// The name starts after the 9-character prefix "HGxC NAM ", so "HGxC NAM Player2"
			// gives "Player2".
			networkName = in.substring(9);
			// Closes the wait dialog so waitForNetworkGame returns; ServerActive is already true,
			// so no cleanup runs.
			btCancel.doClick();
		} else {

			HostStop();
			// The error comes before the click: closing the waiting dialog lets waitForNetworkGame
			// stop this thread.
			HGBaseDialog.printError("error.nonetconn", mainFrame);
			btCancel.doClick();

		}

	}

	// Game as Client
	/**
	 * Internal control function, deals with packets between hosts.
	 * 
	 * @param btCancel
	 *            the 'cancel' button
	 * @param adress
	 * @param port
	 */
	public void ClientConnect(JButton btCancel, String adress, int port) {
		ClientActive = false;
		String in = "";

		sndport = new Senden(port, adress);

		sndport.startThread();

		// In der Objektinstanz senden wir daher erstmal hallo
		sndport.PutText("HGxC ICQ");

		boolean connected = false;

		// Waits for the host's first reply to the hello.
		while (!(connected)) {

			in = sndport.GetText();

			if (in.length() > 0) {
				connected = true;
			}
			mainFrame.delay(250);
			waitProgressBar.setState(HGBaseFrame.PROGRESS_WAITING);
		}

		// An HGxC UNK reply and any reply other than HGxC ACK lead to the same error path.
		if (in.compareTo("HGxC UNK") == 0) {
			// Fehlermeldung
			ClientStop();
			HGBaseDialog.printError("error.nonetconn", mainFrame);
			btCancel.doClick();

		} else {
			if (in.compareTo("HGxC ACK") == 0) {

				sndport.PutText("HGxC NAM " + mainFrame.getPlayerName(0));

				// in still holds the ACK on entry, so the loop reads at least once more.
				while (!(in.startsWith("HGxC NAM"))) {
					in = sndport.GetText();
					waitProgressBar.setState(HGBaseFrame.PROGRESS_WAITING);
					mainFrame.delay(250);
				}
				waitProgressBar.setState(HGBaseFrame.PROGRESS_FINISHED);

				ClientActive = true;
				// The same 9-character prefix is cut off as on the host side.
				networkName = in.substring(9);
				btCancel.doClick();
			} else {
				ClientStop();
				HGBaseDialog.printError("error.nonetconn", mainFrame);
				btCancel.doClick();

			}
		}

	}

	/**
	 * stops the host server.
	 */
	public void HostStop() {
		if (lstport != null) {
			lstport.PutText("HGxC BYE");
			// Waits 300 ms after the goodbye before stopping the thread, so the message has time
			// to go out; nulling the channel afterwards makes a second call a no-op.
			mainFrame.delay(300);
			lstport.stopThread();
			ServerActive = false;
			lstport = null;
		}
	}

	/**
	 * stops the client server.
	 */
	public void ClientStop() {
		// Same shutdown as HostStop, applied to the client channel.
		if (sndport != null) {
			sndport.PutText("HGxC BYE");
			mainFrame.delay(300);
			sndport.stopThread();
			ClientActive = false;
			sndport = null;
		}
	}

}
