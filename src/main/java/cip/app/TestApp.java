/*
 * Holds several small test applications that all extend PeriodicFocusApplication. Each one builds
 * ApplicationFeature softkeys on load, publishes them as dynamic features, and reacts to them in
 * featureInvoked or on each timer tick. Each subclass fills its features in onApplicationLoad and
 * then calls super.onApplicationLoad. That call creates a timer whose period is taken in turn from
 * a static list shared by every app. By default each tick raises the app, and unloading cancels
 * the timer. The static Class fields and loadClass look up classes by name on first use and cache
 * the result.
 */
package cip.app;

import cip.g3.r2d.Skin;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

class TestApp {
	
	/**
	 * Cached Class for ApplicationFeature, filled on first use by the featureInvoked checks and
	 * shared by every nested app.
	 */
	static Class applicationFeatureClass;
	
	protected Object getDynamicFeatureBundle() {
		return null;
	}
	public int getBundleId() {
		return -1;
	}
	
	public static class SoftkeyBarApp extends PeriodicFocusApplication {

		/**
		 * These six labels become the softkey set that is handed to the manager, and they are not
		 * published directly.
		 */
		final String[] softkeyBarFeatureNames = { 
			"Press", "any", "key", "to", "go", "back!" };

		final Feature[] softkeyBarFeatures = new Feature[softkeyBarFeatureNames.length];
		private final String DEFAULT_STATUS = "SoftkeyBar Application";
		private ApplicationFeature activateBarFeature;
		private DynamicFeatureManager featureManager;

		protected boolean onApplicationLoad() {
			// The only feature this app publishes itself; invoking it hands the word features to
			// the manager.
			activateBarFeature = new ApplicationFeature("Activate",true,0,null);
			setDynamicFeatures(new Feature[] { activateBarFeature });

			// Create set of features for the softkey bar
			for (int i = 0; i < softkeyBarFeatureNames.length; ++i) {
				String name = softkeyBarFeatureNames[i];
				ApplicationFeature feature = new ApplicationFeature(name,true,0,null);
				// Each word feature is given the environment's feature listener.
				feature.setListener(getEnvironment().getFeatureListener());
				softkeyBarFeatures[i] = feature;
			}

			// Create softkeybar dynamic feature manager
			featureManager = new DynamicFeatureManager(
					50,
					getQueueManager(),
					4);

			// Set status
			getStatus().setText(DEFAULT_STATUS);
			// Raising before super.onApplicationLoad brings the app up at load instead of waiting
			// for the first timer tick.
			raise();
			
			return super.onApplicationLoad();
		}

		public void onApplicationUnload() {
			// Disposes the manager before the base class cancels the timer; this assumes load has
			// run, since featureManager is set only there.
			featureManager.dispose();
			super.onApplicationUnload();
		}
		
		/**
		 * Any feature other than Activate, including a word key, passes null to the manager.
		 */
		public void featureInvoked(Feature feature, int location) {
			if (feature.equals(activateBarFeature)) {
				// Request softkeybar
				featureManager.setDynamicFeatures(softkeyBarFeatures);
			}
			else {
				// Return the softkey bar.
				featureManager.setDynamicFeatures(null);

			}
		}
		
	}
	
	/**
	 * An application which shows status messages with various durations.
	 */
	public static class StatusApp extends PeriodicFocusApplication {
		/**
		 * Used for the "3" option; the "5" option passes 5000 ms directly.
		 */
		static final long DURATION = 3000L;
		
		final String[] featureNames = { 
			"Infinite", "3", "5",
			"Default"};

		final Feature[] features = new Feature[featureNames.length];		
		private final String DEFAULT_STATUS = "Select an option";

		protected boolean onApplicationLoad() {
			for (int i = 0; i < featureNames.length; ++i) {
				String name = featureNames[i];
				ApplicationFeature feature = new ApplicationFeature(name,true,0,null);
				features[i] = feature;
			}

			setDynamicFeatures(features);
			
			// Set status
			getStatus().setText(DEFAULT_STATUS);
			raise();
			
			return super.onApplicationLoad();
		}
		
