/*
 * Menu model for the details of one remote call, built from the call feature and line model in the
 * first menu item. initialize subscribes a line listener both with the application proxy and on
 * the line's command sink. closeModel undoes both subscriptions, deactivates the model and asks
 * the parent to remove this child. It is reached from user features or when the call's state
 * changes.
 */
package cip.callui.model;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallNumberHandle;
import cip.callagent.ICall;
import cip.callagent.ILine;
import cip.callagent.ILineListener;
import cip.callui.CallComponentFeature;
import cip.callui.CallUiHmvcEvents;
import cip.callui.market.LineModel;
import cip.callui.market.LineModel6962;
import cip.comp.ItemComponentInterface;
import cip.comp.ItemDisplay;
import cip.debug.utility.WiDebug;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.go4.MenuModel;
import cip.l10n.PhraseTags;
import cip.sys.InterfaceProxy;

/**
 * @todo  bad smell: querying sender and calling specific methods --> use double dispatch
 */
public class RemoteCallDetailModel extends MenuModel
{
    /**
     * Payload expected in the first menu item's data. ccf is fixed, while the line model field can
     * be replaced.
     */
    public static final class MyData
    {
	public final CallComponentFeature ccf;
	public LineModelAreaIF linemodel;

	public MyData(CallComponentFeature ccf,LineModelAreaIF lineModel)
	{
		this.ccf=ccf;
		this.linemodel=lineModel;
	}
    }

    private ILine lineCommandSink;
    private InterfaceProxy lineEventProxy;
    private CallComponentFeature ccf;
    private LineModelAreaIF linemodel;
    /**
     * Stays true until the shown call ends, and gates closing on CBARGE or RESUME.
     */
    private boolean isRemoveMe=true;
    /**
     * State of the call when initialize ran; callOrder closes the model once the current state
     * differs from it.
     */
    private CallControlState preState;

    public RemoteCallDetailModel(final String item,final MenuItems itemList,final String name,final ItemComponentInterface ici,final Feature iCF)
    {
	super(item,itemList,name,ici,iCF);
	WiDebug.print(this);
	MenuItem mi=(MenuItem)itemList.getMenuList().getFirst();
	this.ccf=((MyData)mi.data).ccf;
	this.linemodel=((MyData)mi.data).linemodel;
	this.lineCommandSink=((MyData)mi.data).linemodel.getLineCommandSink();
	setTitle(PhraseTags.getPhraseText(861)+":");
    }


    protected void initialize()
    {
	WiDebug.print(this);
	super.activate();
	lineEventProxy=this.getApplicationProxy().subscribe(ILineListener.FAMILY,
					   new ILineListener.Dispatcher(new MyLineListener()));
	lineCommandSink.subscribe((ILineListener.Proxy)lineEventProxy);
	preState=CallControlState.getState(ccf.getState());
    }
/**
 * A feature was invoked.
 *
 * @param f The feature invoked
 * @param sk The soft key, no current use!
 */
    public void featureInvoked(Feature f, int sk)
    {
	WiDebug.print(this);
	// BACK or NEW_CALL always close the model, while CBARGE or RESUME close it only while
	// isRemoveMe is true. The feature itself goes to the parent with the close notice.
	if((f.getData()!=null)&&(f.getData().equals(Features.BACK))||
	   (f.equals(CallControlFeature.NEW_CALL)))
	{
	    closeModel(f);
	}
	else if((f.equals(CallControlFeature.CBARGE)||((f.getData()!=null)&&(f.getData().equals(Features.RESUME))))&&isRemoveMe)
	{
	    closeModel(f);
	}
    }


    protected Feature[] getFeatures()
    {
	WiDebug.print(this);
	return getFeaturesetsByState(CallControlState.getState(ccf.getState()));
    }

    private Feature[] getFeaturesetsByState(CallControlState ccs)
    {
	Feature[]fea=linemodel.getDynamicFeatures(ccs);
	Feature[]l=null;


	// back plus up to two state dependent features
	l= new Feature[3]; 
	
	// Slot 0 is always BACK, and unfilled slots stay null. For example, REMOTEHOLD with a NEW_CALL
	// among the dynamic features gives [BACK, RESUME, NEW_CALL], and a state other than
	// REMOTEINUSE or REMOTEHOLD gives [BACK, null, null].
	l[0]=Features.createApplicationFeature(Features.BACK).setSKType(1);
	int L=1;
	if(CallControlState.REMOTEINUSE==ccs)
	    {
		for(int i=0;i<fea.length;i++)
		    {
			if(fea[i].getLabel().equals(CallControlFeature.NEW_CALL.getLabel()))
			    {
				l[L++]=fea[i];
			    }
			else if((fea[i].getLabel().equals(PhraseTags.getPhraseText(181))))
			    {
				l[L++]=fea[i];
			    }
		    }
	    }
	else if((CallControlState.REMOTEHOLD==ccs))
	    {
		l[L++]=Features.createApplicationFeature(Features.RESUME);
		for(int i=0;i<fea.length;i++)
		    {
			if(fea[i].getLabel().equals(CallControlFeature.NEW_CALL.getLabel()))
			    {
				l[L++]=fea[i];
			    }
		    }
	    }
	return l;
    }

	
    private final class MyLineListener implements ILineListener
    {
	public void activate(boolean active, int index, long initial){}
	public void alternate(int numLines, long mask){}
	public void callBegin(CallNumberHandle cnh){}
	public void callEnd(CallNumberHandle cnh,int callCond, boolean isHeld)
	{
	    // Only the end of the call shown here clears isRemoveMe; ends of other calls on the line
	    // are ignored.
	    if(ccf.equals(getCallFeature(cnh)))
		{
		    isRemoveMe=false;
		}
	}
	public void deactivate(){}
	public void featureChanged(Feature f){}
	public void crossLineFeature(boolean xferrable, int comcaps){}
	public void setLineWeight(int index,long weight){}

	public void callCreated (CallNumberHandle cnh,ICall iCall) {}
	public void callDisposed (CallNumberHandle cnh) {}
	public void callOrder(ILineListener.CallOrderArray callorder,boolean isAuditoryAlert) 
	{
	    // Any reordering event closes the model if the call's state has moved away from preState,
	    // and null reaches the parent as the close object.
	    if(!preState.equals(CallControlState.getState(ccf.getState())))
		{
		    closeModel(null);
		}
	}
	public void notifyInFocusAppName(String name){}
    }


    public void closeModel(Object obj)
    {
	WiDebug.print(this);
	this.getApplicationProxy().unsubscribe(lineEventProxy);
	lineCommandSink.unsubscribe((ILineListener.Proxy)lineEventProxy);
	super.deactivated();
	notifyParentModel(CallUiHmvcEvents.REMOVE_CANDIDATECALLS_LIST_CHILD,this.getName(),obj);
    }



    private CallComponentFeature getCallFeature(CallNumberHandle callNumber)
    {
	CallComponentFeature ccf=null;
	ItemDisplay id=null;
	// The line model is read as LineModel when it is one and is otherwise cast to LineModel6962.
	// The result is null when no display item matches the handle.
	if(linemodel instanceof LineModel)
	    id=((LineModel)linemodel).getCall(callNumber);
	else id=((LineModel6962)linemodel).getCall(callNumber);

	if(id!=null)
	    ccf=(CallComponentFeature)id.getFeature();
	return ccf;
    }
}
