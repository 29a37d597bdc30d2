package cip.callui.market;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.DynamicFeature;
import cip.callagent.LineFeature;
import cip.callagent.SpeedDialFeature;
import cip.callagent.UriFeature;
import cip.callui.ILineResourceManagerDelegate;
import cip.callui.LineResource;
import cip.callui.TraceDefaults;
import cip.cfg.DeviceLines;
import cip.comp.ItemDisplay;
import cip.g3.r2d.Skin;
import cip.g3.userio.ILineKeyListener;
import cip.g3.userio.InputManager;
import cip.g3.userio.KeyAction;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sipcc.NativeCCAPIDeviceInfoJni;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.toast.Toast;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A singleton object that will be a proxy based listener to the InputManager.
 * And associate key events with its corresponding features.
 * Each line key will be associated with the corresponding line feature and speed dial
 * feature.
 */
public final class LineKeyManager implements ILineKeyListener, IFeatureListener, IPropertyListener, IUriListener, ILineResourceManagerDelegate {

    private static final int INIT_VECTOR_SIZE = 8; // the initial size for some collections

    private LineResource lineResource;         // the lineResource
    private LineResource speedDialResource;    // the speedDialResource
    private LineResource dynamicFeatureResource; // the dynamicFeatureResource
    private LineResource uriFeatureResource;   // the uriFeatureResource

    private final InputManager inputManager;   // the input manager for this device
    private final ILineKeyListener lineKeyListener;  // the line key listener
    /**
     * Indexed by 0-based key position; slots with no feature are null, and the vector grows
     * through setSize.
     */
    private final Vector lineKey2FeatureList = new Vector(INIT_VECTOR_SIZE); // list of features hooked to line keys (Key2FeatureMap)
    /**
     * Indexed by instance - 1; instances never added or since removed leave null slots.
     */
    private final Vector lineFeatureList = new Vector(INIT_VECTOR_SIZE);  // list of line feature display
    private final Vector dynamicFeatureList = new Vector(INIT_VECTOR_SIZE);// list of dynamic feature display
    private final Vector uriFeatureList = new Vector(INIT_VECTOR_SIZE);  // list of uri feature display
    private final Vector speedDialFeatureList = new Vector(INIT_VECTOR_SIZE); //list of speedDial feature display
    private final IPropertyListener propertyListener; // the property listener

    private IFeatureListener lineResourceListener; // The lineResource feature listener
    private IFeatureListener speedResourceListener; // The speedDialResource feature listener
    private IFeatureListener dynamicResourceListener; // The dynamicFeatureResource feature listener

    // These arrays map the 1-based instance number to the help index
    private int[] lineHelpIds = {0, 8012, 8013, 8014, 8015, 8016, 8017, 8018, 8019, 8020, 8021, 8022, 8023, 8024, 8025,
                                    8026, 8027, 8028, 8029, 8030, 8031, 8032, 8033, 8034, 8035, 8036, 8037, 8038, 8039,
                                    8040, 8041, 8042, 8043, 8044, 8045, 8046, 8047, 8171, 8172, 8173, 8174, 8175, 8176,
                                    8177, 8178, 8179, 8180, 8181, 8182, 8183, 8184, 8185, 8186, 8187, 8188, 8189, 8190
    };
    /**
     * Same 1-based layout as lineHelpIds: 57 entries, slot 0 unused, instances 1 to 56.
     */
    private int[] uriHelpIds = {0, 8089, 8090, 8091, 8092, 8093, 8094, 8095, 8096, 8097, 8098, 8099, 8100, 8101, 8102,
        8103, 8104, 8105, 8106, 8107, 8108, 8109, 8110, 8111, 8112, 8113, 8114, 8115, 8116, 8117, 8118, 8119, 8120,
        8121, 8122, 8123, 8124, 8211, 8212, 8213, 8214, 8215, 8216, 8217, 8218, 8219, 8220, 8221, 8222, 8223, 8224,
        8225, 8226, 8227, 8228, 8229, 8230
    };
    /**
     * Same 1-based layout: slot 0 unused, instances 1 to 56.
     */
    private int[] dynamicFeatureHelpIds = {0, 8125, 8126, 8127, 8128, 8129, 8130, 8131, 8132, 8133, 8134, 8135, 8136,
        8137, 8138, 8139, 8140, 8141, 8142, 8143, 8144, 8145, 8146, 8147, 8148, 8149, 8150, 8151, 8152, 8153, 8154,
        8155, 8156, 8157, 8158, 8159, 8160, 8231, 8232, 8233, 8234, 8235, 8236, 8237, 8238, 8239, 8240, 8241, 8242,
        8243, 8244, 8245, 8246, 8247, 8248, 8249, 8250
    };

