/*
 * Redraws a text buffer in grey for 80 frames, lowering fill and stroke alpha from 120 to 41, then
 * finishes.
 */
package pcode.process;

import pcode.Code;

/**
 * TextBufferの文字列を徐々に消していく処理を行う．
 */
public class VanishText extends Process{
  Typing.TextBuffer buffer; //このクラスで扱うTextBufferのポインタ
  private int counter = 0; //退避用カウンタ
  /* コンストラクタ
   */
  public VanishText(Code code, Typing.TextBuffer buffer){
    super(code, RUNNING);
    this.buffer = buffer;
  }
  /**
   * テキストを徐々に透明にしながら描画して消していく
   */
  protected void run(){
    if(counter < 80){
      code.fill(120, 120, 120, 120 - counter);
      code.stroke(120, 120, 120, 120 - counter);
      code.middleMainFont();
      buffer.drawText();
      counter++;
    }
    else{
      state = FINISHED;
    }
  }
}
