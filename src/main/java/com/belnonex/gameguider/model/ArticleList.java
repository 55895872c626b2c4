/*
 * Plain holder for a list of Article items, a list of ArticleCategory items and an Integer hasnext
 * value, with getters and setters and no checks.
 */
package com.belnonex.gameguider.model;

import java.util.List;

public class ArticleList
{

	private List<Article> article;
	private List<ArticleCategory> articlecategory;
	/**
	 * Boxed Integer, so it stays null until set, and unboxing it unchecked throws
	 * NullPointerException.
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
	public List<ArticleCategory> getArticlecategory()
	{
		return articlecategory;
	}
	public void setArticlecategory(List<ArticleCategory> articlecategory)
	{
		this.articlecategory = articlecategory;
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
