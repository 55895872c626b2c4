/*
 * Builds an image URL for a named display size from a Pic's prefix and picsrc.
 */
package com.belnonex.gameguider.helpers;

import com.belnonex.gameguider.model.Pic;

/**
 * 按展示规格取图片地址，规则与 Pic 相同：prefix/规格/picsrc
 */
public class PicPattern {

	public static final String UserLogo = "userlogo";

	/**
	 * 没有图片时返回 null，图片加载器显示默认图
	 */
	public static String displayUrl(Pic pic, String pattern) {
		if (pic == null) {
			return null;
		}
		// For example, prefix P, picsrc a.jpg and pattern UserLogo give P/userlogo/a.jpg.
		return pic.getPrefix() + "/" + pattern + "/" + pic.getPicsrc();
	}
}
