/*
 * Ties ringer reservations to reservations kept by a native media layer through JniNativeMsApi.
 * Each object holds a native id and sits in the static rrList under that id, whether it was built
 * here through native createReservation or on a native event (featureUpdate id 100). Requests and
 * releases go to the native side first. The native side later reports status changes through
 * featureUpdate id 101 into update, which sets the local granted, requested and yielded states.
 */
package cip.sys;

import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.SessionData;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class RingerReservation extends ResourceReservation {
	
	
	public static final int RINGER_RESOURCE		      = 0;
	
	//reservation statuses
	public static final int RESERVATION_FAILED              = -1;
	public static final int RESERVATION_NOT_GRANTED         = 0;
	public static final int RESERVATION_GRANTED             = 1;     
	public static final int RESOURCE_REMOVED                = 2;
	public static final int RESERVATION_REVOKED             = 3;
	public static final int RESERVATION_YIELDED             = 4;

	/**
	 * Shared by every instance and by the static callbacks, keyed by the Integer native id.
	 * Entries leave only through removed(), and a later put with an id already present replaces
	 * the earlier reservation.
	 */
	private static Map rrList = new Hashtable();
	/**
	 * Stays -1 until a constructor assigns the native id.
	 */
	private int rrId = -1;
	
	public RingerReservation(Resource resource, IResourceListener listener, int priority) {
		super(resource, listener, priority);
		createReservation();
		resource.addReservation(this);
	}
	
	public int getRRID() {
		return rrId;
	}
	
	/**
	 * Wraps a reservation that the native side already created, so the id comes from native code
	 * and no createReservation call is made.
	 */
	private RingerReservation(int id, Resource resource, IResourceListener listener, int priority) {
		super(resource, listener, priority);
		resource.addReservation(this);
		rrId = id;
		rrList.put(new Integer(rrId), this);
	}
	
	private void createReservation() {
		rrId = JniNativeMsApi.createReservation(0, getPriority());
		rrList.put(new Integer(rrId), this);
	}
	
	/**
	 * With true, the native answer decides the granted state at once: 1 grants, and any other
	 * value, including -1, denies, while the requested flag is set either way. With false, the
	 * native reservation is released and the flag is cleared only if it was set.
	 */
	public void setRequested(boolean requested ) {	
		synchronized (this) {
			if (requested) {
				if (JniNativeMsApi.request(rrId) == RESERVATION_GRANTED)
					setGranted(true, true);
				else 
					setGranted(false, true);
				
				super.setRequested(true);
				
			} else {
			
				JniNativeMsApi.release(rrId);
				if (isRequested())
					super.setRequested(requested);
			}
		}
	}
	
	// Marks the reservation as requested without asking the native layer.
	private void request(boolean requested ) {
		super.setRequested(requested);
	}
	
	/**
	 * Only releases natively. The local yield happens later in yielded(), when update receives
	 * status 4 for this id.
	 */
	public void yield() {		
		synchronized (this) {
			JniNativeMsApi.release(rrId);				
		}
	}
	
	public void yielded() {
		super.yield();
	}
	
	public void removed() {
		JniNativeMsApi.removeReservation(rrId);
		rrList.remove(new Integer(rrId));
	}
	
	public static void update(int id, int status) {		
		System.out.println("ResourceReservation:update:id="+id+", status="+status);
		RingerReservation rr2 = (RingerReservation)rrList.get(new Integer(id));
		// Locks the found reservation, or the shared map when the id is unknown, so an update for
		// one id is serialised with setRequested and yield on that same object.
		synchronized (rr2 != null ? rr2 : rrList) {
	        if (rr2 != null) {
	        	if (rr2.rrId == id) { //rr found
	    	        System.out.println("ResourceReservation:update:found: id="+id+", status="+status);
	        		// Statuses -1 and 2 match no case and change nothing.
	        		switch (status) {
	        			case RESERVATION_NOT_GRANTED:		break; 
	        			case RESERVATION_GRANTED:		rr2.request(true);
	        										rr2.setGranted(true, true);
	        										break;        				        				     
	        			case RESERVATION_REVOKED:		rr2.setGranted(false, false);
	        										break;
	        			case RESERVATION_YIELDED:		rr2.request(false); //revoke it(set the request state to false) on the way out.
	        										rr2.yielded();
	        										rr2.setGranted(false, false);
	        										// if there are other reservations of the ringer channel, request them now.
	        										for (Iterator it = rrList.values().iterator(); it.hasNext();) {
	        	        				                 RingerReservation rr = (RingerReservation)it.next();
	        	        				                 // Re-asking every other reservation still marked
	        	        				                 // requested lets another one try for the ringer
	        	        				                 // after this one yields. For example, if ids 5 and 7
	        	        				                 // are both requested and 5 yields, only 7 is sent a
	        	        				                 // native request.
	        	        				                 if (rr.rrId != rr2.rrId && rr.isRequested()) //request all others
	        	        				                	 rr.setRequested(true);
	        	        				            }
	        										break;
	        		}
	        	}  
	        } else if (status == RESERVATION_YIELDED) { // rr not found
	        	//  if there are other reservations of the ringer channel, request them now.
	        	for (Iterator it = rrList.values().iterator(); it.hasNext();) {
	                 // With no reservation for this id, a yield still re-requests every
	                 // reservation marked requested.
	                 RingerReservation rr = (RingerReservation)it.next();
	                 if (rr.isRequested()) //request all others
	                	 rr.setRequested(true);
	            }
	        }
		}
    }
	
	private static void createRingerReservation(int id, int priority) {
		System.out.println("ResourceReservation:createRingerReservation:id="+id+", priority="+priority);
		if (SystemManager.getResource("mediamanager.ringer.resource")==null)
    		SystemManager.registerResource(new Resource("mediamanager.ringer.resource", false));
		
		Resource resource = SystemManager.getResource("mediamanager.ringer.resource");
		IResourceListener listener = new IResourceListener() {  // no-op listener
	        public void resourceAdded(ResourceReservation rsrcreserv, Resource rsrc) {
	        }
	        public void resourceRemoved(ResourceReservation rsrcreserv, Resource rsrc) {
	        }
	        public void reservationGranted(ResourceReservation rsrcreserv, Resource rsrc) {
	        }
	        public void reservationRevoked(ResourceReservation rsrcreserv, Resource rsrc, boolean masterRevked) {
	        }
		};
		// The reservation is built with priority 11, and the priority argument appears only in the
		// log line.
		new RingerReservation(id, resource, listener, 11);
	}
	
	public static void onLoad(){
		 // Registers the shared ringer resource when it is missing. createRingerReservation
		 // repeats the same check, so a reservation can be built even before onLoad runs.
		 if (SystemManager.getResource("mediamanager.ringer.resource")==null)
	    		SystemManager.registerResource(new Resource("mediamanager.ringer.resource", false));
	}
	
	public static void onUnLoad() {
		Resource res = SystemManager.getResource("mediamanager.ringer.resource");
		if (res!=null)
			SystemManager.unregisterResource(res);
	}
	
	public static void featureUpdate(int id, byte[] data) {
		// The reservation id is read from offset 15 of data and the status or priority from offset
		// 2, both through SessionData.getIntValue.
		int i = 15;
		//get rr id
		int rrId = SessionData.getIntValue(data, i);
		i = 2;
		//get priority or status
		int value = SessionData.getIntValue(data, i);
		// Id 100 creates a reservation with the given native id and 101 passes a status to update.
		// Any other id is ignored.
		switch (id) {
		case 100 : createRingerReservation(rrId, value); // create reservation
														break;
		case 101 : update(rrId, value); // reservation status update
		}
	}
	
}
