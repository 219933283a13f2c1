/*
 * Animates a fire effect under a centred line of text as an applet. `init` reads the applet
 * parameters, builds a 64-colour heat palette and seeds random heat into the bottom rows of a byte
 * grid. `start` launches a thread whose `run` loop asks for a repaint every 15 ms. `update` keeps
 * an offscreen image and calls `paint`, which advances the grid one step through `MainLoop` and
 * draws each cell's palette colour with the text on top. Mouse clicks set a small cross of cells
 * to -1, and licence and version checks decide whether setup runs and which text is shown.
 */
package de.midera.simpgb.firetext;

import de.midera.simpgb.common.SGBConstants;
import de.midera.utils.UnicodeConverter;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

public class FireText
    extends Applet
    implements Runnable {


    /**
     * `licenced` becomes true only when `appletsum.txt`'s first line equals
     * `SGBConstants.getAppletsum()`. `ispatched` is set in `init` for an unlicensed applet whose
     * `fid` parameter is missing or mismatched, and it replaces the shown text and status message.
     */
    boolean licenced = false;
    boolean ispatched = false;

    boolean first = true;

    /**
     * `init` overwrites `ROWS` and `COLS` from the applet size, with `ROWS` gaining `HIDDEN` extra
     * rows that `paint` never draws, so the noisy bottom rows stay out of sight.
     */
    int ROWS = 50;
    int COLS = 64;
    int HIDDEN = 4;
    /**
     * `init` fills the bottom `ROWS_SEED` rows with random heat once. From row `ROWS_RESEED` down,
     * `MainLoop` lowers each cell by up to `MAX_SEED` on every frame.
     */
    int ROWS_SEED = 4;
    int ROWS_RESEED = 48;
    int MAX_SEED = 8;

    /**
     * Must match the 16+16+32 palette entries built in `init`, and drawn heat is clamped to
     * `PALETTE_SIZE-1`.
     */
    int PALETTE_SIZE = 64;

    /* These values control the cooling at the
       "floor" of the fire.
    */

    int COOLING_LIMIT = 32;
    /**
     * A cell is cooled only if its row index is below `COOLING_ROWS`.
     */
    int COOLING_ROWS = 42;
    int COOLING_FACTOR = 2;

    // Block for palette management
    Color[] palette = new Color[PALETTE_SIZE];
    // The main source of things.
    byte[] Buffer;
    /**
     * Both grids are row-major, so cell (x,y) is at `y*COLS+x`. `Buffer2` receives the next
     * generation, which is then copied back into `Buffer` shifted up one row.
     */
    byte[] Buffer2;

    String message; // the txt to show
    String textfont;
    int textsize;
    int textX;
    int textY;
    Color textcolor;

    // we use double buffering to reduce flicker caused by repainting
    Image offScrImage = null;
    Graphics offScrGC;
    Dimension offScrSize;

    /**
     * loads appletsum.txt from the code base and marks the applet as licenced if its first line matches the applet sum
     */
    private void checklicence() {
	Object member = null;
	Object bstreader = null;

	String membercode = null;

	// Any failure opening or reading the file returns at once and leaves `licenced` false.
	try {

	    membercode = new StringBuffer("appletsum").append(".txt").toString();

	    member = new URL(this.getCodeBase(), membercode);

	    bstreader = new java.io.BufferedReader(new java.io.InputStreamReader(((URL) member).openStream()));

	} catch (Exception tryex) {

	    return;
	}

	try {

	    membercode = ((java.io.BufferedReader) bstreader).readLine();

	} catch (Exception tryex) {

	    return;
	}

	if (membercode != null) {

	    if (membercode.compareTo(SGBConstants.getAppletsum()) == 0) {
		licenced = true;

		System.out.println("custom version og SimpGB");
	    }
	}
    return;
    }


  public String getAppletInfo() {
    return new StringBuffer("FireText ").append(SGBConstants.getCopyright()).append(", based on Fire by Pat Sample").toString();
  }

  // tranform a hexcoded color, eg 'ff00ff' into a real html color
  public Color hexColor(String hexcolor , Color defaultcolor) {
    try{
	// Example: "#ff00ff" becomes " ff00ff", trims to "ff00ff" and parses to 0xFF00FF. A null or
	// non-hex value throws inside the try, so the default colour is returned.
	hexcolor=hexcolor.replace('#',' ');
	hexcolor=hexcolor.trim();
	Integer color=Integer.valueOf(hexcolor,16);
	return new Color(color.intValue());
    }
    catch(Exception err){
    }
    return defaultcolor;
  }


    public void init() {


    COLS=getSize().width;
    ROWS=getSize().height+HIDDEN;

    checklicence();

	String APPLETVERSION = getParameter("appletversion");
	// All remaining setup, including allocating the grids, happens only when `appletversion`
	// equals the expected version.
	if ((APPLETVERSION != null) && (APPLETVERSION.compareTo(SGBConstants.getAppletversion())==0)) { // version sync ok
	    if(!licenced) { // if licenced, we do not need  the checksum
		String fid=getParameter("fid");		

		if(fid==null) {
		    System.out.println("Illegal patched version of applet or SimpGB PHP scripts");

		    ispatched=true;
		}
		else {
		    if(fid.compareTo(SGBConstants.getChecksum())!=0) {
			System.out.println("Illegal patched version of applet or SimpGB PHP scripts");

			ispatched=true;
		    }
		}
	    }
	    
	    String COOLING_LIMITStr=getParameter("coolinglimit"); // heat level (percent of the palette) below which cooling takes place
	    if ( (COOLING_LIMITStr != null ) && (COOLING_LIMITStr.endsWith("%"))) {
		COOLING_LIMITStr=COOLING_LIMITStr.substring(0,COOLING_LIMITStr.length()-1);
	    }
	    // Example: "25%" becomes "25", giving 64*25/100 = 16, and with no parameter the limit is
	    // 32.
	    COOLING_LIMIT=(COOLING_LIMITStr == null ? (int)(PALETTE_SIZE*0.5) : PALETTE_SIZE*Integer.parseInt(COOLING_LIMITStr)/100 );
	    

            String COOLING_ROWSStr=getParameter("coolingrows"); // rows (percent of the height) above which cooling takes place
	    if ( (COOLING_ROWSStr != null ) && (COOLING_ROWSStr.endsWith("%"))) {
		COOLING_ROWSStr=COOLING_ROWSStr.substring(0,COOLING_ROWSStr.length()-1);
	    }
            // Example: a 100-pixel-high applet gives `ROWS` 104, so the default is 83 and "50%"
            // gives 52.
            COOLING_ROWS=(COOLING_ROWSStr == null ? (int)(ROWS*0.8) : ROWS*Integer.parseInt(COOLING_ROWSStr)/100 );

	    String COOLING_FACTORStr=getParameter("coolingfactor");  // specifies how much heat is lost during the cooling
            COOLING_FACTOR=(COOLING_FACTORStr == null ? 2 : Integer.parseInt(COOLING_FACTORStr) );

	    // With `ROWS` 104 this is 99, so the bottom five rows are reseeded each frame.
	    ROWS_RESEED=(int)(ROWS * 0.96);


	    message=getParameter("text");

	    if ((message != null) && (! ispatched)) {
		message=UnicodeConverter.decodeUnicode(message);
	    }
	    else {
		message="www.guestbook.example";
	    }


	    textfont=getParameter("font");

	    if (textfont == null) {
		textfont="TimesRoman";
	    }


	    String textsizeStr=getParameter("fontsize");

            textsize=(textsizeStr == null ? 18 : Integer.parseInt(textsizeStr) );


	    textcolor=hexColor(getParameter("fontcolor"),Color.white);


	    Buffer=new byte[COLS*ROWS];
	    Buffer2=new byte[COLS*ROWS];


      // makes the palette
      //( black -> red -> orange -> yellow -> white )
      for (int i=0; i<16; i++) {

            // Entries 0-15 ramp red from 0 to 240, 16-31 ramp green on full red, and 32-63 ramp
            // blue from 0 to 248 on full red and green.
            palette[i]=new Color(i * 16 ,0,0);
      }
      for (int i=0; i<16; i++) {
            palette[16+i]=new Color(255 ,i * 16 ,0);
      }
      for (int i=0; i<32; i++) {
            palette[32+i]=new Color(255 ,255, 8 * i);
      }



	    java.awt.Font font=new java.awt.Font(textfont,java.awt.Font.BOLD,textsize);
	    java.awt.FontMetrics metrics=getFontMetrics(font);

	    int textheight=metrics.getHeight();
	    int textwidth=metrics.stringWidth(message);


	    // Centres the text horizontally, e.g. `COLS` 200 and text width 120 give x = 40.
	    textX=(COLS-textwidth)/2;

	    // Sets the baseline so the text box is centred in the visible height. Example: visible
	    // 100, text height 20 gives 100-40 = 60 minus the descent.
	    textY=ROWS-HIDDEN-((ROWS-HIDDEN-textheight)/2)-metrics.getDescent();

	    setFont(font);




            // Seeded values fall between 0 and 62.
            for (int i=COLS*(ROWS-ROWS_SEED); i< ROWS*COLS; i++) {
                  Buffer[i]=(byte)(Math.random() * (PALETTE_SIZE-1));
            }

   }
   else
	System.out.println("Wrong appletversion");


  }


  //main loop
  void MainLoop() {
    // average each cell over its eight neighbours and cool it
    int temp = 0;
    // Skips the first and last row so all eight neighbours exist. The sum is divided by 8 with an
    // arithmetic shift, so eight neighbours of 40 give 320>>3 = 40, and negative bytes stay
    // negative.
    for (int i=COLS +1; i<COLS *(ROWS-1) -1; i++) {
	    int sum = Buffer[i-COLS -1] + Buffer[i-COLS] + Buffer[i-COLS +1]
		    + Buffer[i-1] + Buffer[i+1]
		    + Buffer[i+COLS -1] + Buffer[i+ COLS] + Buffer[i+ COLS +1];
	    
	    temp = sum >> 3;
	    
	    // Example with factor 2: 20 becomes 18, while 2 stays 2, so cooling never drives a cell to
	    // zero or below.
	    if(((temp < COOLING_LIMIT) && (i<(COLS*COOLING_ROWS))) &&(temp>COOLING_FACTOR)) temp -= COOLING_FACTOR;
	    Buffer2[i]=(byte)temp;
    }


      for (int i=COLS*ROWS_RESEED; i< COLS*ROWS; i++) {

	    // The double result is taken modulo 70.4 and truncated to a byte. Example: 30 minus 5.3
	    // gives 24, and 3 minus 4.5 gives -4, which `paint` shows as 4.
	    Buffer2[i]=(byte) ((Buffer2[i]-(Math.random() *MAX_SEED)) %(PALETTE_SIZE*1.1)) ;

      }

       // copy table to the working table
       for (int i=0; i<COLS*(ROWS-1); i++) {

            // Shifting by one row makes the fire rise one row per frame. `Buffer`'s last row is
            // never overwritten here.
            Buffer[i] =Buffer2[i+COLS];
	}

  }


   public boolean mouseDown(Event evt, int x, int y) {
    // Clicks are ignored while no animation thread runs.
    if (kicker == null) {
      return true;
	}
    else {
	    int index=x + (y*COLS);



	    // `index>=COLS` keeps `index-COLS` non-negative.
	    if (index>81 && index>=COLS) {

            Buffer[index]=-1;
             Buffer[index-COLS]=-1;
            Buffer[index+ COLS]=-1;
            Buffer[index-1]=-1;
            Buffer[index+1]=-1;
	    }
	}

      return true;
    }

   public boolean mouseEnter(Event evt, int x, int y) {
     if(ispatched) {
	getAppletContext().showStatus("Illegal patched applet or SimpGB PHP scripts");
     }
     else {
	getAppletContext().showStatus(getAppletInfo());
     }
    return true;
   }

   public boolean mouseExit(Event evt, int x, int y) {
     getAppletContext().showStatus("");
     return true;
   }

  public void paint(Graphics g) {
    MainLoop();

    for (int y=0; y<ROWS-HIDDEN; y++) {
      for (int x=0; x<COLS; x++) {
        Color col;
        // choose a color from pallete;
	  int color=Buffer[y*COLS+x];
	  // Signed bytes are folded to their absolute value and then clamped, e.g. -1 becomes 1 and
	  // 100 becomes 63.
	  if(color<0) color=-color;
	  color=(color < PALETTE_SIZE-1 ? color : (PALETTE_SIZE-1));

        col=palette[color];

        // draw it
        try {

		    // `offScrGC` exists only after `update` has run, and earlier drawing failures are
		    // swallowed.
		    offScrGC.setColor(col);
		    offScrGC.drawLine(x,y,x+1,y);

        } catch (Exception e) {
	    }

      }
    }



      // draw text

      try {
	  offScrGC.setColor(textcolor);
	  offScrGC.drawString(message,textX,textY);

	  g.drawImage(offScrImage, 0, 0, this);
	}
	catch (Exception e){
 	}

  }

  /**
   * `stop` clears this field so `run`'s loop ends after its current sleep, and `start` creates a
   * new thread only when it is null.
   */
  Thread kicker=null;

  public void run() {

    while (kicker != null ) {
      repaint();
      try {Thread.sleep(15); } catch (InterruptedException e)   {};
    }
  }

  public void start() {
    if (kicker==null){
      kicker=new Thread(this);
      kicker.start();
    }
  }

  public void stop() {

      kicker=null;

  }

  /**
   * Replaces the default clear-then-paint with offscreen drawing, recreating the image and its
   * `Graphics` whenever the applet size changes.
   */
  public final synchronized void update(Graphics g) {

    Dimension d = getSize();

    // create the offscreen buffer and associated Graphics
    if ((offScrImage == null) || (d.width != offScrSize.width) || (d.height != offScrSize.height)) {
      offScrImage = createImage(d.width, d.height);
      offScrSize = d;
      offScrGC = offScrImage.getGraphics();
      offScrGC.setFont(getFont());
    }


    if (offScrGC != null) {
      // clear the background
      offScrGC.fillRect(0, 0, d.width, d.height);

      paint(offScrGC);


      g.drawImage(offScrImage, 0, 0, null);
    }
  }



}
