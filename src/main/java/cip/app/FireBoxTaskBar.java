/*
 * Holds the three items that a task bar shows: notice text, an animated right icon and btIcon. The
 * shorter constructors fill unset text with "" and unset icons with null. The setters accept any
 * value, including null, and do no synchronization.
 */
package cip.app;

import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.Resource;

public class FireBoxTaskBar
{
	private String noticeStr = "";
	private AnimatedGraphic rightIcon;

	private Resource btIcon;

    
	public FireBoxTaskBar()
	{
		this(null, "", null);
	}
	
	public FireBoxTaskBar(AnimatedGraphic rightIcon)
	{
		this(rightIcon, "", null);
	}
	
	public FireBoxTaskBar(String noticeStr)
	{
		this(null, noticeStr, null);
	}
	
	public FireBoxTaskBar(Resource btIcon)
	{
		this(null,"",btIcon);
	}

	public FireBoxTaskBar(AnimatedGraphic rightIcon, String noticeStr, Resource btIcon)
	{
		this.rightIcon = rightIcon;
		this.noticeStr = noticeStr;
		this.btIcon = btIcon;
	}

	public String getNoticeStr()
	{
		return noticeStr;
	}

	public void setNoticeStr(String noticeStr)
	{
		this.noticeStr = noticeStr;
	}

	public AnimatedGraphic getRightIcon()
	{
		return rightIcon;
	}

	public void setRightIcon(AnimatedGraphic rightIcon)
	{
		this.rightIcon = rightIcon;
	}
	
	public Resource getBtIcon() 
	{
        return btIcon;
    }
	public void setBtIcon(Resource btIcon) 
	{
        this.btIcon = btIcon;
    }
}
