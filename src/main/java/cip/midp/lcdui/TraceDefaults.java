package cip.midp.lcdui;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {

	/** 
	 * The current Level of this category
	 */
	private static Level level = Level.NOTICE;

	/**
	 * Static fields initialize in textual order. The class fields declared below have no
	 * initializers, so the value cached here is not reset when their declarations run.
	 */
	static final Service traceManagerService = SystemManager.getService(TraceDefaults.iTraceCmdClass==null
			? TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd")
			: TraceDefaults.iTraceCmdClass);

	static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(TraceDefaults.iTraceCmdClass==null
			? TraceDefaults.iTraceCmdClass = loadClass("cip.logger.ITraceCmd")
			: TraceDefaults.iTraceCmdClass);

	static final Service traceService = SystemManager.getService(TraceDefaults.iTraceClass==null
			? TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")
			: TraceDefaults.iTraceClass);

	/**
	 * cip.logger.ITrace 
	 */
	public static final ITrace traceInterface = (ITrace)traceService.getInterface(TraceDefaults.iTraceClass==null
			? TraceDefaults.iTraceClass = loadClass("cip.logger.ITrace")
			: TraceDefaults.iTraceClass);

	/**
	 * The category names;
	 */
	static final String TRACE_NAME = "cip.midp.lcdui";

	static final String TRACE_DISPLAYNAME = "MIDP-LCDUI";

	/**
	 * tooltip text for the category
	 */
	static final String TRACE_TOOLTIP = "";

	/**
	 * The lcdui trace category
	 */
	static final Category category = new Category(TRACE_NAME,"debug",TRACE_DISPLAYNAME,TRACE_TOOLTIP,level.toString());

	static TraceCmdListenerIF listener = new TraceCmdListenerIF() {

		/**
		 * Sets the current level of this category.
		 * @param level the new level
		 */
		public void setLevel(Level level){
			// Later checkLevel calls use the new level.
			TraceDefaults.level = level;
		}

		/**
		 * Handles a user command; no commands are supported.
		 * @param command Command entered by the user.
		 * @return always null
		 */
		public String userRequest(String command){
			return null;
		}
	};

	private TraceDefaults(){}

	/**
	 * Accepts every sub-category name.
	 */
	static boolean decide(String sub){
		return true;
	}

	/**
	 * check if the traceLevel is active.<br>To speed up some conditions, its recommended to use this 
	 * method, before using {@link cip.logger.ITrace ITrace} properties because there are anystring or anyobject-pointers which must be created
	 * even if {@link cip.logger.ITrace ITrace} does not worry about tracelevel.
	 * @param checkLevel one of the constants in {@link cip.logger.Level Level}
	 * @return <b>true: </b>if the traceLevel is active<br><b>false: </b>if the traceLevel is not active 
	 */
	static boolean checkLevel(Level checkLevel){
		// Active when checkLevel is at or above the current level.
		return checkLevel.isGreaterOrEqual(level);
	}

	/**
	 * Level changes reach the listener only after this registration.
	 */
	public static final void register(){
		traceManager.registerCategory(category,listener);
	}
	public static final void unregister(){
		traceManager.unregisterCategory(category);
	}

	/** 
	 * cip.logger.ITraceCmd 
	 */
	static Class iTraceCmdClass;

	/**
	 * cip.logger.ITrace 
	 */
	static Class iTraceClass;

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error, because static initializers cannot throw the checked
			// ClassNotFoundException.
			throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
		}
	}

}
