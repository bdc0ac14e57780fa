/*
 * Plays network games of the main frame against a Peer, a raw loopback socket that writes and
 * reads the game's text lines itself. host and join open a game from either side and check the
 * handshake lines in order. The tests then press on the play panel and compare what the Peer
 * reads, or send lines and wait until the panel's fields follow. All tests share one frame and one
 * panel, and Listen and Senden are also run on their own.
 */
package cuatro.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cuatro.CMainFrame;
import cuatro.Fresh;
import cuatro.net.Listen;
import cuatro.net.Senden;

import hgb.gui.Gui;
import hgb.lib.HGBaseConfig;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A network game of this program against a peer that speaks the game's line protocol over
 * 127.0.0.1.
 */
public class NetworkTest {

	static CMainFrame frame;
	static CPlayPanel panel;

	@BeforeClass
	public static void start() {
		frame = Fresh.start();
		panel = frame.getMainPanel().getPlayPanel();
		HGBaseConfig.set("playername0", "Ann");
	}

	/**
	 * Binding port 0 lets the system pick a free port; the socket is closed at once so the game
	 * can bind the same number.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Chooses a network opponent in the new game dialog, as host or client, and starts. */
	static void startNetwork(int port, final boolean host, final String address) throws Exception {
		HGBaseConfig.set("networkport", port);
		Gui.click(frame.getStatusBar(), "New round");
		final JDialog dlg = Gui.dialog("Cancel", "New round");
		// On the event thread the second combo box gets the network entry, radio button 0 means
		// host and 1 client, and the third text field takes the address, which stays empty when
		// hosting.
		Gui.edt(() -> {
			Gui.find(dlg, JComboBox.class).get(1).setSelectedIndex(CPlayPanel.NETZWERK);
			List<JRadioButton> radios = Gui.find(dlg, JRadioButton.class);
			radios.get(host ? 0 : 1).setSelected(true);
			Gui.find(dlg, JTextField.class).get(2).setText(address);
			return null;
		});
		Gui.click(dlg, "New round");
	}

	static class Peer {
		Socket socket;
		BufferedReader in;
		PrintStream out;

		Peer(Socket socket) throws Exception {
			this.socket = socket;
			// A ten second read timeout makes a missing line fail the test with an exception
			// instead of hanging it.
			socket.setSoTimeout(10000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Auto-flush sends each println at once, so the game sees every line without an
			// explicit flush.
			out = new PrintStream(socket.getOutputStream(), true);
		}

		String read() throws Exception {
			return in.readLine();
		}

		void send(String line) {
			out.println(line);
		}
	}

	static void press(final int x, final int y) throws Exception {
		Gui.edt(() -> {
			// The press is dispatched straight to the panel on the event thread in panel
			// coordinates, so no real mouse or focus is involved.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
			return null;
		});
	}

	/** The local player chooses stone 5, the peer places it at 1/2. */
	static void localChooses(Peer peer) throws Exception {
		// Pressing 25 pixels right of and below the point GetAuswX and GetAuswY give for stone 5
		// chooses that stone, as the line the peer reads confirms.
		press(panel.GetAuswX(5) + 25, panel.GetAuswY(5) + 25);
		assertEquals("HGxC NWS 5", peer.read());
		peer.send("HGxC NSS 1/2");
		Gui.until(() -> panel.SpielFeld[1][2] == 5);
	}

	/** The peer chooses stone 7, the local player places it at 0/0. */
	static void peerChooses(Peer peer) throws Exception {
		peer.send("HGxC NWS 7");
		Gui.until(() -> panel.SetzStein == 7);
		// This point must land in cell 0/0, as the line the peer reads back shows.
		press(28 + 25, 28 + 25);
		assertEquals("HGxC NSS 0/0", peer.read());
	}

	static boolean localBegins() {
		return panel.aktSpieler[0].GetType() == CPlayPanel.MENSCH;
	}

	/** Connects to a server on port as soon as it listens. */
	static Peer connect(int port) throws Exception {
		Socket socket = null;
		// Up to 100 tries 100 ms apart give the game about ten seconds to start listening; if
		// every try fails, socket stays null and the Peer constructor fails on it.
		for (int i = 0; socket == null && i < 100; i++)
			try {
				socket = new Socket(InetAddress.getLoopbackAddress(), port);
			}
			catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		return new Peer(socket);
	}

	/** The game shows that the connection broke and leaves the network game. */
	static void interrupted() throws Exception {
		JDialog error = Gui.dialog("OK", "Error");
		assertTrue(Gui.text(error).contains("The connection to the other player was interrupted."));
		Gui.click(error, "OK");
		Gui.until(() -> panel.netport == null);
	}

	/** Hosts a network game that a peer named Pia joins. */
	static Peer host() throws Exception {
		int port = freePort();
		startNetwork(port, true, "");
		final JDialog wait = Gui.dialog("Cancel", "Network game");
		Peer peer = connect(port);
		// As host the game is greeted and acknowledges, then the peer sends its name first and
		// receives the local one.
		peer.send("HGxC ICQ");
		assertEquals("HGxC ACK", peer.read());
		peer.send("HGxC NAM Pia");
		assertEquals("HGxC NAM Ann", peer.read());
		// Both conditions are needed, since the dialog closing alone does not show that netport
		// has been set.
		Gui.until(() -> !wait.isShowing() && panel.netport != null);
		return peer;
	}

