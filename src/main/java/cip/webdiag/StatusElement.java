package cip.webdiag;

import cip.app.Application;
import cip.app.Status;
import cip.io.FileWriter;
import cip.sys.SystemManager;
import cip.util.XmlUtil;
import cip.xml.XmlFrameableImpl;

/**
 * The status line of the application in focus, as the element Status; empty when it has none.
 */
public class StatusElement extends XmlFrameableImpl {

    protected void printTagName(FileWriter file) {
        file.print("Status");
    }

    protected void printValue(FileWriter file) {
        Application app = SystemManager.getApplicationManager().getApplicationInFocus();
        Status status = app == null ? null : app.getStatus();
        String text = status == null ? null : status.getText();
        file.print(XmlUtil.encode(text == null ? "" : text));
    }
}
