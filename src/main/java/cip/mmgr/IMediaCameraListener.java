package cip.mmgr;

import cip.app.KeyAction;
import cip.sys.Interface;

/**
 * Hears the video camera key of the camera while its reservation is held.
 */
public interface IMediaCameraListener extends Interface {

    public void camera(KeyAction keyAction);
}
