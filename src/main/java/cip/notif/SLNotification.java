package cip.notif;

import cip.app.Notification;

/**
 * A notification shown as a toast of the Qt UI: its toast type (see cip.toast.Toast), how long it
 * is shown (ms), its text, its title and the icon shown with it.
 */
public class SLNotification extends Notification {

    private final int toastType;
    private final long duration;
    private final String title;
    private final int iconType;

    /**
     * @param toastType the toast type, see cip.toast.Toast.
     * @param duration how long it is shown, in milliseconds.
     * @param contents the text shown.
     * @param title the title shown.
     * @param iconType the icon shown with it.
     */
    public SLNotification(int toastType, long duration, String contents, String title, int iconType) {
        super(contents, 0);
        this.toastType = toastType;
        this.duration = duration;
        this.title = (title == null) ? "" : title;
        this.iconType = iconType;
    }

    /**
     * A slider toast (the volume): its level out of <i>max</i>, shown as "level/max".
     *
     * @param toastType the toast type, see cip.toast.Toast.
     * @param level the level shown.
     * @param max the highest level.
     * @param duration how long it is shown, in milliseconds.
     * @param iconType the icon shown with it.
     */
    public SLNotification(int toastType, int level, int max, int duration, int iconType) {
        this(toastType, duration, level + "/" + max, "", iconType);
    }

    public static SLNotification create(int toastType, long duration, String contents, String title, int iconType) {
        return new SLNotification(toastType, duration, contents, title, iconType);
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return toastType;
    }

    public String toString() {
        return "SLNotification(" + getContents() + ", title " + title + ", type " + toastType + ", icon " + iconType
                + ", " + duration + " ms)";
    }
}
