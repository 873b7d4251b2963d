/*
 * Scans a typed text buffer one position at a time, finds keywords, and turns each hit into an
 * action. An action can start a command process, lock onto an existing object, or invoke an
 * object's method written as name.method(args). run advances the scan a few positions per call and
 * checkupAllKeyword tries every keyword at the current offset. checkupKeyword matches one keyword,
 * performs its action and moves the shared offset past the text it consumed. A native command
 * pauses scanning through nativeWait until nativeRelease is called, and its output comes back
 * through insertNativeResult.
 */
package pcode.process;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import pcode.Code;
import pcode.Configration;
import pcode.Control;
import pcode.Keyword;
import pcode.SoundEffect;
import pcode.object.CObject;
import pcode.process.command.Command;
import pcode.process.command.NativeCommandExe;

public class TextEval extends Process{
  /**
   * Positions scanned per run call when no function key is held.
   */
  private final int defaultSpeed = 2;
  private Typing.TextBuffer buffer;
  /**
   * Index of the next buffer character to examine; run, checkupAllKeyword and checkupKeyword all
   * read it and move it forward.
   */
  private int offset = 0;
  /**
   * Total keyword hits so far; this class only increments it.
   */
  private int sumHit = 0;
  private int speed = defaultSpeed;
  private boolean allChecked = false;
  /**
   * Set while a native command is running; run then stops scanning but keeps drawing.
   */
  private boolean nativeWait = false;
  /**
   * コンストラクタ．実行モードとして始める．
   * @param code 親を設定する．
   */
  public TextEval(Code code, Typing.TextBuffer buffer){
    super(code, RUNNING);
    this.buffer = buffer;
    keyReceive();
  }
  /**
   * textバッファからキーワードを認識するように努める．
   * また，認識の進行と，失敗の場合，完了の場合のイベントを発生させる．
   */
  protected void run(){
    if(!nativeWait){
      // Scans up to speed positions per call, so holding F5 scans five positions per call.
      for(int i = 0; i < speed; i++){
        if(!allChecked){
          if(checkupAllKeyword()){
            // A hit in checkupKeyword leaves offset on the last character of the match, so this
            // step lands just past it.
            offset++;
          }
          else{
            // Reaching the buffer end ends the evaluation: the flag stops further scanning, the
            // buffer lock is released and the process is marked finished.
            allChecked = true;
            buffer.cobjectRockOff();
            state = FINISHED;
          }
        }
      }
    }
    System.out.println("draw offset : " + offset);
    // The text is redrawn up to offset on every call, including while a native command holds the
    // scan.
    buffer.drawText(offset);
  }
  /**
   * 全てのキーワードと比較する
   * @return 走査を続ける場合はtrue, バッファの終端に達した場合はfalse
   */
  public boolean checkupAllKeyword(){
    String buff = buffer.getBuffer();
    code.middleMainFont();
    // Newlines are skipped; if they run to the end of the buffer the scan ends here.
    while(buff.charAt(offset) == '\n'){
      offset++;
      if(offset >= buff.length()){
        return false;
      }
    }
    //メタキーワードの展開
    Enumeration e = Keyword.metaNames();
    while(e.hasMoreElements()){
      String meta = (String)e.nextElement();
      if(buff.startsWith(meta, offset)){
        // Each meta name found at offset is replaced by its expansion in this local copy.
        buff = buff.substring(0, offset) + Keyword.getMetaString(meta) + buff.substring(offset + meta.length());
      }
    }
    //キーワードの比較
    e = Keyword.lengthSortedElements();
    while(e.hasMoreElements()){
      // A hit can push offset to the buffer end, which ends the scan.
      if(offset >= buff.length()){
        return false;
      }
      if(checkupKeyword((Keyword.Key)e.nextElement())){
        sumHit++;
      }
    }
    return true;
  }
  /**
   * 一つキーワードと比較する
   * @param key 比較対象となるキーワード
   * @return 引数のキーワードがtextバッファのカーソル位置から始まっていたらtrue
   */
  private boolean checkupKeyword(Keyword.Key key){
    String buff = buffer.getBuffer();
    String keyword = key.name();
    boolean hit = false;
    // Keys whose name has the CObject prefix stand for a whole object class: the text must spell
    // the class's simple name, followed by object names as space-separated arguments.
    if(key.name().startsWith("CObject")){
      String objectName = key.cs().getSimpleName();
      int wordLength = objectName.length();
      // Keeps the substring within bounds: with a 10-character buffer and a 4-letter word, offset
      // may be at most 6.
      if(offset < buff.length() - wordLength + 1){
        String checkWord = buff.substring(offset,offset+wordLength);
        if(objectName.equals(checkWord)){
          int argsHead = offset + wordLength;
          int evalCount = 0;
          Vector args = new Vector();
          evalCount = wordLength + checkArgs(buff,argsHead,args);
          //二重化コードはなんとかしたい
          Enumeration e = args.elements();
          while(e.hasMoreElements()){
            String name = (String)e.nextElement();
            // Each argument name is registered as a key of that class, and an object already
            // existing under it gets a lock-on effect at the word's screen position.
            Keyword.Key keyobj = Code.addKey(name, key.cs());
            CObject checkObj = code.checkObject(keyobj);
            if(checkObj != null){
              Control.addProcess(new LockOnCObject(code, checkObj,
                                                   buffer.getWordPosition(offset),
                                                   Configration.lockOnTime));
            }
          }
          buffer.showVanishWord(offset, wordLength, new int[]{ 100, 200, 100, 200 });
          ControlDisplay.putWord("hit : " + key.name());
          // For example, a 4-letter name plus a checkArgs count of 4 gives evalCount 8, moving
          // offset from 10 to 17.
          offset += evalCount - 1;
          hit = true;
        }
      }
    }
    else{
      int wordLength = keyword.length();
      if(offset < buff.length() - wordLength + 1){
        String checkWord = buff.substring(offset,offset+wordLength);
        if(key.name().equals(checkWord)){
          int evalCount = 1;
          //キーワードがコマンド
          if(key.cs().getSuperclass().equals(Command.class)){
            if(key.cs().equals(NativeCommandExe.class)){
              // Everything after the keyword is passed on, and the result is the index of the
              // closing brace within that text.
              int result = nativeExe(buff.substring(offset + wordLength), key);
              if(result >= 0){
                nativeWait = true;
                // Covers the keyword through the closing brace: a 4-letter keyword followed by '
                // {ls}' gives result 4 and evalCount 4 + 4 + 1 = 9.
                evalCount = key.name().length() + result + 1;
                buffer.setCursor(offset + evalCount);
              }
              else{
                ControlDisplay.putWord("Native Command Error : ");
                ControlDisplay.putWord("Can't find arc{}");
              }
              // Returns before the vanish effect and offset step below, and scanning stays paused
              // through nativeWait.
              return true;
            }
            int argsHead = offset + wordLength;
            Vector args = new Vector();
            // The command receives its own keyword as args[0], followed by the parsed arguments.
            args.addElement(key.name());            
            evalCount = key.name().length() + checkArgs(buff,argsHead,args);
            Control.command(key.cs(), vector2strs(args),buffer.getWordPosition(offset));
          }
          //キーワードがオブジェクト
          else if(key.cs().getSuperclass().equals(CObject.class)){
            evalCount = key.name().length();
            CObject checkObj = code.checkObject(key);
            if(checkObj != null){
              Control.addProcess(new LockOnCObject(code, checkObj,
                                                   buffer.getWordPosition(offset),
                                                   Configration.lockOnTime));
            }
            int dotPosition = offset + wordLength;
            //CObjectのメソッド走査
            if(buff.length() > dotPosition &&
               buff.charAt(dotPosition) == '.'){
              String otherString = buff.substring(dotPosition + 1);
              int aliasLengthDiff = 0;
              Enumeration e = Keyword.methodAliaseKeys();
              while(e.hasMoreElements()){
                String mk = (String)e.nextElement();
                if(otherString.startsWith(mk)){
                  // Records how much the alias expansion lengthened the text, so the consumed
                  // length can be measured against the typed text.
                  aliasLengthDiff = Keyword.methodAlias(mk).length() - mk.length();
                  otherString = Keyword.methodAlias(mk) + 
                    otherString.substring(mk.length());
                  break;
                }
              }
              Vector v = Keyword.getMethods(key.cs()); // Vector<Method>
              Enumeration e1 = v.elements();
              while(e1.hasMoreElements()){
                Method m = (Method)e1.nextElement();
                // A candidate needs its name, an opening parenthesis right after it, and at least
                // two more characters.
                if(otherString.startsWith(m.getName()) &&  //メソッド名発見
                   otherString.length() > m.getName().length()+2 &&//長さチェック
                   otherString.charAt(m.getName().length()) == '(' ){ 
                  int endArc = m.getName().length();
                  int startArc = endArc;
                  boolean findEndArc = false;
                  boolean findBreak = false;
                  // Stops at the first closing parenthesis or newline after the opening one.
                  while(++endArc < otherString.length()){
                    if(otherString.charAt(endArc) == ')'){
                      findEndArc = true;
                      break;
                    }
                    if(otherString.charAt(endArc) == '\n'){
                      findBreak = true;
                      break;
                    }
                  }
                  if(findEndArc){
                    if(findBreak){
                      break;
                    }
                    String arg = otherString.substring(startArc + 1,endArc);
                    // Arguments are comma-separated and trimmed, so 'move( 1, 2 )' passes "1" and
                    // "2".
                    String[] args = arg.split(",");
                    for(int i = 0; i < args.length; i++){
                      args[i] = args[i].trim();
                    }
                    if(code.invokeMethod(key, m, args)){
                      // Adds the dot and the call text through the closing parenthesis, minus the
                      // alias growth. With a 5-letter keyword and '.move(1,2)', endArc is 8 and
                      // evalCount becomes 5 + 2 + 8 = 15, the full text length.
                      evalCount += 2 + endArc - aliasLengthDiff;
                      SoundEffect.play("enter");
                      break;
                    }
                  }
                }
              }
            }
          }
          buffer.showVanishWord(offset, evalCount, new int[]{ 100, 200, 100, 200 });
          ControlDisplay.putWord("hit : " + key.name());
          // Uses the same end-of-match positioning as the class-name branch above.
          offset += evalCount - 1;
          hit = true;
        }
      }
    }
    return hit;
  }
  /**
   * 引数の認識．バッファを走査して，空白文字まで走査を続ける．
   * @param buff バッファ
   * @param argHead 引数の始まりのインデックス
   * @param args 引数を書き出すベクトル
   * @return 進めるべきオフセット値
   */
  private int checkArgs(String buff, int argHead, Vector args){
    int argTail;
    int evalCount = 0;
    // Arguments exist only when a space directly follows the keyword; otherwise 0 is returned and
    // only the keyword is consumed.
    if(buff.length() > argHead && buff.charAt(argHead) == ' '){ //引数があれば
      argHead++;
      argTail = argHead;
      try{
        // Counts the characters consumed after the keyword. For 'cmd a b' followed by a newline,
        // with argHead 3, it adds "a" and "b" and returns 4, so the caller's 3 + 4 covers all
        // seven characters.
        while(argTail <= buff.length()){
          if(buff.charAt(argTail) == '\n'){
            System.out.println("find break line");
            // A newline ends the arguments, and the text before it becomes the last argument,
            // which may be empty.
            args.add(buff.substring(argHead, argTail)); //改行があれば終了
            evalCount++;
            return evalCount;
          }
          if(argHead != argTail){
            if(argTail == buff.length() || buff.charAt(argTail) == ' '){ //引数区切り
              String argstr = buff.substring(argHead, argTail).trim();
              if(argstr.length() > 0){
                args.addElement(argstr);
              }
              argTail++;
              argHead = argTail;
              evalCount++;
            }
            else if(buff.charAt(argTail) == '>' ||
                    buff.charAt(argTail) == '<'){
              // A redirection mark splits the token, so 'a>b' yields "a" and ">" as separate
              // elements, the form Command.checkRedirect looks for.
              args.add(buff.substring(argHead, argTail));
              args.add(buff.substring(argTail, argTail+1));
              argTail++;
              argHead = argTail;
              evalCount++;
            }
          }
          argTail++;
          evalCount++;
        }
      }catch(java.lang.StringIndexOutOfBoundsException e){}
    }
    return evalCount;
  }
  /**
   * ベクトルを配列にする
   * @param v
   * @return 配列
   */
  private String[] vector2strs(Vector v){
    String[] strs = new String[v.size()];
    for(int i = 0; i < v.size(); i++){
      strs[i] = (String)v.get(i);
    }
    return strs;
  }
  /**
   * ネイティブコマンドをExeする．
   * @param str
   * @param key
   * @return >=0 カーソルの位置，-1 エラー
   */
  private int nativeExe(String str, Keyword.Key key){
    int searchPos = 0;
    int startArc = 0;
    int endArc = 0;
    boolean findStartArc = false;
    boolean findEndArc = false;
    // Finds the first '}' after a '{'; a later '{' before it moves the start, so ' {a{b}' yields
    // 'b'.
    while(searchPos < str.length()){
      if(str.charAt(searchPos) == '{'){
        startArc = searchPos;
        findStartArc = true;
      }
      if(findStartArc && str.charAt(searchPos) == '}'){
        endArc = searchPos;
        findEndArc = true;
        break;
      }
      searchPos++;
    }
    if(findEndArc){
      String[] args = new String[2];
      args[0] = key.name();
      args[1] = str.substring(startArc + 1, endArc);
      // The command gets the keyword and the brace contents, and is handed this evaluator so it
      // can feed output back and release the wait.
      NativeCommandExe exe = (NativeCommandExe)Control.command(key.cs(), args,null);
      exe.setTextEval(this);
      // searchPos is the index of the closing brace in str.
      return searchPos;
    }
    else{
      return -1;
    }
  }
  /**
   * ファンクションキーで評価の速度を変更する
   */
  protected void _keyPressed(int keyCode, char key){
    // Codes 112 to 123 are the AWT virtual key codes for F1 to F12, so F1 gives speed 1 and F12
    // gives speed 12.
    if(111 < keyCode && keyCode < 124){
      speed = keyCode - 111;
    }
  }
  /**
   * ファンクションキーが離されたら評価の速度を元に戻す
   */
  protected void _keyReleased(int keyCode, char key){
    if(111 < keyCode && keyCode < 124){
      speed = defaultSpeed;
    }
  }
  /**
   * ネイティブコマンドの出力結果を環境へ貼り付ける
   * @param s 
   */
  public void insertNativeResult(String s){
    for(int i = 0; i < s.length(); i++){
      // Output is typed into the buffer one character at a time, then a line break is added.
      buffer.input(s.charAt(i));
    }
    buffer.lineBreak();
  }
  /**
   * ネイティブコマンドのチェックを外し，次のキーストロークを受け付ける
   */
  public void nativeRelease(){
    nativeWait = false;
  }
  /**
   * textバッファの内容を標準出力にダンプする．
   */
  public void bufferDump(){
    System.out.println(buffer.getBuffer());
  }
}
