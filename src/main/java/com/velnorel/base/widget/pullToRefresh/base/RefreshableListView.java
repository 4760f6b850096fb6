/*
 * Extends ListView with pull-down refresh through a header view added at construction, and
 * optional pull-up refresh through a footer attached by setBottomContentView(int).
 * dispatchTouchEvent runs a state machine in mState. On press it checks whether the list sits at
 * its top or bottom (READY states). Once the finger moves past the touch slop, it cancels the
 * list's own handling and resizes the header or footer (PULL states). On release it asks that view
 * whether the pull was long enough to start an update. While mState is STATE_UPDATING or
 * suspendPull is set, events go straight to ListView; stopUpdate closes both views and reports
 * completion through OnUpdateTask.
 */
package com.velnorel.base.widget.pullToRefresh.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

public class RefreshableListView extends ListView {

  /**
   * Callbacks for the header view; setOnHeaderViewChangedListener stores the listener directly in
   * the header's own field.
   */
  public interface OnHeaderViewChangedListener {

    /**
     * headerview位置变换回调
     * @param view view
     * @param isVisible 可见
     * @param pullDistance 滑动距离
     */
    void onViewChanged(View view, boolean isVisible, int pullDistance);

    /**
     * 释放后的，距离回调
     */
    void onViewPullPos(View view, int pullDistance, int updateRequiredDistance, boolean isUpdateNeeded, boolean isUpdating);

    void onViewUpdating(View view);

    void onViewUpdateFinish(View view, boolean isSuccess);
  }

  /**
   * Adds no members; it types the footer's listener, which setOnBottomViewChangedListener stores
   * in the footer's field.
   */
  public interface OnBottomViewChangedListener extends OnHeaderViewChangedListener {

  }

  /**
   * Milliseconds used twice: as the delay before startUpdateImmediate expands the header, and as
   * the shortest time an update stays visible before stopUpdate closes it.
   */
  private static final int MIN_UPDATE_TIME = 500;

  /**
   * 滑动
   */
  private float mLastX;
  private float mLastY;
  /**
   * Pointer whose y drives pulls; INVALID_POINTER_ID disables pull handling until the next
   * ACTION_DOWN or ACTION_POINTER_DOWN assigns a pointer again.
   */
  private int mActivePointerId;

  /**
   * 状态
   */
  private int mState;
  /**
   * READY states mean the list is at an edge but the finger has not yet moved far enough; PULL
   * states mean the header or footer is being resized by the drag.
   */
  private static final int STATE_NORMAL = 0;
  private static final int STATE_READY = 1;
  private static final int STATE_PULL = 2;
  private static final int STATE_UPDATING = 3;
  private static final int UP_STATE_READY = 4;
  private static final int UP_STATE_PULL = 5;
  private static final int INVALID_POINTER_ID = -1;
  private int mTouchSlop;

  /**
   * 头部控件
   */
  protected ListHeaderView mListHeaderView;

  protected ListBottomView mListBottomView;
  private OnUpdateTask mOnUpdateTask;

  private OnPullUpUpdateTask mOnPullUpUpdateTask;

  /**
   * 是否能拉动
   */
  private boolean mPullRefreshEnabled = true;
  /**
   * 是否能上拉显示
   */
  private boolean mPullUpRefreshEnabled = false;
  /**
   * Set only by update(), so a pull-up update does not start the minimum-time window that
   * stopUpdate measures.
   */
  private long startUpdateTime;

  public void setSuspendPull(boolean suspendPull) {
    this.suspendPull = suspendPull;
  }

  private boolean suspendPull = false;

