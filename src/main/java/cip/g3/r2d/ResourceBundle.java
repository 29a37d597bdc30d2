/*
 * Holds the BackgroundIF resources that particular widgets draw with: a mode bundle, a task
 * bundle, an in-call bundle and a soft key bundle. Each concrete bundle takes its backgrounds in
 * its constructor and stores them in public final fields, which widgets read directly. Each bundle
 * releases its backgrounds through dispose(), which skips null fields, so a bundle may be built
 * with some backgrounds left out. The parent's only constructor is private, so only classes nested
 * inside ResourceBundle can extend it, and every such subclass must implement dispose().
 */
package cip.g3.r2d;

/**
 * This class groups the background resources used by the widgets.
 */
public abstract class ResourceBundle {
    /**
     *  private to prevent construction
     */
    private ResourceBundle() {
    }

    /**
     * Dispose this bundle, the concrete class must implement this method
     */
    public abstract void dispose();

    /**
     * For mode widget.
     */
    public static final class ModeBundle extends ResourceBundle {
        /**
         * Backgrounds for the main parts of the mode widget. Any of them may be null, because
         * dispose() checks each one before releasing it. The fields are final, so a bundle keeps
         * the same objects for its whole life.
         */
        public final BackgroundIF view, bubble, selected, display, icon;
        /**
         * One background per named widget state, read by widgets straight from the field. Each may
         * be null; a null field is simply skipped in dispose().
         */
        public final BackgroundIF res_MIDP_ALERT_ERROR;
        public final BackgroundIF res_MIDP_ALERT_INFO;
        public final BackgroundIF res_MIDP_ALERT_WARNING;
        public final BackgroundIF res_MIDP_ALERT_ALARM;
        public final BackgroundIF res_MIDP_ARROW_LEFT_DISABLED;
        public final BackgroundIF res_MIDP_ARROW_LEFT_ENABLED;
        public final BackgroundIF res_MIDP_ARROW_RIGHT_DISABLED;
        public final BackgroundIF res_MIDP_ARROW_RIGHT_ENABLED;
        public final BackgroundIF res_MIDP_BUTTON_DEFAULT;
        public final BackgroundIF res_MIDP_BUTTON_DOWN;
        public final BackgroundIF res_MIDP_BUTTON_FOCUS;
        public final BackgroundIF res_MIDP_CALENDAR_FOCUS_CELL;
        public final BackgroundIF res_MIDP_CALENDAR_SELECTED_RING;
        public final BackgroundIF res_MIDP_CALENDAR;
        public final BackgroundIF res_MIDP_CHECKBOX;
        public final BackgroundIF res_MIDP_CHECKBOX_EMPTY;
        public final BackgroundIF res_MIDP_CHECKMARK;
        public final BackgroundIF res_MIDP_CLOCK_ARROW_DOWN;
        public final BackgroundIF res_MIDP_CLOCK_ARROW_UP;
        public final BackgroundIF res_MIDP_CLOCK_ENTRY_FOCUS;
        public final BackgroundIF res_MIDP_CLOCK_ENTRY_TEXT;
        public final BackgroundIF res_MIDP_FOCUS_RING_GROUP;
        public final BackgroundIF res_MIDP_NOFOCUS_RING_GROUP;
        public final BackgroundIF res_MIDP_GAUGE_IDLE;
        public final BackgroundIF res_MIDP_GAUGE_IDLE_FOCUS;
        public final BackgroundIF res_MIDP_IMAGE_LINK_FOCUS;
        public final BackgroundIF res_MIDP_IMAGE_LINK_NOFOCUS;
        public final BackgroundIF res_MIDP_INPUT_123;
        public final BackgroundIF res_MIDP_INPUT_ABC;
        public final BackgroundIF res_MIDP_INPUT_abc;
        public final BackgroundIF res_MIDP_PROGRESSBAR;
        public final BackgroundIF res_MIDP_RADIO_EMPTY;
        public final BackgroundIF res_MIDP_RADIO_SEL;
        public final BackgroundIF res_MIDP_STRING_LINK_FOCUS;
        public final BackgroundIF res_MIDP_STRING_LINK_NOFOCUS;
        public final BackgroundIF res_MIDP_TEXTFIELD;

