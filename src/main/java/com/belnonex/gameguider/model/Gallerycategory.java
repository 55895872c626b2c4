/*
 * Plain data holder for one gallery category; gcid is a String, unlike ArticleCategory's int acid.
 */
package com.belnonex.gameguider.model;

/**
 * 图鉴分类
 */
public class Gallerycategory
{

	private String gcid;
	private String name;

	public String getGcid()
	{
		return gcid;
	}

	public void setGcid(String gcid)
	{
		this.gcid = gcid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

}
