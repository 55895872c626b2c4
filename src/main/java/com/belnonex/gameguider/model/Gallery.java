/*
 * Plain data holder that pairs a picture title with its Pic source; both stay null until set.
 */
package com.belnonex.gameguider.model;

/**
 * One picture of the 图鉴.
 */
public class Gallery
{

	private String title;
	private Pic picsrc;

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
