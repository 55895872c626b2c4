/*
 * Describes one stored image by a URL prefix and a source path, plus int w, int h and double
 * scale, and builds its URL for each named size. Every size getter passes a fixed keyword to
 * displayUrl; w, h and scale are only stored and play no part in the URLs.
 */
package com.belnonex.gameguider.model;

public class Pic
{

	private String picsrc;
	private String prefix;
	private int w;
	private int h;
	private double scale;

	public String getPicsrc()
	{
		return picsrc;
	}

	public void setPicsrc(String picsrc)
	{
		this.picsrc = picsrc;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public int getW()
	{
		return w;
	}

	public void setW(int w)
	{
		this.w = w;
	}

	public int getH()
	{
		return h;
	}

	public void setH(int h)
	{
		this.h = h;
	}

	public double getScale()
	{
		return scale;
	}

	public void setScale(double scale)
	{
		this.scale = scale;
	}

	/**
	 * 原图
	 */
	public String getOrigUrl()
	{
		// Each getter below differs only in the keyword it passes, so adding a size means one more
		// method with a new keyword.
		return displayUrl("orig");
	}

	/**
	 * 中图
	 */
	public String getMiddleUrl()
	{
		return displayUrl("middle");
	}

	/**
	 * 大中图
	 */
	public String getBigMiddleUrl()
	{
		return displayUrl("bigmiddle");
	}

	/**
	 * 游戏库小图
	 */
	public String getIconSmallUrl()
	{
		return displayUrl("iconsmall");
	}

	/**
	 * 游戏库大图
	 */
	public String getIconBigUrl()
	{
		return displayUrl("iconbig");
	}

	/**
	 * 游戏列表页
	 */
	public String getAppListUrl()
	{
		return displayUrl("applist");
	}

	/**
	 * 首页大图
	 */
	public String getAppBigUrl()
	{
		return displayUrl("appbig");
	}

	/**
	 * 首页小图
	 */
	public String getAppSmallUrl()
	{
		return displayUrl("appsmall");
	}

	/**
	 * 游戏库截图url
	 */
	public String getAppWebUrl()
	{
		return displayUrl("appweb");
	}

	/**
	 * 游戏库logo小图url
	 */
	public String getLogoSmallUrl()
	{
		return displayUrl("logosmall");
	}

	/**
	 * 启动页图片
	 */
	public String getAppAdvUrl()
	{
		return displayUrl("appadv");
	}

	/**
	 * 首页视频图片url
	 */
	public String getVMiddleUrl()
	{
		return displayUrl("vmiddle");
	}

	/**
	 * 大视频图
	 */
	public String getVGigUrl()
	{
		return displayUrl("vbig");
	}
	
	/**
	 * 用户头像logo
	 */
	public String getUserLogoUrl()
	{
		return displayUrl("userlogo");
	}
	
	/**
	 * 攻略列表页头部
	 */
	public String getArticleListTopUrl()
	{
		return displayUrl("articlelisttop");
	}

	/**
	 * Plain concatenation: prefix "p", picsrc "a.jpg" and keyword "middle" give "p/middle/a.jpg".
	 * A null prefix or picsrc becomes the text "null", and a prefix ending in a slash yields a
	 * double slash.
	 */
	private String displayUrl(String imgType)
	{
		return prefix + "/" + imgType + "/" + picsrc;
	}

}
