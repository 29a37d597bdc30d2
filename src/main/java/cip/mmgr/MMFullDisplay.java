/*
 * Shows media-manager status on a full display: it registers itself with the model's features,
 * then reacts to their changes by setting icons, a volume slider with a title, and input-device
 * lamps. Screen space comes from three resource reservations, which fullInitialize creates and the
 * shared listener serves. On a grant, the listener shows the matching visuals; on a revoke, it
 * hides them and yields. setFullData must run before featureChanged can match any feature, and
 * fullInitialize must run before the icon and slider methods that use the reservations and
 * inputManager.
 */
package cip.mmgr;

import cip.app.Feature;
import cip.app.FeatureManager;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.AnimatedGraphicWidget;
import cip.g3.r2d.AnimatedGraphicWindowResource;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.GraphicBarWidget;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.g3.userio.InputManager;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

public class MMFullDisplay extends FireboxFullDisplay implements FeatureManager {

	/**
	 * Graphics chosen from the feature state by setAudioPathIcon and setServicesStreamIcon; a
	 * nonzero state matching no case keeps the previous graphic.
	 */
	private AnimatedGraphic                audioPathIcon;
	private AnimatedGraphic                servicesStreamIcon;
	private GraphicBarWidget               graphicBarWidget;
	private TextWidget                     titleWidget;
	private GraphicWidget                  iconWidget;
	/**
	 * The three reservations are null until fullInitialize, which is why fullDispose and
	 * showSlider check them.
	 */
	private ResourceReservation            audioPathReservation;
	private ResourceReservation            volumeSliderReservation;
	private ResourceReservation            servicesStreamReservation;
	private SliderFeature                  sliderFeature;
	private AudioPathFeature               audioPathFeature;
	private ServicesStreamFeature          servicesStreamFeature;
	private InputFeature                   muteFeature;
	private InputFeature                   speakerFeature;
	private InputFeature                   headsetFeature;
	private InputFeature                   cameraLedFeature;
	private InputManager                   inputManager;

	/**
	 * Tells the three reservations apart with equals, so a grant or revoke is handled only for the
	 * reservation it belongs to.
	 */
	private IResourceListener reservationListener = new IResourceListener() {
		public void reservationGranted(ResourceReservation resRes,
				Resource res) {
			if (resRes.equals(audioPathReservation)) {
				if (((AnimatedGraphicWindowResource) res).getWidget() != null) {
				}
			} else if (resRes.equals(volumeSliderReservation)) {
				// A slider grant redraws the whole volume window through showSlider.
				showSlider();
			} else if (resRes.equals(servicesStreamReservation)) {
				// Shows the stream widget with the icon that setServicesStreamIcon last chose; a
				// null widget is skipped.
				AnimatedGraphicWidget w = ((AnimatedGraphicWindowResource) res)
						.getWidget();
				if (w != null) {
					w.show();
					w.setAG(servicesStreamIcon);
				}
			}
		}

		// Each branch hides what the grant showed and then yields the reservation back.
		public void reservationRevoked(ResourceReservation resRes,
				Resource res, boolean underSubscribed) {
			if (resRes.equals(audioPathReservation)) {
				((AnimatedGraphicWindowResource) res).getWidget().hide();
				resRes.yield();
			} else if (resRes.equals(volumeSliderReservation)) {
				// Disposing and nulling the bar makes the next showSlider build a new one from the
				// feature's current minimum and maximum.
				graphicBarWidget.hide();
				graphicBarWidget.dispose();
				graphicBarWidget = null;
				Skin.WINDOW_VOLUME.hide();
				raise();

				resRes.yield();
			} else if (resRes.equals(servicesStreamReservation)) {
				((AnimatedGraphicWindowResource) res).getWidget().hide();
				resRes.yield();
			}
		}

		public void resourceAdded(ResourceReservation resRes, Resource res) {
		}

		public void resourceRemoved(ResourceReservation resRes, Resource res) {
		}
	};

	public MMFullDisplay(DrawFactoryIF df, Feature feature) {
		super(df, feature);
	}

