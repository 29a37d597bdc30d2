package cip.midp.media;

/**
 * Abstract class for a sampled audio source for a media player.
 *
 */
public abstract class SampledAudioSource extends CachedMediaSource
{
}
