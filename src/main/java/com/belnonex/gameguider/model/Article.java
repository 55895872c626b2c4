/*
 * Plain data holder for one article as shown in a list; HomeInfo, SearchResultList and
 * ContentDetail's related list all hold this type.
 */
package com.belnonex.gameguider.model;

/**
 * One article in a list. type and goldenbeannum are boxed and may be null; isread is 0 unread, 1 read; createtime in ms.
 */
public class Article
{

	private String aid;
	private String title;
	/**
	 * Boxed so an absent type stays null; anyone who unboxes it to an int must check for null
	 * first or the unboxing throws.
	 */
	private Integer type;
	private String category;
	private Pic picsrc;
	/**
	 * Milliseconds held in a long; it reads as 0 when never set.
	 */
	private long createtime;
	private int usefulcnt;
	private int unusefulcnt;
	private int viewcnt;
	/**
	 * null and 0 differ here: null means no value was given.
	 */
	private Integer goldenbeannum;
	private int isread;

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

	public Integer getType()
	{
		return type;
	}

	public void setType(Integer type)
	{
		this.type = type;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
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

	public int getViewcnt()
	{
		return viewcnt;
	}

	public void setViewcnt(int viewcnt)
	{
		this.viewcnt = viewcnt;
	}

	public Integer getGoldenbeannum()
	{
		return goldenbeannum;
	}

	public void setGoldenbeannum(Integer goldenbeannum)
	{
		this.goldenbeannum = goldenbeannum;
	}

	/**
	 * Named like a boolean getter but returns the int flag, so callers compare it with 1 instead
	 * of testing it as true or false.
	 */
	public int isIsread()
	{
		return isread;
	}

	public void setIsread(int isread)
	{
		this.isread = isread;
	}

}
