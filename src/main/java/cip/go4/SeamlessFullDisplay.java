/*
 * Full-screen display whose title shows a phrase together with the upgrade load id, and adds a
 * throbber icon while any image file's upgrade status reports one of two in-progress codes. Each
 * title draw queries the upgrade service through SystemManager for both the load id and the
 * statuses. fullOpen and fullClose switch the component's keypad, navigation and feature events on
 * and off, and fullDispose releases the throbber and drops the component reference.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.Point;
import cip.g3.r2d.Skin;
import cip.l10n.PhraseTags;
import cip.sys.IUpgradeService;
import cip.sys.ImageFileStatusIF;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;

import java.util.List;

/**
 * Full display showing the seamless upgrade status in its title.
 */

public class SeamlessFullDisplay extends FireboxFullDisplay
{

	/**
	 * Throbber shown next to the title while an upgrade is in progress; released in fullDispose.
	 */
	private AnimatedGraphic ani_icon = Skin.AG_THROBBER_WHITE.copy();

	public SeamlessFullDisplay(DrawFactoryIF drawFactory, Feature feature)
	{
		super(drawFactory, feature);
		theWidget = new PhoneInfoListWidget(this);
	}

    protected boolean doFade() {
       return false;
    }

    protected boolean showTitle() {
       return true;
    }

    protected boolean showIcon() {
       return true;
    }

	protected boolean showHeaderIcon() {
		IUpgradeService iservice = (IUpgradeService) SystemManager
			.getService(IUpgradeService.class)
			.getInterface(IUpgradeService.class);
		List statuses = iservice.getStatus();
		int progressCount = 0;
		for (int i = 0; i < statuses.size(); i++) {
			// the state code is parsed out of the status text
			String str = ((ImageFileStatusIF) statuses.get(i)).toString();
			// The code is read from between the "State: " marker and the character before
			// "Erate:". Example: "State: 41 Erate: ..." yields 41. Text lacking either marker
			// makes substring or parseInt throw.
			int statusCode = Integer.parseInt(str.substring(str.indexOf("State: ")
				+ "State: ".length(), str.indexOf("Erate:") - 1));
			if (statusCode == 41
				|| statusCode == 40)
				progressCount++;
		}
		// One status in progress is enough to show the icon.
		if (progressCount > 0)
			return true;
		else
			return false;
	}

    protected void drawBackground() {
       backGroundResource.render(windowSurface, Point.ORIGIN);
       if (fullDisplayResource != null) {
          fullDisplayResource.render(Skin.RECT_MODE_TITLE_BAR,
                windowSurface, Point.ORIGIN,
                0);
       }
       window.invalidate();
    }
    
    public void setTitle(String text)
    {
        title.set(text);
        if (text != null && !text.equals(titleWidget.getText())) {
            // The widget text gets a leading space, while title keeps the raw text.
            titleWidget.setText(" " + text);
            draw();
        }
        
    }
    protected void drawTitle()
    {
		String title = null;

		IUpgradeService iservice = (IUpgradeService) SystemManager
			.getService(IUpgradeService.class)
			.getInterface(IUpgradeService.class);
		UpgradeStatusIF upgradeStatus = iservice.getUpgradeStatus();
		
		// The phrase is joined with the load id; reversed layouts put the id first, e.g. "ID
		// :Phrase" instead of "Phrase: ID".
		title = PhraseTags.getPhraseText(1458);
		
    	if (showTitle()) {
    		// With an upgrade in progress the header carries the throbber; otherwise only the text
    		// widget is updated and rendered.
    		if(showHeaderIcon()) 
    			setHeader(reverseUI? upgradeStatus.getLoadId() + " :" + title : title + ": " + upgradeStatus.getLoadId(), ani_icon);
    		else
    		{
				titleWidget.setText(reverseUI? upgradeStatus.getLoadId() + " :" + title : title + ": " + upgradeStatus.getLoadId());
				titleWidget.show();
				titleWidget.render();
    		}
    	}
     }
    
    
    public void drawContent()
    {
    }
    
    public void setFullData(Object data)
    {
        if (fullDisplayResource != null) {
            
        }
    }//setFullData()
    
    protected void fullInitialize()
    {
    }//fullInitialize()
    
    protected void fullDispose()
    {

        if (ani_icon != null) {
        	ani_icon.dispose();
        	ani_icon = null;
        }
        theComponent = null;
    }//fullDispose()
    
    protected void fullClose()
    {
        theComponent.receiveKeypadEvents(false);
        theComponent.receiveNavigationEvents(false);
        theComponent.receiveFeatureEvents(false);
    }//fullClose()
    
    protected void fullHide()
    {
    }//fullHide()
    
    protected void fullOpen()
    {
        theComponent.receiveKeypadEvents(true);
        theComponent.receiveNavigationEvents(true);
    	theComponent.receiveFeatureEvents(true);
    }//fullOpen()
    

    protected void fullShow()
    {
    }//fullShow()
	
}
