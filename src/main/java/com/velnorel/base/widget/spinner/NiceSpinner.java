/*
 * A spinner-like row whose head view and popup rows both come from a NiceSpinnerAdapter, with an
 * optional arrow image beside the head. setAdapter builds the head through refreshContentView, and
 * clicking the head or the arrow toggles a PopupWindow holding a ListView of the adapter. Choosing
 * a row updates selectedIndex, the adapter and the head, then closes the popup. The arrow
 * drawable's level animates up on open and down on close. The selected index and popup visibility
 * are saved with the instance state and reapplied on restore once an adapter is set.
 */
package com.velnorel.base.widget.spinner;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velnorel.base.R;
import com.velnorel.common.utils.DipUtils;

public class NiceSpinner extends LinearLayout {

  private static final String SELECTED_INDEX = "selected_index";
  private static final String IS_POPUP_SHOWING = "is_popup_showing";
  private static final String INSTANCE_STATE = "instance_state";
  private static final int DEFAULT_ELEVATION = 16;
  /**
   * Top of the Drawable level range; animating the level between 0 and this value runs the arrow
   * through its full range.
   */
  private static final int MAX_LEVEL = 10000;

  private PopupWindow popupWindow;
  private ListView listView;
  private Drawable arrowDrawable;
  /**
   * -1 means nothing is selected.
   */
  private int selectedIndex = -1;
  private int arrowPadding;
  private NiceSpinnerAdapter adapter;
  private AdapterView.OnItemClickListener onItemClickListener;
  private AdapterView.OnItemSelectedListener onItemSelectedListener;
  private LayoutInflater mInflater;
  /**
   * 0 means the popup wraps its content; see onMeasure.
   */
  private int popWinHeight ;

  public NiceSpinner(Context context) {
    super(context);
    init(context, null);
  }

  public NiceSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * 设置高度
   * @param height 弹窗高度
   */
  public void setPopWinHeight(int height) {
    popWinHeight = height;
    if (popupWindow != null) {
      popupWindow.setHeight(height);
    }
  }

  /**
   * 设置背景颜色
   * @param color 颜色值
   */
  public void setThemeColor(@ColorInt int color) {
    // Assumes the popup background is a LayerDrawable whose first layer is a GradientDrawable, and
    // that this view's background is a GradientDrawable; other drawables throw ClassCastException.
    // The same color fills the popup and draws a 1 px border on the spinner.
    if (popupWindow != null) {
      GradientDrawable drawable =
          (GradientDrawable) ((LayerDrawable) popupWindow.getBackground()).getDrawable(0);
      drawable.setColor(color);
      GradientDrawable selfBackground = (GradientDrawable) getBackground();
      selfBackground.setStroke(1, color);
    }
  }

