/*
 * Holds a Form item's label, image, alt text, layout and appearance mode in an ImageItemData.
 * Public setters don't write that data directly: they call a proxy built from the MIDlet's message
 * queue. The proxy's dispatcher hands the call to the listener from createListeners, which runs
 * the private Impl method. So initialize must run before any setter, and each Impl ends with
 * itemDataChanged so that an owning Form or Alert sees the change.
 */
package javax.microedition.lcdui;

import cip.midp.lcdui.IImageItemListener;
import cip.midp.lcdui.ImageItemData;
import cip.midp.midletsuite.FinalizeObject;

/**
 * ImageItem class is a visual item that wraps around
 * an immutable Image used to decorate the Form its
 * contained in.
 */

public class ImageItem extends Item
    { 

    // LayoutPolicy constants
public static final int LAYOUT_DEFAULT        = 0;

public static final int LAYOUT_LEFT           = 1;

public static final int LAYOUT_RIGHT          = 2;

public static final int LAYOUT_CENTER         = 3;

public static final int LAYOUT_NEWLINE_BEFORE = 256;

public static final int LAYOUT_NEWLINE_AFTER  = 512;
        
private IImageItemListener.Proxy theImageItemProxy;


/**
  *Constructors
  */
public ImageItem(String label, Image image, int layout, String altText)
    { 
	  this(label, image, layout, altText, 0);
	  }

// throw IAEx if invalid appearance mode
public ImageItem(String label, Image image, int layout, String altText, int appearanceMode)
    { 
    // itemData must be set before initialize and setImage, because the Impl methods reached
    // through the proxy read it as an ImageItemData.
    itemData = new ImageItemData(label, image, layout, altText, appearanceMode, this);
    initialize();
    setImage(image);
    // Any layout bit outside Item.LAYOUT_VALIDATION_MASK makes setLayout throw
    // IllegalArgumentException here.
    setLayout(layout);

    // Only PLAIN, HYPERLINK and BUTTON are accepted, and this check runs after the image and
    // layout have already been stored.
    if ( (appearanceMode != PLAIN) &&
        (appearanceMode != HYPERLINK) &&
        (appearanceMode != BUTTON) )
        throw new IllegalArgumentException("Invalid appearance mode value");

    }
public Image getImage()
    { 
    return ((ImageItemData)itemData).originalImage;
    }

public void setImage(Image image)
    { 
    theImageItemProxy.setImage_sync(image);
    }
    
private void setImageImpl(Image image)
    { 
    ImageItemData data = (ImageItemData)itemData;
    data.originalImage = image;
    data.snapshotImage = null;
    data.imageResource = null;
    if (image != null) 
	    {
	    // Image.createImage(Image) returns an immutable image as is and copies a mutable one into
	    // a new immutable image. Later drawing on the caller's mutable image therefore doesn't
	    // change what this item shows, while getImage still returns the original.
	    data.snapshotImage = Image.createImage(image);
	    data.imageResource = data.snapshotImage.theImage;      
	    }
    itemDataChanged();
    }

public String getAltText()
    { 
    return ((ImageItemData)itemData).altText;
    }   

public void setAltText(String altText)
    { 
    theImageItemProxy.setAltText_sync(altText);
    }
    
private void setAltTextImpl(String altText)
    { 
    ((ImageItemData)itemData).altText = altText;
    itemDataChanged();
    }
    
public int getAppearanceMode()
    { 
    return ((ImageItemData)itemData).appearanceMode;
    }

private IImageItemListener theImageItemListener;

final void createListeners()
    { 
    super.createListeners();
    theImageItemListener = new IImageItemListener()
        { 

        public void setImage_sync(Image image)
            { 
            setImageImpl(image);
            }

        public void setAltText_sync(String altText)
            { 
            setAltTextImpl(altText);
            }

        };

    }

final void createProxies()
    { 
    super.createProxies();
    IImageItemListener.Dispatcher 
			dispatcher = new IImageItemListener.Dispatcher(theImageItemListener);
    theImageItemProxy = 
        (IImageItemListener.Proxy)midletInfo.messageQueue.
            createProxy(dispatcher, IImageItemListener.FAMILY);
    theImageItemProxy.setSynchronousTarget(dispatcher, midletInfo.messageQueueThread);
    new FinalizeObject(this, midletInfo.messageQueue, theImageItemProxy);
    }
    
void dispose()
    { 
    super.dispose();
    // super.dispose removes the base Item proxy first, and then this removes the ImageItem proxy.
    midletInfo.messageQueue.removeProxy(theImageItemProxy);
    }

    }
