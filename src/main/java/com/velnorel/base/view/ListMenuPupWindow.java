/*
 * Popup menu whose rows come from a list of ListPupWinModel. The constructor inflates the layout
 * and adds one row per model, with a 1px white divider between rows. It then measures the content
 * to size the window. Each row is tagged with its index as a string. A click clears the previous
 * selection, marks the new model and row selected, records startSelectIndex, notifies the listener
 * and dismisses the popup. Container children alternate row and divider, so row i sits at child
 * 2*i, which updateItem relies on.
 */
package com.velnorel.base.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnorel.base.R;
import com.velnorel.common.utils.DipUtils;

import java.util.List;

public class ListMenuPupWindow<T extends ListPupWinModel> extends PopupWindow {

	private OnClickPupWindowListener mOnClickPupWindowListener;
	private List<T> mPupWinModels;
	private Context context;
	private ImageView upArrowIv;
	private int drawablePadding;
	/**
	 * When false, model flags are still updated, but row views never get the selected state.
	 */
	private boolean isSelectable;
	private View mainView;
	private LayoutInflater inflater;
	private int dp1;
	private LinearLayout container;
	/**
	 * -1 means no selection. It is also the index that clearSelectedStatus resets.
	 */
	private int startSelectIndex = -1;

	public ListMenuPupWindow(Context context, List<T> pupWinModels, int drawablePadding) {
		// Passing 0 for the arrow and background keeps the layout's own drawables. Rows are
		// selectable.
		this(context, pupWinModels, 0, 0, true, drawablePadding);
	}

	public ListMenuPupWindow(Context context, List<T> pupWinModels, int arrowRes, int menuBgRes, boolean isSelectable, int drawablePadding) {
		super(context);
		this.context = context;
		mPupWinModels = pupWinModels;
		this.isSelectable = isSelectable;
		this.drawablePadding = drawablePadding;
		inflater = LayoutInflater.from(context);

		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		dp1 = DipUtils.dip2px(context, 1);

		mainView = inflater.inflate(R.layout.app_include_collections_pupwin, null);
		container = (LinearLayout) mainView.findViewById(R.id.container);
		upArrowIv = (ImageView) mainView.findViewById(R.id.up_arrow);
		if (arrowRes > 0) {
			upArrowIv.setImageResource(arrowRes);
		}
		if (menuBgRes > 0) {
			container.setBackgroundResource(menuBgRes);
		}
		// A divider goes before every row except the first. With 3 models the container holds
		// row0, line, row1, line, row2, which is 5 children.
		for (int i = 0; i < mPupWinModels.size(); i++) {
			if (i != 0) {
				View line = new View(context);
				LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				lineLp.leftMargin = DipUtils.dip2px(context, 10);
				lineLp.rightMargin = DipUtils.dip2px(context, 10);
				line.setLayoutParams(lineLp);
				line.setBackgroundColor(context.getResources().getColor(R.color.white));
				container.addView(line);
			}
			addItemView(i);
		}

		this.setContentView(mainView);
		// Sizes the window to its measured content before it is shown, since PopupWindow does not
		// measure it here.
		this.setHeight(getMeasureHeight(mainView));
		this.setWidth(getMeasureWidth(mainView));
	}

	/**
	 * Only records the index. The row view is not marked, but the next clearSelectedStatus or
	 * click resets that model.
	 */
	public void setSelection(int index) {
		startSelectIndex = index;
	}

	/**
	 * 更新item,
	 * 
	 * @param position
	 * @param res
	 * @param title
	 */
	public void updateItem(int position, int res, String title) {
		if (container != null && container.getChildCount() > position) {
			// Skips dividers. The row's child 0 gets the image if it is an ImageView, and the title TextView gets the text.
			ViewGroup itemView = (ViewGroup) container.getChildAt(position*2);
			if (itemView != null) {
				// Only the first child is checked for an image, so the left icon is replaced when
				// one exists.
				if (itemView.getChildCount() > 0 && itemView.getChildAt(0) instanceof ImageView) {
					ImageView imgView = (ImageView) itemView.getChildAt(0);
					imgView.setImageResource(res);
				}
				// Every TextView in the row gets the title. Rows built by addItemView have exactly
				// one.
				for (int i = 0; i < itemView.getChildCount(); i++) {
					if (itemView.getChildAt(i) instanceof TextView) {
						TextView titleTv = (TextView) itemView.getChildAt(i);
						titleTv.setText(title);
					}
				}
			}
		}
	}

	/**
	 * 获取三角箭头的宽度
	 * 
	 * @return
	 */
	public int getUpArrowIvWidth() {
		// Measures the arrow with unspecified sizes on each call.
		return upArrowIv == null ? 0 : getMeasureWidth(upArrowIv);
	}

