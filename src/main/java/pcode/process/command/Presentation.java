/*
 * Runs a keyboard-driven slide show of eleven pages. The constructor marks the command as running,
 * subscribes it to key events and loads the four slide images. init switches the color scheme
 * through the Color command with "night" and loads the fonts, and fin switches it back with
 * "dawn". Each run call clears the view and draws the page selected by the page index, unless
 * showPage is off. _keyPressed moves the index, toggles showPage or ends the command with
 * BACKSPACE.
 */
package pcode.process.command;

import pcode.Code;
import pcode.Control;
import pcode.Screen;

import processing.core.PConstants;
import processing.core.PFont;
import processing.core.PImage;

public class Presentation extends Command{

	public static String aliases[] = {};

	PImage laptop, dj, vj, device;

	PFont plargeFont;
	PFont pmiddleFont;
	PFont psmallFont; 
	PFont nameFont;

	/**
	 * Sizes follow the first screen dimension and are truncated by the int cast, e.g. 1280 gives
	 * 89, 51 and 40 pixels.
	 */
	private int largeSize  = (int)(Screen.screenSize[0]*0.07);
	private int middleSize = (int)(Screen.screenSize[0]*0.04);
	private int smallSize  = (int)(Screen.screenSize[0]*0.032);

	/**
	 * keyReceive routes key presses to _keyPressed, and the images are loaded here so that every
	 * page that draws them finds them ready.
	 */
	public Presentation(Code c, String args[], int xy[]){
		super(c, args,xy);
		// Runs from the start; every handler that ends it sets FINISHED.
		this.state = RUNNING;
		keyReceive();

		this.laptop = code.loadImage("./img/laptop.jpg"); 
		this.dj     = code.loadImage("./img/dj.jpg");
		this.vj     = code.loadImage("./img/vj.jpg");     
		this.device = code.loadImage("./img/device.jpg");
	}


	/**
	 * UP and DOWN toggle this flag; while it is false, run draws nothing but the page index is
	 * kept.
	 */
	private boolean showPage = true;
	private int page = 0;
	/**
	 * Equals the number of cases 0 to 10 in run, so adding a page needs both raised together.
	 */
	private int max_page = 11;
	protected void _keyPressed (int keyCode, char key){
		switch (keyCode){
			case PConstants.BACKSPACE:
				this.state = FINISHED;
				break;

			case PConstants.RIGHT:
				page ++;
				// RIGHT wraps around: from page 10 the index reaches 11, equal to max_page, and
				// returns to 0.
				if (max_page <= page){
					page = 0;
				}
				break;

			case PConstants.LEFT:
				page --;
				// LEFT stops at the first page instead of wrapping to the last.
				if (page < 0){
					page = 0;
				}
				break;

			case PConstants.UP:
				showPage = true;
				break;

			case PConstants.DOWN:
				showPage = false;
				break;

		}
	}

	/**
	 * The page methods draw with the fonts loaded here, so init must have run before run draws
	 * anything.
	 */
	protected void init (){
		String args[] = {"night"};
		Control.command (Color.class, args, null);
		
		loadFonts();
	}

	protected void fin(){
		String args[] = {"dawn"};
		Control.command (Color.class, args, null);
	}

	/**
	 * Called per frame; an index outside 0 to 10 leaves only the cleared background.
	 */
	protected void run(){
		if(this.showPage){
			code.drawColor(250);
			switch(page){
				case 0: showTitle(); break;
				case 1: showPerformance(); break;

				case 2: showLaptop(); break;
				case 3: showDVJ(); break;
				case 4: showDevice(); break;

				case 5: showTool(); break;
				case 6: showNeeds1(); break;
				case 7: showNeeds2(); break;
				case 8: showNeeds3(); break;
				case 9: showNeeds4(); break;

				case 10: showTyping(); break;

			}
		}
	}


