package cip.app;

import static org.junit.jupiter.api.Assertions.*;

import cip.l10n.PhraseTags;
import cip.sys.SystemManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A screen of an SL application reaches the Qt UI stand-in: its page, list, selection,
 * softkeys and title; the navigation keys move the selection and Select opens the entry.
 */
class ScreenTest {

    @BeforeAll
    static void boot() throws Exception {
        // Returns only once the call screen holds the focus, so the launch below starts from the
        // idle application.
        UiTestSupport.boot();
    }

    @Test
    void menuPageListSelectionAndSoftkeysReachTheQtUi() throws Exception {
        int mark = UiTestSupport.mark();
        ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest(
                BuiltInAppFactory.createAppData(AppDataRepository.BuiltInApplicationsId.PHONE_INFO), 5);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"PhoneInfo\")"}));
        // Every fragment must sit in one setList line: both entry ids and the translated label of
        // phrase 7013.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"PhoneInfo\"", "\"idDeviceInfo\"",
                "\"idModelInfo\"", "\"labelName\":\"" + PhraseTags.getPhraseText(7013) + "\""}));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"PhoneInfo\", 0)"}));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSoftkeySet([\""}));

        // A fresh mark keeps the launch's index-0 line from answering the check after up.
        mark = UiTestSupport.mark();
        UiTestSupport.key("down");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"PhoneInfo\", 1)"}));
        UiTestSupport.key("up");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"PhoneInfo\", 0)"}));

        mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"DeviceInfo\")"}));
        // The expected title is built from the translated text of phrase 7012, not written out.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setTitle(\"DeviceInfo\", \""
                + PhraseTags.getPhraseText(7012) + "\")"}));
    }
}
