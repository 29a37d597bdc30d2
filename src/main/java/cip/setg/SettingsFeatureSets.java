/*
 * Builds the fixed soft-key arrays used by the settings screens, one Feature array per layout,
 * each entry an application feature paired with a numeric code. The constructor calls the private
 * factory methods and stores each result in a protected static field. The arrays are therefore
 * shared by all instances and subclasses, stay null until an instance is first constructed, and
 * are replaced with fresh arrays by each new instance. Entries keep their meaning by position, and
 * null entries mark positions with no feature.
 */
package cip.setg;

import cip.app.Feature;
import cip.go4.Features;

class SettingsFeatureSets extends Exception {
    
    /**
     * Each construction reassigns the shared static fields, so any array read from them earlier
     * keeps referring to the older Feature objects.
     */
    protected SettingsFeatureSets() {
        downUpSaveCancelSet = createDownUpSaveCancelSet();
        cancelSaveSet = createCancelSaveSet();
        blankBlankExitSet = createBlankBlankExitSet();
        bkspDotValidateCancelSet = createBkspDotValidateCancelSet();
        bkspColonValidateCancelSet = createBkspColonValidateCancelSet();
        bkspBlankValidateCancelSet = createBkspBlankValidateCancelSet();
        selectPlaySaveCancelSet = createSelectPlaySaveCancelSet();
        selectPlayExitSet = createSelectPlayExitSet();
        blankBlankSaveCancelSet = createBlankBlankSaveCancelSet();
        blankBlankCancelSet = createBlankBlankCancelSet();
        clearBlankExitSet = createClearBlankExitSet();
        backValidateNewDleteSet = createBackValidateNewDleteSet();
        selectApplyCancelSet = createApplyCancelSet();
        setPlayExitSet = createSetPlayExitSet();
        backSet = createBackSet();
    }
    