        /**
         * construct this class according to parameters
         * @param view
         * @param bubble
         * @param selected
         * @param display
         * @param icon
         */
        public ModeBundle(BackgroundIF view, BackgroundIF bubble,
                BackgroundIF selected, BackgroundIF display, BackgroundIF icon, BackgroundIF res_MIDP_ALERT_ERROR, BackgroundIF res_MIDP_ALERT_INFO, BackgroundIF res_MIDP_ALERT_WARNING,
                BackgroundIF res_MIDP_ARROW_LEFT_DISABLED, BackgroundIF res_MIDP_ARROW_LEFT_ENABLED, BackgroundIF res_MIDP_ARROW_RIGHT_DISABLED, BackgroundIF res_MIDP_ARROW_RIGHT_ENABLED,
                BackgroundIF res_MIDP_BUTTON_DEFAULT, BackgroundIF res_MIDP_BUTTON_DOWN, BackgroundIF res_MIDP_BUTTON_FOCUS, BackgroundIF res_MIDP_CALENDAR_FOCUS_CELL, BackgroundIF res_MIDP_CALENDAR_SELECTED_RING,
                BackgroundIF res_MIDP_CALENDAR, BackgroundIF res_MIDP_CHECKBOX, BackgroundIF res_MIDP_CHECKBOX_EMPTY, BackgroundIF res_MIDP_CHECKMARK, BackgroundIF res_MIDP_CLOCK_ARROW_DOWN,
                BackgroundIF res_MIDP_CLOCK_ARROW_UP, BackgroundIF res_MIDP_CLOCK_ENTRY_FOCUS, BackgroundIF res_MIDP_CLOCK_ENTRY_TEXT, BackgroundIF res_MIDP_FOCUS_RING_GROUP, BackgroundIF res_MIDP_NOFOCUS_RING_GROUP,
                BackgroundIF res_MIDP_GAUGE_IDLE, BackgroundIF res_MIDP_GAUGE_IDLE_FOCUS, BackgroundIF res_MIDP_IMAGE_LINK_FOCUS, BackgroundIF res_MIDP_IMAGE_LINK_NOFOCUS,
                BackgroundIF res_MIDP_INPUT_123, BackgroundIF res_MIDP_INPUT_ABC, BackgroundIF res_MIDP_INPUT_abc, BackgroundIF res_MIDP_PROGRESSBAR, BackgroundIF res_MIDP_RADIO_EMPTY,
                BackgroundIF res_MIDP_RADIO_SEL, BackgroundIF res_MIDP_STRING_LINK_FOCUS, BackgroundIF res_MIDP_STRING_LINK_NOFOCUS, BackgroundIF res_MIDP_TEXTFIELD, BackgroundIF res_MIDP_ALERT_ALARM) {
            // Calls the private parent constructor. This is allowed only because ModeBundle is
            // nested inside ResourceBundle.
            super();
            // Constructor arguments are stored as given, with no null checks and no copies, so the
            // bundle shares each background object with the caller.
            this.view = view;
            this.bubble = bubble;
            this.selected = selected;
            this.display = display;
            this.icon = icon;

            // Parameters are not in field declaration order. res_MIDP_CALENDAR comes after
            // res_MIDP_CALENDAR_SELECTED_RING, and res_MIDP_ALERT_ALARM is the very last
            // parameter, after res_MIDP_TEXTFIELD. Callers must pass arguments in parameter order;
            // otherwise same-typed backgrounds end up in the wrong fields with no compile error.
            this.res_MIDP_ALERT_ERROR = res_MIDP_ALERT_ERROR;
            this.res_MIDP_ALERT_INFO = res_MIDP_ALERT_INFO;
            this.res_MIDP_ALERT_WARNING = res_MIDP_ALERT_WARNING;
            // Takes the final constructor argument, even though the field sits among the alert
            // fields.
            this.res_MIDP_ALERT_ALARM = res_MIDP_ALERT_ALARM;
            this.res_MIDP_ARROW_LEFT_DISABLED = res_MIDP_ARROW_LEFT_DISABLED;
            this.res_MIDP_ARROW_LEFT_ENABLED = res_MIDP_ARROW_LEFT_ENABLED;
            this.res_MIDP_ARROW_RIGHT_DISABLED = res_MIDP_ARROW_RIGHT_DISABLED;
            this.res_MIDP_ARROW_RIGHT_ENABLED = res_MIDP_ARROW_RIGHT_ENABLED;
            this.res_MIDP_BUTTON_DEFAULT = res_MIDP_BUTTON_DEFAULT;
            this.res_MIDP_BUTTON_DOWN = res_MIDP_BUTTON_DOWN;
            this.res_MIDP_BUTTON_FOCUS = res_MIDP_BUTTON_FOCUS;
            this.res_MIDP_CALENDAR = res_MIDP_CALENDAR;
            this.res_MIDP_CALENDAR_FOCUS_CELL = res_MIDP_CALENDAR_FOCUS_CELL;
            this.res_MIDP_CALENDAR_SELECTED_RING = res_MIDP_CALENDAR_SELECTED_RING;
            this.res_MIDP_CHECKBOX = res_MIDP_CHECKBOX;
            this.res_MIDP_CHECKBOX_EMPTY = res_MIDP_CHECKBOX_EMPTY;
            this.res_MIDP_CHECKMARK = res_MIDP_CHECKMARK;
            this.res_MIDP_CLOCK_ARROW_DOWN = res_MIDP_CLOCK_ARROW_DOWN;
            this.res_MIDP_CLOCK_ARROW_UP = res_MIDP_CLOCK_ARROW_UP;
            this.res_MIDP_CLOCK_ENTRY_FOCUS = res_MIDP_CLOCK_ENTRY_FOCUS;
            this.res_MIDP_CLOCK_ENTRY_TEXT = res_MIDP_CLOCK_ENTRY_TEXT;
            this.res_MIDP_FOCUS_RING_GROUP = res_MIDP_FOCUS_RING_GROUP;
            this.res_MIDP_NOFOCUS_RING_GROUP = res_MIDP_NOFOCUS_RING_GROUP;
            this.res_MIDP_GAUGE_IDLE = res_MIDP_GAUGE_IDLE;
            this.res_MIDP_GAUGE_IDLE_FOCUS = res_MIDP_GAUGE_IDLE_FOCUS;
            this.res_MIDP_IMAGE_LINK_FOCUS = res_MIDP_IMAGE_LINK_FOCUS;
            this.res_MIDP_IMAGE_LINK_NOFOCUS = res_MIDP_IMAGE_LINK_NOFOCUS;
            this.res_MIDP_INPUT_123 = res_MIDP_INPUT_123;
            this.res_MIDP_INPUT_ABC = res_MIDP_INPUT_ABC;
            this.res_MIDP_INPUT_abc = res_MIDP_INPUT_abc;
            this.res_MIDP_PROGRESSBAR = res_MIDP_PROGRESSBAR;
            this.res_MIDP_RADIO_EMPTY = res_MIDP_RADIO_EMPTY;
            this.res_MIDP_RADIO_SEL = res_MIDP_RADIO_SEL;
            this.res_MIDP_STRING_LINK_FOCUS = res_MIDP_STRING_LINK_FOCUS;
            this.res_MIDP_STRING_LINK_NOFOCUS = res_MIDP_STRING_LINK_NOFOCUS;
            this.res_MIDP_TEXTFIELD = res_MIDP_TEXTFIELD;
            
        }

