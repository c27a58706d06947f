/*
 * Shows the shared downloads adapter in a plain ListView, creating that adapter in utls on first
 * use, so every instance of this page and the other screens work with the same rows, and the
 * adapter also handles taps.
 */
package com.dalvanix.browser.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvanix.browser.adabter.DownlodItem;
import com.dalvanix.browser.stats.utls;

/**
 * The downloads page: a list over the one shared downloads adapter.
 */
public class DownloadFragment extends Fragment {
    private ListView list;

    public static DownloadFragment newInstance(String param1, String param2) {
        return new DownloadFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created only once, while utls.downloads is null, so rows outlive a new view of this
        // page; the adapter keeps the activity that first built it.
        if (utls.downloads == null) {
            utls.downloads = new DownlodItem(getActivity());
        }
        list = new ListView(getActivity());
        list.setAdapter(utls.downloads);
        // The same adapter handles taps, which open finished files.
        list.setOnItemClickListener(utls.downloads);
        return list;
    }

    /**
     * The list, or null before the view exists.
     */
    public AbsListView getlist() {
        return list;
    }
}
