/*
 * Applies one colour change when constructed and then finishes at once. night and dawn swap the
 * screen colours and reset the sweep, and background sets a grey or RGB background from integer
 * arguments. getHelp builds the help text from the alias list.
 */
package pcode.process.command;

import java.util.Vector;

import pcode.Code;
import pcode.SoundEffect;
import pcode.process.ControlDisplay;

/**
 * コマンド<sub>color</sub>\n
 * 色の設定を行う
 */
public class Color extends Command{
  public static String[] aliases = {"night","dawn","background"};
  public Color(Code code, String[] args, int[] xy){
    super(code, args, xy);
  }
  
  /**
   * Runs from the Command constructor; setting FINISHED at the end makes the first loop call run
   * fin and end the process.
   */
  protected void init(){
    if(args[0].equals("night")){
      code.setScreenColor(0,255);
      code.resetSweep();
      SoundEffect.play("command");
      ControlDisplay.putWord("command : midnight comming ...");
    }
    else if(args[0].equals("dawn")){
      code.setScreenColor(255,0);
      code.resetSweep();
      SoundEffect.play("command");
      ControlDisplay.putWord("command : the night is long that finds the dawn ...");
    }
    else if(args[0].equals("background") && args.length > 1){
      Vector v = getIntArgs();
      // Three or more integers set RGB from the first three, and one or two set a grey level from
      // the first, so 'background 10 x 20' gives grey 10 after x is skipped.
      if(v.size() >= 3){
        code.setBackgroundColor(((Integer)v.elementAt(0)).intValue(),
                                ((Integer)v.elementAt(1)).intValue(),
                                ((Integer)v.elementAt(2)).intValue());
      }
      else if(v.size() >= 1){
        code.setBackgroundColor(((Integer)v.elementAt(0)).intValue());
      }
      else{
        ControlDisplay.putWord("command : 'background' need int args");
      }
    }
    state = FINISHED;
  }
  /*
   * background with args(int, int, int)
   */
  private Vector getIntArgs(){
    Vector intargs = new Vector();
    for(int i = 1; i < args.length; i++){
      try{
        // A non-integer argument is reported and skipped, so later values move forward in the
        // list.
        intargs.add(new Integer(Integer.parseInt(args[i])));
      }catch(NumberFormatException e){
        ControlDisplay.putWord("command : arg[" + i + "] is not integer");
      }
    }
    return intargs;
  }

  public static String getHelp(){
    String helpDescription = "+ Alias : ";
    for(int i = 0; i < aliases.length; i++){
      // Each alias is followed by ', ', including the last one.
      helpDescription = helpDescription + aliases[i] + ", ";
    }
    helpDescription += "\n"+
      "+ Action: setup background color\n"+
      "   'night' change background Black\n"+
      "   'dawn' change background White\n"+
      "\n"+
      "+ Args  : color Level is set between 0 to 255\n"+
      "   (int color) ............set by gray scale\n"+
      "   (int r, int g, int b)...set by RGB color\n";
    return helpDescription;
  }
}
