package cip.webdiag;

import cip.app.INotifier;
import cip.io.FileWriter;
import cip.sys.SystemManager;
import cip.util.XmlUtil;
import cip.xml.XmlFrameableImpl;

/**
 * The notification the display shows (the toast), as the element Notify: its lines separated by
 * blanks, empty when none is shown.
 */
public class NotifyElement extends XmlFrameableImpl {

    protected void printTagName(FileWriter file) {
        file.print("Notify");
    }

    protected void printValue(FileWriter file) {
        INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        StringBuffer text = new StringBuffer();
        if (notifier.isToastOn()) {
            String[] content = notifier.getToastContent();
            for (int i = 0; content != null && i < content.length; i++) {
                if (content[i] == null) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(content[i]);
            }
        }
        file.print(XmlUtil.encode(text.toString()));
    }
}
