/*
 * Chooses the concrete configuration objects for the config package, so that callers see only the
 * Config, VendorConfigIF and XML config types. Each static method builds one fixed implementation
 * and keeps no state between calls. The two XML builders copy values out of a parameter object
 * into the constructor of the matching XmlSip object. The private constructor keeps the class a
 * holder of factory methods only.
 */
package cip.cfg;

import cip.sys.MessageQueueManager;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import cip.xml.XmlSipConfigObject;
import cip.xml.XmlSipDefaultConfigObject;

/**
* The class used by the Config manager to retrieve the current implementation of the
* Config interface.
*/
class ConfigFactory {

   //precludes instantiation
   private ConfigFactory(){}

   /**
   * Returns the class that implements the Config interface.
   */
   static Config createConfig(MessageQueueManager q)
   {
      // Each call builds a new SipConfig around the given queue manager, and nothing is cached, so
      // two calls yield two separate config objects.
      return new SipConfig(q);
   }


   /**
   * Returns the class that implements the VendorConfigIF interface.
   */
   static VendorConfigIF createVendorConfig()
   {
      // Takes no arguments and returns a fresh SipTargetConfig on every call.
      return new SipTargetConfig();
   }


   /**
   * Returns the class that implements the XmlDefaultConfigIF interface.
   */
   static XmlDefaultConfigObject createDefaultXmlConfig(XmlDefaultConfigParmObject xmlDefaultConfigParmObj)
   {
       // The getters are passed by position, so their order must match the parameter order of the
       // XmlSipDefaultConfigObject constructor. Inserting or dropping one shifts every later flag
       // onto the wrong parameter, and the compiler will not catch this if the types line up. A
       // null parameter object throws NullPointerException at the first getter.
       return new XmlSipDefaultConfigObject(xmlDefaultConfigParmObj.getLoad7970(),
                                            xmlDefaultConfigParmObj.getLoadCommunicator(),
                                            xmlDefaultConfigParmObj.getLoadMakha61(),
                                            xmlDefaultConfigParmObj.getLoadStCroix(),
                                            xmlDefaultConfigParmObj.getLoadMakaha41(),
                                            xmlDefaultConfigParmObj.getLoadTurboCharge(),
                                            xmlDefaultConfigParmObj.getLoadGoped(),
                                            xmlDefaultConfigParmObj.getLoadMakha61GE(),
                                            xmlDefaultConfigParmObj.getLoadMakha41GE(),
                                            xmlDefaultConfigParmObj.getLoadTurboProp(),
                                            xmlDefaultConfigParmObj.getLoadCaffreys62G(),
                                            xmlDefaultConfigParmObj.getLoadCaffreys42G(),
                                            xmlDefaultConfigParmObj.getLoadBeamish65(),
                                            xmlDefaultConfigParmObj.getLoadBeamish45(),
                                            xmlDefaultConfigParmObj.getLoadMurphys75G(),
                                            xmlDefaultConfigParmObj.getLoadBeignet(),
                                            xmlDefaultConfigParmObj.getLoadSnoopyPlus22(),
                                            xmlDefaultConfigParmObj.getLoadSnoopyPlus42(),
                                            xmlDefaultConfigParmObj.getLoadSnoopyPlus62(),
                                            xmlDefaultConfigParmObj.getLoadSnoopyPlus46(),
                                            xmlDefaultConfigParmObj.getLoadBigeasy41(),
                                            xmlDefaultConfigParmObj.getLoadBigeasy51(),
                                            xmlDefaultConfigParmObj.getLoadBigeasy51NR(),
                                            xmlDefaultConfigParmObj.getLoadBigeasy61(),
                                            xmlDefaultConfigParmObj.getLoadBigeasy11(),
                                            xmlDefaultConfigParmObj.getLoadSnoopyPlus21(),
                                            xmlDefaultConfigParmObj.getLoadSnoopyPlus41(),
                                            xmlDefaultConfigParmObj.getLoadSnoopyPlus61(),
                                            xmlDefaultConfigParmObj.getLoadSnoopyPlus11(),
                                            xmlDefaultConfigParmObj.getLoadBigeasyvideo71(),
                                            xmlDefaultConfigParmObj.getLoadBigeasyvideo81(),
                                            xmlDefaultConfigParmObj.getLoadBigeasyvideo45(),
                                            xmlDefaultConfigParmObj.getLoadBigeasyvideo65(),
                                            xmlDefaultConfigParmObj.getLoadHeracles21());
   }


   /**
   * Returns the class that implements the XmlConfigIF interface.
   */
   static XmlConfigObject createXmlConfig(XmlConfigParmObject xmlConfigParmObj)
   {
       XmlCommonProfileObject l_commonProfileObj = null;
       l_commonProfileObj = xmlConfigParmObj.getCommonProfileObject();
       // Both sub-objects may be null, and they are read once here so that the constructor call
       // below can fall back to defaults instead of dereferencing null.
       XmlDevicePoolObject l_devicePoolObj = xmlConfigParmObj.getDevicePool();

       // When there is no common profile, the call-log BLF value defaults to 2, and without a
       // device pool the connection-monitor duration defaults to 120. The transport-layer protocol
       // is narrowed with a byte cast, which keeps only its low eight bits, so a value of 257
       // would arrive as 1.
       return new XmlSipConfigObject(xmlConfigParmObj.getDeviceSecurityMode(),
                                     xmlConfigParmObj.getDscpForCm2Dvce(),
                                     xmlConfigParmObj.getDscpForSccpPhoneConfig(),
                                     xmlConfigParmObj.getDscpForSccpPhoneSvc(),
                                     (l_commonProfileObj != null) ? l_commonProfileObj.getCallLogBlfEn() : 2,
                                     xmlConfigParmObj.getDeviceProt(),
                                     (byte)xmlConfigParmObj.getTransportLayerProtocol(),
                                     (l_devicePoolObj != null) ? l_devicePoolObj.getConnMonDuration() : 120);

   }

}// end of ConfigFactory
