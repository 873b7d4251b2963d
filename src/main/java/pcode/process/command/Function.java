/*
 * Plays a sound on start, clears code.animation on every running frame, and sets it back to true
 * in fin.
 */
package pcode.process.command;

import pcode.Code;
import pcode.SoundEffect;

public class Function extends Command
{
    public static String[] aliases =
        { "func", "function" };

    public Function(Code code, String[] args, int[] xy)
    {
        super(code, args, RUNNING, xy);
    }

    protected void init()
    {
        SoundEffect.play("blur");
    }

    protected void run()
    {
        code.animation = false;
    }

    protected void fin()
    {
        code.animation = true;
    }

}
