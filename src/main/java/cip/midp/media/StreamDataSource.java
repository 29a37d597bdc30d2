/*
 * Wraps an InputStream as a DataSource that reports its content length as unknown (-1) and whose
 * close and openInputStream do nothing.
 */
package cip.midp.media;

import java.io.IOException;
import java.io.InputStream;

public class StreamDataSource extends DataSource
{
    public StreamDataSource(InputStream stream)
    {
        super(stream);
    }

    public int getContentLength() throws IOException
    {
        return -1;
    }

    public void close()
    {
    }

    public void openInputStream() throws IOException
    {
    }
}
