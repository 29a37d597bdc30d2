/*
 * Shows an alert window with a title and up to three content lines, hidden by a timer. The
 * constructor builds the text widgets, paints a white background under a black 396 by 25 title
 * band, and routes a Timer through the message queue to a listener that hides the alert when it
 * fires. Callers set the title and content, call showAlert to repaint and show to raise the window
 * and arm the timer; hide takes the window down. dispose releases the widgets, the proxy and the
 * timer. On reversed skins, content rectangles are mirrored across the 396-pixel width.
 */
package cip.app;

import cip.comp.Widget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.Surface;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.Timer;

public class AppFrameAlert {

	private MessageQueueManager queueManager;

	/**
	 * In seconds: a value above 0 arms the timer on show, -1 keeps the alert up, and 0 leaves the
	 * timer untouched.
	 */
	private int timeOut = 0;

	private ITimerListener.Proxy timerProxy;

	private Timer timer = null;

	/**
	 * Type 1 selects EW_ALERT_RECT and any other type DEFAULT_ALERT_RECT.
	 */
	public int type = 0;

	public boolean alertOn = false;

	private Surface alert_surface;
	
	private String[] content_str;
	
	private TextWidget title = null;

	private TextWidget content[] = new TextWidget[3];

	private static final Rect EW_ALERT_RECT[] = { 
		Skin.RECT_ALERT_EW_LINE1,
		Skin.RECT_ALERT_EW_LINE2,
		Skin.RECT_ALERT_EW_LINE3};

	/**
	 * An alias of the same array, so every type gets the same line layout.
	 */
	private static final Rect[] DEFAULT_ALERT_RECT = EW_ALERT_RECT;

	private boolean reverseUI = false;

	public AppFrameAlert(Widget2DisplayIF wdif,
			MessageQueueManager queueManager_,
			WidgetWindow parent_,String title_, int type_) {
		queueManager = queueManager_;
		alert_surface = Skin.WINDOW_EW_VISUAL_ALERT.getSurface();
		reverseUI = Skin.isUserInterfaceReversed();
		initialWidget(wdif);
		if (title_ != null) {
			title.setText(title_);
		}
		alert_surface.fill(PaletteEntry.WHITE);
		alert_surface.fill(PaletteEntry.BLACK, new Rect(0, 0,
				396, 25), 0);
		
		// Hides the alert once its timeout expires
		ITimerListener listener = new ITimerListener() {

			public void timerFired(Timer t) {
				// Only this alert's own timer counts; it is cancelled before hiding so that it
				// does not fire again.
				if (t.equals(timer)) {
					t.cancel();
					hide();
				}
			}

			public void timerCanceled(Timer t) {

			}
		};
		// The dispatcher and proxy make timer callbacks arrive through the message queue instead
		// of directly from the timer.
		timerProxy = (ITimerListener.Proxy) queueManager
				.createProxy(new ITimerListener.Dispatcher(listener),
						ITimerListener.FAMILY);
		timer = new Timer(timerProxy, "AppFrameToast.timer");
	}

	protected Rect mirrorRect(Rect r) {

		int mirrorx = Skin.mirrorX(r.getX(), r.getWidth(),
				396, 0);
		return new Rect(mirrorx, r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * Mirroring happens only when the skin reported a reversed UI at construction time.
	 */
	protected Rect verifyRect(Rect r) {
		return reverseUI ? mirrorRect(r) : r;
	}

	public void setTitle(String s) {
		title.setText(s);
	}

	public void setContent(String []s) {
		this.content_str = s;
		if(content_str!=null) {
			Rect rect_ary[] = type == 1 ? EW_ALERT_RECT : DEFAULT_ALERT_RECT;
			// The j-th string goes to the j-th content line and takes the j-th rectangle, mirrored
			// if needed.
			for (int j = 0; j < content_str.length; j++) {
				content[j].setRect(verifyRect(rect_ary[j]));
				content[j].setText(content_str[j]);
			}
		}
	}

	public void showAlert() {
		// The background and title band are repainted before rendering so old text is covered;
		// setContent must first have been given a non-null array, since its length drives the
		// loop.
		alert_surface.fill(PaletteEntry.WHITE);
		alert_surface.fill(PaletteEntry.BLACK, new Rect(0, 0,
				396, 25), 0);
		title.render(false);
			
		for (int j = 0; j < content_str.length; j++) {
			content[j].render(false);
		}

	}

	public String getTitle() {
		return title.getText();
	}

	public String[] getContent() {
		return content_str;
	}

	public void setType(int type_) {
		this.type = type_;
	}

	public void setTimeOut(int time) {
		timeOut = time;
	}

	public void setIcon() {
	}

	/**
	 * Display alert
	 */
	public void show() {
		Skin.WINDOW_EW_VISUAL_ALERT.setZOrder(true);
		Skin.WINDOW_EW_VISUAL_ALERT.show();
	
		// A timeout of -1 keeps the alert up until it is hidden
		if (timer != null && timeOut > 0)
			timer.setInterval(timeOut * 1000);
		else if (timer != null && timer.getIsRunning() && timeOut == -1) {
			timer.cancel();
		}
		alertOn = true;
	}

	/**
	 * Hide alert
	 */
	public void hide() {
	    // The timer is cancelled first so that a pending fire cannot hide the alert again later.
	    if (timer != null && timer.getIsRunning()) {
	        timer.cancel();
       }
		Skin.WINDOW_EW_VISUAL_ALERT.hide();
		alertOn = false;
	}

	void dispose() {
		if (title != null) {
			title.dispose();
			title = null;
		}
		for (int i = 0; i < 3; i++) {
			if (content[i] != null) {
				content[i].dispose();
				content[i] = null;
			}
		}
		// Removing the proxy stops further timer deliveries; the nulled fields leave the object
		// unusable afterwards.
		queueManager.removeProxy(timerProxy);
		timerProxy = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** Initialize alert layout */
	private void initialWidget(Widget2DisplayIF wdif) {

		title = new TextWidget(wdif, Skin.WINDOW_EW_VISUAL_ALERT,
				Skin.RECT_MODE_TITLE, "",
				2,
				2, PaletteEntry.WHITE,Skin.FONT_TITLE);
		title.addTextFlags(R2d.getDefaultEllipsis());

		Rect rect_ary[] = DEFAULT_ALERT_RECT;
		for(int j=0;j<3;j++) {
			Rect rect = rect_ary[j];
			// All three content lines are created at once with empty text; the alignment value is
			// 0 on reversed skins and 1 otherwise.
			content[j] = new TextWidget(wdif,Skin.WINDOW_EW_VISUAL_ALERT, rect, "",
					reverseUI ? 0 : 1,
					2, Skin.COLOR_LINE_FOREGROUND,Skin.FONT_TEXT);
		}
	}
}
