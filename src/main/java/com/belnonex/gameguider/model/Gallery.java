package com.belnonex.gameguider.model;

/**
 * One picture of the 图鉴.
 */
public class Gallery
{

	private String gid;
	private String gcid;
	private String title;
	private Pic picsrc;

	public String getGid()
	{
		return gid;
	}

	public void setGid(String gid)
	{
		this.gid = gid;
	}

	public String getGcid()
	{
		return gcid;
	}

	public void setGcid(String gcid)
	{
		this.gcid = gcid;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public Pic getPicsrc()
	{
		return picsrc;
	}

	public void setPicsrc(Pic picsrc)
	{
		this.picsrc = picsrc;
	}

}