	public void drawContent() {
	}

	/**
	 * Throws ClassCastException unless given a MediaManagerModelInformation. It is also called
	 * again from featureChanged, so registration can repeat. Only the camera feature may be null
	 * here; the other features are dereferenced directly.
	 */
	public void setFullData(Object fullData) {
		MediaManagerModelInformation mmi = (MediaManagerModelInformation) fullData;
		sliderFeature = (SliderFeature) mmi.getSliderFeature();
		sliderFeature.addFullManager(this);

		audioPathFeature = (AudioPathFeature) mmi.getAudioPathFeature();
		audioPathFeature.addFullManager(this);

		servicesStreamFeature = (ServicesStreamFeature) mmi
				.getServicesStreamFeature();
		servicesStreamFeature.addFullManager(this);

		muteFeature = (InputFeature) mmi.getMuteFeature();
		muteFeature.setManager(this);
		speakerFeature = (InputFeature) mmi.getSpeakerFeature();
		speakerFeature.setManager(this);
		headsetFeature = (InputFeature) mmi.getHeadsetFeature();
		headsetFeature.setManager(this);
		cameraLedFeature = (InputFeature) mmi.getCameraFeature();
		if (cameraLedFeature != null) {
			cameraLedFeature.setManager(this);
		}
	}

	protected void fullInitialize() {
		// When the UI is reversed, the audio path and services stream swap the left and right icon
		// slots.
		if (Skin.isUserInterfaceReversed()) {
			servicesStreamReservation = SystemManager.getResource(
					"application.prompt.icon.left").createReservation(
					reservationListener, 16);
			audioPathReservation = SystemManager.getResource(
					"application.prompt.icon.right").createReservation(
					reservationListener, 16);
		} else {
			audioPathReservation = SystemManager.getResource(
					"application.prompt.icon.left").createReservation(
					reservationListener, 16);
			servicesStreamReservation = SystemManager.getResource(
					"application.prompt.icon.right").createReservation(
					reservationListener, 16);
		}

		volumeSliderReservation = SystemManager.getResource(
				"application.prompt.text").createReservation(
				reservationListener, 16);

		// Resolves the InputManager class once through classForName, caches it in the static
		// field, and uses it both to find the service and to pick its interface.
		inputManager = (InputManager) SystemManager
				.getService((inputManagerClass == null ? (inputManagerClass = classForName("cip.g3.userio.InputManager"))
						: inputManagerClass))
				.getInterface(
						(inputManagerClass == null ? (inputManagerClass = classForName("cip.g3.userio.InputManager"))
								: inputManagerClass));
	}

	/**
	 * Each part is null-checked because fullInitialize or showSlider may never have run.
	 */
	protected void fullDispose() {
		if (volumeSliderReservation != null) {
			volumeSliderReservation.dispose();
		}
		if (audioPathReservation != null) {
			audioPathReservation.dispose();
		}
		if (servicesStreamReservation != null) {
			servicesStreamReservation.dispose();
		}
		if (graphicBarWidget != null) {
			graphicBarWidget.dispose();
		}
		if (titleWidget != null) {
			titleWidget.dispose();
			titleWidget = null;
		}
		if (iconWidget != null) {
			iconWidget.dispose();
			iconWidget = null;
		}
		if (inputManager != null) {
			// Uses the same arguments that featureChanged passes for an inactive headset, so the
			// headset lamp is left at brightness 1.
			inputManager.lightLamp(6, 2, 1, 0);
		}
		Skin.WINDOW_VOLUME.hide();
	}

	protected void fullOpen() {
	}

	protected void fullClose() {
	}

	protected void fullHide() {
	}

	protected void fullShow() {
	}

