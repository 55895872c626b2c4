/*
 * Holds a user's nick and email, an int goldenbeannum and a Pic whose getters build the image
 * URLs; no field is checked when set.
 */
package com.belnonex.gameguider.model;

public class UserInfo
{

	private String nick;
	private Pic picsrc;
	private String email;
	/**
	 * Primitive int, so it reads 0 until set rather than null.
	 */
	private int goldenbeannum;

	public String getNick()
	{
		return nick;
	}

	public void setNick(String nick)
	{
		this.nick = nick;
	}

	public Pic getPicsrc()
	{
		return picsrc;
	}

	public void setPicsrc(Pic picsrc)
	{
		this.picsrc = picsrc;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public int getGoldenbeannum()
	{
		return goldenbeannum;
	}

	public void setGoldenbeannum(int goldenbeannum)
	{
		this.goldenbeannum = goldenbeannum;
	}

}
