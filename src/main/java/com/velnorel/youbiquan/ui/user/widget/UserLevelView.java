/*
 * Badge that draws a user grade as a tier background plus one image per decimal digit. setGrade
 * clears the old digits, picks copper, silver or gold by range, and looks up each digit drawable
 * by the name level_<tier>_<digit>.
 */
package com.velnorel.youbiquan.ui.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.utils.IntegerUtils;

public class UserLevelView extends FrameLayout {

	private ImageView levelBgIv;
	private LinearLayout levelDigitContainer;

	public UserLevelView(Context context) {
		super(context);
		init();
	}

	public UserLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UserLevelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		View levelLayout = LayoutInflater.from(getContext()).inflate(R.layout.include_level_layout,
				this, true);
		levelDigitContainer = (LinearLayout) levelLayout.findViewById(R.id.level_digit_container);
		levelBgIv = (ImageView) levelLayout.findViewById(R.id.level_bg);
	}

	public void setGrade(Integer grade) {

		levelDigitContainer.removeAllViews();
		// A negative level adds no digits and leaves the previous background unchanged.
		int level = IntegerUtils.parseToInt(grade);

		// 不同等级的适配图片不一样

		if (level >= 0) {
			String iconLeve;
			// Tiers: 0 to 4 copper, 5 to 9 silver, 10 and above gold.
			if (level < 5) {
				levelBgIv.setImageResource(R.drawable.level_copper_bg);
				iconLeve = "copper";
			} else if (level < 10) {
				levelBgIv.setImageResource(R.drawable.level_silver_bg);
				iconLeve = "silver";
			} else {
				levelBgIv.setImageResource(R.drawable.level_gold_bg);
				iconLeve = "gold";
			}

			String levelStr = String.valueOf(level);
			// Example: level 12 gives the string "12" and adds level_gold_1 then level_gold_2, in
			// that order.
			for (int i = 0; i < levelStr.length(); i++) {
				int perLevel = 0;
				try {
					perLevel = Integer.parseInt(String.valueOf(levelStr.charAt(i)));
				} catch (Exception e) {
				}
				ImageView digitView = new ImageView(getContext());
				digitView.setScaleType(ImageView.ScaleType.FIT_END);

				// getIdentifier returns 0 when no drawable has that name.
				int drawable = getResources().getIdentifier("level_" + iconLeve + "_" + perLevel,
						"drawable", getContext().getPackageName());
				digitView.setImageResource(drawable);
				levelDigitContainer.addView(digitView);
			}
		}

	}
}
