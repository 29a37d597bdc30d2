package cip.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

/**
 * A reader of the text of a file, in UTF-8.
 */
public class FileReader extends InputStreamReader
{
    public FileReader(File file) throws FileNotFoundException
    {
        super(new FileInputStream(file), java.nio.charset.StandardCharsets.UTF_8);
    }
}
