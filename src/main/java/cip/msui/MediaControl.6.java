package cip.msui;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.ServicesStreamFeature;
import cip.mmgr.SliderFeature;
import cip.prefs.RingerOutputProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.setg.USBPortStatusProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.IInputListener;
import cip.userio.InputManager;
import cip.vieo.IVieo;

/**
 * Handles all the exchanges between the user interface and media manager.  This
 * class is essentially a wrapper around the IMediaManager interface
 * (cip.mmgr.IMediaManager).
 *
 */
public class MediaControl implements IPropertyListener, IFeatureListener, ISessionListener, IMediaManager, IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate, IMediaResourceManager, IVieo, Service, IInputListener {
    private InputFeature headsetFeature;
    private InputFeature speakerFeature;
    private final Feature servicesStreamFeature = new ServicesStreamFeature("", false, 0, null);
    private MediaControlListener mediaListener;
    private InputManager inputManager;

    // Features
    private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);
    private final Feature audioPathFeature = new AudioPathFeature("", false, 0, null);

    private MsProvider msProvider = null;

    // Current default audio path
    private int curDefaultAudioPath = 0;

    // Ringer properties
    private BooleanProperty ringerActiveProperty;
    private RingerOutputProperty ringerOutputProperty;
    private BooleanProperty ringerOffProperty;
    /**
     * Holds the lower-cased network locale name from the last locale change, so it starts empty
     * until that property is reported.
     */
    public static String NETWORK_LOCALE_FOR_RINGER = "";

    // Whether the settings restriction allows volume changes.
    private boolean allowVolumeMod = true;
    /**
     * Chooses, once config processing ends, between restoring the saved audio path and re-deriving
     * it by priority.
     */
    private boolean configLoadRequired = false;

    // Used to defer ringer updates until the ringer is no longer active
    private boolean ringerUpdatePending = false;

    /**
     * IPropertyListener methods
     */
    public void propertyChanged(Property prop) {
        final String name = prop.getName();

        if (name.equals("device.settings.config.vendorconfig.settingsrestriction")) {
            final int settingsVal = ((IntegerProperty) prop).getValue();
            // Any nonzero restriction value allows volume changes; only zero blocks them.
            if (!(settingsVal == 0)) {
                allowVolumeMod = true;
            } else {
                allowVolumeMod = false;
            }
        } else if (name.equals("device.settings.configprocessed")) {
            // Acts only when processing has finished (value true); a change back to false is
            // ignored.
            if (((BooleanProperty) prop).getValue()) {
                // After a config load the saved audio path is restored; otherwise the default path
                // is derived again from priority.
                if (configLoadRequired == true) {
                    revertToPersistentAudioPath();
                } else {
                    resetDefaultAudioPathToPriorityAudioPath();
                }

                // Set ringer path (and disable ringer if necessary)
                setRingerPath();
            }
        } else if (name.equals("device.settings.config.vendorconfig.speakerenable")) {
            final boolean speakerEnabled = ((BooleanProperty) prop).getValue();

            speakerFeature.setEnabled(speakerEnabled);
            if (!speakerFeature.getEnabled()) {
                // Disabling the speaker resets the default path only when the current one is 1, 8
                // or 10. Enabling it always re-derives the path.
                if (curDefaultAudioPath == 1 || curDefaultAudioPath == 8 ||
                        curDefaultAudioPath == 10) {
                    resetDefaultAudioPathToPriorityAudioPath();
                }
            } else {
                resetDefaultAudioPathToPriorityAudioPath();
            }

        } else if (name.equals("device.settings.config.vendorconfig.headsetenable")) {
            final boolean headsetEnabled = ((BooleanProperty) prop).getValue();

            headsetFeature.setEnabled(headsetEnabled);
            if (!headsetFeature.getEnabled()) {
                // Path 10 is also in the speaker list, so disabling either device moves off it.
                if (curDefaultAudioPath == 2 || curDefaultAudioPath == 5 ||
                        curDefaultAudioPath == 10) {
                    resetDefaultAudioPathToPriorityAudioPath();
                }
            } else {
                resetDefaultAudioPathToPriorityAudioPath();
            }

            // The ringer path is updated here only while the ringer output value is 0.
            if (ringerOutputProperty.getValue() == 0) {
                setRingerPath();
            }
        } else if (name.equals("device.preferences.rings.lines") || name.equals("device.preferences.rings.info")) {
            updateRingers();
        } else if (name.equals("device.mediamanager.ringeractive")) {
            // While ringing, lamp 8 is set with mode 4. When ringing stops, the same lamp shows
            // the voice message state instead.
            if (ringerActiveProperty.getValue()) {
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    TraceDefaults.traceInterface
                            .debug(getClass().getName(), "?",
                                    "propertyChanged ringerActiveProperty and light lamp ->flash");
                    inputManager.lightLamp(8,
                            0, 4, 0);

                }
                setRingerVolumePropertyChanged();
            } else {

                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                    final MessageFeature messageFeature = MessageProperty
                            .getInstance(0)
                            .getMessageFeature();
                    // The lamp mode is 2 when the message feature is in the active state,
                    // otherwise 1.
                    final boolean pendingNewVoiceMessage = (messageFeature
                            .getState() == MessageFeature.STATE_ACTIVE.getId() ? true
                            : false);

                    inputManager.lightLamp(
                            8,
                            messageFeature.getInstance(),
                            pendingNewVoiceMessage ? 2
                                    : 1, 0);
                }

                // Ringer changes that arrived during ringing are applied once ringing stops.
                if (ringerUpdatePending) {
                    updateRingers();
                }
            }
        } else if (prop.getName().equals("device.settings.config.vendorconfig.settingsrestriction")) {
            // Handled by the first branch
        } else if (name.equals("device.localization.tones")) {
            updateLocalizedInfo();
        } else if (name.equals("device.settings.config.vendorconfig.recordingtonelocalvolume") || name.equals("device.settings.config.vendorconfig.recordingtoneremotevolume") || name.equals("device.settings.config.vendorconfig.recordingtoneduration")) {
            setRecordingToneConfiguration();
        } else if (name.equals("device.settings.config.vendorconfig.recordingtone")) {
            controlRecordingToneConfiguration();
        } else if (name.equals("device.settings.mediamanager.systemg722") || name.equals("device.settings.mediamanager.deviceg722")) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(getClass().getName(), "?", "G722Codec PROPERTY CHANGED--()\n");
            }
            setDeviceG722Codec();
        } else if (name.equals("device.settings.config.vendorconfig.headsetwidebanduicontrol") || name.equals("device.settings.config.vendorconfig.headsetwidebandenable") || name.equals("device.settings.mediamanager.widebandheadset")) {
            setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
        } else if (name.equals("device.settings.config.vendorconfig.handsetwidebanduicontrol") || name.equals("device.settings.config.vendorconfig.handsetwidebandenable") || name.equals("device.settings.mediamanager.widebandhandset")) {
            setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
        } else if (name.equals("device.settings.accessories.accessorylist")) {
            updateHeadsetList();
        } else if (name.equals("device.settings.config.sipprofile.dscpforaudio")) {
            // Configure DSCP for audio packets.
            JniNativeMsApi.setDscpForRtcp();
        } else if (prop.getName().equalsIgnoreCase("device.settings.config.vendorconfig.usb1status") || prop.getName().equalsIgnoreCase("device.settings.config.vendorconfig.usb2status")) {
            // Report a USB port that has been shut down.
            final USBPortStatusProperty usbPortStatusProperty = (USBPortStatusProperty) prop;
            if (usbPortStatusProperty.isShutdown()) {
                mediaListener.alertUSBPortShutdown(usbPortStatusProperty.getPort());
            }
        } else if (name.equals("device.settings.config.localization.networklocale.name")) {
            // The locale is stored in lower case, and the region checks below match substrings of
            // it. An empty locale matches neither region, so the setting is turned off.
            final String networkRegion = ((StringProperty) prop).getValue().toLowerCase();
            NETWORK_LOCALE_FOR_RINGER = networkRegion;
            // Out-of-band ringing is enabled for Australia and New Zealand only.
            if (-1 != networkRegion.indexOf("australia")) {
                msProvider.setConfiguration
                        (4, true);
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass()
                            .getName(), "?", "Out-Of-Band Ringing for Australia");
                }
            } else if (-1 != networkRegion.indexOf("new_zealand")) {
                msProvider.setConfiguration
                        (4, true);
            } else {
                msProvider.setConfiguration
                        (4, false);
            }
            // The ringer path is re-set for every locale change, not only when the regions match.
            setRingerPath();
        } else if (name.equals("device.settings.mediamanager.headsetsidetone")) {
            final int level = ((IntegerProperty) prop).getValue();
            msProvider.setHeadsetSidetone(level);
        } else if (name.equals("device.settings.mediamanager.handsetbkgndnoisereduction")) {
            final int level = ((IntegerProperty) prop).getValue();
            msProvider.setHandsetBkgndNRLevel(level);
        } else if (name.equals("device.settings.fullyregistered")) {
            // Streams are stopped and the mic handled only when registration becomes true; the
            // ports below are reconfigured on every change.
            if (((BooleanProperty) prop).getValue()) {

                // Close all the RTP Tx streams.
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(this.getClass()
                            .getName(), "?",
                            "FullyRegistered [TRUE], Closing RTPTx streams");
                }
                UriRegistry.executeUri("RTPTx:Stop");

                // Close the micdevice only when RTP Rx session is closed.
                if (MsRTPHandler.getRTPRxSession() == null) {
                    mediaMgrSm.execute(12);
                } else {
                    setMicMode(true, false);
                }
            }

            // Reconfigure the RTP ports
            this.cfgAudioPort();
            this.cfgVideoPort();
        } else if (name.equals("device.settings.config.sipprofile.mediaportchanged")) {
            // Enable the RTP receiver ports according to latest configuration
            this.cfgAudioPort();
        } else if (name.equals("device.settings.config.vendorconfig.sidetonelevel")) {
            JniNativeMsApi.setHeadsetSidetone(((IntegerProperty) prop)
                    .getValue());
        } else if (name.equals("device.settings.config.vendorconfig.minimumringvolume")) {
            // A positive minimum ring volume cannot coexist with the ringer turned off, so the off
            // flag is cleared and committed before the minimum is applied.
            if ((((IntegerProperty) prop).getValue() > 0)
                    && (ringerOffProperty.getValue())) {
                ringerOffProperty.setValue(false);
                ringerOffProperty.commit();
            }
            updateMinimumRingerVolume();
        } else if (name.equals("device.settings.config.vendorconfig.ringlocale")) {
            JniNativeMsApi.setRingLocale(((IntegerProperty) prop).getValue());
        } else if (name.equals("device.settings.config.vendorconfig.videoportchanged")) {
            // Configure the RTP receiver ports according to latest
            // configuration
            this.cfgVideoPort();
        }

    }

    public void propertyRemoved(Property prop) {
    }

    public void propertyAdded(Property prop) {
    }

    private void cfgAudioPort() {
        int from, to;

        final IntegerProperty fromProp =
                (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.sipprofile.startmediaport");
        final IntegerProperty toProp =
                (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.sipprofile.stopmediaport");

        // If either port property is absent, the audio ports are left as they are rather than half
        // configured.
        if ((fromProp == null) || (toProp == null)) {
            return;
        }
        from = fromProp.getValue();
        to = toProp.getValue();

        // RTP media ports must be even, so an odd configured bound is rounded up by one, e.g. a
        // range of 16385 to 20001 becomes 16386 to 20002.
        if ((from & 1) == 1) {
            from++;
        }
        if ((to & 1) == 1) {
            to++;
        }

        /* Configure the UDP port number based on the configuration */
        JniNativeMsApi.cfgMediaPort(from, to, 0);
    }


    /**
     * Configure the RTP receiver ports according to latest configuration
     */
    private void cfgVideoPort() {
        // -1 marks a port property that is not present.
        int from = -1, to = -1;

        final IntegerProperty fromProp =
                (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.vendorconfig.startvideoport");
        if (fromProp != null) {
            from = fromProp.getValue();
        }

        final IntegerProperty toProp =
                (IntegerProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.config.vendorconfig.stopvideoport");
        if (toProp != null) {
            to = toProp.getValue();
        }

        /* Configure the UDP port number based on the configuration */
        if (from <= to) {
            JniNativeMsApi.cfgMediaPort(from, to, 1);
        } else {
            JniNativeMsApi.cfgMediaPort(-1, -1, 1);
        }
    }

    /**
     * Start the media mgmt layer.
     *
     * @return false if the media provider could not be initialised
     */
    protected boolean startMediaTermination() {
        // Only a negative result means failure; zero and positive results count as started.
        if (msProvider.initMsProvider() < 0) {
            return false;
        }
        return true;
    }

    /**
     * @see cip.mmgr.IMediaManager#getSliderFeature()
     */
    public Feature getSliderFeature() {
        return sliderFeature;
    }

    /**
     * @see cip.mmgr.IMediaManager#getAudioPathFeature()
     */
    public Feature getAudioPathFeature() {
        return audioPathFeature;
    }

    /**
     * @see cip.mmgr.IMediaManager#getServicesStreamFeature()
     */
    public Feature getServicesStreamFeature() {
        return servicesStreamFeature;
    }

    public Feature getSpeakerFeature() {
        return speakerFeature;
    }

    public Feature getHeadsetFeature() {
        return headsetFeature;
    }

}
