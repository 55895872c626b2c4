/*
 * Feeds Collection records into a list view, one row per record, using the small-image row layout.
 * getView inflates a row only when no recycled row is passed in, and keeps its child views in a
 * Cell stored as the row's tag. On every call it then rebinds the picture, type tag, title,
 * relative time and a useful/total count from the record at that position. The list is stored as
 * passed in, not copied, so the adapter reflects whatever the caller puts in it.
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
import com.belnonex.gameguider.model.Collection;
import com.belnonex.gameguider.net.ImageViewLoader;
import com.uc.jyzj.gonglue1.R;

import java.util.List;

public class CollectionListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<Collection> list;
    private ImageViewLoader imageViewLoader;

    public CollectionListAdapter(Context mContext, List<Collection> list) {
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
        // The id is only the position, so ids shift whenever records are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Cell cell;
        final Collection collection = list.get(position);
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child lookups are cached once; recycled rows reuse the Cell from their tag.
        if (convertView == null) {
            cell = new Cell();
            convertView = inflater.inflate(R.layout.cell_common_contextlist_small_image, null);
            cell.tagImageView = (ImageView) convertView.findViewById(R.id.image_cell_context_tag);
            cell.contentTextView = (TextView) convertView.findViewById(R.id.text_cell_context_content);
            cell.countTextView = (TextView) convertView.findViewById(R.id.text_cell_context_useful);
            cell.imageView = (ImageView) convertView.findViewById(R.id.image_cell_context);
            cell.timeTextView = (TextView) convertView.findViewById(R.id.text_cell_context_time);
            cell.goldbeanTextView = (TextView) convertView.findViewById(R.id.text_cell_context_goldbean);
            convertView.setTag(cell);
        } else {
            cell = (Cell) convertView.getTag();
        }
        // The picture is shown only when the picsrc object exists and both its picsrc and prefix
        // strings are non-empty. Every branch sets visibility because a recycled row may still
        // carry the previous record's state.
        if (collection.getPicsrc() != null) {
            if (collection.getPicsrc().getPicsrc().equals("") || collection.getPicsrc().getPrefix().equals("")) {
                cell.imageView.setVisibility(View.GONE);
            } else {
                imageViewLoader.loadImageFromUrl(cell.imageView,
                        PicPattern.displayUrl(collection.getPicsrc(), PicPattern.UserLogo));
                cell.imageView.setVisibility(View.VISIBLE);
            }
        } else {
            cell.imageView.setVisibility(View.GONE);
        }
        // Types other than 1, 2 and 3 set no drawable, so a recycled row keeps the tag image of
        // whatever record it showed before.
        if (collection.getType() == 1) {
            cell.tagImageView.setImageResource(R.drawable.list_tag_news);
        } else if (collection.getType() == 2) {
            cell.tagImageView.setImageResource(R.drawable.list_tag_notice);
        } else if (collection.getType() == 3) {
            cell.tagImageView.setImageResource(R.drawable.list_tag_guide);
        }
        cell.contentTextView.setText(collection.getTitle());
        cell.timeTextView.setText(DateHelper.dayToNow(collection.getCreatetime()));
        // The second figure is the total number of votes; for example 7 useful and 3 unuseful
        // gives "7/10".
        cell.countTextView.setText(collection.getUsefulcnt() + "/"
                + (collection.getUsefulcnt() + collection.getUnusefulcnt()));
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
