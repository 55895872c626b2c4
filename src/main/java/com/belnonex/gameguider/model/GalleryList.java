/*
 * Holds a list of Gallery items, a list of Gallerycategory items and an Integer hasnext value,
 * through plain getters and setters with no checks.
 */
package com.belnonex.gameguider.model;

import java.util.List;

public class GalleryList
{

	/**
	 * Boxed, so it reads null until set rather than 0.
	 */
	private Integer hasnext; // 是否可以下一页
	private List<Gallery> gallery;
	private List<Gallerycategory> gallerycategory;

	public List<Gallerycategory> getGallerycategory()
	{
		return gallerycategory;
	}

	public void setGallerycategory(List<Gallerycategory> gallerycategory)
	{
		this.gallerycategory = gallerycategory;
	}

	public List<Gallery> getGallery()
	{
		return gallery;
	}

	public void setGallery(List<Gallery> gallery)
	{
		this.gallery = gallery;
	}

	public Integer getHasnext()
	{
		return hasnext;
	}

	public void setHasnext(Integer hasnext)
	{
		this.hasnext = hasnext;
	}

}
