/*
 * Shows topic categories as selectable tags in a flow layout and reports which one the user picks.
 * newInstance packs the category list and the chosen category id into the arguments, and onCreate
 * unpacks them into mDictList through updateInitialValue, which marks the entry whose key matches.
 * initView injects the views and draws one tag per entry. Picking a tag other than the current one
 * removes this fragment and passes its index to the listener, while the close arrow asks the host
 * activity to close the layout instead.
 */
package com.velnorel.youbiquan.ui.information;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnorel.base.model.BisDictModel;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.widget.FlowLayout;

import java.util.ArrayList;

public class FragmentInformationCategory extends BaseFragment {

    private static final String EXTRA_DICT_LIST = "extra_dict_list";

    private static final String EXTRA_SELECTED_TOPIC_CATE_ID = "extra_selected_topic_cate_id";

    @ViewInject(R.id.topic_category)
    private FlowLayout topicCategoryContainer;

    @ViewInject(R.id.more_arrow_view)
    private View closeBtn;

    private LayoutInflater inflater;

    private OnChooseTopicCategoryListener mOnChooseTopicCategoryListener;

    private ArrayList<BisDictModel> mDictList;

    /**
     * Category id to preselect, compared as a string with each entry's key value.
     */
    private int startSelectedTopicCategory;
    /**
     * Index of the preselected entry, or -1 when no entry matches.
     */
    private int startChooseIndex = -1;

    public interface OnChooseTopicCategoryListener {
        void choose(int index);
    }

    public void setOnChooseTopicCategoryListener(OnChooseTopicCategoryListener mOnChooseTopicCategoryListener) {
        this.mOnChooseTopicCategoryListener = mOnChooseTopicCategoryListener;
    }

    public static FragmentInformationCategory newInstance(ArrayList<BisDictModel> dictList, int selectedTopicCateId) {
        FragmentInformationCategory fragment = new FragmentInformationCategory();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DICT_LIST, dictList);
        args.putInt(EXTRA_SELECTED_TOPIC_CATE_ID, selectedTopicCateId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null list keeps the current entries. mDictList must already exist, so call this only after
     * onCreate has built it. When several entries match, the last one wins. When none match,
     * startChooseIndex is -1, so every tag counts as a new choice.
     */
    public void updateInitialValue(ArrayList<BisDictModel> dicts, int selectedTopicCategory) {
        this.startSelectedTopicCategory = selectedTopicCategory;
        if (dicts != null) {
            mDictList.clear();
            mDictList.addAll(dicts);
        }
        startChooseIndex = -1;
        for (int i = 0; i < mDictList.size(); i++) {
            mDictList.get(i).setIsSelected(false);
            // The int id is turned into text before the comparison, so an id of 7 matches an entry
            // whose key value is "7".
            if (String.valueOf(startSelectedTopicCategory).equals(mDictList.get(i).getDictKeyValue())) {
                startChooseIndex = i;
                mDictList.get(i).setIsSelected(true);
            }
        }
        // Before initView has injected the views the container is null, so only the data changes
        // here; initView draws the tags later.
        if (topicCategoryContainer != null) {
            refreshTopicCategoryContainer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // mDictList is built only once, so a later onCreate on the same instance keeps the entries
        // set by updateInitialValue; the fragment must be created through newInstance so that the
        // arguments exist and mDictList gets built.
        if (arguments != null && mDictList == null) {
            mDictList = new ArrayList<BisDictModel>();
            ArrayList<BisDictModel> dictList = (ArrayList<BisDictModel>) arguments.getSerializable(EXTRA_DICT_LIST);
            startSelectedTopicCategory = arguments.getInt(EXTRA_SELECTED_TOPIC_CATE_ID);
            updateInitialValue(dictList, startSelectedTopicCategory);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_information_category_view;
    }

    @Override
    protected void initView() {
        inflater = LayoutInflater.from(getActivity());
        // Injection must come before the listener is set, since closeBtn is null until then; the
        // inflater must also be set before the tags are drawn.
        ViewUtils.inject(this, mainView);
        closeBtn.setOnClickListener(this);
        refreshTopicCategoryContainer();
    }

    @Override
    protected boolean hideTitleBar() {
        return true;
    }

    private void refreshTopicCategoryContainer() {
        // Old tags are removed first so that repeated refreshes do not duplicate them.
        topicCategoryContainer.removeAllViews();
        for (int i = 0; i < mDictList.size(); i++) {
            View topicCategoryView = inflater.inflate(R.layout.row_tag_item, null);
            TextView categoryTv = (TextView) topicCategoryView.findViewById(R.id.tag_name_tv);
            categoryTv.setText(mDictList.get(i).getDictKeyDesc());
            topicCategoryView.setSelected(mDictList.get(i).isSelected());
            topicCategoryContainer.addView(topicCategoryView);
            final int finalI = i;
            topicCategoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already chosen tag does nothing; any other tag removes this
                    // fragment in a new transaction and then reports its index, so a tap on the
                    // third tag reports 2.
                    if (finalI != startChooseIndex) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.remove(FragmentInformationCategory.this);
                        ft.commit();
                        if (mOnChooseTopicCategoryListener != null) {
                            mOnChooseTopicCategoryListener.choose(finalI);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only the close arrow is handled, and the cast requires the host activity to be an
     * InformationsMainActivity.
     */
    @Override
    public void onClick(View v) {
        if (v == closeBtn) {
            ((InformationsMainActivity) getActivity()).closeTopicCategoryLayout();
        }
    }

}
