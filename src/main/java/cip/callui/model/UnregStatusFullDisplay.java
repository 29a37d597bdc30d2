/*
 * Renders the unregistered-status page. It shows either a title with an animated loader icon, or a
 * timer with one IP-address status message. The status fields are copied from UnregStatus.MyData,
 * first from the feature's data in the constructor and later through setFullData, and drawContent
 * reads them. fullInitialize creates the four widgets hidden, only where they are still null.
 * drawContent hides all of them and re-shows the subset the data calls for, while fullClose and
 * fullHide hide them. fullDispose disposes the widgets and nulls them, so a later fullInitialize
 * rebuilds them.
 */
package cip.callui.model;

import cip.app.Application;
import cip.app.ApplicationManager;
import cip.app.Feature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.TimerWidget;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;

public class UnregStatusFullDisplay extends FireboxFullDisplay {    
    /**
     * The defaults here (empty title, all flags false) make drawContent show nothing until data
     * arrives.
     */
    private String title_text="";
    private boolean isIPAddrReleased=false;
    private boolean isIPv4AddrDuplicated=false;
    private boolean isIPv6AddrDuplicated=false;
    private boolean isDualModeAddrDuplicated=false;
    
    protected TextWidget title = null;
    protected TextWidget ipStackStr =null;
    private TimerWidget clock = null;
    private AnimatedGraphicWidget loaderIconWidget = null;
    
    public UnregStatusFullDisplay(DrawFactoryIF dfif, Feature feature) {
        super(dfif, feature);

        // The instanceof test also rejects null data, in which case the defaults above stay in
        // place.
        if (feature.getData() instanceof UnregStatus.MyData) {
        	title_text = ((UnregStatus.MyData)feature.getData()).title_text;
        	isIPAddrReleased	=	((UnregStatus.MyData)feature.getData()).isIPAddrReleased;
        	isIPv4AddrDuplicated	=	((UnregStatus.MyData)feature.getData()).isIPv4AddrDuplicated;
        	isIPv6AddrDuplicated	=	((UnregStatus.MyData)feature.getData()).isIPv6AddrDuplicated;
        	isDualModeAddrDuplicated	=	((UnregStatus.MyData)feature.getData()).isDualModeAddrDuplicated;
        }
    }
    
    /** List is not shown in this view. */
    protected boolean showList()
    {
       return false;
    }
    
    protected void drawBackground()
    {
        backGroundResource.render(windowSurface, Point.ORIGIN);
        if (fullDisplayResource != null)
        {
            fullDisplayResource.render(Skin.RECT_MODE_TITLE_BAR,
				       windowSurface,
				       Point.ORIGIN,
				       0);
        }
        // Invalidate after both renders so the window repaints with the background and the title
        // bar strip together.
        window.invalidate();
    }
    
