/*
 * Runs a scripted tutorial that types its own input. init clears the scene, applies the "dawn"
 * colour scheme and fills a list of DemoPage steps. Each frame, run draws the current page; the
 * page shows its caption lines and feeds its inputText into code one keystroke at a time, then run
 * moves on once that page's frame count is used up. Any key the demo does not type itself ends it,
 * and after the last page a fresh DemoPlay starts, so the tutorial loops. Screen listener
 * callbacks keep text position and line spacing in step with the window.
 */
package pcode.process.command;

import java.util.Vector;

import pcode.Code;
import pcode.Control;
import pcode.Screen;
import pcode.ScreenChangeListener;

import processing.core.PApplet;

public class DemoPlay extends Command implements ScreenChangeListener
{
    public static String[] aliases = { "demo" };
    /**
     * Layout values come from the ScreenChangeListener callbacks; textDefaultX, textDefaultY and
     * textMargin place the text drawn by run and DemoPage.draw.
     */
    private int width, height, textDefaultX, textDefaultY, textAreaWidth, fontHeight, fontWidth, textMargin;

    public DemoPlay(Code code, String[] args, int[] xy)
    {
        super(code, args, xy);
        // Starts in RUNNING and registers for keys and screen changes at construction, so it never
        // waits in an idle state.
        state = RUNNING;
        keyReceive();
        Screen.addScreenListener(this);
    }

    /**
     * Grows by one each frame and is taken modulo 155 as the alpha of the exit notice, so the
     * notice fades in, snaps back to transparent and repeats.
     */
    private int alphaCounter = 0;
    private int currentPage = 0;
    private Vector pages;

    /**
     * One tutorial step: caption lines, optional text to type, frames between keystrokes and the
     * total frames the step lasts. counter is this step's frame count, and inputCounter is the
     * index of the next character to type.
     */
    class DemoPage
    {
        private String[] explain;
        private String inputText = "";
        private int inputCounter = 0;
        private int inputInterval = 20;
        private int counter = 0;
        private int finishCount;
        private boolean inputAll;

        DemoPage(String[] explain, String inputText, int inputInterval, int finishCount)
        {
            this.explain = explain;
            this.inputText = inputText;
            this.inputInterval = inputInterval;
            this.finishCount = finishCount;
        }

        /**
         * Called once per frame; it returns true while the step stays on screen and false when it
         * is done. With finishCount 200 it returns true for frames 0 to 199 and false on frame
         * 200, because counter is compared before it is incremented.
         */
        boolean draw()
        {
            code.smallMainFont();
            for (int i = 0; i < explain.length; i++)
            {
                code.text(explain[i], 0.0f, textMargin * i);
            }
            // With inputText "point" and interval 20, characters are typed on frames 0, 20, 40, 60
            // and 80, and Enter follows on frame 81 without waiting for the interval. An empty
            // inputText presses Enter on the very first frame.
            if (inputText != null)
            {
                //Type into console;
                if (inputText.length() == inputCounter)
                {
                    //Process is over, push 'Enter' key;
                    code.keyCode = PApplet.ENTER;
                    code.keyPressed();
                    inputCounter++;
                    // After Enter, inputCounter is past the text length, so later frames take the
                    // else branch, where inputAll stops any further typing.
                    inputAll = true;
                }
                else
                {
                    // Not over, type into the console;
                    if (!inputAll && counter == inputCounter * inputInterval)
                    {
                        code.key = inputText.charAt(inputCounter++);
                        // An underscore is sent with the CONTROL key code and any other character
                        // with '<'. Both codes, like ENTER, are among those _keyPressed ignores,
                        // so the demo's own keystrokes do not end it.
                        if ((int) code.key == '_')
                        {
                            code.keyCode = PApplet.CONTROL;
                        }
                        else
                        {
                            code.keyCode = '<';
                        }
                        code.keyPressed();
                    }
                }
            }
            code.middleMainFont();
            if (counter++ >= finishCount) return false;
            else return true;
        }
    }

