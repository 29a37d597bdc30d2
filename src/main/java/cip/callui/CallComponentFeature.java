package cip.callui;

import cip.callagent.CallNumberHandle;
import cip.callagent.ICall;
import cip.callagent.ICallListener;
import cip.comp.ComponentFeature;

public class CallComponentFeature extends ComponentFeature
{
    public CallComponentFeature(String name, ICall.Proxy callCommandProxy, ICallListener.Proxy callListenerProxy,
                                String externalAppId, int useExternalAppUI, CallNumberHandle callHandle)
    {
        super(name, true, 0, null);
    }
}
