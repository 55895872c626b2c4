/*
 * Holds an Integer hasnext value and an ArrayList of AppInfo games; the setter stores the passed
 * list itself, not a copy.
 */
package com.belnonex.gameguider.model;

import java.util.ArrayList;

public class GameList
{

	private Integer hasnext;

	private ArrayList<AppInfo> games;

	public Integer getHasnext()
	{
		return hasnext;
	}

	public void setHasnext(Integer hasnext)
	{
		this.hasnext = hasnext;
	}

	public ArrayList<AppInfo> getGames()
	{
		return games;
	}

	public void setGames(ArrayList<AppInfo> games)
	{
		this.games = games;
	}

}
