package cip.mmgr;

import cip.app.KeyAction;
import cip.sys.Interface;

/**
 * Hears the video pan key of the camera while its reservation is held.
 */
public interface IMediaPanListener extends Interface {

    public void pan(KeyAction keyAction);
}
