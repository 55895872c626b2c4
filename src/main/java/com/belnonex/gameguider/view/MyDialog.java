/*
 * A dialog built through Builder. The builder only stores a title, a message, custom content and
 * two button texts with their listeners. create inflates the dialog layout with the style theme
 * and fills it in. Parts left null are hidden, so a dialog may show just a message with one
 * button, or only custom content.
 */
package com.belnonex.gameguider.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.jyzj.gonglue1.R;

/**
 * 统一样式的对话框：标题、消息或自定义内容，确定和取消按钮
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public MyDialog create() {
			// Each create call makes a new dialog and layout from the stored values, so one
			// builder can produce several dialogs.
			final MyDialog dialog = new MyDialog(context, R.style.myDialogstyle);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_my, null);
			TextView titleView = (TextView) layout.findViewById(R.id.text_dialog_title);
			titleView.setText(title);
			// A null title hides the view, while an empty string keeps it shown with no text.
			titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
			TextView messageView = (TextView) layout.findViewById(R.id.text_dialog_message);
			messageView.setText(message);
			messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
			// The custom view goes into the frame in addition to the message, not in place of it,
			// so a message that is also set stays visible.
			if (contentView != null) {
				((FrameLayout) layout.findViewById(R.id.frame_dialog_content)).addView(contentView);
			}
			setButton(dialog, (Button) layout.findViewById(R.id.button_dialog_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.button_dialog_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		private void setButton(final MyDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button, whether or not a listener was given.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
