/*
 * Keeps the window size, text area position and font sizes as shared static state, and moves the
 * Processing applet between a centred window and an undecorated full-screen frame. resetParam
 * recomputes the text and font values from the window size, then pushes them to every registered
 * ScreenChangeListener; the font setters change values without notifying anyone. Code.applet must
 * exist before initScreen runs, and resizeScreen and fullScreenOff use the frame that initScreen
 * creates.
 */
package pcode;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;

import processing.core.GLTextureUpdater;
import processing.core.PApplet;
import processing.opengl.GLContextReallocater;

/**
 * スクリーン管理クラス
 */
public class Screen {

	public static Frame fullFrame;// 全画面
	public static JFrame frame;
	public static int textAreaWidth;// テキストアリア

	private static Vector screenListener = new Vector();
	
	public static boolean TITLE_IMAGE=true;
	
	public static boolean FULL_SCREEN=false;
	
	//スクリーンサイズ
	public static final int DEFAULT_SCREEN_WIDTH		= 1024;
	public static final int DEFAULT_SCREEN_HEIGHT		= 750;
	/**
	 * This one mutable array is read by getWidth, getHeight and every listener; the default 1024 x
	 * 750 equals SCREEN_SIZE row 5.
	 */
	public static int[] screenSize = {DEFAULT_SCREEN_WIDTH,DEFAULT_SCREEN_HEIGHT};

	//フォントサイズ
	private static final int defaultLargeFontSize		= (int)(screenSize[0]*0.045);
	/**
	 * These are computed once from the default width: 1024*0.045 = 46.08 gives 46, and the next
	 * two give 30 and 20; margins at 1.2 times are 55, 36 and 24.
	 */
	private static final int defaultMiddleFontSize	= (int)(screenSize[0]*0.03);
	private static final int defaultSmallFontSize		= (int)(screenSize[0]*0.02);
	
	//テキストエリア位置
	public static int textDefaultX				= 40;
	public static int textDefaultY				= 60;
	
			//大きな文字
	private static int largeFontSize			= defaultLargeFontSize;
	private static int largeFontLineMargin	= (int)(largeFontSize*1.2);
		//コマンド領域でつかう
	private static int middleFontSize			= defaultMiddleFontSize;
	private static int middleFontLineMargin	= (int)(middleFontSize*1.2);
		//help等で使う
	private static int smallFontSize			= defaultSmallFontSize;
	private static int smallFontLineMargin	= (int)(smallFontSize*1.2);

	/**
	 * Each setter updates a size and its margin but notifies no listener until refreshParam runs,
	 * and the next resetParam overwrites the value.
	 */
	public static void setLargeFontSize(int size){largeFontSize = size;largeFontLineMargin=(int)(largeFontSize*1.2);}
	public static void setMiddleFontSize(int size){middleFontSize = size;middleFontLineMargin=(int)(middleFontSize*1.2);}
	public static void setSmallFontSize(int size){smallFontSize = size;smallFontLineMargin=(int)(smallFontSize*1.2);}
	
	public static void setScreenSize(int id){
		// The row is cloned so that later setScreenSize(x, y) writes leave the SCREEN_SIZE table
		// unchanged; an id outside 0 to 9 throws ArrayIndexOutOfBoundsException.
		screenSize = (int[])SCREEN_SIZE[id].clone();
	}
	/**
	 * スクリーンのサイズをセットします。
	 * @param x X軸
	 * @param y Y軸
	 */
	public static void setScreenSize(int x,int y){
		// Writes into the current array, which after setScreenSize(id) is a copy rather than a
		// table row.
		screenSize[0] = x;
		screenSize[1] = y;
	}
	
	/**
	 * スクリーンの幅を取得します。
	 * @return
	 */
	public static int getWidth(){
		return screenSize[0];
	}
	
	/**
	 * スクリーンの高さを取得します。
	 * @return
	 */
	public static int getHeight(){
		return screenSize[1];
	}
	
