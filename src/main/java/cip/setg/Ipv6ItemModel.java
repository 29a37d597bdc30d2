/*
 * IPv6 variant of the address entry. It uses the hex keypad and a 39-character limit, which is
 * checked before the property sees the text.
 */
package cip.setg;

import cip.app.Feature;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.util.StringEnum;

class Ipv6ItemModel extends IpItemModel {

	/**
	 * 39 is eight 4-hex-digit groups plus seven colons, the longest uncompressed IPv6 form.
	 */
	private static final int IPV6_ADDR_MAX_LENGTH = 39;

	/**
	 * IPv6 setting model constructor
	 *
	 */
	public Ipv6ItemModel(final String name, final String menuName, final String itemTitle,
									final String theItemProperty, final Feature backStepFeature) {
		super(name, menuName, itemTitle, theItemProperty, backStepFeature);
	}

	public Ipv6ItemModel(final String name, final String menuName, final String itemTitle,
						 final String theItemProperty, final Feature backStepFeature,
						 final boolean hasStatus) {

		super(name, menuName, itemTitle, theItemProperty, backStepFeature, hasStatus);
	}

	public StringEnum getInputMode() {
		return KateProperty.KATE_HEX;
	}

	protected boolean validate() {
		// Longer text is rejected with a validate error set on the property and is never offered
		// as a provisional value.
		if (editValue.length() > IPV6_ADDR_MAX_LENGTH) {
			getItemProperty().setValidateError(
											PhraseTags.getPhraseText(987));
			return false;
		}
		return getItemProperty().getProvisionalIF().setProvisionalValue(editValue);
	}

	public int getMaxEditValuelength()
    {
            return IPV6_ADDR_MAX_LENGTH;
    }
}//Ipv6ItemModel
