/*
 * Plain data holder for everything the home page shows at once: a background picture, three
 * Article lists and the adverts.
 */
package com.belnonex.gameguider.model;

import java.util.List;

/**
 * 首页数据
 */
public class HomeInfo
{

	private Pic backgroundpic;
	/**
	 * All three lists hold Article. Any list that was never set is null, so check it before
	 * iterating.
	 */
	private List<Article> content;
	private List<Article> hotarticle;
	private List<Article> notice;
	private List<Adv> adv;

	public Pic getBackgroundpic()
	{
		return backgroundpic;
	}

	public void setBackgroundpic(Pic backgroundpic)
	{
		this.backgroundpic = backgroundpic;
	}

	public List<Article> getContent()
	{
		return content;
	}

	public void setContent(List<Article> content)
	{
		this.content = content;
	}

	public List<Article> getHotarticle()
	{
		return hotarticle;
	}

	public void setHotarticle(List<Article> hotarticle)
	{
		this.hotarticle = hotarticle;
	}

	public List<Article> getNotice()
	{
		return notice;
	}

	public void setNotice(List<Article> notice)
	{
		this.notice = notice;
	}

	public List<Adv> getAdv()
	{
		return adv;
	}

	public void setAdv(List<Adv> adv)
	{
		this.adv = adv;
	}

}
