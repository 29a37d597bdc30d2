package cip.xsi;

import cip.setg.XmlCancelBgPreview;
import cip.setg.XmlSetBackground;
import cip.setg.XmlSetBackgroundPreview;
import cip.setg.XmlSetRingTone;
import cip.setg.XmlSetRingTonePreview;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlGetDeviceCapsObject;
import cip.xml.XmlStartMediaObject;
import cip.xml.XmlStopMediaObject;

/**
 * The XML objects the phone reads from XML services and from pushes, by root element name.
 */
public final class XsiConstants {

    /** The root element names of the XSI page and push objects start with this. */
    private static final String PREFIX = "CiscoIPPhone";

    /**
     * The objects an XmlParser made for XSI reads: the pages, the execute and status objects,
     * and the requests of the push API (device capabilities, media streams, backgrounds and ring
     * tones).
     */
    public static final XmlDocumentFactory[] SUPPORTED_OBJECTS = new XmlDocumentFactory[] {
        new XmlDocumentFactory(PREFIX + "Text", XmlTextObject.class),
        new XmlDocumentFactory(PREFIX + "Menu", XmlMenuObject.class),
        new XmlDocumentFactory(PREFIX + "IconMenu", XmlIconMenuObject.class),
        new XmlDocumentFactory(PREFIX + "IconFileMenu", XmlIconFileMenuObject.class),
        new XmlDocumentFactory(PREFIX + "GraphicMenu", XmlGraphicMenuObject.class),
        new XmlDocumentFactory(PREFIX + "GraphicFileMenu", XmlGraphicFileMenuObject.class),
        new XmlDocumentFactory(PREFIX + "Image", XmlImageObject.class),
        new XmlDocumentFactory(PREFIX + "ImageFile", XmlImageFileObject.class),
        new XmlDocumentFactory(PREFIX + "Input", XmlInputObject.class),
        new XmlDocumentFactory(PREFIX + "Directory", XmlDirectoryObject.class),
        new XmlDocumentFactory(PREFIX + "Execute", XmlExecuteObject.class),
        new XmlDocumentFactory(PREFIX + "Status", XmlStatusObject.class),
        new XmlDocumentFactory(PREFIX + "StatusFile", XmlStatusFileObject.class),
        new XmlDocumentFactory("getDeviceCaps", XmlGetDeviceCapsObject.class),
        new XmlDocumentFactory("startMedia", XmlStartMediaObject.class),
        new XmlDocumentFactory("stopMedia", XmlStopMediaObject.class),
        new XmlDocumentFactory("setBackground", XmlSetBackground.class),
        new XmlDocumentFactory("setBackgroundPreview", XmlSetBackgroundPreview.class),
        new XmlDocumentFactory("cancelBackgroundPreview", XmlCancelBgPreview.class),
        new XmlDocumentFactory("setRingTone", XmlSetRingTone.class),
        new XmlDocumentFactory("setRingTonePreview", XmlSetRingTonePreview.class)
    };

    private XsiConstants() {
    }
}
