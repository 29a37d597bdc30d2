/*
 * Command-line check that the native R2d layer starts. It initializes R2d, fetches the root
 * window's handle and surface, waits on standard input, then hides that window and destroys the
 * native layer.
 */
package cip.g3.r2d;

import java.io.IOException;

/** 
 * Script for testing a Java/native .dll connection 
 */
public class R2dTest
{
    public static void main(String arg[])
    {
        System.out.println("Init NativeR2d...");
        try
        {
            R2d.initialize();
        }
        catch(Exception ex)
        {
            System.out.println("Init failed... " + ex.getMessage());
            return;
        }

        // Runs only when initialize succeeded.
        int h = R2d.windowGetRoot().getHandle();
        R2d.windowGetSurface(h);

        System.out.println("Pause...");
        try
        {
            // Blocks until one byte is read or the stream ends.
            System.in.read();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }

        NativeR2d.windowShow(h, false, false);
        NativeR2d.destroy();
    }
}
