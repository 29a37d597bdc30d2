/*
 * Editable settings entry for an IPv4 address typed on the decimal Kate keypad, capped at 15
 * characters. validate passes the raw edit text to the property as a provisional value, so the
 * property decides what is well formed. An error page opened through openValidateErrorPage is
 * closed by a timer. If settings lacks focus when the timer fires, pauseByOtherApp defers the
 * close to resumeMe. Closing the page reactivates the entry.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.g3.r2d.Skin;
import cip.go4.ConfirmModel;
import cip.go4.Confirmer;
import cip.go4.Features;
import cip.go4.JudgeConfirmer;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringEnum;

class IpItemModel extends networkItemModel {
	
	private static final int IPV4_ADDR_MAX_LENGTH = 15;

	private ITimerListener.Proxy timerProxy = null;
	/**
	 * NULL_TIMER until the first error page opens, then reused; onDispose sets it to null, which
	 * makes a repeated dispose a no-op.
	 */
	protected Timer confirm_timer = Timer.NULL_TIMER;
	protected Component validateComp = null;
    protected String invalidStr = "";	

	public IpItemModel(final String name, final String menuName, final String itemTitle, 
                                        final String theItemProperty, final Feature backStepFeature) {
		super(name, menuName, itemTitle, theItemProperty, backStepFeature);

	}

	public IpItemModel(final String name, final String menuName, final String itemTitle, 
                                        final String theItemProperty, final Feature backStepFeature, 
											final boolean hasStatus) {
		super(name, menuName, itemTitle, theItemProperty, backStepFeature, hasStatus);

	}

	protected void onInitialize() {
		// Subscribes before any error page can open, because the confirm timer is built on this
		// proxy.
		timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(
										ITimerListener.FAMILY,
										new ITimerListener.Dispatcher(new MyTimerListener()));
	}

	protected void onDispose() {
		if (confirm_timer != null) {
			confirm_timer.cancel();
			getApplicationProxy().unsubscribe(timerProxy);
			timerProxy = null;
			confirm_timer = null;
		}
	}

	private final class MyTimerListener implements ITimerListener {
		public final void timerFired(final Timer timer) {
			if (validateComp != null) {
				// Closes the error page only while settings has focus; otherwise the close waits
				// for resumeMe.
				if (SystemManager.getApplicationManager().
					getApplicationInFocus().getShortName().equals("settings")) {
					((ConfirmModel) validateComp.getModel())
						.myRemoveMe();
				} else {
					pauseByOtherApp = true;
				}
			}
		}

		public final void timerCanceled(final Timer timer) {
		};
	}

	protected void resumeMe() {
		super.resumeMe();
		if (pauseByOtherApp) {
			((ConfirmModel) validateComp.getModel()).myRemoveMe();
			pauseByOtherApp = false;
		}
	}

	/** @inheritDoc */
	protected boolean validate() {
		// No parsing is done here: the property's setProvisionalValue alone decides whether the
		// text is acceptable.
		return getItemProperty().getProvisionalIF().setProvisionalValue(editValue);
	}
    
	protected Feature[] getEditFeatures() {
		Feature[] temp = { null, null, null };
		temp[0] = Features.createApplicationFeature(Features.BACK, 
										1016).setSKType(1);
		temp[1] = Features.createApplicationFeature(Features.VALIDATE, 
										1046);
		// The delete key appears only when there is text: the edit buffer while open, the stored
		// value while closed.
		if ((opened && editValue.length() != 0) || (!opened && getValue().length() != 0))
			temp[2] = Features.createApplicationFeature(Features.NEW_DELETE, 0)
							.setSKType(2);
		return temp;
	}

	protected void featureInvoked(final Feature feature, final int id) {
		// BACK closes an open editor; on a closed entry it is deferred rather than handled here.
		if (feature.getData().equals(Features.BACK) && opened) {
			closeMe();
		} else if (feature.getData().equals(Features.BACK)) {
			deferFeature(feature, id);
		} else {
			super.featureInvoked(feature, id);
		}
	}

	protected void openValidateErrorPage() {
		validateComp = new JudgeConfirmer(
						getApplicationProxy(), 
						PhraseTags.getPhraseText(1321), 
						getValidateErrorFeatures(),
                         new Confirmer.MyData(Skin.RESOURCE_ICON_ALERT, null, null, 
								PhraseTags.getPhraseText(1323)), 
							this);
		addChild(validateComp);
		openChild(validateComp.getName());

		// The first error creates the timer; later errors reuse it with the interval set again.
		if (confirm_timer.equals(Timer.NULL_TIMER)) {
			confirm_timer = new Timer(timerProxy, 2000L, 1, "ConfirmTimer");
		} else {
			confirm_timer.setInterval(2000L);
		}
	}

	/** @inheritDoc */
	public void judgeConfrimerSoftkeyFeatureInvoked(final Feature feature,
												final int num,
												final ComponentModel model) {
		// BACK cancels the pending timer before closing the error page itself.
		if (feature.getData().equals(Features.BACK)) {
			confirm_timer.cancel();
			((ConfirmModel) model).myRemoveMe();
		}
	}

	/** 
	 * The editing interface wants to use the assigned value, so give it to
	 * him.
	 */
    public String getEditedValue() {
		return getValue();
    }

	/** {@inheritDoc} */
	public StringEnum getInputMode() {
		return KateProperty.KATE_DECIMAL;
	}

	/** {@inheritDoc} */
	public boolean useKate() {
		return true;
	}
	
	/** {@inheritDoc} */
	public void childRemoved(final int numberOfChildren, 
							final Object removedChild, 
							final Object pendingChild) {
		// Reactivates the entry once the error page, or any other child, is removed.
		activate();
	}

	public int getMaxEditValuelength() {
		return IPV4_ADDR_MAX_LENGTH;
	}

	protected void myPerformAction(final int theKey, 
									final Object source, final Object data) {
		switch (theKey) {
			// Select on the navigation keys validates the current edit text.
			case SettingsHmvcEvents.NAV_SELECT:
				validateItem();
				break;
			default:
				super.myPerformAction(theKey, source, data);
				break;
		}
	}
}
