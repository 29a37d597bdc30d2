/*
 * Gives the session manager one media-streaming provider whose calls are handed on unchanged,
 * either to the SessionProviderImpl.Proxy supplied at construction or straight to the static
 * JniNativeMsApi methods. Audio device discovery, path connect/disconnect/select, note playback,
 * remote volume discovery and handset status go to the native API; volume, ringer, tone, DTMF,
 * statistics and configuration calls go through the proxy. invokeFeature and addFeatureListener do
 * nothing. MsPlayUriHandler reaches this class through the "MSPROVIDER" lookup to start tones.
 */
package cip.sessionmgr.impl.msprovider;

import cip.app.KeypadKey;
import cip.mmgr.ToneDirection;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.IFeatureListener;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.SessionProviderImpl;

import com.cisco.sessionapi.SessionProvider;

/**
 * <p>
 * The MsProvider class provide services for Media Streaming (MS) Layers for CIP
 * to invoke the Media Manager Service or other services.
 * </p>
 */

public class MsProvider implements SessionProvider, MediaManagerUserInputIF {
    
    private SessionManagerImpl sMgr = null;

    /**
     * Target for most calls; the methods that use it dereference it without a null check.
     */
    private SessionProviderImpl.Proxy sProvider = null;

    /**
     * The proxy given here is kept for the provider's whole life and is never replaced.
     */
    public MsProvider(SessionProviderImpl.Proxy sprov) {
        this.sProvider = sprov;
    }

    public void invokeFeature(String feature) {

    }

    public int initMsProvider() {
    	return sProvider.initMsProvider();
    }

    /**
     * Only starts the native query; nothing is returned from here.
     */
    public void getAvailableAudioDevices() {
    	JniNativeMsApi.getAvailableAudioDevices();
    }

    public boolean getExtAudioDevConnectedState() {
    	return JniNativeMsApi.getExtAudioDevicesConnectedState();
   }
    
    public void connectAudioPath(int mediaIfType, int mediaIfId) {
    	JniNativeMsApi.connectAudioPath(mediaIfType, mediaIfId);
    }

    public void disconnectAudioPath(int mediaIfType, int mediaIfId) {
    	JniNativeMsApi.disconnectAudioPath(mediaIfType, mediaIfId);
   }
    
    public void setSelectedAudioPath(int mediaIfType, int mediaIfId) {
    	JniNativeMsApi.setSelectedAudioPath(mediaIfType, mediaIfId);
    }

    /**
     * Unlike setSelectedAudioPath, which goes to the native API, this reads the selection through
     * the proxy.
     */
    public int getSelectedAudioPath() {
    	return sProvider.getSelectedAudioPath();
    }

    public void setLineRingerHandle(int line, int handle) {
    	sProvider.setLineRingerHandle(line, handle);
    }

    public void setMlppRingerHandle(int handle) {
    	sProvider.setMlppRingerHandle(handle);
    }

    public void setMute(boolean state) {
    	sProvider.setMute(state);
    }

    public int getFactoryVolume(int mediaInterfaceId) {
    	return sProvider.getFactoryVolume(mediaInterfaceId);
    }

    public int getVolumeMaxSteps(int mediaInterfaceId) {
    	return sProvider.getVolumeMaxSteps(mediaInterfaceId);
    }

    public int setAudioPathVolume(int mediaInterfaceId, int volume, int max_volume_step) {
    	return sProvider.setAudioPathVolume(mediaInterfaceId, volume, max_volume_step);
    }

    public int setRingerPath(int mediaInterfaceId, int stateMask) {
    	return sProvider.setRingerPath(mediaInterfaceId, stateMask);
    }

    /**
     * The ToneDirection enum is turned into its numeric id before being passed to the proxy.
     */
    public void startTone(int toneId, ToneDirection direction) {
    	sProvider.startTone(toneId, direction.getId());
    }

    public int[] getMediaStatistics(int streamId) {
    	return sProvider.getMediaStatistics(streamId);
    }

    public int[] getRTPSessions() {
    	return sProvider.getRTPSessions();
    }

    public void playRinger(int ringerId, boolean enabled) {
    	sProvider.playRinger(ringerId, enabled);
    }

    public void addFeatureListener(String featureName, IFeatureListener listener) {

    }

    public int updateToneTable(int toneLevel, short minTones, short[] freq, int channel, short[] amp1,
            short[] amp2, short[] maxFreq) {
    	return sProvider.updateToneTable(toneLevel, minTones, freq, channel, amp1, amp2, maxFreq);
    }

    public int setBeepToneConfiguration(int vol, short minTones, short[] freq, int channel, short[] amp1,
            short[] amp2, int maxFreq, int maxAmp1, int maxAmp2) {
    	return sProvider.setBeepToneConfiguration(vol, minTones, freq, channel, amp1, amp2, maxFreq, maxAmp1, maxAmp2);
    }

    public int setConfiguration(int interfaceId, boolean dump) {
    	return sProvider.setConfiguration(interfaceId, dump);
    }

    /**
     * Here the key and direction objects are passed to the proxy as they are, unlike startTone,
     * which passes a numeric id.
     */
    public int dtmfOn(KeypadKey digit, ToneDirection direction) {
    	return sProvider.dtmfOn(digit, direction);
    }

    public int dtmfOff() {
    	return sProvider.dtmfOff();
    }

    public int dtmfBurst(KeypadKey digit, ToneDirection direction, int duration) {
    	return sProvider.dtmfBurst(digit, direction, duration);
    }

    /**
     * Note playback bypasses the proxy and returns the native call's int result unchanged.
     */
    public int startNote(int keyrelease, int rate, int toneid) {
    	return JniNativeMsApi.startNote(keyrelease, rate, toneid);
    }

    public int stopNote() {
    	return JniNativeMsApi.stopNote();
    }

    public int setDeviceBandwidth(int dev_id, int wanAllocatedKbps) {
        return sProvider.setDeviceBandwidth(dev_id,wanAllocatedKbps);
    }

    public String getDspVersion(int direction) {
    	return sProvider.getDspVersion(direction);
    }

    public void discoverRemoteVolumeCapability(boolean rcvOnly) {
    	JniNativeMsApi.discoverRemoteVolumeCapability(rcvOnly);
    }

    public int setHandsetStatus(boolean handsetUp) {
    	return JniNativeMsApi.setHandsetStatus(handsetUp);
    }

    public void setNativeDtmf(boolean isNativeDtmf) {
    	sProvider.setNativeDtmf(isNativeDtmf);
    }

    public void setHeadsetSidetone(int level) {
    	sProvider.setHeadsetSidetone(level);
    }

    public void setHandsetBkgndNRLevel(int level) {
    	sProvider.setHandsetBkgndNRLevel(level);
    }
}
