/*
 * Lists photo albums, one row per pair of an album name and its list of file paths. The row text
 * shows the name followed by the photo count in parentheses, and the first path is loaded from
 * local storage as the album cover.
 */
package com.velnorel.base.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.R;
import com.velnorel.base.utils.ResourceIdUtils;

import java.util.List;

public class PhotoAlbumAdapter extends LibraryBaseAdapter<Pair<String,List<String>>,PhotoAlbumAdapter.ViewHolder>{

    private DisplayImageOptions options;

    public static class ViewHolder {
        public ImageView imgIv;
        public TextView imgPackageTv;

        public ViewHolder(View convertView) {
            imgIv = (ImageView) convertView.findViewById(R.id.img_icon);
            imgPackageTv = (TextView) convertView.findViewById(R.id.img_package);
        }
    }

    public PhotoAlbumAdapter(Context context) {
        super(context, ResourceIdUtils.getLayoutId(context, "app_photo_bucket_item"), ViewHolder.class);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 8 keeps every eighth pixel in each direction, so a cover is decoded at
        // one sixty-fourth of its full pixel count.
        opts.inSampleSize=8;
        opts.inJustDecodeBounds=false;

        options = new DisplayImageOptions.Builder()
                .decodingOptions(opts)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.app_local_photo_default_icon)
                .showImageOnFail(R.drawable.app_local_photo_default_icon).build();
    }




    @Override
    public void populateHolder(int position, View view, ViewGroup parent, Pair<String, List<String>> item, ViewHolder holder) {
        // This key is matched exactly and replaced by a fixed label; any other key is shown as the
        // album name itself.
        if ("all_photo_key_111111111111".equals(item.first)) {
            holder.imgPackageTv.setText(Html.fromHtml("所有图片&nbsp;&nbsp;<font size='10'>("+ item.second.size()+")</font>"));
        } else {
            holder.imgPackageTv.setText(Html.fromHtml(item.first +"&nbsp;&nbsp;<font size='10'>("+ item.second.size() +")</font>"));
        }
        ImageLoader.getInstance().displayImage("file://" + item.second.get(0), holder.imgIv, options);

    }
}
