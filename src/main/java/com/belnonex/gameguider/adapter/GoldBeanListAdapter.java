/*
 * Shows a gold-bean log as rows of a signed amount in a colored circle, a description followed by
 * a tappable title, and a relative time. The title is wrapped in an IntentSpan carrying an Intent
 * for ContextDetailActivity with the log's aid. Each bind builds the text from scratch and
 * installs a link movement method so the span can react to taps.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnonex.gameguider.activity.ContextDetailActivity;
import com.belnonex.gameguider.common.IntentSpan;
import com.belnonex.gameguider.helpers.DateHelper;
import com.belnonex.gameguider.model.GoldBeanLog;
import com.uc.jyzj.gonglue1.R;

import java.util.List;

public class GoldBeanListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<GoldBeanLog> list;

	public GoldBeanListAdapter(Context mContext, List<GoldBeanLog> list) {
		this.mContext = mContext;
		this.list = list;
		// Unlike the other adapters here, this one uses no image loader, since its rows hold only
		// text.
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cell cell;
		if (convertView == null) {
			cell = new Cell();
			convertView = inflater.inflate(R.layout.cell_goldbeanlist, null);
			cell.countTextView = (TextView) convertView.findViewById(R.id.text_cell_goldbean_count);
			cell.contentTextView = (TextView) convertView.findViewById(R.id.text_cell_goldbean_content);
			cell.timeTextView = (TextView) convertView.findViewById(R.id.text_cell_goldbean_time);
			convertView.setTag(cell);
		} else {
			cell = (Cell) convertView.getTag();
		}
		final GoldBeanLog log = list.get(position);
		// Only positive amounts get "+" and the green circle; zero and negatives get orange.
		// Negatives already carry their minus sign, so 5 shows "+5", -3 shows "-3" and 0 shows
		// "0".
		if(log.getNum() > 0){
			cell.countTextView.setBackgroundResource(R.drawable.circle_green_back);
			cell.countTextView.setText("+"+log.getNum());
		}else{
			cell.countTextView.setBackgroundResource(R.drawable.circle_orange_back);
			cell.countTextView.setText(""+log.getNum());
		}
		// A fresh builder per bind ensures no span from a recycled row survives into the new text.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(log.getDesc());
		final String content = log.getTitle();
		// Without a title the row shows only the description, with nothing to tap.
		if (content != null) {
			// 标题可点击，打开对应的文章详情
			SpannableString spanString = new SpannableString(content);
			Intent intent = new Intent(mContext, ContextDetailActivity.class);
			// The aid is passed as a String; for example aid 42 becomes "42".
			intent.putExtra("aid", log.getAid() + "");
			IntentSpan span = new IntentSpan(mContext, intent);
			// The span covers the whole title and is exclusive at both ends, so text placed next
			// to it is not part of the link.
			spanString.setSpan(span, 0, content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(spanString);
		}
		cell.contentTextView.setText(ssb);
		// LinkMovementMethod passes taps on the text to the clickable spans inside it. Without it
		// the title would not respond.
		cell.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		cell.timeTextView.setText(DateHelper.dayToNow(log.getCreatetime()));
		return convertView;
	}

	private class Cell {
		TextView countTextView;
		TextView contentTextView;
		TextView timeTextView;
	}
}
