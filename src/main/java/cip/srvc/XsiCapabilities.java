package cip.srvc;

import cip.xml.XmlGetDeviceCapsObject;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlImageFileObject;
import cip.xsi.XmlImageObject;
import cip.xsi.XmlInputObject;
import cip.xsi.XmlMenuObject;
import cip.xsi.XmlTextObject;
import cip.xsi.XsiConstants;

/**
 * What the XML services of this phone support: the XSI objects, and icons in menus (the
 * display is in colour).
 */
public final class XsiCapabilities
{
    /** The objects the services application shows when they are pushed, and the caps request. */
    private static final Class[] SUPPORTED_XML_CLASSES = new Class[] {
        XmlTextObject.class,
        XmlMenuObject.class,
        XmlIconMenuObject.class,
        XmlIconFileMenuObject.class,
        XmlGraphicMenuObject.class,
        XmlGraphicFileMenuObject.class,
        XmlImageObject.class,
        XmlImageFileObject.class,
        XmlInputObject.class,
        XmlDirectoryObject.class,
        XmlGetDeviceCapsObject.class
    };

    private XsiCapabilities()
    {
    }

    /**
     * Returns true if menus show icons.
     */
    public static boolean supportsIcons()
    {
        return Services.DISPLAY_IS_COLOR;
    }

    /**
     * Returns true if the phone runs MIDlets: its MIDlet runtime is part of the program.
     */
    public static boolean supportsMidlets()
    {
        return true;
    }

    /**
     * Returns true if the phone reads XSI objects of the class.
     */
    public static boolean isSupportedXml(Class xmlClass)
    {
        for (int i = 0; i < XsiConstants.SUPPORTED_OBJECTS.length; i++)
        {
            if (XsiConstants.SUPPORTED_OBJECTS[i].getDocumentClass() == xmlClass)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the classes of the objects the services application takes when pushed.
     */
    public static Class[] getSupportedXmlClasses()
    {
        Class[] classes = new Class[SUPPORTED_XML_CLASSES.length];
        System.arraycopy(SUPPORTED_XML_CLASSES, 0, classes, 0, classes.length);
        return classes;
    }
}