    /**
     * Same 1-based layout: slot 0 unused, instances 1 to 56.
     */
    private int[] speedHelpIds = {0, 8048, 8049, 8050, 8051, 8052, 8053, 8054, 8055, 8056, 8057, 8058, 8059, 8060, 8061,
        8062, 8063, 8064, 8065, 8066, 8067, 8068, 8069, 8070, 8071, 8072, 8073, 8074, 8075, 8076, 8077, 8078, 8079,
        8080, 8081, 8082, 8083, 8191, 8192, 8193, 8194, 8195, 8196, 8197, 8198, 8199, 8200, 8201, 8202, 8203, 8204,
        8205, 8206, 8207, 8208, 8209, 8210
    };

    /**
     * Entry i is the URI for line number i + 1; uriFired parses the number that follows
     * "Key:Line".
     */
    private static final String[] URI_LINE_LIST = {"Key:Line1", "Key:Line2", 
                                         "Key:Line3", "Key:Line4", 
                                         "Key:Line5", "Key:Line6",
                                         "Key:Line7", "Key:Line8",
                                         "Key:Line9", "Key:Line10",
                                         "Key:Line11", "Key:Line12",
                                         "Key:Line13", "Key:Line14",
                                         "Key:Line15", "Key:Line16",
                                         "Key:Line17", "Key:Line18",
                                         "Key:Line19", "Key:Line20",
                                         "Key:Line21", "Key:Line22",
                                         "Key:Line23", "Key:Line24",
                                         "Key:Line25", "Key:Line26",
                                         "Key:Line27", "Key:Line28",
                                         "Key:Line29", "Key:Line30",
                                         "Key:Line31", "Key:Line32",
                                         "Key:Line33", "Key:Line34",
                                         "Key:Line35", "Key:Line36",
                                         "Key:Line37", "Key:Line38",
                                         "Key:Line39", "Key:Line40",
                                         "Key:Line41", "Key:Line42",
                                         "Key:Line43", "Key:Line44",
                                         "Key:Line45", "Key:Line46",
                                         "Key:Line47", "Key:Line48",
                                         "Key:Line49", "Key:Line50",
                                         "Key:Line51", "Key:Line52",
                                         "Key:Line53", "Key:Line54",
                                         "Key:Line55", "Key:Line56"};
    
    /**
     * Sized by the device's maximum line count; initialize() reads URI_LINE_LIST at the same
     * indexes, so that count must not exceed the 56 URIs listed there.
     */
    private final UriRegistryEntry[] lineUris = new UriRegistryEntry[DeviceLines.getMaxLineCount()];
    
    private CallFeaturesProperty callFeaturesEnabled; // the callFeaturesEnabled object
    private boolean initialized = false; // the current initialize status of this object
    private static LineKeyManager instance = null; // the singleton instance of this class
    public static INotifier notifier = null; // the notifier implementation
    private boolean reverseUI = false; // the flag for the reverse user interface

    /**
     * Creates this object with the specified message queue.
     * @param qm  the message queue manager
     */
    private LineKeyManager(MessageQueueManager qm) {
        // Create the lineResource
        lineResource = new LineResource("resource.line", false, this, lineHelpIds);
        speedDialResource = new LineResource("resource.speed", false, this, speedHelpIds);
        dynamicFeatureResource = new LineResource("resource.dynamicfeature", false, this, dynamicFeatureHelpIds);
        uriFeatureResource = new LineResource("resource.dynamicfeature", false, this, uriHelpIds);
    
        // The Class is looked up on first use and cached in inputManagerClass, so the second
        // lookup below reuses it.
        Service svc = SystemManager.getService((inputManagerClass == null) ? inputManagerClass = loadClass("cip.g3.userio.InputManager") : inputManagerClass);
        // The line key listener implemented as a proxy
        lineKeyListener = (ILineKeyListener) qm.createProxy(new ILineKeyListener.Dispatcher(this), ILineKeyListener.FAMILY);

        // Get the Input Manager
        inputManager = (InputManager) svc.getInterface((inputManagerClass == null) ? inputManagerClass = loadClass("cip.g3.userio.InputManager") : inputManagerClass);

        // Create the property listener (proxy)
        propertyListener = (IPropertyListener) qm.createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        callFeaturesEnabled = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        callFeaturesEnabled.addListener(propertyListener);

        // All feature lists are still empty here, so no display changes; displays added later take
        // the current value in add().
        propertyChanged(callFeaturesEnabled);
        // Static and shared; set again only if a new instance is constructed.
        notifier = (INotifier) SystemManager.getService((notifierClass == null) ? notifierClass = loadClass("cip.app.INotifier") : notifierClass).getInterface((notifierClass == null) ? notifierClass = loadClass("cip.app.INotifier") : notifierClass);

        // Read once, so a later skin change is not picked up.
        reverseUI = Skin.isUserInterfaceReversed();
    }

    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */
    public static LineKeyManager getInstance() {
        // Returns null until createInstance has run.
        return instance;
    }

