/*
 * Pushes Point objects through Point.force at a chosen power, either every object in the scene or
 * only the resolved targets. Other kinds of object are skipped. When screen coordinates were
 * given, each pushed point also gets a lock-on process, and the command finishes within init.
 */
package pcode.process.command;

import java.util.Enumeration;

import pcode.Code;
import pcode.Configration;
import pcode.Control;
import pcode.object.CObject;
import pcode.object.Point;
import pcode.process.LockOnCObject;

public class Force extends Command
{
    public static String[] aliases =
        { "force", "move" };

    public Force(Code code, String[] args, int[] xy)
    {
        super(code, args, xy);
    }

    protected void init()
    {
        // Without an argument the power stays at 0.05. A given value is clamped to 0.02 to 0.20,
        // so "move 1" gives 0.20 and "move 0.001" gives 0.02, while an unparsable word falls back
        // to 3.0 and so ends at 0.20.
        float power = 0.05f;
        if (args.length >= 2)
        {
            try
            {
                power = Float.parseFloat(args[1]);
            }
            catch (NumberFormatException e)
            {
                power = 3.0f;
            }
            if (power > 0.20d)
            {
                power = 0.20f;
            }
            else if (power < 0.02f)
            {
                power = 0.02f;
            }
        }
        Enumeration t;
        if (targets == null)
        {
            t = code.elements();
        }
        else
        {
            t = targets.elements();
        }
        while (t.hasMoreElements())
        {
            CObject obj = (CObject) t.nextElement();
            if (obj instanceof Point)
            {
                ((Point) obj).force(power);
                if (xy != null) Control.addProcess(new LockOnCObject(code, obj, xy, Configration.lockOnTime));
            }
        }
        state = FINISHED;
    }
}
