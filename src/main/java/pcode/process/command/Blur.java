/*
 * Turns off code.animation for a set number of frames after the blur command, then turns it back
 * on.
 */
package pcode.process.command;

import pcode.Code;
import pcode.SoundEffect;

/**
 * コマンド<sub>blur</sub>
 */
public class Blur extends Command{
  public static String[] aliases = {"blur", "Blur", "paint"};
  public Blur(Code code, String[] args, int[] xy){
    super(code, args, RUNNING, xy);
  }
  protected void init(){
    int blurTimeFrame = 200;
    if(args.length > 1){
      try{
        // args[1] must parse as an int or the default of 200 frames stays; for example, '3' at 30
        // frames per second gives 90 frames.
        Integer.parseInt(args[1]);
        float time = Float.parseFloat(args[1]);
        blurTimeFrame = (int)(time * code.getFramerate()); //秒数からフレーム数を計算
      }catch(NumberFormatException e){
        System.out.println("args is not number");
      }
    }
    // Replaces the counter limits set by the Command constructor, which calls init after its own
    // reset.
    resetCounter(0, blurTimeFrame);//blurTimeFrameの間だけ実行する
    SoundEffect.play("blur");
  }

  protected void run(){
    code.animation = false;
  }
  protected void fin(){
    code.animation = true;
  }
}