        /**
         * @see cip.g3.r2d.ResourceBundle#dispose()
         */
        public void dispose() {
            // Releases every non-null background, one field at a time. The final fields cannot be
            // cleared, so a second call to dispose() calls dispose() again on the same objects.
            // Widgets still holding these fields must not draw with them once the bundle is
            // disposed.
            if (view != null) {
                view.dispose();
            }
            if (bubble != null) {
                bubble.dispose();
            }
            if (selected != null) {
                selected.dispose();
            }
            if (display != null) {
                display.dispose();
            }
            if (icon != null) {
                icon.dispose();
            }
            // The res_MIDP_ backgrounds are released in field declaration order, so alarm follows
            // warning here even though it is the last constructor parameter.
            if (res_MIDP_ALERT_ERROR != null) {
                res_MIDP_ALERT_ERROR.dispose();
            }
            if (res_MIDP_ALERT_INFO != null) {
                res_MIDP_ALERT_INFO.dispose();
            }
            if (res_MIDP_ALERT_WARNING != null) {
                res_MIDP_ALERT_WARNING.dispose();
            }
            // The null check lets a mode bundle be built without an alarm background.
            if (res_MIDP_ALERT_ALARM != null) {
            	res_MIDP_ALERT_ALARM.dispose();
            }
            if (res_MIDP_ARROW_LEFT_DISABLED != null) {
                res_MIDP_ARROW_LEFT_DISABLED.dispose();
            }
            if (res_MIDP_ARROW_LEFT_ENABLED != null) {
                res_MIDP_ARROW_LEFT_ENABLED.dispose();
            }
            if (res_MIDP_ARROW_RIGHT_DISABLED != null) {
                res_MIDP_ARROW_RIGHT_DISABLED.dispose();
            }
            if (res_MIDP_ARROW_RIGHT_ENABLED != null) {
                res_MIDP_ARROW_RIGHT_ENABLED.dispose();
            }
            if (res_MIDP_BUTTON_DEFAULT != null) {
                res_MIDP_BUTTON_DEFAULT.dispose();
            }
            if (res_MIDP_BUTTON_DOWN != null) {
                res_MIDP_BUTTON_DOWN.dispose();
            }
            if (res_MIDP_BUTTON_FOCUS != null) {
                res_MIDP_BUTTON_FOCUS.dispose();
            }
            if (res_MIDP_CALENDAR_FOCUS_CELL != null) {
                res_MIDP_CALENDAR_FOCUS_CELL.dispose();
            }
            if (res_MIDP_CALENDAR_SELECTED_RING != null) {
                res_MIDP_CALENDAR_SELECTED_RING.dispose();
            }
            // The plain calendar background is released after its focus cell and selected ring,
            // following the field declarations rather than the parameter list.
            if (res_MIDP_CALENDAR != null) {
                res_MIDP_CALENDAR.dispose();
            }
            if (res_MIDP_CHECKBOX != null) {
                res_MIDP_CHECKBOX.dispose();
            }
            if (res_MIDP_CHECKBOX_EMPTY != null) {
                res_MIDP_CHECKBOX_EMPTY.dispose();
            }
            if (res_MIDP_CHECKMARK != null) {
                res_MIDP_CHECKMARK.dispose();
            }
            if (res_MIDP_CLOCK_ARROW_DOWN != null) {
                res_MIDP_CLOCK_ARROW_DOWN.dispose();
            }
            if (res_MIDP_CLOCK_ARROW_UP != null) {
                res_MIDP_CLOCK_ARROW_UP.dispose();
            }
            if (res_MIDP_CLOCK_ENTRY_FOCUS != null) {
                res_MIDP_CLOCK_ENTRY_FOCUS.dispose();
            }
            if (res_MIDP_CLOCK_ENTRY_TEXT != null) {
                res_MIDP_CLOCK_ENTRY_TEXT.dispose();
            }
            if (res_MIDP_FOCUS_RING_GROUP != null) {
                res_MIDP_FOCUS_RING_GROUP.dispose();
            }
            if (res_MIDP_NOFOCUS_RING_GROUP != null) {
                res_MIDP_NOFOCUS_RING_GROUP.dispose();
            }
            if (res_MIDP_GAUGE_IDLE != null) {
                res_MIDP_GAUGE_IDLE.dispose();
            }
            if (res_MIDP_GAUGE_IDLE_FOCUS != null) {
                res_MIDP_GAUGE_IDLE_FOCUS.dispose();
            }
            if (res_MIDP_IMAGE_LINK_FOCUS != null) {
                res_MIDP_IMAGE_LINK_FOCUS.dispose();
            }
            if (res_MIDP_IMAGE_LINK_NOFOCUS != null) {
                res_MIDP_IMAGE_LINK_NOFOCUS.dispose();
            }
            if (res_MIDP_INPUT_123 != null) {
                res_MIDP_INPUT_123.dispose();
            }
            if (res_MIDP_INPUT_ABC != null) {
                res_MIDP_INPUT_ABC.dispose();
            }
            if (res_MIDP_INPUT_abc != null) {
                res_MIDP_INPUT_abc.dispose();
            }
            if (res_MIDP_PROGRESSBAR != null) {
                res_MIDP_PROGRESSBAR.dispose();
            }
            if (res_MIDP_RADIO_EMPTY != null) {
                res_MIDP_RADIO_EMPTY.dispose();
            }
            if (res_MIDP_RADIO_SEL != null) {
                res_MIDP_RADIO_SEL.dispose();
            }
            if (res_MIDP_STRING_LINK_FOCUS != null) {
                res_MIDP_STRING_LINK_FOCUS.dispose();
            }
            if (res_MIDP_STRING_LINK_NOFOCUS != null) {
                res_MIDP_STRING_LINK_NOFOCUS.dispose();
            }
            // Last release. Nothing else is freed, and the bundle stays usable only as a holder of
            // disposed references.
            if (res_MIDP_TEXTFIELD != null) {
            	res_MIDP_TEXTFIELD.dispose();
            }
        }

    }

