/*
 * Wraps a single Adv object in the adv field, with getter and setter.
 */
package com.belnonex.gameguider.model;

public class SplashInfo
{

	private Adv adv;

	public Adv getAdv()
	{
		return adv;
	}

	public void setAdv(Adv adv)
	{
		this.adv = adv;
	}

}
