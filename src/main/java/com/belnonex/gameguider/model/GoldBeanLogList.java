/*
 * Holds a list of GoldBeanLog entries and an Integer hasnext value; both stay null until their
 * setters run.
 */
package com.belnonex.gameguider.model;

import java.util.List;

public class GoldBeanLogList
{

	private List<GoldBeanLog> log;

	private Integer hasnext;

	public Integer getHasnext()
	{
		return hasnext;
	}

	public void setHasnext(Integer hasnext)
	{
		this.hasnext = hasnext;
	}

	public List<GoldBeanLog> getLog()
	{
		return log;
	}

	public void setLog(List<GoldBeanLog> log)
	{
		this.log = log;
	}

}
