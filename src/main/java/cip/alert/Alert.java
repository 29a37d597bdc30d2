package cip.alert;

/**
 * An alert that an application hands to the notifier (INotifier.startAlertNotification): its
 * type, title, content lines and timeout. A timeout of -1 keeps the alert until it is closed.
 */
public class Alert {

    private int type;
    private String title;
    private String[] content;
    private int timeOut;

    public Alert() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getContent() {
        return content;
    }

    public void setContent(String[] content) {
        this.content = content;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
