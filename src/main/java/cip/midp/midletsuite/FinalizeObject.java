/*
 * Runs cleanup for shared or native resources once a given object becomes unreachable. Each
 * instance is a weak reference to that object and is registered with one static reference queue.
 * It is also held strongly in a static list, so the reference itself survives until the collector
 * enqueues it. FinalizeObjectThread takes enqueued instances from getReferenceQueue and calls
 * dispose. dispose unlinks the instance from the list and picks a cleanup action from the runtime
 * types of data1 and data2.
 */
package cip.midp.midletsuite;

import cip.comp.Component;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.R2d;
import cip.logger.Level;
import cip.midp.lcdui.FormData;
import cip.midp.lcdui.FormModel;
import cip.midp.lcdui.ItemData;
import cip.midp.rms.RecordStoreFile;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Timer;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class FinalizeObject extends WeakReference {

    private Object                               data1;
    private Object                               data2;
    /**
     * Shared by every instance. The collector appends an instance here after its referent is
     * cleared, and getReferenceQueue hands the queue to the draining thread.
     */
    private final static ReferenceQueue          refQueue = new ReferenceQueue();
    /**
     * Keeps each live instance strongly reachable, because a reference object that is itself
     * collected is never enqueued. Access is guarded by synchronizing on the list.
     */
    private final static List                    refList  = new ArrayList();

    /**
     * The null check comes after super because super must be called first; a null referent throws
     * before the instance is added to refList.
     */
    private FinalizeObject(final Object referent) {
        super(referent, refQueue);
        if (referent == null) {
            throw new IllegalArgumentException("referent is null");
        }
        synchronized (refList) {
            refList.add(this);
        }
    }

    public FinalizeObject(final Object referent, final Object data1) {
        this(referent);
        // data1 must differ from the referent. refList holds this instance strongly, so a strong
        // field pointing at the referent would keep it reachable and the reference would never be
        // enqueued; data2 is checked the same way below.
        if (data1 == null || referent == data1) {
            throw new IllegalArgumentException("data1 is null or data1 is equal to referent");
        }
        this.data1 = data1;
    }

    public FinalizeObject(final Object referent, final Object data1, final Object data2) {
        this(referent, data1);
        if (data2 == null || referent == data2) {
            throw new IllegalArgumentException("data2 is null or data2 is equal to referent");
        }
        this.data2 = data2;
    }

    static ReferenceQueue getReferenceQueue() {
        return refQueue;
    }


    /**
     *  Called by FinalizeObjectThread to dispose data1/data2
     *
     **/
    void dispose() {

        // Removing from refList first drops the only strong link this class keeps, so the instance
        // itself can be collected once dispose returns.
        synchronized (refList) {
            refList.remove(this);
        }

        // With one payload, the action depends on data1's type, tested in this order, and the
        // first match wins.
        if (data2 == null) {
            if (data1 instanceof Timer) {
                // Cancel timer
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(FinalizeObject.class.getName(),
                            "dispose", "Timer object unreachable");
                }
                ((Timer)data1).cancel();
            } else if (data1 instanceof WeakReference) {
                // data1 should contain a cip.comp derived object if this is the case
                WeakReference ref = (WeakReference)data1;
                // data1 is a weak link to a Component; if that component has already been
                // collected, get returns null and nothing is disposed.
                Object t = ref.get();
                if (t != null) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(FinalizeObject.class.getName(),
                                "dispose", "Component object unreachable");
                    }
                    ((Component)t).dispose();
                }
            } else if (data1 instanceof BackgroundIF) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(FinalizeObject.class.getName(),
                            "dispose", "Image object unreachable");
                }
                ((BackgroundIF)data1).dispose();
            } else if (data1 instanceof Vector) {
                // Drop the weak references whose referent has been garbage collected
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(FinalizeObject.class.getName(),
                            "dispose", "Font object unreachable");
                }
                final Vector v = (Vector)data1;
                synchronized (v) {
                    // Drops entries whose referent is gone. After a removal the later elements
                    // shift down, so --i makes the next pass re-read the same index: with size 3
                    // and index 1 cleared, the old index 2 element moves to 1 and is checked next.
                    for (int i = 0; i < v.size(); ++i) {
                        final WeakReference ref = (WeakReference)v.elementAt(i);
                        if (ref.get() == null) {
                            v.remove(ref);
                            --i;
                        }
                    }
                }
            } else if (data1 instanceof Integer) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(FinalizeObject.class.getName(),
                            "dispose", "cip.g3.r2d.Font object unreachable");
                }
                final int handle = ((Integer)data1).intValue();
                // A zero handle is skipped, so fontDestroy only receives non-zero handles.
                if (handle != 0) {
                    R2d.fontDestroy(handle);
                }
            } else if (data1 instanceof RecordStoreFile) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(FinalizeObject.class.getName(),
                            "dispose", "RecordStoreFile object unreachable");
                }
                // A failed close is only logged as a warning; dispose carries on and still clears
                // the fields.
                try {
                    ((RecordStoreFile)data1).close();
                } catch (Exception e) {
                    TraceDefaults.traceInterface.warn(FinalizeObject.class.getName(),
                            "dispose", "RecordStoreFile.close() failed: " + e.getMessage());
                }
            } else {
                // Any other single payload type is logged as an error and left untouched.
                TraceDefaults.traceInterface.error(FinalizeObject.class.getName(),
                        "dispose", "NOT PROCESSING object : " + data1.getClass().getName());
            }
        } else {
            // With two payloads, a queue manager and proxy pair unregisters the proxy. Otherwise a
            // weak link in data1 is treated as a FormModel and, if data2 is also a weak link,
            // data2 is treated as a FormData.
            if (data1 instanceof MessageQueueManager && data2 instanceof InterfaceProxy) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(FinalizeObject.class.getName(),
                            "dispose", data2.getClass().getName()+" object unreachable");
                }
                ((MessageQueueManager)data1).removeProxy((InterfaceProxy)data2);
            } else if (data1 instanceof WeakReference) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(FinalizeObject.class.getName(),
                            "dispose", "FormModel.Proxy object unreachable");
                }
                WeakReference ref = (WeakReference)data1;
                Object tmp = ref.get();
                // If the model has already been collected, this step is skipped, but the FormData
                // step below still runs.
                if (tmp != null) {
                    FormModel model = (FormModel)tmp;
                    model.deleteAllItems();
                }
                if (data2 instanceof WeakReference) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(FinalizeObject.class.getName(),
                                "dispose", "FormData.Proxy object unreachable");
                    }
                    ref = (WeakReference)data2;
                    tmp = ref.get();
                    if (tmp != null) {
                        FormData form = (FormData)tmp;
                        for (int i = 0; i < form.formItems.size(); ++i) {
                            ItemData item = (ItemData)form.formItems.elementAt(i);
                        }
                        form.formItems.removeAllElements();
                    }
                }
            } else {
                TraceDefaults.traceInterface.error(FinalizeObject.class.getName(), "dispose",
                        "NOT PROCESSING object : " + data1.getClass().getName() + ", " + data2.getClass().getName());
            }
        }
        // Clearing both fields releases the payloads so they can be collected along with this
        // instance.
        data1 = data2 = null;
    }
}
