/*
 * Static helpers that turn server data beans into chart points, compute chart axis ceilings,
 * format times, and build request query strings. Most conversions walk a list of beans in order
 * and create one EasyEntry per bean. Each entry holds the plotted value first, then a running x
 * index from 0, then a label taken from the bean's date or key. When there is no data, the none*
 * and replenish helpers produce seven zero-valued placeholder points instead. The getMax* helpers
 * scan raw items or finished entries to pick the top of the y axis. Almost everything is
 * stateless; only fillUser writes to shared state, through the UserManager singleton, and
 * transBabyHealthHttpParams reads the saved token.
 */
package com.calsalio.campus.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.campus.R;
import com.calsalio.campus.UserManager;
import com.calsalio.campus.bean.Advertise;
import com.calsalio.campus.bean.AdvertiseItem;
import com.calsalio.campus.bean.ChartItem;
import com.calsalio.campus.bean.ChartReportItem;
import com.calsalio.campus.bean.Device;
import com.calsalio.campus.bean.HealthChartBean;
import com.calsalio.campus.bean.HeightWeightBean;
import com.calsalio.campus.bean.Mattress;
import com.calsalio.campus.bean.MattressHistory;
import com.calsalio.campus.bean.SleepChartData;
import com.calsalio.campus.bean.SleepReportData;
import com.calsalio.campus.bean.TempBean;
import com.calsalio.campus.bean.User;
import com.calsalio.campus.utils.EasyDateUtils;
import com.calsalio.campus.utils.LogUtils;
import com.calsalio.campus.utils.SharePreferenceUtils;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.garlania.charts.EasyEntry;

public class DateAdatoer {

    /**
     * Never returns null: a null input gives an empty list. The x index is a running counter, so
     * points stay evenly spaced whatever the gaps between the timestamps. Each date is parsed as
     * UTC "yyyy-MM-dd HH:mm:ss", and only hour and minute are kept as the label.
     */
    public static List<EasyEntry> transEnvironChartDatas(List<ChartItem> chartItems) {
        List<EasyEntry> tmps = new ArrayList<>();
        if (chartItems != null) {
            int count=0;
            for (ChartItem item : chartItems) {
                Date date = EasyDateUtils.parseDateUTC(item.date,"yyyy-MM-dd HH:mm:ss");
                String dateStr = EasyDateUtils.formatDate(date, "HH:mm");
                tmps.add(new EasyEntry((float) (item.value),count++, dateStr));
            }
        }
        return tmps;
    }

    /**
     * max value
     */
    public static float getMaxChartTtem(int def, List<ChartItem> chartItems) {
        // Null or empty input falls back to the caller's default, so the axis always gets a usable
        // upper bound.
        if (chartItems == null || chartItems.size() == 0) {
            return def;
        }

        // A lone item gets no headroom: its raw value is returned when it exceeds def. For
        // example, one value 130 with def 100 returns 130.
        if (1 == chartItems.size()) {
            if (chartItems.get(0).value <= def) {
                return def;
            }

            return (float) chartItems.get(0).value;
        }

        // The scan starts at 0 rather than at the first value. If every value is negative, max
        // stays 0, and with a non-negative def the method returns def.
        double max = 0;
        for (ChartItem chartItem : chartItems) {
            if (max < chartItem.value) {
                max = chartItem.value;
            }
        }
        if (max >= 0) {
            // The 10% headroom keeps the highest point below the top edge. For example, values 50
            // and 80 with def 100 give 88, which is at most 100, so 100 is returned. Values 50 and
            // 120 give 132.
            if (max*1.1 <= def) {
                return def;
            }
            return (float)(max*1.1);
        }

        return def;
    }

    /**
     * Same rules as getMaxChartTtem, but it reads y values of entries that are already built, and
     * for several entries it adds a flat 5 instead of 10%.
     */
    public static float getMaxEasyEntry(int def, List<EasyEntry> easyEntries) {
        if (easyEntries == null || easyEntries.size() == 0) {
            return def;
        }

        if (1 == easyEntries.size()) {
            if (easyEntries.get(0).getY() <= def) {
                return def;
            }

            return easyEntries.get(0).getY();
        }

        // Starts at 0, so an all-negative set of entries ends with def returned.
        double max = 0;
        for (EasyEntry chartItem : easyEntries) {
            if (max < chartItem.getY()) {
                max = chartItem.getY();
            }
        }
        if (max >= 0) {
            // For example, entries 60 and 120 with def 100 give 125; entries 60 and 90 give 100.
            if (max<= def) {
                return def;
            }
            return (float)(max + 5);
        }

        return def;
    }

    /**
     * Unlike the other max helpers there is no default: an empty or null list returns 0, and
     * otherwise the largest y is scaled by 1.1. For example, a peak of 200 gives 220. A list whose
     * values are all negative also yields 0, because max starts at 0.
     */
    public static float getMaxByExercise(List<EasyEntry> easyEntries) {
        float max = 0;
        if (easyEntries != null && easyEntries.size() > 0) {
            for (EasyEntry easyEntry : easyEntries) {
                if (max < easyEntry.getY()) {
                    max = easyEntry.getY();
                }
            }
            max = max * 1.1f;
        }

        return max;
    }