		/**
		 * Matches against features by index: "Infinite" shows its label with no duration, "3"
		 * shows it for 3000 ms, and "5" for 5000 ms. Anything else, including "Default", restores
		 * DEFAULT_STATUS.
		 */
		public void featureInvoked(Feature feature, int location) {
			// Continues only when the feature's class is ApplicationFeature or a supertype of it,
			// loading and caching that Class on first use.
			if (feature.getClass().isAssignableFrom(applicationFeatureClass==null ? (applicationFeatureClass = TestApp.loadClass("cip.app.ApplicationFeature")) : applicationFeatureClass)) {
				Status status = getStatus();
				if (feature.equals(features[0])) {
					// Set status with prompt but no timer
					status.setText(feature.getLabel());
					setStatus(status);
				}
				else if (feature.equals(features[1])) {
					status.setText(feature.getLabel());
					setStatus(status, DURATION);
				}
				else if (feature.equals(features[2])) {
					status.setText(feature.getLabel());
					setStatus(status, 5000L);
				}
				else {
					// Return to default description
					status.setText(DEFAULT_STATUS);
					setStatus(status);
				}
			}
		}
	}
	
	/**
	 * An application which toggles state on selection.
	 */
	public static class Taskbar extends PeriodicFocusApplication {
		
		/**
		 * The labels hold the toggle state, so each label is rewritten on every press.
		 */
		final Feature featureActive = new ApplicationFeature("Active",true,0,null);
		final Feature featureState = new ApplicationFeature("Alerting",true,0,null);
		final Feature featureLower = new ApplicationFeature("Lower",true,0,null);
		
		final Feature[] features = {
			featureActive,
			featureState,
			featureLower,
		};
		
		protected boolean onApplicationLoad() {
			setDynamicFeatures(features);
			getEnvironment().getStatus().setText("Choose an option");
			if (!super.onApplicationLoad())
				return false;
			raise();
			return true;
		}
		
		public void featureInvoked(Feature feature, int location) {
			if (feature.getClass().isAssignableFrom(applicationFeatureClass==null ? (applicationFeatureClass = TestApp.loadClass("cip.app.ApplicationFeature")) : applicationFeatureClass)) {
				// Toggle state
				if (feature.equals(featureActive)) {
					// The label names the state a press switches to: "Active" calls
					// setActive(true) and then shows "Inactive", so the next press calls
					// setActive(false).
					if (feature.getLabel().equals("Active")) {
						setActive(true,null);
						feature.setLabel("Inactive");
					}
					else {
						setActive(false,null);
						feature.setLabel("Active");
					}
				}
				else if (feature.equals(featureState)) {
					if (feature.getLabel().equals("Alerting")) {
						// "Alerting" sets application state 1 and relabels the key "Normal"; the
						// next press sets state 0.
						setApplicationState(1);
						feature.setLabel("Normal");
					}
					else {
						setApplicationState(0);
						feature.setLabel("Alerting");
					}
				}
				else {
					// Only featureLower reaches this branch.
					lowerFully();
				}
			}
		}
	}
	
	public static class Notify extends PeriodicFocusApplication {
		/**
		 * Cached Class for INotifier, loaded lazily in the same way as applicationFeatureClass.
		 */
		static Class iNotifierClass;
		/**
		 * Numbers the notification text; it advances only after startNotification returns.
		 */
		int nextNotificationId = 0;
		
		static final long DURATION 	= 3000L;
		/**
		 * The numeric labels are parsed as priorities, and the last entry is the lower key.
		 */
		final String[] featureNames = { "0", "1", "5", "9", "Lower" };
		final Feature[] features 		= new Feature[featureNames.length];

		protected boolean onApplicationLoad() {
			for (int i = 0; i < featureNames.length; ++i) {
				String name 	= featureNames[i];
				// Only the last feature ("Lower") gets non-null data, which featureInvoked uses to
				// tell it apart from the priority keys.
				ApplicationFeature feature = new ApplicationFeature(name,true,0,(i==featureNames.length-1?new Object():null));
				features[i] = feature;
			}

			setDynamicFeatures(features);
			// The cast requires the environment's status to be a FireboxStatus, which supplies
			// setLeftIcon.
			FireboxStatus status = (FireboxStatus) getEnvironment().getStatus();
			status.setText("Select a priority at which to notify:");
			status.setLeftIcon(Skin.AG_INUSE);
			if (!super.onApplicationLoad())
				return false;
			raise();
			return true;
		}
		
