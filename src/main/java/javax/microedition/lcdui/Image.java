package javax.microedition.lcdui;

import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Surface;
import cip.midp.lcdui.ImageCache;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midletsuite.FinalizeObject;
import cip.sys.SystemThreadGroup;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
  * An Image can be mutable or immutable.  A mutable Image may have
  * a Graphics object rendering offscreen that draws on it.  An
  * immutable Image cannot be drawn on.
  *
  * @see javax.microedition.lcdui.Graphics
  */
public class Image
    { 
    boolean isMutable;
		// all valid Sprite transform values fit in the low three bits
		static int TRANSFORM_MASK = 7;
		BackgroundIF 		// either a Resource (immutable) or a Surface (mutable)
                     theImage;


    // Create a similar image
    // (Returns the source itself if it is immutable, otherwise
    // an immutable copy of the whole source.)	
    public static Image createImage(Image source)
        {
  		  // Sharing an immutable source is harmless because nothing can draw on it; a mutable
  		  // source is snapshotted so later drawing on it does not show up in the result.
  		  if (source == null) throw new NullPointerException("Source image cannot be null");
  		  if (source.isMutable == false) return source;					//an immutable image can be shared as is
  		  // Whole area, transform 0 (none), which gives an immutable Resource.
  		  return createImage (source, 0, 0, source.getWidth(), source.getHeight(), 0);
  		}

    // Create a blank white image
    // (mutable)
    public static Image createImage(int width, int height)
        {
    	  if (width <= 0 || height <= 0)
    	  throw new IllegalArgumentException("Invalid Image width or height");
    	
      // Width and height are both at least 1 here, so the surface is never empty.
      Surface argbImage = new Surface(width,height,0);
      Image image = new Image(true,  argbImage);
      image.theImage = argbImage;

      ((Surface)image.theImage).fill(PaletteEntry.WHITE);
    	return image;
        }

    // Create an Image by loading the named resource
    // through the MIDlet's class loader
    // Throws an IOException for numerous reasons
    public static Image createImage(String name) throws IOException
        {
    	if (name == null) throw new NullPointerException("Image name cannot be null");
        InputStream is = null;
        try
            {
            // get the MIDlet's class loader from the current thread group
            ClassLoader mcl = ((MIDletInfo)((SystemThreadGroup) Thread.currentThread().getThreadGroup()).
					getData()).midletClass.getClassLoader();	
            is = mcl.getResourceAsStream(name);
            // A missing resource comes back as null, so this call throws NullPointerException,
            // which the catch below turns into IOException.
            return createImage(is);
            }
        catch (Exception e)							//repackage various exceptions into simple IOException interface
            {
            // Every failure ends up as this IOException, including a bad class loader lookup and a
            // decode error.
            throw new IOException("Image could not be loaded by MIDlet class loader");
            }
        finally
        	{
        	if (is != null) is.close();
        	}

        }

    // Create an Image by loading from InputStream
    // Throws IOException if the data cannot be loaded
    public static Image createImage(InputStream stream) throws IOException
        {
        if (stream == null) throw new NullPointerException("InputStream cannot be null");
        
        Resource resource;
        try
        	{
        	// Decoding runs with this class's permissions instead of the calling MIDlet's.
        	resource = (Resource)AccessController.doPrivileged
			        (new PrivilegedExceptionAction()
	            {
	            public Object run() throws IOException
	                {
	                return new Resource(stream);
	                }
	            });
        	}
        catch (PrivilegedActionException e)
	        {
	        // IOExceptions are passed on unchanged; any other checked failure is wrapped in a new
	        // IOException carrying its text.
	        if (e.getException() instanceof IOException)
		        throw (IOException)e.getException();
	        throw new IOException(e.getException().toString());
	        }
        
        
        return new Image(false, resource);		//ALWAYS immutable
        }

    // Create an Image using a region of the source. The subregion
    // is defined by x, y, width, and height.  The transform is used
    // to transform the subregion prior to copying into the image.
    // (immutable)
    public static Image createImage(Image source, int x, int y,int width, int height, int transform)
    {
    if (source == null) throw new NullPointerException("Image cannot be null");
		// The region must lie fully inside the source and have a positive size.
		if (!(x>= 0 && y>= 0 && width> 0 && height>0 && x + width <= source.getWidth() &&  y + height <= source.getHeight())) 
			throw new IllegalArgumentException("Invalid image source dimensions [x,y,w,h=" + x + "," + y + "," + width + "," + height + "]");
		// Only 0..7 pass; 8 fails because 8 & 7 is 0, and so does any negative value.
		if ((transform & TRANSFORM_MASK) != transform) throw new IllegalArgumentException("Invalid image transform value");

		Resource resource;
		// The result is immutable whichever kind of backing the source has.
		if (source.theImage instanceof Resource)
			{
    	resource = new Resource((Resource)source.theImage, x, y, width, height, transform);		//use source image region
    	}
    else //if image is Surface, use it as source
    	{
    	resource = new Resource((Surface)source.theImage, x, y, width, height, transform);		//use source image region
    	}
    
   	return new Image(false, resource);
    }

    // Create an Image from byte array
    // Throws IAEx if cannot load image data
    public static Image createImage(byte[] imageData, int imageOffset, int imageLength)
        {
        if ((imageOffset < 0) || (imageLength < 0) || (imageOffset > imageData.length - imageLength))
            throw new ArrayIndexOutOfBoundsException ("Invalid offset or length");

        if (imageData == null) throw new NullPointerException("Image data cannot be null");

        ByteArrayInputStream stream = new ByteArrayInputStream(imageData, imageOffset, imageLength);


        try
        	{
        	return createImage(stream);
        	}
        catch(IOException ioe)
        	{
        	// Decode failures are reported as IllegalArgumentException for byte-array input.
        	throw new IllegalArgumentException("Could not load image data");
        	}
        finally
        	{
        	// Close errors are ignored so they cannot replace the result or the exception above.
        	try{stream.close();stream=null;}catch(Exception e){};
        	}
        }

    // Create an immutable image from ARGB[] data
    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha)
        {
    	if (rgb == null) throw new NullPointerException("Image data array cannot be null");
    	if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid image width or height");
    	// Entries past width*height are copied below but play no part in the image.
    	if (rgb.length < width * height) throw new ArrayIndexOutOfBoundsException("Image data array does not match dimensions");

    	int rgbCopy[];
        // copy now because the caller may change
        // rgb after this method returns
      	rgbCopy = new int[rgb.length];

        System.arraycopy(rgb, 0, rgbCopy, 0, rgb.length);
        
        if (processAlpha == false)			//no transparency desired
        	for (int i = 0; i < rgbCopy.length; i++)
	        	rgbCopy[i] |= 0xFF << 24;		//make ARGB values opaque

        
        Resource timage = new Resource(rgbCopy,width,height);

        return new Image(false, timage);
        }

    // Return ARGB pixels color values
    public void getRGB(int[] rgbData,  int offset,  int scanlength, int x, int y, int width, int height)
        {
        if (rgbData ==  null)
            {
            throw new NullPointerException("RgbData cannot be null");
            }
        else if  ( (offset < 0) || (offset > rgbData.length-1) )
            {
            throw new ArrayIndexOutOfBoundsException("Invalid offset : " + offset);
            }
        else if ( (width <= 0) || (height <= 0) )
            {
            // An empty request returns quietly before the coordinate checks, so bad x or y are not
            // reported in that case.
            return;
            }
        else if ( (x < 0) || (y < 0) || 
            (x + width > getWidth() ) ||
            (y + height > getHeight() ) )
            {
            throw new IllegalArgumentException("Invalid image coordinates [x,y,w,h=" + x + "," + y + "," + width + "," + height + "]");
            }
        else if ( (scanlength > 0 ? scanlength : -scanlength )< width )
            {
            throw new IllegalArgumentException("Scanlength cannot be smaller than Image width");
            }
        // sanity checks to verify array indexing is ok.
        else if ( (scanlength > 0) && ( (offset + (width-1) + (height-1)*scanlength ) >= rgbData.length) )
            {
            throw new ArrayIndexOutOfBoundsException("Parameters produce invalid indexes for rgbData array");
            }
        else if( (scanlength < 0) &&
            ( (offset + (height-1)*scanlength ) < 0 ||
              (offset + (width-1) ) >= rgbData.length) )
            {
            throw new ArrayIndexOutOfBoundsException("Parameters produce invalid indexes for rgbData array");
            }




        // The copy loop below reads these pixels row by row, width*height of them, with no gaps.
        int[] rgbimage = theImage.getPixels(new Rect(x,y,width,height));				//those actual rgb ints
        
        int rup = 0;
        // If no pixels come back, rgbData is left unchanged and no exception is raised.
        if (null == rgbimage) return;		//abort if not found
        int q = offset;

        int scanWidth = 0;

    for (int irow=0; irow < height; irow++)
            {
            for (int icol=0; icol < width; icol++)
                {
                rgbData[q++ ] = rgbimage[rup++];	//pixels are already ARGB
                }

          	scanWidth = (scanlength > 0 ? scanlength : -scanlength);
          	
            if (scanlength > 0)
            	{
            	// Skip the unused part of the scan line so q lands on the start of the next row.
            	q += scanWidth - width;
            	}
            else
            	{
            	q -= (scanWidth + width);							//negative scanlength: next row starts scanWidth before this one
            	}

            }

        }
    
	  // Returns a Graphics object 
    // (Will throw IllegalStateException if called on an Immutable Image)
	  public Graphics getGraphics()
	    { 
		  if (isMutable)
		    { 
		  	// Each call returns a new Graphics on the same Surface.
		  	return  new Graphics((Surface)theImage);
		    } 
		  throw new IllegalStateException("Cannot getGraphics() on immutable Images");
	    }


    // Returns Image width 
	  public int getWidth()
	    { 
	    return theImage.getWidth();
	    }

	    
	  // Returns Image height
	  public int getHeight()
	    { 
	    return theImage.getHeight();
	    }

	    
	  // Returns a boolean whether or not image is 
	  // mutable
	  public boolean isMutable()
	    { 
	    return isMutable;
	    }
	    
	  // Hiding constructor
	  private Image(boolean mutable, BackgroundIF newimage)		
	    { 
	    isMutable = mutable;
	    theImage = newimage;
	    
	    // Every factory passes through here, so every Image is registered with the cache and tied
	    // to a FinalizeObject.
	    ImageCache.registerImage(this, newimage);
	    new FinalizeObject(this, theImage);
	    }
	
	void dispose()
		{
		if (theImage != null) 
			{
			// theImage is cleared so a second dispose does nothing.
			theImage.dispose();
			theImage = null;
			}
		}
	
	
	  /** creates an immutable image from a region of a surface */
	  static Image createImage(Surface surface,int x,int y,int width,int height)
	    {
	  	// No bounds or transform checks here; callers must pass a region inside the surface.
	  	Resource resource = new Resource(surface, x, y, width,height, 0);		//use source image region
	    return new Image(false, resource);
	    }
	  
	  
	  static final Image createImage(String name, boolean allowNull) 
	    { 
		  Resource resource = new Resource(name, allowNull);
		  return new Image(false, resource);
	    }
  }