	public ImageView getUpArrowIv() {
		return upArrowIv;
	}

	/**
	 * 调用这个，清楚选中状态
	 */
	public void clearSelectedStatus() {
		// Clears the model flag even when isSelectable is false. The view is looked up by its
		// index tag.
		if (startSelectIndex != -1 && startSelectIndex < mPupWinModels.size()) {
			mPupWinModels.get(startSelectIndex).setIsSelected(false);
			View selectedView = getContentView().findViewWithTag(String.valueOf(startSelectIndex));
			if (isSelectable && selectedView != null) {
				selectedView.setSelected(false);
			}
			startSelectIndex = -1;
		}

	}

	/**
	 * 获得菜单自己内容的宽度
	 * 
	 * @return
	 */
	public int getContentWidth() {
		// Reads the last measurement. The constructor already measured mainView, and
		// measureContentView refreshes it after updateItem changes content.
		return mainView == null ? 0 : mainView.getMeasuredWidth();
	}

	/**
	 * 测量菜单的宽高
	 */
	public void measureContentView() {
		if (mainView != null) {
			int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			mainView.measure(w, h);
		}
	}

	public void setOnClickPupWindowListener(OnClickPupWindowListener onClickPupWindowListener) {
		this.mOnClickPupWindowListener = onClickPupWindowListener;
	}

	public interface OnClickPupWindowListener {
		public void clickItem(int index);
	}

	private void addItemView(final int finalI) {
		LinearLayout itemView = new LinearLayout(context);
		// dp1 is pixels per dp. At density 2 this gives 40px horizontal and 20px vertical padding.
		itemView.setPadding(dp1 * 20, dp1 * 10, dp1 * 20, dp1 * 10);
		itemView.setOrientation(LinearLayout.HORIZONTAL);
		itemView.setGravity(Gravity.CENTER);

		itemView.setBackgroundResource(R.drawable.app_selector_list_menu_item_bg);
		if (isSelectable) {
			itemView.setSelected(mPupWinModels.get(finalI).isSelected());
		}
		itemView.setTag(String.valueOf(finalI));

		TextView titleTv = new TextView(context);
		android.widget.LinearLayout.LayoutParams titleLp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		titleTv.setTextColor(context.getResources().getColor(R.color.white));
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimensionPixelSize(R.dimen.g_text_size_14sp));
		ListPupWinModel model = mPupWinModels.get(finalI);
		titleTv.setText(model.getTitle());
		if (model.getLeftIcon() != null) {
			ImageView leftIcon = new ImageView(context);
			leftIcon.setScaleType(ScaleType.CENTER);
			leftIcon.setImageBitmap(model.getLeftIcon());
			itemView.addView(leftIcon);
			// The left margin separates the title from the left icon and is set only when that
			// icon exists.
			titleLp.setMargins(drawablePadding, 0, 0, 0);
		}
		itemView.addView(titleTv);

		if (model.getRightIcon() != null) {
			ImageView rightIcon = new ImageView(context);
			rightIcon.setScaleType(ScaleType.CENTER);
			rightIcon.setImageBitmap(model.getRightIcon());
			itemView.addView(rightIcon);
			// Keeps any left margin already set and adds the right spacing for the right icon.
			titleLp.setMargins(titleLp.leftMargin, 0, drawablePadding, 0);
		}

		// The params are applied after both margins are decided, so either icon combination is
		// reflected.
		titleTv.setLayoutParams(titleLp);
		container.addView(itemView);
		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mPupWinModels != null) {
					// Clearing before selecting means a click on the already selected row clears
					// it and then reselects it.
					clearSelectedStatus();
					if (finalI < mPupWinModels.size()) {
						mPupWinModels.get(finalI).setIsSelected(true);
						View selectedView = getContentView().findViewWithTag(String.valueOf(finalI));
						if (isSelectable && selectedView != null) {
							selectedView.setSelected(true);
						}
					}
				}
				// Recorded even when the model list is null, so the next clear sees this index.
				startSelectIndex = finalI;
				if (mOnClickPupWindowListener != null) {
					mOnClickPupWindowListener.clickItem(finalI);
				}
				// Dismisses after the listener runs, so the listener sees the popup still showing.
				dismiss();
			}
		});
	}

	public int getMeasureHeight(View view) {
		// measure(0, 0) passes UNSPECIFIED specs of size 0 for both axes, so the result is the
		// view's natural size.
		view.measure(0, 0);
		return view.getMeasuredHeight();
	}

	public int getMeasureWidth(View view) {
		view.measure(0, 0);
		return view.getMeasuredWidth();
	}
}
