/*
 * Runs a shell script given as the second command word and streams its standard output to a
 * TextEval. The constructor writes args[1] to native_tmp.out in the working directory and starts
 * bash on it. The command then idles until setTextEval supplies a receiver; after that, each run
 * call forwards one output line until output ends, and fin flushes the receiver's buffer.
 */
package pcode.process.command;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import pcode.Code;
import pcode.process.TextEval;

/**
 * Native Command Execution. 
 */
public final class NativeCommandExe extends Command
{
    public static String[] aliases = new String[] {};
    InputStream stdoutIn, stderrIn;
    InputStreamReader isReader;
    BufferedReader bufReader;
    Process process;
    TextEval eval;

    public NativeCommandExe(Code code, String[] args, int[] xy)
    {
        // Starts IDLE rather than RUNNING, so no output is read before a TextEval is set.
        super(code, args, IDLE, xy);
        //make .out file
        try
        {
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter("native_tmp.out")));
            out.write(args[1]);
            out.flush();
            out.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        //exe
        String[] exe =
            { "bash", "./native_tmp.out" };
        exec(exe);
    }

    /**
     * Set pcode.process.TextEval to receive result.
     */
    public void setTextEval(TextEval eval)
    {
        this.eval = eval;
    }

    protected void idle()
    {
        if (eval != null)
        {
            state = RUNNING;
        }
    }

    protected void run()
    {
        try
        {
            String s;
            // readLine blocks until a full line or the end of output. bufReader is null when the
            // process could not start, which leads straight to release and finish.
            if (bufReader != null && (s = bufReader.readLine()) != null)
            {
                eval.insertNativeResult(s);
            }
            else
            {
                eval.nativeRelease();
                if (process != null) process.destroy();
                state = FINISHED;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    protected void fin()
    {
        eval.bufferDump();
    }

    private boolean exec(String[] cmdArray)
    {
        try
        {
            // Standard error goes to this program's own error stream, so only standard output
            // reaches the TextEval.
            process = new ProcessBuilder(cmdArray).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        bufReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        stderrIn = process.getErrorStream();
        return true;
    }
}