    /**
     * Any key code other than ENTER, CONTROL or '<' clears Control.autoPlaying and finishes the
     * demo; this is how a user's key press exits.
     */
    protected void _keyPressed(int keyCode, char key)
    {
        switch (keyCode)
        {
        //keys typed by the demo itself don't stop it;
            case PApplet.ENTER:
            case PApplet.CONTROL:
            case '<':
                break;
            default:
                // end Demo mode ;
                Control.autoPlaying = false;
                state = FINISHED;
                break;
        }
    }

    /**
     * Builds the whole script up front, and pages run in the order they are added. The reset
     * through Delete and the "dawn" colour command prepare a blank scene before autoplay is
     * switched on.
     */
    protected void init()
    {
        // Reset Code. 
        Control.command(Delete.class, new String[] { "reset" }, null);
        Control.command(Color.class, new String[] { "dawn" }, null);
        Control.autoPlaying = true;
        pages = new Vector();
        String[] explain =
            { "Code is music software.", "You can play music by inputting 'keyword'", "defined in Code." };
        // Caption-only pages pass null as inputText. A page that types repeats the previous
        // caption, so the text stays put while the keyword is entered.
        pages.addElement(new DemoPage(explain, null, 20, 600));
        pages.addElement(new DemoPage(new String[] { "If you input 'point'," }, null, 20, 200));
        pages.addElement(new DemoPage(new String[] { "If you input 'point'," }, "point", 20, 200));
        pages.addElement(new DemoPage(new String[] { "An Object named 'point' is generated,",
            "and it produces a sound." }, null, 20, 500));
        pages.addElement(new DemoPage(new String[] { "If you input the same keyword: 'point'," }, null, 20, 200));
        pages.addElement(new DemoPage(new String[] { "If you input the same keyword: 'point'," }, "point", 20, 200));
        pages.addElement(new DemoPage(new String[] { "If you input the same keyword: 'point',",
            "rhythm of the Object's sound is updated." }, null, 20, 600));
        pages.addElement(new DemoPage(new String[] { "If you input the same keyword: 'point',",
            "rhythm of the Object's sound is updated." }, "point", 20, 600));
        // The parameters of a Sound depend on its location.
        pages.addElement(new DemoPage(new String[] { "Parameters of sounds depend on its location, so..." }, null, 20,
            300));
        pages.addElement(new DemoPage(new String[] { "If you input 'move' command," }, null, 20, 200));
        pages.addElement(new DemoPage(new String[] { "If you input 'move' command," }, "move", 20, 400));
        pages.addElement(new DemoPage(new String[] { "If you input 'move' command,", "Objects are moving,",
            "and so are sounds." }, null, 20, 500));
        pages.addElement(new DemoPage(new String[] { "Y-axis is a Pitch scale.", "When a object goes upwards,",
            "Pitch of its sound goes higher." }, null, 20, 600));
        pages.addElement(new DemoPage(new String[] { "X-axis is a Localization scale.", "When it goes left-side,",
            "its sound comes from left speaker." }, null, 20, 600));
        // You can create a lot of Point Objects. Pushing a 'stop' can stop Objects.
        pages.addElement(new DemoPage(new String[] {}, "stop", 20, 200));
        pages.addElement(new DemoPage(new String[] { "You can create various Point Objects." }, null, 20, 200));
        pages.addElement(new DemoPage(new String[] { "like a..." }, "pixel dot", 20, 300));
        pages.addElement(new DemoPage(new String[] { "Each object produces a sound." }, null, 20, 500));
        pages.addElement(new DemoPage(new String[] { "You can also add keyword to the Objects." }, null, 20, 200));
        pages.addElement(new DemoPage(new String[] { "like a..." }, "Point foo", 20, 300));
        // Line object connects 2 point Objects and make them to move.
        pages.addElement(new DemoPage(new String[] { "Not only Points,", "there are other kind of",
            "Objects available in 'Code'." }, null, 30, 400));
        pages.addElement(new DemoPage(new String[] { "Not only Points,", "there are other kind of",
            "Objects available in 'Code'." }, "line", 30, 200));
        pages.addElement(new DemoPage(new String[] { "Line object connects 2 points,", "and make them move." }, null, 20,
            400));
        pages.addElement(new DemoPage(new String[] { "You can create Lines", "fewer than the number of Points." }, null,
            20, 400));
        pages.addElement(new DemoPage(new String[] { "Here are some other samples..." }, "wire chord", 20, 600));
        // Plane Object allow other Object to move 3-Dimensional.
        pages.addElement(new DemoPage(new String[] { "Another Object Plane Object..." }, null, 20, 100));
        pages.addElement(new DemoPage(new String[] { "Another Object Plane Object", "allows all Objects to move in 3D." },
            null, 20, 300));
        pages.addElement(new DemoPage(new String[] { "Another Object Plane Object", "allows all Objects to move in 3D." },
            "plane", 20, 400));
        pages.addElement(new DemoPage(new String[] { "Another Object Plane Object", "allows all Objects to move in 3D." },
            "plate wall", 20, 800));
        pages
            .addElement(new DemoPage(new String[] { "OK, let me explain some 'Command' functions." }, "", 20, 400));
        pages.addElement(new DemoPage(new String[] { "Command of 'planeless' makes Plane Objects vanished." },
            "planeless", 20, 400));
        pages.addElement(new DemoPage(new String[] { "Command of 'spatter'" }, "spatter", 20, 300));
        pages.addElement(new DemoPage(new String[] { "Command of 'spatter'", "changes Points' location." }, "spatter", 10,
            200));
        pages.addElement(new DemoPage(new String[] { "Command of 'spatter'.", "changes Points' location." }, "spatter",
            10, 200));
        pages.addElement(new DemoPage(new String[] { "Command of 'delete' makes Objects vanish." }, "delete > wire", 20,
            300));
        pages.addElement(new DemoPage(new String[] { "Command of 'delete' makes Objects vanish." }, "delete > line", 10,
            200));
        pages.addElement(new DemoPage(new String[] { "Command of 'delete' makes Objects vanish." }, "delete > chord",
            10, 200));
        pages.addElement(new DemoPage(new String[] { "Command of 'stop' makes Points stop." }, "stop > point pixel foo",
            15, 800));
        pages.addElement(new DemoPage(new String[] { "Command of 'finish' finishes 'Code' play." }, "finish", 30, 400));
        pages.addElement(new DemoPage(new String[] { "Enjoy playing 'Code'." }, null, 20, 600));
    }

