/*
 * Backs the ad wall's ListView, where each row shows an AdApkInfo's name, description and icon.
 * getView fills a recycled or newly inflated row, tags its ImageView with the icon URL and asks
 * AsyncImageLoader for the drawable. A drawable that comes back at once is shown. Otherwise the
 * nopic placeholder stays until the callback finds the row again through the ListView from
 * setListView, so setListView must be called before any icon arrives.
 */
package com.galvivel.baseplatform;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * @info 广告墙列表，每行显示图标、名称和描述
 */
public class AdListAdapter extends BaseAdapter {
	private Context mContext;
	private List<AdApkInfo> mAdApkLists;
	private ListView mListView;
	private AsyncImageLoader mImageLoader = new AsyncImageLoader();

	public AdListAdapter(Context pContext, List<AdApkInfo> pAdApkLists) {
		mContext = pContext;
		mAdApkLists = pAdApkLists;
	}

	/** 图标加载回来后，在这个ListView里按图标地址找到对应行的ImageView */
	public void setListView(ListView pListView) {
		mListView = pListView;
	}

	@Override
	public int getCount() {
		return mAdApkLists.size();
	}

	@Override
	public Object getItem(int pPosition) {
		return mAdApkLists.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		if (pConvertView == null) {
			pConvertView = LayoutInflater.from(mContext).inflate(R.layout.adlist_item_layout, pParent, false);
		}
		AdApkInfo _AdApkInfo = mAdApkLists.get(pPosition);
		((TextView) pConvertView.findViewById(R.id.txtTitle)).setText(_AdApkInfo.name);
		((TextView) pConvertView.findViewById(R.id.txtDesc)).setText(_AdApkInfo.desc);
		ImageView _ImgInfo = (ImageView) pConvertView.findViewById(R.id.imgInfo);
		// The callback searches by this tag. A recycled row takes the new item's URL here, so a
		// late icon for the old URL finds no view and is dropped.
		_ImgInfo.setTag(_AdApkInfo.iconPath);
		Drawable _Drawable = mImageLoader.loadDrawable(_AdApkInfo.iconPath, new AsyncImageLoader.IImageCallBack() {
			@Override
			public void imageLoaded(String pImageUrl, Drawable pImageDrawable) {
				// findViewWithTag returns the first match, so when two rows share an icon URL only
				// one of them is updated here.
				ImageView _ImageView = (ImageView) mListView.findViewWithTag(pImageUrl);
				if (_ImageView != null) {
					_ImageView.setImageDrawable(pImageDrawable);
				}
			}
		});
		if (_Drawable != null) {
			_ImgInfo.setImageDrawable(_Drawable);
		} else {
			_ImgInfo.setImageResource(R.drawable.nopic);
		}
		return pConvertView;
	}
}
