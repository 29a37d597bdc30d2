package cip.callui.model;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallFeature;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.comp.ComponentModel;
import cip.debug.utility.WiDebug;
import cip.go4.EditDisplayModelInformation;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.push.UriRegistry;
import cip.util.StringEnum;

/**
 * Edit model for the authorization code entry screen. Keys go to the call's command proxy, and the
 * digits shown are driven by called-party number updates, not by the keys themselves.
 */
public class FacCmcModel extends ComponentModel implements EditDisplayModelInformation, IFeatureListener
{
	protected boolean 			isUseKate                   = true;
	/**
	 * Only the length of this buffer is used. It counts the characters of the called number
	 * already accounted for; its contents are never read here.
	 */
	private StringBuffer 		dialBuffer                  = new StringBuffer (24);
	protected AuthorizationFeature authFeature;
	protected CallComponentFeature	callFeature;
	/**
	 * inputStarted stays false until the first called-party update after initialize. deleteAchar
	 * is set when a delete is forwarded and cleared by the next update.
	 */
	protected boolean inputStarted = false;
	protected boolean deleteAchar = false;

	public FacCmcModel(String onm, CallComponentFeature callFeature, AuthorizationFeature authFeat, Feature feat)
	{
		super (onm, feat);
		this.authFeature = authFeat;
		this.callFeature = callFeature;
	}

	protected void initialize()
	{
		// Any other auth type leaves the title unchanged.
		if(authFeature.getAuthType() == AuthorizationFeature.FAC_AUTH_TYPE)
			setTitle(PhraseTags.getPhraseText(1415));
		else if(authFeature.getAuthType() == AuthorizationFeature.CMC_AUTH_TYPE)
			setTitle(PhraseTags.getPhraseText(1414));
		// Reset here so a reopened screen counts from the next update again.
		inputStarted = false;
		dialBuffer.setLength(0);
		setFullData (this);
		setData (getValue());
		setDynamicFeatures(this.getFeatures());
	}
	//
	// IFeatureListener
	//
	public final void featureInvoked (Feature feat, int timer)
	{
		//method called from GUI when something is done
		Object featureData = feat.getData();
		//if Delete was clicked it should delete every digit caused by the auth response
		//NOT the characters already in the dialBuffer
		if(featureData.equals(Features.NEW_DELETE))
		{
			//here are events sent from gui => we need to delete a char
			if(dialBuffer.length()>0)//old chars in the string
			{
				//delete a char from the string and update the display
				deleteAchar = true;
				// Delete is forwarded only while characters are counted. The display loses a
				// character later, when the resulting called-party update arrives with deleteAchar
				// set.
				callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.BACKSPACE, 0);
			}
		}
		else if(featureData.equals(Features.SUBMIT))
		{
			// Submit is sent as a pound key press.
			UriRegistry.executeUri("Key:KeyPadPound");
		}
		else if(featureData.equals(Features.CANCEL))
		{
			// Cancel ends the call.
			callFeature.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
		}
		else
			callFeature.getCallCommandProxy().featureInvoked(feat,timer);
	}
	// each Component may implement this method for what object data means but if it is not we won't call it
	protected void myPerformAction (final int type,
																	final Object source,
																	final Object data)
	{
		WiDebug.print(this, "type : " +Integer.toHexString(type));
		switch (type)
		{
			case CallUiHmvcEvents.FACCMC_CODE_CHANGED: // called party number changed
				final CallFeature st = (CallFeature)data;
				String nextChar = st.getCallInfo().calledParty.partyName;
				// The first update only records how many characters the called number already has;
				// none are added to the display. Example: "12" sets the count to 2 and shows
				// nothing.
				if(!inputStarted) //first digit dialed
				{
					dialBuffer.setLength(nextChar.length());
					inputStarted = true;
				}
				else//not the first digit dialed
					if(!deleteAchar)//we don't delete a key => a new key was dialed
						dialBuffer.setLength(0);
				// Each later update with a non-empty number appends its last character. Example:
				// "123" resets the count to 0, then sets it to 3 and adds "3".
				if(!deleteAchar && dialBuffer.length()<nextChar.length())
				{
					dialBuffer.setLength(nextChar.length());
					addCharacter(String.valueOf(nextChar.charAt(nextChar.length()-1)));
					}
				else
					if(deleteAchar)
					{
						// On delete, one character is removed and the count follows the new number
						// length. Example: count 3, number "12": backspace, count 2.
						if(dialBuffer.length() > 1) //more than one char in the buffer and delete a char
						{
							backspace();
							dialBuffer.setLength(nextChar.length());
						}
						else
						  if (dialBuffer.length() == 1) //only one char is in the buffer but delete again
						  {
    					  backspace();
							  dialBuffer.setLength(0);
						  }
						deleteAchar = false;
					}
				break;
			case CallUiHmvcEvents.FACCMC_CALL_STATUS: // title update
				final String title = (String)data;
				// Only a non-empty title that differs from the current one is applied.
				if (title != null && title.length()>0 && !title.equals(getTitle()))
					setTitle(title);
			default:
				break;
		}
	}
	protected void dispose ()
	{}

	protected void pauseMe ()
	{}

	protected void resumeMe ()
	{}

	public boolean useKate ()
	{
		return isUseKate;
	}

	//
	// EDIT DISPLAY MODEL INFORMATION METHODS
	//

	public StringEnum getInputMode ()
	{
		return KateProperty.KATE_NUMERIC;
	}

	public String getEditedValue ()
	{
		// Always empty; the digits are shown through addCharacter and backspace instead.
		return "";
	}

	//
	// EDIT DISPLAY MODEL (NON-INTERFACE) METHODS
	//

	/* This is the data value to edit. */
	public String getValue ()   //item data value
	{
		return (String)getFeature().getData();
	}
	
	public int getAuthFeatureType()
	{
		return authFeature.getAuthType();
	}

	private final Feature[] getFeatures()
	{
		final Feature[] list = new Feature[3];
		list[0] = Features.createApplicationFeature(Features.NEW_DELETE).setSKType(2);
		list[1] = Features.createApplicationFeature(Features.CANCEL);
		list[2] = Features.createApplicationFeature(Features.SUBMIT);
		return list;
	}
}
