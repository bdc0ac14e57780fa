package cuatro;

import cuatro.status.CStatusBar;

import hgb.gui.HGBaseFrame;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseSound;
import hgb.lib.HGBaseTools;

import java.util.HashMap;

public class CMainFrame extends HGBaseFrame
{	
	private static final long serialVersionUID = 85260985906169335L;
	/**
	 * These ids are understood only by playAudio(int); any other value plays nothing.
	 */
	public static final int SOUND_SETPIECE = 10;
	public static final int SOUND_CHOOSEPIECE = 20;
	public static final int SOUND_ENDGAME = 30;
	public static final int SOUND_DRAWGAME = 40;
	/**
	 * The first entry is the fallback used by getBoardSet, so the order matters.
	 */
	public static final String[] boardSet = {"wood","marble","classic"};
    /**
     * Statistics are held only in memory: int[3] per player key, holding games played, then counts
     * for results 1 and 2.
     */
    private HashMap mapStatistics = new HashMap();
    /**
     * Static and assigned in main, so every instance returns the same status bar from
     * getStatusPanel.
     */
    private static CStatusBar statusPanel;
	
    /**
	 * Constructor
	 */
	public CMainFrame() 
	{
		super("/xml/settings.xml");
		
        HGBaseSound.setErrorMode(HGBaseSound.ONCE);
	}
	
	/**
	 * Einsprungpunkt
	 * @param args
	 */
	public static void main(String[] args)
	{
		// Die Anwendung initialisieren und Hauptfenster erzeugen
		CMainFrame mainFrame = new CMainFrame();

		// StatusBar erzeugen
		statusPanel = new CStatusBar(mainFrame);

        // Menueleiste erzeugen
        mainFrame.setMenu(new CMainMenu(mainFrame));
        
        // Hauptpanel erzeugen
        mainFrame.setPanel(new CMainPanel(mainFrame));
        
        // StatusBar zum Hauptfenster hinzufuegen
        mainFrame.setStatusBar(statusPanel);
	}
	
    /**
     * Rueckgabe des Hauptmenues
     * @return
     */
    public CMainMenu getMainMenu(){return (CMainMenu)getMenu();}
    
    /**
     * Rueckgabe des Spielpanels
     * @return
     */
    public CMainPanel getMainPanel(){return (CMainPanel)getPanel();}
    
    /**
     * Rueckgabe eines gespeicherten Spielernamens
     * @param player
     * @return
     */
    public String getPlayerName(int player)
    {
        String name = HGBaseConfig.get("playername"+player);
        // A missing or empty name falls back to "Player" for seat 0, "Computer" for seat 1 and an
        // empty string otherwise.
        if(name == null || name.length() <= 0)
        {
            if(player == 0) name = "Player";
            else if(player == 1) name = "Computer";
            else name = "";
        }
        return name;
    }

    /**
     * Rueckgabe des gespeicherten Spielertyps
     * @param player
     * @return
     */
    public int getPlayerType(int player)
    {
        int pt = HGBaseConfig.getInt("playertype"+player);
        // A missing entry and anything outside 0..3 give seat 0 type 0, seat 1 type 2, others 0.
        if(pt == HGBaseTools.NO_VALUE || pt < 0 || pt > 3)
        {
            if(player == 0) pt = 0;
            else if(player == 1) pt = 2;
            else pt = 0;
        }
        // Seat 0 always returns type 0, whatever is stored.
        if(player == 0 && pt != 0) pt = 0;	// Nur Mensch ist zulaessig
        return pt;
    }
    
    /**
     * Rueckgabe des Netwerkports
     * @return
     */
    public int getNetworkPort()
    {
        int port = HGBaseConfig.getInt("networkport");
        // A negative or missing stored port falls back to 7712.
        if(port < 0 || port == HGBaseTools.NO_VALUE) port = 7712;
        return port;
    }
    
