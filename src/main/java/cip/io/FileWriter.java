package cip.io;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * A writer of text to a file of the device's file systems (see FileSystem). Besides the Writer
 * methods it has print methods, which XML writers (cip.xml.XmlFrameable) use; they do not throw:
 * a write error leaves the file as far as it was written.
 */
public class FileWriter extends OutputStreamWriter
{
    /**
     * Create (or replace) the file <i>name</i>, written in UTF-8.
     */
    public FileWriter(String name) throws IOException
    {
        this(name, "UTF-8");
    }

    /**
     * Create (or replace) the file <i>name</i>, written in <i>encoding</i>.
     */
    public FileWriter(String name, String encoding) throws IOException
    {
        super(FileUtil.openOutput(name, false), encoding);
    }

    public void print(String text)
    {
        try {
            write(String.valueOf(text));
        } catch (IOException e) {
            // the text is dropped; the file keeps what was written before
        }
    }

    public void print(int value)
    {
        print(String.valueOf(value));
    }
}
