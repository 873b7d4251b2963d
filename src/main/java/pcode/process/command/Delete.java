/*
 * Handles the keywords that remove objects from the scene. Each alias is settled in a single pass
 * of init. Full clears go through Code.deleteAll, and per-kind clears go through deletePoints,
 * deleteLines or deletePlanes. A named delete walks the resolved targets.
 */
package pcode.process.command;

import java.util.Enumeration;

import pcode.Code;
import pcode.SoundEffect;
import pcode.object.CObject;
import pcode.process.ErrorDisplay;
import pcode.process.Typing;

public class Delete extends Command
{
    public static String[] aliases =
        { "delete", "pointless", "lineless", "planeless", "faceless", "reset", "remove", "finish" };

    public Delete(Code code, String[] args, int[] xy)
    {
        super(code, args, xy);
    }

    protected void init()
    {
        if (args[0].equals("delete") || args[0].equals("remove"))
        {
            // With no second word, as in a bare "delete", or with "all", the whole scene is
            // cleared, the same as "reset".
            if (args.length < 2 || args[1].equals("all"))
            {
                SoundEffect.play("blur");
                Code.deleteAll();
                // Both full-clear branches set the typing buffer length back to 40 after emptying
                // the scene.
                Typing.sumBuffLength = 40;
            }
            else
            {
                SoundEffect.play("command");
                if (targets != null)
                {
                    for (Enumeration t = targets.elements(); t.hasMoreElements();)
                    {
                        CObject obj = (CObject) t.nextElement();
                        Code.deleteObject(obj);
                    }
                }
                else
                {
                    // A named delete without resolved targets deletes nothing and only reports the
                    // mismatch.
                    ErrorDisplay.putWord("Command arguments mismatch!");
                }
            }
        }
        else if (args[0].equals("pointless"))
        {
            Code.deletePoints();
            SoundEffect.play("blur");
        }
        else if (args[0].equals("lineless"))
        {
            Code.deleteLines();
            SoundEffect.play("blur");
        }
        else if (args[0].equals("planeless") || args[0].equals("faceless"))
        {
            Code.deletePlanes();
            SoundEffect.play("blur");
        }
        else if (args[0].equals("reset") || args[0].equals("finish"))
        {
            SoundEffect.play("blur");
            Code.deleteAll();
            Typing.sumBuffLength = 40;
        }
        // Reached for every alias, so the command ends after this single init call and never
        // enters a running phase.
        state = FINISHED;
    }
}
