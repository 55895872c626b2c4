/*
 * Clickable text span that starts the given Intent on every click and draws its text in the
 * primary color without an underline.
 */
package com.belnonex.gameguider.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.uc.jyzj.gonglue1.R;

/**
 * 点击时启动给定Intent的文字
 */
public class IntentSpan extends ClickableSpan {
	private Context context;
	private Intent intent;

	public IntentSpan(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void onClick(View widget) {
		// Uses the context passed at construction, and the same Intent object is started on every
		// click.
		context.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(context.getResources().getColor(R.color.primary_color));
		// Replaces the default link look, which would otherwise be underlined in the theme's link
		// color.
		ds.setUnderlineText(false);
	}
}
