/*
 * Full-screen dialog asking to confirm a barge onto a call. fullInitialize creates two hidden text
 * widgets, drawContent fills them with the confirmation phrase built around the first call's party
 * name or number, and fullDispose disposes them. The call list comes from the feature's MyData.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.callagent.CallFeature;
import cip.callagent.CallType;
import cip.callui.CallComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.DrawInformation;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;
import cip.util.List;

public class BargeConfirmFullDisplay extends FireboxFullDisplay {
  private List callList = null;
  private TextWidget text1 = null;
  private TextWidget text2 = null;
  private String text = "";


  public BargeConfirmFullDisplay(DrawFactoryIF dfif, Feature feature) {
    super(dfif, feature);
    backGroundResource = fullDisplayResource;
    callList = ( (BargeConfirmDialog.MyData) feature.getData()).callList;
}

protected void drawContent() {
	String dn = getDn();

	// Splits the phrase into pieces that fit text1's width, so text1 must already exist, which
	// fullInitialize provides.
	String[] consultText = Skin.FONT_TEXT.textParse(
	PhraseTags.BARGE_CONFIRM.toString(dn), text1.getRect().getWidth());

	if(text1 != null && text2 != null && consultText != null && consultText.length > 0){
		// An empty first piece leaves both widgets hidden.
		if(consultText[0].equals("")){
			return;
		}
	text1.setText(consultText[0]);
	text1.show();
	text1.render(false);

	if(consultText.length > 1 && consultText[1] != null && !(consultText[1].equals("")) )
	{
		StringBuffer tempString= new StringBuffer();
		// Pieces after the first are concatenated with no separator and shown in text2.
		for(int indexCount=1; indexCount<consultText.length; indexCount++)
		{
			tempString.append(consultText[indexCount]);
		}
			text2.setText(tempString.toString());
			text2.show();
			text2.render(false);
		}
	}
}

protected void fullInitialize() {
  DrawInformation di = getDrawInformation();
  // create the text widgets.
  text1 = new TextWidget(this, (WidgetWindow)di.window,
			verifyRect(new Rect(70, 50, 270, 23)), "",
			getAlignment(), 0,
			Skin.COLOR_LINE_FOREGROUND,
			Skin.FONT_OVERVIEW);
  // Both widgets start hidden; drawContent shows them only when there is text to place.
  text1.hide(false);
	text2 = new TextWidget(this, (WidgetWindow)di.window,
				verifyRect(new Rect(70, 90, 270, 23)), "",
				getAlignment(), 0,
				Skin.COLOR_LINE_FOREGROUND, Skin.FONT_OVERVIEW);
	// Only the second widget, which receives all remaining pieces, gets the ellipsis flag.
	text2.addTextFlags(R2d.getDefaultEllipsis());
	text2.hide(false);

}

  /**
   * References are cleared after disposal, so a repeated call never disposes the same widget
   * twice.
   */
  protected void fullDispose() {
    if(text1 != null) {
      text1.hide(false);
      text1.dispose();
      text1 = null;
    }
    if(text2 != null) {
      text2.hide(false);
      text2.dispose();
      text2 = null;
    }
    window.hide();
  }

protected boolean showTitle(){
	return true;
}

protected void drawBackground() {
	// Invalidating after rendering makes the window repaint with the new background.
	fullDisplayResource.render(windowSurface, Point.ORIGIN);
	window.invalidate();
}

	protected void fullOpen() {
	}

	protected void fullClose() {
	}

	protected void fullShow() {
	}

  protected void fullHide() {
    window.hide();
	}

	protected void setFullData(Object data) {
	}

	public String getText() {
		return text;
	}

	public void setTitle(String sTitle){
		title.set(sTitle);
		// The widget text is replaced, with a leading space, and the dialog redrawn only when the
		// title is non-null and differs from the widget's current text.
		if( (sTitle!=null) && !sTitle.equals(titleWidget.getText()) ){
			titleWidget.setText(" " +sTitle);
			draw();
		}
	}

	/**
	 * Uses the first call in the list: for an inbound call the calling party, for an outbound call
	 * the called party, giving the name unless it is empty, then the number. Other call types or
	 * missing call data give an empty string.
	 */
	private String getDn() {
		CallComponentFeature call = (CallComponentFeature)callList.getFirst();
		String dn = "";
		CallFeature ci = (CallFeature) call.getData();
		if(ci != null){
			if(ci.getCallType() == CallType.INBOUND) {
				dn = (ci.getCallingParty().partyName.equals("")) ? ci.getCallingParty().partyNumber :
						ci.getCallingParty().partyName;
		  }
	      else
		if(ci.getCallType() == CallType.OUTBOUND) {
				dn = (ci.getCalledParty().partyName.equals("")) ? ci.getCalledParty().partyNumber :
							ci.getCalledParty().partyName;
			}
		}
		return dn;
	}


	protected int getAlignment(){
		// Picks the alignment value passed to both text widgets, depending on reverseUI.
		return reverseUI ? 0 : 1;
	}

}