	/** ウィンドウサイズ */
	public static int[][] SCREEN_SIZE = {
		{640,320},
		{640,480},
		{800,600},
		{1024,550},
		{1280,700},
		{1024,750},
		{1280,850},
		{1280,900},
		{1280,950},
		{1280,1024},
                
	};
	/** フルスクリーンサイズ */
	private static int[][] FULL_SCREEN_SIZE = {
		{640,480},
		{800,600},
		{1024,768},
		{1280,1024},
		{1400,1050},

             };
	
	/** 
	 * アプレットを消す
	 */
	public static void removeApplet(){
            frame.remove(Code.applet);
	}
	
	/**
	 * 画面関係のパラメータを%指定から設定します。
	 */
	private static void resetParam(){
		
		// Worked example for 800 x 600: x = 40, y = 60 and text width 800 - 80 = 720; fonts become
		// 36, 24 and 16, and margins 43, 28 and 19.
		textDefaultX = (int)(screenSize[0]*0.05);
		textDefaultY = (int)(screenSize[1]*0.1);
		textAreaWidth = screenSize[0]-(textDefaultX*2);

		largeFontSize			= (int)(screenSize[0]*0.045);
		middleFontSize			= (int)(screenSize[0]*0.03);
		smallFontSize			= (int)(screenSize[0]*0.02);
		
		largeFontLineMargin = (int)(largeFontSize*1.2);
		middleFontLineMargin = (int)(middleFontSize*1.2);
		smallFontLineMargin = (int)(smallFontSize*1.2);
		
		// Listeners are told only after every value is recomputed, so they never see a mix of old
		// and new sizes.
		refreshParam();
	}
	
	/**
	 * すべての画面関係のパラメータをリフレッシュします。
	 */
	public static void refreshParam(){
		for(Enumeration e=screenListener.elements();e.hasMoreElements();){
			ScreenChangeListener scl = (ScreenChangeListener)e.nextElement();
			scl.screenSizeChanged(screenSize[0],screenSize[1]);
			scl.textAreaChanged(textDefaultX, textDefaultY, textAreaWidth);
			scl.fontSizeChanged(largeFontSize,middleFontSize,smallFontSize);
			scl.fontMarginChanged(largeFontLineMargin, middleFontLineMargin,smallFontLineMargin);
		}
	}

	/**
	 * 画面を初期化します。
	 */
	public static void initScreen() {

		PApplet applet = Code.applet;
		
		resetParam();
		applet.setSize(Screen.screenSize[0], Screen.screenSize[1]);
		frame = new JFrame("Code ver3.0");
		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice();
		DisplayMode mode = gd.getDisplayMode();
		// The frame is centred on the default display; for example, 1024 x 750 on a 1920 x 1080
		// display sits at (448, 165).
		int localeX = (mode.getWidth() / 2) - (Screen.screenSize[0] / 2);
		int localeY = (mode.getHeight() / 2) - (Screen.screenSize[1] / 2);
		frame.getContentPane().add(applet);		
		frame.getContentPane().setBackground(Color.BLACK);
		//高さ補正値
		frame.setBounds(localeX, localeY, Screen.screenSize[0], Screen.screenSize[1]+40);
		// pack() resizes the frame to its content's preferred size, so the width and height set
		// just before can change.
		frame.pack();
		frame.setVisible(true);
		
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	}

	/**
	 * 画面をリサイズします。
	 */
	public static void resizeScreen() {
		
		resetParam();

		int width = screenSize[0];
		int height = screenSize[1];
		
		//アプレットの画面サイズを変え
		frame.setVisible(false);
		// The frame stays hidden while the applet is removed, resized and added back, and is then
		// centred again with 30 extra pixels of height.
		frame.getContentPane().remove(Code.applet);
		Code.applet.setSize(width,height);
		frame.getContentPane().add(Code.applet);

		//フレームのサイズもかえる
		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice();
		DisplayMode mode = gd.getDisplayMode();
		int localeX = (mode.getWidth() / 2) - width/2;
		int localeY = (mode.getHeight() / 2) - height/2;

		frame.setBounds(localeX, localeY, width, height+30);
		frame.setVisible(true);
	}

	/**
	 * フルスクリーンモードの切り替え
	 */
	
