/*
 * Builds the screen component for a MIDlet suite's settings entry. createItem reads the suite's
 * storage path and settings MIDlet number from SuiteSettingsData and forms a "midlet:" URI from
 * them. It then wraps a full display of that URI in an XsiView, an XsiModel and a
 * ComponentController. List rows are drawn by ListGraphicItemDisplay.
 */
package cip.srvc;

import cip.app.Feature;
import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.ComponentFeature;
import cip.comp.DrawFactoryIF;
import cip.comp.FullDisplay;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.comp.TaskComponent;
import cip.go4.MenuItemFactory;
import cip.midp.lcdui.ListGraphicItemDisplay;
import cip.midp.midletsuite.MIDletSuiteIF;
import cip.midp.midletsuite.SuiteSettingsData;
import cip.midp.rms.VirtualPath;

public class SuiteSettingsFactory extends MenuItemFactory {

    protected String getNamePrefix(){
        return "XSI";
    }

    protected FullDisplay getFullDisplay(Object data,
            DrawFactoryIF drawingFactory,
            Feature backFeature) {
        return FullDisplayFactory.createFullDisplay(
                data,
                drawingFactory,
                backFeature);
    }

    public Component createItem(
            Object data,
            String name,
            TaskComponent.ApplicationProxy applicationProxy,
            ComponentFeature backFeature)
    {
        // The data argument must be a SuiteSettingsData; any other type fails this cast.
        SuiteSettingsData suiteSettingsData = ((SuiteSettingsData)data);
        MIDletSuiteIF midletSuite = suiteSettingsData.getMIDletSuite();
        VirtualPath vpath = midletSuite.getStoragePath();
        int settingsMidletNumber = midletSuite.getSettingsMIDlet();

        // Vendor "v", suite "s" and settings MIDlet 2 give the URI "midlet:v:s:2".
        Uri uri = Uri.createUri(
            "midlet:" 
            + vpath.getVendorName() 
            + ":" 
            + vpath.getSuiteName() 
            + ":"
            + settingsMidletNumber);
        // The display is created from the built URI, not from the raw data passed to
        // getFullDisplay.
        FullDisplay fullDisplay = FullDisplayFactory.createFullDisplay(
                uri,
                applicationProxy.getDrawInfo(),
                backFeature);
        XsiView screenView = new XsiView(new GuiControl(fullDisplay));
        // The model and controller are named with the inherited itemName, and the name parameter
        // goes unused.
        XsiModel screenModel = 
            new XsiModel(itemName, uri, screenView, backFeature);
        ComponentController screenController = new ComponentController(itemName);
        return new Component(
            screenModel, 
            screenView, 
            screenController, 
            applicationProxy);
    }

    public ListItemDisplay createItemDisplay(
            DrawFactoryIF drawingFactory,
            ComponentFeature backFeature)
    {
        return new ListGraphicItemDisplay(itemName, drawingFactory, backFeature);
    }
}