	/**
	 * Every page centers each line by measuring it in the current font and placing it at width/2
	 * minus half its width, stacks lines in multiples of largeSize around the vertical middle, and
	 * ends with middleMainFont so later drawing gets the main font back.
	 */
	private void showTitle (){
		String text ="";

		text = "Code";
		largePresenFont();
		float wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2-largeSize*1));

		text = "- A Performance with -";
		middlePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2));

		text = "Alex Sample + Jordan Example";
		namePresenFont();
		wMargin = code.textWidth(text);
		// The second line keeps this font and sits middleSize below the first.
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2+largeSize));

		text = "Example Lab, Sample Institute";
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2+largeSize+middleSize));

		code.middleMainFont();
	}


	private void showPerformance(){
		String text ="";
		float wMargin;

		text = "Performance";
		largePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2-largeSize*1));

		text = "of Computer Music and Graphics";
		middlePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2+largeSize*3));

		code.middleMainFont();
	}

	private void showLaptop(){
		String text ="";
		float wMargin;

		text = "Performance of Computer Music and Graphics";
		middlePresenFont();
		wMargin = code.textWidth(text);
		// The heading sits at a fixed y of 80 pixels, whatever the screen size.
		code.text (text, (float)(code.width/2-wMargin/2), 80);

		// The image is centered on both axes, and the caption goes largeSize below its bottom
		// edge.
		wMargin = laptop.width;
		code.image(laptop, code.width/2-wMargin/2, code.height/2 - laptop.height/2);

		text = "Laptop computer performer";
		middlePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2 + laptop.height/2 + largeSize));

		code.middleMainFont();
	}

	private void showDVJ(){
		String text ="";
		float wMargin;

		text = "Performance of Computer Music and Graphics";
		middlePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), 80);

		// The two images are centered at one quarter and three quarters of the width; the caption
		// is placed from the DJ image's height only.
		code.image(dj, code.width/4 - dj.width/2, code.height/2 - dj.height/2);

		code.image(vj, code.width/4*3 - vj.width/2, code.height/2 - vj.height/2);

		text = "DJ/VJ performer";
		middlePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2 + dj.height/2 + largeSize));

		code.middleMainFont();
	}

	private void showDevice(){
		String text ="";
		float wMargin;

		text = "Performance of Computer Music and Graphics";
		middlePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), 80);

		code.image(device, code.width/2 - device.width/2, code.height/2 - device.height/2);

		text = "Performer using his own device";
		middlePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2 + device.height/2 + largeSize));

		code.middleMainFont();
	}

	private void showTool(){
		String text ="";
		float wMargin;

		text = "Tool for Performance";
		largePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2));

		code.middleMainFont();
	}

	private void showNeeds1(){
		String text ="";
		float wMargin;

		text = "Is it an exciting tool ?";
		largePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2-largeSize*1));

		code.middleMainFont();
	}


	private void showNeeds2(){
		String text ="";
		float wMargin;

		text = "Is it an exciting tool ?";
		largePresenFont();
		wMargin = code.textWidth(text);
		
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2-largeSize*1));

		text = "What is going on ?";
		largePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2+largeSize*3));

		code.middleMainFont();
	}

	private void showNeeds3(){
		String text ="";
		float wMargin;

		text = "Tools for Laptop Performance";
		middlePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), 80);

		// The first question is shown in red and the second dimmed to grey 180; the fill is reset
		// to 255 afterwards so later text is not tinted.
		code.fill(255.0f, 0,0);
		text = "Is it an exciting tool ?";
		largePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2-largeSize*1));

		code.fill(180);
		text = "What is going on ?";
		largePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2+largeSize*3));

		code.fill(255);
		code.middleMainFont();
	}

	private void showNeeds4(){
		String text ="";
		float wMargin;

		text = "Tools for Performance Using Its Own Device";
		middlePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), 80);

		code.fill(180);
		text = "Is it an exciting tool ?";
		largePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2-largeSize*1));

		// Same layout as showNeeds3 with the highlight swapped onto the second question.
		code.fill(255.0f, 0,0);
		text = "What is going on ?";
		largePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2+largeSize*3));

		code.fill(255);
		code.middleMainFont();
	}


	private void showTyping(){
		String text ="";
		float wMargin;

		text = "Typing";
		largePresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2-largeSize*1));

		text = "as a performance of Code";
		smallPresenFont();
		wMargin = code.textWidth(text);
		code.text (text, (float)(code.width/2-wMargin/2), (float)(code.height/2+largeSize*3));

		code.middleMainFont();
	}



	/**
	 * Each font is later set at the size computed from the screen, not at the size it was stored
	 * with.
	 */
	private void loadFonts(){
		this.plargeFont = code.loadFont("./fonts/HiraginoW6-72.vlw");
		this.pmiddleFont = code.loadFont("./fonts/HiraginoW4-40.vlw");
		this.psmallFont  = code.loadFont("./fonts/HiraginoW4-32.vlw");
		this.nameFont    = code.loadFont("./fonts/TimesNewRoman.vlw");
	}

	private void largePresenFont(){
		code.textFont(plargeFont, this.largeSize);
	}
	private void middlePresenFont(){
		code.textFont(pmiddleFont, this.middleSize);
	}
	private void smallPresenFont(){
		code.textFont(psmallFont, this.smallSize);
	}
	/**
	 * The name line uses its own face at the small size.
	 */
	private void namePresenFont(){
		code.textFont(nameFont, this.smallSize);
	}


}