    /**
     * Creates the instance of this class
     */
    public static LineKeyManager createInstance(MessageQueueManager qm) {
        // Later calls ignore qm and return the first instance.
        if (instance == null) {
            instance = new LineKeyManager(qm);
        }

        return instance;
    }

    /**
     * Initializes this object.
     */
    public void initialize() {
        // Repeated calls do nothing until dispose() clears the flag.
        if (!initialized) {
            initialized = true;

            // register our resources with the the SystemManager
            SystemManager.registerResource(lineResource);
            lineResource.setAvailable(true);

            SystemManager.registerResource(speedDialResource);
            speedDialResource.setAvailable(true);

            SystemManager.registerResource(dynamicFeatureResource);
            dynamicFeatureResource.setAvailable(true);

            callFeaturesEnabled.removeListener(propertyListener);
            callFeaturesEnabled.addListener(propertyListener);

            // Register with the input manager
            inputManager.addListener(lineKeyListener, 
                                     (lineKeyListenerClass == null) ? lineKeyListenerClass = loadClass("cip.g3.userio.ILineKeyListener") : lineKeyListenerClass);
            
            // One URI entry per line; these are disposed in dispose() and rebuilt by the next
            // initialize().
            for(int i=0; i<lineUris.length; i++) {
                lineUris[i] = new UriRegistryEntry(this, URI_LINE_LIST[i]); 
            } 
        }
    }

    /**
     * Disposes this object.
     */
    public void dispose() {
        // Only acts after initialize(); each resource is made unavailable before it is
        // unregistered, the reverse of initialize().
        if (initialized) {
            initialized = false;
            // make the line resource unavailable
            lineResource.setAvailable(false);
            SystemManager.unregisterResource(lineResource);

            // make the speed dial resource unavailable
            speedDialResource.setAvailable(false);
            SystemManager.unregisterResource(speedDialResource);

            // make the dynamic feature resource unavailable
            dynamicFeatureResource.setAvailable(false);
            SystemManager.unregisterResource(dynamicFeatureResource);

            inputManager.removeListener(lineKeyListener);

            // clean up line features
            disposeItemDisplays(lineFeatureList);
            lineFeatureList.removeAllElements();

            // clean up speed dial features
            disposeItemDisplays(speedDialFeatureList);
            speedDialFeatureList.removeAllElements();

            // clean up dynamic features
            disposeItemDisplays(dynamicFeatureList);
            dynamicFeatureList.removeAllElements();

            // clean up uri features
            disposeItemDisplays(uriFeatureList);
            uriFeatureList.removeAllElements();
            
            // Every Key2FeatureMap points into one of the vectors just emptied, so the key map is
            // cleared with them rather than left to index past their end.
            lineKey2FeatureList.removeAllElements();
            callFeaturesEnabled.removeListener(propertyListener);
            
            for(int i=0; i<lineUris.length; i++) {
               lineUris[i].dispose(); 
            }
        }
    }
    
    /**
     * Disposes the itemDisplays in the specified item display list.
     * @param v the vector 
     */
    private void disposeItemDisplays(Vector v) {
        // Lists contain null holes left by setSize and removeHelper, so nulls are skipped.
        for (Enumeration e = v.elements(); e.hasMoreElements();) {
            Object o = e.nextElement();
            if (o != null) {
                ItemDisplay itemDisplay = (ItemDisplay) o;
                itemDisplay.dispose();
            }
        }
    }

