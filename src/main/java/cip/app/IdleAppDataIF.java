package cip.app;

/**
 * An application that can be the idle application: the one the phone shows after it was idle
 * for a while (device.settings.config.idleurl; see AppDataRepository.getIdleAppData).
 */
public interface IdleAppDataIF extends ApplicationDataIF {
}
