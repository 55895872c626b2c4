/*
 * Plain data holder that wraps a single hot search keyword.
 */
package com.belnonex.gameguider.model;

/**
 * 热搜关键词
 */
public class SearchKeyWord
{

	private String keyword;

	public String getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

}