    /**
     * Subscribes the specified feature listener to the
     * line resource updates.
     * @param listener  the feature listener to subscribe
     * @param resource  the line resource that gets attached to a particular
     *                  interface.
     * @param resIds  the help indexes to use
     */
    public void subscribe(IFeatureListener listener, LineResource resource, int[] resIds) {
        // Matched by both class and name, since all resources share the LineResource class.
        if (resource.getClass() == lineResource.getClass() && resource.getName().equals("resource.line")) {
            lineResourceListener = listener;

            // copy the resource ids
            System.arraycopy(resIds, 0, lineHelpIds, 0, resIds.length);

            // update the help index of all the current line item displays
            for (int i = 0; i < lineFeatureList.size(); i++) {
                ItemDisplay itemDisplay = (ItemDisplay) lineFeatureList.elementAt(i);
                
                if (itemDisplay != null) {
                    LineFeature lineFeature = (LineFeature) itemDisplay.getFeature().getData();

                    // Slot i of lineFeatureList holds instance i + 1, which is the index into the
                    // 1-based help table.
                    int lineIndex = i+1;
                    // This line type takes a fixed help index instead of the per-instance one, as
                    // add(LineItemDisplay) does.
                    if(lineFeature.getLineType() == 2) {
                       itemDisplay.setHelpIndex(8163); 
                    } else {
                       itemDisplay.setHelpIndex(lineHelpIds[lineIndex]);  
                    }
                }
            }
        } else if (resource.getClass() == speedDialResource.getClass() && resource.getName().equals("resource.speed")) {
            speedResourceListener = listener;
            // copy the resource ids
            System.arraycopy(resIds, 0, speedHelpIds, 0, resIds.length);
            // change speed dial  help index
            for (int i = 0; i < speedDialFeatureList.size(); i++) {
                ItemDisplay itemDisplay = (ItemDisplay) speedDialFeatureList.elementAt(i);
                if (itemDisplay != null) {
                    // Reads resIds rather than the copied table, so resIds must hold at least
                    // size() + 1 entries.
                    itemDisplay.setHelpIndex(resIds[i+1]);
                }
            }

        } else if (resource.getClass() == dynamicFeatureResource.getClass() && resource.getName().equals("resource.dynamicfeature")) {
            dynamicResourceListener = listener;
            // copy the resource ids
            System.arraycopy(resIds, 0, dynamicFeatureHelpIds, 0, resIds.length);

            for (int i = 0; i < dynamicFeatureList.size(); i++) {
                ItemDisplay itemDisplay = (ItemDisplay) dynamicFeatureList.elementAt(i);
                if (itemDisplay != null) {
                    itemDisplay.setHelpIndex(resIds[i+1]);
                }
            }
        }
    }

    /**
     * Unsubscribes the specified resource from this object.
     * @param resource  the resource to unsubscribe.
     */
    public void unsubscribe(LineResource resource) {
        if (resource.getClass() == lineResource.getClass() && resource.getName().equals("resource.line")) {
            lineResourceListener = null;
        } else if (resource.getClass() == speedDialResource.getClass() && resource.getName().equals("resource.speed")) {
            speedResourceListener = null;
        } else if (resource.getClass() == dynamicFeatureResource.getClass() && resource.getName().equals("resource.dynamicfeature")) {
            dynamicResourceListener = null;
        }
    }

