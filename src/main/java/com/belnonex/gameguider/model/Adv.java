/*
 * Plain data holder for one advert, filled through setters and read through getters; its picture
 * is kept as a Pic in picurl.
 */
package com.belnonex.gameguider.model;

/**
 * One advert: type 1 opens content as a web address, 2 as a game (AppInfo json), 3 as an article id.
 */
public class Adv
{

	/**
	 * Decides how content is read, but nothing here checks that it is 1, 2 or 3.
	 */
	private int type;
	private String title;
	private String content;
	private Pic picurl;

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public Pic getPicurl()
	{
		return picurl;
	}

	public void setPicurl(Pic picurl)
	{
		this.picurl = picurl;
	}

}
