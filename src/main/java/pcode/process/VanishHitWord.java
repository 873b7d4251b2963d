/*
 * Draws a hit word at a fixed position for 100 frames with fading transparency, then ends. idle
 * draws and counts frames and switches to RUNNING after the hundredth, and run finishes the
 * process on the next call.
 */
package pcode.process;

import pcode.Code;
import pcode.Keyword;
import pcode.process.command.Command;

/**
 * キーワードを見つけた際に生じるひかりを，
 * 時間が経つに連れて消失させる処理を行う．
 */
public class VanishHitWord extends Process{
  private int counter; //カウンタ
  private int x;
  private int y;
  private Keyword.Key key;
  private int[] rgba = null;
  private String word;
  public VanishHitWord(Code code, int[] pos, pcode.Keyword.Key key){
    super(code, IDLE);
    this.key = key;
    this.word = key.name();
    this.x = pos[0];
    this.y = pos[1];
  }
  public VanishHitWord(Code code, String word, int[] pos, int[] rgba){
    super(code, IDLE);
    this.word = word;
    this.rgba = rgba;
    this.x = pos[0];
    this.y = pos[1];
  }
  protected void idle(){
    if(counter < 100){
      int cc = counter;
      //色の指定があればその色で描く
      if(rgba != null && rgba.length == 4){
        code.drawColor(rgba[0], rgba[1], rgba[2], rgba[3] - cc * 2);
      }
      //Commandの場合は文字が青く，それ以外は赤くなる
      else if(key.cs().equals(Command.class)){
        code.drawColor(cc, cc, 255, 120-cc);
      }
      else{
        code.drawColor(255, cc, cc, 120-cc);
      }
      code.text(word, x, y);
      counter++;
    }
    else{
      state = RUNNING;
    }
  }
  protected void run(){
    state = FINISHED;
  }
}