		public void featureInvoked(Feature feature, int location) {
			if (feature.getClass().isAssignableFrom(applicationFeatureClass==null ? (applicationFeatureClass = TestApp.loadClass("cip.app.ApplicationFeature")) : applicationFeatureClass)) {
				if (feature.getData() == null) {
					// For example, the label "9" gives priority 9.
					int priority = Integer.parseInt(feature.getLabel());
					// Gets the service registered under the INotifier class and asks it for that
					// same interface.
					INotifier iNotifier = 
						(INotifier) SystemManager.getService((iNotifierClass==null ? (iNotifierClass = TestApp.loadClass("cip.app.INotifier")) : iNotifierClass))
							.getInterface((iNotifierClass==null ? (iNotifierClass = TestApp.loadClass("cip.app.INotifier")) : iNotifierClass));
					Notification notification = 
						new Notification("Notification #"+nextNotificationId+" (priority "+priority+")",1,priority);
					iNotifier.startNotification(notification,DURATION);
					nextNotificationId++;
				}
				else 
					lowerFully();
			}
		}
	}
	
	public static class Submarine extends PeriodicFocusApplication {
		
		final String[] featureNames = {
			"RaiseFull", "Raise", "Lower", "LowerFull" };
		
		final Feature[] features = new Feature[featureNames.length];
		
		protected boolean onApplicationLoad() {
			for (int i = 0; i < featureNames.length; ++i) {
				String name = featureNames[i];
				ApplicationFeature feature = new ApplicationFeature(name,true,0,null);
				features[i] = feature;
			}
			setDynamicFeatures(features);
			getStatus().setText(getDescriptiveName());
			if (!super.onApplicationLoad())
				return false;
			raise();
			return true;
		}
		/**
		 * Compares the label with featureNames in order. RaiseFull calls raise(), Raise calls
		 * raise(false), Lower calls lower(), and LowerFull calls lowerFully(). Any other label
		 * does nothing.
		 */
		public void featureInvoked(Feature feature, int location) {
			if (feature.getClass().isAssignableFrom(applicationFeatureClass==null ? (applicationFeatureClass = TestApp.loadClass("cip.app.ApplicationFeature")) : applicationFeatureClass)) {
				if (feature.getLabel().equals(featureNames[0])) {
					raise();
				}
				else if (feature.getLabel().equals(featureNames[1])) {
					raise(false);
				}
				else if (feature.getLabel().equals(featureNames[2])) {
					lower();
				}
				else if (feature.getLabel().equals(featureNames[3])) {
					lowerFully();
				}
			}
		}
		
	}
	
	public static class GappedKeys extends PeriodicFocusApplication {
		/**
		 * Each row is one feature set. Null entries stay null in features and are passed on as
		 * empty slots; the last row alternates nulls and letters.
		 */
		final String[][] featureNames = {
			{null,null,null,null,"I'm"},
			{null,null,null,"I'm","walking" },
			{null,null,"I'm","walking","backwards" },
			{null,"I'm","walking","backwards","for" },
			{null,"C",null,"h",null,"r",null,"i",null,"s",null,"t",null,"m",null,"a",null,"s"}
		};
		
		final Feature[][] features = new Feature[featureNames.length][];

		/**
		 * Starts at -1 so the first rotation selects set 0.
		 */
		int currentFeatureSet = -1;
		
		protected boolean onApplicationLoad() {
			for (int i = 0; i < featureNames.length; ++i) {
				features[i] = new Feature[featureNames[i].length];
				for (int k = 0; k < featureNames[i].length; ++k) {
					String name = featureNames[i][k];
					features[i][k] = (name == null) ? null :
						new ApplicationFeature(name,true,0,null);
				}
			}
			rotateFeatureSet();
			getStatus().setText("Mind the gap.");
			return super.onApplicationLoad();
		}
		
		/**
		 * Advances and wraps: with five sets, index 4 becomes 5 and resets to 0. This calls the
		 * environment's setDynamicFeatures directly, unlike Counter.
		 */
		void rotateFeatureSet() {
			currentFeatureSet++;
			if (currentFeatureSet == features.length)
				currentFeatureSet = 0;
			
			getEnvironment().setDynamicFeatures(features[currentFeatureSet]);
		}
		
		/**
		 * The base raise runs first, then the next set is shown, so the keys change once per timer
		 * period.
		 */
		public void timerFired(Timer timer) {
			super.timerFired(timer);
			rotateFeatureSet();
		}
	}
	
	public static class Alphabet extends PeriodicFocusApplication {
		
		final String[] featureNames = { 
			"The", "Quick", "Brown", "Fox","Jumps","Over","The","Lazy","Dog" };
		
		final Feature[] features = new Feature[featureNames.length];
		