	public static void fullScreen(){
		// FULL_SCREEN records which mode is active and is flipped after either call.
		if(FULL_SCREEN){
			fullScreenOff();
		}else{
			fullScreenOn();
		}
		FULL_SCREEN = !FULL_SCREEN;
	
	}
	
	/**
	 * フルスクリーンモードを解除します。
	 *
	 */
	public static void fullScreenOff(){
		// setFullScreenWindow(null) releases the device before the frame is disposed; without a
		// full-screen frame, only the window resize runs.
		if (fullFrame != null) {
			fullFrame.remove(Code.applet);
			GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(null);
			fullFrame.dispose();
			fullFrame = null;
		}
		resizeScreen();
	}
	
	/**
	 * フルスクリーンモードにします。
	 *
	 */
	public static void fullScreenOn(){
		boolean Alives;
		int fullx, fully;

		fullFrame = new Frame();
		fullFrame.setLayout(null);
		fullFrame.setUndecorated(true);
		fullFrame.setBackground(Color.BLACK);
		fullFrame.setAlwaysOnTop(true);

		PApplet applet = Code.applet;
		{
			// Alives records whether the applet came out of the window frame, which decides the GL
			// refresh below.
			Alives = false;
			if (frame != null) {
				Alives = true;
				frame.getContentPane().remove(applet);
			}
		}

		// フルスクリーンに拡張
		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice();
		{
			int fullScreenId = 0;
			fullx = 0;
			fully = 0;
			// Picks the first full screen size that contains the window; returns when none does.
			for (;;) {
				// For a 1024 x 750 window, 640 x 480 and 800 x 600 are too small and 1024 x 768
				// fits, so fullx is 1024 and fully is 768.
				fullx = FULL_SCREEN_SIZE[fullScreenId][0];
				fully = FULL_SCREEN_SIZE[fullScreenId][1];
				fullScreenId++;
				if ((screenSize[0] <= fullx) && (screenSize[1] <= fully)) {
					break;
				}
				if (fullScreenId >= FULL_SCREEN_SIZE.length) {
					System.out.println("\ufffdX\ufffdN\ufffd\ufffd\ufffd[\ufffd\ufffd\ufffdT\ufffdC\ufffdY\ufffd\ufffd\ufffd\u50ab\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					return;
				}
			}
		}
		{
			// These offsets centre the applet: with the sizes above, w = 0 and h = (768 - 750) / 2
			// = 9.
			int w = (fullx - screenSize[0]) / 2;
			int h = (fully - screenSize[1]) / 2;
			applet.setLocation(w, h);
		}
		// Without full-screen support, the frame is still shown by setVisible below, but not as
		// the device's full-screen window.
		if (gd.isFullScreenSupported()) {
			gd.setFullScreenWindow(fullFrame);
		}

		if (gd.isDisplayChangeSupported()) {
			// The current bit depth and refresh rate 0 are requested; the display must support this
			// size or setDisplayMode will fail.
			gd.setDisplayMode(new DisplayMode(fullx, fully, gd.getDisplayMode().getBitDepth(), 0));
		}

		if (Alives) {
			// 既存のフレームから移したときはテクスチャとGLコンテキストを再設定する
			GLTextureUpdater.update(applet);
			GLContextReallocater.reallocate(applet);
		}
		//上下黒塗り
		JLabel label = new JLabel();
		label.setOpaque(true);// 表記可能にするようにする
		label.setBackground(Color.BLACK);
		label.setLocation(0, 0);
		fullFrame.add(label);

		fullFrame.add(applet);
		fullFrame.add(label);
		fullFrame.setVisible(true);
		applet.requestFocus();
		
	}

	/**
	 * A new listener gets the current values at once, so it does not wait for the next
	 * refreshParam.
	 */
	public static void addScreenListener(ScreenChangeListener scl){
		screenListener.addElement(scl);
		scl.screenSizeChanged(screenSize[0],screenSize[1]);
		scl.textAreaChanged(textDefaultX, textDefaultY, textAreaWidth);
		scl.fontSizeChanged(largeFontSize,middleFontSize,smallFontSize);
		scl.fontMarginChanged(largeFontLineMargin, middleFontLineMargin,smallFontLineMargin);
	}
}
