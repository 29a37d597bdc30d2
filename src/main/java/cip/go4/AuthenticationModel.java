/*
 * Base menu model for a login form with username, password and realm rows. initialize rebuilds the
 * rows: username and realm become editable InputItem rows or read-only "label: value" rows
 * depending on the MyData flags, and the password row is always an input. updateData copies the
 * text from the input display into the highlighted row's data. featureInvoked handles Backspace
 * and Exit. Subclasses implement setHelpIds, which this class calls with true on activate and
 * resume and with false on deactivate and pause.
 */
package cip.go4;

import cip.app.Feature;
import cip.comp.ItemComponentInterface;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;

public abstract class AuthenticationModel extends MenuModel {

    private final int submitHelpId;
    private final int bkspHelpId;
    private final MyData data;

    public AuthenticationModel(String name, ItemComponentInterface view, String status,
    									Feature f, int selected, int first, MyData data, 
    						int submitHelpId, int bkspHelpId) {
    	// The initial selection and first visible index go straight to MenuModel.
    	super(name, new MenuItems("Authentication"),status, view, f, selected, first);
        this.submitHelpId = submitHelpId;
        this.bkspHelpId = bkspHelpId;
        this.data = data;
    }

    protected void initialize() {
        // Sets the Submit, Bksp and Exit softkeys before the rows are built.
        setDynamicFeatures(getFeatures());
        
        // Clears first so a repeated initialize does not add the rows twice.
        theMenu.itemMenuList.clear();
        
        // Both username forms use the same label phrase and usernameHelpId. Only the read-only
        // form shows data.username, after ": ".
        if ( data.usernameEditable ) {
         MenuItem usernameInput = new MenuItem(
        		 PhraseTags.getPhraseText(503), 
        		 new InputItem.MyData(PhraseTags.getPhraseText(503),
                                      "",
                                      KateProperty.KATE_ALPHA,
                                      "",
                                      false,
                                      32),
                InputItem.class,
                "",
                getApplicationProxy().getDrawInfo(),
                data.usernameHelpId);
        ((InputItem.MyData)usernameInput.getFeature().getData()).setInputValue("");        
        theMenu.itemMenuList.add(usernameInput); 
        }else {
        	// uneditable
        MenuItem usernameInput = new MenuItem(
        		 PhraseTags.getPhraseText(503)+": "+data.username, 
        		 null,
                Menu.class,
                "",
                getApplicationProxy().getDrawInfo(),
                data.usernameHelpId);
        theMenu.itemMenuList.add(usernameInput); 
        }
        
        // The password row is always an editable input, and its value is reset to an empty string.
        // Its sixth MyData argument is true, where the username and realm rows pass false.
        MenuItem passInput = new MenuItem(
        	PhraseTags.getPhraseText(504),
            new InputItem.MyData(PhraseTags.getPhraseText(504),
                                 "",
                                 KateProperty.KATE_ALPHA,
                                 "",
                                 true,
                                 32),
            InputItem.class,
            "",
            getApplicationProxy().getDrawInfo(),
            data.passwordHelpId);        
        ((InputItem.MyData)passInput.getFeature().getData()).setInputValue("");             
        theMenu.itemMenuList.add(passInput);
                            
        // The editable realm row is pre-filled with data.realm. For example, realm "corp" starts
        // that row with "corp", and the read-only form shows the realm phrase followed by ":
        // corp".
        if ( data.realmEditable ) {
        	MenuItem realmInput = new MenuItem(
        		PhraseTags.getPhraseText(682),
                new InputItem.MyData(PhraseTags.getPhraseText(682),
                                     "",                                                     
                                     KateProperty.KATE_ALPHA,
                                     data.realm,
                                     false,
                                     32),
                InputItem.class,
                "",
                getApplicationProxy().getDrawInfo(),
                data.realmHelpId);        
	        theMenu.itemMenuList.add(realmInput);
        }else {
        	// uneditable
        	MenuItem  realmInput   = new MenuItem(
        			 PhraseTags.getPhraseText(682)+": "+data.realm, 
        			 null,
                    Menu.class,
                    "",
                    getApplicationProxy().getDrawInfo(),
                    data.realmHelpId);
        theMenu.itemMenuList.add(realmInput); 
        }
        
        setTitle(PhraseTags.getPhraseText(433));
        setStatus(this.createStatus(statusText));
    }

    protected void activate(int index){
    }

    protected void featureInvoked(Feature feature, int eventType) {
        // Only Bksp and Exit have branches here; any other feature, Submit included, does nothing
        // in this method.
        Object featureId = feature.getData();

        if (featureId.equals(Features.BKSP)) {
            backspace();
        } else if (featureId.equals(Features.EXIT)) {
        	removeMe();
        }
    }

    public void pauseMe() {
        setHelpIds(false);
    }

    public void resumeMe() {
        setHelpIds(true);
    }

    protected void dispose() {
    	
    } 
    /**
     * The highlighted row must be an InputItem row, since read-only rows carry null data, and comp
     * must implement InputDisplayIF.
     */
    protected void updateData(Object comp, int whichIndex) {
    	((InputItem.MyData)getMenuItem
                (highlitedName).
                 getFeature().
                 getData()).setInputValue(
                  ((InputDisplayIF)comp).getValue());   
    }


    abstract protected void setHelpIds(boolean dynamic);
    
    protected Feature[] getFeatures() {
        // The softkey order is Submit, Bksp, Exit. exitHelpId comes from the superclass, while the
        // other two help ids come from the constructor.
        Feature[] features = new Feature[3];
        features[0] = Features.createApplicationFeature(Features.SUBMIT, submitHelpId);
        features[1] = Features.createApplicationFeature(Features.BKSP, bkspHelpId);
        features[2] = Features.createApplicationFeature(Features.EXIT, exitHelpId);        
        return features;
    }

    /**
     * Help ids are switched off before the superclass handles deactivation.
     */
    protected void deactivated() { 
        setHelpIds(false);
        
        super.deactivated();
    }
    /**
     * When the username is read-only, row 1, the password input, is highlighted after activation
     * so that focus starts on a row that can be edited.
     */
    protected void activate() {
		setHelpIds(true);

    
        super.activate();
        
        if (!data.usernameEditable) {
        	notifyHighliteThisToView(((MenuItem)getListItem(1)).getName());
        }
    }

    /**
     * A fixed bundle of help ids, starting values and editability flags for the three rows.
     * initialize reads the username, realm and editability flags to shape the form.
     */
    public final static class MyData {
        public final int usernameHelpId;
        public final int passwordHelpId;
        public final int realmHelpId;
        public final String username;
        public final String password;
        public final String realm;
        public final boolean usernameEditable;
        public final boolean passwordEditable;
        public final boolean realmEditable;

        public MyData(int usernameHelpId, int passwordHelpId, int realmHelpId,
                      String username, String password, String realm,
                      boolean usernameEditable, boolean passwordEditable, 
                      boolean realmEditable) {
            this.usernameHelpId = usernameHelpId;
            this.passwordHelpId = passwordHelpId;
            this.realmHelpId = realmHelpId;
            this.username = username;
            this.password = password;
            this.realm = realm;
            this.usernameEditable = usernameEditable;
            this.passwordEditable = passwordEditable;
            this.realmEditable = realmEditable;
        }
    }
}
