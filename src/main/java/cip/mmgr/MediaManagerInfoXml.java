/*
 * Writes media-manager state as XML by delegating to the model that MediaManager returns
 * statically.
 */
package cip.mmgr;

import cip.io.FileWriter;
import cip.xml.XmlFrameable;

public final class MediaManagerInfoXml implements XmlFrameable {

	public MediaManagerInfoXml() {
		
	}
	
	
    public void toXml(FileWriter fw)
    {
        MediaManager.getMediaManagerModel().toXml(fw);
    }

}
