/*
 * Shows the device's last upgrade time as a read-only item. getValue prefers a pending provisional
 * value. Otherwise it formats the long property device.settings.lastupgradetime with TimeFormat
 * and replaces a trailing one-character marker with a localized phrase. For reversed user
 * interfaces it moves the leading word to the end. The minimum feature set is Exit only, there are
 * no edit features, and validate stores editValue as the provisional value.
 */
package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.LongProperty;
import cip.props.Property;
import cip.util.TimeFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Item model showing the time of the last upgrade <BR>
 */
public class UpgradeTimeModel extends OpenableItemModel
{
   /** Constructor */
   UpgradeTimeModel(String name, String property, String description,
         String editRes, Feature backLabelFeature)
   {
      super(name, property, description, editRes, backLabelFeature);
   }


   /** Constructor */
   UpgradeTimeModel(String name, String property, String description,
         String editRes, Feature backLabelFeature, boolean requireUnlock)
   {
      super(name, property, description, editRes, backLabelFeature, requireUnlock);
   }


   /**
    * Send feature set to MINIMUM state
    */
   protected void setMinFeatures()
   {
      Feature[] minFeatures = new Feature[1];

      // Exit is built directly as an ApplicationFeature, with the enabled flag set to true.
      minFeatures[0] = new ApplicationFeature(Features.EXIT.toString(),
            true, 0, Features.EXIT, 1016);

      setDynamicFeatures(minFeatures);
   }


   protected boolean validate()
   {
      boolean result;

      // The result is whatever setProvisionalValue reports; editValue here is the inherited field,
      // not the local of the same name in getValue.
      result = getItemProperty().getProvisionalIF()
                  .setProvisionalValue( editValue );

      return result;
   }


   public String getValue()
   {
      String editValue;
      String tmpStr;
      Date dDate;
      Calendar dCali;
      TimeZone dZone;

      // Without an item property, the feature's data is returned as the display text.
      if (getItemProperty() == null)
         editValue = (String) getFeature().getData();
      else
      {
         // A pending provisional value takes precedence over the stored timestamp.
         if (getItemProperty().getProvisionalIF().hasProvisionalValue())
            editValue = getItemProperty().getProvisionalIF().getProvisionalValue().toString();
         else
         {
            // The property value is used as the millisecond count passed to the Date constructor.
            LongProperty updateStampProp = (LongProperty)
                  Property.getProperty( "device.settings.lastupgradetime" );
            dDate = new Date(updateStampProp.getValue());
            dCali = Calendar.getInstance();
            dCali.setTime(dDate);
            dZone = dCali.getTimeZone();
            dCali.setTimeZone( dZone );
            editValue = TimeFormat.formatDateTimeString(dDate,false);
            // This takes the last character of the formatted text, so the formatted string must
            // not be empty.
            tmpStr = editValue.substring(editValue.length()-1,
                        editValue.length());
            // A final character equal to phrase 751, "p" or "P" is dropped and phrase 998 is
            // appended after a space; for example, "10:15p" becomes "10:15" plus a space plus
            // phrase 998.
            if ( tmpStr.equals(PhraseTags.getPhraseText(751)) ||
                 tmpStr.equals("p") ||
                 tmpStr.equals("P")
               )
            {
               tmpStr = editValue.substring(0,editValue.length()-1);
               // With a reversed interface the text before the first blank moves to the end: "X Y"
               // becomes "Y", then phrase 998, then "X", each separated by a space.
               if ( Skin.isUserInterfaceReversed() )
               {
                  int blankPos = tmpStr.indexOf(" ");

                  // If the text has no blank or starts with one, the phrase is only appended and
                  // no words move.
                  if ( blankPos > 0 )
                  {
                     String preAm = tmpStr.substring(0, blankPos);
                     String after12 = tmpStr.substring(blankPos+1);

                     after12 += " " + PhraseTags.getPhraseText(998);
                     after12 += " " + preAm;
                     editValue = after12;
                  }
                  else
                     editValue = tmpStr + " " + PhraseTags.getPhraseText(998);
               }
               else
                  editValue = tmpStr + " " + PhraseTags.getPhraseText(998);
            }
            else if ( tmpStr.equals(PhraseTags.getPhraseText(752)) ||
                      tmpStr.equals("a") ||
                      tmpStr.equals("A")
                    )
            {
               // This branch mirrors the one above for phrase 752, "a" or "A", and appends phrase
               // 999 instead.
               tmpStr = editValue.substring(0,editValue.length()-1);
               if ( Skin.isUserInterfaceReversed() )
               {
                  int blankPos = tmpStr.indexOf(" ");

                  if ( blankPos > 0 )
                  {
                     String preAm = tmpStr.substring(0, blankPos);
                     String after12 = tmpStr.substring(blankPos+1);

                     after12 += " " + PhraseTags.getPhraseText(999);
                     after12 += " " + preAm;
                     editValue = after12;
                  }
                  else
                     editValue = tmpStr + " " + PhraseTags.getPhraseText(999);
               }
               else
                  editValue = tmpStr + " " + PhraseTags.getPhraseText(999);
            }
            else if (Skin.isUserInterfaceReversed())
            {
               // With no marker but a reversed interface, only the first word moves to the end: "X
               // Y Z" becomes "Y Z X".
               int pos = editValue.indexOf(" ");

               if ( pos > 0 )
               {
                  String preAm = editValue.substring(0, pos);
                  String after12 = editValue.substring(pos+1);

                  editValue = after12 + " " + preAm;
               }
            }
         }
      }

      return editValue;
   }


   /**
    * Returning null means this model supplies no edit feature set.
    */
   protected Feature[] getEditFeatures()
   {
      return null;
   }
}
