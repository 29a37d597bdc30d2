package cip.msg;

import cip.callagent.MessageProperty;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

/**
 * Access to the voice mail of the phone (the audio inbox): whether the phone is provisioned for
 * it, and calling it. The phone is provisioned when voice mail access is configured and the
 * message feature of the primary line is enabled; retrieveVoiceMailProvisioned reads that again.
 */
public final class Messages
{
    private static boolean voiceMailProvisioned = false;
    private static boolean retrieved = false;

    private Messages()
    {
    }

    /**
     * Calls the voice mail of the primary line.
     */
    public static void invokeUnityMessaging()
    {
        MessageProperty.getInstance(0).getMessageFeature().invoke();
    }

    /**
     * @return whether the phone is provisioned for voice mail, as last retrieved.
     */
    public static synchronized boolean isVoiceMailProvisioned()
    {
        if (!retrieved)
        {
            retrieveVoiceMailProvisioned();
        }
        return voiceMailProvisioned;
    }

    /**
     * Reads again whether the phone is provisioned for voice mail.
     */
    public static synchronized void retrieveVoiceMailProvisioned()
    {
        String access = "device.settings.config.vendorconfig.accessvoicemail";
        voiceMailProvisioned = SystemManager.getPropertyManager().propertyExists(access)
            && ((BooleanProperty) SystemManager.getPropertyManager().getProperty(access)).getValue()
            && MessageProperty.getInstance(0).getMessageFeature().getEnabled();
        retrieved = true;
    }
}
