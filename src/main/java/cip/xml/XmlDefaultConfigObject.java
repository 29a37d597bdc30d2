/*
 * Holds the default configuration, which a concrete subclass fills in through the protected
 * constructor. The firmware load ids are final, so they are fixed once construction ends. The call
 * manager array is a public, mutable field that starts empty and can be replaced at any time.
 * getCallAgentInfo hands out whatever array that field holds at the moment of the call.
 */
package cip.xml;

/**
 * The default configuration as the configuration module applies it, when the phone has no
 * configuration file of its own: the load (firmware) id for each phone model and the call
 * managers.
 */
public abstract class XmlDefaultConfigObject
{
    /**
     * One load id per phone model, thirty-four in all. Each is read straight from its public
     * field; there is no getter or lookup by model. A null passed to the constructor stays null
     * here, so readers must allow for a model with no default load.
     */
    public final String loadId7970;
    public final String loadIdCommunicator;
    public final String loadIdMakha61;
    public final String loadIdStCroix;
    public final String loadIdMakaha41;
    public final String loadIdTurboCharge;
    public final String loadIdGoped;
    public final String loadIdMakha61GE;
    public final String loadIdMakha41GE;
    public final String loadIdTurboProp;
    public final String loadIdCaffreys62G;
    public final String loadIdCaffreys42G;
    public final String loadIdBeamish65;
    public final String loadIdBeamish45;
    public final String loadIdMurphys75G;
    public final String loadIdBeignet;
    public final String loadIdSnoopyPlus22;
    public final String loadIdSnoopyPlus42;
    public final String loadIdSnoopyPlus62;
    public final String loadIdSnoopyPlus46;
    public final String loadIdBigeasy41;
    public final String loadIdBigeasy51;
    public final String loadIdBigeasy51NR;
    public final String loadIdBigeasy61;
    public final String loadIdBigeasy11;
    public final String loadIdSnoopyPlus21;
    public final String loadIdSnoopyPlus41;
    public final String loadIdSnoopyPlus61;
    public final String loadIdSnoopyPlus11;
    public final String loadIdBigeasyvideo71;
    public final String loadIdBigeasyvideo81;
    public final String loadIdBigeasyvideo45;
    public final String loadIdBigeasyvideo65;
    public final String loadIdHeracles21;

    /** The call managers; set by the protocol's configuration. */
    public XmlCallAgentObject[] callManagerInfo = new XmlCallAgentObject[0];

    /**
     * All thirty-four parameters are Strings and are matched only by position. If two arguments
     * are swapped in a subclass's super call, it still compiles but gives the wrong load to two
     * models. To add a model, add a field, a parameter and an assignment in matching places, and
     * update every subclass call.
     */
    protected XmlDefaultConfigObject(
                                  String loadId7970,
                                  String loadIdCommunicator,
                                  String loadIdMakha61,
                                  String loadIdStCroix,
                                  String loadIdMakaha41,
                                  String loadIdTurboCharge,
                                  String loadIdGoped,
                                  String loadIdMakha61GE,
                                  String loadIdMakha41GE,
                                  String loadIdTurboProp,
                                  String loadIdCaffreys62G,
                                  String loadIdCaffreys42G,
                                  String loadIdBeamish65,
                                  String loadIdBeamish45,
                                  String loadIdMurphys75G,
                                  String loadIdBeignet,
                                  String loadIdSnoopyPlus22,
                                  String loadIdSnoopyPlus42,
                                  String loadIdSnoopyPlus62,
                                  String loadIdSnoopyPlus46,
                                  String loadIdBigeasy41,
                                  String loadIdBigeasy51,
                                  String loadIdBigeasy51NR,
                                  String loadIdBigeasy61,
                                  String loadIdBigeasy11,
                                  String loadIdSnoopyPlus21,
                                  String loadIdSnoopyPlus41,
                                  String loadIdSnoopyPlus61,
                                  String loadIdSnoopyPlus11,
                                  String loadIdBigeasyvideo71,
                                  String loadIdBigeasyvideo81,
                                  String loadIdBigeasyvideo45,
                                  String loadIdBigeasyvideo65,
                                  String loadIdHeracles21)
    {
        // Each argument is stored in the field of the same name with no validation. Strings are
        // immutable, so storing the reference is enough to keep each value fixed.
        this.loadId7970 = loadId7970;
        this.loadIdCommunicator = loadIdCommunicator;
        this.loadIdMakha61 = loadIdMakha61;
        this.loadIdStCroix = loadIdStCroix;
        this.loadIdMakaha41 = loadIdMakaha41;
        this.loadIdTurboCharge = loadIdTurboCharge;
        this.loadIdGoped = loadIdGoped;
        this.loadIdMakha61GE = loadIdMakha61GE;
        this.loadIdMakha41GE = loadIdMakha41GE;
        this.loadIdTurboProp = loadIdTurboProp;
        this.loadIdCaffreys62G = loadIdCaffreys62G;
        this.loadIdCaffreys42G = loadIdCaffreys42G;
        this.loadIdBeamish65 = loadIdBeamish65;
        this.loadIdBeamish45 = loadIdBeamish45;
        this.loadIdMurphys75G = loadIdMurphys75G;
        this.loadIdBeignet = loadIdBeignet;
        this.loadIdSnoopyPlus22 = loadIdSnoopyPlus22;
        this.loadIdSnoopyPlus42 = loadIdSnoopyPlus42;
        this.loadIdSnoopyPlus62 = loadIdSnoopyPlus62;
        this.loadIdSnoopyPlus46 = loadIdSnoopyPlus46;
        this.loadIdBigeasy41 = loadIdBigeasy41;
        this.loadIdBigeasy51 = loadIdBigeasy51;
        this.loadIdBigeasy51NR = loadIdBigeasy51NR;
        this.loadIdBigeasy61 = loadIdBigeasy61;
        this.loadIdBigeasy11 = loadIdBigeasy11;
        this.loadIdSnoopyPlus21 = loadIdSnoopyPlus21;
        this.loadIdSnoopyPlus41 = loadIdSnoopyPlus41;
        this.loadIdSnoopyPlus61 = loadIdSnoopyPlus61;
        this.loadIdSnoopyPlus11 = loadIdSnoopyPlus11;
        this.loadIdBigeasyvideo71 = loadIdBigeasyvideo71;
        this.loadIdBigeasyvideo81 = loadIdBigeasyvideo81;
        this.loadIdBigeasyvideo45 = loadIdBigeasyvideo45;
        this.loadIdBigeasyvideo65 = loadIdBigeasyvideo65;
        this.loadIdHeracles21 = loadIdHeracles21;
    }

    /**
     * Return the call managers of the default configuration.
     */
    public XmlCallAgentObject[] getCallAgentInfo()
    {
        // Returns the field's array itself, not a copy. A caller that writes into it changes the
        // default configuration that later callers see. If the field is reassigned after this
        // call, the caller keeps the old array.
        return callManagerInfo;
    }
}
