/*
 * Extracts image URLs from an HTML string with Jsoup.
 */
package com.belnonex.gameguider.helpers;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

public class JsoupParseHelper {

	/**
	 * html中所有img的src，按出现顺序，空的跳过
	 */
	public static List<String> getImgs(String html) {
		List<String> imgs = new ArrayList<String>();
		if (html != null) {
			for (Element e : Jsoup.parse(html).getElementsByTag("img")) {
				// A null html gives an empty list. src values are taken raw, so relative paths
				// stay relative.
				if (!e.attr("src").equals(""))
					imgs.add(e.attr("src"));
			}
		}
		return imgs;
	}
}
