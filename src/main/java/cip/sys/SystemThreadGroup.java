package cip.sys;

/**
 * A thread group of the system. Each module queue runs in its own group; the group carries data
 * that the code running in it shares (a MIDlet keeps its MIDletInfo here), and temporary data
 * handed from one constructor to another on the same thread.
 */
public class SystemThreadGroup extends ThreadGroup {

    private Object data;
    private Object temporaryData;

    public SystemThreadGroup(String name) {
        super(name);
    }

    public synchronized Object getData() {
        return data;
    }

    public synchronized void setData(Object data) {
        this.data = data;
    }

    public synchronized Object getTemporaryData() {
        return temporaryData;
    }

    public synchronized void setTemporaryData(Object temporaryData) {
        this.temporaryData = temporaryData;
    }
}
