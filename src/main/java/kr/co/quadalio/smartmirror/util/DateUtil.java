/*
 * Static helpers that format the current time, reformat or shift date strings, measure the gap
 * between two date strings, and turn epoch milliseconds into text, all through SimpleDateFormat or
 * Calendar. Each call builds its own formatter, so no formatter state is shared between calls.
 * Parse failures are logged through LogUtil and come back as an empty string or zero rather than
 * as an exception. getLocale reads the device locale, and ImageUtil uses it to name saved files.
 */
package kr.co.quadalio.smartmirror.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    private static final String TAG = "DateUtil";

    public static String getCurrentDate(String pattern)
    {
        return getCurrentDate(pattern, TimeZone.getDefault());
    }

    public static String getCurrentDate(String pattern, TimeZone timeZone)
    {
        SimpleDateFormat dateFormat = null;

        // A null or empty pattern falls back to a four-digit year, a two-digit month and a
        // two-digit day, joined by hyphens.
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd";
        }

        // The US English locale fixes the month names, weekday names and digits, so the output
        // does not change with the device language.
        dateFormat = new SimpleDateFormat(pattern, new Locale("en", "US"));
        dateFormat.setTimeZone(timeZone);

        return dateFormat.format(new Date());
    }

    public static String getCurrentDate(String pattern, TimeZone timeZone, Locale locale)
    {
        SimpleDateFormat dateFormat = null;

        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd";
        }

        dateFormat = new SimpleDateFormat(pattern, locale);
        dateFormat.setTimeZone(timeZone);

        return dateFormat.format(new Date());
    }

    public static String getCurrentDate(TimeZone timeZone)
    {
        // Calendar.MONTH counts from zero, which is why month + 1 is printed below; for example,
        // March reads as 2 and prints as 03.
        Calendar calendar = Calendar.getInstance(timeZone);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        return String.format("%04d-%02d-%02d %02d:%02d:%02d"
                , year, month + 1, day, hour, minute, second);
    }

    /**
     * 날짜/시간 format 변경
     *
     * @param date
     * @param originPattern
     * @param targetPattern
     * @return String
     */
    public static String getFormatDate(String date, String originPattern, String targetPattern, Locale locale)
    {
        // Empty input returns "" without parsing. A date that does not match originPattern is
        // logged and also leaves "", so the two cases give the same result.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(originPattern) || TextUtils.isEmpty(targetPattern)) {
            return "";
        }

        String changedDate = "";

        try {
            SimpleDateFormat originFormat = new SimpleDateFormat(originPattern, locale);
            Date d = originFormat.parse(date);

            SimpleDateFormat targetFormat = new SimpleDateFormat(targetPattern, locale);
            changedDate = targetFormat.format(d);
        } catch (ParseException e) {
            LogUtil.e(TAG, "" + e.getMessage());
        }

        return changedDate;
    }

    public static String addDateTime(String pattern, int addYear, int addMonth, int addDay, int addHour, int addMinute, int addSecond)
    {
        Calendar calendar = null;


        // Starts from the current time in the default time zone and adds the fields one by one,
        // year first. Calendar clamps the day after a month add, so adding one month to January 31
        // lands on the last day of February.
        calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, addYear);
        calendar.add(Calendar.MONTH, addMonth);
        calendar.add(Calendar.DAY_OF_YEAR, addDay);
        calendar.add(Calendar.HOUR, addHour);
        calendar.add(Calendar.MINUTE, addMinute);
        calendar.add(Calendar.SECOND, addSecond);

        // No locale is given here, so the device default locale shapes the names and digits in the
        // result.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        String editData = dateFormat.format(calendar.getTime());

        return editData;
    }

    public static String addDateTime(String date, String pattern, int addYear, int addMonth, int addDay, int addHour, int addMinute
            , int addSecond)
    {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(pattern)) {
            return "";
        }

        SimpleDateFormat dateFormat = null;
        Date currentDate = null;
        Calendar calendar = null;

        try {
            // The same Korean-locale formatter parses the input and formats the result, so the
            // output keeps the input's pattern. A parse failure is logged and returns "".
            dateFormat = new SimpleDateFormat(pattern, new Locale("ko", "KR"));
            currentDate = dateFormat.parse(date);

            calendar = new GregorianCalendar();
            calendar.setTime(currentDate);
            calendar.add(Calendar.YEAR, addYear);
            calendar.add(Calendar.MONTH, addMonth);
            // Adding to DAY_OF_YEAR carries over into the next or previous year, the same as
            // adding plain days.
            calendar.add(Calendar.DAY_OF_YEAR, addDay);
            calendar.add(Calendar.HOUR, addHour);
            calendar.add(Calendar.MINUTE, addMinute);
            calendar.add(Calendar.SECOND, addSecond);

            return dateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            LogUtil.e(TAG, "" + e.getMessage());
        }

        return "";
    }

    public static long getCompareDate(String date1, String date2, String pattern)
    {
        long diffDays = 0L; // 일자 차이

        // The gap is secondDate minus firstDate in milliseconds, divided by 86,400,000 and
        // truncated toward zero; 36 hours later gives 1, and 36 hours earlier gives -1.
        try {
            // 일자타입으로 변경
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Both strings must match pattern. If either fails to parse, the method logs the error
            // and returns 0, the same value as two equal dates.
            Date firstDate = sdf.parse(date1);
            Date secondDate = sdf.parse(date2);

            // Date 로 변경하고 difference 를 구한다. (System 시간을 differency 한다.)
            long diff = secondDate.getTime() - firstDate.getTime();

            // 일자수 차이
            diffDays = diff / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            LogUtil.e(TAG, "" + e.getMessage());
        }

        return diffDays;
    }

    public static long getCompareMinute(String date1, String date2, String pattern)
    {
        long diffMins = 0L;

        try {
            // 일자타입으로 변경
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Same steps as getCompareDate, but the divisor is 60,000, so 90 seconds later gives 1
            // minute. A parse failure gives 0.
            Date firstDate = sdf.parse(date1);
            Date secondDate = sdf.parse(date2);

            // Date 로 변경하고 difference 를 구한다. (System 시간을 differency 한다.)
            long diff = secondDate.getTime() - firstDate.getTime();

            // 분 차이
            diffMins = diff / (60 * 1000);
        } catch (ParseException e) {
            LogUtil.e(TAG, "" + e.getMessage());
        }

        return diffMins;
    }

    public static long getCompareSecond(String date1, String date2, String pattern)
    {
        long diffSecond = 0L;

        try {
            // 일자타입으로 변경
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // The divisor is 1,000 and the result truncates, so a gap of 1,999 ms gives 1 second.
            Date firstDate = sdf.parse(date1);
            Date secondDate = sdf.parse(date2);

            // Date 로 변경하고 difference 를 구한다. (System 시간을 differency 한다.)
            long diff = secondDate.getTime() - firstDate.getTime();

            // 초 차이
            diffSecond = diff / 1000;
        } catch (ParseException e) {
            LogUtil.e(TAG, "" + e.getMessage());
        }

        return diffSecond;
    }

    public static boolean isToday(String date, String pattern)
    {
        // A null or empty date is never today.
        if (TextUtils.isEmpty(date)) {
            return false;
        }

        SimpleDateFormat format = null;

        // The current time is formatted with the caller's pattern in Seoul time and compared as
        // text, so date must be written in exactly that pattern. If the pattern includes hours,
        // the match holds only for that hour.
        format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));

        return date.equals(format.format(new Date()));
    }

    /**
     * Uses the default time zone and locale; the overload below only swaps in the given zone.
     */
    public static String timeToDate(long timestamp, String pattern)
    {
        Date date = new Date(timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

        return dateFormat.format(date);
    }

    public static String timeToDate(long timestamp, String pattern, TimeZone timeZone)
    {
        Date date = new Date(timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setTimeZone(timeZone);

        return dateFormat.format(date);
    }

    @SuppressLint({"ObsoleteSdkInt", "NewApi"})
    public static Locale getLocale(Context context)
    {
        Locale locale = null;

        // From Android N the configuration holds a locale list, and its first entry is the
        // preferred locale. Older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }

        return locale;
    }
}
