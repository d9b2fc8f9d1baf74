/*
 * Repeatedly calls an IUpdate callback on a Handler. startTimer posts the first run at once, each
 * run reschedules itself mTimeSpan ms later, and stopTimer removes any pending run. The Handler
 * binds to the Looper of the thread that constructs this object, so callbacks run on that thread.
 */
package com.lorsatec.sdk.general;

import android.os.Handler;
import android.util.Log;

import java.util.Calendar;

public class TimerRefresh implements Runnable {
	
	IUpdate updateMethod ;
	HandlerRefresh handler = new HandlerRefresh();
	int mTimeSpan = TIMESPAN1;
	boolean bStarted = false;
	class HandlerRefresh extends Handler {};	
	public static final int TIMESPAN1 = 1000;
	
    public TimerRefresh(IUpdate update) {
        updateMethod = update ;
    }
	
	public interface IUpdate {
        void onTimerUpdate();
    }

	@Override
	public void run() {
		updateMethod.onTimerUpdate();
        // Reschedules itself after each update, unless the update stopped the timer, so the
        // interval counts from the end of the callback.
        if (bStarted)
            handler.postDelayed(this, mTimeSpan);
	}
	/**
	 * A start while already running is ignored and keeps the first interval; a negative span falls
	 * back to TIMESPAN1, while 0 reposts with no delay.
	 */
	public void startTimer(int timeSpan_ms){
		if(!bStarted){
			bStarted = true;
			if(timeSpan_ms<0)
				mTimeSpan = TIMESPAN1;
			else
				mTimeSpan = timeSpan_ms;
			handler.post(this);
		}
		
	}
	
	public void stopTimer(){
		handler.removeCallbacks(this);
		bStarted = false;
	}
	
	public void printDateInfo(){
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH);// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		int mSec = c.get(Calendar.SECOND);
		int mMillsec = c.get(Calendar.MILLISECOND);
		
		// Calendar.MONTH is zero-based, so January prints as 0.
		Log.i("ju", mYear+"-"+mMonth+"-"+mDay+" "+mHour+":"+mMinute+":"+mSec+"."+mMillsec);
	}
}
