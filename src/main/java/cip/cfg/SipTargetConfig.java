package cip.cfg;

/**
 * The vendor configuration of a SIP phone: the vendorConfig section maps to the same properties
 * as for any protocol, so the common VendorConfig does all of it.
 */
class SipTargetConfig extends VendorConfig {

    SipTargetConfig() {
        super();
    }
}
