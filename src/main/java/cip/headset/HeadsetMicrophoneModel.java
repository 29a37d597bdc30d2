/*
 * Builds a headset microphone submenu and creates the child screen for a chosen entry. initialize
 * reads the controller's model type: headsets that HeadsetHelper's model check matches get only
 * the test entry, all others get test and gain. createChildModel maps a menu item's id to a new
 * test or gain model, builds an SLComponentView around it with a matching full display, and links
 * the model back to that view. Back and Exit close the menu, and every other feature goes to
 * HeadsetConfigModel.
 */
package cip.headset;

import cip.app.Feature;
import cip.base.HeadsetHelper;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * Headset Microphone Model
 */
public class HeadsetMicrophoneModel extends HeadsetConfigModel
{

    /*
     * STATIC DATA MEMBERS
     */
    private static final String MICRO_PHONE_TEST = "Microphone_Test";
    /**
     * Both ids are stored as the id of each ListItemModel and are compared again in
     * createChildModel to choose which child screen to build.
     */
    private static final String MICRO_PHONE_GAIN = "Microphone_Gain";

    /**
     * Constructor
     */
    public HeadsetMicrophoneModel( HeadsetController headsetController )
    {
        super( "HeadsetMicrophone", headsetController );
    }

    /**
     * Create the menu
     */
    protected void initialize()
    {
        HeadsetUtils.debug( this.getClass().getName(), "initialize", "HeadsetMicrophoneModel init" );
        setTitle( PhraseTags.getPhraseText( 5333 ) );

        List menuList = new DoublyLinkedList();
        // Incremented after each add, so the test entry is always at position 0 and the gain
        // entry, when present, is at position 1.
        int index = 0;
        String modelType = headsetController.getModelType();


        // Sunkist headsets offer only the microphone test
        if ( HeadsetHelper.isCiscoSunkistHeadset( modelType ) )
        {
            // For this model type only the test entry is added, so the menu offers no gain screen.
            menuList.add( new ListItemModel( 1, MICRO_PHONE_TEST, index++, PhraseTags.getPhraseText( 5341 ), "", null, true, false ) );

        }
        else
        {
            menuList.add( new ListItemModel( 1, MICRO_PHONE_TEST, index++, PhraseTags.getPhraseText( 5341 ), "", null, true, false ) );
            menuList.add( new ListItemModel( 1, MICRO_PHONE_GAIN, index++, PhraseTags.getPhraseText( 5342 ), "", null, true, false ) );
        }

        setMenuItems( menuList.toArray() );
        setDynamicFeatures( getFeatures() );
    }


    protected void featureInvoked( Feature feature, int eventType )
    {


        Object featureData = feature.getData();

        // Back and Exit both remove this menu and stop there; the event is passed to the base
        // class only for other features.
        if ( featureData.equals( Features.BACK ) || featureData.equals( Features.EXIT ) )
        {
            removeMe();
        }
        else
        {
            super.featureInvoked( feature, eventType );
        }
    }

    protected SLComponentModel createChildModel( ListItemModel item )
    {
        // Stays null for a null item or for an id that matches neither entry, so the caller gets
        // null in both cases.
        SLComponentModel childModel = null;

        if ( item != null )
        {

            String model = item.getId();
            SLComponentModel createdChildModel = null;
            SLComponentView createdChildView = null;

            if ( model.equals( MICRO_PHONE_TEST ) )
            {
                createdChildModel = new HeadsetTestModel( headsetController );
                createdChildView = new SLComponentView( createdChildModel, new SLFullDisplay( "" ) );
                // The view already holds the model, and this call gives the model its view, so
                // each refers to the other before the child is returned.
                createdChildModel.setView( createdChildView );
            }
            else if ( model.equals( MICRO_PHONE_GAIN ) )
            {
                createdChildModel = new HeadsetAdjustGainModel( PhraseTags.getPhraseText( 5344 ), headsetController );
                // The gain screen uses HeadsetAdjustFullDisplay, where the test screen uses a
                // plain SLFullDisplay.
                createdChildView = new SLComponentView( createdChildModel, new HeadsetAdjustFullDisplay( "" ) );
                createdChildModel.setView( createdChildView );
            }

            childModel = createdChildModel;
        }
        return childModel;
    }
}
