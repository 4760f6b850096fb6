/*
 * Shows one image per string item in a grid row. Each item goes through
 * OwnUtils.getPicThumbnaiUrl, and the returned URL is loaded through the shared ImageLoader with
 * the normal image options; LibraryBaseAdapter handles holder creation and view reuse.
 */
package com.velnorel.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.utils.ResourceIdUtils;

public class GridViewImgAdapter extends LibraryBaseAdapter<String, GridViewImgAdapter.ViewHolder> {

	private DisplayImageOptions options = DisplayImageOptionsUtil.getNormalImageOptions();

	public static class ViewHolder {
		public ImageView imgIv;
		public ViewHolder(View convertView) {
			// The view id is looked up by name at run time through ResourceIdUtils, not through a
			// generated R constant.
			imgIv = (ImageView) convertView.findViewById(ResourceIdUtils.getViewId(convertView.getContext(), "pic_iv"));
		}
	}

	public GridViewImgAdapter(Context context) {
		super(context, ResourceIdUtils.getLayoutId(context, "app_row_pic_view"), ViewHolder.class);
	}

	@Override
	public void populateHolder(int position, View view, ViewGroup parent, String model, GridViewImgAdapter.ViewHolder holder) {
		String item = getItem(position);
		ImageLoader.getInstance().displayImage(
				OwnUtils.getPicThumbnaiUrl(item), holder.imgIv, options);
	}

}
