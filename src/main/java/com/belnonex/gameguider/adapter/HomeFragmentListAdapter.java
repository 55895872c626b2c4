/*
 * Home page article list; it adds nothing to ContextListSmallAdapter, so rows look the same as in
 * the small-image list.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;

import com.belnonex.gameguider.model.Article;

import java.util.List;

/**
 * 首页文章列表，与小图列表同样显示
 */
public class HomeFragmentListAdapter extends ContextListSmallAdapter {

	public HomeFragmentListAdapter(Context mContext, List<Article> list) {
		super(mContext, list);
	}
}
