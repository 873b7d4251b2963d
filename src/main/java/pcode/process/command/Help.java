/*
 * Shows a paged help window over the scene. setAllPages fills static page lists by scanning
 * compiled classes and calling each one's static getHelp. Each Help instance grabs the key
 * semaphore, animates a growing background in run and then draws the current page. Arrow keys page
 * through the list until Backspace or Enter ends the window. The page lists, current page and
 * frame counter are static, so every Help instance shares them.
 */
package pcode.process.command;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pcode.Code;
import pcode.Screen;
import pcode.ScreenChangeListener;
import pcode.object.CObject;

import processing.core.PApplet;
import processing.core.PFont;

public class Help extends Command implements ScreenChangeListener
{
    public static String[] aliases =
        { "help", "Help" };

    //Help Pages 
    private static String title = "";
    private static String content = "";
    /**
     * Parallel lists: entry i of pageTitles titles the text at entry i of pageContents, and
     * addPage adds to both together.
     */
    private static Vector pageTitles = new Vector();
    private static Vector pageContents = new Vector();
    private static PFont titleFont, keyFont;
    private static int helpCounter = 0;
    /**
     * Because this is static, a reopened help starts on the page last shown.
     */
    private static int currentPage = 0;
    private static int numPages = 0;
    private int height, helpWidth, helpHeight, smallSize;

    public Help(Code code, String[] args, int[] xy)
    {
        super(code, args, RUNNING, xy);
        keyReceive();
        getKeySemaphore();
        titleFont = code.loadFont("./fonts/Meta-Bold.vlw.gz");
        keyFont = code.loadFont("./fonts/Meta-Bold.vlw.gz");
        // setAllPages must have added at least one page before a Help is built, since changePage
        // reads the entry at currentPage.
        changePage();
        Screen.addScreenListener(this);
    }

    protected void _keyPressed(int keyCode, char key)
    {
        if (state != RUNNING) return;
        switch (keyCode)
        {
        //Page Feed
            case PApplet.LEFT:
                currentPage--;
                // Wraps from the first page to the last; with 5 pages, 0 becomes -1 and then 4.
                if (currentPage < 0) currentPage += numPages;
                changePage();
                break;
            case PApplet.RIGHT:
                currentPage++;
                if (currentPage >= numPages) currentPage = 0;
                changePage();
                break;

            //Exit Window
            case PApplet.BACKSPACE:
            case PApplet.ENTER:
                // Both keys finish the command; falling into default has no further effect.
                state = FINISHED;
            default:
                break;
        }
    }

    protected void run()
    {
        helpCounter++;
        code.pushMatrix();
        // The window is offset 40 from the left and centred vertically. With helpWidth and
        // helpHeight from screenSizeChanged, this leaves equal margins on each side.
        code.translate(40, height / 2 - helpHeight / 2);
        code.rectMode(PApplet.CORNER);
        code.noStroke();
        // the background grows each frame until it reaches the full help height
        int backSize = helpCounter * 12;

        // With a window 600 high, helpHeight is 440, and the background passes it on frame 37 (444
        // > 440). Only then are the title, page counter and page text drawn.
        if (backSize > helpHeight)
        {
            backSize = helpHeight;
            code.fill(200, 20, 30, 220);
            code.textFont(titleFont, 40f);
            code.text("Help ... how to play Code", 10, 40);

            code.fill(200, 20, 30, 220);
            code.textFont(titleFont, 16f);
            code.text("input key 'BackSpace' or 'Enter' to back", 13, 70);

            String buf = "\ufffd\ufffd page " + Integer.toString(currentPage + 1) + "/" + Integer.toString(numPages)
                + " \ufffd\ufffd";
            int bufWidth = (int) code.textWidth(buf);
            code.text(buf, helpWidth / 2 - bufWidth / 2, helpHeight - 10);
            code.fill(230, 60, 130, 140);
            code.rect(0, 55, helpWidth, 20);
            //draw topic , and page contains 
            code.pushMatrix();
            code.translate(0, 75);
            drawCurrentPage();
            code.popMatrix();
        }
        code.fill(200, 20, 30, 150);
        // The background rectangle is filled after the text, so it lies semi-transparently over
        // the page.
        code.rect(0, 0, helpWidth, backSize);

        code.popMatrix();
    }

