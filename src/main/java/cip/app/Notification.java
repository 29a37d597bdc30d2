package cip.app;

/**
 * A notification: a text that the frame (INotifier) shows for a while, in front of what the
 * application shows. Notifications of one topic replace each other; of several notifications
 * shown at once, the one with the highest priority is presented.
 */
public class Notification {

    private final String contents;
    private final int topicId;
    private final int priority;

    /**
     * Creates a notification of topic 0.
     *
     * @param contents what is shown.
     * @param priority the presentation priority; higher values are presented first.
     */
    public Notification(String contents, int priority) {
        this(contents, 0, priority);
    }

    /**
     * @param contents what is shown.
     * @param topicId the topic the notification is part of.
     * @param priority the presentation priority; higher values are presented first.
     */
    public Notification(String contents, int topicId, int priority) {
        this.contents = contents;
        this.topicId = topicId;
        this.priority = priority;
    }

    public String getContents() {
        return contents;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns the title shown when the notification is shown as a toast; "" here.
     */
    public String getTitle() {
        return "";
    }

    /**
     * Returns how long the notification is shown as a toast, in milliseconds; 0 here (until it is
     * hidden).
     */
    public long getDuration() {
        return 0L;
    }

    /**
     * Returns the toast type (INotifier.getToastType); 0 here.
     */
    public int getType() {
        return 0;
    }

    public String toString() {
        return "Notification(" + contents + ", topic " + topicId + ", priority " + priority + ")";
    }
}
