/*
 * Colors hash tag text with the color fixed at construction, and paints a blue background behind
 * it while isWillDelete is set, otherwise a transparent one. setIsWillDelete only changes a field,
 * so the new background appears on the next redraw of the text.
 */
package com.velnorel.youbiquan.widget.text.spans;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.velnorel.base.R;
import com.velnorel.youbiquan.model.topic.HashTag;

public class HashTagForegroundColorSpan extends ForegroundColorSpan {
	private Context context;

	private String id;
	private String content;
	private HashTag hashTag;
	private boolean isWillDelete;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String tag) {
		this.content = tag;
	}

	public HashTag getHashTag() {
		return hashTag;
	}

	public void setHashTag(HashTag hashTag) {
		this.hashTag = hashTag;
	}

	public boolean isWillDelete() {
		return isWillDelete;
	}

	public void setIsWillDelete(boolean isWillDelete) {
		this.isWillDelete = isWillDelete;
	}

	public HashTagForegroundColorSpan(Context context, int color) {
		super(color);
		this.context = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// super has already set the text color from the constructor's color; only the background
		// depends on the flag.
		if (isWillDelete) {
			ds.bgColor = context.getResources().getColor(R.color.hashtag_blue);
		} else {
			ds.bgColor = context.getResources().getColor(cc.quanhai2.jiuzhou.R.color.transparent);
		}
	}


}
