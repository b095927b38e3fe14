/*
 * Checks the analysis tab and the landscape chart screen under Robolectric against the stub
 * server. analysisTab signs a user in, uploads a week's steps and one saved run, then opens the
 * tab. page finds the pager page whose chart list holds a given chart class, and rows flattens
 * that list into "type ave total;" text so a whole list can be compared at once. The first test
 * walks the day, week, month and all views; the second switches the landscape screen's periods and
 * measures, then checks that a second user sees that user's own figures.
 */
package com.zensaria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaria.AppTestBase;
import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.activity.HorChartActivity;
import com.zensaria.activity.SavedRuns;
import com.zensaria.bean.ItemChart;
import com.zensaria.bean.RunBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.view.AllLine;
import com.zensaria.view.DayLine;
import com.zensaria.view.MonthLine;
import com.zensaria.view.WeekLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** The analysis tab (day, week, month and all charts) and its landscape chart screen. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest extends AppTestBase {

    static MainActivity analysisTab(String phone, String nick) throws Exception {
        Store.User user = signIn(phone, nick);
        // 7000 steps, 4900 (shown as 4.9km of distance) and weight 65.0 are the figures the day
        // rows are built from.
        SavedRuns.uploadSteps(user.userCode, 7000, 4900, "65.0");
        // The run's distance is set to 2800 before it is saved.
        RunBean run = SavedRuns.run(user.userCode, Store.now(), SavedRuns.gaps(8, 150));
        run.distance = "2800";
        SavedRuns.save(run);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_bottom_discover);
        // Running the main looper lets the tab's posted loading start before any test looks for
        // pages.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The chart list of the analysis page whose charts are of this kind, once loaded; else null. */
    static ListView page(MainActivity main, Class<?> line) {
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.vp_content);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.lv_pager);
            // A page counts only once its adapter has rows and the first item's chart is of the
            // requested class; null means the data is not loaded yet or another period is shown. A
            // page without lv_pager is skipped.
            if (list != null && list.getAdapter().getCount() > 0
                    && line.isInstance(((ItemChart) list.getAdapter().getItem(0)).chart)) {
                return list;
            }
        }
        return null;
    }

    /** "type ave total;" of each row. */
    static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built through the adapter's getView with no recycled view, so rows off
            // screen are read as well.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(text(row, R.id.tv_type)).append(' ').append(text(row, R.id.tv_ave)).append(' ')
                    .append(text(row, R.id.tv_total)).append(';');
        }
        return rows.toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void analysisTabByDayWeekMonthAndAll() throws Exception {
        MainActivity main = analysisTab("13905000031", "Analyst");
        // The day averages are the totals spread over seven days: 7000 / 7 = 1000 steps, 4.9 / 7 =
        // 0.7 km and 227.5 / 7 = 32.5 kcal.
        waitFor(() -> page(main, DayLine.class) != null);
        // seven days: totals and daily averages; weight row: average kg and BMI (65 kg, 175 cm)
        assertEquals("距离 0.7km 4.9km;步数 1000步 7000步;热量 32.5千卡 227.5千卡;体重 65.0kg 21.22 ;"
                + "活跃时间 2min 20min;", rows(page(main, DayLine.class)));

        click(main, R.id.rb_chart_week);
        waitFor(() -> page(main, WeekLine.class) != null);
        // Only the week totals are fixed; the averages are matched by pattern.
        String week = rows(page(main, WeekLine.class));
        // week entries hold a day's average; totals are seven times their sum
        assertTrue(week, week.matches("距离 [0-9.]+km 4.90km;步数 \\d+步 7000.00步;热量 [0-9.]+千卡 227.5千卡;"
                + "体重 65.0kg 21.22 ;活跃时间 \\d+min 14min;"));

        click(main, R.id.rb_chart_month);
        waitFor(() -> page(main, MonthLine.class) != null);
        // The month view is checked only for shape: the five rows in order, each holding numbers.
        assertTrue(rows(page(main, MonthLine.class)).matches("距离 [^;]+;步数 \\d+步 \\d+步;热量 [^;]+;体重 [^;]+;活跃时间 [^;]+;"));

        click(main, R.id.rb_chart_all);
        waitFor(() -> page(main, AllLine.class) != null);
        assertTrue(rows(page(main, AllLine.class)).matches("距离 [^;]+;步数 \\d+步 \\d+步;热量 [^;]+;体重 65.0kg 21.22 ;活跃时间 [^;]+;"));
    }

    @Test
    public void landscapeChartsFromTheAnalysisTitle() throws Exception {
        MainActivity main = analysisTab("13905000032", "Landscape");
        click(main, R.id.title_right);
        HorChartActivity chart = next(main, HorChartActivity.class);
        TextView ave = (TextView) chart.findViewById(R.id.tv_ave);
        TextView total = (TextView) chart.findViewById(R.id.tv_total);
        FrameLayout shown = (FrameLayout) chart.findViewById(R.id.fl_chart);
        waitFor(() -> total.getText().length() > 0);
        // The landscape screen opens on distance: 0.7 km average and 4.9 km total.
        assertEquals("平均0.7km 总计4.9km", ave.getText() + " " + total.getText());
        click(chart, R.id.ll_step);
        assertEquals("平均1000.0步 总计7000.0步", ave.getText() + " " + total.getText());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shown.getChildAt(0) instanceof DayLine);

        click(chart, R.id.rb_chart_week);
        // Each poll moves the main looper on 100 ms, so posted chart work can run between checks.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shown.getChildAt(0) instanceof WeekLine;
        });
        click(chart, R.id.ll_cal);
        // On the week view only totals are checked: 227.5 kcal, and 14.0 min of active time,
        // matching the tab's week totals.
        assertEquals("总计227.5千卡", total.getText().toString());
        click(chart, R.id.ll_awake);
        assertEquals("总计14.0min", total.getText().toString());

        // the next user's chart screen shows that user's figures, not the ones seen before
        Store.User next = signIn("13905000033", "Next Analyst");
        SavedRuns.uploadSteps(next.userCode, 14000, 9800, "65.0");
        // The test waits until the cached token is the new user's code before building a fresh
        // chart screen, so that screen loads the new user's data: 9800 shows as 9.8km.
        waitFor(() -> next.userCode.equals(CacheUtils.getString(chart, "token", "")));
        HorChartActivity nextChart = Robolectric.buildActivity(HorChartActivity.class).setup().get();
        TextView nextTotal = (TextView) nextChart.findViewById(R.id.tv_total);
        waitFor(() -> nextTotal.getText().length() > 0);
        assertEquals("总计9.8km", nextTotal.getText().toString());
    }
}
