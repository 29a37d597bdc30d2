package cip.mmgr;

import static cip.mmgr.TraceDefaults.checkLevel;
import static cip.mmgr.TraceDefaults.traceInterface;

import cip.app.IFeatureListener;
import cip.app.IUserActivityListener;
import cip.comp.TaskContainerModel;
import cip.l10n.TonesProperty;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.setg.RecordingToneProperty;
import cip.setg.WideBandAdminHandsetProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.vieo.IVieo;
import cip.xml.XmlFrameable;

/**
 * Tracks stream and call activity that gates mute handling. Pushes localized tones, recording and
 * monitoring tone setup, device bandwidth and G.722 settings to MediaTermination.
 */
public class MediaManagerModel extends TaskContainerModel implements MediaManagerModelInformation, IFeatureListener, IUserActivityListener, XmlFrameable, IVieo, IMediaManager, IMediaManagerMultiMedia, IMediaManagerUserInput, IMediaManagerPrivate, IMediaManagerStreaming, Service
{

    /**
     * Stream activity flags. Together with activeCall, they decide whether mute events are
     * processed.
     */
    private boolean srvTxActive;
    private boolean srvRxActive;
    private boolean srvMTxActive;
    private boolean srvMRxActive;
    private boolean activeCall;

    private InputFeature muteFeature;
    private final SliderFeature sliderFeature = new SliderFeature("", false, 0, null);
    private BooleanProperty muteStateProperty;

    /**
     * The last localized default seen for the recording tone duration. It is 0 until
     * updateDefaultRecToneDuration first runs.
     */
    private int defaultRecToneDuration;

    public void updateLocalizedInfo()
    {

        TonesProperty tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
        // With no tones property, none of the tone tables, the recording tone or the monitoring
        // tone are updated.
        if (tp != null)
        {

            // Each tone is updated independently. A result of -1 or lower is only logged, and the
            // remaining tones are still attempted.
            if (
                MediaTermination.updateToneTable(
                    ToneType.BUSY_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_BUSY),
                    tp.getCadencePairs(TonesProperty.TONES_BUSY),
                    tp.getRepeatCount(TonesProperty.TONES_BUSY),
                    tp.getMemory(TonesProperty.TONES_BUSY),
                    tp.getCoefficients(TonesProperty.TONES_BUSY),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_BUSY)
                    ) <= -1
                )
            {
                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization busy tone, (" + MediaTermination.getLastError() + ")");
            }

