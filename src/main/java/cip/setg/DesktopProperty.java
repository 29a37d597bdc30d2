package cip.setg;

import cip.g3.r2d.Resource;
import cip.go4.GraphicDescFactory;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.props.Property;
import cip.props.PropertyFormatException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Property for Desktop image.
 *
 */
public class DesktopProperty extends Property
{
    /**
     * Local names hold DEFAULT_IMAGE, an incoming file path, or DESKTOP_STORAGE_FILE once
     * writeAttributes has moved the file into storage.
     */
    private String remoteFilename = "";
    private String localFilename = "";
    private String localTNFilename = "";
    /**
     * Held as Object and cast to Resource when disposed. setFilename treats null after
     * createResource as "no image could be loaded".
     */
    private Object graphic;
    private boolean hasCustomImage;
    private int lastModifiedSource;
    
    public static final String DEFAULT_IMAGE = "/images/Desktop.png";
    public static final String DEFAULT_TN_IMAGE = "/images/TN-Desktop.png";
    public static final String DESKTOP_STORAGE_FILE = "Desktop";
    public static final String DESKTOP_TN_STORAGE_FILE = "TN-Desktop";

    public static final String PROPERTY_NAME = "device.settings.desktop";
    private static final int VERSION = 2;
    /**
     * Stored versions of 3 or more carry the thumbnail name and the custom-image flag after the
     * two filenames. Older versions carry only the two filenames.
     */
    private static final int PERSONALIZATION_VERSION = 3;

    /**
     * Creates a default DesktopProperty
     */
    public DesktopProperty()
    {
        this(DEFAULT_IMAGE, DEFAULT_IMAGE, DEFAULT_TN_IMAGE);
    }

    /**
     * Create a DesktopProperty with the given filenames
     * 
     * @param remoteFilename the remote filename of the Desktop image
     * @param localFilename the local filename of the Desktop image
     * @param localTNFilename the local filename of the Desktop thumbnail
     */
    public DesktopProperty(String remoteFilename, String localFilename, String localTNFilename)
    {
        super();
        
        this.remoteFilename = remoteFilename;
        this.localFilename = localFilename;
        this.localTNFilename = localTNFilename;
    }
  
    /**
     * Sets the filename of the desktop image
     *
     * @param remoteFilename the remote filename of the desktop image.
     */
    public void setFilename(String remoteFilename, String localFilename, String localTNFilename, boolean hasCustomImage)
    {
       // The previous local file is deleted only while the property is marked changed, and only if
       // it is not the default image and has a name different from the new one. Re-setting the
       // same name keeps the file.
       if (hasChanged())
        {
        	if (!this.localFilename.equals("") && !this.localFilename.equals(DEFAULT_IMAGE) && !this.localFilename.equals(localFilename))
            {
                File oldDesktop = new File(FileSystem.getActualPath(this.localFilename));
                oldDesktop.delete();
            }

        }

        this.remoteFilename = remoteFilename;
        this.localFilename = localFilename;
        this.localTNFilename = localTNFilename;
        this.hasCustomImage = hasCustomImage;
        // The default image is always loaded from its resource path, whatever local name was
        // passed.
        if(remoteFilename.equals(DEFAULT_IMAGE))
        {
            this.localFilename = remoteFilename;
        } 
        // Release the old graphic before createResource replaces the reference.
        if(graphic != null)
        {
            ((Resource)graphic).dispose();
        }
        createResource(this.localFilename);
        // A custom image whose resource could not be created is demoted to non-custom, so it is
        // only marked changed and not committed.
        if(this.hasCustomImage && graphic == null)
        {
            this.hasCustomImage = false;
        }
        
        // Custom images are committed and listeners notified at once. Other images are only
        // flagged as changed.
        if(this.hasCustomImage)
        {
            commitPropertyAndNotify();
        }
        else
        {
            setPropertyChanged();
        }
    }

    /**
     * Returns the filename of the Desktop image
     *
     * @return the remote filename of the Desktop image
     */
    public String getFilename()
    {
        return remoteFilename;
    }

    public boolean getHasCustomImage()
    {
        return hasCustomImage;
    }
    
    /**
     * Returns the last selected source.
     */
    public int getLastModifiedSource()
    {
        return lastModifiedSource;
    }
    
    public void setLastModifiedSource(int source)
    {
        lastModifiedSource = source;
    }
    
