/*
 * Compound row that shows a user's name and level badge. All three constructors funnel into init,
 * which reads the name colour attribute (white by default), inflates the shared layout into this
 * view and caches its children; setUser then fills or clears them.
 */
package com.velnorel.youbiquan.ui.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.widget.text.ForumTextView;
import com.zx.datamodels.user.bean.entity.User;

import java.util.Set;

/**
 * 显示用户绸带view
 * 
 * 
 */
public class RowUserInfoView extends LinearLayout {

	private ForumTextView unameTv;
	private ImageView sexIconView;
	private UserLevelView userLevelView;

	private int unameTvColor;

	public ForumTextView getUnameTv() {
		return unameTv;
	}

	public RowUserInfoView(Context context) {
		super(context);
		init(null, 0);
	}

	public RowUserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public RowUserInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {

		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RowUserInfoView,
				defStyle, 0);

		// 第一个样式属性为用户名颜色
		unameTvColor = a
				.getColor(0, getResources().getColor(com.velnorel.trade.R.color.white));
		// Recycled only after the colour is read, because the TypedArray is not used again.
		a.recycle();
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// attachToRoot is true, so the layout's children are added to this LinearLayout and
		// rowLayout is this view itself.
		View rowLayout = LayoutInflater.from(getContext()).inflate(R.layout.include_user_info_for_list, this,
				true);
		unameTv = (ForumTextView) rowLayout.findViewById(R.id.uname_tv);
		unameTv.setTextColor(unameTvColor);
		sexIconView = (ImageView) rowLayout.findViewById(R.id.sex_icon);
		userLevelView = (UserLevelView) rowLayout.findViewById(R.id.user_level_view);
	}

	/**
	 * A null user blanks the name and hides the badge; the sex icon is hidden in both branches.
	 */
	public void setUser(User user, Set<String> splitWords) {
		if (user == null) {
			unameTv.setText("");
			sexIconView.setVisibility(View.GONE);
			userLevelView.setVisibility(View.GONE);
		} else {
			unameTv.setHighlightKeyword(splitWords);
			unameTv.setText(user.getUserName());

			sexIconView.setVisibility(View.GONE);
			userLevelView.setVisibility(View.VISIBLE);
			userLevelView.setGrade(user.getGrade());
		}
	}

	/**
	 * Same as passing null keywords, for callers that have none to pass.
	 */
	public void setUser(User user) {
		setUser(user, null);
	}

}
