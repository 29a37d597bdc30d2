package cip.mmgr;

import cip.app.KeyAction;
import cip.sys.Interface;

/**
 * Hears the video bright key of the camera while its reservation is held.
 */
public interface IMediaBrightListener extends Interface {

    public void bright(KeyAction keyAction);
}
