/*
 * Base class for timed command processes. The constructor stores the arguments, splits off a
 * redirection target list, resets the frame counter and then calls init. loop drives a state
 * machine from IDLE through RUNNING to FINISHED, calling idle, run and finally fin. It switches
 * states automatically when the counter passes countToRun or countToFin. Subclasses override the
 * four hooks and may also set state themselves.
 */
package pcode.process.command;

import java.util.Vector;

import pcode.Code;
import pcode.Keyword;
import pcode.object.CObject;

/**
 * コマンドのひな形\n
 * 
 */
public class Command extends pcode.process.Process{
  protected String[] args;
  /**
   * Number of arguments as passed in, counted before redirection targets are removed.
   */
  protected int argn;
  protected int[] xy;
  /**
   * Objects named after '>' in the arguments; null when there are none.
   */
  protected Vector targets = null;
  protected int counter; // 時間を数えるためのカウンタ
  /**
   * Counter value after which IDLE switches to RUNNING; 0 disables the switch.
   */
  protected int countToRun;
  /**
   * Counter value after which RUNNING switches to FINISHED; 0 disables the switch.
   */
  protected int countToFin;

  /**
   * @param code 親コード
   * @param args 引数
   */
  public Command(Code code, String[] args, int[] xy){
    this(code, args, IDLE, xy, 0, 0);
  }

  /**
   * @param code 親コード
   * @param args 引数
   * @param initState 初期モード
   */
  public Command(Code code, String[] args, int initState, int[] xy){
    this(code, args, initState, xy, 0, 0);
  }

  /**
   * 引数のないCommandのコンストラクタは初期モードを一つ求めるので
   * 区別のためこのようなメソッドが用意されている
   * @param code 親コード
   * @param initState 初期モード
   * @param startCount 実行モードへ移行するカウント
   * @param stopCount 終了モードへ移行するカウント
   */
  public Command(Code code, int initState, int startCount, int stopCount){
    this(code, null, initState, null, startCount, stopCount);
  }

  /**
   * @param code 親コード
   * @param args 引数コマンドの引数として設定可能
   * @param initState 初期モード
   * @param xy x,yの絶対座標
   * @param startCount 実行モードへ移行するカウント
   * @param stopCount 終了モードへ移行するカウント
   */
  public Command(Code code, String[] args, int initState, int[] xy,
                 int startCount, int stopCount){
    super(code, initState);
    this.code = code;
    this.args = args;
    this.xy = xy;
    if(args == null){
      argn = 0;
    }
    else{
      argn = args.length;
    }
    checkRedirect(args);
    resetCounter(startCount, stopCount);
    // init runs inside this constructor, before a subclass's own field initializers and
    // constructor body, so it may rely only on what is set here.
    init();
  }

  /**
   * 引数に > があるかをチェックする．
   * あった場合，入力文字列配列を，<br/>
   * 1. Command側に送るargsと，<br/>
   * 2. 書き出すターゲットの指定Vector
   * に分割する
   */
  private void checkRedirect(String[] args){
    if(args == null){
      return;
    }
    int redirectPlace = 0;
    // redirectPlace ends one past the first '>', or at args.length when there is none.
    for(; redirectPlace < args.length; redirectPlace++){
      if(args[redirectPlace].equals(">")){
        System.out.println("find > in command args");
        redirectPlace++;
        break;
      }
    }
    // No '>', or a '>' as the last element, leaves the arguments untouched.
    if(redirectPlace == args.length){
      return;
    }
    // The kept arguments include the '>' itself: for ['move','5','>','a'], three are kept and 'a'
    // is looked up as a target.
    String[] newArgs = new String[redirectPlace];
    targets = new Vector();
    for(int i = 0; i < args.length; i++){
      if(i < redirectPlace){
        newArgs[i] = args[i];
      }
      else{
        Keyword.Key k = Keyword.get(args[i]);
        // Only existing objects whose key class directly extends CObject, and whose name lacks the
        // CObject prefix, become targets.
        if(k != null && code.getObject(k) != null &&
           !k.name().startsWith("CObject") &&
           k.cs().getSuperclass().equals(CObject.class)){
          targets.addElement(code.getObject(k));
        }
      }
    }
    if(targets.size() == 0){
      targets = null;
    }
    this.args = newArgs;
  }

  public boolean loop(){
    switch(state){
    case IDLE:
      idle();
      if(state == IDLE && countToRun > 0){
        // The counter runs from the last reset, not from entering a state: with countToRun 10,
        // idle runs for counter 0 through 11 before RUNNING.
        if(counter > countToRun){
          state = RUNNING;
        }
      }
      break;
    case RUNNING:
      run();
      if(state == RUNNING && countToFin > 0){
        if(counter > countToFin){
          state = FINISHED;
        }
      }
      break;
    case FINISHED:
      if(hasKeySemaphore){
        putKeySemaphore();
      }
      fin();
      // The FINISHED case returns false without advancing the counter, after fin has run.
      return false;
    }
    counter++;
    return true;
  }

  protected void init(){}
 
  protected void idle(){}

  protected void run(){}

  protected void fin(){}

  /**
   * Commandがもつカウンタを初期化する
   */
  public void resetCounter(){
    counter = 0;
  }

  /**
   * Commandがもつカウンタを初期化する
   * また，start, stop値も設定して，その時間の挙動を設定する．
   * @param start idle->runまでの時間
   * @param stop run->finまでの時間
   */
  public void resetCounter(int start, int stop){
    counter = 0;
    countToRun = start;
    countToFin = stop;
  }

  public static String getHelp(){
    return "No Help Description in this Command.";
  }
}
