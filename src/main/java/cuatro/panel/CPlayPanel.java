package cuatro.panel;

import cuatro.CMainFrame;
import cuatro.net.Netz;
import cuatro.player.CPlayerType;
import cuatro.status.CStatusBar;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseGuiTools;
import hgb.gui.HGBasePanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.Timer;

public class CPlayPanel extends HGBasePanel {

  private static final long serialVersionUID = 479794381987377805L;

  // ---- Spielertypen ----
  public static final int MENSCH        = 0;
  public static final int COMPLEICHT    = 1;
  public static final int COMPNORMAL    = 2;
  public static final int NETZWERK      = 3;
  // Anzahl verfügbarer Spielertypen:
  public static final int ANZSPIELERTYPEN = 4;

  // ---- Steineigenschaften ----
  // Anzahl der Steineigenschaften:
  static final int ANZEIGENSCHAFTEN = 8;
  // Bezeichner für die einzelnen Eigenschaften:
  static final int ECKIG            = 0;
  static final int RUND             = 1;
  static final int GROSS            = 2;
  static final int KLEIN            = 3;
  static final int ROT              = 4;
  static final int GELB             = 5;
  static final int GLATT            = 6;
  static final int LOCH             = 7;


  // ---- Größen-, Speicherfelder und Bildformate ----
  public static final int ScreenW = 620;
  public static final int ScreenH = 320;
  // Rand der Seitenbreite zum Spielfeld:
  static final int OffsetX = 28;
  // Rand der Seitenhöhe zum Spielfeld:
  static final int OffsetY = 28;
  // Abstand der Spielfeldfelder zueinander:
  static final int Abstand = 70;
  // Breite bzw. Höhe der Spielfeldfelder:
  static final int FBreite = 50;
  // X-Koordinate des zu setzenden Steins:
  static final int SetzSteinX = 315;
  // Y-Koordinate des zu setzenden Steins:
  static final int SetzSteinY = 120;
  //  Differenz von der X- bzw. Y-Koordinate von
  // einem zum nächsten gewählten Stein in der
  // Auswahlliste:
  static final int AuswAbstand = 53;
  // X-Koordinate des ersten gewählten Steins
  // in der Auswahlliste:
  static final int AuswOffsetX = 380;
  // Y-Koordinate des ersten gewählten Steins
  // in der Auswahlliste:
  static final int AuswOffsetY = 20;
  // X-Koordinate der Ausgabemeldung:
  static final int MeldungX = 340;
  // Y-Koordinate der Ausgabemeldung:
  static final int MeldungY = 286;
  // Breite der Ausgabemeldung:
  static final int MeldungW = 270;


  // ---- Spielerzugtypen (Turns) ----
  // KEIN spielerzug:
  static final int NICHTS  =  0;
  // SetzeStein:
  static final int SETZEN  =  1;
  // WaehleStein:
  static final int WAEHLEN =  2;


  // --- Membervariablen, -werte ----
  public int      Spieler1Type; // Typ / Typedefinition des Spielers 1
  public String   Spieler1Name; // Name des Spielers 1
  public int      Spieler2Type; // Typ / Typedefinition des Spielers 2
  public String   Spieler2Name; // Name des Spielers 2

  // private Variablen:
  private CStatusBar statusPanel;
  private CMainFrame mainFrame;

  Netz netport = null; // Netz ist der Übertragungsport
  CPlayerType[] aktSpieler; // Aktuelle Spieler
  ImageIcon  imgSpielFeld; // Hintergrundbild des Spielfelds
  ImageIcon  imgFeldNormal; // Bild eines einzelnen Feldes
  ImageIcon  imgAuswahl; // Auswahlfeld
  ImageIcon[] imgStein = new ImageIcon[16]; // Steine
  Timer      timer = null; // Zeitschleifenfunktion, die alle 500ms
  // run() aufruft
  int[][]    SpielFeld; // Spielfeld
  /**
   * 1 means the stone can still be chosen. WaehleStein sets -1 once it is taken.
   */
  int[]      Auswahl; // Noch wählbare Steine (1 - verfügbar)
  /**
   * The stone chosen for the next place step. -1 while none is waiting.
   */
  int        SetzStein = -1; // Zu setzender Stein
  /**
   * SpielZug runs 1..4 and then wraps back to 1; 0 means no game is running. Steps 1 and 3 are
   * choose steps and steps 2 and 4 are place steps. Step 1 belongs to aktSpieler[0] choosing, step
   * 2 to aktSpieler[1] placing, step 3 to aktSpieler[1] choosing and step 4 to aktSpieler[0]
   * placing. So each player places the stone the other one chose.
   */
  int        SpielZug = 0; // Aktueller Spielzug
  int        Gewinner = -1; // 0 - Spieler 1, 1 - Spieler 2, 2 - unentschieden
  int        GewinnXO = -1; // Erster Stein des Gewinnfeldes Achse X
  int        GewinnYO = -1; // Erster Stein des Gewinnfeldes Achse Y
  int        GewinnXU = -1; // Letzter Stein des Gewinnfeldes Achse X
  int        GewinnYU = -1; // Letzter Stein des Gewinnfeldes Achse Y
  /**
   * Holds the aktSpieler index of Spieler2, see SetzeSpielerWerte.
   */
  int        StartSpieler = 0; // Startspieler
  Random     Zufall = new Random( (new Date()).getTime() ); // Zufallsgenerator
  int        MausFeldX = -1; // Mausposition auf Spielfeld X (-1 - NIX)
  int        MausFeldY = -1; // Mausposition auf Spielfeld Y (-1 - NIX)
  int        AuswahlPos = -1; // Mausposition auf der Auswahl (-1 - NIX)
  int        pause = 0;
  int        havetowait = 0;
  int        NetzwerkTurn = NICHTS; // 0 - NIX, 1 - SetzeStein, 2 - WaehleStein

  private Color auswahlFarbe = new Color(240, 240, 200, 100);

  public CPlayPanel(CMainFrame frame) {
    super();

    this.mainFrame = frame;
    this.statusPanel = frame.getStatusPanel();

    // init() builds aktSpieler from these names and types, so they must be read first.
    setPlayerValues();
    init();

    setBackground(HGBaseGuiTools.getBackgroundColor().darker());

    // Listener für Maus-Adapter registrieren...
    // Nur einen MouseListener...
    addMouseListener(new MouseListener() {
      public void mouseClicked(MouseEvent ev) { }
      public void mouseEntered(MouseEvent ev) { }
      public void mouseExited(MouseEvent ev) { }
      public void mousePressed(MouseEvent ev) {
        doMouseDown(ev.getX(), ev.getY());
      }
      public void mouseReleased(MouseEvent ev) { }
    });
    // MouseMotionListener zur Bewegungserkennung
    addMouseMotionListener(new MouseMotionListener() {
      public void mouseDragged(MouseEvent arg0) { }
      public void mouseMoved(MouseEvent ev) {
        doMouseMove(ev.getX(), ev.getY());
      }
    });
  }

  /** Setzt die Spieler-Werte, leiht sich diese beim MainFrame... */
  private void setPlayerValues() {
    Spieler1Type = mainFrame.getPlayerType(0);
    Spieler1Name = mainFrame.getPlayerName(0);
    Spieler2Type = mainFrame.getPlayerType(1);
    Spieler2Name = mainFrame.getPlayerName(1);
  }

  /** Initialisiert die Felder... */
  public void init() {
    // Starts with Spieler2 at index 0 and StartSpieler 0, so the first NeuesSpiel puts Spieler1 at
    // index 0.
    aktSpieler = new CPlayerType[2];
    aktSpieler[0] = new CPlayerType(Spieler2Type, Spieler2Name);
    aktSpieler[1] = new CPlayerType(Spieler1Type, Spieler1Name);

    // Auswahlbild laden:
    imgAuswahl = HGBaseGuiTools.loadImage("/gfx/all/piecechooser.gif"); //$NON-NLS-1$

    loadGameBoard(mainFrame.getBoardSet());

    SpielFeld        = new int[4][4];
    Auswahl          = new int[16];
    LeereSpielFeld();
  }

