/*
 * Static debug helpers that print where they were called from, using a freshly created exception's
 * stack trace, where index 0 is the helper itself and index 1 is its caller. dumpAllCalls and
 * dumpCallOrder print the state of call display items held in a table or list, picking the cast
 * from the Class argument. That Class is compared against Class objects loaded once through
 * classForName and cached in static fields. The remaining logging methods have empty bodies, so
 * calls to them have no effect.
 */
package cip.debug.utility;

import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callui.CallComponentFeature;
import cip.callui.CallItemDisplay;
import cip.callui.model6962.CallList6962ItemDisplay;
import cip.util.List;
import cip.util.ListIterator;

import java.util.Enumeration;
import java.util.Hashtable;

public class WiDebug {
	
	/**
	 * Category tags of the kind log_tiny takes as its first argument; the shown code never reads
	 * them.
	 */
	public static final String LOG_TINY_LED = "LED";
	public static final String LOG_TINY_TASKBAR = "TaskBar";
	public static final String LOG_TINY_CALLERLIST = "CallerList";
	public static final String LOG_TINY_DND = "DND";
	public static final String LOG_TINY_MULTCALL = "Mult-call";
	public static final String LOG_TINY_LISTWIDGET = "List_widget";
	public static final String LOG_TINY_CURSOR = "Cursor";
	public static final String LOG_TINY_ANIMATEICON = "Animate_icon";
	public static final String LOG_TINY_TOAST = "Toast";
	public static final String LOG_TINY_CALL_ENDED = "Call_ended";
	public static final String LOG_TINY_CANDIDATELIST = "Candidate_list";
	
	/**
	 * Null until the first comparison in dumpAllCalls or dumpCallOrder loads the class through
	 * classForName and stores it here for later calls.
	 */
	static Class class$cip$callui$model6962$CallList6962ItemDisplay;
	static Class class$cip$callui$CallItemDisplay;

	public static void print(Object obj){
		String className = obj.getClass().getName();
		StackTraceElement[] ste = new Exception().getStackTrace();
		String methodName = ste[1].getMethodName();	
		int lineNo = ste[1].getLineNumber();
		System.out.println("--->[" + className + "] " + methodName + "(" + lineNo + ")");
	}
	
	/**
	 * Same output as the one-argument print, with two spaces and msg appended.
	 */
	public static void print(Object obj, String msg){
		String className = obj.getClass().getName();
		StackTraceElement[] ste = new Exception().getStackTrace();
		String methodName = ste[1].getMethodName();
		int lineNo = ste[1].getLineNumber();
		System.out.println("--->[" + className + "] " + methodName + "(" + lineNo + ")" + "  " + msg);
	}
	
	/**
	 * Returns the prefix without a line number instead of printing it; the trailing space lets a
	 * message be concatenated directly.
	 */
	public static String getInfo(Object obj){
		String className = obj.getClass().getName();
		StackTraceElement[] ste = new Exception().getStackTrace();
		String methodName = ste[1].getMethodName();	
		return "--->[" + className + "] " + methodName + " ";
	}
	
	/**
	 * Index 2 skips this method (0) and its caller (1), so the result is the name of the caller's
	 * caller.
	 */
	public static String getPreMethodName(){
		StackTraceElement[] ste = new Exception().getStackTrace();
		return ste[2].getMethodName();	
	}
	
	public static void log_tiny(String debug, Object obj, String msg){
	}
		
	/**
	 * Each loop test and each field read builds a new Exception, but all are created at the same
	 * depth in dumpAll, so the traces have equal length and index i names the same frame; no line
	 * numbers are printed.
	 */
	public static void dumpAll(){
		System.out.println("---------------------------DUMP STACK------------------------------------");
		for (int i = 0; i < new Exception().getStackTrace().length; ++i) {			
			System.out.println("FileName: " + new Exception().getStackTrace()[i].getFileName());
			System.out.println("Class : " + new Exception().getStackTrace()[i].getClassName());
			System.out.println("Method: " + new Exception().getStackTrace()[i].getMethodName());
			System.out.println("--------------------------------------------------------------------");
		}
	}
	
