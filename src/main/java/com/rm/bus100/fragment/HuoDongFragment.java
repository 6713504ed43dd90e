/*
 * Lists the application's banners as rows of image, title and text, and opens a banner's link in
 * CommonActivity when it is tapped. showBanners copies BusApplication.instance.banners into the
 * local list and refreshes the adapter. It runs at view creation and again each time the tab is
 * shown. The adapter and the click handler both index the same local list, so their positions line
 * up.
 */
package com.rm.bus100.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ecx.ln.bus.R;
import com.rm.bus100.activity.CommonActivity;
import com.rm.bus100.app.BusApplication;
import com.rm.bus100.entity.BannerInfo;
import com.rm.bus100.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "活动" tab: the banners of the app's start answer (BusApplication.banners), each with its image,
 * title and text; a tap opens the banner's page (aurl).
 */
public class HuoDongFragment extends BaseFragment {
    /**
     * Local snapshot read by the adapter; only showBanners changes it, always replacing the whole
     * content.
     */
    private final List<BannerInfo> banners = new ArrayList<BannerInfo>();
    /**
     * Set in onCreateView; showBanners calls it, so that method must not run before the view
     * exists.
     */
    private BannerAdapter adapter;

    public static HuoDongFragment newInstance() {
        return new HuoDongFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_huodong, container, false);
        ListView bannerList = (ListView) view.findViewById(R.id.lv_huodong);
        bannerList.setEmptyView(view.findViewById(R.id.tv_huodong_empty));
        adapter = new BannerAdapter();
        bannerList.setAdapter(adapter);
        bannerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto banners because the adapter serves the same list
                // in the same order.
                openBanner(banners.get(position));
            }
        });
        showBanners();
        return view;
    }

    /** The banners may have arrived since the tab was last shown. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showBanners();
        }
    }

    private void showBanners() {
        banners.clear();
        // A null application list leaves the local list empty, so the ListView shows
        // tv_huodong_empty.
        if (BusApplication.instance.banners != null) {
            banners.addAll(BusApplication.instance.banners);
        }
        adapter.notifyDataSetChanged();
    }

    private void openBanner(BannerInfo banner) {
        // Banners without a link are inert: the tap is ignored and no screen opens.
        if (StringUtils.isEmpty(banner.aurl)) {
            return;
        }
        // CommonActivity receives the banner title under "title" and its page under "link".
        startActivity(new Intent(getActivity(), CommonActivity.class)
                .putExtra("title", banner.title).putExtra("link", banner.aurl));
    }

    private class BannerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public BannerInfo getItem(int position) {
            return banners.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused when the ListView offers one; only a fresh row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_huodong, parent, false);
            }
            BannerInfo banner = getItem(position);
            // The image is requested on every bind, so a reused row gets the new banner's picture.
            BusApplication.instance.imageLoader.display((ImageView) convertView.findViewById(R.id.iv_huodong_image), banner.url);
            ((TextView) convertView.findViewById(R.id.tv_huodong_title)).setText(banner.title);
            ((TextView) convertView.findViewById(R.id.tv_huodong_text)).setText(banner.text);
            return convertView;
        }
    }
}
