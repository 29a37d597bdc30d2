package cip.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * File helpers. File names are names of the device's file systems (see FileSystem); an
 * absolute path is used as it is.
 */
public final class FileUtil
{
    private static final String SCRATCH_PREFIX = "TMP";
    private static final String FLASH_PREFIX = "FLASH";

    /** Numbers the generated file names. */
    private static int fileNumber = 0;

    private FileUtil()
    {
    }

    /**
     * Return the name of a new file in the cache, for data that is only needed for a while.
     */
    public static String createScratchFileName()
    {
        return createScratchFileName(SCRATCH_PREFIX);
    }

    /**
     * Return the name of a new file in the cache whose name starts with <i>prefix</i>.
     */
    public static String createScratchFileName(String prefix)
    {
        return createUniqueName(FileSystem.CACHE_FILESYSTEM + prefix);
    }

    /**
     * Return the name of the file <i>name</i> in RAM.
     */
    public static String createRamFileName(String name)
    {
        return FileSystem.RAM_FILESYSTEM + name;
    }

    /**
     * Return the name of a new file in flash, for data kept across restarts.
     */
    public static String createFlashFileName()
    {
        return createUniqueName(FLASH_PREFIX);
    }

    private static synchronized String createUniqueName(String prefix)
    {
        String name;
        do {
            fileNumber++;
            name = prefix + System.currentTimeMillis() + "_" + fileNumber;
        } while (new File(FileSystem.getActualPath(name)).exists());
        return name;
    }

    /**
     * Delete the file <i>name</i>.
     *
     * @return true if the file was deleted.
     */
    public static boolean deleteFile(String name)
    {
        return deleteFile(new File(FileSystem.getActualPath(name)));
    }

    /**
     * Delete <i>file</i>.
     *
     * @return true if the file was deleted.
     */
    public static boolean deleteFile(File file)
    {
        return file != null && file.delete();
    }

    /**
     * Delete each of <i>files</i>; null deletes nothing.
     */
    public static void deleteFiles(File[] files)
    {
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        }
    }

    /**
     * Copy the file <i>source</i> to the file <i>destination</i>, replacing it.
     */
    public static void fileCopy(String source, String destination) throws IOException
    {
        InputStream in = new FileInputStream(FileSystem.getActualPath(source));
        try {
            OutputStream out = openOutput(destination, false);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Append the text of the file <i>source</i>, read as UTF-8, to <i>destination</i>.
     */
    public static void fileCopy(String source, StringBuffer destination) throws FileNotFoundException
    {
        fileCopy(source, destination, "UTF-8");
    }

    /**
     * Append the text of the file <i>source</i>, read in <i>encoding</i> (UTF-8 if it is null
     * or not supported), to <i>destination</i>. A read error ends the text where it happened.
     */
    public static void fileCopy(String source, StringBuffer destination, String encoding)
        throws FileNotFoundException
    {
        InputStream in = new FileInputStream(FileSystem.getActualPath(source));
        try {
            Reader reader = new InputStreamReader(in, charset(encoding));
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                destination.append(buffer, 0, count);
            }
        } catch (IOException e) {
            // the text read so far is kept
        } finally {
            close(in);
        }
    }

    /**
     * Move the file <i>source</i> to <i>destination</i>, replacing it.
     */
    public static void fileMove(String source, String destination) throws IOException
    {
        File from = new File(FileSystem.getActualPath(source));
        File to = new File(FileSystem.getActualPath(destination));
        if (!from.exists()) {
            throw new FileNotFoundException(from.getPath());
        }
        to.delete();
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (!from.renameTo(to)) {
            fileCopy(source, destination);
            from.delete();
        }
    }

    /**
     * Return the text of the file <i>name</i> (UTF-8), or an empty string if it cannot be read.
     *
     * @param keepLineBreaks true ends each line with '\n'; false joins the lines, so the text of
     *                       a one-line file comes without its line break.
     */
    public static String getContents(String name, boolean keepLineBreaks)
    {
        StringBuffer text = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(FileSystem.getActualPath(name)), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
                if (keepLineBreaks) {
                    text.append('\n');
                }
            }
        } catch (IOException e) {
            // the text read so far is returned
        } finally {
            close(reader);
        }
        return text.toString();
    }

    /**
     * Write <i>contents</i> (UTF-8) to the file <i>name</i>.
     *
     * @param append  true adds to the end of the file; false replaces it.
     * @param newLine true writes a line break after the contents.
     * @return false if the file could not be written.
     */
    public static boolean writeContents(String name, String contents, boolean append, boolean newLine)
    {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(openOutput(name, append), "UTF-8");
            writer.write(contents);
            if (newLine) {
                writer.write('\n');
            }
            writer.close();
            writer = null;
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(writer);
        }
    }

    /**
     * Open the file <i>name</i> for writing, creating its folder if needed.
     */
    static OutputStream openOutput(String name, boolean append) throws FileNotFoundException
    {
        File file = new File(FileSystem.getActualPath(name));
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        return new FileOutputStream(file, append);
    }

    private static String charset(String encoding)
    {
        if (encoding != null) {
            try {
                new String(new byte[0], encoding);
                return encoding;
            } catch (UnsupportedEncodingException e) {
                // use UTF-8
            }
        }
        return "UTF-8";
    }

    private static void close(java.io.Closeable c)
    {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