    /** Shows the window unless another application than the call UI has the focus. */
    private void setWindowVisible()
    {
    	ApplicationManager am = SystemManager.getApplicationManager();
    	
    	Application applicationInFocus = null;
    	
    	// With no application manager, or no application in focus, the window falls through to
    	// being shown.
    	if (am!=null)
    	{
    		applicationInFocus= am.getApplicationInFocus();
    	}
    	
    	if (applicationInFocus!=null)
    	{
        	if (applicationInFocus==null||!applicationInFocus.getShortName().equals("callui"))
        	{
        		window.hide();
        	}
        	else
        	{
        		window.show();
        	}
    	
    	}
    	else
    	{
    		window.show();
    	}
    	
    	applicationInFocus=null;
    	am=null;
    }
    
    
    /**
     * This method renders the contents of this widget.
     */
    protected void drawContent()
    {
        
        
        // These calls need the widgets that fullInitialize creates; if it returned early for lack
        // of draw information, the fields are still null. Everything is hidden and the throbber
        // stopped first, so nothing from the previous data stays on screen.
        this.clock.hide(false);
        this.ipStackStr.hide(false);
        this.title.hide(false);
        this.loaderIconWidget.setAnimationEnabled(false);
        this.loaderIconWidget.hide(false);

      
        // A non-empty title takes priority over the IP flags. For example, title "X" with
        // isIPv4AddrDuplicated true shows the title and spinning loader but no IP message.
        if(title_text!=null &&!title_text.equals("")){
        	this.title.setText(title_text);
        	this.title.show();
        	this.title.render(false);
        	this.loaderIconWidget.setAnimationEnabled(true);
        	this.loaderIconWidget.show();
        	this.loaderIconWidget.render(false);
        	// A message left over from earlier data is replaced with empty text so it cannot
        	// reappear with the title.
        	if(!ipStackStr.getText().equals("")){
                this.ipStackStr.setText("");
                this.ipStackStr.show();
                this.ipStackStr.render(false);
        	}
        }
        else if(title_text!=null &&title_text.equals("")){
        	
        	// The flags are checked in a fixed order and at most one message is shown. If
        	// isIPv6AddrDuplicated and isDualModeAddrDuplicated are both true, only the IPv6
        	// phrase appears.
        	if(isIPv4AddrDuplicated ||isIPv6AddrDuplicated ||isIPAddrReleased ||isDualModeAddrDuplicated){
        		String ipInfoStr = "";
        		 
	        	if(isIPv4AddrDuplicated){
	        		ipInfoStr = PhraseTags.getPhraseText(456);
	        	}
	        	else if(isIPv6AddrDuplicated){
	        		ipInfoStr = PhraseTags.getPhraseText(1109);
	        	}else if(isDualModeAddrDuplicated){
	        		ipInfoStr = PhraseTags.getPhraseText(1425);
	        	}else if (isIPAddrReleased) {
	        		ipInfoStr = PhraseTags.getPhraseText(1404);
				} 
	        	
                this.clock.show();
                this.clock.render(false);
                this.ipStackStr.setText(ipInfoStr);
                this.ipStackStr.show();
                this.ipStackStr.render(false);
                
        	}
        }
        
        // Visibility is settled after drawing, so the focus check can still hide a window that has
        // content.
        setWindowVisible();
        window.invalidate();
    }

    protected void fullOpen()
    {

    }

    protected void fullClose()
    {
    	// Null checks let close run before fullInitialize or after fullDispose without failing.
    	if(title!=null)
            title.hide(false);
    	if(loaderIconWidget!=null){
    		this.loaderIconWidget.setAnimationEnabled(false);
    		loaderIconWidget.hide(false); 
    	}
        if(clock!=null)
            this.clock.hide(false);
        if(ipStackStr!=null)
            this.ipStackStr.hide(false);
        window.hide();
    }

    protected void fullHide()
    {
    	// Same steps as fullClose.
    	if(title!=null)
    		title.hide(false);
    	if(loaderIconWidget!=null){
    		this.loaderIconWidget.setAnimationEnabled(false);
    		loaderIconWidget.hide(false); 
    	}
        if(clock!=null)
            this.clock.hide(false);
        if(ipStackStr!=null)
            this.ipStackStr.hide(false);
        window.hide();
    }

    protected void fullShow()
    {
    }

    protected void setFullData(Object data)
    {

        // Data that is not MyData, including null, leaves the previously stored values unchanged.
        if (data != null && data instanceof UnregStatus.MyData)
        {
            title_text = ((UnregStatus.MyData)data).title_text;
            isIPAddrReleased	=	((UnregStatus.MyData)data).isIPAddrReleased;
            isIPv4AddrDuplicated	=	((UnregStatus.MyData)data).isIPv4AddrDuplicated;
            isIPv6AddrDuplicated	=	((UnregStatus.MyData)data).isIPv6AddrDuplicated;
            isDualModeAddrDuplicated	=	((UnregStatus.MyData)data).isDualModeAddrDuplicated;
            
        }
        // An immediate redraw happens only when initialized and not visible; otherwise the new
        // values are stored until drawContent next runs.
        if (!isVisible && isInitialized())
        {
            drawContent();
        }

    }

