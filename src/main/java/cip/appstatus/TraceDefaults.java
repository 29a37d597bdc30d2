package cip.appstatus;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults

{
	// Here's our only instance data and methods
	private static Level level = Level.NOTICE;

	// Get the ITraceCmd service and interface
	// and the ITrace one while we're at it.
	static final Service traceManagerService =
	SystemManager.getService( ITraceCmd.class );

	static final ITraceCmd traceManager =
	(ITraceCmd)traceManagerService.getInterface( ITraceCmd.class );

	static final Service traceService =
	SystemManager.getService( ITrace.class );

	static final ITrace traceInterface =
	(ITrace)traceService.getInterface( ITrace.class);


	static final String TRACE_NAME = "cip.appstatus";
	static final String TRACE_DISPLAYNAME = "AppStatus";
	static final String TRACE_TOOLTIP = "";

	// The category
	static final Category category =
	new Category( TRACE_NAME, "debug",
	TRACE_DISPLAYNAME, TRACE_TOOLTIP );

	// And the listener
	static TraceCmdListenerIF listener =
	new TraceCmdListenerIF() {

		public void setLevel( Level l ){ level = l; };

		public String userRequest( String s ) { return null; };

	};

	// Default methods: allow everything
	static boolean decide( String fileName ) { return true; };

	static boolean checkLevel( Level theLevel )
	{
		// Accept if the supplied level is >= the local one.
		return theLevel.isGreaterOrEqual( level );
	};

	private TraceDefaults() {};
}
