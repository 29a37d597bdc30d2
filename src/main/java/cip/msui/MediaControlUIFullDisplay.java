/*
 * Drives the volume window for media control, with a slider bar, an audio-path icon and a title,
 * plus two prompt icon slots for the audio path and for service streaming. Model data arrives in
 * featureChanged as a ComponentFeature payload. setFullData then registers this display with each
 * feature and builds the bar, and later feature changes go to the icon and slider updaters. Each
 * element is drawn only after its resource reservation is granted through reservationListener. The
 * updaters use reservations, widgets and the volumebar property created in fullInitialize, so it
 * has to run before feature changes arrive; fullDispose releases all of it.
 */
package cip.msui;

import cip.app.Feature;
import cip.app.FeatureManager;
import cip.app.IUserActivityListener;
import cip.callui.TraceDefaults;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.AnimatedGraphicWindowResource;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.GraphicBarWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.userio.InputManager;
import cip.userio.KeyAction;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.AudioPathFeature;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaManagerModelInformation;
import cip.mmgr.ServicesStreamFeature;
import cip.mmgr.SliderFeature;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.Service;
import cip.sys.SystemManager;

public class MediaControlUIFullDisplay extends FireboxFullDisplay implements FeatureManager {

	private AnimatedGraphic			_audioPathIcon;
	private AnimatedGraphic			_servicesStreamIcon;
	private GraphicBarWidget		_graphicBarWidget;
	/**
	 * These reservations claim the left and right prompt icon slots and the prompt text slot. They
	 * are created in fullInitialize and disposed in fullDispose.
	 */
	private ResourceReservation	_audioPathReservation;
	private ResourceReservation	_volumeSliderReservation;
	private ResourceReservation	_servicesStreamReservation;
	private SliderFeature			_sliderFeature;
	private AudioPathFeature		_audioPathFeature;
	private ServicesStreamFeature	_servicesStreamFeature;
	private InputFeature				_speakerFeature;
	private InputFeature				_headsetFeature;
	private InputFeature				_cameraLedFeature;
	private InputManager				_inputManager;
	private TextWidget				_title;
	private AnimatedGraphicWidget	_icon;
	//---------------Handle backKey to hide VolumeWindow
	private IUserActivityListener.Source source;
	/**
	 * True once this display has raised the volume window. showSlider uses it to raise and show
	 * the window only once, and every path that hides the window resets it.
	 */
	private boolean	isVolumeWindowOnTop = false;
	/**
	 * Shared property whose state mirrors whether the volume bar is on. showSlider sets it true,
	 * the updaters and the activity listener set it false, and thePropertyListener watches it.
	 */
	private VolumebarProperty volumebar = null;
	/**
	 * Reacts only to the volumebar property. When its state is false, it disables the slider
	 * feature, clears the on-top flag and hides the volume window, so any holder of the property
	 * can close the bar by clearing it.
	 */
	private IPropertyListener thePropertyListener = new IPropertyListener() {

		public void propertyAdded(Property property) { }

		public void propertyChanged(Property property) {
			if( property.equals(volumebar) ){
				TraceDefaults.traceInterface.info("MediaControlUIFullDisplay", "?", "MediaControlUIFullDisplay----------propertyChanged---------state=" + volumebar.getState() );
				if( volumebar.getState() == false){
					if( _sliderFeature != null )
						_sliderFeature.setEnabled( false, false );
					isVolumeWindowOnTop = false;
					Skin.WINDOW_VOLUME.hide();
				}
			}		
		}

		public void propertyRemoved(Property property) { }
	};
	
	public MediaControlUIFullDisplay( DrawFactoryIF drawFactory, Feature feature ) {
		super(drawFactory, feature);
	}

