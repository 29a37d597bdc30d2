/*
 * Password prompt that guards the settings lock. A sign-in can come from the SIGN_IN feature or
 * from the view's NAV_SELECT action, and both run processSignIn, which compares the typed text
 * with the stored password property. A match toggles the lock property, closes this model and
 * opens Settings through a URI. A mismatch clears the input and shows a failure confirmer, which
 * the timer listener or the Back softkey removes. initialize must run before any sign-in, because
 * it creates the timer proxy and the timer that the failure path uses.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.comp.Component;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.comp.ListItemInterface;
import cip.g3.r2d.Skin;
import cip.go4.ConfirmModel;
import cip.go4.Confirmer;
import cip.go4.Features;
import cip.go4.JudgeConfirmer;
import cip.go4.PwdAuthenticationModel;
import cip.go4.PwdInputItem;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.push.UriRegistry;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

public class LocalLoginModel extends PwdAuthenticationModel {
    private Component signinComp = null;
    private Timer myTimer;
    private ITimerListener.Proxy timerEventProxy;

    /**
     * Runs when the interval set in startTime expires and removes the failure confirmer; it reads
     * signinComp, which is set only on the mismatch path.
     */
    private ITimerListener myTimerListener = new ITimerListener() {
        public void timerFired(Timer t) {
            ((ConfirmModel)signinComp.getModel()).myRemoveMe();
            myTimer.cancel();
        }
        public void timerCanceled(Timer t) {
        }
    };
    LocalLoginModel(String name, ItemComponentInterface view, String label, Feature feat) {
		// The parent gets a fixed "administrator" string and the hostname property's persistent
		// value, read once at construction.
		super(name, view, label, feat, 1015, 1016,
		new PwdAuthenticationModel.MyData(1194, 1195, 1196, "administrator", "",
		(String)SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").getPersistentValue(), false, true, false), 1160, 1070);
	}

    protected void initialize() {
        super.initialize();
        // The proxy has to exist before the timer is built below, because that timer reports
        // through it.
        timerEventProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY,
        	new ITimerListener.Dispatcher(myTimerListener));
        myTimer = new Timer(timerEventProxy, "CallEndedModel.myTimer");
    }

    private void processSignIn(){
		String persistentValue = (String)SystemManager.getPropertyManager().getProperty("device.settings.password").getPersistentValue();
		// The typed text is read from the first list item's feature data, and the comparison is an
		// exact, case-sensitive equals.
		String inputValue = ((PwdInputItem.MyData)((ListItemInterface)this.getListItem(0)).getFeature().getData()).getInputValue();
		if(persistentValue.equals(inputValue))
		{
			//Set Property Lock...
			BooleanProperty prop = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.lock");
			prop.toggleValue();
			removeMe();
			
			//switch to the settings view
        	UriRegistry.executeUri("Key:Settings");
		}
    	else
		{
			//clear the wrong input
			for(int i = 0; i < inputValue.length(); i++)
			{            
			    // One backspace per typed character empties the field, so a four-character entry
			    // takes four calls.
			    backspace();
			}
			// In a right-to-left skin the message is wrapped in the Unicode right-to-left
			// embedding and pop directional formatting marks so it renders in that direction; the
			// confirmer's softkeys come from getValidateFeatures, which offers only Back.
			signinComp = new JudgeConfirmer(getApplicationProxy(),
							PhraseTags.getPhraseText(753),
							getValidateFeatures(),
							new Confirmer.MyData(null/*graphic*/, null, null, true,
			     Skin.isUserInterfaceReversed() ? '\u202b' + PhraseTags.getPhraseText(1514) + '\u202c' : PhraseTags.getPhraseText(1514)), this);

			addChild(signinComp);
			openChild(signinComp.getName());
			// Gives the timer a 3000 ms interval; when it fires, the listener removes this
			// confirmer.
			startTime();
		}
	}

    protected void featureInvoked(Feature feat, int index)
	{
		if (feat.getData().equals(Features.SIGN_IN))
		{
            processSignIn();
			return;
		}
		else
			super.featureInvoked(feat, index);
	}
	private void startTime() {
		myTimer.setInterval(3000L);
    }
	protected Feature[] getValidateFeatures() {
        Feature backKey[] = new Feature[1];
        backKey[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        return backKey;
    }

    /**
     * Handles the softkeys of the sign-in failure confirmer.
     */
    public void judgeConfrimerSoftkeyFeatureInvoked(Feature feat, int index, ComponentModel handler) {
        // Back cancels the pending timer before it removes the confirmer; any other softkey goes
        // to the parent's featureInvoked.
        if (feat.getData().equals(Features.BACK)){
            myTimer.cancel();
            ((ConfirmModel)handler).myRemoveMe();
        }
        else
            super.featureInvoked(feat,index);
    }
    /**
     * Releases the timer and the proxy first, then the confirmer if a failed sign-in created one.
     */
    protected void dispose() {
        timerDispose();
        if(signinComp != null) {
            signinComp.dispose();
            signinComp = null;
        }
    }

    private void timerDispose() {
        // Swapping in NULL_TIMER makes a second call skip the cancel, and the proxy is set to null
        // after unsubscribing for the same reason.
        if (myTimer != Timer.NULL_TIMER) {
            myTimer.cancel();
            myTimer = Timer.NULL_TIMER;
        }
        if(timerEventProxy != null) {
            getApplicationProxy().unsubscribe(timerEventProxy);
            timerEventProxy = null;
        }
    }

    protected void setHelpIds(boolean keypadGuideOn) {
		// With the keypad guide on, the keys get help indices 1104 to 1115; with it off, they get
		// 1000 to 1011. In both sets STAR takes the higher of the last two numbers and POUND the
		// lower.
		if(keypadGuideOn) {
			getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setHelpIndex(1104);
            getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setHelpIndex(1105);
            getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setHelpIndex(1106);
            getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setHelpIndex(1107);
            getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setHelpIndex(1108);
            getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setHelpIndex(1109);
            getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setHelpIndex(1110);
            getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setHelpIndex(1111);
            getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setHelpIndex(1112);
            getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setHelpIndex(1113);
			getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setHelpIndex(1115);
            getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setHelpIndex(1114);
        }
        else
        {
			getApplicationProxy().getKeypadFeature(KeypadKey.ZERO).setHelpIndex(1000);
            getApplicationProxy().getKeypadFeature(KeypadKey.ONE).setHelpIndex(1001);
            getApplicationProxy().getKeypadFeature(KeypadKey.TWO).setHelpIndex(1002);
            getApplicationProxy().getKeypadFeature(KeypadKey.THREE).setHelpIndex(1003);
            getApplicationProxy().getKeypadFeature(KeypadKey.FOUR).setHelpIndex(1004);
            getApplicationProxy().getKeypadFeature(KeypadKey.FIVE).setHelpIndex(1005);
            getApplicationProxy().getKeypadFeature(KeypadKey.SIX).setHelpIndex(1006);
            getApplicationProxy().getKeypadFeature(KeypadKey.SEVEN).setHelpIndex(1007);
            getApplicationProxy().getKeypadFeature(KeypadKey.EIGHT).setHelpIndex(1008);
            getApplicationProxy().getKeypadFeature(KeypadKey.NINE).setHelpIndex(1009);
			getApplicationProxy().getKeypadFeature(KeypadKey.STAR).setHelpIndex(1011);
            getApplicationProxy().getKeypadFeature(KeypadKey.POUND).setHelpIndex(1010);
        }
	}

	protected void myPerformAction(int action, Object source, Object data) 
	{ 
		// NAV_SELECT comes from LocalLoginView's select key and takes the same sign-in path as the
		// SIGN_IN feature; other actions are ignored.
		switch(action)
		{
		//select key of the view
		case SettingsHmvcEvents.NAV_SELECT: 
			processSignIn();
			break;			
		}
	}
}
