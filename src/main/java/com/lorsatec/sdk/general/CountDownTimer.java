/*
 * Runs mTick on the main looper: it calls onTick with the time left, then reposts itself for the
 * smaller of the interval and the time left, less the time onTick took, and calls onFinish once no
 * time is left. mTick, cancel and start share the timer's monitor, so a cancel from another thread
 * waits for a running tick. start resets the cancel flag, so a timer can run again.
 */
package com.lorsatec.sdk.general;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future on the main looper, with a tick every interval.
 * cancel() may be called from onTick() or onFinish().
 */
public abstract class CountDownTimer {
	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mStopTimeInFuture;
	private boolean mCancelled = false;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			synchronized (CountDownTimer.this) {
				if (mCancelled) {
					return;
				}
				long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
					return;
				}
				long start = SystemClock.elapsedRealtime();
				onTick(millisLeft);
				// A cancel() made inside onTick has already set the flag; the same thread holds
				// the monitor, so it could enter.
				if (mCancelled) {
					return;
				}
				// Example: interval 1000, 2500 ms left and onTick taking 30 ms give 970; with 400
				// ms left it gives 370, and the next run calls onFinish.
				long delay = Math.min(millisLeft, mCountdownInterval) - (SystemClock.elapsedRealtime() - start);
				mHandler.postDelayed(this, Math.max(delay, 0));
			}
		}
	};

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public synchronized final void cancel() {
		mCancelled = true;
		mHandler.removeCallbacks(mTick);
	}

	public synchronized final CountDownTimer start() {
		mCancelled = false;
		// A zero or negative duration calls onFinish at once on the calling thread, with no tick.
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		// Clears a chain left by an earlier start, so only one chain of ticks runs.
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();
}