	@Test
	public void hostHandshakeMovesEachWayNewRoundAndByeOnExit() throws Exception {
		// a local round before does not change who begins the network game
		panel.Play(CPlayPanel.MENSCH, "Ann", CPlayPanel.MENSCH, "Bob");
		Peer peer = host();
		assertEquals("Pia", panel.Spieler2Name);
		assertTrue(localBegins());
		localChooses(peer);
		peerChooses(peer);
		Gui.menu(frame, "file.newround");
		assertEquals("HGxC NEW", peer.read());
		Gui.edt(() -> frame.getMainMenu().onFileClose());
		assertEquals("HGxC BYE", peer.read());
	}

	@Test
	public void aPlaceAndAChooseStraightAfterEachOtherBothArriveEachWay() throws Exception {
		Peer peer = host();
		press(panel.GetAuswX(5) + 25, panel.GetAuswY(5) + 25);
		assertEquals("HGxC NWS 5", peer.read());
		// The placement and the next choice arrive back to back and both must show in the panel;
		// the two presses below must likewise yield two lines in that order.
		peer.send("HGxC NSS 1/2");
		peer.send("HGxC NWS 7");
		Gui.until(() -> panel.SpielFeld[1][2] == 5 && panel.SetzStein == 7);
		press(28 + 25, 28 + 25);
		press(panel.GetAuswX(9) + 25, panel.GetAuswY(9) + 25);
		assertEquals("HGxC NSS 0/0", peer.read());
		assertEquals("HGxC NWS 9", peer.read());
		// a peer that goes without a goodbye breaks the connection as well
		peer.socket.close();
		interrupted();
	}

	@Test
	public void theSideThatSendsTheGoodbyeEndsItsConnection() throws Exception {
		int port = freePort();
		// Listen on its own: the peer connects, Listen sends the goodbye, and its thread must end
		// within five seconds with no reply from the peer.
		Listen server = new Listen(port);
		server.startThread();
		Peer peer = connect(port);
		server.PutText("HGxC BYE");
		assertEquals("HGxC BYE", peer.read());
		server.join(5000);
		assertFalse(server.isAlive());
		server.stopThread();
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			socket.setSoTimeout(10000);
			Senden client = new Senden(socket.getLocalPort(), "127.0.0.1");
			client.startThread();
			peer = new Peer(socket.accept());
			client.PutText("HGxC BYE");
			assertEquals("HGxC BYE", peer.read());
			client.join(5000);
			assertFalse(client.isAlive());
			client.stopThread();
		}
	}

	/** Joins the peer's server as the client; the peer has read the greeting. */
	static Peer join(ServerSocket server) throws Exception {
		server.setSoTimeout(10000);
		startNetwork(server.getLocalPort(), false, "127.0.0.1");
		Peer peer = new Peer(server.accept());
		// As client the game speaks first, so its greeting has been read by the time the peer is
		// returned.
		assertEquals("HGxC ICQ", peer.read());
		return peer;
	}

	@Test
	public void clientHandshakeAMoveAndThePeersByeShowsTheInterruption() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Peer peer = join(server);
			peer.send("HGxC ACK");
			assertEquals("HGxC NAM Ann", peer.read());
			peer.send("HGxC NAM Hal");
			Gui.until(() -> panel.netport != null);
			// The host's name fills seat 1, and the new-round entry stays disabled while the
			// client plays, becoming enabled again after the interruption.
			assertEquals("Hal", panel.Spieler1Name);
			assertFalse(frame.getMainMenu().getMenuItem("file.newround").isEnabled());
			assertFalse(localBegins());
			peerChooses(peer);
			peer.send("HGxC BYE");
			interrupted();
			assertTrue(frame.getMainMenu().getMenuItem("file.newround").isEnabled());
		}
	}

	static void noConnection() throws Exception {
		JDialog error = Gui.dialog("OK", "Error");
		assertTrue(Gui.text(error).contains("No connection to the other player."));
		Gui.click(error, "OK");
		Gui.closed("Cancel");
		assertNull(panel.netport);
	}

	@Test
	public void aRefusedHandshakeAWrongAddressOrCancelStartNoGame() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Peer peer = join(server);
			peer.send("HGxC NAK");
			noConnection();
		}
		// Names under the reserved .invalid top-level domain never resolve, so connecting fails
		// without any real host.
		startNetwork(freePort(), false, "nohost.invalid");
		noConnection();

		int port = freePort();
		startNetwork(port, true, "");
		Thread.sleep(1000);
		Gui.click(Gui.dialog("Cancel", "Network game"), "Cancel");
		Gui.closed("Cancel");
		assertNull(panel.netport);
		// the port is closed right after the goodbye's 300 ms
		Gui.until(() -> {
			try (ServerSocket again = new ServerSocket(port)) {
				return true;
			}
			catch (java.io.IOException e) {
				return false;
			}
		});
	}

}
