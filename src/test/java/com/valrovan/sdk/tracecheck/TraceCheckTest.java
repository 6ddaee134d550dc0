/*
 * Exercises the trace-check tool end to end inside a Robolectric game activity. Setup releases
 * TraceCheckSdk, clears its initialized flag and switches tracing on in ConfigWrapper, so each
 * test runs the tool's first init afresh; teardown switches tracing off and releases again. The
 * test follows one path: a traced SDK call is stored under its tab and toasted, the float ball is
 * dragged and tapped, the list screen opened by the tap shows, copies and deletes entries and then
 * closes, and the game's onDestroy removes the ball. Stored rows are polled while the main looper
 * is idled, since they are not there at once.
 */
package com.valrovan.sdk.tracecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.valrovan.Game;
import com.valrovan.sdk.common.util.config.ConfigWrapper;
import com.valrovan.sdk.tracecheck.floatball.FloatBallView;
import com.valrovan.sdk.tracecheck.model.LogEntry;
import com.valrovan.sdk.tracecheck.model.LogType;
import com.valrovan.sdk.tracecheck.store.TraceInfoStore;
import com.valrovan.sdk.tracecheck.ui.activity.LNTraceCheckResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TraceCheckTest {

    /**
     * The tab names come from the LogType labels, the same strings the store is queried by.
     */
    private static final String SDK_TAB = LogType.SDK_LOG.getLabel();
    private static final String STAT_TAB = LogType.STAT_SDK_LOG.getLabel();

    /** Tracing on in the settings, as ln_trace_enabled=1 in channel.properties does, before the app's first init. */
    @Before
    public void traceOn() {
        TraceCheckSdk.release();
        // The initialized flag is cleared directly, as in a fresh process, so the next init runs
        // in full.
        ReflectionHelpers.setStaticField(TraceCheckSdk.class, "initialized", false);
        ConfigWrapper.getInstance().init(RuntimeEnvironment.getApplication());
        ConfigWrapper.getInstance().putString("ln_trace_enabled", "1");
    }

    @After
    public void traceOff() {
        // Tracing is switched off before the release, so whatever runs next starts with it off.
        ConfigWrapper.getInstance().putString("ln_trace_enabled", "0");
        TraceCheckSdk.release();
    }

    @Test
    public void eventsAreToastedAndStoredPerTabAndTheBallOpensTheList() throws Exception {
        Activity game = Game.start();
        // the app's own store: a second helper creating the table beside it would race it
        TraceCheckSdk.initLogStore(game);
        TraceInfoStore store = ReflectionHelpers.getStaticField(TraceCheckSdk.class, "logStore");
        // Rows can lag behind onCreate, so awaitRows polls until the SDK tab has any.
        List<LogEntry> rows = awaitRows(store, SDK_TAB);
        assertTrue(rows.stream().anyMatch(row -> "onCreate".equals(row.getMethod())));
        // The toast text is matched as a substring, with the method name inside the brackets of
        // its prefix.
        assertTrue(toastShown("SDK method【onCreate】"));

        // the ball is on the game's window: a drag snaps it to the nearer side, a tap opens the list
        Object ball = ReflectionHelpers.getStaticField(TraceCheckSdk.class, "floatBall");
        View view = ReflectionHelpers.getField(ball, "floatView");
        WindowManager.LayoutParams params = ReflectionHelpers.getField(ball, "layoutParams");
        // The ball's window token is the game window's, so the ball is attached to that activity's
        // window.
        assertEquals(game.getWindow().getAttributes().token, params.token);
        // The drag moves the ball from x 30 to x 300 and ends nearer the right side. The expected
        // snap is therefore to the right edge: the display width minus the ball's width.
        touch(view, MotionEvent.ACTION_DOWN, 30, 300);
        touch(view, MotionEvent.ACTION_MOVE, 300, 320);
        touch(view, MotionEvent.ACTION_UP, 300, 320);
        int width = game.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(width - view.getWidth(), params.x);
        // A down and an up at the same point with no move between them count as a tap, which
        // starts the list activity.
        touch(view, MotionEvent.ACTION_DOWN, 300, 320);
        touch(view, MotionEvent.ACTION_UP, 300, 320);
        // Robolectric records the started activity instead of launching it, so the screen is built
        // from that intent below.
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LNTraceCheckResultActivity.class.getName(), list.getComponent().getClassName());

        // the list: an entry's detail, copied as JSON; close
        LNTraceCheckResultActivity screen = Robolectric.buildActivity(LNTraceCheckResultActivity.class, list).setup().get();
        ListView listView = screen.findViewById(id(screen, "ln_tracecheck_lv"));
        assertTrue(listView.getCount() > 0);
        // Clicking the first row opens its detail in the detail scroll view.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        assertEquals(View.VISIBLE, screen.findViewById(id(screen, "ln_tracecheck_detail_scrollview")).getVisibility());
        screen.findViewById(id(screen, "ln_tracecheck_ll_copy")).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied JSON starts with the tab's type and then the method. The clip text doubles as
        // the assertion message, so a failure shows it.
        assertTrue(copied, copied.startsWith("{\"type\":\"" + SDK_TAB + "\",\"method\":"));
        // delete empties the tab shown (SDK) and keeps the other tab's rows (statistics)
        assertTrue(store.queryByType(STAT_TAB).size() > 0);
        // The statistics count is taken before the clear so the other tab can be checked
        // afterwards. The check is >= because rows may still be added to that tab.
        int others = store.queryByType(STAT_TAB).size();
        screen.findViewById(id(screen, "ln_tracecheck_ll_clear")).performClick();
        assertEquals(0, listView.getCount());
        assertEquals(0, store.queryByType(SDK_TAB).size());
        assertTrue(store.queryByType(STAT_TAB).size() >= others);
        screen.findViewById(id(screen, "ln_tracecheck_ll_close")).performClick();
        assertTrue(screen.isFinishing());

        // the game's onDestroy releases the tool: the ball goes, nothing more is stored
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnDestroy(game);
        // The ball is held from earlier because the release sets the static field to null.
        assertFalse(((FloatBallView) ball).isShownOn(game));
        assertNull(ReflectionHelpers.getStaticField(TraceCheckSdk.class, "floatBall"));
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 10 ms between reads (about two
     * seconds), and fails if the tab stays empty.
     */
    private static List<LogEntry> awaitRows(TraceInfoStore store, String type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<LogEntry> rows = store.queryByType(type);
            if (!rows.isEmpty()) {
                return rows;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing stored under " + type);
    }

    private static boolean toastShown(String part) {
        // The text is read from the toast shadow's text field. The cast to Object picks
        // String.valueOf(Object), so a null text becomes the string null instead of throwing.
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(toast -> String.valueOf((Object) ReflectionHelpers.getField(Shadow.extract(toast), "text")).contains(part));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time and event time are both now, with no meta state.
        // It is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int id(Context context, String name) {
        // View ids are looked up by name at run time, and getIdentifier returns 0 when no id has
        // that name.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
