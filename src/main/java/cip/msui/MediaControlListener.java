package cip.msui;

import cip.mmgr.MediaManagerException;
import cip.sys.MethodCanceledException;

/**
 * What MediaControl asks of its user interface (MediaControlUI): the volume and audio path
 * displays, alerts and toasts, and the state of the hook switch and of hands-free calls.
 */
public interface MediaControlListener {

    public void showVolumeSlider(boolean isRingTone, int level, int max);

    public void showRemoteVolumeNotSupportedHud();

    public void showFeatureIsDisabledToast();

    public void showAudioPathUI() throws MediaManagerException, MethodCanceledException;

    public void removeAudioPathUI();

    public void popupAlert(int dismissKey, Object data, String title, String message)
            throws MediaManagerException, MethodCanceledException;

    public void alertUSBPortShutdown(int port);

    public void setBtHfuVolume(int level);

    public boolean isHookSwitchOnHook();

    /** Whether the call is held on a phone paired for hands-free use. */
    public boolean bIshfuCall();

    /** Whether a phone paired for hands-free use rings in band. */
    public boolean bIsHfuInbandRinging();
}
