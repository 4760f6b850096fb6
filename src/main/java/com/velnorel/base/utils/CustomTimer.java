/*
 * A countdown on the main thread. start posts a task that reports the time left as hours, minutes,
 * seconds and total seconds, takes one interval off, and posts itself again after the interval
 * until the time left is zero, then calls timeFinish. The time left is stored in millisInFuture
 * and used up by the ticks, so starting again after cancel resumes from where it stopped. The
 * Handler is bound to the main looper, so the callbacks run on the UI thread whichever thread
 * calls start.
 */
package com.velnorel.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * @desc 自定义定时器
 */
public class CustomTimer {
    /**
     * 时间流动监听器
     */
    public interface TimeFlowListener {
        void timeFlow(long hour, long minute, long second, long allSecond);

        void timeFinish();
    }

    private TimeFlowListener finishListener;
    private long millisInFuture;

    /**
     * 构造函数:定时器
     *
     * @param millisInFuture    总时间（毫秒）
     * @param countDownInterval 间隔（毫秒）
     */
    public CustomTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        mHandler = new Handler(Looper.getMainLooper());
    }

    private Handler mHandler;
    private long countDownInterval;

    /**
     * 开始计时
     */
    public void start() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // If the time left is already zero, timeFinish fires with no tick. A negative
                // start value is not zero, so it gets one tick and is then clamped to zero.
                if (millisInFuture == 0) {
                    if (finishListener != null) {
                        finishListener.timeFinish();
                    }
                } else {
                    onTick(millisInFuture);
                    // The next run is posted only after a tick, so the finish call comes one
                    // interval after the last tick.
                    mHandler.postDelayed(this, countDownInterval);
                }
            }
        });

    }

    /**
     * 刷新时间和减时间
     *
     * @param millisUntilFinished 需要刷新的时间
     */
    public void onTick(long millisUntilFinished) {
        // Example: 3,723,000 ms gives hour 1, minute 2, second 3 and allSecond 3723.
        long hour = millisUntilFinished / (60 * 60 * 1000);//小时
        long minute = (millisUntilFinished % (60 * 60 * 1000)) / (60 * 1000);//分钟
        long second = (millisUntilFinished % (60 * 1000)) / 1000;//秒
        long allSecond = millisUntilFinished / 1000;//总秒数
        if (finishListener != null)
            finishListener.timeFlow(hour, minute, second, allSecond);
        //减去间隔时间
        millisInFuture -= countDownInterval;
        // The clamp matters because the finish check is an exact zero test. With 500 ms left and a
        // 1000 ms interval the value would become -500, and the clamp sets it to 0 so the next run
        // finishes.
        millisInFuture = millisInFuture < 0 ? 0 : millisInFuture;
    }

    /**
     * 取消定时器
     */
    public void cancel() {
        // Removes every pending post but keeps the time left.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置定时器时间到达的监听器
     *
     * @param finishListener 定时器时间到达的监听器
     */
    public void setFinishListener(TimeFlowListener finishListener) {
        this.finishListener = finishListener;
    }
}
