/*
 * Renders one row of a recommended-games list as a fragment with up to two game cards: the left
 * card is always filled, and the right card is filled only when a second game is given.
 * newInstance keeps the games and their list positions in fields and also, as Gson JSON, in the
 * arguments. onActivityCreated refills the fields from the arguments when they are empty, then
 * binds icon, name and description into each card. Each card's position is stored as its view tag,
 * and onClick passes that tag to the listener.
 */
package com.belnonex.gameguider.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonex.gameguider.model.AppInfo;
import com.belnonex.gameguider.net.ImageViewLoader;
import com.google.gson.Gson;
import com.uc.jyzj.gonglue1.R;

@SuppressLint("ResourceAsColor")
public class RecommendGameListFragment extends Fragment implements View.OnClickListener {

    /**
     * Fetched again each time onActivityCreated runs, then used to load both card icons from their
     * URLs.
     */
    private ImageViewLoader imageViewLoader;

    /**
     * Not kept in the arguments, so it is null after the framework re-creates the fragment, and
     * taps are then ignored.
     */
    private OnItemClickListener listener;

    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private AppInfo leftAppInfo;
    private AppInfo rightAppInfo;
    /**
     * List positions of the two games, stored as the cards' view tags and passed back unchanged
     * through onItemClick.
     */
    private int leftPosition;
    private int rightPosition;

    private ImageView leftImageView;
    private TextView leftNameTextView;
    private TextView leftSummaryTextView;

    private ImageView rightImageView;
    private TextView rightNameTextView;
    private TextView rightSummaryTextView;

    /**
     * Shows one or two games side by side. leftAppInfo must be non-null because onActivityCreated
     * reads it unconditionally. rightAppInfo may be null for a row with a single game. Positions
     * and games are kept in the arguments too, so a fragment that the framework re-creates reads
     * them back; its listener is then null until the adapter makes the page anew.
     */
    public static RecommendGameListFragment newInstance(int mLeftPosition, AppInfo mLeftAppInfo, int mRightPosition, AppInfo mRightAppInfo, OnItemClickListener mListener) {
        RecommendGameListFragment fragment = new RecommendGameListFragment();
        fragment.leftPosition = mLeftPosition;
        fragment.leftAppInfo = mLeftAppInfo;
        fragment.rightPosition = mRightPosition;
        fragment.rightAppInfo = mRightAppInfo;
        fragment.listener = mListener;
        Bundle args = new Bundle();
        args.putInt("leftPosition", mLeftPosition);
        args.putString("leftAppInfo", new Gson().toJson(mLeftAppInfo));
        args.putInt("rightPosition", mRightPosition);
        args.putString("rightAppInfo", new Gson().toJson(mRightAppInfo));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_game_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null left game means newInstance did not set the fields, as when the framework
        // re-creates the fragment, so they are rebuilt from the arguments. Gson writes a null
        // right game as JSON null, which reads back as null, so a one-game row stays one-game.
        if (leftAppInfo == null) {
            Bundle args = getArguments();
            leftPosition = args.getInt("leftPosition");
            leftAppInfo = new Gson().fromJson(args.getString("leftAppInfo"), AppInfo.class);
            rightPosition = args.getInt("rightPosition");
            rightAppInfo = new Gson().fromJson(args.getString("rightAppInfo"), AppInfo.class);
        }
        imageViewLoader = ImageViewLoader.getinstance(getActivity());
        leftLayout = (RelativeLayout) getView().findViewById(R.id.fragment_recommend_game_list_left);
        leftLayout.setOnClickListener(this);
        // The int is boxed to an Integer here, and onClick unboxes it.
        leftLayout.setTag(leftPosition);
        leftImageView = (ImageView) getView().findViewById(R.id.fragment_recommend_game_list_left_iv);
        imageViewLoader.loadImageFromUrl(leftImageView, leftAppInfo.getLogopic().getIconBigUrl());
        leftNameTextView = (TextView) getView().findViewById(R.id.fragment_recommend_game_list_left_name_tv);
        leftNameTextView.setText(leftAppInfo.getName());
        leftSummaryTextView = (TextView) getView().findViewById(R.id.fragment_recommend_game_list_left_summary_tv);
        leftSummaryTextView.setText(leftAppInfo.getDescription());

        rightLayout = (RelativeLayout) getView().findViewById(R.id.fragment_recommend_game_list_right);
        // Without a second game the right card is neither made visible nor given a click listener,
        // so its visibility stays as the layout inflated it.
        if (rightAppInfo != null) {
            rightLayout.setVisibility(View.VISIBLE);
            rightLayout.setOnClickListener(this);
            rightLayout.setTag(rightPosition);
            rightImageView = (ImageView) getView().findViewById(R.id.fragment_recommend_game_list_right_iv);
            imageViewLoader.loadImageFromUrl(rightImageView, rightAppInfo.getLogopic().getIconBigUrl());
            rightNameTextView = (TextView) getView().findViewById(R.id.fragment_recommend_game_list_right_name_tv);
            rightNameTextView.setText(rightAppInfo.getName());
            rightSummaryTextView = (TextView) getView().findViewById(R.id.fragment_recommend_game_list_right_summary_tv);
            rightSummaryTextView.setText(rightAppInfo.getDescription());
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The cast unboxes the tag set in onActivityCreated. For example, a left card created
            // with position 4 reports 4.
            listener.onItemClick((int) v.getTag());
        }
    }

    /**
     * Receives the position that was passed to newInstance for the tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
