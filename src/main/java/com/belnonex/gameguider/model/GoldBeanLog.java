/*
 * Plain data holder for one entry in a gold bean history, set and read field by field.
 */
package com.belnonex.gameguider.model;

/**
 * One gold bean change; a title (with aid) links an article. createtime in ms.
 */
public class GoldBeanLog
{

	/**
	 * The amount of the change; this class places no rule on its sign or range.
	 */
	private int num;
	private String desc;
	private String title;
	private String aid;
	/**
	 * Milliseconds, the same unit as in Article and Collection.
	 */
	private long createtime;

	public int getNum()
	{
		return num;
	}

	public void setNum(int num)
	{
		this.num = num;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getAid()
	{
		return aid;
	}

	public void setAid(String aid)
	{
		this.aid = aid;
	}

	public long getCreatetime()
	{
		return createtime;
	}

	public void setCreatetime(long createtime)
	{
		this.createtime = createtime;
	}

}
