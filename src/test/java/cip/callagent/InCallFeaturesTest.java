package cip.callagent;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import cip.app.UiTestSupport;
import cip.callui.CallUi;
import cip.cfg.SipPropertyNames;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.push.UriRegistry;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

/**
 * From the start: an incoming call moves the call screen to its line view and
 * alerts; hold, transfer and conference by their keys, and a conference by its softkeys, the consultation call dialed in its dial
 * window; a placed call is logged; the mute and volume keys act on a call; user data reaches the SIP stack, and the call manager the
 * lines register with is listed as active; a connected call lights its session key, a missed call counts on its line; an RTP receive stream URI opens and
 * stops its stream, a transmit stream leaves the microphone on; a feature status push lights its line key; a USB port shut down alerts;
 * an audio path changed during a call (speaker chosen, headset plugged) takes the audio and is closed when it ends.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class InCallFeaturesTest {

    @BeforeAll
    static void boot() throws Exception {
        System.setProperty("cip.datadir", Files.createTempDirectory("calls").toString());
        UiTestSupport.captureScreen();
        assertTrue(SystemManager.boot("modules-callfeatures.txt"));
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel() != null && CallUi.getCallUIModel().getLineListModel().getLine(2) != null;
            }
        });
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true, true);
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().isRegistered();
            }
        });
        // The stack places the digits collected after a short interdigit time.
        PropertyHelper.createIntegerProperty(SipPropertyNames.T302_INTER_DIGIT_TIMER, 300, false);
    }

    static void waitFor(UiTestSupport.Check check) throws InterruptedException {
        assertTrue(UiTestSupport.waitFor(check));
    }

    /** The media stand-in's state ("media" console word) shows <i>what</i>. */
    static UiTestSupport.Check media(final String what) {
        return new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("media").indexOf(what) >= 0;
            }
        };
    }

    static UiTestSupport.Check calls(final CallControlState state, final int count) {
        return new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().getCallsByState(state).length == count;
            }
        };
    }

    /** A call rings and the call screen shows it ringing (off hook then answers it). */
    static final UiTestSupport.Check RINGING = new UiTestSupport.Check() {
        public boolean holds() {
            return CallAgent.getInstance().getCallsByState(CallControlState.RINGIN).length == 1
                && CallUi.getCallUIModel().getLineListModel().getRingingSession() != null;
        }
    };

    public static final UiTestSupport.Check NO_CALLS = new UiTestSupport.Check() {
        public boolean holds() {
            return CallAgent.getInstance().getAllCallsOnAllLines().length == 0;
        }
    };

    /** Rings a call on <i>line</i>, which alerts, and answers it by the Answer softkey of the alert. */
    public static void answer(int line, final String number) throws InterruptedException {
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("call incoming " + line + " " + number);
        // the alert of this call (the bar of an alert answered before may still be up)
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setPreserveString(\"ActionableNewCallAlert\", \"" + number + "\", 0)"}));
        assertTrue(UiTestSupport.answerOffered());
        DeviceConsole.execute("key softkey 2");
        // Answered; a call connected before goes on hold.
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !CallAgent.getInstance().isRinging()
                    && CallAgent.getInstance().getCallsByState(CallControlState.CONNECTED).length == 1;
            }
        });
        // The call screen shows the call in its line view.
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().getViewID() == 1;
            }
        });
    }

    /** Dials <i>digits</i> in the dial window the consultation call opened; the far end answers. */
    static void consult(String key, String digits) throws InterruptedException {
        DeviceConsole.execute("key " + key);
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().childExists("NewCall");
            }
        });
        for (int i = 0; i < digits.length(); i++) {
            DeviceConsole.execute("key " + digits.charAt(i));
        }
        waitFor(calls(CallControlState.RINGOUT, 1));
        DeviceConsole.execute("call answer");
        waitFor(calls(CallControlState.CONNECTED, 1));
    }

    @Test
    @Order(1)
    void holdResumeAndTransferByKeys() throws Exception {
        answer(2, "2000");
        DeviceConsole.execute("key hold");
        waitFor(calls(CallControlState.LOCALHOLD, 1));
        DeviceConsole.execute("key hold");
        waitFor(calls(CallControlState.CONNECTED, 1));

        consult("transfer", "3000");
        assertEquals(1, CallAgent.getInstance().getCallsByState(CallControlState.LOCALHOLD).length);
        DeviceConsole.execute("key transfer");
        waitFor(NO_CALLS);
    }

    @Test
    @Order(2)
    void conferenceByKey() throws Exception {
        answer(1, "2001");
        consult("conference", "3001");
        DeviceConsole.execute("key conference");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().getAllCallsOnAllLines().length == 1
                    && CallAgent.getInstance().getConnectedCall() != null;
            }
        });
        DeviceConsole.execute("call hangup");
        waitFor(NO_CALLS);
    }

    @Test
    @Order(2)
    void conferenceBySoftkeys() throws Exception {
        int mark = UiTestSupport.mark();
        answer(1, "2008");
        // The connected call's fourth softkey, Conference, opens the consultation's dial window.
        mark = UiTestSupport.markAfter(mark, new String[] {"QT setSoftkeySet([\"[103]\",\"[109]\",\"[104]\",\"[152]\"]"});
        assertTrue(mark > 0);
        DeviceConsole.execute("key softkey 4");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().childExists("NewCall");
            }
        });
        mark = UiTestSupport.mark();
        DeviceConsole.execute("key 3");
        // The ring-out opens the held calls' list and the call's info closes it again: the far end
        // answers once the screen has taken both.
        mark = UiTestSupport.markAfter(mark, new String[] {"QT hidePage(\"SessionList\")"});
        assertTrue(mark > 0);
        DeviceConsole.execute("call answer");
        // The list opens again with End and Conference, which completes the conference.
        assertTrue(UiTestSupport.markAfter(mark, new String[] {"QT setSoftkeySet([\"[109]\",\"[152]\"]"}) > 0);
        DeviceConsole.execute("key softkey 2");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().getAllCallsOnAllLines().length == 1
                    && DeviceConsole.execute("call list").indexOf("connected from 2008 attr 3") >= 0;
            }
        });
        DeviceConsole.execute("call hangup");
        waitFor(NO_CALLS);
    }

    @Test
    @Order(3)
    void placedCallIsLogged() throws Exception {
        CallHistoryProperty placed = CallHistoryProperty.getCallHistoryProperty("device.calls.placed");
        final int before = placed.getNumberCalls();
        UriRegistry.executeUri("Dial:1002");
        waitFor(calls(CallControlState.RINGOUT, 1));
        DeviceConsole.execute("call answer");
        waitFor(calls(CallControlState.CONNECTED, 1));
        DeviceConsole.execute("call hangup");
        waitFor(NO_CALLS);
        assertEquals(before + 1, placed.getNumberCalls());
        assertEquals("1002", placed.getLastCall().getCalledPartyNumber());
    }

    @Test
    @Order(3)
    void dialLineDialsOnItsLineWhileAnotherIsOffHook() throws Exception {
        // New Call, the second home softkey of the line view, takes line 1 off hook; a DialLine push for
        // line 2 then places its call on line 2, not on the call off hook on line 1. The line view is opened
        // by select from the home view, once the idle call screen is back there (select on the line view
        // opens on-hook dialing instead, whose timer ends in the home view).
        assertTrue(UiTestSupport.awaitFocus("callui"));
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().getViewID() == 0;
            }
        });
        assertTrue(UiTestSupport.softkeysShown("softkeys: [1] - [2] \"[7269]\""));
        int mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setSoftkeySet([\"[101]\",\"[102]\""}));
        DeviceConsole.execute("key softkey 2");
        waitFor(calls(CallControlState.OFFHOOK, 1));
        UriRegistry.executeUri("DialLine:2:1002");
        Call call = UiTestSupport.ringingOut();
        assertNotNull(call);
        assertEquals(2, call.getCallNumberHandle().lineInstance);
        DeviceConsole.execute("call hangup");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().getAllCallsOnAllLines().length == 1;
            }
        });
        DeviceConsole.execute("key release");
        waitFor(NO_CALLS);
    }

    @Test
    @Order(4)
    void userDataAndCallManagerList() throws Exception {
        UriRegistry.executeUri("UserData:12:hello");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("call list").indexOf("chpn 12 connection 0 hello") >= 0;
            }
        });

        PropertyHelper.commitStringProperty("device.settings.config.callmanager.callmanager1.address", "127.0.0.2");
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true, true);
        final CallAgentListProperty list = (CallAgentListProperty) Property.getProperty("device.settings.ccmlist");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return list.getActiveValidCcm() != null;
            }
        });
        assertEquals("127.0.0.2", list.getActiveValidCcm().getIPv4Address());
    }

    @Test
    @Order(5)
    void muteAndVolumeKeysOnACall() throws Exception {
        answer(1, "2002");
        // The key of the connected session is lit green.
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("lamp").indexOf("lamp 3/1 state 2 color 2") >= 0;
            }
        });
        DeviceConsole.execute("key mute");
        waitFor(media("mute=true"));
        final String before = DeviceConsole.execute("media");
        DeviceConsole.execute("key volup");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !DeviceConsole.execute("media").equals(before);
            }
        });
        DeviceConsole.execute("call hangup");
        waitFor(NO_CALLS);
    }

    @Test
    @Order(6)
    void transferToTheHeldCallChosenInTheList() throws Exception {
        answer(1, "2003");
        answer(1, "2004");
        assertEquals(1, CallAgent.getInstance().getCallsByState(CallControlState.LOCALHOLD).length);
        DeviceConsole.execute("key transfer");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().childExists("SessionList");
            }
        });
        // The list shows the calls, then the number field, which has the focus.
        DeviceConsole.execute("key up");
        DeviceConsole.execute("key up");
        DeviceConsole.execute("key select");
        waitFor(NO_CALLS);
    }
    @Test
    @Order(7)
    void missedCallCountsPerLine() throws Exception {
        // As a configuration naming the missed calls list sets it.
        PropertyHelper.commitBooleanProperty("device.callhist.missedcallsprovisioned", true);
        final int before = cip.callhist.CallHistoryMgr.numberMissedCalls[2];
        DeviceConsole.execute("call incoming 2 2005");
        waitFor(calls(CallControlState.RINGIN, 1));
        DeviceConsole.execute("call hangup");
        waitFor(NO_CALLS);
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return cip.callhist.CallHistoryMgr.numberMissedCalls[2] == before + 1;
            }
        });
    }

    @Test
    @Order(8)
    void mediaUris() throws Exception {
        // Once the calls before have given up the audio paths.
        waitFor(media("paths=[]"));
        // A transmit stream connects the audio path and, unlike a receive stream, leaves the microphone on.
        UriRegistry.executeUri("RTPTx:127.0.0.1:20482");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("media").indexOf("paths=[]") < 0;
            }
        });
        for (int i = 0; i < 10; i++) {
            assertTrue(DeviceConsole.execute("media").indexOf("mute=false") >= 0);
            Thread.sleep(50);
        }
        // The debug shell lists the running stream as active, with the address it sends to.
        assertTrue(DeviceConsole.execute("show stream active audio").indexOf("remote=127.0.0.1/20482") >= 0);
        UriRegistry.executeUri("RTPTx:Stop");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("sessions").indexOf("rtp:tx") < 0;
            }
        });
        UriRegistry.executeUri("RTPRx:127.0.0.1:20480:50");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("sessions").indexOf("rtp:rx?addr=127.0.0.1&port=20480") >= 0;
            }
        });
        UriRegistry.executeUri("RTPRx:Stop");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("sessions").indexOf("rtp:rx") < 0;
            }
        });
    }

    @Test
    @Order(9)
    void featureStatusLightsTheLineKey() throws Exception {
        UriRegistry.executeUri("FeatureStat:BLF:2:BUSY");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                cip.callui.LineItemModel key = CallUi.getCallUIModel().getLineListModel().getLine(2);
                return "BLF2".equals(key.getLabel())
                    && key.getDynamicFeatureState() != cip.callui.LineItemModel.DFEAT_STATE_UNKNOWN;
            }
        });
        // A later status of the same key, a new feature from the call agent, reaches the key too.
        UriRegistry.executeUri("FeatureStat:BLF:2:IDLE");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().getLineListModel().getLine(2).getDynamicFeatureState()
                    == cip.snf.BLFStates.IDLE.getId();
            }
        });
    }

    @Test
    @Order(10)
    void usbPortShutDownAlerts() throws Exception {
        DeviceConsole.execute("media usb 2 shutdown");
        assertTrue(cip.app.UiTestSupport.awaitFocus("mediacontrol"));
        // Its OK asks the port back up, once the alert shows it.
        assertTrue(UiTestSupport.softkeysShown("softkeys: [1] - [2] \"[1097]\""));
        DeviceConsole.execute("key softkey 2");
        waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return PropertyHelper.getIntegerPropertyValue("device.settings.config.vendorconfig.usb2status") == 213;
            }
        });
    }

    @Test
    @Order(11)
    void audioPathChangedDuringACallIsClosedAtItsEnd() throws Exception {
        assertTrue(cip.app.UiTestSupport.awaitFocus("callui"));
        DeviceConsole.execute("call incoming 1 2006");
        waitFor(RINGING);
        // Answered on the handset, then moved to the speaker (the only other path).
        DeviceConsole.execute("hook off");
        waitFor(calls(CallControlState.CONNECTED, 1));
        waitFor(media("paths=[3/1] selected=3/1"));
        DeviceConsole.execute("key speaker long");
        waitFor(media("selected=1/"));
        DeviceConsole.execute("hook on");
        waitFor(NO_CALLS);
        waitFor(media("paths=[]"));
        // A headset plugged during a call takes its audio (the path selected moves it).
        DeviceConsole.execute("call incoming 1 2007");
        waitFor(RINGING);
        DeviceConsole.execute("hook off");
        waitFor(calls(CallControlState.CONNECTED, 1));
        DeviceConsole.execute("msui headset on false 1");
        waitFor(media("paths=[2/1] selected=2/1"));
        DeviceConsole.execute("call hangup");
        waitFor(NO_CALLS);
        waitFor(media("paths=[]"));
    }
}
