/*
 * Each call builds a new Gson that reads and writes Date fields in the "yyyy-MM-dd HH:mm:ss"
 * pattern.
 */
package com.belnonex.gameguider.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MyGsonBuilder {

	public Gson createGson() {
		return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	}
}
