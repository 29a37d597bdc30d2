package cip.prefs;

import cip.push.PendingElement;
import cip.setg.RingListProperty;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;

/**
 * Plays a pushed ring tone (the handler of the settings), with the ring list of the phone at hand
 * for the handlers that keep the ring. Once disposed the handler holds no ring list.
 */
public class PreviewRingToneHandler extends cip.setg.PreviewRingToneHandler
{
    protected RingListProperty ringListProp;

    public PreviewRingToneHandler(XmlDocument doc, PendingElement pending, XsiRequestor parentRequestor)
    {
        super(doc, pending, parentRequestor);
        ringListProp = (RingListProperty) SystemManager.getPropertyManager().getProperty("device.preferences.rings.info");
    }

    public void dispose()
    {
        ringListProp = null;
        super.dispose();
    }
}
