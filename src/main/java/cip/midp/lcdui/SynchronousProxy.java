/*
 * Routes messages to a sink, giving SyncParamMessage its own path. On the thread set by
 * setSynchronousTarget, such a message goes straight to the synchronous dispatcher with
 * needsNotify false. From any other thread, it goes to the regular sink with needsNotify true, and
 * the caller blocks in waitTrue.
 */
package cip.midp.lcdui;

import cip.sys.InterfaceProxy;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public class SynchronousProxy extends InterfaceProxy
{
    
    private MessageSink syncDispatcher;
    private Thread syncThread;
    
    public SynchronousProxy(MessageSink msgsink)
    {
        super(msgsink);
    }
    
    public void setSynchronousTarget(MessageSink dispatcher, Thread synchronice) {
        syncDispatcher = dispatcher;
        syncThread = synchronice;
    }
    
    protected void sinkMessage(ParamMessage pmsg)
    {
        if(pmsg instanceof SyncParamMessage)
        {
            final SyncParamMessage pm = (SyncParamMessage)pmsg;
            
            // syncThread is null until setSynchronousTarget is called, so no thread matches and
            // every SyncParamMessage takes the blocking branch.
            if(Thread.currentThread() == syncThread) {
                pm.needsNotify = false;
                syncDispatcher.sinkMessage(pm);
                
            }
            else {
                pm.needsNotify = true;
                getSink().sinkMessage(pm);
                
                pm.waitTrue();
            }
        }
        else
        {
            getSink().sinkMessage(pmsg);
        }
    }
    
}
