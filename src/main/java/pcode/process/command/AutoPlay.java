/*
 * Runs an unattended demo by feeding synthetic key presses into the program. Each frame shows a
 * pulsing prompt, and one frame in four may pick a keyword or type one character. Random mode
 * types spaces, Enter or lowercase letters, while keyword mode types a chosen keyword's name
 * letter by letter and then returns to random mode. Any key press not made by this class finishes
 * the process, and fin clears Control.autoPlaying.
 */
package pcode.process.command;

import java.util.Enumeration;

import pcode.Code;
import pcode.Control;
import pcode.Keyword;
import pcode.SoundEffect;
import pcode.object.Line;
import pcode.object.Plane;
import pcode.object.Point;

/**
 * ランダムにTextIOに入力を行う
 *
 */
public class AutoPlay extends Command{
  public static String[] aliases = {"auto","auto play"};
  /**
   * Current input mode; it starts in random mode.
   */
  private int INPUT_MODE = INPUT_RANDOM;
  private static final int INPUT_RANDOM = 0;
  private static final int INPUT_KEYWORD = 1;
  private String selectedKeyword = "";
  /**
   * Index of the next character of selectedKeyword to type.
   */
  private int inputKeywordCounter = 0;
  private int inputFilterCounter = 0;
  /**
   * True only while this class itself sends Enter, so that Enter is not taken as a user key.
   */
  private boolean feedingEnter = false;
  public AutoPlay(Code code, String[] args, int[] xy){
    super(code, args, RUNNING, xy);
    keyReceive();
  }
  protected void init(){
    SoundEffect.play("command");
  }
  protected void run(){
    // Alpha cycles through 0, 2, ..., 218 and wraps, which makes the text pulse.
    code.fill(0f, 200f, 0f, (counter*2)%220);
    code.stroke(0f, 200f, 0f, (counter++*2)%220);
    code.middleMainFont();
    float wMargin = code.textWidth("Now Auto Running");
    code.text("Now Auto Running",
               code.width/2 - wMargin/2, code.height/2 - 40);
    wMargin = code.textWidth("Please press any key");
    code.text("Please press any key",
               code.width/2 - wMargin/2, code.height/2);
    wMargin = code.textWidth("Take a headphone, and start!");
    code.text("Take a headphone, and start!",
               code.width/2 - wMargin/2, code.height/2 + 40);
    if(inputFilterCounter++ % 4 == 0){
      /*
       * キーワードを抽出するタイミングと，その他入力タイミングの調整
       */
      if(INPUT_MODE == INPUT_RANDOM){
        Keyword.Key k = null;
        double r = Math.random();
        // Above 0.6 a keyword is chosen, and the thresholds 0.85, 0.8 and 0.75 decide which key
        // class is drawn again to avoid it.
        if(r > 0.6){
          //40%でキーワードを発見
          if(r > 0.85){
            do{
              k = nextKey();
            }while(k.cs().equals(Point.class));
          }
          else if(r > 0.8){
            do{
              k = nextKey();
            }while(k.cs().equals(Line.class));
          }
          else if(r > 0.75){
            do{
              k = nextKey();
            }while(k.cs().equals(Plane.class));
          }
          else{
            do{
              k = nextKey();
            }while(k.cs().equals(Command.class));
          }
          selectedKeyword = k.name();
          if(selectedKeyword.equals("help") ||
             selectedKeyword.equals("Help") ||
             selectedKeyword.equals("TextIO") ||
             selectedKeyword.equals("NativeCommandExe") ||
             selectedKeyword.equals("auto") ||
             selectedKeyword.equals("auto play") ||
             selectedKeyword.equals("demo") ||
             selectedKeyword.equals("NativeCommandExe") ||
             selectedKeyword.startsWith("Command") ||
             selectedKeyword.startsWith("Auto")){
            selectedKeyword = "";
            do{
              k = nextKey();
            }while(k.cs().equals(Point.class));
            selectedKeyword = k.name();
          }
          if(k.cs().equals(Point.class)){
            INPUT_MODE = INPUT_KEYWORD;
          }
          // Keyword mode is entered whenever a keyword was chosen, whatever its class.
          INPUT_MODE = INPUT_KEYWORD;
        }
      }
      if(Math.random() > 0.5){
        //入力処理
        switch(INPUT_MODE){
        //ランダムな文字を入れるモード
        case INPUT_RANDOM:
          double dr = code.rand.nextDouble();
          // In random mode, above 0.7 gives a space, above 0.4 gives Enter, and anything else
          // gives a letter: about 30%, 30% and 40%.
          if(dr > 0.7){
            code.key = ' ';
            // Key codes 30 and 60 mark synthetic input, and 10 (Enter) while feedingEnter is set,
            // so _keyPressed does not end autoplay.
            code.keyCode = 30;
            code.keyPressed();
          }
          else if(dr > 0.4){
            code.keyCode = 10;
            feedingEnter = true;
            code.keyPressed();
            feedingEnter = false;
          }
          else{
            //ランダムに小文字アルファで上書きする
            int randomKeyCode = (int)(Math.random() * 26.0) + 65;
            // 65 to 90 plus 32 gives 97 to 122, the ASCII codes of 'a' to 'z'.
            code.key = (char)(randomKeyCode + 32);
            code.keyCode = 60;
            code.keyPressed();
          }
          break;
        //キーワードを自動入力するモード
        case INPUT_KEYWORD:
          // Types the next letter of the chosen keyword; after the last letter the counter resets
          // and random mode resumes.
          code.key = selectedKeyword.charAt(inputKeywordCounter++);
          code.keyCode = 60;
          code.keyPressed();
          if(inputKeywordCounter >= selectedKeyword.length()){
            inputKeywordCounter = 0;
            INPUT_MODE = INPUT_RANDOM;
          }
          break;
        }
      }
    }
  }
  protected void fin(){
    Control.autoPlaying = false;
  }
  private Keyword.Key nextKey(){
    /*
     * キーワードからランダムに選択を行う処理
     * 使用したくないキーワードを選択した場合はフィルタされる
     */
    
    int counter = 0;
    // Picks a uniform index and walks the enumeration to it: with 10 keys and a random value of
    // 0.37, select is 3 and the fourth key is returned.
    int select = (int)(Keyword.size() * Math.random());
    Keyword.Key k = null;
    Enumeration e = Keyword.elements();
    while(e.hasMoreElements()){
      k = (Keyword.Key)e.nextElement();
      if(counter++ >= select){
        break;
      }
    }
    selectedKeyword = k.name();
    if(selectedKeyword.equals("help") ||
       selectedKeyword.equals("Help") ||
       selectedKeyword.equals("TextIO") ||
       selectedKeyword.equals("NativeCommandExe") ||
       selectedKeyword.equals("auto") ||
       selectedKeyword.equals("auto play") ||
       selectedKeyword.equals("demo") ||
       selectedKeyword.equals("NativeCommandExe") ||
       selectedKeyword.startsWith("Command") ||
       selectedKeyword.startsWith("CObject") ||
       selectedKeyword.startsWith("Auto")){
      // An excluded name is replaced by drawing again recursively until an allowed key turns up.
      k = nextKey();
    }
    return k;
  }
  protected void _keyPressed(int keyCode, char key) {
    /*
     * 自動入力以外のキーが押されると自動入力を終了する
     */    
    if((keyCode != 10 || !feedingEnter) &&
       keyCode != 30 &&
       keyCode != 60){
      state = FINISHED;
    }
  }
}