    /**
     * @see ILineKeyListener
     */
    public void processLineKey(int keyId, KeyAction keyAction) {
        // The 0-based position used to index lineKey2FeatureList.
        int position = DeviceLines.getLineIndex(keyId);

        if (lineKey2FeatureList != null) {
            // determine if the resource showing xx4x should only show xx2x with rearranged order
            if (reverseUI && Skin.MODEL_XX4X_SHOW_XX2X) {
                // With a reversed skin on this model only the first two key positions are served;
                // any other key shows a toast and does nothing.
                if (position > 1) {
                    //Display out of range error
                    popupMessage(PhraseTags.getPhraseText(1523), 3, 0);
                    return;
                }
            }

            // Keys with no mapped feature are ignored.
            if (position < lineKey2FeatureList.size()) {
                Object item = lineKey2FeatureList.elementAt(position);
                if (item != null && ((Key2FeatureMap) item).getItemDisplay() != null) {
                    Feature feature = ((Key2FeatureMap) item).getItemDisplay().getFeature();
                    // Ignore Directed Call Park if Call Manager is in SRST mode
                    if(feature instanceof DynamicFeature) {
                       if(((DynamicFeature)feature).getFeatureId() == DynamicFeature.DIRECTED_CALL_PARK.intValue()) {
                           // The device info handle is released right after the single read and
                           // before any early return, so every get is paired with a release.
                           int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
                           int CUCMMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceInfo);
                           NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
                           if(CUCMMode == 1) {
                              TraceDefaults.traceInterface.error(this.getClass().getName(),
                              "?", "The key is a Dpark PLK in SRST mode, ignore it.");
                              return;
                           } 
                       } 
                    }
                    
                    // Exact class match, so subclasses do not take this path. Speed dials and busy
                    // lamp field features skip the item display and go to the subscribed resource
                    // listener.
                    if (feature.getClass() == ((speedDialFeatureClass == null) ? speedDialFeatureClass = loadClass("cip.callagent.SpeedDialFeature") : speedDialFeatureClass) ||

                        (feature.getClass() == ((dynamicFeatureClass == null) ? dynamicFeatureClass = loadClass("cip.callagent.DynamicFeature") : dynamicFeatureClass) && ((DynamicFeature) feature).getFeatureId() ==  DynamicFeature.BUSY_LAMP_FIELD.intValue())) {
                        if (keyAction == KeyAction.UP) {
                            // let the speed/dynamic feature know about it
                            hookSpeedDial(feature, 4);
                        } else if (keyAction == KeyAction.DOWN) {
                            // let the speed/dynamic feature know about it
                            hookSpeedDial(feature, 2);
                        }
                        // Returning here keeps these features from also being invoked through
                        // their item display; key actions other than UP and DOWN are dropped.
                        return;
                    }
                            

                    // invoke the feature
                    if (keyAction == KeyAction.UP) {
                        // for the linefeature
                        ((Key2FeatureMap) item).getItemDisplay().invoke(4);
                    } else if (keyAction == KeyAction.DOWN) {
                        ((Key2FeatureMap) item).getItemDisplay().invoke(2);
                    }
                }
            }
        }
    }
    
    
    /**
     * Helper routine to invoke on a specified feature for a speed dial.
     * @param feature  the feature to invoke
     * @param invocation  the invocation type
     */
    public void hookSpeedDial(Feature feature, int invocation) {
        IFeatureListener listener = null;
        if (feature.getClass() == ((speedDialFeatureClass == null) ? speedDialFeatureClass = loadClass("cip.callagent.SpeedDialFeature") : speedDialFeatureClass)) {
            listener = speedResourceListener;
        } else if (feature.getClass() == ((dynamicFeatureClass == null) ? dynamicFeatureClass = loadClass("cip.callagent.DynamicFeature") : dynamicFeatureClass) && ((DynamicFeature) feature).getFeatureId() == DynamicFeature.BUSY_LAMP_FIELD.intValue()) {
            listener = dynamicResourceListener;
        }
        // Nothing happens when no listener has subscribed or the feature declines this invocation.
        if (listener != null && feature.wantsInvocation(invocation)) {
            listener.featureInvoked(feature, invocation);
        }
    }
    
    /**
     * Helper routine to hook the feature to the appropriate listener given the
     * correct type
     * @param feature  the feature to invoke
     * @param invocation  the invocation type
     */
    public void featureInvoked(Feature feature, int invocation) {
        IFeatureListener listener = null;
        // Line features arrive wrapped, so they are recognised by the class of getData(); speed
        // dials are recognised by the feature's own class.
        if (feature.getData().getClass() == ((lineFeatureClass == null) ? lineFeatureClass = loadClass("cip.callagent.LineFeature") : lineFeatureClass)) {
            listener = lineResourceListener;
        } else if (feature.getClass() == ((speedDialFeatureClass == null) ? speedDialFeatureClass = loadClass("cip.callagent.SpeedDialFeature") : speedDialFeatureClass)) {
            listener = speedResourceListener;
        }
        // The data object is asked about the invocation, so any feature routed to a listener must
        // return a Feature from getData().
        if (listener != null && ((Feature) feature.getData()).wantsInvocation(invocation)) {
            listener.featureInvoked(feature, invocation);
        }
    }
    
   
    public void uriFired(String uri, PendingElement pendingElement) {
        if (uri.startsWith("Key:Line")) {
            // For example, "Key:Line12" gives line number 12; a non-numeric suffix throws
            // NumberFormatException before any response is added.
            int lineNumber = Integer.parseInt(uri.substring(("Key:Line").length(), uri.length()));
            int position = DeviceLines.getLinePosition(lineNumber);

            // DOWN then UP, in that order, so the feature sees a full press.
            processLineKey(position, KeyAction.DOWN);
            processLineKey(position, KeyAction.UP);
            // Reported as success whether or not a feature sits on that key.
            pendingElement.addUriResponse(uri, "Success", 0);
        }
    }
    
    public void uriFired(String uri, int collectedTags, PendingElement pendingElement) {
    }

    public void setFeature(Feature feature, LineResource lineResource) {  
    }
    
    public void propertyChanged(Property p) {
        if (p.getName().equals("device.callagent.callfeaturesenabled")) {
            featureEnable(((CallFeaturesProperty) p).getValue());
        }
    }
    
    /**
     * Called by the line feature to add itself to this object as a listener
     */
    public void add(LineItemDisplay itemDisplay) {
        // Line displays carry an ApplicationFeature whose data is the LineFeature.
        LineFeature lineFeature = (LineFeature) ((ApplicationFeature) itemDisplay.getFeature()).getData();
        int instance = lineFeature.getInstance();
        int position = itemDisplay.getPosition();
        lineResource.setFeature(lineFeature);
        ((ApplicationFeature) itemDisplay.getFeature()).setListener(this);
        
        // The instance indexes lineHelpIds, so it must be 1 to 56 unless this line type takes the
        // fixed help index.
        if(lineFeature.getLineType() == 2) {
          ((ApplicationFeature) itemDisplay.getFeature()).setHelpIndex(8163); 
        } else {
          ((ApplicationFeature) itemDisplay.getFeature()).setHelpIndex(lineHelpIds[instance]);  
        }
        
        // Displays added after a property change would otherwise miss it, since featureEnable only
        // reaches displays already listed.
        itemDisplay.getFeature().setEnabled(callFeaturesEnabled.getValue());
        // The feature list slot comes from the instance, the key slot from the display's position.
        addHelper(lineFeatureList, position, instance, itemDisplay);
    }

    /**
     * Called by the speed feature to add itself to this object as a listener
     */
    public void add(SpeedItemDisplay itemDisplay) {               
        
        SpeedDialFeature feature = (SpeedDialFeature) itemDisplay.getFeature();
        int instance = feature.getInstance();
        int position = itemDisplay.getPosition();
        speedDialResource.setFeature(feature);
        feature.setHelpIndex(speedHelpIds[instance]);
        feature.setEnabled(callFeaturesEnabled.getValue());

        addHelper(speedDialFeatureList, position, instance, itemDisplay);
    }

    /**
     * Called by the dynamic feature to add itself to this object as a listener
     */
    public void add(MyItemDisplay itemDisplay) {
        int instance = 0;
        // For a feature that is neither dynamic nor URI, v stays null and addHelper does nothing.
        Vector v = null;
        int position = itemDisplay.getPosition();
        Feature feature = itemDisplay.getFeature();

        if (feature instanceof DynamicFeature) {
            instance = ((DynamicFeature) itemDisplay.getFeature()).getInstance();
            v = dynamicFeatureList;
            dynamicFeatureResource.setFeature(feature);
            feature.setHelpIndex(dynamicFeatureHelpIds[instance]);
            // Only busy lamp field and directed call park follow the call features setting; other
            // dynamic features keep their own enabled state.
            if(((DynamicFeature) feature).getFeatureId() == DynamicFeature.BUSY_LAMP_FIELD.intValue() || 
                    ((DynamicFeature) feature).getFeatureId() == DynamicFeature.DIRECTED_CALL_PARK.intValue()){
                feature.setEnabled(callFeaturesEnabled.getValue());
            }
        } else if (feature instanceof UriFeature) {
            instance = ((UriFeature) itemDisplay.getFeature()).getInstance();
            v = uriFeatureList;            
            uriFeatureResource.setFeature(feature);
            feature.setHelpIndex(uriHelpIds[instance]);
        }

        addHelper(v, position, instance, itemDisplay);
    }
    
     /**
      * Same cleanup as dispose(), but resources, listeners and line URIs stay registered and the
      * object stays initialized.
      */
     public void removeAll() {
        // clean up line features
        disposeItemDisplays(lineFeatureList);
        lineFeatureList.removeAllElements();

        // clean up speed dial features
        disposeItemDisplays(speedDialFeatureList);
        speedDialFeatureList.removeAllElements();

        // clean up dynamic features
        disposeItemDisplays(dynamicFeatureList);
        dynamicFeatureList.removeAllElements();

        // clean up uri features
        disposeItemDisplays(uriFeatureList);
        uriFeatureList.removeAllElements();
        
        lineKey2FeatureList.removeAllElements();
    }
      
    /**
     * Called by the lineItemDisplay to remove itself
     */
    public void removeLine(Feature feature) {
        int instance = ((LineFeature) feature).getInstance();

        removeHelper(lineFeatureList, instance);
    }

    /**
     * Called by the SpeedItemDisplay to remove itself
     */
    public void removeSpeed(Feature feature) {
        int instance = ((SpeedDialFeature) feature).getInstance();
        removeHelper(speedDialFeatureList, instance);
    }

    /**
     * Called by the DynamicFeatureDisplay to remove itself
     */
    public void removeDynamicFeature(Feature feature) {
        if (feature.getClass() == ((uriFeatureClass == null) ? uriFeatureClass = loadClass("cip.callagent.UriFeature") : uriFeatureClass)) {
            int instance = ((UriFeature) feature).getInstance();
            removeHelper(uriFeatureList, instance);
        } else if (feature.getClass() == ((dynamicFeatureClass == null) ? dynamicFeatureClass = loadClass("cip.callagent.DynamicFeature") : dynamicFeatureClass)) {
            int instance = ((DynamicFeature) feature).getInstance();
            removeHelper(dynamicFeatureList, instance);
        }
    }

    /**
     * Adds the specified feature display given the
     * specified position, instance number, vector and itemDisplay
     * @param v  the vector to insert to
     * @param position  the position of the line key
     * @param instance  the instance number 1-based
     * @param itemDisplay  the item display corresponding to a particular instance number
     */
    private void addHelper(Vector v, int position, int instance, ItemDisplay itemDisplay) {
        if(v != null) {
            // Instance 0 gives index -1, which setElementAt rejects.
            int index = instance - 1; // get 0-based list
            // put into the feature list
            if (index >= v.size()) {
                // Grows the list so the slot exists; new slots are null, e.g. adding instance 3 to
                // an empty list gives size 3 with slots 0 and 1 null.
                v.setSize(instance);
            }
            v.setElementAt(itemDisplay, index);

            // add this feature as a listener to the line key
            Key2FeatureMap map = new Key2FeatureMap(instance, v);

            // insert into lineKey2FeatureList's position
            if (position >= lineKey2FeatureList.size()) {
                lineKey2FeatureList.setSize(position + 1);
            }

            // Replaces any earlier mapping at this key position.
            lineKey2FeatureList.setElementAt(map, position);
        }
    }

    /**
     * Removes the feature display with the specified instance number
     * from the specified vector.
     * @param v  the vector to remove from
     * @param instance  the instance number 1-based
     */
    private void removeHelper(Vector v, int instance) {
        if(v != null) {
            int index = instance - 1; // get 0-based list
            // Starts one past the end, so no key slot is cleared unless the removed display is a
            // line or speed display that reports its position.
            int position = lineKey2FeatureList.size();

            if (index < v.size()) {
                Object o = v.elementAt(index);

                if (o != null) {
                    ItemDisplay itemDisplay = (ItemDisplay) o;
                    // The display is disposed before its slot is cleared.
                    itemDisplay.dispose();

                    if (o instanceof LineItemDisplay) {
                        position = ((LineItemDisplay) o).getPosition();
                    } else if (o instanceof SpeedItemDisplay) {
                        position = ((SpeedItemDisplay) o).getPosition();
                    }
                    v.setElementAt(null, index);
                }
            }
            if (position < lineKey2FeatureList.size()) {
                lineKey2FeatureList.setElementAt(null, position);
            }
        }
    }
    
    /**
     * Set the appropriate ItemDisplay given the newFeature object.
     * @param newFeature  the new feature
     */
    public void setLineFeature(Feature newFeature) {
        int instance = 0;

        if (newFeature instanceof LineFeature) {
            instance = ((LineFeature) newFeature).getInstance() - 1;
        }

        if (instance < lineFeatureList.size() && lineFeatureList.elementAt(instance) != null) {
            ItemDisplay itemDisplay = (ItemDisplay) lineFeatureList.elementAt(instance);
            
            itemDisplay.setFeature(newFeature);
        }
    }

    /**
     * Set the appropriate ItemDisplay given the newFeature object.
     * @param newFeature  the new feature
     */
    public void setDynamicFeature(Feature newFeature) {
        int instance = 0;

        if (newFeature instanceof UriFeature) {
            instance = ((UriFeature) newFeature).getInstance() - 1;
            if (instance < uriFeatureList.size() && uriFeatureList.elementAt(instance) != null) {
                ItemDisplay itemDisplay = (ItemDisplay) uriFeatureList.elementAt(instance);
                itemDisplay.setFeature(newFeature);
            }
        } 

        if (newFeature instanceof DynamicFeature) {
            instance = ((DynamicFeature) newFeature).getInstance() - 1;

            if (instance < dynamicFeatureList.size()) {
                ItemDisplay itemDisplay = (ItemDisplay) dynamicFeatureList.elementAt(instance);
                itemDisplay.setFeature(newFeature);
                // instance is already 0-based here, so the 1-based help table is read at instance
                // + 1.
                newFeature.setHelpIndex(dynamicFeatureHelpIds[instance+1]);
            }
            // busy lamp field and directed call park follow the call features setting
            if(((DynamicFeature) newFeature).getFeatureId() == DynamicFeature.BUSY_LAMP_FIELD.intValue() || 
               ((DynamicFeature) newFeature).getFeatureId() == DynamicFeature.DIRECTED_CALL_PARK.intValue()) {
                newFeature.setEnabled(callFeaturesEnabled.getValue());
            }
            // Called whether or not a display was found for the instance.
            newFeature.changed();
        }
    }

    /**
     * Set the appropriate ItemDisplay given the newFeature object
     */
    public void setSpeedFeature(Feature newFeature) {
        int instance = 0;

        if (newFeature instanceof SpeedDialFeature) {
            instance = ((SpeedDialFeature) newFeature).getInstance() - 1;
        }

        if (instance < speedDialFeatureList.size() && speedDialFeatureList.elementAt(instance) != null) {
            ItemDisplay itemDisplay = (ItemDisplay) speedDialFeatureList.elementAt(instance);
            itemDisplay.setFeature(newFeature);
        }
    }
    
    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    /**
     * Helper routine to enable and disable the features in the line key list.
     */
    private void featureEnable(boolean enable) {
        ItemDisplay itemDisplay;
        int featureId;

        if (lineFeatureList != null) {
            for (int i = 0; i < lineFeatureList.size(); i++) {
                Object o = lineFeatureList.elementAt(i);
                if (o != null) {
                    itemDisplay = (ItemDisplay) o;
                    itemDisplay.setEnabled(enable);
                }
            }
        }

        if (speedDialFeatureList != null) {
            for (int i = 0; i < speedDialFeatureList.size(); i++) {
                Object o = speedDialFeatureList.elementAt(i);
                if (o != null) {
                    itemDisplay = (ItemDisplay) o;
                    itemDisplay.setEnabled(enable);
                }
            }
        }

        if (dynamicFeatureList != null) {
            for (int i = 0; i < dynamicFeatureList.size(); i++) {
                Object o = dynamicFeatureList.elementAt(i);
                if (o != null) {
                    itemDisplay = (ItemDisplay) o;
                    // Every non-null entry here must hold a DynamicFeature; add() stores only
                    // DynamicFeature displays in this list.
                    featureId = ((DynamicFeature) itemDisplay.getFeature()).getFeatureId();
                    // only busy lamp field and directed call park follow the call features setting
                    if(featureId == DynamicFeature.BUSY_LAMP_FIELD.intValue() || featureId == DynamicFeature.DIRECTED_CALL_PARK.intValue()) {
                        itemDisplay.setEnabled(enable);
                    }
                }
            }
        }
    }
    
    /** Return the number of configured Lines **/
    public int getNumberOfConfiguredLines() {
        // Counts up to the highest instance added, holes included: instances 1 and 3 give 3.
        return lineFeatureList.size();
    }
    
    /** Return a vector of the features that have been hooked to line keys
     * @return a vector containing 
     * features that have been hooked to line keys
     **/
    public Vector getLineKey2FeatureList() {
        // A new vector in key position order with empty key slots left out, so callers never touch
        // the internal map.
        Vector localList = new Vector(INIT_VECTOR_SIZE);
        for(int i=0; i< lineKey2FeatureList.size(); i++) {
            Object item = lineKey2FeatureList.elementAt(i);
            if(item != null) {
                localList.addElement(((Key2FeatureMap)item).getItemDisplay().getFeature());
            }
        }
        return localList;
    }
     
    /**
     * Pop up Message
     */
    private void popupMessage(String text, int timeOut, int timeOutOption) {
        Toast toast = new Toast();
        toast.setTitle("");
        toast.setContent(text);
        toast.setTimeOut(timeOut);
        notifier.startToastNotification(toast);
    }
    
    /**
     * The map of a key to its corresponding feature.
     */
    private static final class Key2FeatureMap {

        private final Vector featureList;           // the featurelist that contains this feature in the proper position
        private final int index;                    // the index to the feature object in the vector

        /**
         * Creates this object with the specified index and feature list.
         * @param instance   the instance number 
         * @param v  the vector that contains the item display object
         */
        private Key2FeatureMap(int instance, Vector v) {
            this.index = instance -1;
            this.featureList = v;
        }

        /**
         * Gets the Item Display
         */
        private ItemDisplay getItemDisplay() {
            // Throws ArrayIndexOutOfBoundsException if the list has shrunk below index + 1, so
            // lineKey2FeatureList must be emptied whenever the feature lists are emptied.
            Object o = featureList.elementAt(index);

            if (o != null) {
                return (ItemDisplay) o;
            }
            return null;
        }
    }

    /**
     * Loads the class with the specified name, turning a missing class
     * into a NoClassDefFoundError.
     */
    static Class loadClass(String className) {
        // Class.forName failures become a NoClassDefFoundError carrying the original cause; the
        // outer catch passes every Throwable on unchanged.
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError().initCause(ex);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Rethrows the specified throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast lets any Throwable leave without a throws clause; the
        // RuntimeException return type lets callers write "throw rethrow(...)".
        throw (T) throwable;
    }

    /**
     * Input Manager class
     */
    static Class inputManagerClass;

    /**
     * Notifier class
     */
    static Class notifierClass;

    /**
     * LineKeyListener class
     */
    static Class lineKeyListenerClass;
    
    /**
     * SpeedDialFeature class
     */
    static Class speedDialFeatureClass;

    /**
     * DynamicFeature class
     */
    static Class dynamicFeatureClass;

    /**
     * LineFeature class
     */
    static Class lineFeatureClass;

    /**
     * UriFeature class
     */
    static Class uriFeatureClass;
}
