/*
 * Binds Topic entries to list rows. Each row shows a thumbnail and the topic text. Bit flags in
 * the constructor's type argument add search highlighting, a topic-type tag, a new-topic label and
 * a tap that opens the topic detail screen. The constructor builds two image option sets that
 * differ only in their placeholder drawable, and populateHolder picks one per row by topic type.
 */
package com.velnorel.youbiquan.adapter.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.velnorel.youbiquan.widget.text.EnumHashTagType;
import com.zx.datamodels.content.bean.entity.Topic;

import java.util.Map;
import java.util.Set;

public class TopicAdapter extends CommonListBaseAdapter<Topic, TopicAdapter.ViewHolder> {

	/**
	 * Thumbnail options for ordinary topics. Both option sets cache in memory and on disk and
	 * decode as RGB_565, which takes two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions questionOptions;
	/**
	 * Feature bit mask. Bit 0x10 turns on highlighting, the type tag and the new-topic label, and
	 * bit 1 turns on the row tap. For example, 0x11 enables all of them, while 0x10 shows the
	 * extras but attaches no tap listener.
	 */
	private int type;
	private int objType;

	public TopicAdapter(Context context, int type, int objType) {
		super(context, TopicAdapter.ViewHolder.class);
		this.objType = objType;
		this.type = type;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.topic_img_default_icon)
				.showImageForEmptyUri(R.drawable.topic_img_default_icon)
				.showImageOnFail(R.drawable.topic_img_default_icon)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		questionOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.topic_question_img_default)
				.showImageForEmptyUri(R.drawable.topic_question_img_default)
				.showImageOnFail(R.drawable.topic_question_img_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void populateHolder(final int position, View view, ViewGroup parent,
			final Topic item, TopicAdapter.ViewHolder holder) {

		// topic type 110 uses the question placeholder image
		if (IntegerUtils.parseToInt(item.getTopicType()) == 110) {
			ImageLoader.getInstance().displayImage(
					OwnUtils.getTopicThumbnaiAvatar(item.getTopicAvatar()),
					holder.topicImgIv, questionOptions);
		} else {
			ImageLoader.getInstance().displayImage(
					OwnUtils.getTopicThumbnaiAvatar(item.getTopicAvatar()),
					holder.topicImgIv, options);
		}

		// Highlight words come from the item's own highlight map under the topicContent key when
		// that set is non-empty. A null map, a missing key or an empty set falls back to
		// splitWords.
		if ((type & 0x10) != 0) {
			Map<String, Set<String>> highLightField = item.getHighLightField();
			if (null != highLightField
					&& highLightField.containsKey("topicContent")
					&& !CollectionsUtils.isEmpty(highLightField
							.get("topicContent"))) {
				holder.topicNameTv.setHighlightKeyword(highLightField
						.get("topicContent"));
			} else {
				holder.topicNameTv.setHighlightKeyword(splitWords);
			}
		}
		holder.topicNameTv.setText(item.getTopicContent());
		// The tag is the EnumHashTagType topic start marker followed by the name OwnUtils gives
		// the numeric type. When the tag is hidden, INVISIBLE rather than GONE keeps its space in
		// the layout.
		if ((type & 0x10) != 0
				&& item.getTopicType() != null) {

			holder.topicTypeTv.setText(EnumHashTagType.TOPIC.getStartString()
					+ OwnUtils.getTopicTypeName(IntegerUtils
							.parseToInt(item.getTopicType())));
			holder.topicTypeTv.setVisibility(View.VISIBLE);
		} else {
			holder.topicTypeTv.setVisibility(View.INVISIBLE);
		}
		// A topic with no id gets a creation label chosen by its topic type.
		if ((type & 0x10) != 0
				&& item.getTopicId() == null) {
			holder.newTopicLabelTv.setVisibility(View.VISIBLE);
			holder.newTopicLabelTv.setText(OwnUtils
					.getCreateTopicLabel(IntegerUtils.parseToInt(item
							.getTopicType())));
		} else {
			holder.newTopicLabelTv.setVisibility(View.INVISIBLE);
		}

		// Only rows with bit 1 set get a listener, which passes the parsed type and id to the
		// detail screen.
		if ((type & 1) != 0) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TopicDetailActivity.enterActivity(getContext(),
							IntegerUtils.parseToInt(item.getTopicType()),
							LongUtils.parseToLong(item.getTopicId()));
				}
			});
		}
	}

	@Layout(R.layout.row_topic_item)
	public static class ViewHolder {

		@ResourceId(R.id.topic_img_iv)
		private ImageView topicImgIv;

		@ResourceId(R.id.topic_name_tv)
		private ForumTextView topicNameTv;

		@ResourceId(R.id.topic_type_tv)
		private TextView topicTypeTv;

		@ResourceId(R.id.new_topic_label_tv)
		private TextView newTopicLabelTv;

	}

}