    /**
     * For task widget
     */
    public static final class TaskBundle extends ResourceBundle {
        /**
         * Backgrounds for the task widget. Any of them may be null.
         */
        public final BackgroundIF icon, bubble, selected;

        /**
         * construct this class according to parameters
         * @param icon
         * @param bubble
         * @param selected
         */
        public TaskBundle(BackgroundIF icon, BackgroundIF bubble,
                BackgroundIF selected) {
            // Calls the private parent constructor, which is reachable because the class is
            // nested.
            super();
            // References are stored without copying, so the caller and the bundle share the same
            // background objects.
            this.icon = icon;
            this.bubble = bubble;
            this.selected = selected;
        }

        /**
         * @see cip.g3.r2d.ResourceBundle#dispose()
         */
        public void dispose() {
            // Releases only the backgrounds that were supplied. A bundle built with all three
            // arguments null makes dispose() do nothing.
            if (icon != null) {
                icon.dispose();
            }
            if (bubble != null) {
                bubble.dispose();
            }
            if (selected != null) {
                selected.dispose();
            }
        }

    }

    /**
     * For inCall widget.
     */
    public static final class CallBundle extends ResourceBundle {
        /**
         * Backgrounds for the in-call widget. Any may be null, and the constructor takes them in
         * declaration order.
         */
        public final BackgroundIF view, bubble, selected, dial, display;