		protected boolean onApplicationLoad() {
			for (int i = 0; i < featureNames.length; ++i) {
				String name = featureNames[i];
				// The second argument is true for even indices (The, Brown, Jumps, The, Dog). The
				// data holds the label text that featureInvoked reads back.
				ApplicationFeature feature = new ApplicationFeature(name,i%2 == 0,0,name);
				features[i] = feature;
			}
			setDynamicFeatures(features);
			getStatus().setText("Press a key to change this prompt...");
			return super.onApplicationLoad();
		}
		
		public void featureInvoked(Feature feature, int location) {
			if (feature.getClass().isAssignableFrom(applicationFeatureClass==null ? (applicationFeatureClass = TestApp.loadClass("cip.app.ApplicationFeature")) : applicationFeatureClass)) {
				// The data set at load is a String, so the cast holds for the features built here.
				String text = (String) feature.getData();
				setStatus(getEnvironment().createStatus(text));
			}
		}
	}
	
	public static class Counter extends PeriodicFocusApplication {
		
		/**
		 * Row i holds i+1 labels, so the shown count climbs from one to six and starts over.
		 */
		final String[][] featureNames = {
			{"One"},
			{"One", "Two"},
			{"One", "Two", "Three"},
			{"One", "Two", "Three", "Four"},
			{"One", "Two", "Three", "Four", "Five"},
			{"One", "Two", "Three", "Four", "Five", "Six"}
		};
		
		final Feature[][] features = new Feature[featureNames.length][];
		int currentFeatureSet = -1;
		
		protected boolean onApplicationLoad() {
			for (int i = 0; i < featureNames.length; ++i) {
				features[i] = new Feature[featureNames[i].length];
				for (int k = 0; k < featureNames[i].length; ++k) {
					String name = featureNames[i][k];
					features[i][k] = new ApplicationFeature(name,true,0,null);
				}
			}
			rotateFeatureSet();
			getStatus().setText("Watch me count...");
			return super.onApplicationLoad();
		}
		
		void rotateFeatureSet() {
			currentFeatureSet++;
			// After the six-key set the index returns to 0, so "One" alone shows again.
			if (currentFeatureSet == features.length)
				currentFeatureSet = 0;
			
			setDynamicFeatures(features[currentFeatureSet]);
		}
		
		public void timerFired(Timer timer) {
			super.timerFired(timer);
			rotateFeatureSet();
		}
	}

	abstract static class PeriodicFocusApplication extends Application implements ITimerListener {
		/**
		 * Index of the period the next loaded app gets; it is static, so every subclass shares it.
		 */
		static int nextPrimeTime = 0;
		/**
		 * Periods in milliseconds, handed out in order across all subclasses, starting again after the last.
		 */
		static long[] primeTimes = { 3000L, 5000L, 7000L, 11000L, 13000L, 17000L, 19000L, 23000L };
		
		Timer timer;
		
		protected boolean onApplicationLoad() {
			long timerLength;
			// The lock makes reading and advancing the shared index one step, so two concurrent
			// loads never read the same index.
			synchronized (primeTimes) {
				timerLength = primeTimes[nextPrimeTime];
				// For example, after index 7 (23000 ms) the index wraps to 0, so the ninth load
				// gets 3000 ms.
				nextPrimeTime = (nextPrimeTime + 1) % primeTimes.length;
			}
			// Timer callbacks reach this object through a proxy that the queue manager creates
			// around an ITimerListener dispatcher.
			timer = new Timer(
					(ITimerListener.Proxy) getQueueManager().createProxy(
							new ITimerListener.Dispatcher(this), ITimerListener.FAMILY), 
					timerLength, "TestApp");
			// Always true, so subclasses that check the result go on to raise.
			return true;
		}
		
		protected void onApplicationUnload() {
			// Depends on load having run, because the timer is created only in onApplicationLoad.
			timer.cancel();
			super.onApplicationUnload();
		}
		
		/**
		 * Default tick behaviour raises the app; GappedKeys and Counter call this and then rotate
		 * their features.
		 */
		public void timerFired(Timer timer) {
			raise();
		}

		public void timerCanceled(Timer timer) {
			// do nothing at the moment
		}

		protected Object getDynamicFeatureBundle() {
			return null;
		}

		public int getBundleId() {
			return -1;
		}
		
	}

	/**
	 * A missing class becomes a NoClassDefFoundError with the ClassNotFoundException as its cause,
	 * so callers handle no checked exception.
	 */
	static Class loadClass(String name) { 
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// initCause returns Throwable, hence the cast back to NoClassDefFoundError.
			throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
		}
	}
	

}
