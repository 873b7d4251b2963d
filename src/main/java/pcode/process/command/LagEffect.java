/*
 * Sets lag on or off for every object in the scene through CObject.lag. With no argument lag goes
 * on; "on"/"On" and "off"/"Off" pick the state, and any other word changes nothing. Either way the
 * command finishes in init.
 */
package pcode.process.command;

import java.util.Enumeration;

import pcode.Code;
import pcode.Configration;
import pcode.Control;
import pcode.SoundEffect;
import pcode.object.CObject;
import pcode.process.LockOnCObject;

public class LagEffect extends Command
{
    public static String[] aliases = { "lag", "Lag", "delay", "Delay" };

    public LagEffect(Code code, String[] args, int[] xy)
    {
        super(code, args, xy);
    }

    protected void init()
    {
        SoundEffect.play("command");
        if (args.length < 2)
        {
            lag(true);
        }
        else if (args[1].equals("on") || args[1].equals("On"))
        {
            lag(true);
        }
        else if (args[1].equals("off") || args[1].equals("Off"))
        {
            lag(false);
        }
        state = FINISHED;
    }

    private void lag(boolean b)
    {
        Enumeration e = Code.elements();
        while (e.hasMoreElements())
        {
            CObject obj = (CObject) e.nextElement();
            obj.lag(b);
            // When screen coordinates came with the command, each object also gets a lock-on
            // process lasting Configration.lockOnTime.
            if (xy != null) Control.addProcess(new LockOnCObject(code, obj, xy, Configration.lockOnTime));
        }
    }
}
