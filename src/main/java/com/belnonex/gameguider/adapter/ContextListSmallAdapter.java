/*
 * Binds Article records to compact rows with a small picture, a type tag, the title, relative
 * time, useful/total votes and a gold-bean cost. The cost is styled by whether the article has
 * been read. Child views are looked up once per inflated row and cached in a Cell on the row's
 * tag. Every bind rewrites the visible fields so recycled rows do not keep stale content.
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
import com.belnonex.gameguider.helpers.PicPattern;
import com.belnonex.gameguider.model.Article;
import com.belnonex.gameguider.net.ImageViewLoader;
import com.uc.jyzj.gonglue1.R;

import java.util.List;

public class ContextListSmallAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<Article> list;
	private ImageViewLoader imageViewLoader;
	private boolean showTag = false;

	public ContextListSmallAdapter(Context mContext, List<Article> list) {
		this.mContext = mContext;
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
		// The id is only the position, so it follows the row's place in the list rather than the
		// article.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Cell cell;
		final Article article = list.get(position);
		if (convertView == null) {
			cell = new Cell();
			convertView = inflater.inflate(R.layout.cell_common_contextlist_small_image, null);
			cell.tagImageView = (ImageView) convertView.findViewById(R.id.image_cell_context_tag);
			cell.imageView = (ImageView) convertView.findViewById(R.id.image_cell_context);
			cell.contentTextView = (TextView) convertView.findViewById(R.id.text_cell_context_content);
			cell.countTextView = (TextView) convertView.findViewById(R.id.text_cell_context_useful);
			cell.timeTextView = (TextView) convertView.findViewById(R.id.text_cell_context_time);
			cell.goldbeanTextView = (TextView) convertView.findViewById(R.id.text_cell_context_goldbean);
			convertView.setTag(cell);
		} else {
			cell = (Cell) convertView.getTag();
		}
		// The small picture is built with PicPattern.displayUrl in the UserLogo pattern. It is
		// shown only when the picsrc object exists and both its picsrc and prefix are non-empty.
		if (article.getPicsrc() != null) {
			if (article.getPicsrc().getPicsrc().equals("")
					|| article.getPicsrc().getPrefix().equals("")) {
				cell.imageView.setVisibility(View.GONE);
			} else {
				imageViewLoader.loadImageFromUrl(cell.imageView, PicPattern.displayUrl(
						article.getPicsrc(), PicPattern.UserLogo));
				cell.imageView.setVisibility(View.VISIBLE);
			}
		} else {
			cell.imageView.setVisibility(View.GONE);
		}
		// Here 3 maps to guide, 1 to news and 2 to notice. Other values keep the recycled row's
		// tag.
		if (article.getType() == 3) {
			cell.tagImageView.setImageResource(R.drawable.list_tag_guide);
		} else if (article.getType() == 1) {
			cell.tagImageView.setImageResource(R.drawable.list_tag_news);
		} else if (article.getType() == 2) {
			cell.tagImageView.setImageResource(R.drawable.list_tag_notice);
		}
		cell.contentTextView.setText(article.getTitle());
		cell.timeTextView.setText(DateHelper.dayToNow(article.getCreatetime()));
		// For example 5 useful and 5 unuseful shows "5/10".
		cell.countTextView.setText(article.getUsefulcnt() + "/"
				+ (article.getUsefulcnt() + article.getUnusefulcnt()));
		// Zero cost hides the label. Any other amount is shown, with "" + turning the number into
		// text rather than a resource id.
		if (article.getGoldenbeannum() == 0) {
			cell.goldbeanTextView.setVisibility(View.GONE);
		} else {
			cell.goldbeanTextView.setText(""+article.getGoldenbeannum());
			cell.goldbeanTextView.setVisibility(View.VISIBLE);
		}
		
		// 0 gives the gold icon and color, 1 gives gray. Other values leave whatever icon and
		// color the recycled row had.
		if(article.isIsread() == 0){ //没有读过
			cell.goldbeanTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goldbean_small, 0, 0, 0);
			cell.goldbeanTextView.setTextColor(mContext.getResources().getColor(R.color.bean_gold));
		}else if(article.isIsread() == 1){
			cell.goldbeanTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goldbean_small_gray, 0, 0, 0);
			cell.goldbeanTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_two));
		}
		
		return convertView;
	}

	private class Cell {
		ImageView tagImageView;
		TextView contentTextView;
		TextView countTextView;
		ImageView imageView;
		TextView timeTextView;
		TextView goldbeanTextView;
	}
}