	/**
	 * State 0 clears the icon and withdraws the request. If the reservation is already granted, no
	 * new grant event will come, so the listener's grant handler is called directly to redraw.
	 */
	private void setAudioPathIcon() {
		if (audioPathFeature.getState() == 0) {
			audioPathIcon = null;
			audioPathReservation.setRequested(false);
		} else {
			if (audioPathFeature.getState() == AudioPathFeature.HANDSET_STATE
					.getId()) {
				audioPathIcon = Skin.AG_HANDSET;
			} else if (audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE
					.getId()) {
				audioPathIcon = Skin.AG_HEADSET;
			} else if (audioPathFeature.getState() == AudioPathFeature.SPEAKER_STATE
					.getId()) {
				audioPathIcon = Skin.AG_SPEAKER;
			} else if (audioPathFeature.getState() == AudioPathFeature.EXT_SPEAKER_STATE
					.getId()) {
				audioPathIcon = Skin.AG_SPEAKERS;
			}
			if (audioPathReservation.isGranted()) {
				reservationListener.reservationGranted(audioPathReservation,
						audioPathReservation.getResource());
			} else {
				audioPathReservation.setRequested(true);
			}
		}
	}

	/**
	 * Follows the same pattern as setAudioPathIcon: state 0 withdraws the request, a held grant is
	 * replayed directly, and otherwise the slot is requested.
	 */
	private void setServicesStreamIcon() {
		if (servicesStreamFeature.getState() == 0) {
			servicesStreamIcon = null;
			servicesStreamReservation.setRequested(false);
		} else {
			if (servicesStreamFeature.getState() == ServicesStreamFeature.RX_ONLY
					.getId()) {
				servicesStreamIcon = Skin.AG_STREAMING_RX;
			} else if (servicesStreamFeature.getState() == ServicesStreamFeature.TX_ONLY
					.getId()) {
				servicesStreamIcon = Skin.AG_STREAMING_TX;
			} else if (servicesStreamFeature.getState() == ServicesStreamFeature.RX_TX
					.getId()) {
				servicesStreamIcon = Skin.AG_STREAMING_RX_TX;
			} else if (servicesStreamFeature.getState() == ServicesStreamFeature.VIEO
					.getId()) {
				servicesStreamIcon = Skin.AG_VIEO;
			}
			if (servicesStreamReservation.isGranted()) {
				reservationListener.reservationGranted(
						servicesStreamReservation, servicesStreamReservation
								.getResource());
			} else {
				servicesStreamReservation.setRequested(true);
			}
		}
	}

	/**
	 * When enabled, an existing bar is refreshed first; then a granted reservation redraws again,
	 * and an ungranted one is requested. When disabled, the request is withdrawn.
	 */
	private void updateSliderControl() {
		if (sliderFeature.getEnabled()) {
			if (graphicBarWidget != null) {
				showSlider();
			}
			/* Handle volume slider */
			if (volumeSliderReservation != null) {
				if (volumeSliderReservation.isGranted()) {
					showSlider();
				} else {
					volumeSliderReservation.setRequested(true);
				}
			}
		} else {
			volumeSliderReservation.setRequested(false);
		}
	}

	/**
	 * Hides this display's own window before showing the shared volume window, then rebuilds the
	 * title. The bar is created only once, with the feature's range, so later calls only push the
	 * current value through setValue and redraw.
	 */
	private void showSlider() {
		if (volumeSliderReservation == null) {
			return;
		}

		WidgetWindow myWindow = (WidgetWindow) getDrawInformation().window;
		System.out.println("1---mm---name=" + myWindow.getName());
		myWindow.hide();

		WidgetWindow win = Skin.WINDOW_VOLUME;
		win.show();

		System.out.println("2---mm---name=" + win.getName());

		showMMTitle();

		if (graphicBarWidget == null) {
			graphicBarWidget = new GraphicBarWidget(this, win, Skin.RECT_LEVEL_VOLUME,
					Skin.SURFACE_DESKTOP, Point.ORIGIN, sliderFeature.getMinValue(),
					sliderFeature.getMaxValue(), sliderFeature.getCurrentValue());
		}
		graphicBarWidget.setValue(sliderFeature.getCurrentValue());
		graphicBarWidget.show();
		graphicBarWidget.render();
	}

