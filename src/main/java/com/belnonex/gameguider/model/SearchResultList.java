/*
 * Plain data holder for one page of search results: its articles and a flag telling whether
 * another page follows.
 */
package com.belnonex.gameguider.model;

import java.util.List;

/**
 * One page of search results. hasnext is boxed and may be null.
 */
public class SearchResultList
{

	private List<Article> article;
	/**
	 * Unboxing a null hasnext throws, so check it for null first.
	 */
	private Integer hasnext;

	public List<Article> getArticle()
	{
		return article;
	}

	public void setArticle(List<Article> article)
	{
		this.article = article;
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
