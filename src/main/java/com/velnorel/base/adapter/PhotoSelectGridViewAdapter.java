/*
 * Feeds a three-column photo picker grid in which position 0 is always a camera cell and each
 * later position shows one photo path or URL. Selection state lives in the static
 * MutilPhotoUtil.selectImg collection rather than in the adapter, so each bind reads it back and
 * each tap on a select icon writes to it. The activity's checkSelectImg gates each addition, and
 * an optional listener is told of each accepted change. Items are appended with addItems and
 * emptied with clear.
 */
package com.velnorel.base.adapter;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.velnorel.base.R;
import com.velnorel.base.ui.photo.PhotoSelectActivity;
import com.velnorel.base.utils.MutilPhotoUtil;
import com.velnorel.common.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectGridViewAdapter extends BaseAdapter {

    private List<String> items = new ArrayList<String>();

    private DisplayImageOptions options;
    private BitmapFactory.Options opts;
    private LayoutInflater inflater;
    private int itemWidth;
    private PhotoSelectActivity context;
    private OnSelectedChangeListener mOnSelectedChangeListener;


    public PhotoSelectGridViewAdapter(PhotoSelectActivity context, int screenWidth) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Subtracts DipUtils.dip2px(context,10) from the screen width and divides by three so that
        // three cells fit per row; for example, if that call returns 30 on a 1080-pixel screen,
        // each cell is (1080 - 30) / 3 = 350 pixels square.
        itemWidth = (screenWidth -  DipUtils.dip2px(context,10))/3;

        opts = new BitmapFactory.Options();
        opts.inSampleSize=16;
        opts.inJustDecodeBounds=false;

        options = new DisplayImageOptions.Builder()
                .decodingOptions(opts)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.app_local_photo_default_icon)
                .showImageOnFail(R.drawable.app_local_photo_default_icon).displayer(new FadeInBitmapDisplayer(100)).build();

    }

    public static class ViewHolder {
        ImageView iv;
        ImageView cameraIv;
        ImageView selectIcon;
        View coverView;
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        this.mOnSelectedChangeListener = onSelectedChangeListener;
    }

    /**
     * Null lists are ignored; nothing here calls notifyDataSetChanged, so the caller has to after
     * adding.
     */
    public void addItems(List<String> list){
        if(list != null){
            items.addAll(list);
        }
    }

    public void clear() {
        items.clear();
    }

    /**
     * Returns the backing list itself, so changes made through it reach the grid.
     */
    public List<String> getItems(){
        return items;
    }

    @Override
    public int getCount() {
        // One extra for the camera cell, so an empty list still gives a count of 1.
        return items.size() + 1;
    }

    // position 0 is the camera entry, so photos start at position 1
    @Override
    public String getItem(int position) {
        return position == 0 ? null : items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.app_photo_view_select_row_item, null, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.cameraIv = (ImageView) convertView.findViewById(R.id.camera_iv);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
            holder.coverView = convertView.findViewById(R.id.cover_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Layout params are set on every bind, recycled views included, to keep each cell a square
        // of itemWidth.
        AbsListView.LayoutParams viewLp = new AbsListView.LayoutParams(itemWidth,itemWidth);
        convertView.setLayoutParams(viewLp);
        if (position == 0) {
            holder.cameraIv.setVisibility(View.VISIBLE);
            holder.iv.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.GONE);
            holder.coverView.setVisibility(View.GONE);

        } else {
            final String url = items.get(position - 1);

            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                ImageLoader.getInstance().displayImage(url, holder.iv, options);
            } else {
                ImageLoader.getInstance().displayImage("file://" + url, holder.iv, options);
            }
            holder.selectIcon.setVisibility(View.VISIBLE);
            // The icon and cover are restored from the shared selection on each bind, since a
            // recycled view may still show the state of another photo.
            final boolean isSelected = MutilPhotoUtil.isSelected(url);
            holder.selectIcon.setSelected(isSelected);
            holder.coverView.setVisibility(isSelected?View.VISIBLE:View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
            holder.cameraIv.setVisibility(View.GONE);
            final ViewHolder holder1 = holder;
            // A new listener is set on each bind so that it captures this bind's url and position.
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder1.selectIcon.isSelected()) {
                        MutilPhotoUtil.selectImg.remove(url);
                        holder1.selectIcon.setSelected(false);
                        holder1.coverView.setVisibility(View.GONE);
                    } else {
                        // When checkSelectImg refuses, nothing changes and the return skips the
                        // listener call.
                        if(context.checkSelectImg()){
                            MutilPhotoUtil.selectImg.add(url);
                            holder1.selectIcon.setSelected(true);
                            holder1.coverView.setVisibility(View.VISIBLE);
                        }else {
                            return;
                        }
                    }
                    if (mOnSelectedChangeListener != null) {
                        // Reports the state the icon holds after this tap.
                        mOnSelectedChangeListener.selectedChanged(position, holder1.selectIcon.isSelected());
                    }
                }
            });
        }
        return convertView;
    }

    public interface OnSelectedChangeListener{
       public void selectedChanged(int position,boolean selected);
    }

}