	/**
	 * Tells events apart by comparing against the three reservations. A slider grant shows the
	 * slider, and a stream grant shows the stream icon. A revocation hides the slot's widget where
	 * there is one, then yields the reservation.
	 */
	private IResourceListener reservationListener = new IResourceListener()
	{
		public void resourceAdded( ResourceReservation reservation, Resource resource ) { }
		public void resourceRemoved( ResourceReservation reservation, Resource resource ) { }

		public void reservationGranted( ResourceReservation reservation, Resource resource )
		{
			if( reservation.equals( _audioPathReservation ) )
			{
				AnimatedGraphicWidget surface = ((AnimatedGraphicWindowResource) resource).getWidget();
				if( surface != null )
				{
				}
			}
			else if( reservation.equals( _volumeSliderReservation ) )
				showSlider();
			else if( reservation.equals( _servicesStreamReservation ) )
			{
				// The resource is cast to an icon window resource, and its widget shows the stream
				// icon that setServicesStreamIcon chose before it requested or re-granted the
				// slot.
				AnimatedGraphicWidget surface = ((AnimatedGraphicWindowResource) resource).getWidget();
				if( surface != null )
				{
					surface.show();
					surface.setAG( _servicesStreamIcon );
				}
			}
		}

		public void reservationRevoked( ResourceReservation reservation, Resource resource, boolean state )
		{
			if( reservation.equals( _audioPathReservation ) )
			{
				((AnimatedGraphicWindowResource) resource).getWidget().hide();
				reservation.yield();
			}
			else if( reservation.equals( _volumeSliderReservation ) )
			{
				reservation.yield();
			}
			else if( reservation.equals( _servicesStreamReservation ) )
			{
				((AnimatedGraphicWindowResource) resource).getWidget().hide();
				reservation.yield();
			}
		}
	};

	public void drawContent() { }

