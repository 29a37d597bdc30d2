package cip.callui;
public interface FocusCallInfoIF { cip.callagent.CallControlState getFocusCallState(); }
