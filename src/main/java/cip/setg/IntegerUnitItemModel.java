/*
 * Integer entry whose shown value is the property's int formatted through a FormattedPhrase, so a
 * unit can appear with the number.
 */
package cip.setg;

import cip.app.Feature;
import cip.l10n.FormattedPhrase;
import cip.props.IntegerProperty;

/** Version of integer item with units.
 */
class IntegerUnitItemModel extends IntegerItemModel {
        private final FormattedPhrase thePhrase;
	IntegerUnitItemModel(final String name, final String menuName, final String itemTitle, 
                final String theItemProperty, final Feature backStepFeature, final boolean hasStatus, 
                        final FormattedPhrase thePhrase) {
		super(name, menuName, itemTitle, theItemProperty, backStepFeature, hasStatus);
                this.thePhrase=thePhrase;
	}
        /**
         * This overrides the text that is shown, the text that seeds editing (getEditedValue
         * returns getValue), and the text the closed-state delete-key check measures.
         */
        public String getValue(){
                int i=((IntegerProperty)getItemProperty()).getValue();
                return thePhrase.toString(i);
        }
}//IntegerUnitItemModel