    /**
     * Builds one zero-valued placeholder point at the given x index. isMonthly takes priority over
     * isDaily, and the label pattern follows the chosen step: year-month, hour-minute, or
     * month-day.
     */
    public static EasyEntry replenish(boolean isMonthly, boolean isDaily, int index, Date date) {

        String x = "";
        if (isMonthly) {
            x = EasyDateUtils.formatDate(date, "yy-MM");
        } else if (isDaily) {
            x = EasyDateUtils.formatDate(date, "HH:mm");
        } else {
            x = EasyDateUtils.formatDate(date, "MM-dd");
        }
        return new EasyEntry(0, index, x);
    }

    /**
     * none chart datas.
     *
     * @param isMonthly 是否按照月进行补充
     * @param isDaily   是否按照天进行补充
     */
    public static List<EasyEntry> noneChartDatas(boolean isMonthly, boolean isDaily) {
        // Always seven points, oldest first: index i sits 6 - i steps before now, so index 6 is
        // the current month, hour or day. For example, in daily mode at 14:30 the labels run
        // 08:30, 09:30 and so on up to 14:30.
        List<EasyEntry> easyEntries = new ArrayList<>();
        Date date = new Date();
        for (int i = 0; i < 7; i++) {
            // Daily mode steps back whole hours in milliseconds, 3600 * 1000 each. The other two
            // modes step by calendar units through EasyDateUtils.
            easyEntries.add(replenish(isMonthly, isDaily, i, isMonthly ?
                    EasyDateUtils.addMonth(date, 0 - (6 - i)) : (isDaily ? new Date(date.getTime() - ((6 - i) * 3600 * 1000)) : EasyDateUtils.addDayOfYear(date, 0 - (6 - i)))));
        }

        return easyEntries;
    }

    /**
     * none heart chart
     */
    public static List<EasyEntry> noneHeartChartDatas() {
        // Fixed seven zero points two hours apart from 08:00 to 20:00. They keep the heart chart's
        // x axis laid out when there is nothing to plot.
        List<EasyEntry> easyEntries = new ArrayList<>();
        easyEntries.add(new EasyEntry(0, 0, "08:00"));
        easyEntries.add(new EasyEntry(0, 1, "10:00"));
        easyEntries.add(new EasyEntry(0, 2, "12:00"));
        easyEntries.add(new EasyEntry(0, 3, "14:00"));
        easyEntries.add(new EasyEntry(0, 4, "16:00"));
        easyEntries.add(new EasyEntry(0, 5, "18:00"));
        easyEntries.add(new EasyEntry(0, 6, "20:00"));
        return easyEntries;
    }

    /**
     * none sleep chart
     */
    public static List<EasyEntry> noneSleepChartDatas() {
        // Fixed seven zero points two hours apart. The range crosses midnight, from 22:00 to 10:00
        // the next morning, so it covers an overnight span.
        List<EasyEntry> easyEntries = new ArrayList<>();
        easyEntries.add(new EasyEntry(0, 0, "22:00"));
        easyEntries.add(new EasyEntry(0, 1, "00:00"));
        easyEntries.add(new EasyEntry(0, 2, "02:00"));
        easyEntries.add(new EasyEntry(0, 3, "04:00"));
        easyEntries.add(new EasyEntry(0, 4, "06:00"));
        easyEntries.add(new EasyEntry(0, 5, "08:00"));
        easyEntries.add(new EasyEntry(0, 6, "10:00"));
        return easyEntries;
    }

    public static List<ChartReportItem> supple(List<ChartReportItem> items) {
        // Null, empty, or lists that already have three or more items are returned untouched. Only
        // a list of one or two items gets padded.
        if (items == null || items.size() == 0 || items.size() >= 3) {
            return items;
        }

        int size = items.size();

        // The list passed in is changed in place and also returned. It is filled up to exactly
        // three items with ("0", "") entries. For example, a size of 1 adds two filler items.
        for (int i = 0; i < 3 - size; i++) {
            items.add(new ChartReportItem("0", ""));
        }

        return items;
    }