    // Set All Pages From Other CObject Classes
    public static void setAllPages()
    {
        // Only classes whose direct superclass is CObject or Command become pages.
        addPageFromPackage("pcode.object.", "CObject");
        addPageFromPackage("pcode.process.command.", "Command");
    }

    private static void addPageFromPackage(String packagePath, String superclass)
    {
        Pattern pattern = Pattern.compile("[.]");
        Matcher matcher = pattern.matcher(packagePath);
        // Turns the package name into a directory relative to the working directory, for example
        // "pcode.object." into "./pcode/object/". Pages are found only when the compiled classes
        // sit there as loose files.
        String filePath = matcher.replaceAll("/");
        filePath = "./" + filePath;
        File f = new File(filePath);
        if (f == null)
        {
            System.out.println("no such Path\n");
            return;
        }
        String[] s = f.list();
        // list returns null when the path is not a readable directory, and then no pages are
        // added.
        if (s == null)
        {
            System.out.println("no such Path\n");
            return;
        }
        for (int i = 0; i < s.length; i++)
        {
            try
            {
                if (s[i].endsWith(".class"))
                {
                    // Drops the six characters of ".class" to get the class name, for example
                    // "Point.class" becomes "Point".
                    String baseName = new String(s[i].substring(0, s[i].length() - 6));
                    Class cls = Class.forName(packagePath + baseName);
                    if (!cls.isInterface() && cls.getSuperclass().getSimpleName().equals(superclass))
                    {
                        addPage(cls);
                    }
                }
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }

    private static void addPage(Class c)
    {
        Method getHelp;
        String t = null;
        Class superclass = c.getSuperclass();
        if (superclass.equals(CObject.class))
        {
            t = "About '" + c.getSimpleName() + "' object";
        }
        else if (superclass.equals(Command.class))
        {
            t = "About '" + c.getSimpleName() + "' command";
        }
        else return;
        try
        {
            // invoke with a null target needs a static getHelp declared on the class itself. A
            // class that declares none falls through to its superclass's getHelp, and the page is
            // still filed under the class's own title.
            getHelp = c.getDeclaredMethod("getHelp", null);
            pageContents.add(getHelp.invoke(null, null));
            // The title and page count are added only after invoke succeeds, which keeps both
            // lists the same length when a lookup fails.
            pageTitles.add(t);
            numPages++;
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            try
            {
                getHelp = superclass.getDeclaredMethod("getHelp", null);
                pageContents.add(getHelp.invoke(null, null));
                pageTitles.add(t);
                numPages++;
            }
            catch (SecurityException e1)
            {
                e1.printStackTrace();
            }
            catch (NoSuchMethodException e1)
            {
                e1.printStackTrace();
            }
            catch (IllegalArgumentException e1)
            {
                e1.printStackTrace();
            }
            catch (IllegalAccessException e1)
            {
                e1.printStackTrace();
            }
            catch (InvocationTargetException e1)
            {
                e1.printStackTrace();
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    private void changePage()
    {
        title = (String) pageTitles.get(currentPage);
        content = (String) pageContents.get(currentPage);
    }

    private void drawCurrentPage()
    {
        code.fill(255, 20, 170, 230);
        code.textFont(keyFont, smallSize);
        // The title is boxed to 510 by 250 pixels and the content to the window width less 40, so
        // long text wraps inside those boxes.
        code.text(title, 10, 20, 510, 250);

        code.textFont(keyFont, smallSize);
        code.text(content, 20, 50, helpWidth - 40, 250);
    }

    public void screenSizeChanged(int width, int height)
    {
        this.height = height;
        // 80 less than the window width, matching the 40-pixel left offset used in run.
        helpWidth = width - 80;
        helpHeight = height - 160;
    }

    public void textAreaChanged(int x, int y, int width)
    {
    // not used
    }

    public void fontSizeChanged(int largeSize, int middleSize, int smallSize)
    {
        this.smallSize = smallSize;
    }

    public void fontMarginChanged(int largeFontMargin, int middleFontMargin, int smallFontMargin)
    {
    // not used
    }
}
