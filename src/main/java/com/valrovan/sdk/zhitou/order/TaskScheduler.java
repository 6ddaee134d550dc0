/*
 * Runs a callback repeatedly on a java.util.Timer, with one timer per user id kept in a static
 * map. scheduleRepeating replaces any timer already stored for the id. cancel and cancelAll stop
 * timers and drop them from the map. The callback runs on the timer's own background thread, not
 * on the caller's thread.
 */
package com.valrovan.sdk.zhitou.order;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务调度器
 *
 */

public class TaskScheduler {
  private static final String TAG = "c";
  private static TaskScheduler instance;
  /**
   * Filled in by the private constructor, so it exists once getInstance has run.
   */
  private static HashMap<String, Timer> timers;

  private TaskScheduler() {
    timers = new HashMap<>();
  }

  public static TaskScheduler getInstance() {
    if (instance == null) {
      synchronized (TaskScheduler.class) {
        if (instance == null) {
          instance = new TaskScheduler();
        }
      }
    }
    return instance;
  }

  /**
   * The entry is removed even when no timer was stored; a null userId is a valid HashMap key.
   */
  public void cancel(String userId) {
    if (timers != null) {
      Timer t = timers.get(userId);
      if (t != null) {
        t.cancel();
      }
      Log.d(TAG, "cancel: " + userId);
      timers.remove(userId);
    }

  }

  public void cancelAll() {
    if (timers != null) {
      Log.d(TAG, "destroy all.");
      Iterator<Map.Entry<String, Timer>> iterator = timers.entrySet().iterator();
      while (iterator.hasNext()) {
        // Each timer is cancelled before its entry is removed, which stops that timer's thread.
        iterator.next().getValue().cancel();
        iterator.remove();
      }
      // After this call, timers is an empty map, ready for a later scheduleRepeating.
      timers = new HashMap<>();
    }
  }


  public void scheduleRepeating(final String userId, long delayMillis, final int maxRuns, final ScheduleCallback callback) {
    Log.d(TAG, "start: " + userId);
    // Cancelling the old timer first means at most one timer is stored per id.
    if (timers.containsKey(userId)) {
      cancel(userId);
    }

    final Timer timer = new Timer();
    timers.put(userId, timer);
    timer.schedule(new TimerTask() {
      // Counts ticks of this task only and is touched only by the timer's thread.
      int runCount = 0;

      @Override
      public void run() {
        // With maxRuns 3, ticks 0, 1 and 2 call the callback and the fourth tick cancels the
        // timer; with maxRuns 0, the first tick cancels it. A timer that cancels itself stays in
        // the map until cancel or a new schedule for the same id.
        if (runCount < maxRuns) {
          Log.d(TAG, userId + " is schedule");
          callback.schedule();
        } else {
          // Stop the timer after reaching the maximum number of runs
          timer.cancel();
        }
        runCount++;
      }
    }, delayMillis, delayMillis);
  }

  /**
   * 回调定时器任务
   */
  public interface ScheduleCallback {
    void schedule();
  }
}