    /**
     * Draws inside a pushed matrix translated to the text area, so DemoPage.draw places its lines
     * relative to textDefaultX and textDefaultY. The pop at the end keeps later drawing
     * unaffected.
     */
    protected void run()
    {
        code.pushMatrix();
        code.translate(textDefaultX, textDefaultY);
        code.drawColor(100);
        code.middleMainFont();
        DemoPage p = (DemoPage) pages.elementAt(currentPage);
        if (!p.draw())
        {
            currentPage++;
            if (currentPage >= pages.size())
            {
                //This is last page, end this demo and start it over.
                state = FINISHED;
                // Starting a new DemoPlay after finishing this one replays the script from its
                // first page on a freshly reset scene.
                Control.command(DemoPlay.class);
            }
        }
        code.drawColor(200, 0, 0, alphaCounter++ % 155);
        code.middleSubFont();
        // The exit notice sits at rows 4 and 5 of textMargin, below the caption lines, in the
        // pulsing alpha.
        code.text("This is an instruction of 'Code'.", 0.0f, textMargin * 4);
        code.text("Press any key to exit..", 100.0f, textMargin * 5);
        code.middleMainFont();
        code.popMatrix();
    }

    public void screenSizeChanged(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public void textAreaChanged(int x, int y, int width)
    {
        textDefaultX = x;
        // Uses height from screenSizeChanged, so that callback must run first. For example, y 20
        // with height 600 puts the text at 220, a third of the way down.
        textDefaultY = y + height / 3;
        textAreaWidth = width;
    }

    public void fontSizeChanged(int largeSize, int middleSize, int smallSize)
    {}

    public void fontMarginChanged(int largeFontMargin, int middleFontMargin, int smallFontMargin)
    {
        textMargin = middleFontMargin;
    }
}
