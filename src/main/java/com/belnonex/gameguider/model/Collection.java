/*
 * Plain data holder for one collected article; DBProvider builds it from a ContentDetail, stores
 * it as JSON, and reads it back for the collection lists.
 */
package com.belnonex.gameguider.model;

/**
 * One collected article; createtime in ms.
 */
public class Collection
{

	private String aid;
	private String title;
	/**
	 * A primitive int, unlike Article's boxed type; DBProvider.addCollect copies it straight from
	 * ContentDetail's int.
	 */
	private int type;
	private Pic picsrc;
	/**
	 * DBProvider fills this by parsing the article's formatted time, or with the save time when
	 * parsing fails.
	 */
	private long createtime;
	private int usefulcnt;
	private int unusefulcnt;

	public String getAid()
	{
		return aid;
	}

	public void setAid(String aid)
	{
		this.aid = aid;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public Pic getPicsrc()
	{
		return picsrc;
	}

	public void setPicsrc(Pic picsrc)
	{
		this.picsrc = picsrc;
	}

	public long getCreatetime()
	{
		return createtime;
	}

	public void setCreatetime(long createtime)
	{
		this.createtime = createtime;
	}

	public int getUsefulcnt()
	{
		return usefulcnt;
	}

	public void setUsefulcnt(int usefulcnt)
	{
		this.usefulcnt = usefulcnt;
	}

	public int getUnusefulcnt()
	{
		return unusefulcnt;
	}

	public void setUnusefulcnt(int unusefulcnt)
	{
		this.unusefulcnt = unusefulcnt;
	}

}
