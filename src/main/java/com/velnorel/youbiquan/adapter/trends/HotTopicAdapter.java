/*
 * Binds Topic entries to hot-topic rows. An id of -1 marks an entry that opens the topic list, and
 * any other entry opens that topic's detail screen. Divider visibility is set from the row's
 * position and the item count.
 */
package com.velnorel.youbiquan.adapter.trends;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.youbiquan.ui.topic.TopicDetailActivity;
import com.velnorel.youbiquan.ui.topic.TopicListActivity;
import com.zx.datamodels.content.bean.entity.Topic;

public class HotTopicAdapter extends CommonListBaseAdapter<Topic, HotTopicAdapter.ViewHolder> {
	public HotTopicAdapter(Context context) {
		super(context, HotTopicAdapter.ViewHolder.class);
	}

	@Override
	public void populateHolder(final int position, View view, ViewGroup parent, final Topic topic, ViewHolder holder) {
		
		// topic id -1 is the entry that opens the topic list
		if (LongUtils.parseToLong(topic.getTopicId()) == -1L) {
			holder.topicnameTv.setText(topic.getTopicContent());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list screen gets a fixed first argument of 1 and the entry's topic type.
					TopicListActivity.enterActivity(getContext(), 1, 
							IntegerUtils.parseToInt(topic.getTopicType()));
				}
			});
		} else {
			// Real topics are wrapped in # marks, so content Stocks shows as #Stocks#.
			holder.topicnameTv.setText("#" + topic.getTopicContent() + "#");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TopicDetailActivity.enterActivity(getContext(),  IntegerUtils.parseToInt(topic.getTopicType()), 
							LongUtils.parseToLong(topic.getTopicId()), false);
				}
			});
		}
		
		if (position % 2 != 0) {
			holder.horizontalDivider.setVisibility(View.GONE);
		} else {
			holder.horizontalDivider.setVisibility(View.VISIBLE);
		}

		holder.horizontalDivider.setVisibility(View.VISIBLE);
		// The divider is first reset to visible so each call decides it afresh. It is then hidden
		// on the last item and, when the count is even, on the one before it too. With 6 items
		// positions 4 and 5 lose it; with 5 items only position 4 does.
		holder.verticalDivider.setVisibility(View.VISIBLE);
		if (position == getCount()-1) {
			holder.verticalDivider.setVisibility(View.GONE);
		}
		if (getCount() % 2 == 0 && position == getCount() - 2) {
			holder.verticalDivider.setVisibility(View.GONE);
		}
	}

	@Layout(R.layout.row_hot_topic_layout)
	public static class ViewHolder {
		@ResourceId(R.id.topic_name_tv)
		TextView topicnameTv;
		@ResourceId(R.id.horizontal_divider)
		View horizontalDivider;
		@ResourceId(R.id.vertical_divider)
		View verticalDivider;
	}
}
