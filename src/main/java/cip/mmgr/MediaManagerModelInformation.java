package cip.mmgr;

import cip.app.Feature;

/**
 * What the media manager's displays show: the volume slider, the audio path, the streams and the
 * media keys, as features.
 */
public interface MediaManagerModelInformation {

    public Feature getSliderFeature();

    public Feature getAudioPathFeature();

    public Feature getServicesStreamFeature();

    public Feature getSpeakerFeature();

    public Feature getHeadsetFeature();

    public Feature getCameraFeature();

    public Feature getMuteFeature();
}
