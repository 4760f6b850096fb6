/*
 * Lays out menu entries as a grid built from nested LinearLayouts. updateUI clears the view, then
 * adds one horizontal row per column count of items, with 1-pixel dividers between rows and
 * between cells. The last row is padded with invisible cells so every row has the same number of
 * cells. Each cell is inflated by getMenuItem and tagged with its menuTag. setBadge and
 * setDigitBadge use that tag later to find a cell and change its badges.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnorel.base.R;

import java.util.ArrayList;
import java.util.List;

//用来描述“我”tab下面的【我的话题】【我的转帖】................
public class MineMenuGridLayout extends LinearLayout {

	public MineMenuGridLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	public MineMenuGridLayout(Context context) {
		super(context);
	}
	
	/**
	 * Returns the created cell views in order, including filler cells, or null when items is null
	 * or empty.
	 */
	public List<View> updateUI(List<MenuModel> items,int column) {
		List<View> resultItems = null;
		removeAllViews();
		if (items != null && items.size() != 0) {
			resultItems = new ArrayList<View>();
			final int size;
			// Rounds the count up to a full row; for example, 5 items in 3 columns give (5 / 3 +
			// 1) * 3 = 6, which adds one filler cell.
			if (items.size() % column == 0) {//补足
				size =  items.size();
			} else {
				size = (items.size() / column + 1) * column;
			}
			
			LinearLayout rowLinearLayout = null;
			for (int i = 0; i < size; i++) {
				if (i % column == 0) {//created every row,must use horizontal
					rowLinearLayout = new LinearLayout(getContext());
					LinearLayout.LayoutParams mLinearLayoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					rowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
					rowLinearLayout.setLayoutParams(mLinearLayoutParams);
					// Every row except the first gets a 1-pixel horizontal divider above it.
					if (i!=0) {
						View rowDivider=new View(getContext());
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,1);
						rowDivider.setLayoutParams(params);
						rowDivider.setBackgroundColor(getResources().getColor(R.color.divider));
						addView(rowDivider);
					}
					addView(rowLinearLayout);
				}
				MenuModel item = null;
				// Positions past the real items pass null, which getMenuItem turns into an
				// invisible filler.
				if (i <= items.size() - 1) {
					item = items.get(i);
				}
				View menuItem = getMenuItem(item);
				if (menuItem != null) {
					rowLinearLayout.addView(menuItem);
					// Adds a 1-pixel vertical line after every cell except the last in its row, so
					// 3 columns give 2 lines per row.
					if (i % column != column - 1) {//divider after every item except the last one in a row
						View horLine = new View(getContext());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
						horLine.setLayoutParams(params);
						horLine.setBackgroundColor(getResources().getColor(R.color.divider));
						rowLinearLayout.addView(horLine);
					}
					resultItems.add(menuItem);
				}
			}
		}
		return resultItems;
	}
	
	public static class MenuModel {
	    /**
	     * Set as the cell view's tag, which setBadge and setDigitBadge use to look the cell up.
	     */
	    public String menuTag;//findview的时候要根据这个tag找
		public String title;
		public int imgRes;
		public OnClickListener onClickListener;
		public boolean badge;// 红点标签
		public int digitBadge;// 红点标签(数字)
		
		public MenuModel(String menuTag,String title, int imgRes,
				OnClickListener listener) {
		    this.menuTag=menuTag;
			this.title = title;
			this.imgRes = imgRes;
			onClickListener = listener;
		}

	}

	/**
	 * Filler cells use the same layout and are set to INVISIBLE rather than GONE, so they keep
	 * their space and the row stays aligned.
	 */
	public View getMenuItem(MenuModel item) {
		View menuItem;
		if (item == null) {
			menuItem = LayoutInflater.from(getContext()).inflate(
					cc.quanhai2.jiuzhou.R.layout.row_menu_item, this, false);
			menuItem.setVisibility(View.INVISIBLE);
		} else {
			menuItem = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
					cc.quanhai2.jiuzhou.R.layout.row_menu_item, this, false);
			TextView nameTV = (TextView) menuItem
					.findViewById(cc.quanhai2.jiuzhou.R.id.menu_title);
			ImageView menuIconIV=(ImageView) menuItem.findViewById(cc.quanhai2.jiuzhou.R.id.menu_icon);
			TextView menuDigitBadge=(TextView) menuItem.findViewById(cc.quanhai2.jiuzhou.R.id.menu_digit_badge);
			TextView menuBadge=(TextView) menuItem.findViewById(cc.quanhai2.jiuzhou.R.id.menu_badge_red_dot);
			menuItem.setTag(item.menuTag);
			if (item.title != null) {
				nameTV.setText(item.title);
			}
			if (item.onClickListener != null) {
				menuItem.setOnClickListener(item.onClickListener);
			}
			// Only a positive resource id shows the icon. Zero or a negative value hides it with
			// GONE.
			if (item.imgRes > 0) {
				menuIconIV.setVisibility(View.VISIBLE);
				menuIconIV.setImageResource(item.imgRes);
			} else {
				menuIconIV.setVisibility(View.GONE);
			}
			if (item.badge) {
				menuBadge.setVisibility(View.VISIBLE);
			} else {
				menuBadge.setVisibility(View.GONE);
			}
			// Any non-zero value, including a negative one, shows the number here. setDigitBadge
			// only shows values above zero.
			if (item.digitBadge==0) {
				menuDigitBadge.setVisibility(View.GONE);
			}else {
				menuDigitBadge.setVisibility(View.VISIBLE);
				menuDigitBadge.setText(String.valueOf(item.digitBadge));
			}
		}
		return menuItem;
	}

    
    
    public void setBadge(String menuTag,boolean showBadge){
        // Searches this view's tree for a view whose tag equals menuTag, the tag set in
        // getMenuItem.
        View menuItem=findViewWithTag(menuTag);
        View menuBadge=menuItem.findViewById(cc.quanhai2.jiuzhou.R.id.menu_badge_red_dot);
        menuBadge.setVisibility(showBadge?View.VISIBLE:View.GONE);
    }

    public void setDigitBadge(String menuTag,int badge){
        View menuItem=findViewWithTag(menuTag);
        TextView menuBadge=(TextView) menuItem.findViewById(cc.quanhai2.jiuzhou.R.id.menu_digit_badge);
        menuBadge.setVisibility(badge>0 ? View.VISIBLE :View.GONE);
        // The text is set even when the badge is hidden, so a later show displays the latest
        // number.
        menuBadge.setText(String.valueOf(badge));
    }



}
