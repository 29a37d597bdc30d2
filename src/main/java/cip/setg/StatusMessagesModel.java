/*
 * Shows the status messages stored in a string-array property as a log list, with one row per
 * message and the newest first. initialize registers a listener, sets the title and syncs the rows
 * with getText. Later changes repeat that sync through updateStatusMessages. Clear empties the
 * property and commits it, Back removes the model, and any other feature goes to the parent class.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.StringTokenizer;

/**
 * This class is the model for the Status Messages menu item on the Administration
 * menu.
 */
public class StatusMessagesModel extends LogListModel
{
    private final static String pageId = "StatusMessages";
    private Feature[] myFeatureSet;

    /**
     * Looked up in initialize and read by getText, dispose and featureInvoked.
     */
    private StatusProperty statusProperty;

    public StatusMessagesModel()
    {
        super(pageId, null);
    }

    protected void initialize()
    {
        // Setup the Property listeners.
        statusProperty = (StatusProperty)getProperty("device.settings.status.messages");

        if(statusProperty != null)
        {
            statusProperty.addListener(thePropertyListener);
        }

		List newList = new DoublyLinkedList();

        setTitle(PhraseTags.getPhraseText(375));
        setPrompt(PhraseTags.getPhraseText(375));

        String text = getText();
		
        // Each newline-ended entry from getText becomes one token. StringTokenizer drops empty
        // tokens, so "b\na\n" gives 2.
        StringTokenizer toks = new StringTokenizer(text, "\n");
        int itemCount = getSize();
        int tokens = toks.countTokens();
		
        // If the row count differs from the message count, all rows are rebuilt through
        // createMenuItems. Otherwise the existing rows are reused, and only labels that changed
        // are replaced. For example, 3 rows and 3 messages means relabelling in place.
        if(itemCount != tokens)
        {
            setMenuItems(createMenuItems());
        }
        else
        {
            cip.util.ListValue list = getList();
            // Rows are read in list order, so row i gets token i, the i-th newest message.
            ListIterator li = list.look().listIterator();

            for(int i = 0; i < itemCount; i++)
            {
                ListItemModel item = (ListItemModel)li.next();

                String label = item.getLabelValue();
                String newLabel = toks.nextToken();

                if(!label.equals(newLabel))
                    item.setLabelValue(newLabel);
                
                // The same row objects are collected here and handed back to setList after the
                // view is told about the change.
                newList.add(item);
            }

            notifyUpdateToView(FIELD_LIST);
            setList(newList);
       }

	    // The feature array must be built before setDynamicFeatures, because getFeatures only
	    // returns this field.
	    myFeatureSet = new Feature[2];
		myFeatureSet[0] = Features.createApplicationFeature(Features.BACK);
		myFeatureSet[0].setEnabled(true);
		myFeatureSet[1] = Features.createApplicationFeature(Features.CLEAR);
		myFeatureSet[1].setEnabled(true);
  	    setDynamicFeatures(getFeatures());
    }

    protected void dispose()
    {
        statusProperty.removeListener(thePropertyListener);
        super.dispose();
    }

    /**
     * Created by a field initializer, so it exists before initialize registers it.
     */
    protected IPropertyListener thePropertyListener = new IPropertyListener()
    {
        public void propertyChanged(Property prop)
        {
            updateStatusMessages();
        }

        public void propertyRemoved(Property prop) {}
        public void propertyAdded(Property prop)
        {
        }
    };

    protected void updateStatusMessages()
    {
        String text = getText();
		
        StringTokenizer toks = new StringTokenizer(text, "\n");
        int itemCount = getSize();
        int tokens = toks.countTokens();
        if(itemCount != tokens)
        {
            setMenuItems(createMenuItems());
        }
		else
		{
			// Same sync as in initialize, but rows are edited in place and setList is not called.
			cip.util.ListValue list = getList();
			ListIterator li = list.look().listIterator();

			for(int i = 0; i < itemCount; i++)
			{
				ListItemModel item = (ListItemModel)li.next();

				String label = item.getLabelValue();
				String newLabel = toks.nextToken();

				if(!label.equals(newLabel))
					item.setLabelValue(newLabel);
			}

			notifyUpdateToView(FIELD_LIST);
		}
    }
    
    /**
     * This method is called to notify subclasses when a feature is invoked.
     * @param feature the feature invoked
     * @param funcKeyID an identifier for a function key
     */
    protected void featureInvoked(Feature feature, int funcKeyID)
    {
        if(feature.getData().equals(Features.CLEAR))
        {
            // An empty array makes getText return "", giving zero tokens, so the next sync
            // rebuilds the rows.
            statusProperty.setValue(new String[0]);
            statusProperty.setPropertyChanged();
            statusProperty.commit();
        }
        else if(feature.getData().equals(Features.BACK))
        {
            removeMe();
        }
        else
        {
            super.featureInvoked(feature, funcKeyID);
        }
    }

    protected Feature[] getFeatures()
    {
		return myFeatureSet;
    }

    public String getText()
    {
		String[] value = statusProperty.getValue();

        StringBuffer buffer = new StringBuffer();

        // Walks from the last index to the first, so {"a","b"} becomes "b\na\n". Null entries are
        // skipped.
        for(int i = value.length-1; i >= 0; i--)
        {
			if(value[i] != null)
			{
			    System.out.println("row str:"+value[i]);
				buffer.append(value[i]);
				buffer.append("\n");
			}
        }

        return buffer.toString();
    }

}
