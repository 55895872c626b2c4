/*
 * Plain holder for an Integer hasnewversion value and a String downloadurl, with getters and
 * setters only.
 */
package com.belnonex.gameguider.model;

public class CheckVersion
{

	/**
	 * Null until set, so unboxing it unchecked throws.
	 */
	private Integer hasnewversion;

	private String downloadurl;

	public Integer getHasnewversion()
	{
		return hasnewversion;
	}

	public void setHasnewversion(Integer hasnewversion)
	{
		this.hasnewversion = hasnewversion;
	}

	public String getDownloadurl()
	{
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl)
	{
		this.downloadurl = downloadurl;
	}

}
