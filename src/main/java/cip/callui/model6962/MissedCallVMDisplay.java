/*
 * Shows a full-window summary of missed calls and voicemail across all lines, using per-line data
 * passed in through the Feature. On each draw, getMissedCallVMdata recounts and builds the
 * missed-call and voicemail texts. drawContent then lays out one row when only one kind is
 * present, or an upper and a lower row when both are, and puts a missed-call icon just left of the
 * first row's text. When more than one line has voicemail, a named timer steps through those
 * lines, and each tick redraws only the row that holds voicemail text. fullInitialize creates the
 * widgets, layout rectangles and timer that drawing uses, and fullDispose releases them.
 */
package cip.callui.model6962;

import cip.app.Feature;
import cip.callagent.CallHistoryProperty;
import cip.callui.TraceDefaults;
import cip.callui.market.OverviewModel6962;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.Widget;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

public class MissedCallVMDisplay extends FireboxFullDisplay {
	private String MissedCallContent = "";
	private String VoicemailContent= "";
	/**
	 * Static, so every instance shares it; holds one prepared text per voicemail line while more
	 * than one line has voicemail, and is null otherwise.
	 */
	private static String[] VoicemailArr = null;
	private TextWidget MCVM_INFO_1 = null;
	private TextWidget MCVM_INFO_2 = null;
	/**
	 * Blank widget painted with the window background over the icon's spot, so an icon drawn at an
	 * old position is erased before the rows are redrawn.
	 */
	private TextWidget cleanMissedcallIcon = null;
	private Widget MissedCallIconWidget = null;
	private boolean missedcall_flag = false;
	private boolean voicemail_flag = false;
	/**
	 * Built once in fullInitialize: a single row, or an upper and lower row used when missed calls
	 * and voicemail are shown together.
	 */
	Rect one_info_only = null;
	Rect one_of_two_info = null;
	Rect two_of_two_info = null;
	public int total_missed_call;
	/**
	 * Counts lines that have voicemail, not messages; static and recomputed by getMissedCallCount,
	 * and the timer callback reads it to decide whether to rotate.
	 */
	public static int total_voicemail_line;
	private  MissedCallVMFactory.MyData[] MyLineitemsData = null;
	/**
	 * True once the icon spot has been blanked; reset whenever the icon widget is hidden so the
	 * blanking runs again.
	 */
	private boolean clearMCIcon = false;
	/**
	 * Index into VoicemailArr of the text now shown; wraps back to 0 after the last entry.
	 */
	int VMtimerIdx = 0;
	/**
	 * Starts as the NULL_TIMER sentinel; timerInitialize replaces it and timerDispose restores it.
	 */
	private Timer VMTimer = Timer.NULL_TIMER;
	private ITimerListener.Proxy timerEventProxy = null;
	private static final String VMTIMER = "VMTIMER";
	Rect RectCleanMissedCallIcon = new Rect(0,30,20,20);		// for hiding the missed call status icon
	Rect RectMissedCallIcon = new Rect(0,30,20,20);
	private ITimerListener myTimerListener = new ITimerListener()
    {
        public void timerFired(Timer timer)
        {	
            // Reacts only to this display's own timer, checked by identity and by name, and
            // ignores ticks once fewer than two lines have voicemail.
            if ((timer == VMTimer) && VMTIMER.equals(timer.timerName) && total_voicemail_line > 1)
            {            	
            	updateVMDisplayContent();	            		            	            
        		TraceDefaults.traceInterface.debug(this.getClass().getName(), "timerFired ", "updateVMDisplayContent");
            }
        }

        public void timerCanceled(Timer timer)
        {
            // Nothing for this
        }
    };
	public MissedCallVMDisplay(DrawFactoryIF dfif, Feature feature) {
		super(dfif, feature);
		MyLineitemsData = new MissedCallVMFactory.MyData[((MissedCallVMFactory.MyData[])feature.getData()).length];
		MyLineitemsData = (MissedCallVMFactory.MyData[])feature.getData();
	}