	public static void log_brian(Object obj, String msg){
	}
	
	public static void log_brian(String debug, Object obj, String msg){
	}
	
	public static void log_percy(Object obj, String msg){
	}
	
	/**
	 * Only entries are printed when clazz is exactly CallList6962ItemDisplay; otherwise only the
	 * size line appears. Keys must be Strings, and Hashtable enumeration order is not insertion
	 * order.
	 */
	public static void dumpAllCalls(Hashtable items, Class clazz)
	{
		System.out.println(" --->[dumpAllCalls] table size = " + items.size());
		
		String key;
	    CallComponentFeature feature;
	    CallList6962ItemDisplay item;
	    for (Enumeration keys = items.keys(); keys.hasMoreElements(); )
	    {
	        key = (String)keys.nextElement();
	        // The comparison is by identity, so passing a subclass of CallList6962ItemDisplay as
	        // clazz never matches.
	        if (clazz == (class$cip$callui$model6962$CallList6962ItemDisplay == null ? (class$cip$callui$model6962$CallList6962ItemDisplay = classForName("cip.callui.model6962.CallList6962ItemDisplay")) : class$cip$callui$model6962$CallList6962ItemDisplay))
	        {
	            item = (CallList6962ItemDisplay)items.get(key);
	            feature = (CallComponentFeature)item.getFeature();
	            System.out.println((new StringBuffer(" --->[dumpAllCalls] name  =  ")).append(key).append(" state = ").append(CallControlState.getState(feature.getState())).toString());
	        }
	    }
	}
	
	/**
	 * The clazz test is repeated for every element even though clazz never changes; every branch
	 * calls i.next() exactly once, so the loop always advances and stops when the list is
	 * exhausted.
	 */
	public static void dumpCallOrder(List list, Class clazz)
	{
	    ListIterator i = list.listIterator();
	    System.out.println((new StringBuffer("--->[dumpCallList]  size = ")).append(list.size()).toString());
	    
	    while(i.hasNext())
	    {  	
	        if (clazz == (class$cip$callui$model6962$CallList6962ItemDisplay == null ? (class$cip$callui$model6962$CallList6962ItemDisplay = classForName("cip.callui.model6962.CallList6962ItemDisplay")) : class$cip$callui$model6962$CallList6962ItemDisplay))
	        {
	            CallList6962ItemDisplay ci = (CallList6962ItemDisplay)i.next();
	            CallComponentFeature f = (CallComponentFeature)ci.getFeature();
	            CallControlState state = CallControlState.getState(f.getState());
	            CallFeature fe = (CallFeature)f.getData();
	            System.out.println((new StringBuffer("--->[dumpCallList]  state = ")).append(state).toString());
	            System.out.println((new StringBuffer("--->[dumpCallList]  feature = ")).append(fe).toString());
	        } else
	        if (clazz == (class$cip$callui$CallItemDisplay == null ? (class$cip$callui$CallItemDisplay = classForName("cip.callui.CallItemDisplay")) : class$cip$callui$CallItemDisplay))
	        {
	            CallItemDisplay ci = (CallItemDisplay)i.next();
	            CallComponentFeature f = (CallComponentFeature)ci.getFeature();
	            CallControlState state = CallControlState.getState(f.getState());
	            CallFeature fe = (CallFeature)f.getData();
	            System.out.println((new StringBuffer("--->[dumpCallList]  state = ")).append(state).toString());
	            System.out.println((new StringBuffer("--->[dumpCallList]  feature = ")).append(fe).toString());
	        } else
	        {
	            // Skips the element without printing; without this next() hasNext would stay true
	            // and the loop would never end.
	            i.next();
	        }
	    }
	}

	/**
	 * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError with the
	 * original as its cause, so the lookups inside the comparison expressions need no try block.
	 */
	static Class classForName(String className)
	{
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException classnotfoundexception) {
	        throw (Error)new NoClassDefFoundError().initCause(classnotfoundexception);
	    }
	}
}
