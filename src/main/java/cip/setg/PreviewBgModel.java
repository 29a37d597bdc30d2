/*
 * Shows a desktop background preview while a personalization request is pending. initialize turns
 * previewing on, adds a Cancel feature, subscribes to the HTTP requestor and listens to
 * device.settings.desktop. activated applies the local image and hides the app. A PREVIEW_UPDATE
 * message downloads a new image; its HTTP callbacks either set the image on the property and
 * report success, or report an error and exit. Cancel, or a property change marked source 2 while
 * previewing, reverts the property and exits.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.PendingElement;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.SystemManager;
import cip.xml.XmlPersonalizationErrRsp;

public class PreviewBgModel
   extends ComponentModel
   implements IHttpClientListener
{
   private PendingElement thePending = null;
   private XsiRequestor theRequestor = null;
   private String imageFile = null;
   /**
    * Reused for authentication failures; httpAuth fills in fresh error data before each send.
    */
   private XmlPersonalizationErrRsp errRsp = null;
   private DesktopProperty myProp = null;
   private IPropertyListener.Proxy _propertyListener = null;


   public PreviewBgModel(PendingElement pending, String filename, Feature app)
   {
      super("Personalization", app);
      thePending = pending;
      imageFile = filename;
      errRsp =
         new XmlPersonalizationErrRsp("", "");
   }

   @Override
   protected void featureInvoked(Feature feature, int optionId)
   {
      // Only the Cancel feature is handled; any other feature is ignored.
      if (feature.getData().equals(Features.CANCEL)) {
         Settings.setIsPreviewing(false);
         // The change is marked as source 2 before reverting. Previewing is already false at this
         // point, so if the revert notifies the listener below, its check fails and this method is
         // not re-entered.
         myProp.setLastModifiedSource(2);
         myProp.revert();
         exit();
      }
   }

   @Override
   protected void dispose()
   {
      // myProp and theRequestor are set in initialize, so dispose assumes initialize has already
      // run.
      myProp.revert();
      Settings.setIsPreviewing(false);
      theRequestor.unsubscribe(this);
      myProp.removeListener(thePropertyListener);
   }

   @Override
   protected void pauseMe()
   {
   }

   @Override
   protected void resumeMe()
   {
   }

   @Override
   protected void activated(int id)
   {
      notifyChildUpdate();
      // Applies the file given at construction to the desktop property, passing the same path for
      // both file-name arguments, then hides the app so the preview shows.
      myProp.setFilename(imageFile, imageFile, "", false);
      hideApp();
   }

   @Override
   protected void initialize()
   {
      Settings.setIsPreviewing(true);
      // Only slot 2 is filled; slots 0 and 1 stay null.
      Feature[] extraFeats = new Feature[3];
      extraFeats[2] =
         Features.createApplicationFeature(Features.CANCEL, 1047);
      setDynamicFeatures(extraFeats);

      setStatus(getApplicationProxy().createStatus(PhraseTags.getPhraseText(
         697)));
      theRequestor = XsiRequestor.getInstance(getApplicationProxy().getAppId());
      theRequestor.subscribe(this);
      myProp = (DesktopProperty) SystemManager.getPropertyManager().getProperty(
         "device.settings.desktop");
      myProp.addListener(thePropertyListener);
      // Source starts at 0, so the listener treats a change as a cancel only after something marks
      // it source 2.
      myProp.setLastModifiedSource(0);
   }

   @Override
   public void httpRsp(HttpClientResponse response)
   {
      // On result 200, the downloaded file is validated against the pending request before it
      // replaces the preview. An invalid image exits without this method sending a response.
      if (response.getResultType() == 200) {
         if (PersonalizationHandler.validateImage(thePending,
            response.getResponseFileName())) {
            myProp.setFilename(response.getResponseFileName(),
               response.getResponseFileName(), "", false);
            // Reports success on the pending request; the preview stays open for further updates
            // or a Cancel.
            thePending.addUriResponse("", "Success", 0);
         }
         else {
            exit();
         }
      }
      else {
         // Return an error to the XMSP Client.
         sendErrorResponse(response.getResultType());
      }
   }

   @Override
   public void httpFailed(int resultType)
   {
      // HTTP request failed.
      sendErrorResponse(resultType);
   }

   @Override
   public void httpAuth(HttpClientResponse response)
   {
      // Custom error response for Authentication failures.
      errRsp.setErrorData("InvalidURL", imageFile
         + " - Http Error code : " + response.getResultType());

      // Sends the prepared error object with status 401, then closes the preview.
      thePending.addXmlRspObject(errRsp, 3, 401);
      exit();
   }

   @Override
   public void httpRefresh()
   {
   }


   /***************************************************************************
    * The following methods are used to send responses to the XSI Client.
    **************************************************************************/
   private void sendErrorResponse(int resultType)
   {
      // Every non-auth failure is reported as InvalidURL with status 400 and the HTTP result code
      // in the text, then the preview closes.
      PersonalizationHandler.sendErrorResponse(thePending,
         "InvalidURL", imageFile + " - Http Error code : "
         + resultType, 400);
      exit();
   }

   @Override
   protected final void myPerformAction(
      int msgOpcode, Object msgData, Object compMsgOpcode)
   {
      // Messages other than PREVIEW_CANCEL and PREVIEW_UPDATE are ignored. For PREVIEW_CANCEL,
      // compMsgOpcode must be a Feature.
      switch (msgOpcode) {
         case SettingsHmvcEvents.PREVIEW_CANCEL:
            featureInvoked((Feature) compMsgOpcode, 0);
            break;

         case SettingsHmvcEvents.PREVIEW_UPDATE:
            updatePreviewImage(compMsgOpcode);
            break;
      }
   }

   @Override
   protected void processFullyOpened()
   {
      hideApp();
   }

   private void updatePreviewImage(Object compMsgOpcode)
   {
      // compMsgOpcode must be a Feature whose data is a MyData holding an XmlSetBackgroundPreview,
      // or a cast fails.
      final PreviewBgItem.MyData dataObj = (PreviewBgItem.MyData) (((Feature) compMsgOpcode).getData());
      XmlSetBackgroundPreview theXml =
         (XmlSetBackgroundPreview) dataObj.myXmlObject;
      // Replaces the pending request, so this download's responses go to the new request rather
      // than the one given at construction.
      thePending = dataObj.myPending;
      this.imageFile = theXml.getImageFile();

      theRequestor.makeHttpRequest(new Url(imageFile));
   }

   private void exit()
   {
      // The app is shown again before the component removes itself, undoing the hideApp calls.
      showApp();
      removeMe();
   }


   protected IPropertyListener thePropertyListener = new IPropertyListener() {

      @Override
      public void propertyChanged(Property property)
      {
         // Only a change marked source 2 while a preview is active is treated as a cancel.
         if (Settings.getIsPreviewing()
               && myProp.getLastModifiedSource() == 2) {
            featureInvoked(
               new ComponentFeature("", true, 0, Features.CANCEL), 0);
         }
      }

      @Override
      public void propertyRemoved(Property property)
      {
         // No implementation needed.
      }

      @Override
      public void propertyAdded(Property property)
      {
         // No implementation needed.
      }
   };
}