	@Override
	protected void drawContent() {	
				
		// Data is recomputed on every draw, so the flags and texts match the current line data
		// before any layout is chosen.
		getMissedCallVMdata();
		// Both kinds present: missed calls go on the upper row and the current voicemail text on
		// the lower row.
		if(missedcall_flag && voicemail_flag) {
			if(MissedCallIconWidget != null)
			{
				MissedCallIconWidget.hide(true);
				clearMCIcon = false;
			}
			if(!clearMCIcon){
				cleanMissedcallIcon.setRect(RectCleanMissedCallIcon);
				cleanMissedcallIcon.setText("");
				cleanMissedcallIcon.setBackground(backGroundResource);				
				this.setclearMissedCallIconPoint();				
				cleanMissedcallIcon.show();
				cleanMissedcallIcon.render(false);
				clearMCIcon = true;
			}
			MCVM_INFO_1.setRect(one_of_two_info);
			MCVM_INFO_1.setText(MissedCallContent);
			MCVM_INFO_1.setHorizontalAlignment(2);
			MCVM_INFO_1.setBackground(backGroundResource);
			MCVM_INFO_1.show();
			MCVM_INFO_1.render(false);

			MCVM_INFO_2.setRect(two_of_two_info);
			MCVM_INFO_2.setText(VoicemailContent);
			MCVM_INFO_2.setHorizontalAlignment(2);
			MCVM_INFO_2.setBackground(backGroundResource);
			MCVM_INFO_2.show();
			MCVM_INFO_2.render(false);
		}
				
		else if(missedcall_flag || voicemail_flag){
					
			if(MCVM_INFO_1!=null){
				MCVM_INFO_1.hide(true);
			}
			if(MCVM_INFO_2!=null){
				MCVM_INFO_2.hide(true);
			}
			if(MissedCallIconWidget != null)
			{
				MissedCallIconWidget.hide(true);
				clearMCIcon = false;
			}
			if(!clearMCIcon){
				cleanMissedcallIcon.setRect(RectCleanMissedCallIcon);
				cleanMissedcallIcon.setText("");
				cleanMissedcallIcon.setBackground(backGroundResource);				
				this.setclearMissedCallIconPoint();				
				cleanMissedcallIcon.show();
				cleanMissedcallIcon.render(false);
				clearMCIcon = true;
			}						
			MCVM_INFO_1.setRect(one_info_only);
			MCVM_INFO_1.setText(missedcall_flag ? MissedCallContent : VoicemailContent);
			MCVM_INFO_1.setHorizontalAlignment(2);
			MCVM_INFO_1.setBackground(backGroundResource);
			MCVM_INFO_1.show();
			MCVM_INFO_1.render(false);
		}										
		// The icon is placed after the rows because its position is taken from the first row's
		// text bounds.
		if(missedcall_flag){			
			setMissedCallPoint();			
			MissedCallIconWidget.show();
			MissedCallIconWidget.render(false);
		}				
		
		window.invalidate();		
	}

	@Override
	protected void fullOpen() {
		theComponent.set(this);		
	}

	@Override
	protected void fullClose() {
		
		
	}

	@Override
	protected void fullHide() {
		
		window.hide();		
	}

	@Override
	protected void fullShow() {
		
		window.show(true);		
	}

	@Override
	protected void setFullData(Object data) {
				
	}