    /**
     * Entries are assigned out of order, but BACK still ends up at index 0, SET at 1 and PLAY at
     * 2; setSKType returns a Feature, which is what lets the call be chained into the store.
     */
    private Feature[] createSetPlayExitSet() {
        Feature features[] = new Feature[3];
        features[1] = Features.createApplicationFeature(Features.SET, 1015);
        features[2] = Features.createApplicationFeature(Features.PLAY, 1026);
        // BACK reuses code 1016, the code EXIT gets in the other sets, and is marked with soft-key
        // type 1.
        features[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType((short)1);
        return features;
    }
    
    private Feature[] createBackSet() {
        Feature features[] = new Feature[1];
        features[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType((short)1);
        return features;
    }
    
    /**
     * Stored in selectApplyCancelSet: CANCEL first, APPLY second and two empty positions, giving
     * four entries like the save/cancel layouts; APPLY uses 1046, the code SAVE carries elsewhere.
     */
    private Feature[] createApplyCancelSet() {
        return new Feature[] {
            Features.createApplicationFeature(Features.CANCEL, 1047), 
            Features.createApplicationFeature(Features.APPLY, 1046), null, null
        };
    }
    
    private Feature[] createBackValidateNewDleteSet() {
        Feature[] features = new Feature[3];
        features[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType((short)1);
        features[1] = Features.createApplicationFeature(Features.VALIDATE, 1068);
        // NEW_DELETE is the only feature here with code 0, and it gets soft-key type 2 where BACK
        // gets 1.
        features[2] = Features.createApplicationFeature(Features.NEW_DELETE, 0).setSKType((short)2);
        return features;
    }
    
    private Feature[] createDownUpSaveCancelSet() {
        return new Feature[] {
            Features.createApplicationFeature(Features.DOWN, 1044), 
            Features.createApplicationFeature(Features.UP, 1045), 
            Features.createApplicationFeature(Features.SAVE, 1046), 
            Features.createApplicationFeature(Features.CANCEL, 1047)
        };
    }
    
    /**
     * Only two entries, CANCEL then SAVE, the reverse of their order in the four-entry save/cancel
     * sets.
     */
    private Feature[] createCancelSaveSet() {
        return new Feature[] {
            Features.createApplicationFeature(Features.CANCEL, 1047), 
            Features.createApplicationFeature(Features.SAVE, 1046)
        };
    }
    
    /**
     * EXIT sits at index 2 with empty positions around it, the same index EXIT has in the
     * three-entry exit sets.
     */
    private Feature[] createBlankBlankExitSet() {
        return new Feature[] {
            null, null, Features.createApplicationFeature(Features.EXIT, 1016), null
        };
    }
    
    private Feature[] createBkspDotValidateCancelSet() {
        return new Feature[] {
            Features.createApplicationFeature(Features.BKSP, 1070), 
            Features.createApplicationFeature(Features.DOT, 1071), 
            Features.createApplicationFeature(Features.VALIDATE, 1072), 
            Features.createApplicationFeature(Features.CANCEL, 1047)
        };
    }
    
    /**
     * Same layout as the dot set with COLON in the second position; VALIDATE keeps code 1072 here,
     * not the 1068 used in the back/validate/new-delete set.
     */
    private Feature[] createBkspColonValidateCancelSet() {
        return new Feature[] {
            Features.createApplicationFeature(Features.BKSP, 1070), 
            Features.createApplicationFeature(Features.COLON, 1237), 
            Features.createApplicationFeature(Features.VALIDATE, 1072), 
            Features.createApplicationFeature(Features.CANCEL, 1047)
        };
    }
    
    /**
     * The second position is left empty where the dot and colon variants put their separator key.
     */
    private Feature[] createBkspBlankValidateCancelSet() {
        return new Feature[] {
            Features.createApplicationFeature(Features.BKSP, 1070), null, 
            Features.createApplicationFeature(Features.VALIDATE, 1072), 
            Features.createApplicationFeature(Features.CANCEL, 1047)
        };
    }
    
    /**
     * SELECT shares code 1015 with SET, and PLAY uses 1026 in every set that has it.
     */
    private Feature[] createSelectPlaySaveCancelSet() {
        return new Feature[] {
            Features.createApplicationFeature(Features.SELECT, 1015), 
            Features.createApplicationFeature(Features.PLAY, 1026), 
            Features.createApplicationFeature(Features.SAVE, 1046), 
            Features.createApplicationFeature(Features.CANCEL, 1047)
        };
    }
    
    private Feature[] createSelectPlayExitSet() {
        return new Feature[] {
            Features.createApplicationFeature(Features.SELECT, 1015), 
            Features.createApplicationFeature(Features.PLAY, 1026), 
            Features.createApplicationFeature(Features.EXIT, 1016)
        };
    }
    
    private Feature[] createBlankBlankSaveCancelSet() {
        return new Feature[] {
            null, 
            null, 
            Features.createApplicationFeature(Features.SAVE, 1046), 
            Features.createApplicationFeature(Features.CANCEL, 1047)
        };
    }
    
    /**
     * Three entries with CANCEL at index 2 and nothing before it.
     */
    private Feature[] createBlankBlankCancelSet() {
        return new Feature[] {
            null, 
            null, 
            Features.createApplicationFeature(Features.CANCEL, 1047)
        };
    }
    
    /**
     * CLEAR at index 0 and EXIT at index 2, with the middle position empty.
     */
    private Feature[] createClearBlankExitSet() {
        return new Feature[] {
            Features.createApplicationFeature(Features.CLEAR, 1103), 
            null, 
            Features.createApplicationFeature(Features.EXIT, 1016)
        };
    }
    
    /**
     * Static, so all screens read one copy; each field is reassigned whenever a
     * SettingsFeatureSets is constructed.
     */
    protected static Feature[] downUpSaveCancelSet;
    protected static Feature[] cancelSaveSet;
    protected static Feature[] blankBlankExitSet;
    protected static Feature[] bkspDotValidateCancelSet;
    protected static Feature[] bkspColonValidateCancelSet;
    protected static Feature[] bkspBlankValidateCancelSet;
    protected static Feature[] blankBlankSaveCancelSet;
    protected static Feature[] blankBlankCancelSet;
    protected static Feature[] clearBlankExitSet;
    protected static Feature[] blankSaveSet;
    protected static Feature[] selectPlaySaveCancelSet;
    protected static Feature[] selectPlayExitSet;
    protected static Feature[] backValidateNewDleteSet;
    protected static Feature[] selectApplyCancelSet;
    protected static Feature[] setPlayExitSet;
    protected static Feature[] backSet;
}
