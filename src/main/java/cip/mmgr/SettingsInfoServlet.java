package cip.mmgr;

import cip.io.FileWriter;
import cip.webdiag.QAServlet;
import cip.xml.XmlVersionString;

/**
 * This class dumps the current media manager model as XML.
 */
public class SettingsInfoServlet extends QAServlet
{
	private XmlVersionString version = new XmlVersionString();

    public void doQAGet(FileWriter out)
    {
    	// The version header is written first, so the model's XML always follows it.
    	out.print(version.xmlToString());
        MediaManager.getMediaManagerModel().toXml(out);
   }
}