            if (
                MediaTermination.updateToneTable(
                    ToneType.ALERTING_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_RINGING),
                    tp.getCadencePairs(TonesProperty.TONES_RINGING),
                    tp.getRepeatCount(TonesProperty.TONES_RINGING),
                    tp.getMemory(TonesProperty.TONES_RINGING),
                    tp.getCoefficients(TonesProperty.TONES_RINGING),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_RINGING)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization ringing tone, (" + MediaTermination.getLastError() + ")");
            }

            if (
                MediaTermination.updateToneTable(
                    ToneType.REORDER_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_REORDER),
                    tp.getCadencePairs(TonesProperty.TONES_REORDER),
                    tp.getRepeatCount(TonesProperty.TONES_REORDER),
                    tp.getMemory(TonesProperty.TONES_REORDER),
                    tp.getCoefficients(TonesProperty.TONES_REORDER),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_REORDER)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization reorder tone, (" + MediaTermination.getLastError() + ")");
            }

            if (
                MediaTermination.updateToneTable(
                    ToneType.INSIDE_DIALTONE_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_IDIAL),
                    tp.getCadencePairs(TonesProperty.TONES_IDIAL),
                    tp.getRepeatCount(TonesProperty.TONES_IDIAL),
                    tp.getMemory(TonesProperty.TONES_IDIAL),
                    tp.getCoefficients(TonesProperty.TONES_IDIAL),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_IDIAL)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization inside dial tone, (" + MediaTermination.getLastError() + ")");
            }

            if (
                MediaTermination.updateToneTable(
                    ToneType.OUTSIDE_DIALTONE_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_ODIAL),
                    tp.getCadencePairs(TonesProperty.TONES_ODIAL),
                    tp.getRepeatCount(TonesProperty.TONES_ODIAL),
                    tp.getMemory(TonesProperty.TONES_ODIAL),
                    tp.getCoefficients(TonesProperty.TONES_ODIAL),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_ODIAL)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization outside dial tone, (" + MediaTermination.getLastError() + ")");
            }

            if (checkLevel(Level.DEBUG)) traceInterface.debug(getClass().getName(), "?", "Updating Audible MWI tone");

            if (
                MediaTermination.updateToneTable(
                    ToneType.STUTTER_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_AMWI),
                    tp.getCadencePairs(TonesProperty.TONES_AMWI),
                    tp.getRepeatCount(TonesProperty.TONES_AMWI),
                    tp.getMemory(TonesProperty.TONES_AMWI),
                    tp.getCoefficients(TonesProperty.TONES_AMWI),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_AMWI)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization Audible MWI tone, (" + MediaTermination.getLastError() + ")");
            }

            if (
                MediaTermination.updateToneTable(
                    ToneType.SECURE_WARNING_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_SECURE_WARNING),
                    tp.getCadencePairs(TonesProperty.TONES_SECURE_WARNING),
                    tp.getRepeatCount(TonesProperty.TONES_SECURE_WARNING),
                    tp.getMemory(TonesProperty.TONES_SECURE_WARNING),
                    tp.getCoefficients(TonesProperty.TONES_SECURE_WARNING),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_SECURE_WARNING)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization secure tone, (" + MediaTermination.getLastError() + ")");
            }

            if (
                MediaTermination.updateToneTable(
                    ToneType.NONSECURE_WARNING_TONE.getId(),
                    tp.getDescriptor(TonesProperty.TONES_NONSECURE_WARNING),
                    tp.getCadencePairs(TonesProperty.TONES_NONSECURE_WARNING),
                    tp.getRepeatCount(TonesProperty.TONES_NONSECURE_WARNING),
                    tp.getMemory(TonesProperty.TONES_NONSECURE_WARNING),
                    tp.getCoefficients(TonesProperty.TONES_NONSECURE_WARNING),
                    tp.getCadenceRepeatCounts(TonesProperty.TONES_NONSECURE_WARNING)
                    ) <= -1
                )
            {

                if (checkLevel(Level.WARN)) traceInterface.warn(
                    getClass().getName(),
                        "?",
                    "Unable to update localization nonsecure tone, (" + MediaTermination.getLastError() + ")");
            }

            // Must run before setRecordingToneConfiguration, which reads the recordingtoneduration
            // property that this call may rewrite.
            updateDefaultRecToneDuration();
            setRecordingToneConfiguration();
            setMonitoringToneConfiguration();

        }
    }

    private void setRecordingToneConfiguration()
    {
        IntegerProperty localProp;
        IntegerProperty remoteProp;
        IntegerProperty durationProp;
        try
        {
            localProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtonelocalvolume");
            remoteProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneremotevolume");
            durationProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneduration");
        } catch (PropertyException pe)
        {
            if (checkLevel(Level.ERROR)) traceInterface.printStackTrace(pe);
            // Returning here is required because all three properties are read unconditionally
            // below.
            return;
        }

        short[] nl_recordingToneInterval = new short[8];
        int recordingToneInterval = 0;
        // The cast keeps only the low 16 bits, so a property value of 40000 becomes -25536.
        short recordingToneDurationValue = (short) durationProp.getValue();
        short[] recordingToneYn1;
        short[] recordingToneCoef;
        int recordingToneRepeatCount;
        short recordingToneResult;

        try
        {

            TonesProperty tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
            recordingToneYn1 = tp.getMemory(TonesProperty.TONES_RECORDING);

            recordingToneCoef = tp.getCoefficients(TonesProperty.TONES_RECORDING);
            // copy the first 8 cadence values
            short[] tmpShort = tp.getCadencePairs(TonesProperty.TONES_RECORDING);
            // getCadencePairs must yield at least eight values here. A shorter array throws
            // ArrayIndexOutOfBoundsException, which the PropertyException handler below does not
            // catch.
            for (int i = 0; i < 8; i++)
            {
                nl_recordingToneInterval[i] = tmpShort[i];
            }

            // Summing into an int keeps eight short values from overflowing: eight values of 32767
            // total 262136.
            for (int i = 0; i < 8; i++)
            {
                recordingToneInterval += nl_recordingToneInterval[i];
            }

            recordingToneResult = tp.getDescriptor(TonesProperty.TONES_RECORDING);
            recordingToneRepeatCount = tp.getRepeatCount(TonesProperty.TONES_RECORDING);
            // The configured duration is accepted only up to a third of the summed cadence, using
            // integer division. With cadence values summing to 3000, a duration of 1000 replaces
            // slot 0, while 1001 keeps the localized slot 0 and only logs.
            if (recordingToneDurationValue <= (recordingToneInterval / 3))
            {
                // Only the first cadence slot is overridden; the other seven keep their localized
                // values.
                nl_recordingToneInterval[0] = recordingToneDurationValue;
            } else
            {
                if (checkLevel(Level.INFO))
                {
                    traceInterface.info(
                        getClass().getName(),
                        "?",
                        "setRecordingTone--, WARNING:DURATION VALUE SPECIFIED EXCEEDED LIMIT, USING DEFAULTS(recordingToneDurationValue:" + recordingToneDurationValue + ",nl_recordingToneInterval/3:" + (recordingToneInterval / 3) + ")\n");
                }
            }

            if (checkLevel(Level.INFO))
            {
                traceInterface.info(
                    getClass().getName(),
                    "?",
                    "setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--" + tp.printString(TonesProperty.TONES_RECORDING) + "Local Volume = " + localProp.getValue() + "\nRemote Volume = " + remoteProp.getValue() + "\nToneType = " + ToneType.RECORDING_TONE.getId());
            }
        } catch (PropertyException tpe)
        {

            // if exception occurs during property access
            // use defaults

            recordingToneResult = 1;
            // These are the fallback values used when the tones property read fails. The
            // configured duration and its one-third limit are not applied on this path.
            recordingToneRepeatCount = 0xffff;
            recordingToneYn1 = TonesProperty.DEFAULT_RECORDING_TONE_YN2;
            recordingToneCoef = TonesProperty.DEFAULT_RECORDING_TONE_COEF;
            // This refers to the shared default array itself, since Java assigns arrays by
            // reference, so nothing below may write into it.
            nl_recordingToneInterval = TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES;

            if (checkLevel(Level.INFO))
            {
                traceInterface.info(
                    getClass().getName(),
                    "?",
                    "setRecordingTone--, EXCEPTION, DEFAULTS USED--()\n");
            }
        }

        // Volumes come from the vendorconfig properties, and the tone is routed to NETWORK_PCM
        // like the monitoring tone.
        setBeepToneConfiguration(
            ToneType.RECORDING_TONE.getId(),
            recordingToneResult,
            nl_recordingToneInterval,
            recordingToneRepeatCount,
            recordingToneYn1,
            recordingToneCoef,
            localProp.getValue(),
            remoteProp.getValue(),
            ToneDirection.NETWORK_PCM.getId());
    }

    private void setMonitoringToneConfiguration()
    {
        TonesProperty tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
        if (tp != null)
        {
            if (checkLevel(Level.INFO))
            {

                traceInterface.info(
                    getClass().getName(),
                    "?",
                    "setPeriodicTone, VALUES PASSED TO MEDIATERMINATION--" + tp.printString(TonesProperty.TONES_MONITORING) + "Local Volume = " + 100 + "\nRemote Volume = " + 50 + "\nToneType = " + ToneType.MONITORING_TONE.getId());
            }

            // Monitoring tone volumes are fixed at 100 local and 50 remote, independent of the
            // recording-tone volume properties.
            setBeepToneConfiguration(
                ToneType.MONITORING_TONE.getId(),
                tp.getDescriptor(TonesProperty.TONES_MONITORING),
                tp.getCadencePairs(TonesProperty.TONES_MONITORING),
                tp.getRepeatCount(TonesProperty.TONES_MONITORING),
                tp.getMemory(TonesProperty.TONES_MONITORING),
                tp.getCoefficients(TonesProperty.TONES_MONITORING),
                100,
                50,
                ToneDirection.NETWORK_PCM.getId());
        }
    }

    private void setBeepToneConfiguration(int typeId, short descriptor, short[] cadence, int repeatCount, short[] memoryArray, short[] coefficientArray, int localVolume, int remoteVolume, int direction)
    {
        int result = -1;
        result = MediaTermination.beepToneConfiguration(

            typeId,
            descriptor,
            cadence,
            repeatCount,
            memoryArray,
            coefficientArray,
            localVolume,
            remoteVolume,
            direction);

        // Failures are only logged; callers get no result back.
        if (result <= -1)
        {
            if (checkLevel(Level.WARN)) traceInterface.warn(
                getClass().getName(),
                    "?",
                "setBeepToneConfiguration failed, (" + MediaTermination.getLastError() + ")");
        }
    }

    // return the result of the set configuration
    private int controlRecordingToneConfiguration()
    {

        int result = -1;
        // If the property read fails, this stays false, so the recording tone is configured as
        // disabled.
        boolean recordingToneEnabled = false;
        try
        {
            RecordingToneProperty rtpEnabledProp = (RecordingToneProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtone");
            recordingToneEnabled = rtpEnabledProp.isEnabled();
        } catch (PropertyException pe)
        {
            if (checkLevel(Level.ERROR)) traceInterface.printStackTrace(pe);
        }

        if (checkLevel(Level.INFO))
        {
            traceInterface.info(
                getClass().getName(),
                "?",
                "controlRecordingToneConfiguration, VALUES PASSED TO MEDIATERMINATION--(type:" + 5 + ",recordingToneEnabled:" + recordingToneEnabled + ")\n");
        }

        // A negative result is not logged here; it is returned to the caller unchanged.
        result = MediaTermination.setConfiguration(5, recordingToneEnabled);

        return result;

    }

    private static final int getDefaultRecToneDuration()
    {
        short[] tmpShort;
        try
        {
            TonesProperty tp = (TonesProperty) TonesProperty.getProperty("device.localization.tones");
            tmpShort = tp.getCadencePairs(TonesProperty.TONES_RECORDING);
        } catch (Exception e)
        {
            return TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES[0];

        }
        return tmpShort[0];
    }

    private void updateDefaultRecToneDuration()
    {
        int currentDefault = getDefaultRecToneDuration();

        // defaultRecToneDuration starts at 0, so the first call sees a change unless the localized
        // default is itself 0. In that case the stored duration is compared with 0.
        if (currentDefault != defaultRecToneDuration)
        {
            int recToneDurationValue = ((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.recordingtoneduration")).getValue();

            if (checkLevel(Level.INFO))
            {
                traceInterface.info(
                    getClass().getName(),
                    "?",
                    "updateDefaultRecToneDuration--(currentDefault:" + currentDefault + ",defaultRecToneDuration:" + defaultRecToneDuration + ",recToneDurationValue:" + recToneDurationValue + ")\n");
            }

            // A duration still equal to the old default follows the new localized default, while a
            // custom value is kept. With an old default of 200 and a new one of 300, a stored 200
            // becomes 300 and a stored 150 stays 150.
            if (recToneDurationValue == defaultRecToneDuration)
            {
                PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.recordingtoneduration", currentDefault);
            }
            // Updated even when the stored duration was custom, so the next call compares against
            // this default.
            defaultRecToneDuration = currentDefault;
        }
    }

    // Send bandwidth information for both the headset and handset
    private final void initDeviceBandwidths()
    {
        setDeviceBandwidth("device.settings.mediamanager.widebandheadset");
        setDeviceBandwidth("device.settings.mediamanager.widebandhandset");
    }

    private final void setDeviceBandwidth(String thePropertyName)
    {
        int ErrorCode = -1;
        BooleanProperty theProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(thePropertyName);

        int whichDevice = -1;
        int whatBandwidth = 201;

        if (thePropertyName.equals("device.settings.mediamanager.widebandheadset"))
        {
            // Headset device ID for setDeviceBandwidth
            whichDevice = 1;
            BooleanProperty headsetBandControlProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetwidebanduicontrol");
            BooleanProperty headsetBandEnabledProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.headsetwidebandenable");
            // With UI control on, the user-facing widebandheadset property decides. Otherwise the
            // headsetwidebandenable setting decides. A true value sends 201 and a false value
            // sends 200.
            if (headsetBandControlProp.getValue())
            {
                if (theProperty.getValue())
                {
                    whatBandwidth = 201;
                } else
                {
                    whatBandwidth = 200;
                }

            } else
            {
                if (headsetBandEnabledProp.getValue())
                {
                    whatBandwidth = 201;
                } else
                {
                    whatBandwidth = 200;
                }
            }
        } else if (thePropertyName.equals("device.settings.mediamanager.widebandhandset"))
        {
            // Handset device ID for setDeviceBandwidth
            whichDevice = 0;
            BooleanProperty handsetBandControlProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.handsetwidebanduicontrol");
            WideBandAdminHandsetProperty handsetBandEnabledProp = (WideBandAdminHandsetProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.handsetwidebandenable");
            // The same choice is made for the handset, with isAdminWidebandHandsetEnabled deciding
            // when UI control is off.
            if (handsetBandControlProp.getValue())
            {
                if (theProperty.getValue())
                {
                    whatBandwidth = 201;
                } else
                {
                    whatBandwidth = 200;
                }
            } else
            {
                if (handsetBandEnabledProp.isAdminWidebandHandsetEnabled())
                {
                    whatBandwidth = 201;
                } else
                {
                    whatBandwidth = 200;
                }
            }
        } else
        {
            // Any other property name is logged, and nothing is sent to MediaTermination.
            if (checkLevel(Level.ERROR)) traceInterface.error(
                getClass().getName(),
                    "?",
                "setDeviceBandwidth--ERROR(thePropertyName:" + thePropertyName + ")");
            return;
        }

        ErrorCode = MediaTermination.setDeviceBandwidth(whichDevice, whatBandwidth);
        if (ErrorCode <= -1)
        {

            if (checkLevel(Level.WARN)) traceInterface.warn(
                getClass().getName(),
                    "?",
                "setDeviceBandwidth--MediaTermination.setDeviceBandwidth returned ERROR(whichDevice:" + whichDevice + ",whatBandwidth:" + whatBandwidth + ",ErrorCode:" + MediaTermination.getLastError() + ")");
        }
    }

    // Send G.722 capability information
    private final void setDeviceG722Codec()
    {
        SystemG722AdvertiseProperty systemG722Prop = (SystemG722AdvertiseProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.systemg722");
        DeviceG722AdvertiseProperty deviceG722Prop = (DeviceG722AdvertiseProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.deviceg722");

        // Stays false when the device setting is off and does not defer to the system, whatever
        // the system setting says.
        boolean enabled = false;

        // Device overrides any system definition
        if (deviceG722Prop.isEnabled())
        {
            enabled = true;
        } else if (deviceG722Prop.isDefaultToSystem() && systemG722Prop.isEnabled())
        {
            // Default to system enabled if device isn't overriding
            enabled = true;
        }

        if (checkLevel(Level.INFO))
        {
            traceInterface.info(
                getClass().getName(),
                "?",
                "setDeviceG722Codec--(systemG722Property.getValue():" + systemG722Prop.getValue() + ",deviceG722Property.getValue():" + deviceG722Prop.getValue() + ",enabled:" + enabled + ")\n");
        }

        int ErrorCode = -1;
        ErrorCode = MediaTermination.setG722Codec(enabled);

        if (ErrorCode <= -1)
        {
            if (checkLevel(Level.WARN)) traceInterface.warn(
                getClass().getName(),
                    "?",
                "MediaTermination.setG722Codec returned ERROR(,ErrorCode:" + MediaTermination.getLastError() + ")");
        }
    }

    private void playMuteTone(boolean muteState)
    {
        // A tone failure is logged at INFO only and never stops the mute change.
        try
        {
            if (muteState)
                startTone(ToneType.MUTE_ON_TONE, ToneDirection.PCM, 0, false);
            else
                startTone(ToneType.MUTE_OFF_TONE, ToneDirection.PCM, 0, false);
        } catch (MediaManagerException e)
        {
            if (checkLevel(Level.INFO)) traceInterface.info(getClass().getName(), "?", "Failed to play mute/unmute tone");
        }
    }

    // true when only receive streams are active and no call is up
    private boolean streamingUriRXonly()
    {
        // True when at least one receive stream runs with no transmit stream and no active call.
        // In that state processMuteEvents returns false.
        if (((srvRxActive || srvMRxActive) && (!srvTxActive && !srvMTxActive && !activeCall)))
            return true;
        else
            return false;
    }

    private boolean processMuteEvents()
    {
        return !streamingUriRXonly();
    }

    private void setMute(boolean state, boolean postEvent)
    {
        // The two-argument form plays the tone exactly when an event is posted.
        setMute(state, postEvent, postEvent);
    }

    private void setMute(boolean state, boolean postEvent, boolean tonePlay)
    {
        // The slider is disabled only when an event is posted.
        if (postEvent) sliderFeature.setEnabled(false);

        int muteResult;
        // Muting applies mute before the tone, and unmuting plays the tone before releasing mute.
        // Either way the tone starts while still muted, so keep this order.
        if (state)
        {
            // muteFeature changes state even if the mute call below fails; only muteStateProperty
            // waits for success.
            muteFeature.setState(InputFeature.STATE_ACTIVE.getId());
            muteResult = MediaTermination.mute(true);
            if (tonePlay) playMuteTone(state);
        } else
        {
            muteFeature.setState(InputFeature.STATE_INACTIVE.getId());
            if (tonePlay) playMuteTone(state);
            muteResult = MediaTermination.mute(false);

        }

        // Only exactly 0 counts as success here, unlike the <= -1 checks used elsewhere in this
        // class.
        if (muteResult == 0)
        {
            muteStateProperty.setValue(state);
        } else
        {
            if (checkLevel(Level.WARN)) traceInterface.warn(getClass().getName(), "?", "can not " + (state ? "mute" : "unmute") + " since muteResult = " + muteResult);
        }
        // Listeners are notified and the saved mute state is written even when the mute call
        // failed, so these can differ from muteStateProperty.
        vieoAudioMuteChanged(state);
        saveBooleanProperty("device.settings.mediamanager.mutestate", state, false);
    }

}