        /**
         * construct this class according to parameters
         * @param view
         * @param bubble
         * @param selected
         * @param dial
         * @param display
         */
        public CallBundle(BackgroundIF view, BackgroundIF bubble,
                BackgroundIF selected, BackgroundIF dial, BackgroundIF display) {
            // Calls the private parent constructor, which is reachable because the class is
            // nested.
            super();
            this.view = view;
            this.bubble = bubble;
            this.selected = selected;
            this.dial = dial;
            this.display = display;
        }

        /**
         * @see cip.g3.r2d.ResourceBundle#dispose()
         */
        public void dispose() {
            // Releases each non-null background in declaration order. Repeated calls dispose the
            // same objects again, since the final fields keep their references.
            if (view != null) {
                view.dispose();
            }
            if (bubble != null) {
                bubble.dispose();
            }
            if (selected != null) {
                selected.dispose();
            }
            if (dial != null) {
                dial.dispose();
            }
            if (display != null) {
                display.dispose();
            }
        }

    }

    /**
     * for softKey soft key buttons.
     */
    public static final class SoftKeyBundle extends ResourceBundle {
        /**
         * Single backgrounds for each soft key state. Any of them may be null.
         */
        public final BackgroundIF softKey, softKeyDown, softKeyDisabled,	softKeyHighlight;
		/**
		 * The array itself must be non-null by the time dispose() runs, because its length is read
		 * without a check. Individual entries may be null and are skipped.
		 */
		public final BackgroundIF[] softKeyMoreIndicate;
		

        /**
         * construct this class according to parameters
         * @param softKey
         * @param softKeyDown
         * @param softKeyDisabled
         * @param softKeyMoreIndicate
         * @param softKeyHighlight
         */
        public SoftKeyBundle(BackgroundIF softKey, BackgroundIF softKeyDown,
                BackgroundIF softKeyDisabled, BackgroundIF[] softKeyMoreIndicate, BackgroundIF softKeyHighlight) {
            // Calls the private parent constructor, which is reachable because the class is
            // nested.
            super();
            this.softKey = softKey;
            this.softKeyDown = softKeyDown;
            this.softKeyDisabled = softKeyDisabled;
            // softKeyHighlight is the last constructor parameter but is declared with the other
            // single backgrounds. Callers must place the array fourth and the highlight fifth.
            this.softKeyHighlight= softKeyHighlight;
            // The array reference is kept, not copied. Later changes the caller makes to its
            // elements are seen by this bundle and by dispose(). For example, an element set to
            // null before dispose() is not released.
            this.softKeyMoreIndicate = softKeyMoreIndicate;
        }

        /**
         * @see cip.g3.r2d.ResourceBundle#dispose()
         */
        public void dispose() {
            // Releases the four single backgrounds first, skipping nulls, and then walks the
            // array.
            if (softKey != null) {
                softKey.dispose();
            }
            if (softKeyDown != null) {
                softKeyDown.dispose();
            }
            if (softKeyDisabled != null) {
                softKeyDisabled.dispose();
            }
            if (softKeyHighlight != null) {
                softKeyHighlight.dispose();
            }
            // Walks every slot of the array. With three entries, where the middle one is null,
            // dispose() is called on entries 0 and 2 only; an empty array releases nothing.
            for (int i = 0; i < softKeyMoreIndicate.length; i++)
            	if (softKeyMoreIndicate[i] != null) {
            		softKeyMoreIndicate[i].dispose();
            	}
        }

    }

}
