/*
 * Plays a short intro by typing "code" into the console: the letters go in at counter 10, 20, 30
 * and 45, Enter at 50. The command then stays running until counter passes 400.
 */
package pcode.process.command;

import pcode.Code;

import processing.core.PApplet;

public class Entrance extends Command
{
    public static String[] aliases =
        { "entrance", "Entrance" };

    public Entrance(Code code, String[] args, int[] xy)
    {
        super(code, args, RUNNING, xy);
    }

    protected void run()
    {
        if (counter == 10)
        {
            code.keyInput('c');
        }
        else if (counter == 20)
        {
            code.keyInput('o');
        }
        else if (counter == 30)
        {
            code.keyInput('d');
        }
        else if (counter == 45)
        {
            code.keyInput('e');
        }
        else if (counter == 50)
        {
            code.keyCode = PApplet.ENTER;
            code.keyInput(PApplet.ENTER);
        }
        else if (counter > 400)
        {
            state = FINISHED;
        }
    }
}
