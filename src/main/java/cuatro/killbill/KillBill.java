/*
 * Runs a small lane-driving game on a 320×200 Swing panel, driven by a 150 ms timer. The
 * constructor calls init(), which resets the state, scatters manderl entries at random km rows on
 * four lanes and loads the images. start() creates the timer, whose ticks call run(). A mouse
 * press and release move gestartet from 0 to 1 to 2, and from then on each tick counts km down,
 * advances the entries at the current km and repaints. paintComponent draws the scene in layers
 * and also does the collision checks, which set the verloren, geschaft, missed and cows state.
 */
package cuatro.killbill;

import cuatro.CMainFrame;

import hgb.gui.EditTextField;
import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseGuiTools;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseVerify;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class KillBill extends JPanel {
	
	private static final long serialVersionUID = 7969784158103049636L;

	/**
	 * Image fields filled by init() and loadAuto(); drawImage skips any that are still null.
	 */
	ImageIcon hgbild,hgbildmove,auto,automove,pflockg,pflockr; 
	ImageIcon streifeng,streifenl,streifenr;
	ImageIcon bill, pingu, billgo1, billgo2, tuer;
	ImageIcon autobill,autopingu;
	ImageIcon pingugo1,pingugo2,flykoerper1,flykoerper2,flybeine1,flybeine2;
	ImageIcon flygesicht1,flygesicht2,flyarme1,flyarme2;
	ImageIcon autobrems,quetsch,kuh,lifebar;
	
	/**
	 * mypos is the car's lane, kept in 0..3 by the arrow keys; the car is drawn at x =
	 * myx+mypos*myw, so lane 2 gives 10+2*75 = 160, with y fixed at myy.
	 */
	int mypos,myy,myx,myw;
	Timer timer = null;
	/**
	 * Scroll phase for posts and stripes; run() counts it down from 24 to 1 and then wraps it back
	 * to 24.
	 */
	int streetpos;
	/**
	 * 0 = not started, 1 = mouse held after a press, 2 = driving; run() sets it back to 0 at the
	 * finish.
	 */
	int gestartet;
	int sndseq; // Sequenzzaehler fuer die Geraeusche, bei 0 laeuft der Motor weiter
	int pause;
	/**
	 * 0 while driving; set to 1 when km reaches 0, then raised by one each tick up to 201, and the
	 * ending animation is keyed to its value.
	 */
	int geschaft;
	int missed;
	/**
	 * Counts up like geschaft, from 1 up to 201, once a penguin is hit or the misses reach
	 * NUM_LIVES.
	 */
	int verloren;
	
	Date datum = new Date();
	/**
	 * Seeded with the creation time, so each panel places entries differently.
	 */
	Random Zufall = new Random(datum.getTime());
	
	manderl M[];

	/**
	 * billis is the number of type 0/2 entries, and the first kuehe of them become type 2; pingus
	 * entries of type 1 follow them in the array.
	 */
	int billis = 400;
	int pingus = 100;
	int kuehe  = 5;
	/**
	 * Starting km value, counted in tenths, so 2500 is shown as 250.0.
	 */
	int strecke = 2500;
    int km;
	boolean ishorn   = false;
	boolean islight  = false;
	boolean isnight  = false;
	/**
	 * Lane occupancy per km row, used only while placing entries; sized km+1 by init(), so
	 * InitManderl needs km to equal strecke again.
	 */
	boolean[][] besetzt;
    /**
     * Set by F2 and handled on the next run() tick, so the reset never happens in the middle of a
     * paint.
     */
    boolean NeuesSpiel = false;

	private CMainFrame mainFrame;

	private Font gameFont = new Font( "Times", Font.BOLD, 11 );

	private static final int NUM_LIVES = 7; // number of allowed misses before game is over

	/**
	 * Cows hit while missed is already 0; each one adds 200 to the score.
	 */
	private int cows;
	/**
	 * Longest stretch without a miss, in the same units as km/10.
	 */
	private int maxNoMissed;
	/**
	 * km/10 at the last miss (or at the start), used to measure the current miss-free stretch.
	 */
	private int lastMissed;
	
	public KillBill(CMainFrame frame) {
		mainFrame = frame;
		// 320×200 matches the fixed coordinates used by every paint method.
		setPreferredSize( new Dimension( 320, 200 ) );
		init();
    
    this.addMouseListener(new MouseListener()
      {
        public void mouseClicked(MouseEvent ev)
          {
          }

        public void mouseEntered(MouseEvent ev)
          {
          }

        public void mouseExited(MouseEvent ev)
          {
          }

        public void mousePressed(MouseEvent ev)
          {
            // Takes the focus on a click so that the key listener below receives the arrow and
            // letter keys.
            grabFocus();
		    doMouseDown(ev.getX(), ev.getY());
          }

        public void mouseReleased(MouseEvent ev)
          {
            grabFocus();
		    doMouseUp(ev.getX(), ev.getY());
          }
      });
      
      
      setFocusable( true );
      
      addKeyListener(new KeyListener(){
          public void keyPressed(KeyEvent ev)
          {
       	    // Lane changes happen only while driving, unpaused and not finished; mypos is kept
       	    // within 0..3.
       	    if ((ev.getKeyCode()==KeyEvent.VK_RIGHT)||(ev.getKeyCode()==KeyEvent.VK_KP_RIGHT))
			{
				if ((gestartet==2)&&(pause==0)&&(verloren==0)&&(geschaft==0))
				{
					if (mypos<3) mypos++;
				}
			}
			else if ((ev.getKeyCode()==KeyEvent.VK_LEFT)||(ev.getKeyCode()==KeyEvent.VK_KP_LEFT))
			{
				if ((gestartet==2)&&(pause==0)&&(verloren==0)&&(geschaft==0))
				{
					if (mypos>0) mypos--;
				}
			}
			else if (ev.getKeyCode()==KeyEvent.VK_F2) NeuesSpiel=true;
			else if (ev.getKeyCode()==KeyEvent.VK_F3) // Game-Pause on/off...
			{
				if ((gestartet==2)&&(verloren==0)&&(geschaft==0))
				{
					// Pause is refused after the game ends, so the ending counters keep running.
					if (pause==0) pause=1; else pause=0;
					repaint();
				}
			}
            else if (ev.getKeyChar()=='h')
			{
			    // ishorn blocks key auto-repeat from re-firing until keyReleased clears it; unlike
			    // the other keys, the horn does not require gestartet==2.
			    if ((ishorn==false)&&(geschaft==0)&&(verloren==0))
				{
				    ishorn=true;
					// Holds off the motor loop for two ticks so the horn sound isn't cut off.
					sndseq=2;
					MovePinguin(M);
                    mainFrame.playAudio("killbill/horn");
				}
			}
			else if (ev.getKeyChar()=='l')
			{
				if ((gestartet==2)&&(pause==0)&&(verloren==0)&&(geschaft==0))
					islight=!islight;
			}
			else if (ev.getKeyChar()=='n')
			{
				if ((gestartet==2)&&(pause==0)&&(verloren==0)&&(geschaft==0))
					isnight=!isnight;
			}
          }

          public void keyReleased(KeyEvent ev) {
			// Releasing 'h' re-arms the horn.
			if (ev.getKeyChar()=='h') ishorn=false;
          }

          public void keyTyped(KeyEvent ev){}
      });
      
	}
	
  /**
   * Resets all per-game state without touching the manderl array; InitManderl must follow to
   * refill it. lastMissed starts at km/10 (250 for strecke 2500), so the first miss-free stretch
   * is measured from the start. From hour 5 through 19 the game starts in daylight; at any other
   * hour headlights and night shading start switched on.
   */
  public void InitWerte()
  {
	  geschaft=0;
	  verloren=0;
	  missed=0;
	  cows=0;
	  maxNoMissed=0;
	  streetpos = 20;
	  gestartet = 0;
	  sndseq    = 0;
	  pause=0;
	  mypos = 1;
	  myy = 115;
	  myx = 10;
      myw = 75;
	  ishorn=false;
      km = strecke;
	  lastMissed = km/10;
      Calendar cal = Calendar.getInstance();
      int hour = cal.get(Calendar.HOUR_OF_DAY);
      if ((hour>4)&&(hour<20)) 
	  {
          islight=false;
		  isnight=false;
	  }
	  else 
	  {
          islight=true;
		  isnight=true;
	  }
  }

  /**
   * Exchanges two array slots for qsort.
   */
  void swap(manderl m[], int i, int j)
  {
	 manderl h = m[i];
	 m[i] = m[j];
	 m[j] = h;
  }

  /**
   * Recursive quicksort by ascending km: the middle element is moved to the left end as pivot,
   * every smaller element is gathered after it, the pivot is swapped to the boundary `last`, and
   * both sides are sorted. It returns at once on ranges of zero or one element.
   */
  void qsort(manderl m[], int left, int right)
  {
	 int i, last;
	 if (left >= right) return;
	 swap(m, left, (left + right)/2);
	 last=left;
	 for (i=left+1;i<=right;i++)
	    if (m[i].km < m[left].km) swap(m,++last, i);
	 swap(m, left, last);
	 qsort(m, left, last-1);
	 qsort(m, last+1, right);
  }

  /**
   * Claims lane xpos of row km and returns true, or returns false without claiming when that lane
   * is taken or three of the four lanes are already taken. For example, with lanes 0, 1 and 2
   * taken, lane 3 is refused, so each row keeps at least one free lane.
   */
  public boolean gueltigManderl(int km, int xpos)
  {
	  if (besetzt[km][xpos]) return(false);
	  int anz = 0;
	  for (int i=0;i<4;i++)
	  {
		  if (besetzt[km][i]==true) anz++;
	  }
	  if (anz>=3) return(false);
	  besetzt[km][xpos]=true;
	  return(true);
  }
  
  public void InitManderl()
  {
     int i;
	 // Clears occupancy for every row from 0 to km; relies on besetzt having km+1 rows.
	 for (i=0;i<=km;i++)
		for (int j=0;j<4;j++) besetzt[i][j]=false;
     // Each entry keeps its lane i % 4, and only km is redrawn until gueltigManderl accepts the
     // slot.
     for (i=0;i<billis;i++)
	 {
        do {
		   M[i]=new manderl();
		   // The first kuehe indices become cows (type 2), and the rest of billis become type 0.
		   if (i<kuehe) M[i].type=2;
		   else M[i].type=0;
		   M[i].stufe=0;
		   M[i].xpos=i % 4;
		   // Gives a row in 10..km-6; with km = 2500 that is 10 + (0..2484), so nothing starts in
		   // the first or last few rows.
		   M[i].km=Math.abs(Zufall.nextInt()) % (km-15) + 10;
		} while (!gueltigManderl(M[i].km,M[i].xpos)); // Position auf der Bahn darf nicht schon besetzt sein
     }
     for (i=billis;i<billis+pingus;i++)
	 {
		do {
		   M[i]=new manderl();
		   M[i].type=1;
		   M[i].stufe=0;
		   M[i].xpos=i%4;
		   M[i].km=Math.abs(Zufall.nextInt()) % (km-15) + 10;
		} while (!gueltigManderl(M[i].km,M[i].xpos));
	 }
	 // Sorts the whole array, penguins included, by km.
	 qsort(M,0,billis+pingus-1);
  }
  
  public void init()
  {
	  
      // Order matters: InitWerte sets km, and km sizes besetzt before InitManderl uses it.
      InitWerte();

      M = new manderl[billis+pingus];
	  besetzt = new boolean[km+1][4];

      InitManderl();
      hgbild = HGBaseGuiTools.loadImage("/gfx/killbill/hgbild.gif");
      hgbildmove = HGBaseGuiTools.loadImage("/gfx/killbill/hgbildmove.gif");
      automove = HGBaseGuiTools.loadImage("/gfx/killbill/automove.gif");
      pflockg = HGBaseGuiTools.loadImage("/gfx/killbill/pflock_g.gif");
      pflockr = HGBaseGuiTools.loadImage("/gfx/killbill/pflock_r.gif");
      streifeng = HGBaseGuiTools.loadImage("/gfx/killbill/streifen_g.gif");
      streifenr = HGBaseGuiTools.loadImage("/gfx/killbill/streifen_r.gif");
      streifenl = HGBaseGuiTools.loadImage("/gfx/killbill/streifen_l.gif");
      bill = HGBaseGuiTools.loadImage("/gfx/killbill/bill.gif");
      pingu = HGBaseGuiTools.loadImage("/gfx/killbill/pinguin.gif");
      billgo1 = HGBaseGuiTools.loadImage("/gfx/killbill/bill_go1.gif");
      billgo2 = HGBaseGuiTools.loadImage("/gfx/killbill/bill_go2.gif");
      pingugo1 = HGBaseGuiTools.loadImage("/gfx/killbill/pingu_go.gif");
      pingugo2 = HGBaseGuiTools.loadImage("/gfx/killbill/pingu_go2.gif");
      flykoerper1 = HGBaseGuiTools.loadImage("/gfx/killbill/fly_k1.gif");
      flykoerper2 = HGBaseGuiTools.loadImage("/gfx/killbill/fly_k2.gif");
      flybeine1 = HGBaseGuiTools.loadImage("/gfx/killbill/fly_b1.gif");
      flybeine2 = HGBaseGuiTools.loadImage("/gfx/killbill/fly_b2.gif");
      flygesicht1 = HGBaseGuiTools.loadImage("/gfx/killbill/fly_g1.gif");
      flygesicht2 = HGBaseGuiTools.loadImage("/gfx/killbill/fly_g2.gif");
      flyarme1 = HGBaseGuiTools.loadImage("/gfx/killbill/fly_a1.gif");
      flyarme2 = HGBaseGuiTools.loadImage("/gfx/killbill/fly_a2.gif");
      quetsch = HGBaseGuiTools.loadImage("/gfx/killbill/quetsch.gif");
      kuh = HGBaseGuiTools.loadImage("/gfx/killbill/kuh.gif");
      lifebar = HGBaseGuiTools.loadImage("/gfx/killbill/lifebar.gif");
      // Car images come from a folder named by the frame's board set.
      loadAuto(mainFrame.getBoardSet());
 }
	
  /**
   * Loads the five car and door images from /gfx/killbill/<boardSet>/ and replaces the current
   * ones.
   */
  public void loadAuto(String boardSet) {
	  String path = "/gfx/killbill/" + boardSet + "/";
      auto = HGBaseGuiTools.loadImage(path + "auto.gif");
      autobrems = HGBaseGuiTools.loadImage(path + "autobrems.gif");
      autobill = HGBaseGuiTools.loadImage(path + "autobill.gif");
      autopingu = HGBaseGuiTools.loadImage(path + "autopingu.gif");
      tuer = HGBaseGuiTools.loadImage(path + "tuer.gif");
  }
	
  /**
   * Draws three rows of posts on each side, 8 phase steps apart in a 24-step cycle; a row is shown
   * only when its phase is ≤20. With streetpos 20, the rows sit at phases 20, 4 and 12. A larger
   * phase moves the post toward the centre and upward and shrinks it; phase 0 gives an 8×22 post
   * at x 2 and 317, y 102.
   */
  protected void paintPfloecke( Graphics g, int streetpos )
    { 
      // Erste Pflockreihe
      if( streetpos <= 20 )
        {
          drawImage(pflockg,2+(int)(streetpos*6.3), 102-streetpos*4+streetpos/2, 8-streetpos/4, 22-streetpos/2, g);
          drawImage(pflockr,317-(int)(streetpos*6.3), 102-streetpos*4+streetpos/2, 8-streetpos/4, 22-streetpos/2, g);
        }

      // Zweite Pflockreihe
      int sp = (streetpos + 8) % 24;
      if( sp <= 20 )
        {
          drawImage(pflockg, 2+(int)(sp*6.3), 102-sp*4+sp/2, 8-sp/4, 22-sp/2, g);
          drawImage(pflockr, 317-(int)(sp*6.3), 102-sp*4+sp/2, 8-sp/4, 22-sp/2, g);
        }

      // Dritte Pflockreihe
      sp = (streetpos + 16) % 24;
      if( sp <= 20 )
        {
          drawImage(pflockg, 2+(int)(sp*6.3), 102-sp*4+sp/2, 8-sp/4, 22-sp/2, g);
          drawImage(pflockr, 317-(int)(sp*6.3), 102-sp*4+sp/2, 8-sp/4, 22-sp/2, g);
        }
    }
		
  /**
   * Draws one row of three lane stripes for phase sp, scaled along the road. The centre stripe at
   * sp 10 is 6 wide and 26 high at y 120. At sp 20 it starts at y 40, so it is clipped to y 42
   * with height 6-42+40 = 4. Below sp 10, 100/(sp+1) pushes the row further down, and the side
   * stripes get the same clipping at 42.
   */
  protected void paintStreifenReihe( Graphics g, int sp )
    {
      int w = 11-sp/2; // breite, Höhe passend zur Kurve...
      int x = 160-w/2;
      int h = 46-sp*2;
      int y = 200-sp*8; //46 lang, 8 pro Schritt
      if( sp < 10 )
        {
          y += 100 / (sp + 1);
        }
      if( y < 42 )
        {
          h = h - 42 + y;
          y = 42;
        }
      if( y + h > 200 )
        {
          h = 200 - y;
        }
      drawImage( streifeng, x, y, w, h, g );
			  

      w = 35-(int)(sp*1.6);
      x = 30 + sp*6 - w/2;
      h = 25-sp*1;
      y = 220-sp*9;
      if( sp < 10 )
        {
          y += 100 / (sp + 1);
        }
      if( y < 42 )
        {
          h = h - 42 + y;
          y = 42;
        }
      drawImage(streifenl, x, y, w, h, g);
			  
      w = 35-(int)(sp*1.6);
      x = 290 - sp*6 - w/2;
      h = 25-sp*1;
      y = 220-sp*9;
      if( sp < 10 )
        {
          y += 100 / (sp + 1);
        }
      if( y < 42 )
        {
          h = h - 42 + y;
          y = 42;
        }
      drawImage(streifenr, x, y, w, h, g);
    }
  
  /**
   * Four centre rows spaced 6 phase steps apart, each drawn only when its phase is ≤20.
   */
  protected void paintStreifen ( Graphics g, int streetpos )
    {
      // Erster Streifen:
      if( streetpos <= 20 )
        {
          paintStreifenReihe( g, streetpos );
        }

      // Streifenreihen 2,3 und 4
      for (int i = 1; i < 4; i++)
        {
          int sp = (streetpos + i*6) % 24;
          if( sp <= 20 )
            {
              paintStreifenReihe( g, sp );
            }
        }
    }

  /**
   * km counts tenths, so 2500 shows as "250.0" and 37 as "3.7".
   */
  public void paintKM( Graphics g )
    {
      g.setColor(Color.red);
      String str = String.valueOf(km/10);
      str = str + ".";
      str = str + String.valueOf(km%10);
      g.drawString(str, 10, 15);
    }

  public void paintPause( Graphics g )
    {
      if( pause == 1 )
        {
          g.setColor(Color.yellow);
			g.drawString("Pause", 150, 75);
        }
    }

  /**
   * Ending animation for a finish, keyed to geschaft. schritte is the number of 10-pixel steps
   * from the panel's right edge to the car door; lane 1 gives (320-149)/10+1 = 18, and lane 3
   * gives (320-299)/10+1 = 3. From geschaft 3 the walking figure moves left 10 px per tick,
   * switching frames by parity. After that the door is shown while geschaft-2 is between
   * schritte+5 and schritte+15, and the standing figure while it is between schritte and
   * schritte+10.
   */
  public void paintGeschaft( Graphics g )
    {
      // Erster Step: Pingu verschwindet aus Auto...
      int schritte = (320-(myx+mypos*myw+64))/10+1;
      if(( geschaft > 2 )&&( geschaft-2 <= schritte ))
        {
          int x = 312-(geschaft-3)*10;
          int y = 120;
          if( geschaft % 2 == 0 )
            {
              drawImage(pingugo1, x, y-10, g);
            }
          else
            {
              drawImage(pingugo2, x, y, g);
            }
        }

      // Zweiter Step: Tuer offen
      if (( (geschaft-2) > (schritte+5)) && ( (geschaft-2) < (schritte+15)))
        {
          drawImage(tuer, myx+mypos*myw+57, myy+17, g);
        }
      // So weit wars...
      if(( (geschaft-2) > schritte )&&( (geschaft-2) < (schritte+10) ))
        {
          int x = 310-(schritte-1)*10;
          int y = 120;
          drawImage(pingugo2, x, y, g);
        }


      if( geschaft > 0 )
        {
          g.setColor(Color.green);
          g.drawString("You have managed it!", 107, 75);
        }
    }

  /**
   * Draws the car for every state. Once the loss counter is past schritte+10, the car with the
   * loser drives off. With no loss, the plain car is drawn while driving, and the car with the
   * penguin once geschaft-2 passes schritte+10. Any other case, that is the first part of either
   * ending, shows the brake-light image.
   */
  public void paintAuto( Graphics g )
    {

      int faktor = 0;
      int schritte = (320-(myx+mypos*myw+64))/10+1;

      // Verloren: Auto mit Bill faehrt weg
      if( (verloren-2) > (schritte+10) )
        {
          // Sounds are tied to exact counter values, so each fires only on a repaint at that
          // value: ignition at +13, start at +16, motor at +21 and +23.
          if( (verloren-2) == (schritte+13) )
            {
              mainFrame.playAudio("killbill/zuenden");
            }
          if( (verloren-2) == (schritte+16) )
            {
              mainFrame.playAudio("killbill/start");
            }
          if( (verloren-2) == (schritte+21) )
            {
              mainFrame.playAudio("killbill/motor");
            }
          if( (verloren-2) == (schritte+23) )
            {
              mainFrame.playAudio("killbill/motor");
            }
          if( (verloren-2) < (schritte+20) )
            {
              drawImage(autobill, myx+mypos*myw, myy, g);
            }
          else if( (verloren-2) < (schritte+30) )
            {
              // h runs 0..9 over ten ticks: the car rises 8 px per tick and shrinks by 3×2 px, and
              // moves sideways by a per-lane factor so that each lane heads toward the road's
              // vanishing area; lane 0 moves right 15 px per tick.
              int h = (verloren-2)-schritte-20;
              switch( mypos )
              {
                case 0: faktor = h*15; break;
                  case 1: faktor = h*7; break;
                  case 2: faktor = -h*2; break;
                  case 3: faktor = -h*7; break;
              }
              drawImage(autobill, myx+mypos*myw+faktor, myy-h*8, 63-h*3, 45-h*2, g);
            }
        }
      else if (( verloren <= 0 )&& (( geschaft <= 0 ) || ( ((geschaft-2) > schritte+10) ) ))
        {
          if( geschaft == 0 )
            {
              // Headlights and the moving-car overlay only while actually driving; the light is
              // drawn first so that the car covers it.
              boolean move = ((gestartet == 2) && (pause == 0) && (verloren == 0) && (geschaft == 0));
              if (move) {
                  paintLicht(myx+mypos*myw, myy, g);
              }
              drawImage(auto, myx+mypos*myw, myy, g);
              // licht an der stirnseite
              if (move) {
                drawImage(automove, myx+mypos*myw, myy, g);
              }
            }
          else 
            {
              if( (geschaft-2) == (schritte+13) )
                {
                  mainFrame.playAudio("killbill/zuenden");
                }

              if( (geschaft-2) == (schritte+16) )
                {
                  mainFrame.playAudio("killbill/start");
                }
              // Startpunkt der Motorschleife
              if( (geschaft-2) == (schritte+21) )
                {
                  mainFrame.playAudio("killbill/motor");
                }
              if( (geschaft-2) == (schritte+23) )
                {
                  mainFrame.playAudio("killbill/motor");
                }

              // Before schritte+20 the loaded car stands still; from +30 on nothing is drawn
              // because it has left.
              if( (geschaft-2) < (schritte+20) )
                {
                  drawImage(autopingu, myx+mypos*myw, myy, g);
                }
              else if( ((geschaft-2) < (schritte+30)) )
                {
                  int h = (geschaft-2)-schritte-20;
                  switch( mypos )
                  {
                      case 0: faktor = h*15; break;
                      case 1: faktor = h*7; break;
                      case 2: faktor = -h*2; break;
                      case 3: faktor = -h*7; break;
                  }
                  drawImage(autopingu, myx+mypos*myw+faktor, myy-h*8, 63-h*3, 45-h*2, g);
                }
            }
		} 
		else  {
			// Bremslicht
			drawImage(autobrems, myx+mypos*myw, myy, g);
		}
    }

 /**
  * Headlight cones as translucent white polygons and half-ellipses (alpha 20 to 35 of 255),
  * anchored at the car's front and reaching up to y 42; nothing is drawn unless islight.
  */
 private void paintLicht(int x, int y, Graphics g) 
 {
    
	if (!islight)
		return;
	 g.setColor(new Color(255,255,255,20));
	   int x3[] = new int[] {x+20,x-130,x+193,x+50};
	   int y3[] = new int[] {y+25,42,42,y+25};
	   g.fillPolygon(x3,y3,4);
	 g.setColor(new Color(255,255,255,35));
	   int x1[] = new int[] {x+20,x-100,x+85};
	   int y1[] = new int[] {y+25,62,62};
	   g.fillPolygon(x1,y1,3);
	   x+=25;
	   int x2[] = new int[] {x+25,x-45,x+140};
	   g.fillPolygon(x2,y1,3);
	   g.setColor(new Color(255,255,255,25));
	   x-=25;
	   g.fillArc(x-100,42,265,40,0,180);
	   g.setColor(new Color(255,255,255,30));
	   g.fillArc(x-20,47,105,30,0,180);
 }

  /**
   * Draws the entries at the current km that are still behind the car, and also runs the collision
   * checks, so hits register only when a paint happens. An entry is hittable while its stufe is
   * 8..10 and its xpos equals mypos. Bills grow with stufe: at stufe 0 they are 6×20 at y 40, and
   * at stufe 9 they are 24×38 at y 112.
   */
  public void paintManderl(Graphics g,manderl m[]) {
	 for (int i=0;i<(billis+pingus);i++) {
		 // Moegliche Kollisionen hier array pruefen
	    if (m[i].km == km) {
	      if (m[i].type == 0) { // Bills
		     // Kollision!!!! BILL!!!
	    	if (((m[i].stufe)>=8) && ((m[i].stufe)<=10) && ((m[i].xpos)==mypos)) { 
              // A hit Bill becomes one of types 3..7 at random: 3 to 6 are drawn below as flying
              // parts and 7 as a squashed body. Type 3 and type 7 each get their own sound, and 4
              // to 6 share the crash sound.
              sndseq=1;
              m[i].type=3+Math.abs(Zufall.nextInt()) % 5;
			  if (m[i].type==3) {
                  mainFrame.playAudio("killbill/aargh");
			  }
			  else if (m[i].type==7) {
                  mainFrame.playAudio("killbill/quetsch");
			  }
			  else {
                  mainFrame.playAudio("killbill/crash");
			  }

            }
	        if (m[i].stufe<11) {
               int w = 24-(9-m[i].stufe)*2;
               int h = 38-(9-m[i].stufe)*2;
               int x=-1;
	           switch(m[i].xpos) {
                  case 0: x=130-m[i].stufe*8; break;
                  case 1: x=155-m[i].stufe*4; break;
                  case 2: x=160+m[i].stufe*4; break;
                  case 3: x=185+m[i].stufe*8; break;
               }
               int y=40+m[i].stufe*8;
	 		   if (x!=-1) 
	 		      drawImage(bill, x, y, w, h, g);
	        }
           }
		   else if (m[i].type==1) { // pinguine
			  if (((m[i].stufe)>=8) && ((m[i].stufe)<=10) && ((m[i].xpos)==mypos)) 
			  {
			     // Kollision!!!! PINGU!!!
				 m[i].stufe=21;
				 verloren=1;
				 missed=NUM_LIVES;
			  }
              if (m[i].stufe<11) {
                 int w = 48-(int)((20-m[i].stufe)*1.5);
                 int h = 64-(20-m[i].stufe)*2;
                 if (h==46) h=47;
		         int x=-1;
	             switch(m[i].xpos) {
                   case 0: x=130-m[i].stufe*8; break;
                   case 1: x=155-m[i].stufe*4; break;
                   case 2: x=160+m[i].stufe*4; break;
                   case 3: x=185+m[i].stufe*8; break;
                 }
                 int y=40+m[i].stufe*8;
	 		     if (x!=-1) 
			        drawImage(pingu, x, y, w, h, g);
              }
	        }
	        else if (m[i].type==2) // Kuehe
			{
			    if (((m[i].stufe)>=8) && ((m[i].stufe)<=10) && ((m[i].xpos)==mypos))
				{
				   // MUHO!!!
				   sndseq=2;
                   mainFrame.playAudio("killbill/muh");
				   // Type 12 is drawn as a cow flying upward. A hit cow first cancels a miss, and
				   // only when missed is already 0 does it count toward cows and the score.
				   m[i].type=12;
				   if (missed>0) missed--;
					 else cows++;
				}
			    if (m[i].stufe<11) {
                   int w = 24+m[i].stufe*6;
                   int h = 18+m[i].stufe*4;
		           int x=-1;
	               switch(m[i].xpos) {
                     case 0: x=120-m[i].stufe*9; break;
                     case 1: x=140-m[i].stufe*5; break;
                     case 2: x=155+m[i].stufe*3; break;
                     case 3: x=180+m[i].stufe*8; break;
                    }
                   int y=30+m[i].stufe*8;
			       if (x!=-1) 
			          drawImage(kuh, x, y, w, h, g);
                 }
             }
			 else if (m[i].type==12) // ko mit fliege
			 {
			     if ((m[i].stufe)<=20) {
		           // Moves 10 px right and 20 px up per stufe, unscaled: stufe 10 is at y 80 and
		           // stufe 14 at y 0.
		           int x=50+70*m[i].xpos+(m[i].stufe-8)*10;
		           int y=80-(m[i].stufe-10)*20;
			       drawImage(kuh, x, y, g);
                 }
			 }
             else if (m[i].type==3) 
			 { // fliege
			     if ((m[i].stufe)<=20) {
		 		   int x;
		 		   // Parts fly outward, left for lanes 0 and 1 and right for lanes 2 and 3, 20 px
		 		   // per stufe, rising 10 px per stufe; even and odd stufe alternate two frames to
		 		   // animate them.
		 		   if (m[i].xpos<2) x=40+25*m[i].xpos-(m[i].stufe-8)*20;
                     else x=210+25*(m[i].xpos-2)+(m[i].stufe-8)*20;
                   int y=80-(m[i].stufe-10)*10;
                     if (m[i].stufe % 2 == 0)
 				       drawImage(flykoerper1, x, y, g);
                     else
 				       drawImage(flykoerper2, x, y, g);
                 }
             }
             else if (m[i].type==4) 
			 { // fliege
			     if ((m[i].stufe)<=20) {
		 		   int x;
		 		   if (m[i].xpos<2) x=40+25*m[i].xpos-(m[i].stufe-8)*20;
                     else x=210+25*(m[i].xpos-2)+(m[i].stufe-8)*20;
                   int y=80-(m[i].stufe-10)*10;
                     if (m[i].stufe % 2 == 0)
 				       drawImage(flybeine1, x, y, g);
                     else
 				         drawImage(flybeine2, x, y, g);
                 }
             }
             else if (m[i].type==5) 
			 { // fliege
			     if ((m[i].stufe)<=20) {
		 		   int x;
		 		   if (m[i].xpos<2) x=40+25*m[i].xpos-(m[i].stufe-8)*20;
                     else x=210+25*(m[i].xpos-2)+(m[i].stufe-8)*20;
                   int y=80-(m[i].stufe-10)*10;
                     if (m[i].stufe % 2 == 0)
 				       drawImage(flygesicht1, x, y, g);
                     else
 				       drawImage(flygesicht2, x, y, g);
                 }
             }
             else if (m[i].type==6) 
			 { // fliege
			     if ((m[i].stufe)<=20) {
			           int x;
			           if (m[i].xpos<2)
				         x=40+25*m[i].xpos-(m[i].stufe-8)*20;
				         else x=210+25*(m[i].xpos-2)+(m[i].stufe-8)*20;
			            int y=80-(m[i].stufe-10)*10;
				         if (m[i].stufe % 2 == 0)
 				           drawImage(flyarme1, x, y, g);
                         else
 				           drawImage(flyarme2, x, y, g);
                     }
                 }
				 
                 // Quetschkoerper
				 if (m[i].type==7) 
			     {
				     if ((m[i].stufe)<=20) {
			           int w = 24-(9-m[i].stufe)*2;
			           // Drawn 15 px lower and 15 px shorter than a standing Bill at the same
			           // stufe.
			           int h = 38-(9-m[i].stufe)*2-15;
			           int x=-1;
			           switch(m[i].xpos) {
                         case 0: x=130-m[i].stufe*8; break;
                         case 1: x=155-m[i].stufe*4; break;
                         case 2: x=160+m[i].stufe*4; break;
                         case 3: x=185+m[i].stufe*8; break;
                       }
                       int y=40+m[i].stufe*8+15;
				       if (x!=-1) 
				          drawImage(quetsch, x, y, w, h, g);
                     }
                 }
		  }
	}
  }

  /**
   * Second pass, painted after the car, for entries with stufe 11..20 that have passed it, so that
   * they appear in front of it. Only types 0, 1 and 2 are drawn here; hit entries have other types
   * or stufe 21.
   */
  public void paintManderlNachAuto(Graphics g,manderl m[])
  {
     for (int i=0;i<(billis+pingus);i++) {
	  if (m[i].km==km) {
         if (m[i].type==0) { // bill
             if ((m[i].stufe)<=20 && (m[i].stufe)>=11 ) {
               int w = 24-(9-m[i].stufe)*2;
               int h = 38-(9-m[i].stufe)*2;
               int x=-1;
	           switch(m[i].xpos) {
                  case 0: x=130-m[i].stufe*8; break;
                  case 1: x=155-m[i].stufe*4; break;
                  case 2: x=160+m[i].stufe*4; break;
                  case 3: x=185+m[i].stufe*8; break;
               }
               int y=40+m[i].stufe*8;
	 		   if (x!=-1)
			     drawImage(bill, x, y, w, h, g);
               }
             }
             else if (m[i].type==1) { // pinguine
                 if ((m[i].stufe)<=20 && (m[i].stufe)>=11) {
                 int w = 48-(int)((20-m[i].stufe)*1.5);
                 int h = 64-(20-m[i].stufe)*2;
                 // At stufe 11 the formula gives 64-18 = 46, which is raised to 47.
                 if (h==46) h=47;
		 		 int x=-1;
	              switch(m[i].xpos) {
                     case 0: x=130-m[i].stufe*8; break;
                     case 1: x=155-m[i].stufe*4; break;
                     case 2: x=160+m[i].stufe*4; break;
                     case 3: x=185+m[i].stufe*8; break;
                   }
                 int y=40+m[i].stufe*8;
	 		     if (x!=-1) 
			        drawImage(pingu, x, y, w, h, g);
                 }
             }
             else if ((m[i].type==2)&&(m[i].stufe<=20&&m[i].stufe>=11)) { // Kuehe
                 int w = 24+m[i].stufe*6;
                 int h = 18+m[i].stufe*4;
	             int x=-1;
	             switch(m[i].xpos) {
                     case 0: x=115-m[i].stufe*9; break;
                     case 1: x=145-m[i].stufe*5; break;
                     case 2: x=155+m[i].stufe*3; break;
                     case 3: x=185+m[i].stufe*8; break;
                 }
                 int y=30+m[i].stufe*8;
			     if (x!=-1) 
			        drawImage(kuh, x, y, w, h, g);
             }
         }
     }
  }

  /**
   * Clamps missed to 0..NUM_LIVES, then copies only the left f*missed pixels of the life bar
   * image, where f = width/NUM_LIVES. For example, a 70-pixel bar gives f = 10, so 3 misses show
   * 30 px.
   */
  public void paintMisses(Graphics g)
  {
     if (missed>NUM_LIVES) missed=NUM_LIVES;
	 if (missed<0) missed=0;

	 // nur den Teil der Lebensleiste zeichnen, der den Fehlversuchen entspricht
	 int h = lifebar.getIconHeight();
	 int w = lifebar.getIconWidth();
	 int x = 240-3;
	 int y = 7;
	 int f = w/NUM_LIVES; 
 	 g.drawImage(lifebar.getImage(),x,y,x+f*missed,y+h-1,0,0,f*missed,h-1,lifebar.getImageObserver());
  
    }

  /**
   * Loss animation, shaped like paintGeschaft: the brake sound on the first value, then the
   * walking figure from the right edge, the open door and the standing figure. Once verloren-2
   * passes schritte+15, a white strip with the loss message covers the bottom 25 px.
   */
  public void paintVerloren(Graphics g)
    {
      if( verloren == 1 )
        {
          // Holds the motor loop back for three ticks so the brake sound plays.
          sndseq=3;
          mainFrame.playAudio("killbill/bremsen");
        }
      int schritte = (320-(myx+mypos*myw+64))/10+1;
      if (( verloren > 2 )&&( verloren-2 <= schritte ))
        {
          int x = 310-(verloren-3)*10;
          int y = 120;
          if( verloren % 2 == 0 )
            {
              drawImage(billgo1, x, y, g);
            }
          else
            {
              drawImage(billgo2, x, y, g);
            }
        }

      // Zweiter Step: Tuer offen
      if (( (verloren-2) > (schritte+5) )&&( (verloren-2) < (schritte+15) ))
        {
          drawImage(tuer, myx+mypos*myw+57, myy+17, g);
        }
      // So weit wars...
      if (( (verloren-2) > schritte)&&( (verloren-2) < (schritte+10) ))
        {
          int x = 310-(schritte-1)*10;
          int y = 120;
          drawImage(billgo1, x, y, g);
        }

      if( (verloren-2) > (schritte+15) )
        {
          g.setColor(Color.white);
          g.fillRect(0, 175, 320, 25);
          g.setColor(Color.black);
          g.drawString("You  have lost, try again!", 85, 195);
        }
    }
	
  /**
   * Painting order sets the layering: background, posts, stripes, entries behind the car, the car,
   * entries in front of it, then night shading. Distance, life bar, pause text and ending messages
   * come after the shading so they stay undimmed. Both manderl passes are skipped once the game
   * has ended.
   */
  public void paintComponent( Graphics g )
    {
      super.paintComponent(g);
      g.setFont( gameFont );
      paintHgBild( g );
      paintPfloecke(g, streetpos);
      paintStreifen(g, streetpos);
            
      if( verloren == 0 && geschaft == 0 )
        {
          paintManderl(g, M);
        }

      paintAuto(g);

      if( verloren == 0 && geschaft == 0 )
        {
          paintManderlNachAuto(g, M);
        }
      // At night we paint the whole thing in a dark gray.
      paintNacht(g);

      paintKM(g);
      paintMisses(g);
      paintPause(g);
      if( geschaft > 0 )
        {
          paintGeschaft(g);
        }
      if( verloren > 0 )
        {
          paintVerloren(g);
        }
    }

	/**
	 * Darkens the whole panel with black at alpha 70 when isnight.
	 */
	private void paintNacht(Graphics g) {
        if (isnight) {
            g.setColor(new Color(0,0,0,70));
            g.fillRect(0,0,320,200);
        }
	}

	/**
	 * Uses the moving background only while actually driving.
	 */
	private void paintHgBild(Graphics g) {
		if( gestartet == 2 && pause == 0 && verloren == 0 && geschaft == 0 )
          {
     		  drawImage(hgbildmove, 0, 0, g);
          }
     	else
     	  {
     		  drawImage(hgbild, 0, 0, g);
          }
		
	}

	/**
	 * On the horn, each penguin at the current km with stufe exactly 7 in the car's lane steps one
	 * lane left or right at random. If that would leave 0..3, it steps the other way: for lane 0
	 * with step -1, neux is -1, so it goes to lane 1. Entries at stufe 7 or in other lanes are
	 * left alone.
	 */
	public void MovePinguin(manderl m[])
    {

        for (int i=0;i<(billis+pingus);i++)
        {
	       if (((m[i].km)==km) && (m[i].type==1) && ((m[i].stufe)<8) && (m[i].stufe)>=7 )
		   {
   	           if (m[i].xpos==mypos)
		       {
                   int x= (Math.abs(Zufall.nextInt()) % 2)*2-1;
		           int neux = mypos + x;
                   if ((neux>=0)&&(neux<=3))
				   {
		             m[i].xpos=neux;
				   }
				   else m[i].xpos=mypos-x;
	           }
		   }
        }
    }

  /**
   * A press starts the ignition only from the idle state of a game that hasn't ended.
   */
  public void doMouseDown(int x, int y)
    {
      if( gestartet == 0 && geschaft == 0 && verloren == 0 )
        {
          gestartet = 1;
          mainFrame.playAudio("killbill/zuenden");
        }
    }

  /**
   * Releasing after a press starts driving; sndseq 5 keeps the motor loop quiet for five ticks
   * while the start sound plays.
   */
  public void doMouseUp(int x, int y)
    {
      if( gestartet == 1 )
        {
		  gestartet=2;
		  sndseq=5;
          mainFrame.playAudio("killbill/start");
        }
    }

  /**
   * Advances every entry at the current km by one stufe and one km row, capped at stufe 20. run()
   * lowers km right after this, so each entry keeps matching the current km as it moves. A Bill
   * that still has type 0 at stufe 11 has passed untouched; it counts as a miss once, because the
   * next tick finds it at 12.
   */
  public void MoveManderl(manderl m[])
  {
     for (int i=0;i<(billis+pingus);i++) {
	  if ((m[i].km)==km) {
         if ((m[i].type==0)&&(m[i].stufe==11)) {
            missed++;
	        // Miss-free stretch in km/10 units: with lastMissed 250 and a miss at km 2000, the
	        // stretch is 250-200 = 50.
	        int accidentFree = lastMissed - (km/10);
	        if (accidentFree > maxNoMissed) {
	        	maxNoMissed = accidentFree;
	        }
	        lastMissed = km/10;
        	// Uses equality, so a cow that lowers missed pushes the loss further away.
        	if (missed==NUM_LIVES) verloren=1;
		}
		if ((m[i].stufe)<20) {
    	   m[i].stufe++;
    	   m[i].km--;
		}
	  }
   }
  }

  /**
   * One timer tick. Driving moves the road, repaints, plays the motor when sndseq is 0 and
   * advances the entries before lowering km. The ending counters advance to 201, and F2 resets are
   * handled here. sndseq is lowered at the end of each tick, so the motor, which sets it to 1,
   * replays every tick. The held-mouse ignition sets it to 3 and replays every third tick, and
   * other sounds hold both back for their count.
   */
  protected void run()
    {
      if (( gestartet == 2 )&&( pause == 0 )&&( verloren == 0 )&&( geschaft == 0 ))
      {
         streetpos--;
         if( streetpos <= 0 )
            streetpos = 24;

         repaint();

         if( sndseq == 0 )
           {
             mainFrame.playAudio("killbill/motor");
             sndseq = 1;
           }

         MoveManderl(M);
         km--;

         // Reaching 0 ends the drive: gestartet 0 stops the driving branch, and the score dialog
         // opens from inside this tick.
         if( km <= 0 )
           {
             geschaft = 1;
             gestartet = 0;
             // The stretch from the last miss to the finish counts as well.
             maxNoMissed = Math.max(maxNoMissed, lastMissed - (km/10));
             mainFrame.playAudio("killbill/wow");
			 showScores();
           }
      }
      if (( gestartet == 1 )&&( sndseq == 0 ))
        {
          mainFrame.playAudio("killbill/zuenden");
          sndseq = 3;
        }
      if (( geschaft > 0 )&&( geschaft <= 200 ))
        {
          repaint();
          geschaft++;
        }
      if (( verloren > 0 )&&( verloren <= 200 ))
        {
          repaint();
          verloren++;
        }
      if( sndseq > 0 )
        {
          sndseq--;
        }

      if( NeuesSpiel )
        {
          NeuesSpiel = false;
          // Refills the same besetzt array, which fits because InitWerte restores km to strecke.
          InitWerte();
          InitManderl();
          repaint();
        }
      
    }

  /**
   * Score = maxNoMissed*10 + 700 - missed*100 + cows*200. For example, a stretch of 120, 2 misses
   * and 1 cow give 1200 + 500 + 200 = 1900. The score and a verification key from HGBaseVerify are
   * shown read-only in a one-button dialog on the main frame.
   */
  private void showScores()
    {
      int scores = (maxNoMissed*10)+(700-(missed)*100)+(cows)*200;
      String key = HGBaseVerify.generateVerification(scores,"HGKBILL");
      
      JPanel pn = new JPanel(new GridLayout(2,2));
      pn.add(new JLabel(HGBaseText.getText("dlg.scores")));
      JTextField tfScore = new EditTextField(""+scores);
      tfScore.setEditable(false);
      pn.add(tfScore);
      pn.add(new JLabel(HGBaseText.getText("dlg.verification")));
      JTextField tfKey = new EditTextField(key);
      tfKey.setEditable(false);
      pn.add(tfKey);
      
      Object[] m = { pn };
      String[] o = { HGBaseText.getText("dlg.ok")};
      
      HGBaseDialog.showOptionDialog(mainFrame, m, "KillBill",
                                    JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                                    null, o, 0);
      
    }

  public void start()
    {
      // Creates the timer only once; further calls do nothing until stop() clears it.
      if( timer == null )
        {
          timer = new Timer( 150,  new ActionListener()
                               {
                                 public void actionPerformed( ActionEvent e )
                                   {
                                     run();
                                   }
                               });
          timer.start();
        }
    }

  public void stop()
    {
      // Expects a preceding start(), since it dereferences timer.
      timer.stop();
      timer = null;
    }
  
	/**
	 * Draws an icon at its own size; a null icon is skipped.
	 */
	private void drawImage( ImageIcon img, int x, int y, Graphics g)
    {
        if (img!=null)
        {
        	drawImage(img,x,y,img.getIconWidth(),img.getIconHeight(),g);
        }
    }

	/**
	 * Draws an icon scaled to w×h; a null icon is skipped.
	 */
	private void drawImage( ImageIcon img, int x, int y, int w, int h, Graphics g)
    {
        if (img!=null)
        {
        	g.drawImage(img.getImage(),x,y,w,h,img.getImageObserver());
        }
    }
}