	@Override
	protected void fullInitialize() {		
		// The timer must exist before getMissedCallVMdata runs, since that method queries, sets
		// and cancels it.
		getMissedCallCount();
		this.timerInitialize();
		
		// Rows are 40 high and start at x 30; with top 44 the single row sits at y 44 and the
		// two-row pair at y 24 and y 54, and a 240-wide client gives widths 210, 220 and 210.
		int top = 44;
		if(one_info_only == null)
		{
			one_info_only = new Rect(30,top,window.getClientRect().getWidth() - 30,40);
		}
		if(one_of_two_info == null)
		{
			one_of_two_info = new Rect(30,top - 20,window.getClientRect().getWidth() - 20,40);
		}
		if(two_of_two_info == null)
		{
			two_of_two_info = new Rect(30,top + 10,window.getClientRect().getWidth() - 30,40);
		}
		
		// Widgets are created only when absent and reused afterwards; fullDispose nulls them so
		// the next initialize builds new ones.
		if (MCVM_INFO_1 == null)
		{						
			MCVM_INFO_1 = new TextWidget(this,window,one_of_two_info,"",2,0,PaletteEntry.BLACK, Skin.FONT_MENUITEM); 
		}  
		MCVM_INFO_1.hide(false);
		MCVM_INFO_1.setTextFlags( R2d.getDefaultEllipsis());
		// create the second info line if needed
		if (MCVM_INFO_2 == null)
		{
			MCVM_INFO_2 = new TextWidget(this,window,two_of_two_info,"",1,0,PaletteEntry.BLACK,Skin.FONT_MENUITEM);
		}  
		MCVM_INFO_2.hide(false);
		
		if(MissedCallIconWidget == null){
			MissedCallIconWidget = new GraphicWidget(this, window, RectMissedCallIcon, null, Skin.RESOURCE_ICON_MISSEDCALL, Point.ORIGIN);
		}
		MissedCallIconWidget.hide(false);
		
		if(cleanMissedcallIcon == null){		
			cleanMissedcallIcon = new TextWidget(this,window,RectCleanMissedCallIcon,"",1,0,PaletteEntry.WHITE,Skin.FONT_MENUITEM); 			
		}
		cleanMissedcallIcon.hide(false);					    		  	    	
	}

	@Override
	protected void fullDispose() {
		// Each widget is hidden, disposed and nulled, then the timer and its proxy are released.
		if (MCVM_INFO_1 != null)
        {  
			MCVM_INFO_1.hide(false);
            MCVM_INFO_1.dispose();
            MCVM_INFO_1 = null;            
        }
		if (MCVM_INFO_2 != null)
        {   
			MCVM_INFO_2.hide(false);
            MCVM_INFO_2.dispose();
            MCVM_INFO_2 = null;            
        }
		if(cleanMissedcallIcon != null)
        {  
			cleanMissedcallIcon.hide(false);
			cleanMissedcallIcon.dispose();
			cleanMissedcallIcon = null;
        } 
		if(MissedCallIconWidget != null)
        {  
			MissedCallIconWidget.hide(false);
			MissedCallIconWidget.dispose();
			MissedCallIconWidget = null;
        }
		this.timerDispose();
		window.hide();	
	}

	/**
	 * Places the 20x20 icon 3 pixels left of where the first row's text begins, top-aligned with
	 * it; text starting at x 60 puts the icon over x 37 to 56.
	 */
	protected void setMissedCallPoint(){	
		
		Rect RectText = MCVM_INFO_1.getRectTextBounds();
		Point pt = RectText.getPosition();			
		MissedCallIconWidget.setRect(new Rect(pt.getX() - 3 - 20 , pt.getY() , 20, 20));																	
		
	}
	/**
	 * Uses the same geometry as setMissedCallPoint so the blank covers the icon exactly;
	 * drawContent sets clearMCIcon back to true right after this call.
	 */
	protected void setclearMissedCallIconPoint(){	
		 	
		Rect RectText = MCVM_INFO_1.getRectTextBounds();		
		Point pt = RectText.getPosition();
		clearMCIcon = false;
		cleanMissedcallIcon.setRect(new Rect(pt.getX() - 3 - 20 , pt.getY() ,20,20));
		 
	}
	/**
	 * Voicemail is counted per line from the feature data, while the missed-call total comes from
	 * the shared all-line count in OverviewModel6962 rather than from each line's missed_call_cnt.
	 */
	protected void getMissedCallCount(){		
		total_voicemail_line = 0;	
		total_missed_call = 0;
		for(int i=0;i<MyLineitemsData.length;i++){
			if(MyLineitemsData[i].has_voicemail)
			total_voicemail_line++;			
		}
		total_missed_call = OverviewModel6962.AllLine_missed_call_cnt; 
	}
	
