/*
 * A sound-making particle: each active Point moves inside the unit cube under random pushes,
 * friction and wall bounces, plays a sampler note on pattern steps, and draws itself with a flash
 * and expanding wakes. update() advances the motion through springUpdate(), and step() reads the
 * position to set the low-pass filter and, on set steps, calls note(). note() maps y to pitch, z
 * and x to loudness and x to pan, then calls On(). On() starts a flash that draw() shrinks and
 * fades over about 30 frames until Off() restores the resting size and colour. Keywords starting
 * with Code, sadmb or BASE are drawn in grey throughout.
 */
package pcode.object;

import com.softsynth.jsyn.Synth;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import pcode.Code;

/** 
 * オブジェクトがつくるパーティクルを仕切るクラス<BR>
 * ユーザーがスクリプトを記述するときに利用するクラスです<BR>
 */
public class Point extends CObject implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * getHelp lists these names; draw and note test keyword against "beat" and the Code, sadmb and
	 * BASE prefixes directly, not through this array.
	 */
	public static String[] aliases = { "dot", "point","pixel","spot","period","sadmb","Code","BASE","beat","stylus","one","ball" };

  /** default sound files */
	public static String defaultSample = "./sample/Cloud.wav"; 

	// ばね運動の変数
  float xv, yv, zv;
  float gv = 0; // gravity
  float fv = 0.0005f; // friction
  float kv = 0.005f; // spring constant
  /**
   * Above this speed (measured on x and y only), friction grows in proportion to speed, so fast
   * points are pulled back toward this speed.
   */
  float speedFrictionThreshold = 0.02f;	
  /**
   * On a wall hit the velocity component is multiplied by this, reversing it and keeping 99% of
   * its magnitude.
   */
  float wallFriction = -0.99f;
  
  /**
   * Holds Wake objects; On() adds one per note and draw() drops a Wake once its draw returns
   * false.
   */
  Vector wakes = new Vector();

  /**
   * コンストラクタ<BR>
   * エイリアスのみ指定すればデフォルトサンプルを利用します<BR>
   * @param alias エイリアス
   */
  public Point(String alias) {
    this(alias, defaultSample);
  }

  /**
   * コンストラクタ<BR>
   * @param alias エイリアス
   * @param soundname サンプルファイル名
   */
  public Point(String alias, String soundname) {
    this(alias, new File(soundname));
  }

  /**
   * コンストラクタ<BR>
   * @param alias エイリアス
   * @param soundfile サンプルファイル
   */
  public Point(String alias, File soundfile) {
    super(alias, soundfile);
  }
  
  /**
   * Motion runs before updateParameters so the parameters are derived from this frame's position.
   */
  protected void update(){
    if(active){
      springUpdate();
      updateParameters();
    }
  }
  

  protected void text(Code c){
    if(active){
      c.pushMatrix();
      c.translate(ix, iy, iz);
      
      c.largeSubFont();
      
      // Grey labels use ir/2 for all three channels; while flashing, alpha drops by 3 per frame of
      // drawCounter, and at rest it is half of ia.
      if(keyword.startsWith("Code") || keyword.startsWith("sadmb") || keyword.startsWith("BASE")){
        if(drawOn) c.drawColor(ir/2 , ir/2, ir/2,  ia - drawCounter*3);
        else  c.drawColor(ir/2 , ir/2, ir/2,  ia/2);
      }
      else {
        if(drawOn) c.drawColor(ir , ig, ib, ia - drawCounter*3);
        else c.drawColor(ir, ig, ib, ia/2);
      }
      c.text(keyword,5, 15);
      c.popMatrix();
    }
  }

  public void draw(Code c) {
    int _s = 0 ;
    if(active){
      c.pushMatrix();
      c.translate(ix, iy, iz);
      if(drawOn) {
        // The flash circle starts at the full size is and shrinks one unit per frame; with is =
        // 40, frame 10 draws a circle of size 30.
        _s = is - drawCounter*1;
        drawCounter++;
        // After 31 flash frames Off() ends the flash, so the next frame takes the resting branch.
        if(drawCounter > 30) Off();
        
        if(keyword.startsWith("Code") || keyword.startsWith("sadmb") || keyword.startsWith("BASE")){
          c.drawColor(ir/2 , ir/2, ir/2,  ia - drawCounter*5);
        }
        else {
          c.drawColor(ir , ig, ib, ia - drawCounter*5);
        }
        if(keyword.equals("beat")){
          c.rotate(_s);
          c.rectMode(Code.CENTER);
          if(Code.is3D()){
            c.box((_s -  drawCounter*0.5f)*2);
          }
          else {
            c.rect(0,0,(_s -  drawCounter*0.5f)*2, (_s -  drawCounter*0.5f)*2);
          }
        }
        else {
          c.ellipseMode(Code.CENTER);
          c.ellipse(0, 0, _s, _s);
        }
      }
      else{
        if(keyword.startsWith("Code") || keyword.startsWith("sadmb") || keyword.startsWith("BASE")){
          c.drawColor(ir/2 , ir/2, ir/2,  ia);
        }
        else {
          c.drawColor(ir , ig, ib, ia);
        }
        // At rest the size flickers at random between 0 and is each frame.
        _s = (int)(is*Math.random());
        c.ellipseMode(Code.CENTER);
        c.ellipse(0, 0, _s, _s);
      }
      c.popMatrix();
      c.noFill();
      
      // Wakes are drawn after popMatrix so their own translate starts from the outer transform.
      for(int i=0; i<wakes.size(); i++){
        if(! ((Wake)wakes.elementAt(i)).draw(c) ) wakes.removeElementAt(i);
      }
    }
  }

  protected void drawLag(Code c){
    c.noStroke();
    // Each lag entry i reads columns 0 to 2 as a position, 3 as a size and 4 to 7 as colour and
    // alpha; alpha drops by 40 per step of depth, so deeper entries fade out.
    for(int i=0; i<this.lagDepth;i++){
      c.pushMatrix();
      
      if(keyword.startsWith("Code") || keyword.startsWith("sadmb") || keyword.startsWith("BASE")){
        c.fill(lagData.dequeue(i, 4)/2, lagData.dequeue(i, 4)/2, lagData.dequeue(i, 4)/2, lagData.dequeue(i, 7)-40*i);
      }
      else {
        c.fill(lagData.dequeue(i, 4),lagData.dequeue(i, 5),lagData.dequeue(i, 6), lagData.dequeue(i, 7)-40*i);
      }
      c.translate(lagData.dequeue(i, 0), lagData.dequeue(i, 1), lagData.dequeue(i, 2));
      c.ellipse(0,0,lagData.dequeue(i, 3)*0.6f,lagData.dequeue(i, 3)*0.6f);
      c.popMatrix();    
    }
  }


  /**
   * パーティクルか移動した後にできる模様
   */
  class Wake implements Serializable {
	  private static final long serialVersionUID = 1L;
    
    /**
     * Number of draw calls the wake survives; draw returns false on call life + 1.
     */
    int life;
    int wx, wy, wz, ws;
    float wa;
    int counter = 0;

    Wake() { this(40, 20);}
    Wake(int life, int size) {
      this.life = life;
      ws = size;
    }
    
    void initValue(){
      wx = ix; wy = iy; wz = iz;
      wa = ia;
    }

    boolean draw(Code c) {
      // For its first 10 calls the wake keeps copying the point's position and alpha, so it
      // follows the point and only then freezes and starts to fade.
      if(counter < 10) {
        initValue();
      }

      counter++;

      c.pushMatrix();
      // Alpha shrinks by 15% per frame while the outline grows by 1.4 per frame; after 20 frames
      // past the freeze about 4% of the alpha is left.
      wa *= 0.85f;
      if(keyword.startsWith("Code") || keyword.startsWith("sadmb") || keyword.startsWith("BASE")){
        c.stroke(ir/2 , ir/2, ir/2,  wa);
      }
      else {
        c.stroke(ir , ig, ib, wa);
      }
      c.translate(wx, wy, wz);
      if(keyword.equals("beat")){
        c.rotate(ws+counter*1.4f);
        c.rect(0,0,(ws+counter*1.4f)*2, (ws+counter*1.4f)*2); 
      }
      else {
        c.ellipse(0, 0, ws+counter*1.4f, ws+counter*1.4f);
      }
      c.popMatrix();

      if(counter > this.life){
        return false;
      }
      else {
        return true;
      }
    } 
  }  

  /**
   * Order is gravity, friction, then move and clamp, so a point leaving the cube is put back on
   * its face with its velocity reversed in the same frame.
   */
  private void springUpdate () {
    // update velocity

    // 重力
    yv += gv;
    
    // 摩擦
    double speed = Math.sqrt(xv * xv + yv * yv);
    // Example: speed 0.04 is above 0.02, so fs = 0.9995 * 0.02 / 0.04, about 0.5, and all three
    // velocity components are roughly halved.
    double fs = 1 - fv;
    if (speed > speedFrictionThreshold) {
      // high speed friction
      fs *= speedFrictionThreshold / speed; //super friction
    }
    
    xv = (float)(xv * fs);
    yv = (float) (yv * fs);
    zv = (float) (zv * fs);

    // update position
    x += xv;
    y += yv;
    z += zv;
    // x, y and z stay within [0, 1] after every update.
    if (x < 0) {
      x = 0;
      xv *= wallFriction;
    } 
    else if (x >= 1) {
      x = 1;
      xv *= wallFriction;
    }

    if (y < 0) {
      y = 0;
      yv *= wallFriction;
    } 
    else if (y >= 1) {
      y = 1;
      yv *= wallFriction;
    }

    if (z < 0) {
      z = 0;
      zv *= wallFriction;
    } 
    else if (z >= 1) {
      z = 1;
      zv *= wallFriction;
    }
  }

  /**
   * 力を加える
   * @param power 力(float)
   */
  public void force(float power) {
    // random direction force
	  xv += Math.random() * power * 2 - power;
	  // Math.random() in [0,1) is scaled to [-power, power), so the push is centred on zero; power
	  // 0.01 changes each component by at most 0.01.
	  yv += Math.random() * power * 2 - power;
	  // The z component is pushed only in 3D mode.
	  if(Code.is3D()){
	    zv += Math.random() * power * 2 - power;
	  }
  }


  /**
   * 動作を停止
   */
  public void stop() {
    xv = 0;
    yv = 0;
    zv = 0;
  }

  /**
   * Puts the point on the middle z plane with no z motion.
   */
  public void resetZdirection(){
    z = 0.5f;
    iz = 0;
    zv = 0;
  }

  /**
   * 表示ON<BR>
   * エフェクトが付きます
   */
  public void On() {
    // Restarting drawCounter at zero restarts the shrink and fade in draw and text.
    drawOn = true;
    drawCounter = 0;
    
    _size = size; // 大きく
    r = _r*0.8f;
    g = _g*0.8f;
    b = _b*0.8f;
    // The flash uses tripled base alpha and colour darkened to 80%.
    a = _a*3;

    // The wake's starting size is the flash size scaled by height.
    wakes.add(new Wake(60,(int)(_size*height)));
  }


  /**
   * 表示OFF
   */
  public void Off() {
    // Resting state: half size and the base colour and alpha.
    drawOn = false;
    drawCounter = 0;
    _size = size *0.5f; // 小さく
    r = _r;
    g = _g;
    b = _b;
    a = _a;
  }


  /**
   * Called once per sequencer step with the note start time and step length.
   */
  public void step(int now, int duration, int beatIndex) {
    // ローパスフィルターのカットオフ周波数をzで操作
    double cz = z*60;
    // When uptrim is set, the filter cutoff and Q are left as they are.
    if(!uptrim){
      if(keyword.equals("beat")){
        // For beat, low y raises the cutoff: z = 1 and y = 0 give cy = 60 and a cutoff of 3720;
        // other points with z = 0.5 give cz = 30 and a cutoff of 1020.
        double cy = z*50 + (1-y)*10;
        cutoff.input.set(120 + cy*cy);
        lowPassFilter.Q.set(z*70);
      }
      else {
        cutoff.input.set(120 + cz*cz);
        lowPassFilter.Q.set(z*70);
      }
    }
    
    // seqPos cycles through a 16-step pattern; firstCreatedSound forces a note whatever the
    // pattern holds.
    if (seq[seqPos++ % 16] || firstCreatedSound) {
      note(now, duration);
    }
    if(keyword.equals("beat")){
      // seqPos was already incremented above, so beat refreshes its pattern after every 64 steps.
      if(seqPos % 64 == 0){
        updateSequencerStep();
      }
    }
  }

  
  private void note(int now, int duration) {
    int scaleType = defaultScale;
    int numScaleNote =scaleNote[scaleType].length;
    
    // Smaller y gives a higher note. With a 7-note scale, y = 0 gives noteNumber 14 (octave 2,
    // degree 0) and y = 0.5 gives 14 - 10 = 4 (octave 0, degree 4).
    int noteNumber = (numScaleNote*2) - (int)(y * numScaleNote*3) ;
    int octave = noteNumber / numScaleNote;
    int note =0;
    if(noteNumber<0){
      // For negative numbers, integer division and % round toward zero, so they are shifted by
      // one. With 7 notes, y = 1 gives -7, octave (-6)/7 - 1 = -1 and index 6 + (-6 % 7) = 0, one
      // octave below degree 0.
      octave =(noteNumber+1) / numScaleNote -1;
      note = octave*12 + scaleNote[scaleType][(numScaleNote-1) + ((noteNumber+1) % numScaleNote)];
    }
    else {
      note = octave*12 + scaleNote[scaleType][noteNumber % numScaleNote];
    }

    // ８分音符とか４分音符とか適当に混ぜる
    int dur;
    if(keyword.equals("beat")){
      // Loudness rises with z and falls as x grows: z = 1 gives 0.8 at x = 0 and 0.4 at x = 1.
      ssampler.setAmp(z*(2-x*x)*0.4);
    }
    else{
      sampler.setAmplitude(now,z*(2-x*x)*0.4);
    }
    // The length is 1 to 4 steps, picked at random.
    dur = duration * ((int)(1+ Math.random() * 4));
    // Dividing ticks by the JSyn tick rate gives the length in seconds.
    double t = dur / Synth.getTickRate();

    if(keyword.startsWith("Code")  || keyword.startsWith("sadmb") || keyword.startsWith("BASE") ){
      sampler.triggerNotePoint(now, note, t);
    }
    else {
      if(keyword.equals("beat")){
        ssampler.play(now);
      }
      else {
      sampler.triggerNote(now, note, t);
      }
    }
    // パン
    pan.input.set(x*2.0f-1.0f);

    // 表示
    On();   
  }
  
  /**
   * Helpを文字列で取得する
   * @return エイリアスの配列と説明の文字列
   */
  public static String getHelp() {
    // Each alias is followed by ", ", the last one included.
    String helpDescription = "+ Alias : ";
    for (int i = 0; i < aliases.length; i++) {
    	helpDescription += aliases[i] + ", ";
    }
    helpDescription += "\n+ Action :   This object show as point (like circle).\n   This objects is connected by Line object.\n   Line Object force to Point object, and Point move.\n";
    return helpDescription;
  }
}
