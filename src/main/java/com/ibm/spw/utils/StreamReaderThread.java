/*
 * Reads an input stream line by line on its own thread and appends each line plus "\n" to a shared
 * buffer; when a read returns null, one extra "\n" marks the gap and the thread polls again every
 * 10 ms. Another thread drains the buffer with getStringsAndClear, which swaps in a fresh buffer
 * under the same object lock the reader appends under, then splits the old text back into lines.
 * setShouldStop asks the loop to end and waits until run reports that it has finished.
 */
package com.ibm.spw.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class StreamReaderThread extends Thread
{
    InputStream isReadFrom;
    BufferedReader brReadFrom;
    StringBuffer sbContent = new StringBuffer();
    /**
     * Set by setShouldStop; volatile so the reader thread sees the change without locking.
     */
    volatile boolean bShouldStop = false;
    /**
     * Set by run on exit and polled by setShouldStop.
     */
    volatile boolean bStopped = false;
    
    public StreamReaderThread(InputStream readFrom)
    {
        isReadFrom = readFrom;
        InputStreamReader isReader = new InputStreamReader(readFrom);
        brReadFrom = new BufferedReader(isReader);
    }
    
    public void run()
    {
        String sResultLine = null;

        try
        {
            sResultLine = brReadFrom.readLine();    
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        boolean bLastWasBlank = true;
        
        // Reading continues while data still arrives after a stop request; only a null read after
        // the request ends the loop.
        while (!(bShouldStop && (sResultLine == null)))
        {
            if (sResultLine != null)
            {
                synchronized (this)
                {
                    sbContent.append(sResultLine + "\n");
                }
                bLastWasBlank = false;
            }
            else
            {
                // sResultLine is == null ...
                if (!bLastWasBlank)
                {
                    // Only the first null after content adds a newline, so a long idle period
                    // yields one separator, which getStringsAndClear turns into a single empty
                    // string.
                    synchronized (this)
                    {
                        sbContent.append("\n");
                    }
                }
                bLastWasBlank = true;
                
                try
                {
                    // wait briefly before polling the reader again
                    sleep(10);
                }
                catch (Exception e) {}
            }
            
            try
            {
                sResultLine = brReadFrom.readLine();   
            }
            catch (SocketException e)
            {
                // A SocketException ends the thread at once without waiting for a stop request;
                // bStopped is still set so that setShouldStop returns.
                sResultLine = null;
                e.printStackTrace();
                bStopped = true;
                return;
            }
            catch (Exception e)
            {                
                // Other read errors are treated like a null read, so the loop keeps polling.
                sResultLine = null;
                e.printStackTrace();
            }            
        }
        
        bStopped = true;
    }
    
    public void setShouldStop()
    {
        bShouldStop = true;
        
        // Busy loop until the reader thread has finished
        while (!bStopped)
        {
        }
        
    }

    
    /**
     * For example, the buffer "a\n\nb\n" tokenizes to a, \n, \n, b, \n and returns ["a", "", "b"];
     * a leading "\n" also yields "" because bWasLastDelim starts true. Lines appended after the
     * swap go into the new buffer for the next call.
     */
    public ArrayList getStringsAndClear()
    {
        // Swap stringbuffers so new content goes into a fresh buffer; the reader appends under the same lock
        StringBuffer sbContentOld;
        synchronized (this)
        {
            sbContentOld = sbContent;
            sbContent = new StringBuffer();
        }
        
        ArrayList alResult = new ArrayList();
        
        boolean bWasLastDelim = true;
        StringTokenizer st = new StringTokenizer(sbContentOld.toString(), "\n", true);
        while (st.hasMoreTokens())
        {
            String sLine = st.nextToken();
            if (sLine.equals("\n"))
            {
                if (bWasLastDelim)
                {
                    // TWO delims in a row!
                    // ... manually add an empty string ...
                    // ... otherwise, we'd lose the information about lines ...
                    alResult.add("");
                }
                bWasLastDelim = true;
            }
            else
            {
                alResult.add(sLine);
                bWasLastDelim = false;
            }
        }
        
        return alResult;
    }

    /**
     * Prints the content not yet drained and leaves the buffer as it is.
     */
    public void printContents(PrintStream ps)
    {
        ps.println(sbContent.toString());
    }

}