    /**
     * Returns five series in a fixed order: value, value1, value2, value4, value5. The caller must
     * read them by position. hasValue and valueSize are not read. hasValue1 and type pick between
     * loops whose bodies build the same points.
     */
    public static List<List<EasyEntry>> transWeightChartDatas(boolean hasValue, boolean hasValue1, int valueSize, int type, List<HeightWeightBean> data) {//此处将数据处理成折线图
        List<EasyEntry> easy0Entries = new ArrayList<>();
        List<EasyEntry> easy1Entries = new ArrayList<>();
        List<EasyEntry> easy2Entries = new ArrayList<>();
        List<EasyEntry> easy4Entries = new ArrayList<>();
        List<EasyEntry> easy5Entries = new ArrayList<>();
        List<List<EasyEntry>> easyEntries = new ArrayList<List<EasyEntry>>();

        //去掉所有尾部无值的项（height=null,weight=null）
        int lastNotNullIndex = 0;
        // Finds the index of the last row whose main value is non-null. The limit computed from
        // it, explained below, trims trailing rows with no data from every series.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getValue() != null) {
                lastNotNullIndex = i;
            }
        }
        // Extends the cut-off five rows past the last row whose value is non-null, but only when
        // at least five more rows remain. For example, with 20 rows and the last value at index 10
        // the limit becomes 15; with the last value at 17 it becomes 18, so that row is included.
        // With no non-null value at all it becomes 5 if there are more than 5 rows.
        lastNotNullIndex = lastNotNullIndex < data.size() - 5 ? lastNotNullIndex + 5 : Math.min(lastNotNullIndex + 1, data.size());

        if (hasValue1) {
            if (type == 0) {
                if (data != null) {
                    // The x index is the number of rows already processed. It comes from a series
                    // that grows by exactly one per row, so all five series stay aligned on the
                    // same x for the same row.
                    for (int i = 0; i < lastNotNullIndex; i++) {
                        HeightWeightBean tempBean = data.get(i);
                        EasyEntry tempEntry0=null;
                        // The main series gets a point only when the value is non-empty. It can
                        // therefore have fewer points than the other four, yet each point keeps
                        // its row's x position, which leaves gaps in the line.
                        if(!TextUtils.isEmpty(tempBean.getValue())){
                            tempEntry0 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue()) ? "0" : tempBean.getValue()), easy1Entries.size(), tempBean.getKey());
                        }
                        // Empty secondary values become 0 rather than being skipped. A non-numeric
                        // string makes Float.parseFloat throw NumberFormatException, which is not
                        // caught here.
                        EasyEntry tempEntry1 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue1()) ? "0" : tempBean.getValue1()), easy1Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry2 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue2()) ? "0" : tempBean.getValue2()), easy1Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry4 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue4()) ? "0" : tempBean.getValue4()), easy1Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry5 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue5()) ? "0" : tempBean.getValue5()), easy1Entries.size(), tempBean.getKey());
                        if(tempEntry0!=null)easy0Entries.add(tempEntry0);
                        easy1Entries.add(tempEntry1);
                        easy2Entries.add(tempEntry2);
                        easy4Entries.add(tempEntry4);
                        easy5Entries.add(tempEntry5);

                    }
                }
            } else if (type == 1) {
                if (data != null) {
                    for (int i = 0; i < lastNotNullIndex; i++) {
                        HeightWeightBean tempBean = data.get(i);
                        EasyEntry tempEntry0=null;
                        if(!TextUtils.isEmpty(tempBean.getValue())){
                            tempEntry0 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue()) ? "0" : tempBean.getValue()), easy1Entries.size(), tempBean.getKey());
                        }
                        EasyEntry tempEntry1 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue1()) ? "0" : tempBean.getValue1()), easy1Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry2 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue2()) ? "0" : tempBean.getValue2()), easy1Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry4 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue4()) ? "0" : tempBean.getValue4()), easy1Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry5 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue5()) ? "0" : tempBean.getValue5()), easy1Entries.size(), tempBean.getKey());
                        if(tempEntry0!=null)easy0Entries.add(tempEntry0);
                        easy1Entries.add(tempEntry1);
                        easy2Entries.add(tempEntry2);
                        easy4Entries.add(tempEntry4);
                        easy5Entries.add(tempEntry5);
                    }
                }
            } else {
                if (data != null) {
                    // This loop reads its x index from the value2 series instead of the value1
                    // series. Both grow by one per row, so the resulting x positions are the same.
                    for (int i = 0; i < lastNotNullIndex; i++) {
                        HeightWeightBean tempBean = data.get(i);
                        EasyEntry tempEntry0=null;
                        if(!TextUtils.isEmpty(tempBean.getValue())){
                            tempEntry0 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue()) ? "0" : tempBean.getValue()), easy2Entries.size(), tempBean.getKey());
                        }
                        EasyEntry tempEntry1 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue1()) ? "0" : tempBean.getValue1()), easy2Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry2 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue2()) ? "0" : tempBean.getValue2()), easy2Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry4 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue4()) ? "0" : tempBean.getValue4()), easy2Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry5 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue5()) ? "0" : tempBean.getValue5()), easy2Entries.size(), tempBean.getKey());
                        if(tempEntry0!=null)easy0Entries.add(tempEntry0);
                        easy1Entries.add(tempEntry1);
                        easy2Entries.add(tempEntry2);
                        easy4Entries.add(tempEntry4);
                        easy5Entries.add(tempEntry5);
                    }
                }
            }

        } else {
            if (type == 0) {
                if (data != null) {
                    // Same per-row construction as the hasValue1 branch. All five series share the
                    // row counter as their x position.
                    for (int i = 0; i < lastNotNullIndex; i++) {
                        HeightWeightBean tempBean = data.get(i);
                        EasyEntry tempEntry0=null;
                        if(!TextUtils.isEmpty(tempBean.getValue())){
                            tempEntry0 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue()) ? "0" : tempBean.getValue()), easy1Entries.size(), tempBean.getKey());
                        }
                        EasyEntry tempEntry1 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue1()) ? "0" : tempBean.getValue1()), easy1Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry2 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue2()) ? "0" : tempBean.getValue2()), easy1Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry4 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue4()) ? "0" : tempBean.getValue4()), easy1Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry5 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue5()) ? "0" : tempBean.getValue5()), easy1Entries.size(), tempBean.getKey());
                        if(tempEntry0!=null)easy0Entries.add(tempEntry0);
                        easy1Entries.add(tempEntry1);
                        easy2Entries.add(tempEntry2);
                        easy4Entries.add(tempEntry4);
                        easy5Entries.add(tempEntry5);

                    }
                }
            } else if (type == 1) {
                if (data != null) {
                    for (int i = 0; i < lastNotNullIndex; i++) {
                        HeightWeightBean tempBean = data.get(i);
                        EasyEntry tempEntry0=null;
                        if(!TextUtils.isEmpty(tempBean.getValue())){
                            tempEntry0 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue()) ? "0" : tempBean.getValue()), easy1Entries.size(), tempBean.getKey());
                        }
                        EasyEntry tempEntry1 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue1()) ? "0" : tempBean.getValue1()), easy1Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry2 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue2()) ? "0" : tempBean.getValue2()), easy1Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry4 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue4()) ? "0" : tempBean.getValue4()), easy1Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry5 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue5()) ? "0" : tempBean.getValue5()), easy1Entries.size(), tempBean.getKey());
                        if(tempEntry0!=null)easy0Entries.add(tempEntry0);
                        easy1Entries.add(tempEntry1);
                        easy2Entries.add(tempEntry2);
                        easy4Entries.add(tempEntry4);
                        easy5Entries.add(tempEntry5);
                    }
                }
            } else {
                if (data != null) {
                    // Same row-by-row build, indexing from the value2 series. It gives the same x
                    // positions as the other loops.
                    for (int i = 0; i < lastNotNullIndex; i++) {
                        HeightWeightBean tempBean = data.get(i);
                        EasyEntry tempEntry0=null;
                        if(!TextUtils.isEmpty(tempBean.getValue())){
                            tempEntry0 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue()) ? "0" : tempBean.getValue()), easy2Entries.size(), tempBean.getKey());
                        }
                        EasyEntry tempEntry1 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue1()) ? "0" : tempBean.getValue1()), easy2Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry2 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue2()) ? "0" : tempBean.getValue2()), easy2Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry4 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue4()) ? "0" : tempBean.getValue4()), easy2Entries.size(), tempBean.getKey());
                        EasyEntry tempEntry5 = new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue5()) ? "0" : tempBean.getValue5()), easy2Entries.size(), tempBean.getKey());
                        if(tempEntry0!=null)easy0Entries.add(tempEntry0);
                        easy1Entries.add(tempEntry1);
                        easy2Entries.add(tempEntry2);
                        easy4Entries.add(tempEntry4);
                        easy5Entries.add(tempEntry5);
                    }
                }
            }
        }
        easyEntries.add(easy0Entries);
        easyEntries.add(easy1Entries);
        easyEntries.add(easy2Entries);
        easyEntries.add(easy4Entries);
        easyEntries.add(easy5Entries);
        return easyEntries;
    }

    /**
     * Returns an empty list for null data. Otherwise it returns one point per bean, in list order.
     * hasValue and valueSize are not read. hasValue1 only matters when type is neither 0 nor 1.
     */
    public static List<EasyEntry> transTempChartDatas(boolean hasValue, boolean hasValue1, int valueSize, int type, List<TempBean> data) {
        List<EasyEntry> easyEntries = new ArrayList<>();
        Date date;

        if (data != null) {

            int i = 0;
            if (hasValue1) {
                if (type == 0) {
                    if (data != null) {
                        for (TempBean tempBean : data) {
                            // A bean with no date still uses up an x slot, as a zero point with an
                            // empty label, so later points keep their positions.
                            if (TextUtils.isEmpty(tempBean.getDate())) {
                                easyEntries.add(new EasyEntry(0, i++, "")); // default value
                                continue;
                            }
                            // Dates arrive as "yyyy-MM-dd" and are shortened to "MM-dd" labels. An
                            // empty value is plotted as 0.
                            date = EasyDateUtils.parseDateString(tempBean.getDate(), "yyyy-MM-dd");
                            easyEntries.add(new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue()) ? "0" : tempBean.getValue()), i++, EasyDateUtils.formatDate(date, "MM-dd")));
                        }
                    }
                } else if (type == 1) {
                    if (data != null) {
                        for (TempBean tempBean : data) {
                            if (TextUtils.isEmpty(tempBean.getDate())) {
                                easyEntries.add(new EasyEntry(0, i++, "")); // default value
                                continue;
                            }
                            date = EasyDateUtils.parseDateString(tempBean.getDate(), "yyyy-MM-dd");
                            easyEntries.add(new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue()) ? "0" : tempBean.getValue()), i++, EasyDateUtils.formatDate(date, "MM-dd")));
                        }
                    }
                } else {
                    if (data != null) {
                        for (TempBean tempBean : data) {
                            if (TextUtils.isEmpty(tempBean.getDate())) {
                                easyEntries.add(new EasyEntry(0, i++, "")); // default value
                                continue;
                            }
                            // With hasValue1 set and a type other than 0 or 1, the raw date string
                            // is used as the label without parsing. So any text the server sends
                            // here appears on the axis as it is.
                            easyEntries.add(new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue()) ? "0" : tempBean.getValue()), i++, tempBean.getDate()));
                        }
                    }
                }

            } else {
                if (type == 0) {
                    if (data != null) {
                        for (TempBean tempBean : data) {
                            if (TextUtils.isEmpty(tempBean.getDate())) {
                                easyEntries.add(new EasyEntry(0, i++, "")); // default value
                                continue;
                            }
                            date = EasyDateUtils.parseDateString(tempBean.getDate(), "yyyy-MM-dd");
                            easyEntries.add(new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue()) ? "0" : tempBean.getValue()), i++, EasyDateUtils.formatDate(date, "MM-dd")));
                        }
                    }
                } else if (type == 1) {
                    if (data != null) {
                        for (TempBean tempBean : data) {
                            if (TextUtils.isEmpty(tempBean.getDate())) {
                                easyEntries.add(new EasyEntry(0, i++, "")); // default value
                                continue;
                            }
                            date = EasyDateUtils.parseDateString(tempBean.getDate(), "yyyy-MM-dd");
                            easyEntries.add(new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue()) ? "0" : tempBean.getValue()), i++, EasyDateUtils.formatDate(date, "MM-dd")));
                        }
                    }
                } else {
                    if (data != null) {
                        for (TempBean tempBean : data) {
                            if (TextUtils.isEmpty(tempBean.getDate())) {
                                easyEntries.add(new EasyEntry(0, i++, "")); // default value
                                continue;
                            }
                            // Without hasValue1, every type parses the date and relabels it
                            // "MM-dd".
                            date = EasyDateUtils.parseDateString(tempBean.getDate(), "yyyy-MM-dd");
                            easyEntries.add(new EasyEntry(Float.parseFloat(TextUtils.isEmpty(tempBean.getValue()) ? "0" : tempBean.getValue()), i++, EasyDateUtils.formatDate(date, "MM-dd")));
                        }
                    }
                }
            }
        }

        return easyEntries;
    }

    /**
     * Same structure and label rules as transTempChartDatas. The y value is the bean's star count
     * instead of a parsed string, so no number parsing can fail here.
     */
    public static List<EasyEntry> transHealthChartDatas(boolean hasValue, boolean hasValue1, int valueSize, int type, List<HealthChartBean> data) {
        List<EasyEntry> easyEntries = new ArrayList<>();
        Date date;

        if (data != null) {

            int i = 0;
            if (hasValue1) {
                if (type == 0) {
                    if (data != null) {
                        for (HealthChartBean tempBean : data) {
                            // An undated bean becomes a zero point with an empty label. This keeps
                            // each x index tied to the bean's position in the list.
                            if (TextUtils.isEmpty(tempBean.getDate())) {
                                easyEntries.add(new EasyEntry(0, i++, "")); // default value
                                continue;
                            }
                            date = EasyDateUtils.parseDateString(tempBean.getDate(), "yyyy-MM-dd");
                            easyEntries.add(new EasyEntry(tempBean.getStar(), i++, EasyDateUtils.formatDate(date, "MM-dd")));
                        }
                    }
                } else if (type == 1) {
                    if (data != null) {
                        for (HealthChartBean tempBean : data) {
                            if (TextUtils.isEmpty(tempBean.getDate())) {
                                easyEntries.add(new EasyEntry(0, i++, "")); // default value
                                continue;
                            }
                            date = EasyDateUtils.parseDateString(tempBean.getDate(), "yyyy-MM-dd");
                            easyEntries.add(new EasyEntry(tempBean.getStar(), i++, EasyDateUtils.formatDate(date, "MM-dd")));
                        }
                    }
                } else {
                    if (data != null) {
                        for (HealthChartBean tempBean : data) {
                            if (TextUtils.isEmpty(tempBean.getDate())) {
                                easyEntries.add(new EasyEntry(0, i++, "")); // default value
                                continue;
                            }
                            // The raw date string becomes the label only when hasValue1 is set and
                            // type is neither 0 nor 1. Every other path reformats the date to
                            // "MM-dd".
                            easyEntries.add(new EasyEntry(tempBean.getStar(), i++, tempBean.getDate()));
                        }
                    }
                }

            } else {
                if (type == 0) {
                    if (data != null) {
                        for (HealthChartBean tempBean : data) {
                            if (TextUtils.isEmpty(tempBean.getDate())) {
                                easyEntries.add(new EasyEntry(0, i++, "")); // default value
                                continue;
                            }
                            date = EasyDateUtils.parseDateString(tempBean.getDate(), "yyyy-MM-dd");
                            easyEntries.add(new EasyEntry(tempBean.getStar(), i++, EasyDateUtils.formatDate(date, "MM-dd")));
                        }
                    }
                } else if (type == 1) {
                    if (data != null) {
                        for (HealthChartBean tempBean : data) {
                            if (TextUtils.isEmpty(tempBean.getDate())) {
                                easyEntries.add(new EasyEntry(0, i++, "")); // default value
                                continue;
                            }
                            date = EasyDateUtils.parseDateString(tempBean.getDate(), "yyyy-MM-dd");
                            easyEntries.add(new EasyEntry(tempBean.getStar(), i++, EasyDateUtils.formatDate(date, "MM-dd")));
                        }
                    }
                } else {
                    if (data != null) {
                        for (HealthChartBean tempBean : data) {
                            if (TextUtils.isEmpty(tempBean.getDate())) {
                                easyEntries.add(new EasyEntry(0, i++, "")); // default value
                                continue;
                            }
                            date = EasyDateUtils.parseDateString(tempBean.getDate(), "yyyy-MM-dd");
                            // Without hasValue1, all three type branches label points the same
                            // way, as "MM-dd".
                            easyEntries.add(new EasyEntry(tempBean.getStar(), i++, EasyDateUtils.formatDate(date, "MM-dd")));
                        }
                    }
                }
            }
        }
        return easyEntries;
    }

    /**
     * trans exercise data
     */
    public static List<EasyEntry> transExerciseData(boolean isMonthly, int type, List<ChartReportItem> exerciseTmps) {
        // Null input gives an empty list. Each item becomes one point whose x is its position in
        // the list and whose y is its value, with an empty value read as 0.
        List<EasyEntry> easyEntries = new ArrayList<>();
        Date date;

        if (exerciseTmps != null) {
            int i = 0;
            if (isMonthly) {
                for (ChartReportItem item : exerciseTmps) {
                    // Monthly items carry a "yyyy-MM" date and get a two-digit-year "yy-MM" label.
                    date = EasyDateUtils.parseDateString(item.date, "yyyy-MM");
                    easyEntries.add(new EasyEntry(Float.parseFloat(TextUtils.isEmpty(item.value) ? "0" : item.value), i++, EasyDateUtils.formatDate(date, "yy-MM")));
                }
            } else {
                for (ChartReportItem item : exerciseTmps) {
                    // Daily items carry a "yyyy-MM-dd" date and get an "MM-dd" label.
                    date = EasyDateUtils.parseDateString(item.date, "yyyy-MM-dd");
                    Date minDate = EasyDateUtils.addDayOfYear(new Date(), type == 1 ? -7 : -30);
                    minDate.compareTo(date);
                    easyEntries.add(new EasyEntry(Float.parseFloat(TextUtils.isEmpty(item.value) ? "0" : item.value), i++, EasyDateUtils.formatDate(date, "MM-dd")));
                }
            }
        }

        return easyEntries;
    }


    /**
     * get advertisement items
     */
    public static List<AdvertiseItem> transAds(Advertise advertise) {
        // Always returns a new list, which is empty when the advertisement or its section list is
        // null.
        List<AdvertiseItem> items = new ArrayList<>();

        if (advertise == null || advertise.advSection == null) {
            return items;
        }

        for (AdvertiseItem item : advertise.advSection) {
            // Keeps only items whose status is 0 or 1, in their original order. Any other status
            // value is dropped.
            if (!(0 == item.status || 1 == item.status)) {
                continue;
            }
            items.add(item);
        }

        return items;
    }

    /**
     * Turns a count of minutes into zero-padded hours and minutes followed by the Chinese hour and
     * minute units. For example, 135 gives 02 hours 15 minutes, 45 gives 00 hours 45 minutes, and
     * 1500 gives 25 hours 00 minutes, because hours are not wrapped at 24.
     */
    public static String transSpendTime(int spendTime) {
        final DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
        decimalFormat.applyPattern("00");
        // The pattern "00" pads to at least two digits. Integer division gives whole hours and the
        // remainder gives minutes; for inputs under 60 the hour part is fixed to "00".
        return (spendTime >= 60 ? decimalFormat.format(spendTime / 60) + "小时" : "00小时") + decimalFormat.format(spendTime % 60) + "分";
    }

    /**
     * trans when time
     */
    public static String transWhensTime(Context context, String whens) {
        // Expects "begin~end", with both parts as UTC "yyyy-MM-dd HH:mm:ss". Any other shape or
        // any parse failure returns the string resource used for a missing value.
        LogUtils.show("sleep report data when =" + whens);
        if (TextUtils.isEmpty(whens)) {
            return context.getString(R.string.index_none_value);
        }
        try {
            // String.split never returns null. The length check is what rejects input with no "~"
            // or with extra separators.
            String[] sections = whens.split("~");

            if (sections == null || sections.length != 2) {
                return context.getString(R.string.index_none_value);
            }

            Date begin = EasyDateUtils.parseDateUTC(sections[0],"yyyy-MM-dd HH:mm:ss");
            Date end = EasyDateUtils.parseDateUTC(sections[1],"yyyy-MM-dd HH:mm:ss");
            // The pattern uses 24-hour "HH" together with the am/pm marker "a". So 22:30 comes out
            // as "22:30 PM", with the marker text depending on the default locale.
            return EasyDateUtils.formatDate(begin, "HH:mm a") + "-" + EasyDateUtils.formatDate(end, "HH:mm a");
        } catch (Exception e) {
            return context.getString(R.string.index_none_value);
        }
    }

    /**
     * Requires data.sleepStatusList to be non-null whenever data is. Each status record becomes
     * one point, labelled with its UTC start time as "HH:mm".
     */
    public static List<EasyEntry> transSleepReportChartDatas(SleepReportData data) {
        List<EasyEntry> easyEntries = new ArrayList<>();
        Date date;
        if (data != null && data.sleepStatusList.size() > 0) {
            SleepReportData.SleepReportItem item;
            int count = 0;
            int y = 0;
            for (int i = 0; i < data.sleepStatusList.size(); i++) {
                item = data.sleepStatusList.get(i);
                date = EasyDateUtils.parseDateUTC(item.startTime,"yyyy-MM-dd HH:mm:ss");
                int status=item.status;
                int grade=item.grade;
                // The y value is a band base chosen by status, lowered 10 for each grade step
                // above 1, and capped at 4 steps. Status 4 uses base 50, statuses 3 and 2 use 100,
                // and any other status uses 150. For example, status 3 with grade 2 gives 90, and
                // status 1 with grade 9 gives 110.
                if(status==4){
                    if(grade<6){
                        y=50-(grade-1)*10;
                    }else{
                        y=50-4*10;
                    }
                }else if(status==3){
                    if(grade<6){
                        y=100-(grade-1)*10;
                    }else{
                        y=100-4*10;
                    }
                }else if(status==2){
                    if(grade<6){
                        y=100-(grade-1)*10;
                    }else{
                        y=100-4*10;
                    }
                }else{
                    // A grade below 1 lifts the value above the base. For example, grade 0 on the
                    // 150 band gives 160.
                    if(grade<6){
                        y=150-(grade-1)*10;
                    }else{
                        y=150-4*10;
                    }
                }
                easyEntries.add(new EasyEntry(y, count++, EasyDateUtils.formatDate(date, "HH:mm")));
            }
        }

        return easyEntries;
    }

    /**
     * 将chartItem 转化为 图表可用的 EasyEntry
     *
     * @param dataTmp  数据类型（0 心率，1 呼吸，其他 翻身）
     * @param dataTmps 原始数据
     * @return 返回图表可用
     */
    public static List<EasyEntry> transSleepChartDatas(int dataTmp, SleepChartData dataTmps) {
        // A null container or a null selected list gives an empty list. Keys are UTC "yyyy-MM-dd
        // HH:mm:ss" timestamps and become "HH:mm" labels. Empty values are plotted as 0.
        List<EasyEntry> easyEntries = new ArrayList<>();
        Date date;

        if (dataTmps != null) {
            int i = 0;
            if (dataTmp == 0) { //心率
                if (dataTmps.heartRateList != null) {
                    for (SleepChartData.SleepItem item : dataTmps.heartRateList) {
                        date = EasyDateUtils.parseDateUTC(item.key,"yyyy-MM-dd HH:mm:ss");
                        easyEntries.add(new EasyEntry(Float.parseFloat(TextUtils.isEmpty(item.value) ? "0" : item.value), i++, EasyDateUtils.formatDate(date, "HH:mm")));
                    }
                }

            } else if (dataTmp == 1) { //呼吸
                if (dataTmps.breathRateList != null) {
                    for (SleepChartData.SleepItem item : dataTmps.breathRateList) {
                        date = EasyDateUtils.parseDateUTC(item.key,"yyyy-MM-dd HH:mm:ss");
                        easyEntries.add(new EasyEntry(Float.parseFloat(TextUtils.isEmpty(item.value) ? "0" : item.value), i++, EasyDateUtils.formatDate(date, "HH:mm")));
                    }
                }
            } else { //翻身
                if (dataTmps.turnOverList != null) {
                    for (SleepChartData.SleepItem item : dataTmps.turnOverList) {
                        date = EasyDateUtils.parseDateUTC(item.key,"yyyy-MM-dd HH:mm:ss");
                        easyEntries.add(new EasyEntry(Float.parseFloat(TextUtils.isEmpty(item.value) ? "0" : item.value), i++, EasyDateUtils.formatDate(date, "HH:mm")));
                    }
                }
            }
        }

        return easyEntries;
    }

    /**
     * 计算电池
     */
    public static int transPowerValue(List<Mattress> curs) {
        // Only the first mattress is read. 100 is returned when the list is null or empty.
        if (curs != null && curs.size() > 0) {
            return (curs.get(0).BatteryPower);
        }

        return 100;
    }

    public static String transDeviceDataReport(int dataTmp, MattressHistory tmps) {
        String result = "--";
        // "--" is both the default and the result for any missing level. Only the first
        // DataMattressBean is used.
        if (tmps == null || tmps.getDataMattress() == null || tmps.getDataMattress().size() <= 0) {
            return result;
        }
        List<MattressHistory.DataMattressBean> mattressBeans = tmps.getDataMattress();
        MattressHistory.DataMattressBean mattressHistory = mattressBeans.get(0);
        // dataTmp must be exactly 0, 1 or 2. Any other code returns "--" even when data exists.
        if (dataTmp == 0) { //心率
            if (mattressHistory.getHeartRate() != null) {
                result = String.valueOf(mattressHistory.getHeartRate().getAvgValue());
            }
        } else if (1 == dataTmp) { //呼吸
            if (mattressHistory.getBreathRate() != null) {
                result = String.valueOf(mattressHistory.getBreathRate().getAvgValue());
            }
        } else if (2 == dataTmp) { //翻身
            if (mattressHistory.getTurnOverTimes() != null) {
                result = String.valueOf(mattressHistory.getTurnOverTimes().getAvgValue());
            }
        }

        return result;
    }

    public static List<EasyEntry> transDeviceData(int dataTmp, MattressHistory tmps) {
        List<EasyEntry> easyEntries = new ArrayList<>();

        // Reads only the first DataMattressBean. Unlike transDeviceDataReport, every dataTmp other
        // than 0 and 1 falls through to the turn-over series.
        if (tmps == null || tmps.getDataMattress() == null || tmps.getDataMattress().size() <= 0) {
            return easyEntries;
        }

        List<MattressHistory.DataMattressBean> mattressBeans = tmps.getDataMattress();
        MattressHistory.DataMattressBean mattressHistory = mattressBeans.get(0);
        Date itemDate;
        int count = 0;

        if (dataTmp == 0) { //心率
            if (mattressHistory.getHeartRate() != null && mattressHistory.getHeartRate().getList() != null) {
                List<MattressHistory.Data> items = mattressHistory.getHeartRate().getList();

                for (MattressHistory.Data item : items) {
                    // Keys go through the one-argument UTC parser. Values are parsed with no empty
                    // check, so each must be a numeric string or Float.parseFloat throws.
                    itemDate = EasyDateUtils.parseDateUTC(item.getKey());
                    easyEntries.add(new EasyEntry(Float.parseFloat(item.getValue()), count++, EasyDateUtils.formatDate(itemDate, "HH:mm")));
                }
            }
        } else if (1 == dataTmp) { //呼吸
            if (mattressHistory.getBreathRate() != null && mattressHistory.getBreathRate().getList() != null) {
                List<MattressHistory.Data> items = mattressHistory.getBreathRate().getList();

                for (MattressHistory.Data item : items) {
                    itemDate = EasyDateUtils.parseDateUTC(item.getKey());
                    easyEntries.add(new EasyEntry(Float.parseFloat(item.getValue()), count++, EasyDateUtils.formatDate(itemDate, "HH:mm")));
                }
            }
        } else { //翻身
            if (mattressHistory.getTurnOverTimes() != null && mattressHistory.getTurnOverTimes().getList() != null) {
                List<MattressHistory.Data> items = mattressHistory.getTurnOverTimes().getList();

                for (MattressHistory.Data item : items) {
                    itemDate = EasyDateUtils.parseDateUTC(item.getKey());
                    easyEntries.add(new EasyEntry(Float.parseFloat(item.getValue()), count++, EasyDateUtils.formatDate(itemDate, "HH:mm")));
                }
            }
        }

        return easyEntries;
    }


    /**
     * Returns "" for a null user. Otherwise it builds "?account=...&name=..." for appending to a
     * URL.
     */
    public static String transHealthTestHttpParams(User user) {
        String result = "";

        if (user != null) {
            String name = user.name;
            String studentId = user.school != null ? user.school.studentId : "";
            // The account is "HET" plus the student id fitted to nine digits. Short ids are
            // left-padded with zeros, so "12345" becomes "HET000012345". Longer ids keep their
            // last nine characters, so "2021123456789" becomes "HET123456789". An empty or missing
            // id gives "000000000" with no prefix.
            String account = !TextUtils.isEmpty(studentId) ? (studentId.length()<9 ? ("HET"+"000000000".substring(0,9-studentId.length())+studentId):("HET" + studentId.substring(studentId.length()-9,studentId.length()))):"000000000" ;

            // The name is URL-encoded with the one-argument URLEncoder.encode, which uses the
            // platform default charset. A missing name is sent as an empty value.
            result = "?account=" + account + "&name=" + URLEncoder.encode(TextUtils.isEmpty(name) ? "" : name);
        }

        return result;
    }

    public static String transBabyHealthHttpParams(Device device) {
        String result = "";

        // Returns "" for a null device. Otherwise it builds a query from the token saved in
        // SharePreferenceUtils, the literal appId and the device id. The token and id are
        // concatenated without URL encoding.
        if (device != null) {
            result = "?accessToken=" + SharePreferenceUtils.getInstance().getToken() + "&appId=" + "YOUR_APP_ID" + "&deviceId=" + device.deviceId;
        }

        return result;
    }

    public static User fillUser(User user){
        // Updates the user cached in UserManager rather than the argument. If either is null, the
        // cached user is returned as it is, or null when nothing is cached.
        User tmps= UserManager.getInstance().getUser();
        if(user==null || tmps==null){
            return tmps;
        }

        // Copies seven profile fields onto the cached user, overwriting them even when the
        // incoming values are null. Fields not listed here keep their cached values.
        tmps.height=user.height;
        tmps.weight=user.weight;
        tmps.sex=user.sex;
        tmps.city=user.city;
        tmps.name=user.name;
        tmps.avatar=user.avatar;
        tmps.birthday=user.birthday;

        // Stores the updated user back through setUser, so later UserManager.getUser calls see the
        // merged profile.
        UserManager.getInstance().setUser(tmps);

        return tmps;
    }
}