  @Override public Parcelable onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
    bundle.putInt(SELECTED_INDEX, selectedIndex);
    // The popup is dismissed while saving so it is not left showing; whether it was open is stored
    // for restore.
    if (popupWindow != null) {
      bundle.putBoolean(IS_POPUP_SHOWING, popupWindow.isShowing());
      dismissDropDown();
    }
    return bundle;
  }

  @Override public void onRestoreInstanceState(Parcelable savedState) {
    if (savedState instanceof Bundle) {
      Bundle bundle = (Bundle) savedState;
      // The saved index is used only when an adapter with items is already set; otherwise the
      // selection resets to -1.
      if (adapter == null || adapter.getCount() == 0) {
        selectedIndex = -1;
      } else {
        selectedIndex = bundle.getInt(SELECTED_INDEX);
      }
      if (adapter != null) {
        adapter.setSelectedIndex(selectedIndex);
        adapter.notifyDataSetChanged();
        refreshContentView(selectedIndex, null);
      }
      if (bundle.getBoolean(IS_POPUP_SHOWING) && popupWindow != null) {
        // Posted so the popup opens after the restore pass finishes, with the spinner as its
        // anchor.
        post(new Runnable() {
          @Override public void run() {
            showDropDown();
          }
        });
      }
      // Unwraps the LinearLayout state that was nested under INSTANCE_STATE before handing it to
      // super.
      savedState = bundle.getParcelable(INSTANCE_STATE);
    }
    super.onRestoreInstanceState(savedState);
  }

  private void init(Context context, AttributeSet attrs) {
    setGravity(Gravity.CENTER_VERTICAL);
    setOrientation(HORIZONTAL);

    mInflater = LayoutInflater.from(context);
    arrowPadding = DipUtils.dip2px(context, 10);

    getResources();
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.NiceSpinner);

    setClickable(true);

    listView = new ListView(context);
    listView.setId(getId());
    listView.setDivider(null);
    listView.setItemsCanFocus(true);
    listView.setVerticalScrollBarEnabled(false);
    listView.setHorizontalScrollBarEnabled(false);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows at or after the selected index are shifted by one before reporting, so positions
        // index the full item list: with selectedIndex 1, tapping row 0 reports 0 and tapping row
        // 1 reports 2.
        if (selectedIndex != -1 && position >= selectedIndex
            && position < adapter.getCount()) {
          position++; // selectedIndex在head中了，所以需要+1
        }
        if (onItemClickListener != null) {
          // Both listeners receive the popup ListView as parent and the unshifted id.
          onItemClickListener.onItemClick(parent, view, position, id);
        }
        if (onItemSelectedListener != null) {
          onItemSelectedListener.onItemSelected(parent, view, position, id);
        }
        selectedIndex = position;
        adapter.setSelectedIndex(selectedIndex);
        adapter.notifyDataSetChanged();

        refreshContentView(position, parent);
        dismissDropDown();
      }
    });

    popupWindow = new PopupWindow(context);
    popupWindow.setContentView(listView);
    popupWindow.setOutsideTouchable(true);
    // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
    popupWindow.setFocusable(true);
    Drawable bg = getResources().getDrawable(R.drawable.app_shape_red_frame_except_top_bg);
    popupWindow.setBackgroundDrawable(bg);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      // Runs on every dismissal, including taps outside, so the arrow and adapter reset even when
      // dismissDropDown was not called.
      @Override public void onDismiss() {
        if (arrowDrawable != null) {
          animateArrow(false);
        }

        if (adapter != null) {
          adapter.popupWindowDismiss(false);
        }
      }
    });

    // Without this attribute no arrow view is added and no arrow animation runs.
    arrowDrawable = typedArray.getDrawable(R.styleable.NiceSpinner_arrowDrawable);
    typedArray.recycle();
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void setSelectedIndex(int position) {
    if (adapter != null) {
      // Accepts 0 through getCount() inclusive and throws otherwise; with no adapter the call does
      // nothing.
      if (position >= 0 && position <= adapter.getCount()) {
        selectedIndex = position;
        adapter.setSelectedIndex(selectedIndex);
        adapter.notifyDataSetChanged();
        refreshContentView(position, null);
      } else {
        throw new IllegalArgumentException("Position must be lower than adapter count!");
      }
    }
  }

  public void addOnItemClickListener(@NonNull AdapterView.OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public void setOnItemSelectedListener(
      @NonNull AdapterView.OnItemSelectedListener onItemSelectedListener) {
    this.onItemSelectedListener = onItemSelectedListener;
  }

  public void setAdapter(@NonNull NiceSpinnerAdapter adapter) {
    this.adapter = adapter;
    listView.setAdapter(adapter);
    // Passing -1 makes the first call create the head view with no selection shown.
    refreshContentView(-1, null);

    if (arrowDrawable != null) {
      // Reserves the arrow's width plus padding on both sides; for example, a 24 px arrow with 20
      // px of padding each side gives 64 px.
      adapter.setRightOffset(arrowDrawable.getIntrinsicWidth() + arrowPadding * 2);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Runs on every measure pass so the popup always matches the spinner's current width.
    popupWindow.setWidth(getMeasuredWidth());
    if (popWinHeight == 0) {
      popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    } else {
      popupWindow.setHeight(popWinHeight);
    }
  }

  private void animateArrow(boolean shouldRotateUp) {
    int start = shouldRotateUp ? 0 : MAX_LEVEL;
    int end = shouldRotateUp ? MAX_LEVEL : 0;
    ObjectAnimator animator = ObjectAnimator.ofInt(arrowDrawable, "level", start, end);
    animator.setInterpolator(new LinearOutSlowInInterpolator());
    animator.start();
  }

  public void dismissDropDown() {
    if (arrowDrawable != null) {
      animateArrow(false);
    }

    popupWindow.dismiss();
  }

  public void showDropDown() {
    if (arrowDrawable != null) {
      animateArrow(true);
    }

    // A y offset of -1 overlaps the popup one pixel onto the spinner's bottom edge.
    popupWindow.showAsDropDown(this, 0, -1);
    popupWindow.setSoftInputMode(0);
  }

  public void setOutsideTouchable(boolean isOutsideTouchable) {
    popupWindow.setOutsideTouchable(isOutsideTouchable);
  }

  public void setTintColor(@ColorRes int id) {
    if (arrowDrawable != null) {
      DrawableCompat.setTint(arrowDrawable, ContextCompat.getColor(getContext(), id));
    }
  }

  private View contentView;

  private void refreshContentView(int position, ViewGroup parent) {
    // The first call asks the adapter to create the head from null; if the adapter returns null,
    // nothing is added and the next call asks again. Later calls let the adapter rebind the
    // existing view and ignore its return value. Every path needs a set adapter.
    if (contentView == null) {
      contentView = adapter.refreshSpinnerHead(contentView, position);
      if (contentView != null) {
        // Weight 1 makes the head fill the width the arrow leaves over.
        LayoutParams contentViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentViewLp.weight = 1;
        contentView.setLayoutParams(contentViewLp);
        addView(contentView);
        contentView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            switchPopupWindow();
          }
        });
        if (arrowDrawable != null) {
          ImageView arrowIv = new ImageView(getContext());
          arrowIv.setImageDrawable(arrowDrawable);
          arrowIv.setScaleType(ImageView.ScaleType.CENTER);
          LayoutParams arrowLp = new LayoutParams(
              LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
          arrowIv.setPadding(arrowPadding, 0, arrowPadding, 0);
          arrowIv.setLayoutParams(arrowLp);
          addView(arrowIv);
          arrowIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              switchPopupWindow();
            }
          });
        }
      }
    } else {
      adapter.refreshSpinnerHead(contentView, position);
    }
  }

  public void switchPopupWindow() {
    // Both paths also animate the arrow when one is set, so the arrow follows the popup's open
    // state.
    if (!popupWindow.isShowing()) {
      showDropDown();
    } else {
      dismissDropDown();
    }
  }
}
