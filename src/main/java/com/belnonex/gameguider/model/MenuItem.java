/*
 * Plain data holder for one side menu entry.
 */
package com.belnonex.gameguider.model;

/**
 * 侧滑菜单的一项：标题、图标和对应的 fragment 编号
 */
public class MenuItem
{

	private String title;
	/**
	 * An int that the code showing this item is expected to use as a drawable resource id.
	 */
	private int drawable;
	/**
	 * The fragment number; this class does not check its range.
	 */
	private int index;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getDrawable()
	{
		return drawable;
	}

	public void setDrawable(int drawable)
	{
		this.drawable = drawable;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

}
