package cip.callui;

import cip.callagent.CallControlState;

/**
 * A screen that knows the state of the call in focus.
 */
public interface FocusCallInfoIF
{
    CallControlState getFocusCallState();
}