  public void loadGameBoard(String boardSet) {
    // Spielfeld laden
    String path = "/gfx/" + boardSet + "/"; //$NON-NLS-1$ //$NON-NLS-2$
    imgSpielFeld = HGBaseGuiTools.loadImage(path + "gamefield.gif"); //$NON-NLS-1$
    imgFeldNormal = HGBaseGuiTools.loadImage(path + "field.gif"); //$NON-NLS-1$
    for(int i = 0; i < imgStein.length; i++) {
      imgStein[i] = HGBaseGuiTools.loadImage(path + "piece" + i + ".gif"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
  }

  /**
   * Highlights are drawn before the stones, so the semi-transparent colour lies under the pieces.
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    paintSpielFeld(g); // Spielfeld zeichnen
    paintAlleFelder(g); // Spielfelder zeichnen
    paintMeldung(g, SpielZug); // Meldungen zeichnen (Spieler hat gewählt / gesetzt etc.)
    paintMausAuswahl(g, SpielZug); // Mausauswahl zeichnen
    paintGewinnFelder(g); // Gewinnfelder zeichnen
    paintSteine(g); // Spielsteine und Spielauswahl zeichnen
    paintPlayerNames(g);
  }

  /**
   * The font shrinks with the text length and is capped at 20. Example: 30 characters gives fact
   * 1.5 and size 11. The text is centred near x=475 using an estimated character width of 0.6
   * times the size. " vs. " keeps the length above zero.
   */
  private void paintPlayerNames(Graphics g) {
    String names = Spieler1Name + " vs. " + Spieler2Name; //$NON-NLS-1$
    double fact = names.length() / 20.0;
    int fSize = 1 + (int) (15 / fact);
    if(fSize > 20) fSize = 20;
    final Font nameFont = new Font("Times", Font.BOLD, fSize); //$NON-NLS-1$
    final int x = 475-names.length()/2*nameFont.getSize()*6/10;
    final int y = MeldungY;
    g.setColor(Color.black);
    g.setFont(nameFont);
    g.drawString(names, x, y);
  }

  public void paintGewinnFelder(Graphics g) {
    if(Gewinner!=0 && Gewinner!=1) return;
    // Both axes change only on a diagonal. The y step direction follows the stored order, so the
    // anti-diagonal walks (0,3),(1,2),(2,1),(3,0).
    if(GewinnXO!=GewinnXU && GewinnYO!=GewinnYU) {
      int dy = (GewinnYO > GewinnYU) ? -1 : 1;
      int gy = GewinnYO;
      for(int i = GewinnXO; i <= GewinnXU; i++) {
        paintAuswahl(g, i, gy);
        gy += dy;
      }
      return;
    }
    // Rows and columns are always stored with XO <= XU and YO <= YU, and these loops depend on
    // that order.
    for(int i = GewinnXO; i <= GewinnXU; i++)
      for(int j = GewinnYO; j <= GewinnYU; j++)
        paintAuswahl(g, i, j);
  }

  /**
   * Only updates the status bar and draws nothing. Steps 1 and 3 show who is choosing, steps 2 and
   * 4 who is placing.
   */
  public void paintMeldung(Graphics g, int Zug) {
    String Name;
    if(Zug==0) {
      if(Gewinner == -1) {
    	 statusPanel.setStatus(null);
      } else {
        if(Gewinner==0||Gewinner==1) {
          Name = aktSpieler[Gewinner].GetName();
          statusPanel.setStatus(Name, "status.haswon"); //$NON-NLS-1$
        }
        if(Gewinner==2)
          statusPanel.setStatus("status.draw"); //$NON-NLS-1$
      }
    } else {
      Name = aktSpieler[GetSpieler(Zug)].GetName();
      if(Zug==1||Zug==3) {
        statusPanel.setStatus(Name, "status.stonechoose"); //$NON-NLS-1$
      } else if(Zug==2||Zug==4) {
        statusPanel.setStatus(Name, "status.stoneset"); //$NON-NLS-1$
      }
    }
  }

  public void paintMausAuswahl(Graphics g, int Zug) {
    if(Zug <= 0) return;
    if((Zug==1&&GetAktSpielerType()==MENSCH)||(Zug==3&&GetAktSpielerType()==MENSCH)) {
      if(AuswahlPos != -1)
        paintAusw(g, AuswahlPos);
    } else if((Zug==2&&GetAktSpielerType()==MENSCH)||(Zug==4&&GetAktSpielerType()==MENSCH))
      if(MausFeldX >= 0 && MausFeldY >= 0)
        paintAuswahl(g, MausFeldX, MausFeldY);
  }

  private void paintAuswahl(Graphics g, int x, int y) {
    g.setColor(auswahlFarbe);
    g.fillRect(OffsetX+x*Abstand, OffsetY+y*Abstand, FBreite, FBreite);
  }

  public void paintStein(Graphics g, int Stein, int x, int y) {
    // Guards -1 and other ids outside the 16 loaded images.
    if(Stein < 0 || Stein >= imgStein.length) return;
    drawImage(imgStein[Stein], x, y, g);
  }

  public void paintSteinFeld(Graphics g, int Stein, int FeldX, int FeldY) {
    paintStein(g, Stein, OffsetX+FeldX*Abstand, OffsetY+FeldY*Abstand);
  }

  public void paintSteinAusw(Graphics g, int Stein) {
    int AuswX = GetAuswX(Stein);
    int AuswY = GetAuswY(Stein);
    paintStein(g, Stein, AuswX, AuswY);
  }

  public void paintAusw(Graphics g, int AuswPos) {
    int AuswX = GetAuswX(AuswPos);
    int AuswY = GetAuswY(AuswPos);
    drawImage(imgAuswahl, AuswX, AuswY+5, g);
  }

  public void paintSteine(Graphics g) {
    int i, j;

    for(i=0;i<4;i++)
      for(j=0;j<4;j++)
        if(SpielFeld[i][j]!=-1)
          paintSteinFeld(g, SpielFeld[i][j], i, j);
    for(i=0;i<16;i++)
      if(Auswahl[i]==1)
        paintSteinAusw(g, i);
    if(SetzStein!=-1)
      paintStein(g, SetzStein, SetzSteinX, SetzSteinY);
  }

  protected void paintFeld(Graphics g, ImageIcon Feld, int x, int y) {
    drawImage(Feld, OffsetX+x*Abstand, OffsetY+y*Abstand, g);
  }

  protected void paintAlleFelder(Graphics g) {
    for(int i=0;i<4;i++)
      for(int j=0;j<4;j++)
        paintFeld(g, imgFeldNormal, i, j);
  }

  protected void paintSpielFeld(Graphics g) {
    drawImage(imgSpielFeld, 0, 0, g);
  }

  /**
   * Cells are 50 px wide with a stride of 70, starting at 28. Example: x=100 gives r=72, column 1.
   * x=80 gives r=52, which lands in the 20 px gap and returns -1.
   */
  protected int GetXFeld(int x) {
    int r, h;

    r = x - OffsetX;
    if (r < 0) return -1;
    h = r % Abstand;
    if (h >= FBreite) return -1;
    h = r / Abstand;
    if (h < 4) return h;
    return -1;
  }

  public int GetAuswX(int Stein) {
    int r = Stein % 4;
    return (AuswOffsetX+r*AuswAbstand);
  }

  public int GetAuswY(int Stein) {
    int r = Stein / 4;
    return (AuswOffsetY+r*AuswAbstand);
  }

  /**
   * The chooser is a 4x4 grid at (380,20) with stride 53 and 50 px cells, and the result is
   * column+row*4. Example: (440,80) gives column 1, row 1, stone 5. This matches GetAuswX and
   * GetAuswY.
   */
  public int GetAuswahl(int x, int y) {
    int r, h;

    r = x - AuswOffsetX;
    if (r < 0) return -1;
    h = r % AuswAbstand;
    if (h >= FBreite) return -1;
    h = r / AuswAbstand;
    if (h >= 4) return -1;
    int ax = h;
    r = y - AuswOffsetY;
    if (r < 0) return -1;
    h = r % AuswAbstand;
    if (h >= FBreite) return -1;
    h = r / AuswAbstand;
    if (h >= 4) return -1;
    return (ax+h*4);
  }

  protected int GetYFeld(int y) {
    int r, h;

    r = y - OffsetY;
    if (r < 0) return -1;
    h = r % Abstand;
    if (h >= FBreite) return -1;
    h = r / Abstand;
    if (h < 4) return h;
    return -1;
  }

  /**
   * Maps a step to its aktSpieler index: steps 1 and 4 give 0, steps 2 and 3 give 1, and 0 or
   * anything else gives -1. Callers must check for -1 before indexing aktSpieler.
   */
  public int GetSpieler(int Zug) {
    if (Zug==1||Zug==4) return 0;
    if (Zug==2||Zug==3) return 1;
    return -1;
  }

  public int GetAktSpielerType() {
    if(aktSpieler==null) return -1;
    if (GetSpieler(SpielZug)==-1) return -1;
    return aktSpieler[GetSpieler(SpielZug)].GetType();
  }

  /**
   * A stone id 0..15 encodes its four traits in bits. Bit 0 set means Loch, otherwise glatt. Bit 1
   * set means gross, otherwise klein. Bit 2 set means rund, otherwise eckig. Bit 3 set means gelb,
   * otherwise rot. Example: 13 = 1101b is yellow, round, small and has a hole. Every test below is
   * false for -1, so an empty cell shares no trait with anything.
   */
  public boolean SteinIstEckig(int Stein) {
    if ( (Stein >= 0 && Stein <= 3) || (Stein >= 8 && Stein <= 11) )
      return true;
    else return false;
  }

  public boolean SteinIstRund(int Stein) {
    if ( (Stein >= 4 && Stein <= 7) || (Stein >= 12 && Stein <= 15) )
      return true;
    else return false;
  }

  public boolean SteinIstGross(int Stein) {
    if ( (Stein % 4 == 2) || (Stein % 4 == 3) )
      return true;
    else return false;
  }

  public boolean SteinIstKlein(int Stein) {
    if ( (Stein % 4 == 0) || (Stein % 4 == 1) )
      return true;
    else return false;
  }

  public boolean SteinIstRot(int Stein) {
    if ( (Stein >= 0) && (Stein <= 7) )
      return true;
    else return false;
  }

  public boolean SteinIstGelb(int Stein) {
    if ( (Stein >= 8) && (Stein <= 15) )
      return true;
    else return false;
  }

  public boolean SteinIstGlatt(int Stein) {
    if (Stein%2==0)
      return true;
    else return false;
  }

  public boolean SteinHatLoch(int Stein) {
    if(Stein%2==1)
      return true;
    else
      return false;
  }

  /**
   * A row counts as won when all four stones share at least one trait. One empty cell (-1) fails
   * every test, so a row with a gap is never won. Reihe must have at least 4 entries.
   */
  public boolean ReiheGewonnen(int[] Reihe) {
    boolean eckig  = true;
    boolean rund   = true;
    boolean gross  = true;
    boolean klein  = true;
    boolean rot    = true;
    boolean gelb   = true;
    boolean glatt  = true;
    boolean loch   = true;

    for(int i=0;i<4;i++)
    {
      if (!SteinIstEckig(Reihe[i])) eckig = false;
      if (!SteinIstRund(Reihe[i])) rund = false;
      if (!SteinIstGross(Reihe[i])) gross = false;
      if (!SteinIstKlein(Reihe[i])) klein = false;
      if (!SteinIstRot(Reihe[i])) rot = false;
      if (!SteinIstGelb(Reihe[i])) gelb = false;
      if (!SteinIstGlatt(Reihe[i])) glatt = false;
      if (!SteinHatLoch(Reihe[i])) loch = false;
    }

    if (eckig||rund||gross||klein||rot||gelb||glatt||loch)
      return true;
    else
      return false;
  }

  /**
   * SpFeld is indexed [x][y]. Besides the result, this records the winning line in
   * GewinnXO/YO/XU/YU. The computer also calls it on trial boards, so those fields hold the line
   * from the last successful call. They are only drawn while Gewinner is 0 or 1.
   */
  public boolean Gewonnen(int[][] SpFeld) {
    int i, j, r;
    int[] Reihe = new int[4];

    // Zuerst untersuchen wir die waagerechten:
    for(i=0;i<4;i++) {
      r = 0;
      for(j=0;j<4;j++)
        Reihe[r++] = SpFeld[j][i];
      if(ReiheGewonnen(Reihe)) {
        GewinnXO=0; GewinnYO=i; GewinnXU=3; GewinnYU=i;
        return true;
      }
    }
    // dann die senkrechten...
    for(i=0;i<4;i++) {
      r = 0;
      for(j=0;j<4;j++)
        Reihe[r++] = SpFeld[i][j];
      if(ReiheGewonnen(Reihe)) {
        GewinnXO=i; GewinnYO=0; GewinnXU=i; GewinnYU=3;
        return true;
      }
    }
    // dann erste diagonale...
    r = 0;
    for(i=0;i<4;i++)
      Reihe[r++] = SpFeld[i][i];
    if(ReiheGewonnen(Reihe)) {
      GewinnXO=GewinnYO=0; GewinnXU=GewinnYU=3;
      return true;
    }
    // zum Schluß die zweite...
    r = 0;
    for(i=0;i<4;i++)
      Reihe[r++] = SpFeld[i][3-i];
    if(ReiheGewonnen(Reihe)) {
      // The anti-diagonal is stored from (0,3) to (3,0), so YO > YU. paintGewinnFelder uses that
      // to step y downwards.
      GewinnXO=0; GewinnXU=3; GewinnYO=3; GewinnYU=0;
      return true;
    }
    return false;
  }

  public void SetzeGewinner() {
    // NextTurn runs this while SpielZug still names the step that just ended, so the winner is the
    // player who placed the last stone.
    if(SpielZug==1||SpielZug==4) Gewinner=0;
    if(SpielZug==2||SpielZug==3) Gewinner=1;

    // Gewinnstatistik aktualisieren...
    if(Gewinner != StartSpieler) {
      mainFrame.addGameStatistics(Spieler1Name+0, 2);
      mainFrame.addGameStatistics(Spieler2Name+1, 0);
    } else {
      mainFrame.addGameStatistics(Spieler1Name+0, 0);
      mainFrame.addGameStatistics(Spieler2Name+1, 2);
    }
  }

  /**
   * The win check runs before the draw check, so a winning sixteenth stone scores as a win and not
   * a draw. A new odd (choose) step plays SOUND_SETPIECE and a new even (place) step
   * SOUND_CHOOSEPIECE, the sound of the move just made.
   */
  public void NextTurn() {
    if (Gewonnen(SpielFeld)) {
      SetzeGewinner();
      SpielZug=0;
      mainFrame.playAudio(CMainFrame.SOUND_ENDGAME);
    } else if (KeinSteinMehrDa()) {
      Gewinner=2; // unentschieden
      SpielZug=0;
      mainFrame.addGameStatistics(Spieler1Name+0, 1);
      mainFrame.addGameStatistics(Spieler2Name+1, 1);

      mainFrame.playAudio(CMainFrame.SOUND_DRAWGAME);
    } else {
      SpielZug++;
      if (SpielZug==5) SpielZug=1;

      if (SpielZug % 2 == 1) {
        mainFrame.playAudio(CMainFrame.SOUND_SETPIECE);
      } else {
        mainFrame.playAudio(CMainFrame.SOUND_CHOOSEPIECE);
      }

    }
    // The hover state is cleared so a highlight from the previous step is not drawn for the new
    // one.
    AuswahlPos=-1; // Keine Anzeige in der Auswahl
    MausFeldX=-1; // Mausänderung im Spielfeld nicht beachten
    MausFeldY=-1;
    repaint();
    // A computer opponent moves inside this call, and its move calls NextTurn again. With two
    // computer players a whole game recurses here, bounded by the 32 steps of a game.
    ComputerSpielt();
  }

  public boolean GueltigFeld(int x, int y) {
    int fx,fy;

    fx = GetXFeld(x);
    fy = GetYFeld(y);
    if (fx==-1||fy==-1) return false;
    if (SpielFeld[fx][fy]==-1) return true;
    else return false;
  }

  public boolean GueltigAusw(int x, int y) {
    int ap = GetAuswahl(x,y);
    if(ap==-1) return false;
    if(Auswahl[ap]==1) return true;
    else return false;
  }

  public void LeereSpielFeld() {
    for(int i=0;i<4;i++)
      for(int j=0;j<4;j++)
        SpielFeld[i][j]=-1;
  }

  public void FuelleAuswahl() {
    for(int i=0;i<16;i++)
      Auswahl[i]=1;
  }

  public void ChangeSpieler() { // Spieler wechsleln
    CPlayerType tSp;

    tSp=aktSpieler[0];
    aktSpieler[0]=aktSpieler[1];
    aktSpieler[1]=tSp;
  }

  /**
   * Fills aktSpieler with alternating seat orders and flips StartSpieler. Together with the swap
   * in ChangeSpieler that follows in NeuesSpiel, Spieler1 sits at index 0 whenever StartSpieler
   * ends up 1. Spieler2 sits at index 0 when it ends up 0. So StartSpieler is the aktSpieler index
   * that holds Spieler2.
   */
  public void SetzeSpielerWerte() {
    if(StartSpieler==0) {
      aktSpieler[0].ChangeSpieler(Spieler2Type, Spieler2Name);
      aktSpieler[1].ChangeSpieler(Spieler1Type, Spieler1Name);
      StartSpieler=1;
    } else {
      aktSpieler[1].ChangeSpieler(Spieler2Type, Spieler2Name);
      aktSpieler[0].ChangeSpieler(Spieler1Type, Spieler1Name);
      StartSpieler=0;
    }
  }

  public void NeuesSpiel() {
    SetzeSpielerWerte();
    ChangeSpieler();
    SpielZug=1;
    LeereSpielFeld();
    FuelleAuswahl();
    Gewinner=-1;
    SetzStein=-1;
    repaint();
    ComputerSpielt();
  }

  /**
   * Sending NEW makes the peer start a new game in step with this side.
   */
  public void StarteNeuesSpiel() { // MENSCH hat Spiel gestartet
    NeuesSpiel();
    if(netport!=null)
      netport.PutText("HGxC NEW"); // Erzwungen neues Spiel
  }

  public void Play(int typ1, String name1, int typ2, String name2) {
    Spieler1Type=typ1;
    Spieler1Name=name1;
    Spieler2Type=typ2;
    Spieler2Name=name2;
    NeuesSpiel();
  }

  /**
   * When first is false the two given players swap slots, so Spieler1 holds typ2 and name2.
   */
  public void Play(int typ1, String name1, int typ2, String name2, Netz port, boolean first) {
    // port ist ungleich null, wenn NETZWERK ausgewählt wurde...
    if(first) {
      Spieler1Type=typ1;
      Spieler1Name=name1;
      Spieler2Type=typ2;
      Spieler2Name=name2;
    } else {
      Spieler1Type=typ2;
      Spieler1Name=name2;
      Spieler2Type=typ1;
      Spieler2Name=name1;
    }
    netport=port;
    // Both sides start from the same seat order, whatever rounds each played before: the host
    // (Spieler1 on both sides) begins.
    StartSpieler=0;
    NeuesSpiel();
  }

  public int GetZahl(int bereich) {
    return (Math.abs(Zufall.nextInt())%bereich);
  }

  /**
   * A draw needs both no stone waiting to be placed and nothing left in Auswahl. So it can only
   * fire after a place step, never right after a choose step.
   */
  public boolean KeinSteinMehrDa() {
    if(SetzStein!=-1) return false;
    for(int i=0;i<16;i++)
      if(Auswahl[i]==1)
        return false;
    return true;
  }

  public void SetzeStein(int x, int y) {
    SpielFeld[x][y]=SetzStein;
    SetzStein=-1;
    NextTurn();
  }

  public void WaehleStein(int Stein) {
    Auswahl[Stein]=-1;
    SetzStein=Stein;
    NextTurn();
  }

  public void ZuweisenFeld(int[][] destFeld, int[][] srcFeld) {
    for(int i=0;i<4;i++)
      for(int j=0;j<4;j++)
        destFeld[i][j]=srcFeld[i][j];
  }

  public boolean KannMitSteinGewinnen(int Stein) {
    int i,j;
    int[][] tFeld = new int[4][4];

    for(i=0;i<4;i++)
      for(j=0;j<4;j++)
        if(SpielFeld[i][j]==-1) {
          ZuweisenFeld(tFeld, SpielFeld);
          tFeld[i][j]=Stein;
          if(Gewonnen(tFeld)==true)
            return true;
        }
    return false;
  }

  public int GewinneMitSteinXY(int Stein) {
    int i,j;
    int[][] tFeld = new int[4][4];

    for(i=0;i<4;i++)
      for(j=0;j<4;j++)
        if(SpielFeld[i][j]==-1) {
          ZuweisenFeld(tFeld, SpielFeld);
          tFeld[i][j]=Stein;
          if(Gewonnen(tFeld))
            return (i*10+j);
        }
    return -1;
  }

  public int GewinneMitSteinXY(int Stein, int[][] Feld) {
    int i,j;
    int[][] tFeld = new int[4][4];

    for(i=0;i<4;i++)
      for(j=0;j<4;j++)
        if(Feld[i][j]==-1) {
          ZuweisenFeld(tFeld, Feld);
          tFeld[i][j]=Stein;
          if(Gewonnen(tFeld))
            return (i*10+j);
        }
    return -1;
  }

  public boolean NaechsterSteinGewinnt() {
    for(int i=0;i<16;i++)
      if(Auswahl[i]==1)
        if(!KannMitSteinGewinnen(i))
          return false;
    return true;
  }

  /**
   * Line index: 0..3 are the rows with y = index, 4..7 are the columns with x = index-4, 8 is the
   * main diagonal and 9 is the diagonal through (0,3). Any other index yields four -1 entries.
   */
  public int[] GetReihe (int index) {
    return GetReihe(index, SpielFeld);
  }

  /**
   * The same line of the board Feld.
   */
  public int[] GetReihe (int index, int[][] Feld) {
    int i, j;
    int[] Reihe = new int[4];
    int r;

    // waagerechte Reihen:
    if (index >= 0 && index < 4) {
      r = 0;
      for (j = 0; j < 4; j++)
        Reihe[r++] = Feld[j][index];
      return Reihe;
    }
    // senkrechte Reihen:
    if (index >= 4 && index < 8) {
      r = 0;
      for (j = 0; j < 4; j++)
        Reihe[r++] = Feld[index-4][j];
      return Reihe;
    }
    if (index == 8) {
      r = 0;
      for (i = 0; i < 4; i++)
        Reihe[r++] = Feld[i][i];
      return Reihe;
    }
    if (index == 9) {
      r = 0;
      for (i = 0; i < 4; i++)
        Reihe[r++] = Feld[i][3 - i];
      return Reihe;
    }
    // ungültiger Index: leere Reihe
    for(i=0;i<4;i++) Reihe[i] = -1;
    return Reihe;
  }

  // liefert im Falle, dass mehr als ein Freier in der Reihe ist
  // den wievieltenfreien man übergeben hat, Beginn bei 1, Ende bei 3
  public int GetFreiXInReihe(int index, int wievieltes) {
    int i, j;
    int anz = 1;

    if (index >= 0 && index < 4) {
      for (j = 0; j < 4; j++)
        if (SpielFeld[j][index] == -1) {
          if (anz == wievieltes)
            return j;
          anz++;
        }
    }
    if (index >= 4 && index < 8)
      return index - 4;
    if (index == 8) {
      for (i = 0; i < 4; i++)
        if (SpielFeld[i][i] == -1) {
          if (anz == wievieltes)
            return i;
          anz++;
        }
    }
    if (index == 9) {
      for (i = 0; i < 4; i++)
        if (SpielFeld[i][3 - i] == -1) {
          if (anz == wievieltes)
            return i;
          anz++;
        }
      return -1;
    }
    return -1;
  }

  public int GetFreiYInReihe(int index, int wievieltes) {
    int i,j;
    int anz = 1;

    if (index >= 0 && index < 4)
      return index;
    if (index >= 4 && index < 8) {
      for (j = 0; j < 4; j++)
        if (SpielFeld[index - 4][j] == -1) {
          if (anz == wievieltes)
            return j;
          anz++;
        }
    }
    if (index == 8) {
      for (i = 0; i < 4; i++)
        if (SpielFeld[i][i] == -1) {
          if (anz == wievieltes)
            return i;
          anz++;
        }
    }
    if (index == 9) {
      for (i = 0; i < 4; i++)
        if (SpielFeld[i][3 - i] == -1) {
          if (anz == wievieltes)
            return 3 - i;
          anz++;
        }
      return -1;
    }
    return -1;
  }

  public int GetAnzahlSteineInReihe(int[] Reihe) {
    int anz = 0;
    for (int i = 0; i < 4; i++)
      if (Reihe[i] != -1)
        anz++;
    return anz;
  }

  public boolean SteinHatEigenschaft(int Stein, int Eigenschaft) {
    if (SteinIstEckig(Stein) && Eigenschaft == ECKIG) return true;
    if (SteinIstRund(Stein) && Eigenschaft == RUND) return true;
    if (SteinIstGross(Stein) && Eigenschaft == GROSS) return true;
    if (SteinIstKlein(Stein) && Eigenschaft == KLEIN) return true;
    if (SteinIstRot(Stein) && Eigenschaft == ROT) return true;
    if (SteinIstGelb(Stein) && Eigenschaft == GELB) return true;
    if (SteinIstGlatt(Stein) && Eigenschaft == GLATT) return true;
    if (SteinHatLoch(Stein) && Eigenschaft == LOCH) return true;
    return false;
  }

  // Überprüft, ob alle Steine in der Reihe eine gleiche Eigenschaft besitzen
  // und setzt sie in das übergebene Array Eigenschaften, die übereinstimmen,
  // auf true...
  public void GetGemeinsameEigenschaftenInReihe (int[] Reihe, boolean[] Eigenschaften) {
    int i, j;

    // Anfangs werden alle Eigenschaften auf true gesetzt - d.h., es wird davon
    // ausgegangen, dass alle Steine dieselbe Eigenschaft haben
    for (i = 0; i < ANZEIGENSCHAFTEN; i++)
      Eigenschaften[i] = true;
    // Überprüfe nun die einzelnen Eigenschaften:
    for (i = 0; i < ANZEIGENSCHAFTEN; i++)
    // Überprüfe jeden Stein in der Reihe...
      for (j = 0; j < 4; j++)
        // Wenn nicht auf einem Stein die angegebene Eigenschaft ist, dann
        // wird die Eigenschaft auf false gesetzt.
        if (Reihe[j] != -1 && !SteinHatEigenschaft(Reihe[j], i))
          Eigenschaften[i] = false;
  }

  public int GetAnzahlAuswahl() {
    int anz = 0;
    for (int i = 0; i < 16; i++) {
      if (Auswahl[i] == 1) anz++;
    }
    return anz;
  }

  /**
   * Each available stone is counted once, even when it has several of the flagged traits.
   */
  public int GetAnzahlAuswahlEigenschaften(boolean[] Eigenschaften) {
    int anz = 0;

    for (int i = 0; i < 16; i++) {
      if (Auswahl[i] == 1) {
        boolean found = false;
        for (int j = 0; j < ANZEIGENSCHAFTEN && !found; j++) {
          if (Eigenschaften[j] && SteinHatEigenschaft(i, j)) {
            anz++;
            found = true;
          }
        }
      }
    }
    return anz;
  }

  public int GetAnzahlAuswahlMitEigenschaft(int Eigenschaft) {
    int anz = 0;

    for (int i = 0; i < 16; i++) {
      if (Auswahl[i] == 1 && SteinHatEigenschaft(i, Eigenschaft)) {
        anz++;
      }
    }
    return anz;
  }

  /**
   * Looks only at the parity of the available stones that share none of the row's common traits.
   * An even count gives true, and a row with no shared trait gives false.
   */
  public boolean NurGegnerKannReiheGewinnen(int[] Reihe) {
    boolean[] eigenschaft = new boolean[ANZEIGENSCHAFTEN];

    GetGemeinsameEigenschaftenInReihe(Reihe, eigenschaft);
    // Überprüfe nun eigenschaft, ob überhaupt Eigenschaften überbleiben...
    int anz = 0;
    for (int i = 0; i < ANZEIGENSCHAFTEN; i++)
      if (eigenschaft[i])
        anz++;
    if (anz == 0)
      return false;
    int andere = GetAnzahlAuswahl()
        - GetAnzahlAuswahlEigenschaften(eigenschaft);
    if (andere % 2 == 0)
      return true;
    return false;
  }

  // Initialisiere Feld: freie Felder true, belegte false...
  public void SetzFeldInit(boolean[][] Feld) {
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++)
        if (SpielFeld[i][j] == -1)
          Feld[i][j] = true;
        else
          Feld[i][j] = false;
    }
  }

