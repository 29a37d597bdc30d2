package cip.sessionmgr.api;

import cip.sys.Interface;

/**
 * Hears the features of a session provider (MsProvider.addFeatureListener).
 */
public interface IFeatureListener extends Interface {
}