	/**
	 * Sets the two flags that drawContent and drawVMContent branch on, fills MissedCallContent and
	 * VoicemailContent, and keeps the rotation state in step with how many lines have voicemail.
	 */
	private void getMissedCallVMdata()
	{
		getMissedCallCount();
		if(total_missed_call > 0)
		{
			missedcall_flag = true;
			// For exactly one missed call, finds the line whose own count is 1 and names the
			// caller by caller id, then number, then a fixed phrase; if that line has no caller
			// number the text comes from the call history instead.
			if(total_missed_call == 1)
			{
				for(int i=0; i < MyLineitemsData.length; i++)
				{					
					if(MyLineitemsData[i] != null)
					{
						if(MyLineitemsData[i].missed_call_cnt == 1)
						{						
							if(MyLineitemsData[i].missed_caller_dn != null){
								if(!MyLineitemsData[i].missed_caller_id.equals("")){
									MissedCallContent = PhraseTags.ONEMISSEDCALL.toString(MyLineitemsData[i].missed_caller_id);
								}
								else if(!MyLineitemsData[i].missed_caller_dn.equals("")){
									MissedCallContent = PhraseTags.ONEMISSEDCALL.toString(MyLineitemsData[i].missed_caller_dn);
								}
								else{
									MissedCallContent = PhraseTags.ONEMISSEDCALL.toString(PhraseTags.getPhraseText(879));
								}
							}		
							else{
								MissedCallContent = this.getMissedCallId();
								
								if ( TraceDefaults.checkLevel(Level.DEBUG) )
                        		     TraceDefaults.traceInterface.debug(this.getClass().getName(),"getMissedCallVMdata",
                        		    		 "one missed call content ="+this.getMissedCallId());
							}
						}
					}												
				}								
			}
			else 
			{
				// Over 99 calls show a capped label, and with reverseUI the Unicode left-to-right
				// embedding and pop marks keep "(99+)" from being reordered; for example 150 gives
				// the capped label and 5 the plain count phrase.
				MissedCallContent = total_missed_call > 99 ? 
						(PhraseTags.LIMITMISSEDCALL.toString(reverseUI ? "\u202a(99+)\u202c" : "(99+)")) : 						
						PhraseTags.MISSEDCALLS.toString(total_missed_call);
				if ( TraceDefaults.checkLevel(Level.DEBUG) )
     		     	TraceDefaults.traceInterface.debug(this.getClass().getName(),"getMissedCallVMdata",
     		     			 " multi missed call MissedCallContent ="+this.getMissedCallId());							
			}
		}
		else
		{
			missedcall_flag = false;						
		}
		if(total_voicemail_line > 0)
		{
			voicemail_flag = true;
			if(total_voicemail_line == 1)
			{
				// The loop keeps the last matching line's text, which with a single voicemail line
				// is the only match.
				for(int i=0;i < MyLineitemsData.length; i++)
				{	
					if(MyLineitemsData[i] != null && MyLineitemsData[i].has_voicemail )
					{															
						int vmcount =MyLineitemsData[i].vm_cnt;																	
						String vmName = this.adjustVMForLongChar(vmcount,MyLineitemsData[i].name);
						if(vmcount > 1)
						{
							VoicemailContent = vmName + "/" + MyLineitemsData[i].line_no;
						}
						else 
						{
							VoicemailContent = vmName + "/" + MyLineitemsData[i].line_no;												
						}							
					} 					
				}
				// Only one voicemail line: stop the rotation timer.
				if(VMTimer.getIsRunning())
				{
					TraceDefaults.traceInterface.debug(this.getClass().getName(), "getMissedCallVMdata", "voice mail count =1 stop timer");
					VMTimer.cancel();
				}
				VMtimerIdx = 0;
				VoicemailArr = null;
			} 
			else 
			{  
				// One text per voicemail line, in line order; count ends equal to
				// total_voicemail_line because both come from the same has_voicemail test.
				VoicemailArr = null;
				VoicemailArr = new String[total_voicemail_line];
				int count = 0;
				for(int i=0; i < MyLineitemsData.length; i++)
				{	
					if(MyLineitemsData[i] != null && MyLineitemsData[i].has_voicemail )
					{											
						int vmcount =MyLineitemsData[i].vm_cnt;							
						String vmName = this.adjustVMForLongChar(vmcount,MyLineitemsData[i].name);
						if(vmcount > 1)
						{
							VoicemailArr[count] =  vmName +"/" + MyLineitemsData[i].line_no;						
						}
						else 
						{
							VoicemailArr[count] = vmName + "/" + MyLineitemsData[i].line_no;							
						}	
						count++;
					}
				}									
				// Only a stopped timer gets the 2000 ms interval and a reset to the first entry;
				// while rotation is running, redraws keep the current index.
				if(!VMTimer.getIsRunning()){
					VMTimer.setInterval(2000L);
				    VMtimerIdx = 0;
				    VoicemailContent = VoicemailArr[VMtimerIdx];						    					
				}						
				
			}
		}
		else
		{
			// No voicemail on any line: the flag is cleared and rotation is stopped and reset.
			voicemail_flag = false;
			if (VMTimer.getIsRunning())
			{
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "getMissedCallVMdata", "no voice mailcount stop timer");
				VMTimer.cancel();
			}
			VMtimerIdx = 0;
			VoicemailArr = null;
		}
	
	}
	/** 
     * Builds the one-missed-call text from the latest missed call's
     * caller name, or its number, or a default phrase.
     *  
     * @return the one-missed-call text
     */
	public String getMissedCallId(){
		// Uses the first entry of the missed-call history property, so that list must hold at
		// least one call when this runs.
		CallHistoryProperty missedCalls = (CallHistoryProperty) SystemManager.getPropertyManager().getProperty("device.calls.missed");
		String MissedCallId = "";
        if(!missedCalls.getCall(0).getCallingPartyName().equals(""))
        	MissedCallId= PhraseTags.ONEMISSEDCALL.toString(missedCalls.getCall(0).getCallingPartyName());
        else if(!missedCalls.getCall(0).getCallingPartyNumber().equals(""))
        	MissedCallId= PhraseTags.ONEMISSEDCALL.toString(missedCalls.getCall(0).getCallingPartyNumber());
        else
        	MissedCallId = PhraseTags.ONEMISSEDCALL.toString(PhraseTags.getPhraseText(879));
        if ( TraceDefaults.checkLevel(Level.DEBUG) )
		     TraceDefaults.traceInterface.debug(this.getClass().getName(),"getMissedCallId","@@@@@@@@@missedcallid ="+MissedCallId);
        return MissedCallId;
	}
	/**
	 * Creates once a queue proxy that dispatches timer events to myTimerListener, and once a timer
	 * named VMTIMER bound to that proxy; later calls reuse both until timerDispose.
	 */
	protected void timerInitialize() 
	{
	    
	    if(timerEventProxy == null) {
	    	timerEventProxy = (ITimerListener.Proxy) getQueueManager().createProxy(new ITimerListener.Dispatcher(myTimerListener), ITimerListener.FAMILY);
	    }
	    
	    if(VMTimer.equals(Timer.NULL_TIMER)) {
	    	VMTimer = new Timer(timerEventProxy, VMTIMER);
	    }
	    
	    VMTimer.disableCancelCallBack();
	}
	/**
	 * Cancels the timer before its proxy is removed, and resets both to their sentinels so
	 * timerInitialize can rebuild them.
	 */
	protected void timerDispose() 
	{
	    if(!VMTimer.equals(Timer.NULL_TIMER)) {
        	VMTimer.cancel();
        	VMTimer = Timer.NULL_TIMER;
       }

	   // Don't forget to clean up the timer Proxy
	   if(timerEventProxy != null) {
	        getQueueManager().removeProxy(timerEventProxy);
	        timerEventProxy = null;
	   }		

	}
	
	// Rotates to the next voicemail line on each timer tick.
	private void updateVMDisplayContent()
	{
		if( total_voicemail_line > 1)
		{
			// With 3 voicemail lines the index steps 0, 1, 2, 0.
			if((VMtimerIdx + 1) < total_voicemail_line)
			{
				VMtimerIdx ++;
			}
			else 
			{
				 VMtimerIdx = 0;
			}
			VoicemailContent = VoicemailArr[VMtimerIdx];
			this.drawVMContent();
		}
	}
	/**
	 * Redraws only the row holding voicemail text: the lower row when both kinds are shown,
	 * otherwise the single row.
	 */
	private void drawVMContent()
	{
		if(missedcall_flag && voicemail_flag)
		{						
			MCVM_INFO_2.setText(VoicemailContent);
			MCVM_INFO_2.setHorizontalAlignment(2);
			MCVM_INFO_2.setBackground(backGroundResource);
			MCVM_INFO_2.show();
			MCVM_INFO_2.render(false);
		}
		else 
		{
			MCVM_INFO_1.setText(missedcall_flag ? MissedCallContent : VoicemailContent);
			MCVM_INFO_1.setHorizontalAlignment(2);
			MCVM_INFO_1.setBackground(backGroundResource);
			MCVM_INFO_1.show();
			MCVM_INFO_1.render(false);
		}		
		window.invalidate();
		
	    
	}
	public boolean isOpen()
 	{
		return isOpen ? true : false;
 	}
	/**
	 * Keeps the first length minus 3 characters and appends three dots, so the result has exactly
	 * length characters; "Voicemail" with length 6 gives "Voi...". length must be at least 3.
	 */
	public String ellipsis(String text,int length){
				
		return text.substring(0,length-3)+"...";
			
	}
	/**
	 * Builds the voicemail phrase for one line as a single, counted or 99+ capped form, then
	 * shortens it with an ellipsis if it would wrap at the single-row width; the caller appends
	 * the line number afterwards.
	 */
	private String adjustVMForLongChar(int vm_counter ,String VM_name){
		String vmStr = "";
		if(vm_counter > 1)
		{
			vmStr =  vm_counter > 99 ?
					PhraseTags.LIMITVOICEMAILS.toString(reverseUI ? "\u202a(99+)\u202c" : "(99+)",VM_name):
					PhraseTags.VOICEMAILS.toString(vm_counter,VM_name);
					
		}
		else 
		{
			vmStr=PhraseTags.ONEVOICEMAIL.toString(VM_name);								
		}
		// vmStr itself is checked for wrapping at the single-row width.
		Rect rect = this.one_info_only;
		int vm_region_width = rect.getWidth(); 
		// A positive result means the text wraps and equals the index of the first wrapped line's
		// last character; a 15-character first line gives count 14, a 14-character prefix, and 11
		// characters plus "..." from ellipsis.
		if(this.getSubStringIndex(vmStr,vm_region_width) > 0){
			int count = this.getSubStringIndex(vmStr,vm_region_width);
			if(count > 0){
				String temp_str = vmStr.substring(0,count);
				vmStr = this.ellipsis(temp_str,count);
				MCVM_INFO_2.hide(false);
			}
			
		}
		else {
			MCVM_INFO_2.hide(false);
		}
		return vmStr;
	}
	/**
	 * Splits the text into lines that fit boundWidth using the text font; returns -1 when it fits
	 * on one line, otherwise the first line's length minus one.
	 */
	private int getSubStringIndex(String orignalString,int boundWidth){
		int result = -1;
		String lineOneString=""; 
		String[] token;
		token =Skin.FONT_TEXT.textParse(orignalString, boundWidth);
		
		if(token.length >1 ){
			lineOneString = token[0];
			result = lineOneString.length()-1;
		}
		else{
			result = -1;
		}
		return result;
	}
 

    //
    // This gets called, when a new Feature is sent to the component.
    //
    public void featureChanged(Feature newFeature)
    {      
          // Swaps in the new line data and recomputes the texts and flags before redrawing, so the
          // draw uses the new data.
          MyLineitemsData = new MissedCallVMFactory.MyData[((MissedCallVMFactory.MyData[])newFeature.getData()).length];
          MyLineitemsData = (MissedCallVMFactory.MyData[])newFeature.getData();
          this.getMissedCallVMdata();
          this.draw();
    }

}
