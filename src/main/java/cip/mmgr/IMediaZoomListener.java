package cip.mmgr;

import cip.app.KeyAction;
import cip.sys.Interface;

/**
 * Hears the video zoom key of the camera while its reservation is held.
 */
public interface IMediaZoomListener extends Interface {

    public void zoom(KeyAction keyAction);
}
