/*
 * Binds Article records to rows with a large top picture, an optional type tag, the title,
 * useful/total votes, relative time, a gold-bean cost and a view count. The picture's size is
 * computed from the width given at construction, and it is set only when a row is first inflated.
 * showTag and width are fixed for the adapter's lifetime. Every call rebinds all fields, because
 * rows are recycled through the Cell held in each row's tag.
 */
package com.belnonex.gameguider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.gameguider.helpers.DateHelper;
import com.belnonex.gameguider.model.Article;
import com.belnonex.gameguider.net.ImageViewLoader;
import com.uc.jyzj.gonglue1.R;

import java.util.List;

/**
 * 带大图的文章列表
 */
public class ContextListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<Article> list;
	private ImageViewLoader imageViewLoader;
	/**
	 * Applied on every bind, independent of the article's type.
	 */
	private boolean showTag = false;
	/**
	 * Width for the top picture, written straight into its layout params, which are in pixels.
	 */
	private int width;

	public ContextListAdapter(Context mContext, List<Article> list,
			boolean showTag, int width) {
		this.mContext = mContext;
		this.showTag = showTag;
		this.width = width;
		this.list = list;
		inflater = LayoutInflater.from(this.mContext);
		imageViewLoader = ImageViewLoader.getinstance(mContext);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Cell cell;
		final Article article = list.get(position);
		if (convertView == null) {
			cell = new Cell();
			convertView = inflater.inflate(R.layout.cell_common_contextlist,
					null);
			cell.tagImageView = (ImageView) convertView
					.findViewById(R.id.image_cell_context_tag);
			cell.topImageView = (ImageView) convertView
					.findViewById(R.id.image_cell_context_top);
			cell.contentTextView = (TextView) convertView
					.findViewById(R.id.text_cell_context_content);
			cell.countTextView = (TextView) convertView
					.findViewById(R.id.text_cell_context_useful);
			cell.needgoldcount = (TextView) convertView
					.findViewById(R.id.text_cell_context_goldneed);
			cell.timeTextView = (TextView) convertView
					.findViewById(R.id.text_cell_context_time);
			cell.viewcountTextView = (TextView) convertView
					.findViewById(R.id.text_cell_context_viewcount);

			// 大图按 16:9 显示
			ViewGroup.LayoutParams lp = cell.topImageView.getLayoutParams();
			lp.width = width;
			// Integer math truncates; for example a width of 720 gives 405, and 1080 gives 607
			// (9720 / 16 = 607.5).
			lp.height = width * 9 / 16;
			cell.topImageView.setLayoutParams(lp);

			convertView.setTag(cell);
		} else {
			cell = (Cell) convertView.getTag();
		}
		// getType is compared to null, so a missing type leaves the tag untouched. An unknown
		// value also sets nothing and keeps the recycled row's tag image.
		if (article.getType() != null) {
			if (article.getType() == 1) { // 新闻
				cell.tagImageView.setImageResource(R.drawable.list_tag_news);
			} else if (article.getType() == 2) { // 公告
				cell.tagImageView.setImageResource(R.drawable.list_tag_notice);
			} else if (article.getType() == 3) { // 攻略
				cell.tagImageView.setImageResource(R.drawable.list_tag_guide);
			}
		}
		if (showTag) {
			cell.tagImageView.setVisibility(View.VISIBLE);
		} else {
			cell.tagImageView.setVisibility(View.GONE);
		}
		// The picture comes from getAppAdvUrl and is shown only when the picsrc object exists and
		// both its picsrc and prefix are non-empty; otherwise it is hidden.
		if (article.getPicsrc() != null) {
			if (article.getPicsrc().getPicsrc().equals("")
					|| article.getPicsrc().getPrefix().equals("")) {
				cell.topImageView.setVisibility(View.GONE);

			} else {
				imageViewLoader.loadImageFromUrl(cell.topImageView,
						article.getPicsrc().getAppAdvUrl());
				cell.topImageView.setVisibility(View.VISIBLE);
			}
		} else {
			cell.topImageView.setVisibility(View.GONE);
		}
		cell.contentTextView.setText(article.getTitle());
		// For example 12 useful and 4 unuseful shows "12/16".
		cell.countTextView.setText(article.getUsefulcnt() + "/"
				+ (article.getUnusefulcnt() + article.getUsefulcnt()));
		cell.timeTextView.setText(DateHelper.dayToNow(article.getCreatetime()));
		// A cost of zero hides the count. Any other value is shown as its number.
		if (article.getGoldenbeannum() == 0) {
			cell.needgoldcount.setVisibility(View.GONE);
		} else {
			cell.needgoldcount.setText(""+article.getGoldenbeannum());
			cell.needgoldcount.setVisibility(View.VISIBLE);
		}
		// The read state picks gold styling for 0 and gray for 1. It is applied even when the
		// count is hidden. Any other value keeps the recycled row's styling.
		if(article.isIsread() == 0){ //没有读过
			cell.needgoldcount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goldbean_small, 0, 0, 0);
			cell.needgoldcount.setTextColor(mContext.getResources().getColor(R.color.bean_gold));
		}else if(article.isIsread() == 1){
			cell.needgoldcount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goldbean_small_gray, 0, 0, 0);
			cell.needgoldcount.setTextColor(mContext.getResources().getColor(R.color.text_color_two));
		}
		// Concatenating with "" turns the number into text; passing a bare int to setText would be
		// taken as a string resource id.
		cell.viewcountTextView.setText(""+article.getViewcnt());
		return convertView;
	}

	private class Cell {
		ImageView tagImageView;
		ImageView topImageView;
		TextView contentTextView;
		TextView countTextView;
		TextView timeTextView;
		TextView viewcountTextView;
		TextView needgoldcount;
	}
}
