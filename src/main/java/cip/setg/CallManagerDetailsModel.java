/*
 * Shows a read-only text page with the name, IPv4 address and IPv6 address of one call manager
 * list entry, with only an exit soft key. The constructor stores the status, title and entry, and
 * makes the model its own text source, so getText and getValue produce the page body. initialize
 * applies the title, soft keys and status, then subscribes to the device lock property. dispose
 * unsubscribes and so has to follow initialize. Each lock change rebuilds the soft keys.
 */
package cip.setg;

import cip.app.Feature;
import cip.callagent.CallAgentListProperty;
import cip.comp.ComponentModel;
import cip.go4.Features;
import cip.go4.TextAreaIF;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

class CallManagerDetailsModel extends ComponentModel implements IPropertyListener, TextAreaIF
{
  private String status;
  private String title;
  private CallAgentListProperty.ListItem listItem;
  private BooleanProperty lockProperty;

  public CallManagerDetailsModel(String name, String aStatus, Feature theFeature,
    String aTitle, CallAgentListProperty.ListItem aListItem)
  {
    super(name, theFeature);
    this.status = aStatus;
    this.title = aTitle;
    this.listItem = aListItem;

    // This object implements TextAreaIF, so passing it here makes getText below the source of the
    // displayed text.
    setFullData(this);
  }


  //
  //  ComponentController
  //  featureInvoked()
  //
  protected void featureInvoked(Feature ft, int eventType)
  {
    final Object featureData = ft.getData();

    // Exit is the only feature handled, and removeMe closes the page; any other feature is
    // ignored.
    if (featureData.equals(Features.EXIT))
    {
      removeMe();
    }
  }

  protected void setMinFeatures()
  {
    // There are five soft-key slots, and only slot 2 is filled, with an enabled exit key; the
    // others stay null.
    Feature[] menuFeatures = new Feature[5];

    Feature workFeature;

    menuFeatures[0] = null;
    menuFeatures[1] = null;

    workFeature = Features.createApplicationFeature(Features.EXIT, 1016);
    workFeature.setEnabled(true);
    menuFeatures[2] = workFeature;

    menuFeatures[3] = null;
    menuFeatures[4] = null;

    setDynamicFeatures(menuFeatures);
  }

  //
  // ComponentModel
  // initialize()
  //
  protected void initialize()
  {
    this.setTitle(this.title);

    setMinFeatures();

    this.setStatus(this.createStatus(this.status));

    // lockProperty stays null until this line runs, so dispose depends on initialize having been
    // called first.
    lockProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.lock");
    lockProperty.addListener(this);
  }

  //
  // ComponentModel
  // dispose()
  //
  protected void dispose()
  {
    lockProperty.removeListener(this);
  }

  //
  // Builds the name and address details of the call manager entry
  //
  public String getValue()
  {
    StringBuffer info = new StringBuffer();

    if (this.listItem != null)
    {
      String deviceName = this.listItem.getName();
      String deviceIpV4Address = this.listItem.getIPv4Address();
      String deviceIpV6Address = this.listItem.getIPv6Address();
      if (deviceName.length() > 0 && deviceName.compareToIgnoreCase(deviceIpV4Address) != 0)
      {
        info.append(PhraseTags.getPhraseText(202) + ":\n");
        info.append(deviceName + "\n\n");
      }
      if (deviceIpV4Address.length() > 0)
      {
        info.append(PhraseTags.getPhraseText(204) + ":\n");
        info.append(deviceIpV4Address + "\n\n");
      }
      if (deviceIpV6Address.length() > 0)
      {
        info.append(PhraseTags.getPhraseText(974) + ":\n");
        info.append(deviceIpV6Address + "\n\n");
      }
    }

    // With a null entry, or with all three strings empty, the page text is the empty string.
    return info.toString();
  }

  public String getText()
  {
    return getValue();
  }

  //
  //  ComponentModel
  //  validate()
  //
  protected boolean validate()
  {
    return true;
  }

  //
  //  ComponentController
  //  activated()
  //
  protected void activated(int cause)
  {
    super.activated(cause);
  }

  //
  //  ComponentController
  //  deactivated()
  //
  protected void deactivated()
  {
    super.deactivated();
  }

  //
  // ComponentModel
  // pauseMe
  //
  public void pauseMe()
  {
  }

  //
  // ComponentModel
  // resumeMe
  //
  public void resumeMe()
  {
  }
	
	public void propertyAdded( Property property )
	{
		
	}
	
	public void propertyRemoved( Property property )
	{
		
	}
	
	public void propertyChanged( Property property )
	{
		// The lock property is the only one this class subscribes to, and a change to it rebuilds
		// the soft keys.
		if (property.getName().equals( "device.settings.lock" ) )
		{
			setMinFeatures();
		}
	}

}