    /** 
     * Fires when the view is initialized.
     * Set the preferred sizes for the GUI and create them. 
     */
    protected void fullInitialize()
    {
        // Returning here leaves every widget field null.
        if (getDrawInformation() == null)
            return;

        // Each widget is created only when its field is null, so re-initializing after fullDispose
        // rebuilds the widgets without duplicating any that still exist.
        if (title == null)
        {
            this.title = new TextWidget(this,
        	            window,
        	            Skin.RECT_TASK_BAR,
        	            "",
        	            2,
        	            2,
        	            PaletteEntry.WHITE,
        	            Skin.FONT_TEXT);
        	this.title.setBackgroundRelative(true);
        	this.title.setBackground(Skin.SURFACE_DESKTOP);
        	this.title.hide(false);

        }
        
        if(loaderIconWidget == null){
        	// When reverseUI is set, the loader is placed at the mirrored skin position.
        	loaderIconWidget = new AnimatedGraphicWidget(this,
                    window,
                    (!reverseUI)?
                    Skin.POINT_LOADER_ICON:Skin.POINT_LOADER_ICON_MIRROR,
                    Skin.AG_THROBBER_UNREG,
                    Skin.SURFACE_DESKTOP,
                    0);
        	loaderIconWidget.hide(false);   
        }
        
        if(clock == null){
            // The timer's rectangle takes the task bar's x, y and height, with a fixed width of
            // 396.
            this.clock = new TimerWidget(this,
                    window,
                    new Rect(Skin.RECT_TASK_BAR.getX(),
                    	         Skin.RECT_TASK_BAR.getY(),
                    	         (reverseUI)? 396:396,
                    	        		 Skin.RECT_TASK_BAR.getHeight()),
                    	         0L,
                    	         (reverseUI)? 0: 1,
                    	         2,
                    	         PaletteEntry.WHITE,
                    	         Skin.FONT_TASKBAR,
                    	         0);
        		this.clock.setTextFlags(25165824);
           			this.clock.setBackgroundRelative(true);
           				this.clock.setBackground(Skin.SURFACE_DESKTOP);
           					this.clock.hide(false);  
        }
    
        if(ipStackStr == null){
            // The text area is built from the skin's IP text rectangle with its Y forced to 25,
            // then passed through verifyRect.
            Rect rec = new Rect(Skin.RECT_MODE_TEXT_IP_REALESE);
            rec.setY(25);
            this.ipStackStr = new TextWidget(this,
                    window,
                    verifyRect(rec),
                    "",
                    (reverseUI)? 0: 1,
                    0,
                    PaletteEntry.BLACK,
                    Skin.FONT_TEXT);
            this.ipStackStr.setBackgroundRelative(true);
            this.ipStackStr.setBackground(Skin.SURFACE_DESKTOP);
            this.ipStackStr.hide(false);    
        }

    }
    
    /**
     * Nulling each field after dispose keeps close and hide safe from calling disposed widgets,
     * and lets fullInitialize recreate them.
     */
    protected void fullDispose()
    {
    	if(title!=null){
        	title.dispose();
        	  title = null;
        }
        
        if(loaderIconWidget!=null){
        	loaderIconWidget.dispose();
        	loaderIconWidget = null;
        }
       
        
        if(clock!=null){
        	clock.dispose();
        	clock = null;
       	}
        if(ipStackStr!=null){
        	ipStackStr.dispose();
        	ipStackStr = null;
    	}
        
        // Keep the window hidden while the system is powering off
        int systemStatus = 0;
    	IntegerProperty      systemStateProp = null;

    	// If the property is missing, systemStatus stays 0 and the window is shown.
    	systemStateProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.system.systemstate");
    	if ( systemStateProp != null )
    	{
    		systemStatus = systemStateProp.getValue();
    	}
    	
    	// Only the value 3 hides the window; any other value shows it.
    	if(systemStatus ==3){
            window.hide();
    	}
    	else {
    		window.show();
    	}
    	systemStateProp = null;
    }
}
