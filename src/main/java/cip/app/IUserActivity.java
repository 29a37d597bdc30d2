package cip.app;

import cip.sys.Interface;

/**
 * The user activity service. The input manager registers it; its getInterface gives the
 * IUserActivityListener.Source that listeners add themselves to.
 */
public interface IUserActivity extends Interface {
}
