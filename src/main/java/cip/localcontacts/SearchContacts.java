/*
 * Takes a name from a single text field, queries ContactDataManager with it and opens a
 * LocalContactsModel child listing the matches. Favorite mode and slot pass through when set.
 * initialize builds the field and enters input mode, inputTextChanged toggles backspace, and the
 * SEARCH feature runs the query. Whenever a child is removed this page removes itself, so closing
 * the results also closes the search.
 */
package cip.localcontacts;

import cip.app.Feature;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

import java.util.TreeMap;

public final class SearchContacts extends SLMenuModel
{	
   static final String pageId = "SearchContacts";
   private ContactDataManager CDM = ContactDataManager.getInstance("");
   private boolean favMode = false;
   private int favIndex = 0;
   /**
    * Static, so it is shared by all instances and holds the last trimmed query.
    */
   static String searchName = "";
   /**
    * Kept as a field so inputTextChanged toggles the same instance that getFeatures shows.
    */
   protected  Feature bkspFeature = Features.createBackspaceFeature();
   
   public SearchContacts()
   {	  
      super( pageId );
      setTitle(PhraseTags.getPhraseText(7415));
   }
   
   public SearchContacts(boolean isFavMode, int favouriteIndex)
   {
       super( pageId );
       setTitle(PhraseTags.getPhraseText(7415));
       favMode = isFavMode;
       favIndex = favouriteIndex;
   }
   

   protected void initialize()
   {

     // The input item sits at index 0, which search reads back.
     int i = 0;
    List list = new DoublyLinkedList();		    
	    inputField = createInputItem( "EnterName", i++, PhraseTags.getPhraseText(7436), "", KateProperty.KATE_ALPHA, null, true, true );
	    list.add(inputField);	    
	setMenuItems( list );	    
	setSelectedIndex(0);
	setDynamicFeatures(getFeatures()); 		
	SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode( inputField, this, getApplicationProxy());
   }
   /**
    * Leaving the results screen also closes the search page.
    */
   public void childRemoved( String childName )
   {
      TraceDefaults.notice( this.getClass().getName(), "childRemoved", "Child removed ="+childName );
    	    	  
        removeMe();    	        	
    }
   
   protected void dispose()
   {
      removeAllElements();
   }

   protected Feature[] getFeatures()
   {       
      Feature[] features = new Feature[3];
      features[0] = bkspFeature;
      features[1] = Features.createApplicationFeature(Features.SEARCH);
      features[2] = Features.createApplicationFeature(Features.CANCEL);
      return features;
   }
   
   public void inputTextChanged(String value)
   {
      // Backspace is enabled only while there is text, for example "" disables it and "A" enables
      // it.
      boolean enableBS = (value.length() > 0);
      bkspFeature.setEnabled( enableBS );
   }
   
   /**
    * Features other than the three handled here are ignored rather than deferred.
    */
   protected void featureInvoked( Feature feature, int mode )
   {
	   if( feature.getData().equals( Features.CANCEL ) ) 
	   {
		   removeMe();
	   }else if( feature.getData().equals( Features.SEARCH ) ) 
	   {		   
		   search();		   
      } else if( feature.getData().equals( Features.BKSP ) ) 
	   {
		   backspace();		   
      }
   }       
       
   private void search() {	   
	   ListItemModel item = (ListItemModel) theList.get().get( 0 );
	   // A null value becomes "", otherwise the text is trimmed: "  Ann " becomes "Ann".
	   searchName = item.getData() == null?"":item.getData().toString().trim();	   
	   TreeMap contactsMap = CDM.find( searchName, false, false, false );
	   LocalContactsModel contacts = null;
	   if(favMode) {
		   // The results page uses the found map directly, without reloading the store, and keeps
		   // favorite mode and slot when set.
		   contacts = new LocalContactsModel(contactsMap, favMode, favIndex);
	   } else {
	        contacts = new LocalContactsModel(contactsMap);
	   }
	   // The title phrase differs between no matches and some matches.
	   if( contactsMap.isEmpty() )
	   {
		   contacts.setTitle( PhraseTags.getPhraseText( 7446 ) );	  		   	   	      
	   }
	   else
	   {
		   contacts.setTitle( PhraseTags.getPhraseText( 7445 ) );
	   }
	   contacts.setView( new SLComponentView(contacts, new SLFullDisplay( "" ) ));	   
       addChild(contacts);
       openChild(contacts.getName());	   
   }	
}