    /**
     * Opens the local file only to test that it exists, then closes it. If it is missing, all
     * three names fall back to the defaults before the graphic is built.
     */
    public void init()
    {
        try
        {
        	FileInputStream fIn = new FileInputStream(FileSystem.getActualPath(localFilename));

        	try
            {
                fIn.close();
            }
            catch(IOException ex)
            {
                if (TraceDefaults.checkLevel(Level.INFO)) 
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "Encountered IO Exception " + ex.toString());
            }
        }
        catch(FileNotFoundException ex)
        {
            localFilename = DEFAULT_IMAGE;
            remoteFilename = DEFAULT_IMAGE;
            localTNFilename = DEFAULT_TN_IMAGE;
        }
        createResource(localFilename);        
    }
    
    @Override
    public void dispose()
    {
        // Base cleanup runs first, then the graphic resource is released.
        super.dispose();
        if(graphic != null)
        {
            ((Resource)graphic).dispose();
        }
    }

    private void createResource(String filename, boolean isProtected)
    {
        graphic = GraphicDescFactory.createGraphicDesc(filename, isProtected);
    }

    /**
     * The bundled default image is created protected. Every other file is created unprotected.
     */
    private void createResource(String filename)
    {
        if(filename.equals(DEFAULT_IMAGE))
        {
            createResource(filename, true);
        }
        else
        {
        	createResource(filename, false);
        }
    }

    public Object getResource()
    {
        return graphic;
    }

    /**
     * Write the Property attributes 
     * to the DataOutput object
     *
     * @param outdata the DataOutput object where the property is stored
     * @exception IOException for output errors
     */
    public void writeAttributes(java.io.DataOutput outdata) throws IOException
    {
        //move image files to storage
        if(!localFilename.equals("") && !localFilename.equals(DEFAULT_IMAGE) && !localFilename.equals(DESKTOP_STORAGE_FILE))
        {
           // Reached only for a file not yet in storage. Empty names, the default image and the
           // storage name itself are never moved again.
           if (TraceDefaults.checkLevel(Level.DEBUG)) 
               TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "DeskProp:writeAttributes() " + localFilename + " Flash name " + FileSystem.getActualPath(DESKTOP_STORAGE_FILE));

            try
            {
                FileUtil.fileMove(localFilename, DESKTOP_STORAGE_FILE);
                localFilename = DESKTOP_STORAGE_FILE;
                FileUtil.fileMove(localTNFilename, DESKTOP_TN_STORAGE_FILE);
                localTNFilename = DESKTOP_TN_STORAGE_FILE;
            }
            catch(IOException ex)
            {
                if (TraceDefaults.checkLevel(Level.WARN)) 
                    TraceDefaults.traceInterface.printStackTrace(ex);
            }
        
            // Each name switches to its storage name only after its move succeeded. For example,
            // "tmp/a.png" is written out as "Desktop" and "TN-Desktop".
        }
        // Field order must match readAttributes: remote, local, thumbnail, custom flag.
        outdata.writeUTF(remoteFilename);
        outdata.writeUTF(localFilename);
        outdata.writeUTF(localTNFilename);
        outdata.writeBoolean(hasCustomImage);
    }

    /**
     * reads the attributes of the property 
     * from the given DataInput object.
     *
     * @param indata the DataInput object.
     * @exception EOFException if no more data could be read from the DataInput object
     * @exception IOException for input error
     */
    public void readAttributes(java.io.DataInput indata) throws EOFException, IOException
    {
        // Set when the old graphic was disposed, so a new one must be created at the end.
        boolean flag = false;
        remoteFilename = indata.readUTF();
        String fname = indata.readUTF();
        if(hasChanged())
        {
            //Delete old desktop if not default image or new image is different from old image
            if (!localFilename.equals(DEFAULT_IMAGE) && !localFilename.equals(fname)) 
            {
                File oldDesktop = new File(FileSystem.getActualPath(localFilename));
                oldDesktop.delete();
                oldDesktop = new File(FileSystem.getActualPath(localTNFilename));
                oldDesktop.delete();
            }
            if(graphic != null)
            {
                ((Resource)graphic).dispose();
            }
            flag = true;
        }
        localFilename = fname;

        // Streams older than version 3 hold no thumbnail or flag, so the current values of those
        // fields are kept.
        if(getVersion() >= PERSONALIZATION_VERSION)
        {
            localTNFilename = indata.readUTF();
            hasCustomImage = indata.readBoolean();
        }
        // The graphic is rebuilt only if it was disposed above. Otherwise the existing graphic is
        // left untouched even though the names changed.
        if(flag)
        {
            try
            {
                FileInputStream fIn = new FileInputStream(FileSystem.getActualPath(localFilename));
                try
                {
                    fIn.close();
                }
                catch(IOException ex)
                {
                    if (TraceDefaults.checkLevel(Level.INFO)) 
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "Encountered IO Exception " + ex.toString());
                }
            }
            catch(FileNotFoundException ex1)
            {
                // Same fallback as init: a missing local file resets all three names to the
                // defaults.
                localFilename = DEFAULT_IMAGE;
                remoteFilename = DEFAULT_IMAGE;
                localTNFilename = DEFAULT_TN_IMAGE;
            }
            createResource(localFilename);        
        }
    }

    /**
    * returns the current class version as a non-negative integer.
    */
    public int getClassVersion()
    {
        // The version this class writes, compared against the stored getVersion().
        return PERSONALIZATION_VERSION;
    }

    public String toString()
    {
        return remoteFilename;
    }

    public void fromString(String str) throws PropertyFormatException
    {
        try
        {
        	// The string becomes the remote name with empty local names. Only DEFAULT_IMAGE then
        	// gets a local file name, through setFilename.
        	setFilename(str, "", "", false);
        }
        catch (NumberFormatException e)
        {
            throw new PropertyFormatException(e.getMessage());
        }
    }

    /**
     * Called when the stored class version does not match the runtime
     * class version. 
     * @return true If the property should be removed from repository.
     */
    public boolean removeOnVersionMismatch()
    {
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "DeskProp:removeOnVersionMismatch() stored: " + getVersion() + "  current:  " + getClassVersion());

        // Returns true only for a stored version greater than 2 and less than 3. Every other
        // mismatch keeps the stored property.
        if (getVersion() > VERSION && getVersion() < PERSONALIZATION_VERSION)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
