/*
 * Shows one game's details and hands its download controls to an Otto bus. The AppInfo comes from
 * newInstance or, after the fragment is re-created, from the JSON stored in its arguments.
 * onActivityCreated fills the text and image views from it and makes this fragment the click
 * listener of the eight state views. It then posts an InitViewEvent and registers on the bus. Each
 * click posts an OperateEvent carrying the clicked view, the same state views and the AppInfo.
 * This class changes none of those state views itself; it only posts events that carry them. The
 * bus registration lasts until onDestroyView.
 */
package com.belnonex.gameguider.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.gameguider.download.BusProvider;
import com.belnonex.gameguider.download.DownloadService;
import com.belnonex.gameguider.download.InitViewEvent;
import com.belnonex.gameguider.download.OperateEvent;
import com.belnonex.gameguider.model.AppInfo;
import com.belnonex.gameguider.net.ImageViewLoader;
import com.belnonex.gameguider.view.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.uc.jyzj.gonglue1.R;

@SuppressLint("ResourceAsColor")
public class GoodGameInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Set through newInstance, which keeps it in the arguments bundle too, so a fragment that the
     * framework re-creates by the no-arg constructor reads it back from there.
     */
    private AppInfo appInfo;
    private ImageViewLoader imageViewLoader;
    private TextView nameTextView, contentTextView, themeTextView, typeTextView, sizeTextView;
    private ImageView gameImageView, downloadImageView, pauseImageView;
    private DonutProgress progress;
    private TextView openTextView, updateTextView, installTextView, waitingTextView;

    public GoodGameInfoFragment() {
    }

    /**
     * The AppInfo is kept in two places: in the field for this instance, and as Gson JSON in the
     * arguments, which the framework keeps when it re-creates the fragment.
     */
    public static GoodGameInfoFragment newInstance(AppInfo mAppInfo) {
        GoodGameInfoFragment fragment = new GoodGameInfoFragment();
        fragment.appInfo = mAppInfo;
        Bundle args = new Bundle();
        args.putString("appInfo", new Gson().toJson(mAppInfo));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goodgame_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment built through newInstance already holds appInfo. Only one re-created through
        // the empty constructor parses it back from the arguments.
        if (appInfo == null) {
            appInfo = new Gson().fromJson(getArguments().getString("appInfo"), AppInfo.class);
        }
        imageViewLoader = ImageViewLoader.getinstance(getActivity());

        nameTextView = (TextView) getView().findViewById(R.id.fragment_goodgame_info_name_tv);
        // Fake bold makes the name heavier through the paint, without a bold typeface.
        nameTextView.getPaint().setFakeBoldText(true);
        nameTextView.setText(appInfo.getName());

        gameImageView = (ImageView) getView().findViewById(R.id.fragment_goodgame_info_image);
        // getBackgroundpic is dereferenced without a check, and its original URL is loaded into
        // the header image.
        imageViewLoader.loadImageFromUrl(gameImageView, appInfo.getBackgroundpic().getOrigUrl());

        contentTextView = (TextView) getView().findViewById(R.id.fragment_goodgame_info_content_tv);
        contentTextView.setText(appInfo.getDescription());

        themeTextView = (TextView) getView().findViewById(R.id.fragment_goodgame_info_theme_tv);
        String theme = appInfo.getTheme();
        // TextUtils.isEmpty treats null and "" alike, so a missing theme hides the view with GONE
        // and it takes no space. VISIBLE is set explicitly in the other case.
        if (TextUtils.isEmpty(theme)) {
            themeTextView.setVisibility(View.GONE);
        } else {
            themeTextView.setVisibility(View.VISIBLE);
            themeTextView.setText(theme);
        }

        typeTextView = (TextView) getView().findViewById(R.id.fragment_goodgame_info_type_tv);
        String type = appInfo.getType();
        // Same rule as for the theme: a null or empty type hides the view.
        if (TextUtils.isEmpty(type)) {
            typeTextView.setVisibility(View.GONE);
        } else {
            typeTextView.setVisibility(View.VISIBLE);
            typeTextView.setText(appInfo.getType());
        }

        sizeTextView = (TextView) getView().findViewById(R.id.fragment_goodgame_info_size_tv);

        downloadImageView = (ImageView) getView().findViewById(R.id.fragment_goodgame_info_download_iv);
        downloadImageView.setOnClickListener(this);
        pauseImageView = (ImageView) getView().findViewById(R.id.fragment_goodgame_info_pause_iv);
        pauseImageView.setOnClickListener(this);
        progress = (DonutProgress) getView().findViewById(R.id.fragment_goodgame_info_progress);
        progress.setOnClickListener(this);
        sizeTextView = (TextView) getView().findViewById(R.id.fragment_goodgame_info_size_tv);
        sizeTextView.setOnClickListener(this);
        openTextView = (TextView) getView().findViewById(R.id.fragment_goodgame_info_open_tv);
        openTextView.setOnClickListener(this);
        updateTextView = (TextView) getView().findViewById(R.id.fragment_goodgame_info_update_tv);
        updateTextView.setOnClickListener(this);
        installTextView = (TextView) getView().findViewById(R.id.fragment_goodgame_info_install_tv);
        installTextView.setOnClickListener(this);
        waitingTextView = (TextView) getView().findViewById(R.id.fragment_goodgame_info_waiting_tv);
        waitingTextView.setOnClickListener(this);

        // The initial state is posted before this fragment registers on the bus; onDownloadService
        // reposts it later.
        refreshItemView();
        // A DownloadService created after this page (a cold start) announces itself on the bus.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register in onActivityCreated, so bus posts stop
        // reaching this fragment once its views are gone. A re-created view registers again.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onDownloadService(DownloadService service) {
        refreshItemView();
    }


    public void refreshItemView() {
        // Posts the current state views and appInfo. It is public, so it can run from outside as
        // well as at start-up and on a service announcement.
        BusProvider.getInstance().post(new InitViewEvent(downloadImageView, pauseImageView, progress,
                sizeTextView, openTextView, updateTextView, installTextView, waitingTextView, appInfo));

    }

    @Override
    public void onClick(View v) {
        // Every clickable state view shares this handler. The clicked view v goes first in the
        // event, alongside all of the state views.
        BusProvider.getInstance().post(new OperateEvent(v, downloadImageView, pauseImageView, progress,
                sizeTextView, openTextView, updateTextView, installTextView, waitingTextView, appInfo));
    }
}
