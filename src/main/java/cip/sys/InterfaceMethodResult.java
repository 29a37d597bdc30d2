package cip.sys;

/**
 * The result of an interface method called through a queue: the caller blocks in waitComplete()
 * until the receiving thread sets the result, or the call is canceled.
 */
public class InterfaceMethodResult {

    private Object result;
    private boolean complete;
    private boolean canceled;

    public synchronized void setResult(Object result) {
        this.result = result;
        complete = true;
        notifyAll();
    }

    public synchronized Object getResult() {
        return result;
    }

    /** Cancels the call: a waiting caller gets MethodCanceledException. */
    public synchronized void cancel() {
        canceled = true;
        notifyAll();
    }

    /**
     * Waits until the result is set. Returns true once it is; throws MethodCanceledException
     * when the call was canceled, and returns false when the wait is interrupted.
     */
    public synchronized boolean waitComplete() throws MethodCanceledException {
        while (!complete && !canceled) {
            try {
                wait();
            } catch (InterruptedException e) {
                return false;
            }
        }
        if (!complete) {
            throw new MethodCanceledException();
        }
        return true;
    }
}
