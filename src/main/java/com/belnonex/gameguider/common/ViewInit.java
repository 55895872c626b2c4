/*
 * The four setup steps that BaseActivity.onCreate calls once, in this order.
 */
package com.belnonex.gameguider.common;

/**
 * 界面初始化的步骤
 */
public interface ViewInit {

	public void initViewFromXML();

	public void initData();

	public void fillView();

	public void initListener();
}
