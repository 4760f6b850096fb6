/*
 * Shows one emoji icon per list row. For each Emojiicon item, the shared EmojiiconHandler maps the
 * item's emoji string to a drawable resource id, and that id is set on the row's image view.
 * CommonListBaseAdapter handles row inflation and fills the annotated ViewHolder.
 */
package com.velnorel.youbiquan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.widget.text.emoji.Emojiicon;
import com.velnorel.base.widget.text.emoji.EmojiiconHandler;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;

public class EmotionIconAdapter extends
		CommonListBaseAdapter<Emojiicon, EmotionIconAdapter.ViewHolder> {

	@Layout(R.layout.row_emotion_icon_item)
	public static class ViewHolder {
		@ResourceId(com.velnorel.base.R.id.image)
		public ImageView icon;
	}

	public EmotionIconAdapter(Context context) {
		super(context, ViewHolder.class);
	}

	@Override
	public void populateHolder(int position, View view, ViewGroup parent,
			Emojiicon item, ViewHolder holder) {
		String emojiStr  =  item.getEmoji();
		// The id is looked up on every bind, so a recycled row's image is replaced with its new
		// item's icon.
		int emojiResId = EmojiiconHandler.getInstance(getContext())
				.getEmojiResId(emojiStr);
		holder.icon.setImageResource(emojiResId);
	}
}
