/*
 * Editable settings entry for a whole-number property, typed on the numeric Kate keypad. validate
 * parses the typed text and offers the resulting Integer as the property's provisional value. When
 * a value is rejected, openValidateErrorPage shows a JudgeConfirmer child and starts a timer that
 * closes it again. The timer listener closes that page only while the settings application has
 * focus; otherwise it sets pauseByOtherApp, and resumeMe closes the page on return. Removing any
 * child reactivates the entry.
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

class IntegerItemModel extends networkItemModel  {

	/**
	 * Proxy obtained by subscribing to timer events in onInitialize; the confirm timer is built on
	 * it.
	 */
	private ITimerListener.Proxy timerProxy = null;
	/**
	 * NULL_TIMER until the first error page opens, then reused by resetting its interval;
	 * onDispose sets it to null.
	 */
	protected Timer confirm_timer = Timer.NULL_TIMER;
	protected Component validateComp = null;
        
      private final class  MyTimerListener implements ITimerListener {
      public final void timerFired( final Timer timer ) {
                // Nothing to close if no error page has been opened.
                if( validateComp != null) {
                            if(
                                SystemManager.getApplicationManager().getApplicationInFocus().
                                    getShortName().equals( "settings" )
                            )
                            {
                                ((ConfirmModel)validateComp.getModel()).myRemoveMe();
                            }
                            else {
                            	pauseByOtherApp=true;
                            }
                  }
      }
      public final void timerCanceled( final Timer timer ){ };
    }
        
	IntegerItemModel(final String name, final String menuName, final String itemTitle, 
			final String theItemProperty, final Feature backStepFeature) {
		super(name, menuName, itemTitle, theItemProperty, backStepFeature);
	}

	IntegerItemModel(final String name, final String menuName, final String itemTitle, 
			final String theItemProperty, final Feature backStepFeature, 
			final boolean hasStatus) {
		super(name, menuName, itemTitle, theItemProperty, backStepFeature, hasStatus);
	}
    
	protected void onInitialize() {
		// This must happen before openValidateErrorPage runs, because the confirm timer is created
		// with this proxy.
		timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(
										ITimerListener.FAMILY,
										new ITimerListener.Dispatcher(new MyTimerListener()));
                
	}

	protected void onDispose() {
		// The null check turns a second dispose into a no-op, since the first one sets
		// confirm_timer to null.
		if(confirm_timer != null){
                    confirm_timer.cancel();
                    getApplicationProxy().unsubscribe(timerProxy);
                    timerProxy=null;
                    confirm_timer=null;
                  }
	}

        protected void resumeMe() {
                super.resumeMe();
                // Closes an error page whose timer fired while another application had focus.
                if(pauseByOtherApp){
                    ((ConfirmModel)validateComp.getModel()).myRemoveMe();
                    pauseByOtherApp=false;
                }
        }

        protected boolean validate() {
            int parsed;
            try {
                     // Non-numeric or out-of-int-range text fails here, for example "12a" or
                     // "3000000000". "42" becomes Integer 42, and the property then decides
                     // whether to accept it.
                     parsed = Integer.parseInt(editValue);
				}
				catch(NumberFormatException nfe){
					return false;
				}
            return getItemProperty().getProvisionalIF().setProvisionalValue(
										new Integer(parsed));
        }
        
	public int getMaxEditValuelength()
	{
		// Upper bound on the length of the edit text: 32 characters.
		return 32;
	}
        
/** @inheritDoc */
	protected Feature[] getEditFeatures() {
		// BACK, VALIDATE, and a delete key only when there is text: the edit buffer while open,
		// the stored value while closed.
		Feature[] temp = {null, null, null};
		temp[0] = Features.createApplicationFeature(Features.BACK, 1016)
				.setSKType(1);
		temp[1] = Features.createApplicationFeature(Features.VALIDATE, 1072);
		if(opened && editValue.length()!=0 || !opened && getValue().length()!=0 )
			temp[2] = Features.createApplicationFeature(Features.NEW_DELETE, 0)
				.setSKType(2);
		return temp;
	}
        
	/** @inheritDoc */
	protected void featureInvoked(final Feature feature, final int id) {
		// BACK closes an open editor; on a closed entry it is deferred rather than handled here.
		if(feature.getData().equals(Features.BACK) && opened) {
				closeMe();
		}
		else if (feature.getData().equals(Features.BACK)) {
				deferFeature(feature, id);
		} else {
				super.featureInvoked(feature, id);
		}
	}
    
        
	protected void openValidateErrorPage() {
                validateComp= new JudgeConfirmer(
						getApplicationProxy(),
						PhraseTags.getPhraseText(1321),
						getValidateErrorFeatures(), 
						new Confirmer.MyData(Skin.RESOURCE_ICON_ALERT, null, null,
								PhraseTags.getPhraseText(1323)),
						this);
                addChild(validateComp);
		openChild(validateComp.getName());
		// The first error creates the timer; later errors reuse it with the interval set again.
		if(confirm_timer.equals(Timer.NULL_TIMER)) {
			confirm_timer = new Timer(timerProxy, 2000L, 1 , "ConfirmTimer");
		}
		else {
			confirm_timer.setInterval( 2000L );
		}
        }

	/** @inheritDoc */
	public void judgeConfrimerSoftkeyFeatureInvoked(final Feature feature,
			final int num, final ComponentModel model) {
		// BACK on the error page cancels the timer before closing the page, so the timer does not
		// try to close it as well.
		if (feature.getData().equals(Features.BACK)) {
			confirm_timer.cancel();
			((ConfirmModel)model).myRemoveMe();
		}
        }
        
        /** @inheritDoc */
    protected void myPerformAction( final int theKey, 
                                      final Object source, 
                                      final Object data ) {
        switch( theKey ) {
      	  // A navigation select validates the typed value instead of taking the default action.
      	  case SettingsHmvcEvents.NAV_SELECT:
                      validateItem(); 
                      break;
      	  default:
      		  super.myPerformAction( theKey, source, data );
      		 break;
         }
    }

	/** Called when a child is removed.
	 * 
	 * @param numberOfChildren number of children
	 * @param removedChild removed child
	 * @param pendingChild pending child
	 */
	public void childRemoved(final int numberOfChildren, final Object removedChild,
			final Object pendingChild) {
		// Any child removal, such as the error page closing, reactivates this entry.
		activate();
	}

	/** The editing interface wants to use the assigned value, so give it to
	 * him.
	 * 
	 * @return Gives back a string for the editing interface.
	 */
	public String getEditedValue() {
		// The edit field starts from getValue, so a subclass that formats getValue also changes
		// the text being edited.
		return getValue();
	}

	/** {@inheritDoc} */
	public boolean useKate() {
		return true;
	}

	public StringEnum getInputMode() {
		return KateProperty.KATE_NUMERIC;
	}

}//IntegerItemModel