  public RefreshableListView(final Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  /**
   * 头部布局
   * @param id 资源id
   */
  public void setContentView(int id) {
    mPullRefreshEnabled = true;
    // Inflating with the header as parent but without attaching gives the layout LayoutParams from
    // that parent; the view is then added explicitly.
    View view = LayoutInflater.from(getContext()).inflate(id, mListHeaderView, false);
    mListHeaderView.addView(view);
  }

  /**
   * 底部布局
   * @param id 资源id
   */
  public void setBottomContentView(int id) {
    mPullUpRefreshEnabled = true;
    View view = LayoutInflater.from(getContext()).inflate(id, mListBottomView, false);
    mListBottomView.addView(view);
    // The footer is added to the list, non-selectable, only here; setBottomContentView(View)
    // neither attaches the footer nor enables pull-up.
    addFooterView(mListBottomView, null, false);
  }

  public void setBottomContentView(View v) {
    mListBottomView.addView(v);
  }

  public void setContentView(View v) {
    mListHeaderView.addView(v);
  }

  public ListHeaderView getListHeaderView() {
    return mListHeaderView;
  }

  public void setOnUpdateTask(OnUpdateTask task) {
    mOnUpdateTask = task;
  }

  public void setOnPullUpUpdateTask(OnPullUpUpdateTask task) {
    mOnPullUpUpdateTask = task;
  }

  /**
   * 立刻开始刷新
   */
  public void startUpdateImmediate() {
    // Scrolls to the top so the header is on screen; update() still checks isUpdateNeeded after
    // moveToUpdateHeight, so a header that does not reach its threshold simply closes.
    if (mState != STATE_UPDATING) {
      setSelectionFromTop(0, 0);
      postDelayed(new Runnable() {
        @Override
        public void run() {
          mListHeaderView.moveToUpdateHeight();
          update();
        }
      }, MIN_UPDATE_TIME);
    }
  }

  /**
   * 停止刷新
   */
  public void stopUpdate() {
    // Keeps the update visible for at least MIN_UPDATE_TIME: stopping 200 ms after the start
    // delays the close by 300 ms, while stopping after 700 ms closes at once. Both paths close
    // header and footer and notify only mOnUpdateTask.
    long offset = System.currentTimeMillis() - startUpdateTime;
    if (offset < MIN_UPDATE_TIME) {
      postDelayed(new Runnable() {
        @Override
        public void run() {
          mListHeaderView.close(0);
          mListBottomView.close(0);
          if (mOnUpdateTask != null) {
            mOnUpdateTask.onUpdateFinish();
          }
        }
      }, MIN_UPDATE_TIME - offset);
    } else {
      mListHeaderView.close(0);
      mListBottomView.close(0);
      if (mOnUpdateTask != null) {
        mOnUpdateTask.onUpdateFinish();
      }
    }
  }

  public void setHeadPullEnabled(boolean enabled) {
    mPullRefreshEnabled = enabled;
  }

  public boolean getHeadPullEnabled() {
    return mPullRefreshEnabled;
  }

  protected void setOnHeaderViewChangedListener(OnHeaderViewChangedListener l) {
    mListHeaderView.mOnHeaderViewChangedListener = l;
  }

  protected void setOnBottomViewChangedListener(OnBottomViewChangedListener l) {
    mListBottomView.mOnHeaderViewChangedListener = l;
  }

  private void initialize() {
    Context context = getContext();
    /**
     * 创建头部，顶部/底部控件对象
     */
    mListHeaderView = new ListHeaderView(context, this);
    // The header becomes list position 0, which isFirstViewTop relies on when it checks
    // getFirstVisiblePosition() == 0.
    addHeaderView(mListHeaderView);
    mListBottomView = new ListBottomView(context, this);
    mState = STATE_NORMAL;
    /**
     * 上下滑动最小移动距离，如果小于这个值，就是认为点击事件
     */
    ViewConfiguration configuration = ViewConfiguration.get(context);
    mTouchSlop = configuration.getScaledTouchSlop();
  }

  private void pullUpUpdate() {
    // Unlike update(), this branch neither calls startUpdate on the footer nor records
    // startUpdateTime.
    if (mListBottomView.isUpdateNeeded()) {
      if (mOnPullUpUpdateTask != null) {
        mOnPullUpUpdateTask.onUpdateStart();
      }
      mState = STATE_UPDATING;
    } else {
      mListBottomView.close(0);
    }
  }

  private void update() {
    // The header decides from its current pulled height whether the release counts; a short pull
    // just closes it.
    if (mListHeaderView.isUpdateNeeded()) {
      if (mOnUpdateTask != null) {
        mOnUpdateTask.onUpdateStart();
      }
      mListHeaderView.startUpdate(null);
      mState = STATE_UPDATING;
      startUpdateTime = System.currentTimeMillis();
    } else {
      mListHeaderView.close(0);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {

    if (suspendPull) {
      /**
       * 暂时停止下拉刷新的话，传递ev
       */
      return super.dispatchTouchEvent(ev);
    }

    if (mState == STATE_UPDATING) {
      return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取动作类型
     */
    final int action = ev.getAction();
    final int actionCode = action & MotionEvent.ACTION_MASK;

    switch (actionCode) {
      case MotionEvent.ACTION_DOWN:
        /**
         * 按下的时候，记录坐标，多个手指的情况下，记录第一个手指的id
         */
        mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
        mLastX = ev.getX();
        mLastY = ev.getY();
        // Both checks may set mState; when the list is at both top and bottom, isLastViewBottom
        // runs second and its UP_STATE_READY wins.
        isFirstViewTop();
        isLastViewBottom();
        break;
      case MotionEvent.ACTION_MOVE:
        /**
         * 如果 mState 等于 0 ，并且横向位移大于纵向位移，说明左右滑动，落在可横向滑动的子view上时直接父级处理
         */
        if (mState == STATE_NORMAL && Math.abs(ev.getX() - mLastX) > Math.abs(ev.getY() - mLastY)) {
          if (isInIgnoredView(this, ev.getX(), ev.getY())) {
            mActivePointerId = INVALID_POINTER_ID;
            return super.dispatchTouchEvent(ev);
          }
        }
        mLastX = ev.getX();
        /**
         * 如果mActivePointerId == -1，说明没有有效的手指，不处理拉动
         */
        if (mActivePointerId != INVALID_POINTER_ID) {
          if (mState == STATE_NORMAL) {
            isFirstViewTop();
            isLastViewBottom();
          }
          // mLastY stays at the press position while the slop is not reached, so the distance
          // accumulates. With a slop of 8, a move 3 px below the press falls back to STATE_NORMAL.
          // A later move 9 px below re-enters READY through isFirstViewTop and switches to
          // STATE_PULL.
          if (mState == STATE_READY) {
            final int index = mActivePointerId;
            final int pointerIndex = MotionEventCompat.findPointerIndex(ev, index);
            final float y = MotionEventCompat.getY(ev, pointerIndex);
            /**
             * 计算手势滑动位移
             */
            final int rowDiff = (int) (y - mLastY);
            if (rowDiff > 0 && !(Math.abs(rowDiff) < mTouchSlop)) {
              mLastY = y;
              /**
               * 如果状态和位移满足头部拉动条件
               * 状态变为 STATE_PULL ，取消，并调用父级刷新头部
               */
              mState = STATE_PULL;
              // The cancel goes to super, not to this method, so the list drops its own scroll and
              // press state without re-entering this switch or triggering update().
              ev.setAction(MotionEvent.ACTION_CANCEL);
              super.dispatchTouchEvent(ev);
            } else {
              mState = STATE_NORMAL;
            }
          } else if (mState == UP_STATE_READY) {
            final int index = mActivePointerId;
            final int pointerIndex = MotionEventCompat.findPointerIndex(ev, index);
            final float y = MotionEventCompat.getY(ev, pointerIndex);
            /**
             * 计算手势滑动位移
             */
            final int rowDiff = (int) (y - mLastY);
            mLastY = y;
            // Pulling the footer needs an upward move (negative rowDiff); mLastY is updated here
            // whatever the outcome.
            if (rowDiff < 0 && !(Math.abs(y) < mTouchSlop)) {
              mState = UP_STATE_PULL;
              ev.setAction(MotionEvent.ACTION_CANCEL);
              super.dispatchTouchEvent(ev);
            } else {
              mState = STATE_NORMAL;
            }
          }
          if (mState == STATE_PULL) {
            final int index = mActivePointerId;
            final int pointerIndex = MotionEventCompat.findPointerIndex(ev, index);
            final float y = MotionEventCompat.getY(ev, pointerIndex);
            final int rowDiff = (int) (y - mLastY);
            mLastY = y;
            int originHeight = mListHeaderView.getHeight();
            // The drag is damped to five ninths with integer math: an 18 px drag grows the header
            // by 10 px, and a -9 px drag shrinks it by 5 px. Returning true keeps the move from
            // ListView, so the list does not scroll while pulling.
            setHeaderHeight(originHeight + rowDiff * 5 / 9);
            return true;
          }else if (mState == UP_STATE_PULL) {
            final int index = mActivePointerId;
            final int pointerIndex = MotionEventCompat.findPointerIndex(ev, index);
            final float y = MotionEventCompat.getY(ev, pointerIndex);
            final int rowDiff = (int) (y - mLastY);
            mLastY = y;
            int originHeight = mListBottomView.getHeight();
            // Subtracting makes upward (negative) drags grow the footer, with the same five-ninths
            // damping.
            setBottomHeight(originHeight - rowDiff * 5 / 9);
            return true;
          }
        }
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        final int index = MotionEventCompat.getActionIndex(ev);
        final float y = MotionEventCompat.getY(ev, index);
        // The new finger takes over, and resetting mLastY to its y avoids a jump equal to the
        // distance between the two fingers.
        mLastY = y;
        mActivePointerId = MotionEventCompat.getPointerId(ev, index);
        break;
      case MotionEvent.ACTION_POINTER_UP:
        onSecondaryPointerUp(ev);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Dropping the pointer ends pull tracking; a release in a PULL state hands the decision to
        // update() or pullUpUpdate().
        mActivePointerId = INVALID_POINTER_ID;
        if (mState == STATE_PULL) {
          update();// 刷新头部
        } else if (mState == UP_STATE_PULL) {
          pullUpUpdate();// 刷新底部
        }
        break;
    }



    return super.dispatchTouchEvent(ev);
  }

  /**
   * Depth-first search through children whose hit rectangle contains the point, returning true at
   * the first HorizontalScrollView, ViewPager or RecyclerView found.
   */
  private boolean isInIgnoredView(ViewGroup parent, float x, float y) {
    boolean result = false;
    int count = parent.getChildCount();
    for (int i = 0; i < count; i++) {
      View child = parent.getChildAt(i);
      Rect frame = new Rect();
      child.getHitRect(frame);
      boolean contains = frame.contains((int) x, (int)y);
      if (contains) {
        if (child instanceof HorizontalScrollView
            || child instanceof ViewPager || child instanceof RecyclerView) {
          return true;
        }
        if (child instanceof ViewGroup) {
          boolean r = isInIgnoredView((ViewGroup) child, x, y);
          if (r) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * 多点触摸，抬起监听
   * 如果抬起的是当前活动手指，就设置 mLastY = 另一手指坐标，mActivePointerId = 另一手指id
   */
  private void onSecondaryPointerUp(MotionEvent ev) {
    final int pointerIndex = MotionEventCompat.getActionIndex(ev);
    final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
    if (pointerId == mActivePointerId) {
      // Hands tracking to index 0 or 1, whichever was not lifted, and takes its y as the new
      // baseline.
      final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
      mLastY = MotionEventCompat.getY(ev, newPointerIndex);
      mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
    }
  }

  /**
   * Package-private, so other classes in this package can set mState directly.
   */
  void setState(int state) {
    mState = state;
  }

  private void setHeaderHeight(int height) {
    mListHeaderView.setHeaderHeight(height);
  }

  private void setBottomHeight(int height) {
    mListBottomView.setBottomHeight(height);
  }

  /**
   * True only when pull-up is enabled, the adapter's last position is visible and the last child's
   * bottom exactly equals this view's height; only then does it set UP_STATE_READY. With a header
   * added, getAdapter() returns ListView's header-wrapping adapter, so the count includes the
   * header and footer.
   */
  private boolean isLastViewBottom() {
    boolean ret = false;
    int childCount = getChildCount();
    if (childCount != 0 && mPullUpRefreshEnabled) {
      int pos = getLastVisiblePosition();
      if (pos == getAdapter().getCount() - 1
          && getChildAt(getChildCount() - 1).getBottom() == getBottom() - getTop()) {
        ret = true;
      }
      if (ret) {
        mState = UP_STATE_READY;
      }
    }
    return ret;
  }

  /**
   * 列表是否在顶部（头部布局刚好出现，listview不需要下拉距离）
   */
  private boolean isFirstViewTop() {
    // With no children or with pull-down disabled it returns true without touching mState; only
    // the at-top case sets STATE_READY.
    boolean ret = false;
    // 获取子view个数
    int count = getChildCount();
    if (count != 0 && mPullRefreshEnabled) {
      int pos = getFirstVisiblePosition();
      View firstView = getChildAt(0);
      // 如果 头部view的top - 顶部padding <= 0 并且 第一个显示pos = 0
      if (firstView.getTop() - getPaddingTop() <= 0 && pos == 0) {
        ret = true;
      }
      if (ret) {
        mState = STATE_READY;
      }
    } else {
      ret = true;
    }
    return ret;
  }

  /**
   * onUpdateStart is called from update() or pullUpUpdate() when a pull counts; onUpdateFinish is
   * called from stopUpdate.
   */
  public interface OnUpdateTask {

    void onUpdateStart();

    void onUpdateFinish();
  }

  public interface OnPullUpUpdateTask extends OnUpdateTask {
  }
}