    /**
     * Rueckgabe der gespeicherten Netzwerkadresse eines Servers im Client-Modus
     * @return
     */
    public String getNetworkAddress()
    {
        String ip = HGBaseConfig.get("lastnetaddress");
        if(ip == null || ip.length() <= 0) ip = "127.0.0.1";
        return ip;
    }
    
    /**
     * Rueckgabe des Spielbrettmotivs
     * @return
     */
    public String getBoardSet()
    {
        String set = HGBaseConfig.get("boardset");
        // A stored set is accepted only if it is listed in boardSet; otherwise the first entry is
        // used.
        if(set == null || set.length() <= 0 || HGBaseTools.getIndexOf(boardSet, set) < 0)
        {
            set = boardSet[0];
        }
        return set;
    }
    
    /**
     * Rueckgabe des Netzwerkmodus (true = ServerModus / false = ClientModus)
     * @return
     */
    public boolean getNetworkMode()
    {
        // The stored flag means client mode, so it is inverted: true here means server mode.
        boolean clientMode = HGBaseConfig.getBoolean("lastnetmode");
        return !clientMode;
    }
    
    /**
     * Verzoegerung einbauen
     * @param msec
     */
    public void delay(int msec)
    {
        // An interrupt ends the wait early and is not rethrown.
        try{Thread.sleep(msec);} catch(InterruptedException e){}
    }

    /**
     * Einen Audio-Sound starten
     * @param name
     */
    public void playAudio(String name)
    {
        if(HGBaseConfig.getBoolean("sound"))
        {
            HGBaseSound.playAudio("/sound/"+name+".wav");
        }
    }
    
    /**
     * Einen Audio-Sound entsprechend der Uebergabe starten
     * @param snd
     */
    public void playAudio(int snd)
    {
        if(snd == SOUND_SETPIECE)
        {
            playAudio("setpiece");
        }
        else if(snd == SOUND_CHOOSEPIECE)
        {
            playAudio("choosepiece");
        }
        else if(snd == SOUND_ENDGAME)
        {
            playAudio("endgame");
        }
        else if(snd == SOUND_DRAWGAME)
        {
            playAudio("drawgame");
        }
    }
    
    /**
     * Rueckgabe der gespeicherten Statistik eines Spielers
     * @param player
     * @return
     */
    public int[] getGameStatistics(String player)
    {
        int[] stat;
        // A stored array is returned as is, so changes by the caller reach the map; a fresh array
        // is stored only by addGameStatistics.
        if(mapStatistics.containsKey(player)) stat = (int[])mapStatistics.get(player);
        else
        {
            stat = new int[3];
            for(int i=0; i < stat.length; i++) stat[i] = 0;
        }
        return stat;
    }
    
    /**
     * Hinzufuegen eines Spielresultates
     * @param player
     */
    public void addGameStatistics(String player, int result)
    {
        int stat[] = getGameStatistics(player);
        stat[0]++; // Anzahl der gespielten Runden
        // Only results 1 and 2 get their own count; any other result just adds a game. Example:
        // {0,0,0} with result 2 becomes {1,0,1}.
        if(result == 1 || result == 2) stat[result]++;
        mapStatistics.put(player, stat);
    }
    
    /**
     * Menueaktion "Neues Spiel" freigeben oder sperren
     * @param enabled
     */
    public void setActionNewGameEnabled(boolean enabled)
    {
        // The menu item and the status bar button are always switched together.
        getMainMenu().getMenuItem("file.newround").setEnabled(enabled);
        getStatusPanel().setNewGameButtonEnabled(enabled);
    }
    
    /**
     * Beim Beenden (Menue oder Fenster schliessen) ein Netzwerkspiel beenden
     */
    public int onFileClose()
    {
        GameManager.stopGame();
        return 0;
    }

    /**
     * Rueckgabe der StatusBar
     * @return
     */
    public CStatusBar getStatusPanel() {return statusPanel;}
}