	/**
	 * Disposes the previous title and icon widgets before painting over the area, so each call
	 * leaves exactly one of each.
	 */
	private void showMMTitle() {
		System.out.println("---showMMTitle----");
		WidgetWindow win = Skin.WINDOW_VOLUME;
		if (titleWidget != null) {
			titleWidget.dispose();
		}
		if (iconWidget != null) {
			iconWidget.dispose();
		}

		win.getSurface().fill(PaletteEntry.WHITE,
				new Rect(0, 0, 396, 162), 0);

		// The alignment argument depends on reverseUI, matching the left and right swap in
		// fullInitialize.
		TextWidget handsetLevel = new TextWidget(this, win, verifyRect(
				Skin.RECT_MODE_TITLE), "", reverseUI ? 0 : 1, 2,
				PaletteEntry.BLACK, Skin.FONT_TITLE);

		handsetLevel.setTextFlags(R2d.getDefaultEllipsis());
		handsetLevel.setBackground(backGroundResource);
		handsetLevel.hide(false);
		titleWidget = handsetLevel;

		GraphicWidget gw = new GraphicWidget(this, win, verifyRect(new Rect(
				Skin.RECT_MODE_ICON)), backGroundResource, iconResource,
				Point.ORIGIN);
		gw.hide(false);
		iconWidget = gw;
		gw.show();
		gw.render();

		// Only handset, headset and speaker have their own text; any other audio-path state,
		// including external speaker, falls through to the last branch.
		if (audioPathFeature.getState() == AudioPathFeature.HANDSET_STATE
				.getId()) {
			handsetLevel.setText("Handset Volume");
		} else if (audioPathFeature.getState() == AudioPathFeature.HEADSET_STATE
				.getId()) {
			handsetLevel.setText("Headset Volume");
		} else if (audioPathFeature.getState() == AudioPathFeature.SPEAKER_STATE
				.getId()) {
			handsetLevel.setText("Speaker Volume");
		} else {
			handsetLevel.setText("Headset Volumes");
		}

		handsetLevel.setRelativeLocation(new Point(22, 0));

		handsetLevel.show();
		handsetLevel.render();
	}

	/**
	 * Before setFullData runs, the feature fields are null and every equals test here is false, so
	 * a ComponentFeature carrying full data still reaches the last branch.
	 */
	public void featureChanged(Feature f) {
		if (f.equals(muteFeature)) {
			int brightness = 1;
			// Each input lamp gets brightness 2 when its feature is active and 1 otherwise; for
			// example, an active mute leads to lightLamp(6, 3, 2, 0).
			if (f.getState() == InputFeature.STATE_ACTIVE.getId()) {
				brightness = 2;
			}
			inputManager.lightLamp(6, 3, brightness, 0);
		} else if (f.equals(speakerFeature)) {
			int brightness = 1;
			if (f.getState() == InputFeature.STATE_ACTIVE.getId()) {
				brightness = 2;
			}
			inputManager.lightLamp(6, 1, brightness, 0);
		} else if (f.equals(headsetFeature)) {
			int brightness = 1;
			if (f.getState() == InputFeature.STATE_ACTIVE.getId()) {
				brightness = 2;
			}
			inputManager.lightLamp(6, 2, brightness, 0);
		} else if (f.equals(audioPathFeature)) {
			setAudioPathIcon();
		} else if (f.equals(sliderFeature)) {
			updateSliderControl();
		} else if (f.equals(servicesStreamFeature)) {
			setServicesStreamIcon();
		} else if (f.getClass().equals(
				(componentFeatureClass == null ? (componentFeatureClass = classForName("cip.comp.ComponentFeature"))
						: componentFeatureClass))) {
			if (((ComponentFeature) f).getFullData() != null) {
				setFullData(((ComponentFeature) f).getFullData());
			}
		}
	}

	/**
	 * Lazily filled class caches used by the conditional expressions in fullInitialize and
	 * featureChanged.
	 */
	static Class inputManagerClass;
	static Class componentFeatureClass;
	
	/**
	 * Rethrows ClassNotFoundException as an unchecked NoClassDefFoundError that keeps the original
	 * cause, so callers need no checked handling.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}

		catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