  // gibt zurück, wieviele Felder erlaubt sind...
  public int SetzFeldAnzahlErlaubt(boolean[][] Feld) {
    int anz = 0;
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        if (Feld[i][j])
          anz++;
      }
    }
    return anz;
  }

/* Diese Funktion prüft für jedes erlaubte Feld, ob nach dem Setzen jeder
   verbleibende Auswahlstein einen Gewinn ermöglicht - in diesem Fall wird
   das Feld nicht mehr erlaubt        */
  public void SetzFeldPruefeBildungDreierReihe(boolean[][] Feld) {
    int anzng, anzgew;
    int[][] TestFeld = new int[4][4];
    int[][] TestFeld2 = new int[4][4];

    // Wir setzen diese ausgewählte Auswahl im Spielfeld
    for (int i = 0; i < 4; i++)
      for (int j = 0; j < 4; j++)
        if (Feld[i][j]) {
          ZuweisenFeld(TestFeld, SpielFeld);
          TestFeld[i][j] = SetzStein;
          // Zähle die Auswahlsteine, mit denen kein Gewinn möglich ist
          anzng = 0;
          for (int a = 0; a < 16; a++)
            if (Auswahl[a] == 1) {
              anzgew = 0;
              for (int x = 0; x < 4; x++)
                for (int y = 0; y < 4; y++)
                  if (Feld[x][y]) {
                    // Nun setzen wir Stein a auf X/Y und prüfen
                    ZuweisenFeld(TestFeld2, TestFeld);
                    TestFeld2[x][y] = a;
                    if (Gewonnen(TestFeld2))
                      anzgew++;
                  }
              // Wenn bei Stein a keine Lösung gefunden wurde, ist er sicher
              if (anzgew == 0)
                anzng++;
            }
          if (anzng == 0)
            Feld[i][j] = false;
        }
  }

  // Liefert die gegenteilige Eigenschaft:
  //
  // eigenschaft % 2 == 0 => Rückgabe eigenschaft + 1
  //             == 1 => Rückgabe eigenschaft - 1
  public int GetKomplementaerEigenschaft(int eigenschaft) {
    if (eigenschaft % 2 == 0)
      return eigenschaft + 1;
    else
      return eigenschaft - 1;
  }

  // Überprüft, ob zwei Reihen sich kreuzen
  public boolean ReihenKreuzenSich(int reihe1, int reihe2) {
    if (reihe1 >= 0 && reihe1 <= 3 && reihe2 >= 0 && reihe2 <= 3)
      return false;
    if (reihe1 >= 4 && reihe1 <= 7 && reihe2 >= 4 && reihe2 <= 7)
      return false;
    return true;
  }

  // Setzt die freien Felder der Reihe auf false
  public void SetzFeldReiheNichtErlaubt(boolean[][] Feld, int Reihe) {
    // Used on lines with exactly one stone, so there are three free cells, wievieltes 1..3.
    for(int i=1;i<4;i++) {
      int x = GetFreiXInReihe(Reihe, i);
      int y = GetFreiYInReihe(Reihe, i);
      if (x != -1 && y != -1)
        Feld[x][y]=false;
    }
  }

  // Sperrt die freien Felder von Reihen mit einem einzelnen Stein, dessen
  // Eigenschaft komplementär zu einer gemeinsamen Eigenschaft einer
  // Zweierreihe ist
  public void SetzFeldPruefeBildungZweierReihe(boolean[][] Feld) {
    int i, j;
    int[] Reihe;
    boolean[] eigenschaft = new boolean[ANZEIGENSCHAFTEN];

    // Jede Kombination in jeder Reihe testen:
    for (i = 0; i < 10; i++) {
      Reihe = GetReihe(i);
      if (GetAnzahlSteineInReihe(Reihe) == 2) {
        GetGemeinsameEigenschaftenInReihe(Reihe, eigenschaft);
        for (j = 0; j < ANZEIGENSCHAFTEN; j++) {
          if (eigenschaft[j]) {
            int kompleigen = GetKomplementaerEigenschaft(j);
            if (SteinHatEigenschaft(SetzStein, kompleigen)
                && GetAnzahlAuswahlMitEigenschaft(j) >= 2
                && GetAnzahlAuswahlMitEigenschaft(kompleigen) >= 2) {
              for (int r = 0; r < 10; r++) {
                int[] Reihe1 = GetReihe(r);
                if (GetAnzahlSteineInReihe(Reihe1) == 1) { // 1 steht fertig
                  // Nun befindet sich in Reihe1 nur ein Stein. Wenn dieser
                  // Stein die Kritereien erfüllt, wird dieser Weg eine Reihe
                  // mit dem Einzelstein zu bilden auf false gesetzt
                  int stein = -1;
                  for (int s = 0; s < 4; s++)
                    if (Reihe1[s] != -1)
                      stein = Reihe1[s]; // Stein
                  if (stein == -1)
                    continue;
                  if (SteinHatEigenschaft(stein, kompleigen)
                     && !ReihenKreuzenSich(i, r))
                    SetzFeldReiheNichtErlaubt(Feld, r);
                }
              }
            }
          }
        }
      }
    }
  }

  // Funktion erwartet das SetzFeld, das als Bool-Feld ist
  public boolean SetzeBeiZweiReihenMitKomplementaerKriterien(
      boolean[][] SetzFeld) {
    int i, j, r;
    int[] Reihe;
    boolean[] eigenschaft = new boolean[ANZEIGENSCHAFTEN];

    // Jede Kombination in jeder Reihe testen:
    for (i = 0; i < 10; i++) {
      Reihe = GetReihe(i);
      if (GetAnzahlSteineInReihe(Reihe) == 2) {
        GetGemeinsameEigenschaftenInReihe(Reihe, eigenschaft);
        for (j = 0; j < ANZEIGENSCHAFTEN; j++) {
          if (eigenschaft[j]) {
            int kompleigen = GetKomplementaerEigenschaft(j);
            if (SteinHatEigenschaft(SetzStein, kompleigen)
                && GetAnzahlAuswahlMitEigenschaft(j) >= 2
                && GetAnzahlAuswahlMitEigenschaft(kompleigen) >= 2) {
              for (r = 0; r < 10; r++) {
                int[] Reihe2 = GetReihe(r);
                if (GetAnzahlSteineInReihe(Reihe2) == 2) { // 2 Stehen fertig
                  int stein1 = -1;
                  int stein2 = -1;
                  for (int s = 0; s < 4; s++)
                    if (Reihe2[s] != -1) {
                      if (stein1 == -1)
                        stein1 = Reihe2[s];
                      else
                        stein2 = Reihe2[s];
                    }
                  if (stein2 == -1)
                    continue;
                  // Diese Reihe erfüllt die Kriterien
                  if (SteinHatEigenschaft(stein1, kompleigen)
                      && SteinHatEigenschaft(stein2, kompleigen)
                      && !ReihenKreuzenSich(i, r)) {
                    int x, y;
                    // erstes freies Feld der Reihe
                    x = GetFreiXInReihe(r, 1);
                    y = GetFreiYInReihe(r, 1);
                    if (SetzFeld[x][y]) {
                      SetzeStein(x, y); // das war's
                      return true;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * True when every remaining stone shares a trait with the row's common traits. Used on rows with
   * three stones: then any stone handed over completes the row.
   */
  public boolean GegnerGewinntImNaechstenZug(int[] Reihe) {
    boolean[] eigenschaft = new boolean[ANZEIGENSCHAFTEN];

    GetGemeinsameEigenschaftenInReihe(Reihe, eigenschaft);

    int andere = GetAnzahlAuswahl()
        - GetAnzahlAuswahlEigenschaften(eigenschaft);
    if (andere == 0)
      return true;
    return false;
  }

  // AnzReihen[n]: Anzahl der Reihen mit n Steinen (n in [0..3])
  public void GetAnzahlReihen(int[][] Feld, int[] AnzReihen) {
    int[] Reihe;
    int i, anz;

    for (i = 0; i < 4; i++)
      AnzReihen[i] = 0;
    for (i = 0; i < 10; i++) {
      Reihe = GetReihe(i, Feld);
      anz = GetAnzahlSteineInReihe(Reihe);
      if (anz < 4)
        AnzReihen[anz]++;
    }
  }

  public void GetErlaubteEigenschaften(int[][] Feld, boolean[] eigenschaften) {
    int i, j;
    int[] Reihe;
    boolean[] gemeigenschaften = new boolean[ANZEIGENSCHAFTEN];

    for (i = 0; i < ANZEIGENSCHAFTEN; i++)
      eigenschaften[i] = true; // Anfangs erlaubt man alle

    for (i = 0; i < 10; i++) {
      Reihe = GetReihe(i, Feld);
      if (GetAnzahlSteineInReihe(Reihe) == 3) {
        // 4. Stein in dieser Reihe, zu testen...
        GetGemeinsameEigenschaftenInReihe(Reihe, gemeigenschaften);
        for (j = 0; j < ANZEIGENSCHAFTEN; j++) {
          if (gemeigenschaften[j])
            eigenschaften[j] = false;
        }
      }
    }

  }

  // Wählt zufällig einen Stein, mit dem der Gegner möglichst nicht gewinnen kann
  public void ComputerLeichtWaehleStein() {
    // A choose step always leaves at least one stone in Auswahl, because a place step with none
    // left ends as a draw. The random search therefore ends.
    int stein = GetZahl(16);

    // Spezialfall - gewinnt jeder Stein, wird irgendeiner gewählt
    if (NaechsterSteinGewinnt()) {
      while (Auswahl[stein] != 1)
        stein = GetZahl(16);
      WaehleStein(stein);
    } else {
      // NaechsterSteinGewinnt was false, so at least one available stone cannot win and this loop
      // ends.
      while ((Auswahl[stein] != 1) || (KannMitSteinGewinnen(stein)))
        stein = GetZahl(16);
      WaehleStein(stein);
    }
  }

  public void ComputerLeichtSetzeStein() {
    int i, j;
    int ret = -1;

    // Überprüfe, ob mit diesem Stein gewonnen werden kann:
    ret = GewinneMitSteinXY(SetzStein);
    if (ret == -1) {
      i = GetZahl(4);
      j = GetZahl(4);
      // A place step always has a free cell, because stones placed plus stones left never exceed
      // 15 at this point.
      while (SpielFeld[i][j] != -1) { // Suche freies Feld
        i = GetZahl(4);
        j = GetZahl(4);
      }

      SetzeStein(i, j);
    } else
      SetzeStein((ret / 10), (ret % 10));
  }

  public void ComputerNormalWaehleStein() {
    int stein = GetZahl(16);

    // Spezialfall - gewinnt jeder Stein, wird irgendeiner gewählt
    if (NaechsterSteinGewinnt()) {
      while (Auswahl[stein] != 1)
        stein = GetZahl(16);
      WaehleStein(stein);
      return;
    }

    while ((Auswahl[stein] != 1) || (KannMitSteinGewinnen(stein)))
      stein = GetZahl(16);

    WaehleStein(stein);
  }

  public void ComputerNormalSetzeStein() {
    int ret = -1;
    int i, x, y;

    ret = GewinneMitSteinXY(SetzStein);
    if (ret != -1) {
      SetzeStein((ret / 10), (ret % 10));
      return;
    }

    boolean[][] SetzFeld = new boolean[4][4];
    SetzFeldInit(SetzFeld);

    // Sofern es eine Reihe gibt, in der der Gegner den nächsten Stein gewinnen
    // kann, wird gesichert, indem der Computer in diese Reihe setzt
    for (i = 0; i < 10; i++) {
      int Reihe[] = GetReihe(i);
      if (GetAnzahlSteineInReihe(Reihe) != 3)
        continue;
      // GewinneMitSteinXY already found no win for SetzStein here. So filling this last gap with
      // it closes the row without winning and takes the threat away.
      if (GegnerGewinntImNaechstenZug(Reihe)) {
        x = GetFreiXInReihe(i, 1);
        if (x != -1) {
          y = GetFreiYInReihe(i, 1);
          if (y != -1) {
            // Dieses Feld muss zumindest frei sein
            if (SpielFeld[x][y] == -1) {
              // Versuchter Block
              SetzeStein(x, y);
              return;
            }
          }
        }
      }
    }

    boolean[] eigenschaften = new boolean[ANZEIGENSCHAFTEN];
    boolean[] ErlaubteEigenschaften = new boolean[ANZEIGENSCHAFTEN];
    boolean[] TestEigenschaften = new boolean[ANZEIGENSCHAFTEN];
    int[] Reihe;
    int[][] TestFeld = new int[4][4];
    int anz3moegl;
    int[] AnzReihen = new int[4];
    int dl, ap;

    GetErlaubteEigenschaften(SpielFeld, ErlaubteEigenschaften);
    // Anzahl der Reihen mit jeweils 0 bis 3 gelegten Steinen
    GetAnzahlReihen(SpielFeld, AnzReihen);

    if (AnzReihen[2] == 0 && AnzReihen[3] == 0) {
      // Wenn es 2er oder 3er Reihen nicht gibt, setzen wir den Stein in eine
      // Reihe, mit deren Steinen er eine Eigenschaft teilt
      if (AnzReihen[1] > 0) {
        for (i = 0; i < 10; i++) {
          Reihe = GetReihe(i);
          GetGemeinsameEigenschaftenInReihe(Reihe, eigenschaften);
          for (int j = 0; j < ANZEIGENSCHAFTEN; j++) {
            if (eigenschaften[j] && SteinHatEigenschaft(SetzStein, j)) {
              // one of the first three free cells, counted from 1
              int frei = GetZahl(3) + 1;
              x = GetFreiXInReihe(i, frei);
              if (x != -1) {
                y = GetFreiYInReihe(i, frei);
                if (y != -1 && SpielFeld[x][y] == -1) {
                  SetzeStein(x, y);
                  return;
                }
              }
            }
          }
        }
      }
    } else {
      // Sofern es 3er Reihen gibt, versuchen wir einen Block zu setzen
      if (AnzReihen[3] > 0) {
        for (dl = 0; dl < 4; dl++) {
          if (dl == 2)
            continue;
          if (GetAnzahlAuswahl()
              - GetAnzahlAuswahlEigenschaften(ErlaubteEigenschaften) == dl) {
            anz3moegl = 0;
            // Suche den Block...
            for (i = 0; i < 10; i++) {
              Reihe = GetReihe(i);
              if (GetAnzahlSteineInReihe(Reihe) == dl) {
                x = GetFreiXInReihe(i, 1);
                if (x != -1) {
                  y = GetFreiYInReihe(i, 1);
                  if (y != -1) {
                    // Es gibt noch ein mögliches Feld, analysieren wir also
                    // dessen Zusammenspiel jetzt...
                    anz3moegl++;
                    ZuweisenFeld(TestFeld, SpielFeld);
                    TestFeld[x][y] = SetzStein;
                    GetErlaubteEigenschaften(TestFeld, TestEigenschaften);
                    if (GetAnzahlAuswahl()
                        - GetAnzahlAuswahlEigenschaften(TestEigenschaften) > dl) {
                      if (SpielFeld[x][y] == -1) {
                        // Versuchter Block
                        SetzeStein(x, y);
                        return;
                      }
                    }
                  }
                }
              }
            }
            // Kein besseres Feld gefunden: erstes freies Feld einer Reihe
            // mit dl Steinen nehmen
            if (anz3moegl > 0) {
              for (i = 0; i < 10; i++) {
                Reihe = GetReihe(i);
                if (GetAnzahlSteineInReihe(Reihe) == dl) {
                  x = GetFreiXInReihe(i, 1);
                  if (x != -1) {
                    y = GetFreiYInReihe(i, 1);
                    if (y != -1) {
                      if (SpielFeld[x][y] == -1) {
                        // Versuchter Block
                        SetzeStein(x, y);
                        return;
                      }
                    }
                  }
                }
              }
            }
          } else if (dl == 3) { // Für die 3er-Reihe gilt eine Besonderheit:
            // -> Diese Reihen blockieren
            // wir für drittletzte Steine generell
            for (i = 0; i < 10; i++) {
              Reihe = GetReihe(i);
              if (GetAnzahlSteineInReihe(Reihe) == 3) {
                // Nur ein Feld ist frei, somit ist
                x = GetFreiXInReihe(i, 1);
                y = GetFreiYInReihe(i, 1);
                // wir setzen diese Position auf false...
                SetzFeld[x][y] = false;
              }
            }
            // Gibt es keine erlaubte Stelle mehr, werden wieder alle freien
            // Felder erlaubt
            if (SetzFeldAnzahlErlaubt(SetzFeld) == 0) {
              SetzFeldInit(SetzFeld);
            }
          }
        }
      }

      // Sofern es 2er Reihen gibt, ein Feld suchen, nach dem mindestens ein
      // Auswahlstein nicht gewinnt
      if (AnzReihen[2] > 0) {
        for (int x1 = 0; x1 < 4; x1++) {
          for (int y1 = 0; y1 < 4; y1++) {
            if (SpielFeld[x1][y1] == -1) {
              ZuweisenFeld(TestFeld, SpielFeld);
              TestFeld[x1][y1] = SetzStein;

              for (i = 0; i < 16; i++) {
                if (Auswahl[i] == 1) {
                  ap = GewinneMitSteinXY(i, TestFeld);
                  // ap == -1: mit diesem Stein kann danach nicht gewonnen werden
                  if (ap == -1 && SpielFeld[x1][y1] == -1) {
                    SetzeStein(x1, y1);
                    return;
                  }
                }
              }
            }
          }
        }
      }
    }

    // Setze auf zufälligem, erlaubtem Feld
    int versuch = 0;
    while (versuch++ < 100) {
      x = GetZahl(4);
      y = GetZahl(4);
      if (SpielFeld[x][y] != -1)
        continue;

      ZuweisenFeld(TestFeld, SpielFeld);
      TestFeld[x][y] = SetzStein;

      for (i = 0; i < 16; i++) {
        if (Auswahl[i] == 1) {
          ap = GewinneMitSteinXY(i, TestFeld);
          // ap == -1: mit diesem Stein kann danach nicht gewonnen werden
          if (ap == -1 && SetzFeld[x][y]) {
            if (SpielFeld[x][y] == -1) {
              SetzeStein(x, y);
              return;
            }
          }
        }
      }
    }

    // Setze auf zufälligem, freiem Feld
    versuch = 0;
    while (versuch++ < 100) {
      x = GetZahl(4);
      y = GetZahl(4);
      if (!(SpielFeld[x][y] == -1))
        continue;

      ZuweisenFeld(TestFeld, SpielFeld);
      TestFeld[x][y] = SetzStein;

      for (i = 0; i < 16; i++) {
        if (Auswahl[i] == 1) {
          ap = GewinneMitSteinXY(i, TestFeld);
          // ap == -1: mit diesem Stein kann danach nicht gewonnen werden
          if (ap == -1) {
            if (SpielFeld[x][y] == -1) {
              SetzeStein(x, y);
              return;
            }
          }
        }
      }
    }

    // Auf einem erlaubten Feld

    x = GetZahl(4);
    y = GetZahl(4);
    // SetzFeld was filled from the free cells, so at least one entry is true.
    while (SetzFeld[x][y] == false) { // Suche bewertete Felder
      x = GetZahl(4);
      y = GetZahl(4);
    }

    SetzeStein(x, y);
  }

  public void NetzwerkWaehltStein() {
    String in = "";
    int stein;

    if (netport != null) {
      in = netport.GetText();
      // Messages look like "HGxC NWS <stone>". The text after the first 9 characters is parsed,
      // and Math.min keeps a short message from throwing.
      if (in.startsWith("HGxC NWS")) {
        in = in.substring(Math.min(9, in.length()));
        stein = parseZahl(in);
        // A bad number parses to -1, and this check drops it along with taken stones. NetzwerkTurn
        // stays set so the next timer tick polls again.
        if (stein >= 0 && stein < Auswahl.length && Auswahl[stein] == 1) {
          NetzwerkTurn = NICHTS;
          WaehleStein(stein);
        }
      } else if (in.startsWith("HGxC NEW")) {
        // A NEW from the peer restarts locally without sending NEW back, which keeps the two sides
        // from restarting each other in a loop.
        NeuesSpiel();
      } else if (in.startsWith("HGxC BYE")) {
        HGBaseDialog.printError("error.netinterrupt", mainFrame); //$NON-NLS-1$
        StoppeSpiel();
      }
    }
  }

  public void NetzwerkSetztStein() {
    String in = "";
    String sx, sy;
    int x, y, i;

    if (netport != null) {
      in = netport.GetText();
      // Messages look like "HGxC NSS <x>/<y>", with x and y in 0..3.
      if (in.startsWith("HGxC NSS")) {
        in = in.substring(Math.min(9, in.length()));
        i = in.indexOf("/");
        if (i >= 0) {
          sx = in.substring(0, i);
          sy = in.substring(i+1);
          x = parseZahl(sx);
          y = parseZahl(sy);
          // Only an in-range free cell is accepted. Anything else is ignored until a valid move
          // arrives.
          if (x >= 0 && x < 4 && y >= 0 && y < 4 && SpielFeld[x][y] == -1) {
            NetzwerkTurn = NICHTS;
            SetzeStein(x, y);
          }
        }
      } else if (in.startsWith("HGxC NEW")) {
        NeuesSpiel();
      } else if (in.startsWith("HGxC BYE")) {
        HGBaseDialog.printError("error.netinterrupt", mainFrame); //$NON-NLS-1$
        StoppeSpiel();
      }
    }
  }

  /**
   * Any text that is not a decimal number gives -1, which every caller treats as out of range.
   */
  private static int parseZahl(String s) {
    try {
      return Integer.parseInt(s.trim(), 10);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  public void CheckIfNew() { // Überprüft eingehende Streams, ob neues Spiel
    String in = "";

    if (netport != null) {
      in = netport.GetText();
      if (in.startsWith("HGxC NEW")) {
        NeuesSpiel();
      } else if (in.startsWith("HGxC BYE")) {
        HGBaseDialog.printError("error.netinterrupt", mainFrame); //$NON-NLS-1$
        StoppeSpiel();
      }
    }
  }

  public void ComputerLeichtZug(int Zug) {
    if (Zug == 1 || Zug == 3)
      ComputerLeichtWaehleStein();
    else if (Zug == 2 || Zug == 4)
      ComputerLeichtSetzeStein();
  }

  public void ComputerNormalZug(int Zug) {
    if (Zug == 1 || Zug == 3)
      ComputerNormalWaehleStein();
    else if (Zug == 2 || Zug == 4)
      ComputerNormalSetzeStein();
  }

  /**
   * NetzwerkTurn WAEHLEN means the peer has to choose a stone and SETZEN means it has to place
   * one. run() polls for the matching message.
   */
  public void NetzwerkZug(int Zug) { // Merkt vor, welcher Zug vom Netz erwartet wird
    if (Zug == 1 || Zug == 3)
      NetzwerkTurn = WAEHLEN;
    else if (Zug == 2 || Zug == 4)
      NetzwerkTurn = SETZEN;
  }

  public void ComputerSpielt() { // Hauptroutine des Computers
    if (SpielZug != 0)
      if (GetAktSpielerType() == COMPLEICHT)
        ComputerLeichtZug(SpielZug);
      else if (GetAktSpielerType() == COMPNORMAL)
        ComputerNormalZug(SpielZug);
      else if (GetAktSpielerType() == NETZWERK)
        NetzwerkZug(SpielZug);
  }

  public void SendeWaehleStein(int stein) {
    if (netport != null) {
      netport.PutText("HGxC NWS " + stein); //$NON-NLS-1$
    }
  }

  public void SendeSetzeStein(int x, int y) {
    if (netport != null) {
      netport.PutText("HGxC NSS " + x + "/" + y); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
  }

  protected synchronized void doMouseMove(int x, int y) {
    int    fx, fy, ap;

    if ( (SpielZug==2&&aktSpieler[GetSpieler(SpielZug)].GetType()==MENSCH)
        || (SpielZug==4&&aktSpieler[GetSpieler(SpielZug)].GetType()==MENSCH) ) {
      if((fx=GetXFeld(x))>=0 && (fy=GetYFeld(y))>=0) { // Gültige X und Y sind
        if((MausFeldX!=fx) || (MausFeldY!=fy)) {
          // hat sich im Spielfeld geändert...
          if(GueltigFeld(x, y)) {
            MausFeldX=fx;
            MausFeldY=fy;
          } else
            MausFeldX=MausFeldY=-1;
          repaint();
        }
      } else {
        if((MausFeldX!=-1)||(MausFeldY!=-1)) {
          MausFeldX=MausFeldY=-1;
          repaint();
        }
      }
    } else if((SpielZug==1&&aktSpieler[GetSpieler(SpielZug)].GetType()==MENSCH)
        || (SpielZug==3&&aktSpieler[GetSpieler(SpielZug)].GetType()==MENSCH)) {
      // Hier gibt es keine Eigenschaftsauswahl - Position ändert sich sofort...
      if((ap=GetAuswahl(x, y))!=-1) {
        if(AuswahlPos!=ap) {
          if(GueltigAusw(x, y))
            AuswahlPos=ap;
          else
            AuswahlPos=-1;
          repaint();
        }
      } else if(AuswahlPos!=-1) {
        AuswahlPos=-1;
        repaint();
      }
    }
  }

  protected synchronized void doMouseDown(int x, int y) {
    int ap;

    // SpielZug 0 fails the first test, so aktSpieler is never indexed with -1.
    if( (SpielZug==1&&aktSpieler[GetSpieler(SpielZug)].GetType()==MENSCH)
       || (SpielZug==3&&aktSpieler[GetSpieler(SpielZug)].GetType()==MENSCH)) {
      if(GueltigAusw(x, y)) {
        ap = GetAuswahl(x, y);
        WaehleStein(ap);
        // The local move is applied before it is sent. When the next player is NETZWERK, NextTurn
        // only sets NetzwerkTurn, so nothing is read before the send.
        if(netport!=null)
          SendeWaehleStein(ap);
      }
   } else if((SpielZug==2&&aktSpieler[GetSpieler(SpielZug)].GetType()==MENSCH)
     || (SpielZug==4&&aktSpieler[GetSpieler(SpielZug)].GetType()==MENSCH)) {
      if (GueltigFeld(x, y)) {
        SetzeStein(GetXFeld(x), GetYFeld(y));
        // SetzeStein has already moved the game on, but GetXFeld and GetYFeld depend only on the
        // pixel position, so the same cell is sent.
        if(netport!=null)
          SendeSetzeStein(GetXFeld(x), GetYFeld(y));
      }
    }
  }

  /**
   * Called by the Swing timer every 500 ms on the event thread. It shows progress while a
   * non-human is to move and polls the network for the expected message.
   */
  protected void run() {
    if(SpielZug != 0 && GetAktSpielerType() != MENSCH)
      statusPanel.getProgress().setState(HGBaseFrame.PROGRESS_WAITING);
    else
      statusPanel.getProgress().setState(HGBaseFrame.PROGRESS_NORMAL);

    if(netport != null) {
      if(SpielZug!=0 && NetzwerkTurn==WAEHLEN)
        NetzwerkWaehltStein();
      else if(SpielZug!=0 && NetzwerkTurn==SETZEN)
        NetzwerkSetztStein();
      else
        CheckIfNew(); // Prüft, ob ein Spiel in irgendeiner Manier gestartet
                      // werden soll; gibt es nichts, so passiert gar nix
    }
  }

  public void start() {
    if(timer==null) {
      timer = new Timer(500, new ActionListener() {
        public void actionPerformed(ActionEvent arg0) {
          CPlayPanel.this.run();
        }
      });
      timer.start();
    }
  }

  public void stop() {
    timer.stop();
    timer = null;
  }

  private void drawImage(ImageIcon img, int x, int y, Graphics g) {
    // A missing image is skipped, so a board set without some files still paints.
    if(img != null) {
      g.drawImage(img.getImage(), x, y, img.getImageObserver());
    }
  }

  /**
   * Only a connected network game restarts at once; any other new round goes through the new game
   * dialog, where the players are chosen.
   */
  public boolean StarteSpielMoeglich() {
    return netport!=null;
  }

  /**
   * With SpielZug 0 mouse input and computer moves stop. Clearing netport stops run() from
   * polling. A client's new round, locked during its network game, is free again.
   */
  public void StoppeSpiel() {
    SpielZug=0; // Kein Spielzug mehr, Spiel ist vorbei.
    if(netport!=null) { // Netzport verlassen...
      netport.stopThread();
      netport=null;
      mainFrame.setActionNewGameEnabled(true);
    }
  }

  public String getPlayerName(int index) {
    if(index == 0)
      return Spieler1Name;
    if(index == 1)
      return Spieler2Name;
    return "";
  }
}
