/*
 * Plain data holder for one page of the user's collections; it has the same shape as
 * SearchResultList but holds Collection items.
 */
package com.belnonex.gameguider.model;

import java.util.List;

/**
 * One page of the user's collections. hasnext is boxed and may be null.
 */
public class UserCollectionList
{

	private List<Collection> collection;
	/**
	 * Check this for null before unboxing it to test whether another page follows.
	 */
	private Integer hasnext;

	public List<Collection> getCollection()
	{
		return collection;
	}

	public void setCollection(List<Collection> collection)
	{
		this.collection = collection;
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