	protected void fullInitialize()
	{
		// In a reversed layout the left and right icon slots swap, so the audio-path and stream
		// icons trade sides.
		if( Skin.isUserInterfaceReversed() )
		{
			_servicesStreamReservation = SystemManager.getResource( "application.prompt.icon.left"  ).createReservation( reservationListener, 16 );
			_audioPathReservation      = SystemManager.getResource( "application.prompt.icon.right" ).createReservation( reservationListener, 16 );
		}
		else 
		{
			_audioPathReservation      = SystemManager.getResource( "application.prompt.icon.left"  ).createReservation( reservationListener, 16 );
			_servicesStreamReservation = SystemManager.getResource( "application.prompt.icon.right" ).createReservation( reservationListener, 16 );
		}

		// The slider claims the prompt text slot. Its grant reaches showSlider through
		// reservationListener.
		_volumeSliderReservation      = SystemManager.getResource( "application.prompt.text"  	).createReservation( reservationListener, 16 );

		// The input manager is found by its class, which is resolved by name once and cached in
		// inputManagerClass. featureChanged and fullDispose use it to drive lamps.
		_inputManager                 = (InputManager) SystemManager.getService( (inputManagerClass == null) ? (inputManagerClass = MediaControlUIFullDisplay.loadClass("cip.g3.userio.InputManager")) : inputManagerClass ).getInterface( (inputManagerClass == null) ? (inputManagerClass = MediaControlUIFullDisplay.loadClass("cip.g3.userio.InputManager")) : inputManagerClass );

		// The title starts from the skin's title rectangle, moved to x 30, y 2, with its width
		// reduced by the new x. For a title width of 200 the text spans x 30 to 200.
		Rect r = new Rect( Skin.RECT_MODE_TITLE );
		r.setX( 30 );
		r.setY( 2 );
		r.setWidth( Skin.RECT_MODE_TITLE.getWidth() - r.getX() );
		// The fifth argument is 0 for a reversed UI and 1 otherwise.
		_title = new TextWidget( this, Skin.WINDOW_VOLUME,
							  	 verifyRect( r ), "",
							  	 reverseUI ? 0 : 1,
							  	 0,
								 PaletteEntry.BLACK,
							  	 Skin.FONT_TITLE );
		_title.setTextFlags(R2d.getDefaultEllipsis());
		_title.setBackground( backGroundResource );
		// The title and icon start hidden. showMMTitle shows and renders them when the slider
		// appears.
		_title.hide( false );
		
		_icon = new AnimatedGraphicWidget( this, Skin.WINDOW_VOLUME,
			     verifyRect( new Rect( Skin.RECT_MODE_ICON ) ).getUpperLeft(),
			     Skin.AG_RINGER,
			     backGroundResource,
			     0 );
		_icon.setRelativeLocation( new Point( 4, 2 ) );
		_icon.hide( false );
		Service targetService = SystemManager.getService( (userActivityClass == null) ? (userActivityClass = MediaControlUIFullDisplay.loadClass("cip.app.IUserActivity")) : userActivityClass );
		try {
			// If the property lookup throws, the message is only printed and volumebar stays null.
			volumebar = (VolumebarProperty)SystemManager.getPropertyManager().getProperty( "device.settings.volumebar" );
			volumebar.addListener( thePropertyListener );
		} catch (PropertyException e) {
			System.out.println( "### Failed to get HoldRevertedProperty excep: " + e.getMessage() );
		}
		try {
			// Registering for user activity is best-effort: any failure is traced at debug level,
			// and the display then runs without the activity listener.
			source = (IUserActivityListener.Source) targetService.getInterface((userActivitySourceClass == null) ? (userActivitySourceClass = MediaControlUIFullDisplay.loadClass("cip.app.IUserActivityListener$Source")) : userActivitySourceClass);
			source.addListener(theUserActivityListener, (userActivityListenerClass == null) ? (userActivityListenerClass = MediaControlUIFullDisplay.loadClass("cip.app.IUserActivityListener")) : userActivityListenerClass);
		} catch (Exception e) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", e.getMessage());
			}
		}
	}

	/**
	 * Releases what fullInitialize and setFullData created, nulling each field so a repeated call
	 * skips it, then hides the volume window.
	 */
	protected void fullDispose()
	{
		if( _volumeSliderReservation != null )
		{
			_volumeSliderReservation.dispose();
			_volumeSliderReservation = null;
		}

		if( _audioPathReservation != null )
		{
			_audioPathReservation.dispose();
			_audioPathReservation = null;
		}

		if( _servicesStreamReservation != null )
		{
			_servicesStreamReservation.dispose();
			_servicesStreamReservation = null;
		}
		
		if( _graphicBarWidget != null )
		{
			_graphicBarWidget.dispose();
			_graphicBarWidget = null;
		}
		
		if( _inputManager != null )
		{
			// Before the manager is dropped, it makes the same lamp call as the headset case of
			// featureChanged, with mode 1, which that case uses when the headset is not active.
			_inputManager.lightLamp( 6, 2, 1, 0 );
			_inputManager = null;
		}
			
		if( _title != null )
		{
			_title.dispose();
			_title = null;
		}
		
		if( _icon != null )
		{
			_icon.dispose();
			_icon = null;
		}
		if( volumebar != null ) {
			volumebar.removeListener( thePropertyListener);
			volumebar = null;
		}
		if( source != null ) {
			source.removeListener( theUserActivityListener);
			source = null;
		}
		Skin.WINDOW_VOLUME.hide();
	}

	protected void fullOpen() { }
	protected void fullClose() { }
	protected void fullHide(){ }
	protected void fullShow(){ }

	/**
	 * Maps the audio-path state to an icon. State 0 picks the ringer and releases the icon slot.
	 * Handset, headset, speaker and external speaker get their own icons, and any other nonzero
	 * state also falls back to the ringer while still requesting the slot.
	 */
	private void setAudioPathIcon()
	{
		if( _audioPathFeature.getState() == 0 )
		{
			if((_audioPathIcon != null)&&(_audioPathIcon.equals(Skin.AG_RINGER) == false)&&(volumebar.getState() == false))
				volumebar.setState(false);
			_audioPathIcon = Skin.AG_RINGER;
			_audioPathReservation.setRequested( false );
		}
		else
		{
			if( _audioPathFeature.getState() == AudioPathFeature.HANDSET_STATE.getId() )
				_audioPathIcon = Skin.AG_HANDSET;
			else if( _audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId() )
				_audioPathIcon = Skin.AG_HEADSET;
			else if( _audioPathFeature.getState() == AudioPathFeature.SPEAKER_STATE.getId() )
				_audioPathIcon = Skin.AG_SPEAKER;
			else if( _audioPathFeature.getState() == AudioPathFeature.EXT_SPEAKER_STATE.getId() )
				_audioPathIcon = Skin.AG_SPEAKERS;
			else {
				if((_audioPathIcon != null)&&(_audioPathIcon.equals(Skin.AG_RINGER) == false)&&(volumebar.getState() == false))
					volumebar.setState(false);
				_audioPathIcon = Skin.AG_RINGER;
			}

			// If the slot is already held, the grant handler is called directly so the new icon
			// applies at once. Otherwise requesting the slot lets the grant arrive later through
			// reservationListener.
			if( _audioPathReservation.isGranted() )
				reservationListener.reservationGranted( _audioPathReservation, _audioPathReservation.getResource() );
			else
				_audioPathReservation.setRequested( true );
		}
	}

	/**
	 * Same pattern for the stream icon. State 0 clears the icon and releases the slot. A nonzero
	 * state matching none of the four known ones keeps the previous icon but still requests the
	 * slot.
	 */
	private void setServicesStreamIcon()
	{
		if( _servicesStreamFeature.getState() == 0 )
		{
			_servicesStreamIcon = null;
			_servicesStreamReservation.setRequested( false );
		}
		else
		{
			if( _servicesStreamFeature.getState() == ServicesStreamFeature.RX_ONLY.getId() )
				_servicesStreamIcon = Skin.AG_STREAMING_RX;
			else if( _servicesStreamFeature.getState() == ServicesStreamFeature.TX_ONLY.getId() )
				_servicesStreamIcon = Skin.AG_STREAMING_TX;
			else if( _servicesStreamFeature.getState() == ServicesStreamFeature.RX_TX.getId() )
				_servicesStreamIcon = Skin.AG_STREAMING_RX_TX;
			else if( _servicesStreamFeature.getState() == ServicesStreamFeature.VIEO.getId() )
				_servicesStreamIcon = Skin.AG_VIEO;

			if( _servicesStreamReservation.isGranted() )
				reservationListener.reservationGranted( _servicesStreamReservation, _servicesStreamReservation.getResource() );
			else
				_servicesStreamReservation.setRequested( true );
		}
	}

	/**
	 * Called on slider and audio-path changes. When the slider is disabled, the bar and window are
	 * hidden only if the bar exists, but volumebar is cleared and the text slot released either
	 * way.
	 */
	private void updateSliderControl()
	{
		if( _sliderFeature.getEnabled() )
		{
			showSlider();
			if( _volumeSliderReservation != null )
			{
			}
		}
		else
		{
			if( _graphicBarWidget != null )
			{
				isVolumeWindowOnTop = false;
				_graphicBarWidget.hide();
				Skin.WINDOW_VOLUME.hide();
			}
			
			volumebar.setState(false);
			_volumeSliderReservation.setRequested( false );
		}
	}

	private void showSlider()
	{
		// volumebar is turned on even before setFullData has built the bar. In that case nothing
		// is drawn.
		volumebar.setState(true);
		
		if( _graphicBarWidget == null )
			return;
		
		_graphicBarWidget.setMin( _sliderFeature.getMinValue() );
		_graphicBarWidget.setMax( _sliderFeature.getMaxValue() );
		_graphicBarWidget.setValue( _sliderFeature.getCurrentValue() );
		// The window is raised and shown only on the first call after a hide, so repeated slider
		// updates just redraw the bar.
		if (!isVolumeWindowOnTop) {
			isVolumeWindowOnTop = true;
			Skin.WINDOW_VOLUME.setZOrder(true);
			Skin.WINDOW_VOLUME.show();
		}
		showMMTitle();
		_graphicBarWidget.show();
		_graphicBarWidget.render();
	}

	private void showMMTitle(){
		
		// Clears a fixed 396 by 162 area of the window surface to white so the old icon and title
		// don't show through the redraw.
		Skin.WINDOW_VOLUME.getSurface().fill(PaletteEntry.WHITE, new Rect(0,0,396,162), 0);

    	if (_audioPathIcon != null) _icon.setAG(_audioPathIcon);
    	// The title phrase follows the audio path. Handset, headset and speaker each have a
    	// phrase, and every other state, including the external speaker, uses a fourth.
    	if (_audioPathFeature.getState() == AudioPathFeature.HANDSET_STATE.getId())
    	{
			_title.setText(PhraseTags.getPhraseText(1328));
        } 
        else if (_audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE.getId()) 
        {
        	_title.setText(PhraseTags.getPhraseText(1329));
        }
        else if (_audioPathFeature.getState() == AudioPathFeature.SPEAKER_STATE.getId()) 
        {
        	_title.setText(PhraseTags.getPhraseText(1330));
        }
        else
        {
        	_title.setText(PhraseTags.getPhraseText(1331));
        }
    	_icon.show();
    	_icon.render();
		_title.show();
		_title.render();
	}

	/**
	 * Dispatches on which registered feature changed. The speaker and headset cases call lightLamp
	 * with a second argument of 1 or 2 and a mode of 2 when the input is active, 1 otherwise.
	 */
	public void featureChanged( Feature feature )
	{
		if( feature.equals( _speakerFeature ) )
		{
			int mode = 1;

			if( feature.getState() == InputFeature.STATE_ACTIVE.getId() )
				mode = 2;

			_inputManager.lightLamp( 6, 1, mode, 0 );
		}
		else if( feature.equals( _headsetFeature ) )
		{
			int mode = 1;

			if( feature.getState() == InputFeature.STATE_ACTIVE.getId() )
				mode = 2;

			_inputManager.lightLamp( 6, 2, mode, 0 );
		}
		else if( feature.equals( _audioPathFeature ) )
		{
			// The icon is updated before the slider, so showMMTitle, reached through showSlider,
			// draws the new icon.
			setAudioPathIcon();
			updateSliderControl();
		}
		else if( feature.equals( _sliderFeature ) )
			updateSliderControl();
		else if( feature.equals( _servicesStreamFeature ) )
			setServicesStreamIcon();
		else if( feature.getClass().equals( (componentFeatureClass == null) ? (componentFeatureClass = MediaControlUIFullDisplay.loadClass("cip.comp.ComponentFeature")) : componentFeatureClass ) ) 
		{
			if( ((ComponentFeature) feature).getFullData() != null )
				setFullData( ((ComponentFeature) feature).getFullData() );
		}
	}

	/**
	 * Each call re-reads all features from the model information and registers this display with
	 * them. The bar widget is built only on the first call, from the slider's minimum, maximum and
	 * current values.
	 */
	public void setFullData( Object data )
	{
		MediaManagerModelInformation modelInformation = (MediaManagerModelInformation) data;
		_sliderFeature = (SliderFeature) modelInformation.getSliderFeature();
		_sliderFeature.addFullManager( this );
		_audioPathFeature = (AudioPathFeature) modelInformation.getAudioPathFeature();
		_audioPathFeature.addFullManager( this );
		_servicesStreamFeature = (ServicesStreamFeature) modelInformation.getServicesStreamFeature();
		_servicesStreamFeature.addFullManager( this );
		_speakerFeature = (InputFeature) modelInformation.getSpeakerFeature();
		_speakerFeature.setManager( this );
		_headsetFeature = (InputFeature) modelInformation.getHeadsetFeature();
		_headsetFeature.setManager( this );
		_cameraLedFeature = (InputFeature) modelInformation.getCameraFeature();
		// The camera feature is optional, and the model in this package always returns null for
		// it.
		if (_cameraLedFeature != null) _cameraLedFeature.setManager( this );
		if( _graphicBarWidget == null )
			_graphicBarWidget = new GraphicBarWidget( this, Skin.WINDOW_VOLUME,
													Skin.RECT_LEVEL_VOLUME,
													Skin.SURFACE_DESKTOP,
													Point.ORIGIN,
													_sliderFeature.getMinValue(),
													_sliderFeature.getMaxValue(),
													_sliderFeature.getCurrentValue() );
	}

	// Hides the visible volume window on user activity other than display, media, softkey or hook
	private IUserActivityListener theUserActivityListener = new IUserActivityListener()
	{
		// Besides hiding the window, it disables the slider feature and clears volumebar and the
		// on-top flag, so the next slider update raises the window again.
		public final void userActive( Integer activityType, Integer value, KeyAction keyAction)
		{
			if (activityType.intValue() != ACTIVITY_TYPE_DISPLAY.intValue() &&
				activityType.intValue() != ACTIVITY_TYPE_MEDIA.intValue() &&
				activityType.intValue() != ACTIVITY_TYPE_SOFTKEY.intValue() &&
				activityType.intValue() != ACTIVITY_TYPE_HOOK.intValue()) {
				
				if (Skin.WINDOW_VOLUME.getVisible())
				{
					TraceDefaults.traceInterface.info("MediaControlUIFullDisplay", "?", "MediaControlUIFullDisplay----------userActive");
				
					if( _sliderFeature != null )
						_sliderFeature.setEnabled( false, false );
					volumebar.setState(false);
					isVolumeWindowOnTop = false;
					Skin.WINDOW_VOLUME.hide();
				}
			}
		}
	};
	/**
	 * Class objects resolved by name through loadClass on first use, then reused by later service
	 * and interface lookups.
	 */
	static Class inputManagerClass;
	static Class userActivityClass;
	static Class userActivitySourceClass;
	static Class userActivityListenerClass;
	static Class componentFeatureClass;

	/**
	 * Looks the class up by name. A ClassNotFoundException is wrapped in a NoClassDefFoundError,
	 * which rethrow passes on unchecked.
	 */
	static Class loadClass(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * The unchecked cast to T lets any Throwable escape without a throws clause. The
	 * RuntimeException return type only lets callers write throw in front of the call.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
