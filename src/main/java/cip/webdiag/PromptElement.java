package cip.webdiag;

import cip.io.FileWriter;
import cip.sys.SystemManager;
import cip.util.XmlUtil;
import cip.xml.XmlFrameableImpl;

/**
 * The prompt line of the display, as the element Prompt.
 */
public class PromptElement extends XmlFrameableImpl {

    protected void printTagName(FileWriter file) {
        file.print("Prompt");
    }

    protected void printValue(FileWriter file) {
        String prompt = SystemManager.getApplicationManager().getFrame().getPrompt();
        file.print(XmlUtil.encode(prompt == null ? "" : prompt));
    }
}
