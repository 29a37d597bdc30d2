/*
 * Answers a QA GET by writing the shared XML version header, then one framed settings-info
 * element. Its body is the media manager info, prompt, notify and status elements, in that order.
 * The anonymous XmlFrameableImpl supplies only the tag name and that body, and leaves the framing
 * around them to its base class.
 */
package cip.setg;

import cip.io.FileWriter;
import cip.mmgr.MediaManagerInfoXml;
import cip.webdiag.NotifyElement;
import cip.webdiag.PromptElement;
import cip.webdiag.QAServlet;
import cip.webdiag.StatusElement;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;
import cip.xml.XmlVersionString;

public class SettingsInfoServlet extends QAServlet implements XmlFrameable {
    
    public SettingsInfoServlet()
    {
        super();
    }
    
    public void doQAGet(FileWriter fw)
    {
        fw.print(version.xmlToString());
        toXml(fw);
    }

    public void toXml(FileWriter fw) {
        // A new frame and new element objects are created on every call rather than kept between
        // requests.
        new XmlFrameableImpl() {
            
                private static final String MY_TAG =
                    "CiscoIPPhoneSettingsInfo";

                protected void printValue(FileWriter fileWriter) {
                    new MediaManagerInfoXml().toXml(fileWriter);                            
                    new PromptElement().toXml(fileWriter);
                    new NotifyElement().toXml(fileWriter);
                    new StatusElement().toXml(fileWriter);
                }
                protected void printTagName(FileWriter aFileWriter) 
                {                
                    aFileWriter.print(MY_TAG);
                }

            }.toXml(fw);
    }

    
  /**
   * Created once when the class loads and reused by every request.
   */
  private static XmlVersionString version = new XmlVersionString();
}
