/*
 * Runs a settings list for choosing a desktop background image: the first entries are local, and
 * the rest come from a list file fetched over TFTP. Activation requests the list file, and one
 * shared listener then parses it, fetches each remote thumbnail in turn, or, after SELECT on a
 * remote entry, fetches the full image before recording the choice. Only one transfer runs at a
 * time, and amRequesting, getImage and tftpNumber tell the listener which step a completion
 * belongs to. customOffset counts the local entries at the head of the list, so entries below it
 * need no download. A choice is written to the DesktopProperty and stays pending until SAVE
 * commits it or CANCEL or dispose reverts it.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.NavigationKey;
import cip.app.Status;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.g3.r2d.Resource;
import cip.go4.Features;
import cip.go4.ImageItemData;
import cip.go4.MenuItem;
import cip.go4.RadioButtonFeature;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaRingerRequestListener;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlImageItem;
import cip.xml.XmlImageListObject;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

class DesktopListModel extends ItemModel {

    /**
     * The same priority starts the busy notification in makeRequest and stops it in every
     * completion path, so each stop matches its start.
     */
    private static final int MY_PRIORITY = 1;

    private static final int BUSY_TIMEOUT = 3000; // Default value is 3 sec.    

    /**
     * Number of local entries at the head of the list: 1 for the built-in image, or 2 when a
     * custom image sits at index 1. Entries at or above this index are remote and need downloads.
     */
    private int customOffset = 1;

    private boolean hasCustomImage = false;

    private ITftpListener tftpListener;

    private ITftp tftpInterface;

    private final String directory;

    /**
     * Relative path of the list file, built in the constructor from directory.
     */
    private final String srcFilename;

    /**
     * Scratch file that receives the list file; parseImageFile deletes it after reading.
     */
    private String destFilename = FileUtil.createScratchFileName();

    private FileInputStream theFileInputStream = null;

    private IMediaRingerRequestListener mediaRequestListener = null;

    private ItemComponentInterface theComponent;

    private MenuItem selectedItem;

    private MenuItem newSelectedItem;

    /**
     * True while a TFTP transfer is outstanding. The listener ignores completions while it is
     * false, so a transfer that was already cancelled has no effect.
     */
    private boolean amRequesting = false;

    /**
     * Source and destination of the outstanding transfer, kept so cancelRequest names the same
     * pair.
     */
    private String currentSrcRequest;

    private String currentDestRequest;

    private int currentRing;

    /**
     * Set by SELECT on a remote entry, so the listener treats the next completion that is not the
     * list file as the full image rather than a thumbnail.
     */
    private boolean getImage = false;

    private boolean paused = false;

    /**
     * True while the app is hidden for a preview; EXIT then returns to the list instead of
     * leaving.
     */
    private boolean previewMode = false;

    /**
     * Index of the next entry whose thumbnail is fetched. It starts at customOffset so local
     * entries are skipped; for example, with a custom image customOffset is 2, and thumbnails are
     * fetched for indices 2 up to the list size minus one.
     */
    private int tftpNumber = -1;

    private DesktopProperty desktopProp = null;

    /**
     * Child model name recorded by childUpdate and used to address the preview-cancel
     * notification.
     */
    private String childName = null;

    /**
     * List size when only the built-in entry is present.
     */
    private final int DEFAULT_IMAGE_LIST_SIZE = 1;

    /**
     * Reads the desktop property and counts the custom slot into customOffset. It then builds the
     * single TFTP listener shared by every request and derives the list file path from directory.
     */
    DesktopListModel(String displayString, String childName, String directory,
                     ItemComponentInterface theComponent, String dataServerString,
                     Feature backFeature) {
        super(displayString, childName, "", dataServerString, backFeature);
        this.theComponent = theComponent;
        desktopProp = (DesktopProperty) getItemProperty();

        if (desktopProp.getHasCustomImage()) {
            hasCustomImage = true;
            customOffset++;
        }
        tftpNumber = customOffset;

        tftpListener = new ITftpListener() {
            public void tftpRequest(String imageName, String filename, int completionCode) {
                // Clearing the flag before dispatching lets a chained makeRequest set it again for
                // the next transfer.
                if (amRequesting) {
                    amRequesting = false;
                    // Completion for the list file itself: the normal features and notification
                    // are restored before the file is parsed or the failure is reported.
                    if (imageName.equals(srcFilename)) {
                        setMaxFeatures();
                        getApplicationProxy().stopNotification(MY_PRIORITY);
                        if (completionCode == 0)
                            parseImageFile();
                        else {
                            Status aStatus = createStatus(PhraseTags.getPhraseText(692));
                            setStatus(aStatus);
                            // If the list file could not be fetched and only the built-in entry is
                            // shown, a current selection other than the built-in image is added at
                            // index 1 so it stays visible. customOffset then grows, for example
                            // from 1 to 2, so that entry is treated as local.
                            if (theList.get().size() == DEFAULT_IMAGE_LIST_SIZE) {
                                String selectedLabel = desktopProp.getFilename();
                                if (!selectedLabel.equals("/images/Desktop.png")) {
                                    addCurrentlySelectedItem();
                                    setList(theList.get());
                                    customOffset++;
                                }
                            }
                        }
                    } else if (!getImage) {
                        ((ImageItemData) (((MenuItem) getListItem(tftpNumber)).getFeature().getData())).createThumbnailGraphicDesc(filename);
                        ((MenuItem) getListItem(tftpNumber)).getFeature().changed();
                        // Thumbnail completion: the entry at tftpNumber has just taken its
                        // thumbnail from the downloaded file. Advancing the index and requesting
                        // the next thumbnail chains the downloads one at a time; after the last
                        // entry, the notification, features and status are restored.
                        tftpNumber++;
                        if (tftpNumber < getElements().look().size())
                            makeRequest(((ImageItemData) (((MenuItem) getListItem(tftpNumber)).getFeature().getData())).tnFilename,
                                    FileUtil.createScratchFileName(), PhraseTags.getPhraseText(688));
                        else {
                            getApplicationProxy().stopNotification(MY_PRIORITY);
                            setMaxFeatures();
                            Status aStatus = createStatus(PhraseTags.getPhraseText(693));
                            setStatus(aStatus);
                        }
                    } else {
                        // Full-image completion after SELECT on a remote entry; getImage is reset
                        // so later completions count as thumbnails again. On success, the
                        // downloaded file and the entry's thumbnail resource name are recorded as
                        // the selection.
                        getApplicationProxy().stopNotification(MY_PRIORITY);
                        getImage = false;
                        if (completionCode == 0) {
                            Status aStatus = createStatus(PhraseTags.getPhraseText(693));
                            setStatus(aStatus);
                            Resource thumbnail = (Resource) ((ImageItemData)
                                    (newSelectedItem.getFeature().getData())).getThumbnailGraphicDesc();
                            makeSelection(filename, thumbnail.getName());
                        } else {
                            Status aStatus = createStatus(PhraseTags.getPhraseText(467));
                            setStatus(aStatus);
                            setMaxFeatures();
                        }
                    }
                }
            }
        };

        // Looked up once; every request and cancel goes through this interface with the shared
        // listener.
        tftpInterface = (ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class);

        this.directory = directory;

        srcFilename = "Desktops" + FileSystem.getDirectorySeparator() + this.directory +
                FileSystem.getDirectorySeparator() + "List.xml";
    }

    protected void processPropertyChanged() {
        // Property changes are acted on only while the list is open.
        if (opened) {
            // pick up a custom image that appeared after the list was built
            if ((customOffset == DEFAULT_IMAGE_LIST_SIZE) && desktopProp.getHasCustomImage()) {
                hasCustomImage = true;
                customOffset++;
            }

            // Source value 2 is handled here and reset to 0, so each such change is processed
            // once; makeSelection writes 1, which this branch ignores. The pending-change flag is
            // also cleared.
            if (desktopProp.getLastModifiedSource() == 2) {
                desktopProp.setLastModifiedSource(0);
                SettingsMediatorFactory.getMediator().modified(false);
                // In preview, the EXIT path leaves preview and the list is rebuilt with the custom
                // entry. Otherwise, an active preview is cancelled through the child model, or the
                // list is rebuilt directly.
                if (previewMode) {
                    // exits preview mode                    
                    featureInvoked(new ComponentFeature("", true, 0, Features.EXIT), 0);
                    updateMenu();
                } else {
                    if (Settings.getIsPreviewing())
                        notifyChildModel(SettingsHmvcEvents.PREVIEW_CANCEL, this, new ComponentFeature("", true, 0, Features.CANCEL), childName);
                    else
                        updateMenu();
                    Status msg = createStatus(PhraseTags.getPhraseText(693));
                    setStatus(msg);
                    setMaxFeatures();
                }
            }
        }
    }


    /**
     * Feature set shown while a transfer runs; a CANCEL from it reaches cancelRequest through
     * featureInvoked because amRequesting is set.
     */
    protected Feature[] getRequestingFeatures() {
        return SettingsFeatureSets.blankBlankCancelSet;
    }

    protected void setHelpIds() {
        getApplicationProxy().getNavigationFeature(NavigationKey.LEFT).setHelpIndex(1230);
        getApplicationProxy().getNavigationFeature(NavigationKey.RIGHT).setHelpIndex(1231);
    }

    /**
     * Four soft-key slots. With nothing pending, slot 0 holds SELECT, slot 2 holds EXIT, and slots
     * 1 and 3 stay empty; once a choice is pending, SAVE, CANCEL and PREVIEW fill slots 1 to 3.
     */
    private void setMaxFeatures() {
        Feature[] theFeatures;
        theFeatures = new Feature[4];
        theFeatures[0] = Features.createApplicationFeature(Features.SELECT, 1015);

        if (!SettingsMediatorFactory.getMediator().isModified()) {
            theFeatures[1] = null;
            theFeatures[2] = Features.createApplicationFeature(Features.EXIT, 1016);
        } else {
            theFeatures[1] = Features.createApplicationFeature(Features.SAVE, 1046);
            theFeatures[2] = Features.createApplicationFeature(Features.CANCEL, 1047);
            theFeatures[3] = Features.createApplicationFeature(Features.PREVIEW, 1141);
        }
        super.setDynamicFeatures(theFeatures);
    }

    public String getValue() {
        return "";
    }

    protected void featureInvoked(Feature theFeature, int eventType) {

        // SELECT on an opened list picks the highlighted entry. A remote entry, at or past
        // customOffset, first has its full image fetched to a flash file, and makeSelection then
        // runs from the listener; a local entry is selected at once with its stored file names.
        if (theFeature.getData().equals(Features.SELECT) && opened) {
            newSelectedItem = (MenuItem) getListItem(highlitedName);
            if (getListItemNumber(highlitedName) >= customOffset) {
                getImage = true;
                makeRequest(((ImageItemData) (newSelectedItem.getFeature().getData())).imageFilename,
                        FileUtil.createFlashFileName(), PhraseTags.getPhraseText(689));
            } else {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(),
                            "?",
                            "Highlited number is " + getListItemNumber(highlitedName));
                makeSelection(((ImageItemData) (newSelectedItem.getFeature().getData())).imageFilename,
                        ((ImageItemData) (newSelectedItem.getFeature().getData())).tnFilename);
            }

        } else if (theFeature.getData().equals(Features.SELECT))
            activate();

        else if (theFeature.getData().equals(Features.SAVE)) {
            // SAVE clears the pending flag and commits the property before leaving.
            SettingsMediatorFactory.getMediator().modified(false);
            getItemProperty().commit();
            // If the saved entry was remote, customOffset drops back to 1 so
            // processPropertyChanged can add a custom slot for the newly saved image.
            if (getListItemNumber(highlitedName) >= customOffset)
                customOffset = DEFAULT_IMAGE_LIST_SIZE;
            exit();

        } else if (theFeature.getData().equals(Features.CANCEL) && amRequesting)
            cancelRequest();
        else if (theFeature.getData().equals(Features.CANCEL) && opened) {
            // CANCEL during a transfer only stops the transfer, through the branch above;
            // otherwise it reverts the property and leaves.
            getItemProperty().revert();
            SettingsMediatorFactory.getMediator().modified(false);
            exit();
        } else if (theFeature.getData().equals(Features.EXIT) && previewMode) {
            // back is pressed - leaves preview mode
            showApp();
            // EXIT in preview shows the app again and restores the normal features instead of
            // leaving.
            Status msg = createStatus(PhraseTags.getPhraseText(693));
            setStatus(msg);
            setMaxFeatures();
            previewMode = false;

        } else if (theFeature.getData().equals(Features.EXIT) && opened) {
            exit();
        } else if (theFeature.getData().equals(Features.PREVIEW)) {
            // PREVIEW hides the app and leaves only EXIT, in slot 2, which the branch above then
            // treats as leaving preview.
            hideApp();
            Status msg = createStatus(PhraseTags.getPhraseText(697));
            setStatus(msg);
            Feature[] theFeatures = new Feature[3];
            theFeatures[2] = Features.createApplicationFeature(Features.EXIT, 1016);
            setDynamicFeatures(theFeatures);
            previewMode = true;
        } else
            super.featureInvoked(theFeature, eventType);
    }

    private void makeSelection(String imgName, String tnName) {

        // getNumber gives the entry's list position, or -1 if it is absent. Only index 1, with a
        // custom image present, counts as the custom choice.
        int itemNumber = getNumber(newSelectedItem.getName());
        boolean isCustom = hasCustomImage && (itemNumber == 1);

        // The previous selection is unmarked before the new one is marked, so only one entry shows
        // as selected.
        if (selectedItem != null)
            selectedItem.setState(RadioButtonFeature.UNSELECTED_STATE);
        selectedItem = newSelectedItem;
        // Source 1 marks this change, and processPropertyChanged acts only on source 2.
        desktopProp.setLastModifiedSource(1);
        desktopProp.setFilename(((ImageItemData) (selectedItem.getFeature().getData())).imageFilename,
                imgName, tnName, isCustom);
        selectedItem.setState(RadioButtonFeature.SELECTED_STATE);

        // Marks the choice as pending, so setMaxFeatures shows SAVE, CANCEL and PREVIEW.
        SettingsMediatorFactory.getMediator().modified(true);

        setMaxFeatures();
    }

    /**
     * Parses the downloaded list file and rebuilds the list as the local entries followed by one
     * entry per image item, then starts the thumbnail chain. A missing file or a parse error falls
     * through to a list of local entries only, with a failure status; the scratch file is deleted
     * in both paths.
     */
    private void parseImageFile() {
        XmlDocument theDocument = null;
        FileInputStream theFileInputStream = null;

        try {
            XmlParserIF theXmlParserIF = XmlParserFactory.createParser(
                    new XmlDocumentFactory("CiscoIPPhoneImageList", XmlImageListObject.class));
            theFileInputStream = new FileInputStream(FileSystem.getActualPath(destFilename));
            theDocument = theXmlParserIF.parse(theFileInputStream, true);
            theXmlParserIF.clearCaches();

            closestream(theFileInputStream);

            // Only an image-list document rebuilds the list; any other document leaves the current
            // list and just deletes the scratch file.
            if (theDocument.getClass().equals(XmlImageListObject.class)) {
                Status aStatus = createStatus(PhraseTags.getPhraseText(693));
                setStatus(aStatus);
                XmlImageListObject theListObject = (XmlImageListObject) theDocument;
                int size = theListObject.getImageItemCount();
                XmlImageItem theObject;
                clearList();
                addBuiltIn();
                Iterator it = theListObject.getImageItemIter();
                while (it.hasNext()) {
                    theObject = (XmlImageItem) it.next();
                    addItem(theObject.getImage(), theObject.getUrl());
                }
                // The first thumbnail is requested only when the list extends past the local
                // entries; the listener chains the rest.
                if (tftpNumber < getElements().look().size())
                    makeRequest(((ImageItemData) (((MenuItem) getListItem(tftpNumber)).getFeature().getData())).tnFilename,
                            FileUtil.createScratchFileName(), PhraseTags.getPhraseText(688));
            }

            new File(FileSystem.getActualPath(destFilename)).delete();
            setList(theList.look());
            return;
        } catch (FileNotFoundException ex) {
            // set the status for No DeskTops Available!
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(),
                        "?",
                        "Could not find " + destFilename + "imageList");
        } catch (XmlParserException ex) {
            closestream(theFileInputStream);
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(),
                        "?",
                        ex.getMessage());
            closestream(theFileInputStream);
        }
        // Reached only from the catch blocks, because the success path returns early.
        clearList();
        addBuiltIn();
        Status aStatus = createStatus(PhraseTags.getPhraseText(692));
        setStatus(aStatus);
        new File(FileSystem.getActualPath(destFilename)).delete();
        setList(theList.look());
    }

    /**
     * Closes the stream and logs a close failure instead of propagating it.
     */
    private void closestream(InputStream fis) {
        try {
            fis.close();
        } catch (IOException ex) {
            if (TraceDefaults.checkLevel(Level.CRIT))
                TraceDefaults.traceInterface.error(getClass().getName(),
                        "?",
                        "DeskTop List File Close exception!");
        }
    }

    /**
     * Called on an empty list, so the built-in image lands at index 0 with its thumbnail taken
     * from a local resource; the custom image, when present, follows at index 1, matching
     * customOffset.
     */
    private void addBuiltIn() {
        addItem("/images/TN-Desktop.png", "/images/Desktop.png");
        ((ImageItemData) (((MenuItem) getListItem(0)).getFeature().getData())).createThumbnailGraphicDesc("/images/TN-Desktop.png", true);
        ((MenuItem) getListItem(0)).getFeature().changed();
        if (hasCustomImage)
            addCurrentlySelectedItem();
    }

    /**
     * Expects only the built-in entry to be in the list, so the new entry lands at index 1.
     */
    private void addCurrentlySelectedItem() {
        addItem("TN-Desktop", "Desktop");
        ((ImageItemData) (((MenuItem) getListItem(1)).getFeature().getData())).createThumbnailGraphicDesc("TN-Desktop", false);
        ((MenuItem) getListItem(1)).getFeature().changed();
    }

    /**
     * Cancels any outstanding transfer, reverts uncommitted choices and disposes every list item.
     */
    protected void dispose() {
        super.dispose();
        if (amRequesting)
            cancelRequest();
        if (SettingsMediatorFactory.getMediator().isModified()) {
            // Discard any uncommitted
            getItemProperty().revert();
            SettingsMediatorFactory.getMediator().modified(false);
        }
        clearList();
    }

    /**
     * Each MenuItem is disposed before the list is emptied, and the empty list is then pushed to
     * the view.
     */
    private void clearList() {
        for (cip.util.Iterator e = theList.look().iterator(); e.hasNext();) {
            MenuItem aMenuItem = (MenuItem) e.next();
            aMenuItem.dispose();
        }
        theList.get().clear();
        setList(theList.get());
    }

    /**
     * Everything up to and including the first ':' is stripped from both names; with no ':',
     * indexOf gives -1 and the whole string is kept. Example: "x:img/a.png" becomes "img/a.png".
     */
    private void addItem(String tn, String image) {
        int state;
        String menuLabel = tn.substring(tn.indexOf(":") + 1);
        String decodeFilename = image.substring(image.indexOf(":") + 1);
        MenuItem theItem = new MenuItem(menuLabel,
                new ImageItemData(menuLabel, decodeFilename),
                DesktopItem.class,
                "",
                getApplicationProxy().getDrawInfo(),
                1140);
        // The entry whose file matches the property becomes selectedItem and is shown as selected.
        if (decodeFilename.equals(desktopProp.getFilename())) {
            state = RadioButtonFeature.SELECTED_STATE.getId();
            selectedItem = theItem;
        } else
            state = RadioButtonFeature.UNSELECTED_STATE.getId();
        theItem.setState(state);
        theItem.getItemDisplay().initialize();
        theItem.getItemDisplay().register(theComponent);
        theList.addLast(theItem);
    }

    /**
     * Rebuilds the list with a fresh custom entry at index 1. The current entries are saved and
     * unselected, the built-in entry is put back first, and the new custom entry is added and
     * highlighted before the remaining entries follow. Does nothing when the property has no
     * custom image.
     */
    private void addCustomImage() {
        // making sure that Custom being selected has UNSELECTED labelstate
        if (desktopProp.getHasCustomImage()) {
            int listSize = theList.get().size();
            int i = 1;
            Vector aVector = new Vector(listSize);
            MenuItem aMenuItem;

            for (int k = 0; k < listSize; k++) {
                aMenuItem = (MenuItem) (theList.get().get(k));
                // An existing custom entry at index 1 is skipped when copying back, since i
                // becomes 2, so the new entry replaces it rather than duplicating it. Example:
                // [built-in, custom, A] becomes [built-in, new custom, A].
                if ((k == 1) && ((ImageItemData) (aMenuItem.getFeature().getData())).tnFilename.equals("TN-Desktop"))
                    i = 2;
                aMenuItem.setState(RadioButtonFeature.UNSELECTED_STATE.getId());
                aVector.addElement(aMenuItem);
            }
            theList.get().clear();
            theList.addLast(aVector.get(0)); // add built-in
            addItem("TN-Desktop", "Desktop");
            ((ImageItemData) ((MenuItem) getListItem(1)).getFeature().getData()).createThumbnailGraphicDesc("TN-Desktop", false);
            ((MenuItem) (getListItem(1))).getFeature().changed();
            notifyHighliteThisToView(((MenuItem) (getListItem(1))).getName());

            for (int j = i; j < aVector.size(); j++)
                theList.addLast(aVector.get(j));
        }
    }

    /**
     * Rebuilds the list with local entries only before opening; remote entries arrive after
     * activated requests the list file.
     */
    protected void activate() {
        highlited = true;
        clearList();
        addBuiltIn();
        setList(theList.get());
        openMe();
        setHelpIds();
    }

    private void updateMenu() {
        // rebuilds the list with the custom image
        // without sending request for srcFilename.
        highlited = true;
        addCustomImage();
        setList(theList.get());
    }

    /**
     * Each activation fetches the list file again into destFilename.
     */
    protected void activated(int key) {
        super.activated(key);
        makeRequest(srcFilename, destFilename, PhraseTags.getPhraseText(688));
    }

    protected void deactivated() {
        super.deactivated();
        // Resets the thumbnail index so the next fetch starts after the local entries.
        tftpNumber = customOffset;
    }

    /**
     * Linear search by item name that returns the list position, or -1 when no name matches.
     */
    private int getNumber(String itemLabel) {
        int i = 0;
        cip.util.Iterator lit = theList.look().iterator();
        while (lit.hasNext()) {
            MenuItem aMenuItem = (MenuItem) lit.next();
            if (aMenuItem.getName().equals(itemLabel))
                return i;
            else
                i++;
        }
        return -1;
    }

    private MenuItem getItem(String itemLabel) {
        cip.util.Iterator lit = theList.look().iterator();
        while (lit.hasNext()) {
            MenuItem aMenuItem = (MenuItem) lit.next();
            if (aMenuItem.getFeature().getLabel().equals(itemLabel))
                return aMenuItem;
        }
        return null;
    }

    protected Feature getDynamicFeature() {
        return null;
    }

    protected void unhighlite(String oldname) {
    }

    /**
     * While the list is open, highlighting only records the name used by SELECT and SAVE; the
     * superclass handles highlighting before opening.
     */
    public void highlite(String name) {

        if (!opened)
            super.highlite(name);
        else {
            highlited = true;
            highlitedName = name;
        }
    }

    private void cancelRequest() {
        // The flag is cleared first, so a completion that still arrives is ignored by the
        // listener.
        amRequesting = false;
        tftpInterface.tftpCancel(currentSrcRequest, currentDestRequest, tftpListener);

        getApplicationProxy().stopNotification(MY_PRIORITY);
        Status activeStatus = createStatus(PhraseTags.getPhraseText(693));
        setStatus(activeStatus);
        setMaxFeatures();
    }

    /**
     * Records the pair for cancelRequest and sets amRequesting before the request so the listener
     * accepts its completion. It also swaps in the transfer feature set while the transfer runs.
     */
    private void makeRequest(String requestString, String ringName, String messageString) {
        currentSrcRequest = requestString;
        currentDestRequest = ringName;

        amRequesting = true;
        getApplicationProxy().startNotificationNoTimeout(messageString, MY_PRIORITY, 1);

        setDynamicFeatures(getRequestingFeatures());

        tftpInterface.tftpRequest(currentSrcRequest, currentDestRequest, tftpListener);
    }

    private void exit() {
        removeMe();
    }

    /**
     * Pausing cancels any transfer in progress.
     */
    public void pauseMe() {
        paused = true;
        if (amRequesting)
            cancelRequest();
        Status activeStatus = createStatus(PhraseTags.getPhraseText(693));
        setStatus(activeStatus);
    }

    public void resumeMe() {
        paused = false;
        setMaxFeatures();
        setHelpIds();
    }

    private void changeItemState(MenuItem oldItem, MenuItem newItem) {
        if (oldItem != null)
            oldItem.setState(RadioButtonFeature.UNSELECTED_STATE.getId());
        newItem.setState(RadioButtonFeature.SELECTED_STATE.getId());
    }

    /**
     * After a child closes, the list is rebuilt and the entry at index 1 is highlighted when it
     * exists.
     */
    public void childRemoved(int instance, Object owner, Object child) {
        activate();
        MenuItem aMenuItem = (MenuItem) getListItem(1);
        if (aMenuItem != null)
            notifyHighliteThisToView(aMenuItem.getName());
    }

    /**
     * Resets the thumbnail index and records the child's name for the preview-cancel notification.
     */
    public void childUpdate(int instance, Object owner, Object child) {
        tftpNumber = customOffset;
        childName = ((ComponentModel) owner).getName();
    }
}
