/*
 * Animates a text message around a circle inside an applet, drawing every frame into an off-screen
 * buffer. init reads a licence file and the applet parameters, builds the font, lays out one
 * bounding rectangle per character slot along points from CirclePoints.circle, trims the message
 * to the slots that fit, and optionally loads a background image. start launches a thread that
 * calls repaint every pause milliseconds. update then redraws the background, draws each letter
 * into the rectangle at message_beg plus its offset, and shifts message_beg one slot. buffer,
 * bufferGraphics, rectangles, letters, message_beg and randCount are shared between init and the
 * drawing thread, so init must finish before update runs.
 */
package de.midera.simpgb.circle;

import de.midera.simpgb.common.SGBConstants;
import de.midera.utils.UnicodeConverter;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Random;
import java.util.Vector;

public class CircleText extends Applet
    implements Runnable {
		
	/**
	 * Set by getParameters when the version matches but no licence was found and the fid parameter
	 * is missing or differs from the checksum; it replaces the message and the mouse-over status
	 * text.
	 */
	boolean ispatched = false;
	/**
	 * Set only by checklicence when the first line of appletsum.txt equals the stored constant;
	 * when true, getParameters skips the fid check.
	 */
	boolean licenced = false;

    /**
     * Row indexes into p; each constant must match the position of its parameter name in that
     * table.
     */
    private static int PARAM_message        =  0;
    private static int PARAM_direction      =  1;
    private static int PARAM_fontName       =  2;
    private static int PARAM_fontSize       =  3;
    private static int PARAM_fontStyle      =  4;
    private static int PARAM_fontPadding    =  5; 
    private static int PARAM_background     =  6;
    private static int PARAM_foreground     =  7;
    private static int PARAM_image          =  8;
    private static int PARAM_imageAttribute =  9;
    private static int PARAM_charEffects    = 10;
    private static int PARAM_seed           = 11;
    private static int PARAM_pause          = 12;
    private static int PARAM_rotationfactor = 13;

    /**
     * Degrees per radian; multiplying an atan2 result by it converts the angle to degrees.
     */
    private static double RAD = (180.0 / Math.PI);

    /**
     * random cycles colors from a 100-entry list independent of letter position, while fixed gives
     * each letter index its own color; buildColorArray sets at most one of them.
     */
    private boolean   random;
    private boolean   fixed;
    private boolean   clockwise;
    private boolean   center;
    private boolean   tile;
    private boolean   scale;
    private boolean   loaded;
    
    private double    rotationfactor;
    private int       pause;
    /**
     * Index into rectangles where the first drawn letter (clockwise) or last letter
     * (counterclockwise) goes; update moves it one slot per frame, wrapping at the array ends.
     */
    private int       message_beg;
    /**
     * Number of rectangles between adjacent letters.
     */
    private int       increment;
    private int       baseline;
    private int       fontSize;
    private int       fontStyle;
    /**
     * Cursor into randColors that persists across frames, so random colors keep rotating along the
     * text.
     */
    private int       randCount;
    private int       fontPadding;
    /**
     * The value -1000000 means no seed was given, and buildColorArray then uses Math.random
     * instead of a seeded Random.
     */
    private int       parm_seed;
    private int       imageWidth;
    private int       imageHeight;
    private int       centered_XCorner;
    private int       centered_YCorner;
    private int[]     letterOffsetX;
    private Color     background;
    private Color     foreground;    
    private Color[]   randColors;
    private Dimension appletSize;
    private FontMetrics fm;
    private Frame     browserFrame;
    private Graphics  bufferGraphics;
    private Image     buffer;
    private Image     image;
    private MediaTracker tracker;
    private Rectangle[] rectangles;
    private String    message;
    private String    fontName;
    private String    imageName;
    private String[]  letters;
    private Thread    animator;

    /**
     * Pairs of HTML parameter name and default value; getParameters overwrites the second column
     * with any value the page supplies.
     */
    public String p[][] = {{                             "text", "www.guestbook-vendor.example"},
                           {                        "direction", "counterclockwise"},
                           {                             "font", "Helvetica"       },
                           {                         "fontsize", "12"              },
                           {                        "fontstyle", "0"               },
                           {                      "fontpadding", "0"               },
                           {                          "bgcolor", "000000"          },
                           {                        "fontcolor", "FFFFFF"          },
                           {                          "bgimage", ""                },
                           {                       "imagealign", ""                },
                           {                     "texteffects", ""                 },
                           {                            "seed", ""                 },
                           {                           "pause", "100"              },
                           {                  "rotationfactor", "100"              }
                           };

    //Fills randColors with random colors, either per character
    //(fixed) or as a cycling list of 100 colors (random).
    private void buildColorArray() {

        // Eleven candidate colors for the non-HSB effects.
        Color colorList[] = {Color.black,   Color.blue,       Color.cyan, Color.green,
                             Color.lightGray, Color.magenta,    Color.orange, Color.pink,
                             Color.red,     Color.white,      Color.yellow};

		randCount= 0;
        fixed    = false;
        random   = false;
	    boolean HSB    = false;
		
        // Effects "1" to "4" choose fixed or random, each with palette or pale HSB colors; any
        // other value leaves both flags false, though randColors is still allocated.
        String effect = p[PARAM_charEffects][1].toUpperCase();

        if (effect.equals("4")) {
            random = true;
            HSB    = true;
            }
        else
        if (effect.equals("3")) {
            random = true;
            }
        else 
        if (effect.equals("2")) {
            fixed = true;
            HSB   = true;
            }
        else 
        if (effect.equals("1")) {
            fixed = true;
            }

        // Needs letters to be built already, so this method may only be called after init has
        // split the message.
        randColors      = new Color[(random)?100:letters.length];
        // A seeded Random gives the same color sequence on every load; without a seed the colors
        // change each time.
        boolean usePRNG = parm_seed != -1000000;
        Random rnd      = (usePRNG)?(new Random(parm_seed)):null;

        if (HSB) {
            for (int i = 0; i < randColors.length; i++) {
                double hue = (usePRNG)?rnd.nextDouble():Math.random();
                // Random hue with low saturation and high brightness, which yields pale colors.
                randColors[i] = Color.getHSBColor((float) hue, 0.300F, 0.990F);
                }
            }
        else {
            for (int i = 0; i < randColors.length; i++) {
                // Redraws until the color differs from the background so that every letter stays
                // visible.
                do {
                    double randNo = (usePRNG)?rnd.nextDouble():Math.random();
                    // Maps a random double onto the 11 palette entries, e.g. 0.5 gives ceil(5.5) -
                    // 1 = 5, which is magenta.
                    randColors[i] = colorList[((int) Math.ceil(colorList.length * randNo)) - 1];
                    }
                while (randColors[i].equals(background));
                }
            }
        }
		
    /**
     * Reads the first line of appletsum.txt from the applet's code base; if opening or reading
     * fails it returns early and licenced stays false.
     */
    private void checklicence () {
        URL myurl = null;
        String appletsum = null;
        BufferedReader bread;

        try { bread =  new BufferedReader(new InputStreamReader(new URL(getCodeBase(),"appletsum.txt").openStream()));
        } catch(Exception ex) { return;
        }
        try { 
            appletsum = bread.readLine();
        } catch(Exception ex) { return;
        }

        // A null line, meaning an empty file, or any mismatch also leaves licenced false.
        if (appletsum != null && appletsum.compareTo(SGBConstants.getAppletsum()) == 0 )
        {
            licenced = true;
            System.out.println("custom version og SimpGB");
        }
    }
	
    public void destroy() {
        //empty
        }
		
    //Returns the Applet information.
    public String getAppletInfo() {
        // Returned text is shown in the status bar by mouseEnter.
        return new StringBuffer("CircleText ").
               append(SGBConstants.getCopyright()).
               append(", based on CircleBanner by Sam Sample").
               toString();
        }

    //Sets parameter values based on tags passed
    //from HTML file.
    private void getParameters() {
 	      	 	
	    // All parameter handling happens only when appletversion matches the constant; otherwise
	    // only a message is printed and none of the fields below are set.
	    String pValue = getParameter("appletversion");
	    if (pValue != null  &&  
	        pValue.compareTo(SGBConstants.getAppletversion()) == 0) {
	        
            // check for legal use
	        if (!licenced) {
	            pValue = getParameter("fid");
	            if (pValue == null) {
	                System.out.println("Illegal patched version of applet or SimpGB PHP scripts");
	                ispatched = true;
	            }
	            else
	            if (pValue.compareTo(SGBConstants.getChecksum()) != 0) {
                    System.out.println("Illegal patched version of applet or SimpGB PHP scripts");
	                ispatched = true;
	            }
	        }
	        
	        // fill the parameters
            for (int i = 0; i < p.length; i++) {
                pValue = getParameter(p[i][0]);
                if (pValue != null) {
                    p[i][1] = pValue;
                }
            }
            
            // message text
            if (ispatched  ) {
                message = "www.guestbook-vendor.example";
            }
            else {
                // The text parameter passes through UnicodeConverter.decodeUnicode before display;
                // a flagged applet shows the fixed default text instead.
                message = UnicodeConverter.decodeUnicode(p[PARAM_message][1]);
            }
            
            // set some parameter values
            imageName = p[PARAM_image][1];
            
            fontName = p[PARAM_fontName][1];
            // Matches the requested font against the toolkit's list ignoring case, so the exact
            // spelling from the list is used; if there is no match, the given name is kept.
            String fontList[] = Toolkit.getDefaultToolkit().getFontList();
        
            for (int i = 0; i < fontList.length; i++)
              if (p[PARAM_fontName][1].equalsIgnoreCase(fontList[i])) {
                  fontName = fontList[i];
                  break;
                  }
        
        
            // "0" to "3" map to plain, bold, italic and bold+italic (value 3); anything else falls
            // back to plain.
            if (p[PARAM_fontStyle][1].equalsIgnoreCase("0")) 
                fontStyle = Font.PLAIN;
            else
            if (p[PARAM_fontStyle][1].equalsIgnoreCase("1"))	
                fontStyle = Font.BOLD;
            else 
            if (p[PARAM_fontStyle][1].equalsIgnoreCase("2"))	
                fontStyle = Font.ITALIC;
            else 
            if (p[PARAM_fontStyle][1].equalsIgnoreCase("3"))	
                fontStyle = Font.BOLD + Font.ITALIC;
            else
                fontStyle = Font.PLAIN;
        
        
            fontSize	 = parse(p[PARAM_fontSize][1], 12);
            pause		     = parse(p[PARAM_pause][1], 100);
            // The parameter is a percentage, so 100 gives 1.0 and 150 gives 1.5.
            rotationfactor     = parse(p[PARAM_rotationfactor][1], 100) * 0.01;
            fontPadding = parse(p[PARAM_fontPadding][1], 0);
            parm_seed		 = parse(p[PARAM_seed][1], -1000000);
            // Only "0" selects clockwise, so the default "counterclockwise" and any other text run
            // counterclockwise.
            clockwise	 = p[PARAM_direction][1].equalsIgnoreCase("0"); 
            // imagealign "2" scales, "1" tiles, "0" centers; the default "" sets none, and update
            // then draws the image once at the top-left corner.
            scale= p[PARAM_imageAttribute][1].equalsIgnoreCase("2");
            tile= p[PARAM_imageAttribute][1].equalsIgnoreCase("1");
            center= p[PARAM_imageAttribute][1].equalsIgnoreCase("0");
            background   = hexColor(p[PARAM_background][1], Color.black);
            foreground   = hexColor(p[PARAM_foreground][1], Color.white);
        
        }
		else {
		    System.out.println("Wrong appletversion");
		}
        }

    //Convert color strings expressed in HEX format to
    //a Color object. Return failColor on failure
    public Color hexColor (String hexString, Color failColor) {
    
        Integer integer;
        try {
            // A leading '#' becomes a space and is trimmed away, so "#FF0000" parses as 0xFF0000,
            // which is red; null or non-hex text throws and returns failColor.
            integer = Integer.valueOf(hexString.replace('#', ' ').trim(), 16);
            }
        catch (Exception any)               {
            return failColor;
            }
    
        return new Color(integer.intValue());
        }

    //Override the Applet.init() method.
    public void init() {

        // Without a layout manager, nothing repositions components.
        this.setLayout(null);
        
        // The size is read once; the buffer and the circle geometry depend on it and are not
        // rebuilt if the applet is resized.
        appletSize = this.getSize();

        // Must run before getParameters, because licenced decides whether the fid check is made.
        checklicence();

        try                {
            browserFrame = (Frame) this.getParent();
            }
        catch (Exception any) {
            browserFrame = null;
            }
        
        // Comes before the buffer is created because the font and background color used to set it
        // up come from the parameters.
        getParameters();
        
        buffer = this.createImage(appletSize.width, appletSize.height);
                                                      
        //Calculate necessary values for the display of text.
        //------------------------------------------------------------

        setBufferGraphics();

        //Create a single character bounding box based on the
        //height and width of the current font.    
        Dimension area = new Dimension(fm.getMaxAdvance()  + (2 * fm.getLeading()) + fontPadding,
                                       (fm.getMaxAscent() + fm.getMaxDescent() 
                                       + (2 * fm.getLeading())) + fontPadding);
                       
        //Use the larger side of the character bounding box.
        int diagonal = (area.width > area.height)?area.width:area.height;    
    
        //Create an imaginary circle using the same dimensions as
        //the applet window.  Place the origin in the center of the circle.
        //If the display area is not a square, use the smallest dimension
        //available.  Leave room around the edges.
        int     limit        = (appletSize.width > appletSize.height)?appletSize.height:appletSize.width;
        // The circle uses the smaller side and sits in the top-left square; for a 200x150 applet,
        // limit is 150, the center is (75,75) and the radius is 75 - 150/4/2 = 75 - 18 = 57 with
        // integer division.
        int     xCenter      = limit / 2;
        int     yCenter      = xCenter;
        double  radius       = xCenter - (limit / 4 / 2);
           
        //Place points around the imaginary circle.
        Vector point = CirclePoints.circle(xCenter, yCenter, radius, 1);

        //Calculate polygon crosspoints on circle for each character position.
        //We continuously redraw each character on the polygon that represents
        //its chord.
            
        //Calculate the angle formed by drawing an imaginary vector from the  
        //the center of the circle to each end of the character bounding box.        
        double charAngle    = 360.0 / (Math.atan2(diagonal, radius) * RAD);

        // same angle scaled by the rotation factor
        double maxAngle     = 360.0 / (Math.atan2(diagonal * rotationfactor , radius) * RAD);
        // The number of circle points between character slots when the spacing is widened by
        // rotationfactor. It is at least 1, so position always advances.
        double pointStep    = point.size() / maxAngle;
        // charAngle is the number of character slots: 360 divided by the degrees one box subtends
        // at the radius. For diagonal 20 and radius 57, atan2 is about 19.3 degrees, so there are
        // about 18.6 slots. pointStep is the number of circle points per widened slot.
        if (pointStep < 1.0) pointStep    = 1.0;
        // With a factor above 1, slots are wider, and fewer letters fit because charAngle takes
        // the smaller value.
        if (rotationfactor > 1) charAngle = maxAngle;

    	// convert all to integer Rectangle
        double  dWidth            = area.width + fm.getLeading();
        // Each box's width is the character area plus one leading; the rectangle is centered on
        // its circle point by subtracting half of each side.
        double  dHeight           = area.height;
       
        // Sized to the point count as an upper bound, since position advances by at least one
        // point per slot.
        Rectangle[] preREC = new Rectangle[point.size()];
        // Seeds the previous position with the box at the last point, so a slot whose rounded box
        // coincides with it is not added again.
        int xcurrent = (int)Math.rint(((DoublePoint) point.lastElement()).x - dWidth  / 2);
        int ycurrent = (int)Math.rint(((DoublePoint) point.lastElement()).y - dHeight / 2);
        // Index of the last filled rectangle, so i + 1 is the count.
        int i        = -1;
        // The first slot lies one step past point 0.
        double position   = pointStep;
        int    floorIndex = 0;

        while (true)
        {
        	// get the Rectangle position for the next character

            floorIndex = (int) position;

            // Ends once the unrounded position passes the last point.
            if (floorIndex >= point.size()) break;
            int nearestIndex = (int) Math.rint(position);
            // Rounding can reach point.size(); that case wraps to point 0.
            if (nearestIndex >= point.size()) nearestIndex = 0;

            int xnext = (int)Math.rint(((DoublePoint) point.elementAt(nearestIndex)).x - dWidth  / 2);
            int ynext = (int)Math.rint(((DoublePoint) point.elementAt(nearestIndex)).y - dHeight / 2);
            // Neighbouring slots that round to the same pixel position yield only one rectangle.
            if ((xnext != xcurrent) || (ynext != ycurrent)) {
	            i++;
	
	        	// create new rectangle
	            preREC[i] = new Rectangle(xnext, ynext, (int)dWidth, (int)dHeight);
	            xcurrent = xnext;
	            ycurrent = ynext;
            }
        	// and step to the next
        	position += pointStep;
        }
      
        // The final array holds exactly the filled rectangles.
        rectangles  = new Rectangle[i + 1];
      	// copy any arrays to new the correct size without empty ends then
        System.arraycopy(preREC, 0, rectangles, 0, i+1);

        // Calculate drawing increment (number of array entries between characters).
        increment = (rectangles.length / (int) charAngle);

        // increment is rectangles per letter slot; with a factor of 0.5 there are about twice as
        // many rectangles as slots, so increment is 2. Letters beyond the integer slot count are
        // dropped.
        if (message.length() > (int) charAngle)
        {
            // cut off the tail of the message
            message = message.substring(0,(int) charAngle); 
        }

    	//Initialize starting position for the draw.
    	message_beg             = (clockwise)?0:(message.length() * increment) - increment;
    
        // message_beg starts at 0 for clockwise, or at the last letter's slot for
        // counterclockwise; for 5 letters and increment 1 that slot is 4.
        letters       = new String[message.length()];
        letterOffsetX = new int[letters.length];

        //Calculate offset values for text and corresponding letters.  Center
        //each character within the bounding box it will occupy.

        int ascent = fm.getMaxAscent();      
        // Baseline offset from a rectangle's top that vertically centers the font's maximum ascent
        // and descent in the box.
        baseline  = ((area.height - (ascent + fm.getMaxDescent() + fm.getLeading())) / 2) + ascent;

        char char_array[] = message.toCharArray();

        for (i = 0; i < message.length(); i++) {
            letters[i] = new String(char_array, i, 1);
            // Horizontal offset that centers this particular character's width in its box.
            letterOffsetX[i] = (area.width  - fm.charWidth(message.charAt(i))) / 2;
        }

        //Initialize color data.
        if (!p[PARAM_charEffects][1].equals("")){
  	        // Only an empty texteffects skips the color array; it must run after letters is built.
  	        buildColorArray();
  	        }
      
        // load image
        if (!imageName.equals("")) {
        
            // The tracker lets init block until the image is loaded.
            tracker = new MediaTracker(this);
            image   = getImage(getDocumentBase(), imageName);
            tracker.addImage(image, 0);
            loaded  = false;
            }
        else {
            image  = null;
            loaded = false;
            }
    
        // Without an image, init ends here and update paints only the background color.
        if ((image == null) || loaded) return;

        // wait for the image to be loaded, and get his size
        try {
            // Blocks init until the image finishes loading or fails; an interruption is ignored.
            tracker.waitForID(0);
            }

        catch (InterruptedException ie) {
        }

        // On error, loaded stays false, so frames fall back to the plain background.
        if (tracker.isErrorID(0)) {
            showStatus("Error loading image " + imageName + ", quitting.");
            return;
            }
        else {
            loaded =true;

            // Calculate the real size of the image
            while ((imageWidth = image.getWidth(this)) < 0) {
                try {Thread.sleep(100);}
                catch (InterruptedException e) {}
            }
            // Height is polled the same way as width.
            while ((imageHeight = image.getHeight(this)) < 0) {
                try {Thread.sleep(100);}
                catch (InterruptedException e) {}
            }

            // and calculate the position if we have to show only 1 image
            if (center) {
                // Corners are clamped to 0, so an image larger than the applet starts at the
                // top-left corner.
                centered_XCorner= ((appletSize.width / 2) - (imageWidth / 2));
                if (centered_XCorner < 0) {
                    centered_XCorner = 0;
                    }
            
                centered_YCorner= ((appletSize.height / 2) - (imageHeight / 2));
                if (centered_YCorner < 0) {
                    centered_YCorner = 0;
                    }
                }

            return;
            }
        }

    //Display status text on mouseover.
    public boolean mouseEnter (Event e, int x, int y){
        
        // Flagged applets show a warning; others show getAppletInfo.
        if (ispatched) {
            getAppletContext().showStatus("Illegal patched applet or SimpGB PHP scripts");
            }
        else {
            getAppletContext().showStatus(getAppletInfo());
            }

        return true;
        }

    //Erase status text on mouseout.
    public boolean mouseExit (Event e, int x, int y) {
        
        // Clears the status text when the pointer leaves.
        getAppletContext().showStatus("");
        return true;
        }


    //Override the Applet.paint() method.
    public void paint (Graphics graphics) {
        
        // Copies the finished frame; the passed-in graphics is disposed after use.
        graphics.drawImage(buffer, 0, 0, this);
        graphics.dispose();
        }

    //Convert string parameter to integer if possible.
    //Return default value on invalid input.
    private int parse (String value, int defaultValue) {
        // Integer.parseInt throws NumberFormatException for null too, so a missing value also
        // returns the default.
        int number;    
        
        try {
            number = Integer.parseInt(value);
            }
        catch (NumberFormatException e) {
            return defaultValue;
            }

        return number;
        }

    //Override the Runnable.run() method.
    public void run() {

	// The loop runs until stop clears animator; each repaint reaches the overridden update, which
	// draws the next frame.
	while(animator!= null) { 
                     repaint();
	    	     try {
                             Thread.sleep(pause);
                     }catch (InterruptedException e) {}
        	    }
        }

    //Create working graphics for the double buffer.
    //Set font and color.  Create FontMetrics now so that we 
    //they are already initialiazed when we use them later on.
    private void setBufferGraphics() {
        
        // The font metrics come from the buffer's graphics, so init can lay out boxes before
        // anything is shown.
        bufferGraphics = buffer.getGraphics();
        fm             = bufferGraphics.getFontMetrics(new Font(fontName, fontStyle, 
                                                                fontSize));
        bufferGraphics.setFont(fm.getFont());                                                         
        bufferGraphics.setColor(background);
        bufferGraphics.fillRect(0, 0,appletSize.width, appletSize.height);
        }


    public void start () {
        if (animator == null) {
            // The animation runs at minimum priority, one step below the calling thread.
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY + 1);
	    	animator=new Thread(this);
            animator.setPriority(Thread.MIN_PRIORITY);
	    	animator.start();
 	    	}
        }

    public void stop() {
        if(animator!=null) {
            // Clearing the field lets a later start create a fresh thread.
            animator.stop();
            animator=null;
            }
        }
        
    //Override the Applet.update() method to 
    //reduce perceived refresh time.
    public void update(Graphics g) {
        int i,j;
    
        // The background is redrawn each frame to erase the previous letters; scale stretches the
        // image to the applet, and tile repeats it from the top-left corner.
        if (loaded) {
            if (scale) {
                bufferGraphics.drawImage(image,0,0,appletSize.width,appletSize.height,0,0,imageWidth,imageHeight,this);
                }
            else
            if (tile) {
                // Steps by the image size across the applet; the last tiles may be clipped at the
                // edges.
                for(i =0;i<appletSize.width;i+=imageWidth) 
                    for(j=0;j<appletSize.height;j+=imageHeight)
                        bufferGraphics.drawImage(image,i,j,this);
                }
            else
            if (center) {
                bufferGraphics.setColor(background);
                bufferGraphics.fillRect(0,0,appletSize.width,appletSize.height);
                bufferGraphics.drawImage(image,centered_XCorner,centered_YCorner,this); 
                }
            else {
                bufferGraphics.setColor(background);
                bufferGraphics.fillRect(0, 0,appletSize.width, appletSize.height);
                bufferGraphics.drawImage(image,0,0,this);
                }
            }
        else {
            bufferGraphics.setColor(background);
            bufferGraphics.fillRect(0, 0,appletSize.width, appletSize.height);
            }

        // Letters are drawn in the foreground color unless a color effect overrides it per letter
        // below.
        if (!(random && fixed)) {   
	        // use the foreground color unless both color effects are set
            bufferGraphics.setColor(foreground);
	        }

        //Draw in clockwise direction.
        if (clockwise) {
	        // Letter i goes to message_beg + i*increment, wrapped once; with 20 rectangles,
	        // increment 1, message_beg 18 and 5 letters, the indexes are 18, 19, 0, 1 and 2.
	        int current = message_beg;
    	    for (i=0; i < letters.length; i++) {
        	    int index= (current >= rectangles.length)?(current - rectangles.length):current;

	            if (random) {
                    // Takes the next color from the cycling list and wraps randCount to 0 after
                    // the last entry.
                    bufferGraphics.setColor(randColors[randCount]);
                    if (randCount < randColors.length - 1) {
                        randCount++;
                        }
                    else { 
                        randCount = 0;
                        }
                    }
                if (fixed)  {		
                    // Each letter index keeps its own color in every frame.
                    bufferGraphics.setColor(randColors[i]);
                    }
                
                // draw the char
                bufferGraphics.drawString(letters[i],rectangles[index].x + letterOffsetX[i],
                                                     rectangles[index].y + baseline);
                current += increment;
           	    }
    	    // Advances one slot per frame, wrapping to 0.
    	    message_beg = ((message_beg + 1) >= rectangles.length)?0:(message_beg + 1);
	        }
        else {
        //Draw in counterclockwise direction.
            int current = message_beg  ;
	        // Drawn from the last letter back; each earlier letter sits increment slots before the
	        // next, with negative indexes wrapped by adding the length.
	        for (i=(message.length() - 1); i > -1; i--) {
    		    int index = (current < 0)?(current + rectangles.length):current;
            	
                if (random) {
                    bufferGraphics.setColor(randColors[randCount]);
                    if (randCount < randColors.length - 1) {
                        randCount++;
                        }
                    else { 
                        randCount = 0;
                        }
                    }
                if (fixed)  {		
                    bufferGraphics.setColor(randColors[i]);
                    }

                // draw the char
                bufferGraphics.drawString(letters[i],rectangles[index].x + letterOffsetX[i],
                                                     rectangles[index].y + baseline);
                current -= increment;
                }
            // Moves back one slot per frame, wrapping to the last rectangle.
            message_beg = ((message_beg - 1) < 0)?(rectangles.length - 1):(message_beg - 1);
	        }
        
        // The frame is copied directly, without clearing the screen.
        paint(g);
        }
}
