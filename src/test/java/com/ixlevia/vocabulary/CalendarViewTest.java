/*
 * Builds a BZCalendarView from marker backgrounds, draws it on a Canvas that records each day
 * label instead of painting it, and taps its cells with synthetic touches. The marker drawables
 * and the Canvas share the `background` field: a marker's draw sets it, and the next drawText
 * stores it with that label's column and row and then clears it. `draw` sets `rowHeight` from the
 * month's row count, and both `assertGrid` and `tap` rely on that value. Taps feed the date-change
 * and click listeners, whose lists are checked after each step.
 */
package com.ixlevia.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixlevia.vocabulary.custom.BZCalendarView;
import com.ixlevia.vocabulary.model.DateModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** BZCalendarView set up as DateActivity sets it up: the month grid, finish states, tapping days. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
    /**
     * With a 700 px width each of the 7 columns is 100 px wide, and both `draw` and `tap` use that
     * figure.
     */
    private static final int WIDTH = 700;
    private static final int HEIGHT = 600;

    private BZCalendarView view;
    /** Day text to "column,row,background" of the last drawing. */
    private final Map<String, String> cells = new LinkedHashMap<>();
    /**
     * Each entry reads as "isSelect date", for example "true 2025-3-10".
     */
    private final List<String> changes = new ArrayList<>();
    /**
     * Set by a marker's draw and taken, then cleared, by the next drawText, so it pairs each label
     * with the background drawn just before it.
     */
    private String background;
    /**
     * Recomputed by each `draw` call, so a tap uses the row height of the last month drawn.
     */
    private int rowHeight;

    @Before
    public void setUp() throws Exception {
        TestHost.freshInstall();
    }

    /** March 2025 (31 days from a Saturday), with a finished, an unfinished and a coming plan day. */
    @Test
    public void monthGridShowsPlanStatesAndTapsSelectOneDay() {
        // Each state setter gets a marker named after the state that the assertions below expect
        // it to stand for.
        view = new BZCalendarView(RuntimeEnvironment.getApplication());
        view.setDayBackground(marker("finished"));
        view.setmDay_default(marker("default"));
        view.setDayBackground_un(marker("unfinished"));
        view.setSelectDayBackground(marker("selectedFinished"));
        view.setmSelect_day_default(marker("selectedDefault"));
        view.setmSelectDayBackground_undo(marker("selectedUnfinished"));
        Calendar march = Calendar.getInstance();
        march.set(2025, Calendar.MARCH, 20);
        view.setCalendar(march);
        // The flags are "1", "-1" and "0", and the assertions read them as finished, unfinished
        // and default.
        view.setSelectDate(Arrays.asList(day("2025-03-10 08:00:00", "1"), day("2025-03-11 08:00:00", "-1"),
                day("2025-03-12 08:00:00", "0")));
        view.setClickable(true);
        view.setChangeDateStatus(true);
        view.setOnDateChangeListener((v, isSelect, date) -> changes.add(isSelect + " " + date));
        List<String> clicks = new ArrayList<>();
        view.setOnDataClickListener((v, date) -> clicks.add(date));
        // Exact measure specs make the view 700 by 600, the size the cell arithmetic in `draw` and
        // `tap` assumes.
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);

        draw(YearMonth.of(2025, 3));
        assertGrid(YearMonth.of(2025, 3));
        // March 1, 2025 is a Saturday, so it sits at column 6, row 0. Day 31 is at position 31 + 6
        // - 1 = 36, which is column 1, row 5.
        assertEquals("6,0,default", cells.get("1"));
        assertEquals("1,5,default", cells.get("31"));
        assertTrue(cells.get("10").endsWith(",finished"));
        assertTrue(cells.get("11").endsWith(",unfinished"));
        assertTrue(cells.get("12").endsWith(",default"));

        // Selecting the finished day 10 still draws "finished", while the selected unfinished day
        // 11 switches to "selectedUnfinished".
        tap(cells.get("10"));
        tap(cells.get("11"));
        draw(YearMonth.of(2025, 3));
        assertTrue(cells.get("10").endsWith(",finished"));
        assertTrue(cells.get("11").endsWith(",selectedUnfinished"));
        tap(cells.get("11"));
        // "0,0," is the blank cell before March 1; it adds nothing to either list. Dates come out
        // unpadded, as in "2025-3-10".
        tap("0,0,");
        assertEquals(Arrays.asList("true 2025-3-10", "true 2025-3-11", "false 2025-3-11"), changes);
        assertEquals(Arrays.asList("2025-3-10", "2025-3-11", "2025-3-11"), clicks);

        view.nextMonth();
        draw(YearMonth.of(2025, 4));
        assertGrid(YearMonth.of(2025, 4));
        // The plan days all fall in March, so April 10 has no plan state.
        assertTrue(cells.get("10").endsWith(",default"));
        // April ends on a Wednesday: the cells after day 30 are blank.
        tap("5,4,");
        assertEquals(3, changes.size());
        tap(cells.get("30"));
        assertEquals("true 2025-4-30", changes.get(3));

        // Another month and other plan days, given after the calendar has been drawn.
        Calendar january = Calendar.getInstance();
        january.set(2025, Calendar.JANUARY, 20);
        view.setCalendar(january);
        draw(YearMonth.of(2025, 1));
        assertGrid(YearMonth.of(2025, 1));
        // The "-1" entry is dated in November, so January 11 keeps the default background. Tapping
        // it still selects it.
        view.setSelectDate(Arrays.asList(day("2025-01-02 08:00:00", "1"), day("2025-11-01 08:00:00", "-1")));
        draw(YearMonth.of(2025, 1));
        assertTrue(cells.get("2").endsWith(",finished"));
        assertTrue(cells.get("11").endsWith(",default"));
        tap(cells.get("11"));
        assertEquals("true 2025-1-11", changes.get(4));
    }

    /** Every day of the month once, day d at grid position d + first weekday - 1, Sunday first. */
    private void assertGrid(YearMonth month) {
        // getValue runs from Monday = 1 to Sunday = 7, and % 7 turns Sunday into column 0. A
        // Saturday start gives 6.
        int week = month.atDay(1).getDayOfWeek().getValue() % 7;
        // The map is keyed by label text, so this size check fails if any other text is drawn.
        assertEquals(month.lengthOfMonth(), cells.size());
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            int position = d + week - 1;
            assertTrue(d + " at " + cells.get(String.valueOf(d)),
                    cells.get(String.valueOf(d)).startsWith(position % 7 + "," + position / 7 + ","));
        }
    }

    /** Draws the view, noting each day's cell and the background drawn under it. */
    private void draw(YearMonth month) {
        int week = month.atDay(1).getDayOfWeek().getValue() % 7;
        // Rows = (days + first column - 1) / 7 + 1. March gives (31 + 6 - 1) / 7 + 1 = 6 rows, 100
        // px each. April and January give 5 rows, 120 px each.
        rowHeight = HEIGHT / ((month.lengthOfMonth() + week - 1) / 7 + 1);
        cells.clear();
        view.draw(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // A label with no background drawn just before it is stored with "null".
                cells.put(text, (int) x / (WIDTH / 7) + "," + (int) y / rowHeight + "," + background);
                background = null;
            }
        });
    }

    /** Taps the centre of the cell given as "column,row,...". */
    private void tap(String cell) {
        // split drops the trailing empty field, so a bare "5,4," still yields a column and a row.
        String[] parts = cell.split(",");
        // The centre of a cell: column 2 gives (2 + 0.5) * 100 = 250.
        float x = (Integer.parseInt(parts[0]) + 0.5f) * (WIDTH / 7);
        float y = (Integer.parseInt(parts[1]) + 0.5f) * rowHeight;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static DateModel day(String date, String isfinish) {
        DateModel model = new DateModel();
        model.setDate(date);
        model.setIsfinish(isfinish);
        return model;
    }

    /** A background that notes its name when the calendar draws it under a day. */
    private Drawable marker(String name) {
        // Drawing records only the name and paints nothing. The other overrides are the members
        // Drawable requires.
        return new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                background = name;
            }

            @Override
            public int getIntrinsicWidth() {
                return 10;
            }

            @Override
            public int getIntrinsicHeight() {
                return 10;
            }

            @Override
            public void setAlpha(int alpha) { }

            @Override
            public void setColorFilter(ColorFilter colorFilter) { }

            @Override
            public int getOpacity() {
                return PixelFormat.OPAQUE;
            }
        };
    }
}
