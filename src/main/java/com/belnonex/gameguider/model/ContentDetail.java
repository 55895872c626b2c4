/*
 * Plain data holder for a full article page: its text, author and counters, whether the user has
 * collected it, and the related articles and adverts shown with it.
 */
package com.belnonex.gameguider.model;

import java.util.List;

/**
 * An article with its content. createtime is already formatted; isread is 0 unread, 1 read.
 */
public class ContentDetail
{

	private String aid;
	private String title;
	private int type;
	private String category;
	private String author;
	/**
	 * Held as a String, unlike the millisecond longs in Article and Collection;
	 * DBProvider.addCollect parses it back to milliseconds and falls back to the current time when
	 * that fails.
	 */
	private String createtime;
	/**
	 * The article body. ContentDowner extracts image addresses from it through JsoupParseHelper
	 * and skips that step when it is null.
	 */
	private String content;
	private Pic picsrc;
	private int usefulcnt;
	private int unusefulcnt;
	/**
	 * A real boolean, unlike isread, so isIscollect can be tested directly.
	 */
	private boolean iscollect;
	private int isread;
	private List<Article> relate;
	private List<Adv> ad;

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

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getAuthor()
	{
		return author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public String getCreatetime()
	{
		return createtime;
	}

	public void setCreatetime(String createtime)
	{
		this.createtime = createtime;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public Pic getPicsrc()
	{
		return picsrc;
	}

	public void setPicsrc(Pic picsrc)
	{
		this.picsrc = picsrc;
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

	public boolean isIscollect()
	{
		return iscollect;
	}

	public void setIscollect(boolean iscollect)
	{
		this.iscollect = iscollect;
	}

	/**
	 * Returns the int flag despite its is prefix; compare the result with 1.
	 */
	public int isIsread()
	{
		return isread;
	}

	public void setIsread(int isread)
	{
		this.isread = isread;
	}

	public List<Article> getRelate()
	{
		return relate;
	}

	public void setRelate(List<Article> relate)
	{
		this.relate = relate;
	}

	public List<Adv> getAd()
	{
		return ad;
	}

	public void setAd(List<Adv> ad)
	{
		this.ad = ad;
	}

}
