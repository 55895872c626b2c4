/*
 * Wraps a single AppInfo in the game field, with getter and setter.
 */
package com.belnonex.gameguider.model;

public class GetGameInfo
{

	private AppInfo game;

	public AppInfo getGame()
	{
		return game;
	}

	public void setGame(AppInfo game)
	{
		this.game = game;
	}
	
}
