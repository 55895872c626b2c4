/*
 * Plain data holder for one article category: a numeric acid and its display name.
 */
package com.belnonex.gameguider.model;

/**
 * 攻略分类
 */
public class ArticleCategory
{

	private int acid;
	private String name;

	public int getAcid()
	{
		return acid;
	}

	public void setAcid(int acid)
	{
		this.acid = acid;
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
