/*
 * Binds Blog entries into list rows showing the title, an optional thumbnail, the author name and
 * the creation date. The constructor's type is a bit mask. When bit value 2 is set, the title gets
 * keyword highlighting. Otherwise the title's colour shows whether the blog id is stored in
 * CommonStatusPrefManager. Tapping a row stores that id, rebinds the list so the title recolours,
 * then opens WebInfoDetailActivity with the blog id and a timestamp.
 */
package com.velnorel.youbiquan.adapter.information;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.R;
import com.velnorel.base.pref.CommonStatusPrefManager;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.adapter.CommonListBaseAdapter;
import com.velnorel.common.annotation.Layout;
import com.velnorel.common.annotation.ResourceId;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.ui.notice.WebInfoDetailActivity;
import com.zx.datamodels.content.bean.entity.Blog;

import java.util.Map;
import java.util.Set;

public class InformationAdapter extends CommonListBaseAdapter<Blog, InformationAdapter.ViewHolder> {

    /**
     * Only bit value 2 is tested here. For example, type 3 gives highlighting, while type 1 gets
     * read-state colouring instead.
     */
    private int type;

    public InformationAdapter(Context context, int type) {
        super(context, ViewHolder.class);
        this.type = type;
    }

    @Override
    public void populateHolder(int position, View view, ViewGroup parent, final Blog item, ViewHolder holder) {
        // Highlighting and read colouring exclude each other. The highlight branch prefers the
        // item's own "blogTitle" set. It falls back to the inherited splitWords when the map is
        // null, lacks that key or holds an empty set.
        if ((type & 2) != 0) {
            Map<String, Set<String>> highLightField = item.getHighLightField();
            if (highLightField != null && highLightField.containsKey("blogTitle") && !CollectionsUtils.isEmpty(highLightField.get("blogTitle"))) {
                holder.topicTitleTv.setHighlightKeyword(highLightField.get("blogTitle"));
            } else {
                holder.topicTitleTv.setHighlightKeyword(splitWords);
            }
        }else{
            // The id is turned into a string with LongUtils.parseToStr, the same conversion used
            // when it is saved on click, so a saved id matches here.
            if(CommonStatusPrefManager.containInformationId(getContext(), LongUtils.parseToStr(item.getBlogId()))){
                // Both branches set a colour because row views are reused, so a colour from an
                // earlier row would otherwise stay.
                holder.topicTitleTv.setTextColor(getContext().getResources().getColor(com.velnorel.base.R.color.c_999));
            }else{
                holder.topicTitleTv.setTextColor(getContext().getResources().getColor(com.velnorel.base.R.color.c_333));
            }
        }

        holder.topicTitleTv.setText(item.getBlogTitle());


        // Visibility is set in both branches so a reused row never keeps the previous item's
        // image. The thumbnail URL comes from OwnUtils rather than the raw blog image value.
        if (!TextUtils.isEmpty(item.getBlogImage())) {
            ImageLoader.getInstance().displayImage(OwnUtils.getBlogImgThumbnaiUrl(item.getBlogImage()), holder.topicImg, DisplayImageOptionsUtil.getNormalImageOptions());
            holder.topicImg.setVisibility(View.VISIBLE);
        } else {
            holder.topicImg.setVisibility(View.GONE);
        }

        if (item.getUser() != null) {
            holder.userNameTv.setText(item.getUser().getUserName());
        } else {
            // An empty string clears the name left over from a reused row when the blog has no
            // user.
            holder.userNameTv.setText("");
        }

        holder.timeTv.setText(item.getCreateDateStr());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the blog's modify time when there is one. Otherwise it falls back to the
                // moment of the tap.
                long updateTime = System.currentTimeMillis();
                if(item.getModifyDate() != null){
                    updateTime = item.getModifyDate().getTime();
                }
                CommonStatusPrefManager.saveInformationId(getContext(), LongUtils.parseToStr(item.getBlogId()));
                // Rebinding after the save lets the tapped row switch to the colour for ids found
                // in the preferences.
                notifyDataSetChanged();
                WebInfoDetailActivity.enterActivity(getContext(), 4, item.getBlogId(), updateTime);
            }
        });
    }


    /**
     * Each field is tied to a view in row_information_item by its ResourceId annotation. The base
     * adapter fills them through the class passed to super.
     */
    @Layout(cc.quanhai2.jiuzhou.R.layout.row_information_item)
    public static class ViewHolder {

        @ResourceId(cc.quanhai2.jiuzhou.R.id.topic_img)
        ImageView topicImg;

        @ResourceId(cc.quanhai2.jiuzhou.R.id.topic_title_tv)
        ForumTextView topicTitleTv;

        @ResourceId(cc.quanhai2.jiuzhou.R.id.user_name_tv)
        ForumTextView userNameTv;

        @ResourceId(com.velnorel.trade.R.id.time_tv)
        TextView  timeTv;
    }
}
