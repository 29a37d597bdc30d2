package cip.app;

import static org.junit.jupiter.api.Assertions.*;

import cip.sys.SystemManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The application manager of the running program. The call screen is the idle application
 * and holds the focus; a launch request raises a built-in application, closing it gives the
 * focus back; the release key closes the applications; App: URIs are answered.
 */
class AppManagerTest {

    private static SLApplicationManager manager;

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
        manager = (SLApplicationManager) SystemManager.getApplicationManager();
    }

    @Test
    void launchRequestRaisesTheApplicationAndClosingGivesTheFocusBack() throws Exception {
        manager.appLaunchRequest(BuiltInAppFactory.createAppData(AppDataRepository.BuiltInApplicationsId.PHONE_INFO), 5);
        assertTrue(UiTestSupport.awaitFocus(AppDataRepository.BuiltInApplicationsId.PHONE_INFO));
        // the focus can move before the application is marked active
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return manager.getRunningAppByAppId(AppDataRepository.BuiltInApplicationsId.PHONE_INFO).isActive();
            }
        }));

        manager.closeApplication(AppDataRepository.BuiltInApplicationsId.PHONE_INFO);
        assertTrue(UiTestSupport.awaitFocus("callui"));
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !manager.getRunningAppByAppId(AppDataRepository.BuiltInApplicationsId.PHONE_INFO).isActive();
            }
        }));
    }

    @Test
    void releaseKeyClosesTheApplicationsAndTheCallScreenTakesTheFocus() throws Exception {
        UiTestSupport.settingsMenuOpened();
        UiTestSupport.selectOpens(AppDataRepository.BuiltInApplicationsId.USER_PREFS, "PhoneSettings");
        int mark = UiTestSupport.mark();
        UiTestSupport.key("release");
        // the settings menu, closed too, took the focus from the preferences in turn (and at times kept it)
        assertTrue(UiTestSupport.awaitFocus("callui"), UiTestSupport.shortNameInFocus());
        String shown = UiTestSupport.screenLine(mark, new String[] {"QT showPage("});
        assertTrue(shown.indexOf("\"CallUi\"") >= 0, shown);
        assertFalse(manager.getRunningAppByAppId(AppDataRepository.BuiltInApplicationsId.SETTINGS_MENU).isActive());
    }

    @Test
    void anApplicationIdWithoutAClassLaunchesNothing() throws Exception {
        int before = manager.getApplications().length;
        manager.appLaunchRequest(BuiltInAppFactory.createAppData("nothing/Here"), 5);
        assertNull(manager.getRunningAppByAppId("nothing/Here"));
        assertEquals(before, manager.getApplications().length);
    }

    @Test
    void appUrisAreAnswered() throws Exception {
        String answer = UiTestSupport.push("App:Bogus");
        assertTrue(answer.indexOf("URL=\"App:Bogus\" Data=\"Invalid URI\" Status=\"1\"") >= 0, answer);
        // no external (XSI) application runs to take the request
        answer = UiTestSupport.push("App:Close:0");
        assertTrue(answer.indexOf("URL=\"App:Close:0\" Data=\"Unknown Application\" Status=\"6\"") >= 0, answer);
    }
}
