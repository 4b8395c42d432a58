/*
 * Formats, parses and shifts dates and times, and measures the gaps between them, with every parse
 * and format done through SimpleDateFormat and Calendar in the JVM's default time zone. Most
 * string-based helpers first check the input with checkTimeFormatType, which demands an exact
 * parse-then-format round trip. They then parse through getDateByStrDate, do Calendar arithmetic,
 * and format the result back. TimeData holds a snapshot of calendar fields that getLocalTime fills
 * and the local-time formatters read back. A separate group turns second counts or "H:mm:ss" text
 * into clock strings or minute totals, mapping negative or malformed input to sentinel values.
 */
package com.sydenex.user.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class TimeUtil {
    private TimeUtil() {
    }

    /**
     * Plain holder of calendar fields with no validation or normalisation; it keeps whatever
     * convention the caller used, and when filled by getLocalTime the month is Calendar's
     * zero-based month.
     */
    public static class TimeData {
        private int m_iHour = 0;
        private int m_iDay;
        private int m_iMilliSecond;
        private int m_iMinute = 0;
        private int m_iMonth;
        private int m_iSecond;
        private int m_iYear;

        public TimeData() {}

        public TimeData(int iHour, int iMinute) {
            this.m_iHour = iHour;
            this.m_iMinute = iMinute;
        }

        /**
         * Stores the values as given, so an out-of-range value such as minute 75 is kept as is;
         * Calendar.set later rolls it over leniently.
         */
        public TimeData(int iYear, int iMonth, int iDay, int iHour, int iMinute, int iSecond) {
            this.m_iMinute = iMinute;
            this.m_iDay = iDay;
            this.m_iMonth = iMonth;
            this.m_iYear = iYear;
            this.m_iHour = iHour;
            this.m_iSecond = iSecond;
        }

        public TimeData(int iYear, int iMonth, int iDay, int iHour, int iMinute, int iSecond, int iMilliSecond) {
            this.m_iMinute = iMinute;
            this.m_iDay = iDay;
            this.m_iMonth = iMonth;
            this.m_iYear = iYear;
            this.m_iHour = iHour;
            this.m_iSecond = iSecond;
            this.m_iMilliSecond = iMilliSecond;
        }

        public int getDay() {
            return this.m_iDay;
        }

        public int getHour() {
            return this.m_iHour;
        }

        public int getMilliSecond() {
            return this.m_iMilliSecond;
        }

        public int getMinute() {
            return this.m_iMinute;
        }

        public int getMonth() {
            return this.m_iMonth;
        }

        public int getSecond() {
            return this.m_iSecond;
        }

        public int getYear() {
            return this.m_iYear;
        }

        public void setDay(int iDay) throws AssertionError {
            this.m_iDay = iDay;
        }

        public void setHour(int iHour) throws AssertionError {
            this.m_iHour = iHour;
        }

        public void setMilliSecond(int iMilliSecond) throws AssertionError {
            this.m_iMilliSecond = iMilliSecond;
        }

        public void setMinute(int iMinute) throws AssertionError {
            this.m_iMinute = iMinute;
        }

        public void setMonth(int iMonth) throws AssertionError {
            this.m_iMonth = iMonth;
        }

        public void setSecond(int iSecond) throws AssertionError {
            this.m_iSecond = iSecond;
        }

        public void setYear(int iYear) throws AssertionError {
            this.m_iYear = iYear;
        }
    }

    /**
     * Patterns use SimpleDateFormat letters, so MM is the month and mm is the minute, and HH is
     * the 0-23 hour.
     */
    public static final String STR_FORMAT_DATA_BEGIN = "dd.MM.yyyy";
    public static final String STR_FORMAT_DATE = "yyyy-MM-dd";
    public static final String STR_FORMAT_DATE_2 = "MM月dd日";
    public static final String STR_FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String STR_FORMAT_DATE_TIME1 = "MM-dd HH:mm";
    public static final String STR_FORMAT_DATE_TIME2 = "yyyy-MM-dd HH:mm";
    public static final String STR_FORMAT_DATE_TIME3 = "yyyy-MM";
    public static final String STR_FORMAT_DATE_TIME4 = "yyyyMMddHHmmss";
    public static final String STR_FORMAT_HOUR_MINUTE = "HH:mm:ss";

    /**
     * Formats the calendar's instant in the formatter's default zone, so the Calendar's own zone
     * does not affect the fields printed.
     */
    public static String getFormattedLocalTodayMaxTimeStr(Calendar calendar, String strFormat) {
        return new SimpleDateFormat(strFormat).format(calendar.getTime());
    }

    /**
     * Splits a second count into zero-padded hours, minutes and seconds, e.g. 3725 gives 1 h, 125
     * % 3600 / 60 = 2 min and 5 s, so "01:02:05"; hours are not capped at 24, and any negative
     * count gives "0".
     */
    public static String calFormatTimeFromSecond(int second) {
        if (second < 0) {
            return "0";
        }
        int hour = second / 3600;
        int mint = (second % 3600) / 60;
        return String.format("%02d:%02d:%02d", hour, mint, second % 60);
    }

    /**
     * Hours are space-padded to width 2 rather than zero-padded, and seconds are dropped, so 3725
     * gives " 1:02".
     */
    public static String calHourFromSecond(int second) {
        if (second < 0) {
            return "0";
        }
        int hour = second / 3600;
        int mint = (second % 3600) / 60;
        return String.format("%2d:%02d", hour, mint);
    }

    public static String calHourMinuteSecondFromSecond(int second) {
        if (second < 0) {
            return "0";
        }
        int hour = second / 3600;
        int mint = (second % 3600) / 60;
        // Subtracts the whole hours and minutes to leave the seconds, e.g. 3725 - (3600 + 120) =
        // 5, which is the same as second % 60 for non-negative input.
        int sec = ((second - (((hour * 60) * 60) + (mint * 60))) % 3600) % 60;
        return String.format("%02d:%02d:%02d", hour, mint, sec);
    }

    /**
     * Parses a possibly fractional second count, truncates it and returns whole minutes with an
     * apostrophe, e.g. "125.7" gives 125 s, minute 2, so " 2'".
     */
    public static String calMinuteFromSecond(String second) {
        if (second == null) {
            return null;
        }
        float f = 0.0f;
        int num = 0;
        // On unparsable text the exception is printed and both f and num stay 0, so the method
        // returns " 0'" rather than null.
        try {
            f = Float.parseFloat(second);
            num = (int) f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        int minute = num / 60;
        // Only a negative parsed value yields null; a value such as "-30" is rejected here after
        // the division.
        if (f < 0.0f) {
            return null;
        } else if (minute < 10) {
            return String.format("%2d'", minute);
        } else {
            return String.format("%02d'", minute);
        }
    }

    /**
     * Accepts text only when parsing it and formatting the result back reproduces the exact text,
     * so unpadded fields such as a single-digit month, a lenient rollover such as February 30, and
     * trailing text all fail.
     */
    public static boolean checkTimeFormatType(String strDate, String strFormat) {
        if (StringUtil.isEmptyString(strDate) || StringUtil.isEmptyString(strFormat)) {
            return false;
        }
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
            formatter.parse(strDate);
            // The first parse only triggers the exception on unparsable text; this second parse
            // provides the value for the round-trip comparison.
            return strDate.equals(formatter.format(formatter.parse(strDate)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Formats each instant as a local date and parses it back to local midnight, so the times of
     * day are ignored and only calendar days count.
     */
    public static int daysBetween(Date oBeginDate, Date oEndDate) throws ParseException {
        int iInterval = 0;
        try {
            SimpleDateFormat oSdf = new SimpleDateFormat("yyyy-MM-dd");
            Date beginDate = oSdf.parse(oSdf.format(oBeginDate));
            Date endDate = oSdf.parse(oSdf.format(oEndDate));
            Calendar cal = Calendar.getInstance();
            cal.setTime(beginDate);
            long beginTime = cal.getTimeInMillis();
            cal.setTime(endDate);
            // Rounded to whole days, so a 23- or 25-hour daylight-saving day still counts as one. If
            // the end is before the start, the result is negative.
            iInterval = Integer.parseInt(String.valueOf(Math.round((cal.getTimeInMillis() - beginTime) / 86400000.0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iInterval;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Counts from the current local date and time, so the time of day is carried into the output
     * if strOutFormat contains it.
     */
    public static String getDateAfterCurDay(String strOutFormat, int iDay) {
        if (StringUtil.isEmptyString(strOutFormat)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(strOutFormat);
        Calendar curDate = Calendar.getInstance();
        // A negative iDay moves backwards, and month and year roll over as needed.
        curDate.add(Calendar.DATE, iDay);
        return sdf.format(curDate.getTime());
    }

    public static String getDateAfterCurMonth(String strOutFormat, int iMonth) {
        if (StringUtil.isEmptyString(strOutFormat)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(strOutFormat);
        Calendar curDate = Calendar.getInstance();
        // If the day does not exist in the target month, Calendar clamps it to that month's last day.
        curDate.add(Calendar.MONTH, iMonth);
        return sdf.format(curDate.getTime());
    }

    /**
     * Returns null for empty arguments or any text that fails the exact round-trip check, so
     * callers get null rather than a ParseException for bad input.
     */
    public static Date getDateByStrDate(String strSrcDate, String strSrcFormat) throws ParseException {
        if (StringUtil.isEmptyString(strSrcDate) || StringUtil.isEmptyString(strSrcFormat) || !checkTimeFormatType(strSrcDate, strSrcFormat)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(strSrcFormat);
        // Parsing uses the default zone, the one callers format the result back in, so the
        // wall-clock text does not shift.
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.parse(strSrcDate);
    }

    /**
     * Rounds the time down to the half hour in the default zone using Date's local getters, e.g.
     * 14:45 gives "14:30" and 14:10 gives "14:00".
     */
    public static String getEpgTimePoint(Date curTime) {
        if (curTime == null) {
            return null;
        }
        if (curTime.getMinutes() < 30) {
            return String.format("%02d:%02d", curTime.getHours(), 0);
        }
        return String.format("%02d:%02d", curTime.getHours(), 30);
    }

    /**
     * Rebuilds the current time from a TimeData snapshot; Calendar.set does not touch
     * milliseconds, so that field comes from the second Calendar.getInstance.
     */
    public static String getFormattedLocalTimeStr(String strFormat) {
        if (StringUtil.isEmptyString(strFormat)) {
            return null;
        }
        TimeData curTime = getLocalTime();
        Calendar lastDate = Calendar.getInstance();
        lastDate.set(curTime.getYear(), curTime.getMonth(), curTime.getDay(), curTime.getHour(), curTime.getMinute(), curTime.getSecond());
        return new SimpleDateFormat(strFormat).format(lastDate.getTime());
    }

    public static String getFormattedLocalTodayMaxTimeStr() {
        return getFormattedLocalTodayMaxTimeStr("yyyy-MM-dd HH:mm:ss");
    }

    public static String getFormattedLocalTodayMinTimeStr() {
        return getFormattedLocalTodayMinTimeStr("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Reads every field from one Calendar so they describe the same instant, with the month
     * zero-based as Calendar reports it.
     */
    public static TimeData getLocalTime() {
        Calendar cal = Calendar.getInstance();
        return new TimeData(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
    }

    /**
     * getSecondNumber's -2 for invalid text is mapped to -1; otherwise the seconds are truncated
     * to whole minutes, e.g. "1:02:30" is 3750 s, so 62.
     */
    public static int getMinuteNumber(String strTime) {
        if (StringUtil.isEmptyString(strTime)) {
            return -1;
        }
        if (-2 == getSecondNumber(strTime)) {
            return -1;
        }
        return getSecondNumber(strTime) / 60;
    }

    /**
     * Same as getMinuteNumber but rounds any leftover seconds up, e.g. 3750 s is 62 minutes with
     * 30 s left, so 63.
     */
    public static int getMinuteNumberAddSecond(String strTime) {
        if (StringUtil.isEmptyString(strTime)) {
            return -1;
        }
        if (-2 == getSecondNumber(strTime)) {
            return -1;
        }
        int minuteNumber = getSecondNumber(strTime) / 60;
        if (getSecondNumber(strTime) % 60 > 0) {
            return minuteNumber + 1;
        }
        return minuteNumber;
    }

    /**
     * Same half-hour rounding down as getEpgTimePoint, but applied to the current local time taken
     * from getLocalTime.
     */
    public static String getNearestTimePoint() {
        TimeData curTime = getLocalTime();
        if (curTime.getMinute() < 30) {
            return String.format("%02d:%02d", curTime.getHour(), 0);
        }
        return String.format("%02d:%02d", curTime.getHour(), 30);
    }

    /**
     * Returns -2 for empty or malformed text; otherwise the total seconds, e.g. "1:02:05" gives
     * 3600 + 120 + 5 = 3725.
     */
    public static int getSecondNumber(String strTime) {
        if (StringUtil.isEmptyString(strTime)) {
            return -2;
        }
        // Hours and seconds are one or two digits of any value and minutes must be 00-59, so
        // "0:00:75" is accepted as 75 seconds.
        if (!strTime.matches("(^[0-9]{1,2}\\:[0-5][0-9]\\:[0-9]{1,2}$)")) {
            return -2;
        }
        String[] timeSplit = strTime.split(":");
        return (((Integer.parseInt(timeSplit[0]) * 60) * 60) + (Integer.parseInt(timeSplit[1]) * 60)) + Integer.parseInt(timeSplit[2]);
    }

    public static String getStandardDate(long sourceTime) {
        return getStandardDate(String.valueOf(sourceTime));
    }

    /**
     * The source text must match strOutFormat exactly, because the same pattern is used both to
     * parse the input and to format the result.
     */
    public static String getTimeAfterCurTime(String strOutFormat, String strSrcDate, int iHour) {
        if (StringUtil.isEmptyString(strOutFormat) || StringUtil.isEmptyString(strSrcDate) || !checkTimeFormatType(strSrcDate, strOutFormat)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(strOutFormat);
        Date oDate = null;
        try {
            oDate = getDateByStrDate(strSrcDate, strOutFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (oDate == null) {
            return null;
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(oDate);
        // Adding to HOUR shifts the absolute time by iHour hours.
        gc.add(Calendar.HOUR, iHour);
        return sdf.format(gc.getTime());
    }

    /**
     * Parses with "yyyy-MM-dd" only, so text that carries a time of day fails the round-trip check
     * and gives 0; rounding counts a 23- or 25-hour daylight-saving day as one day.
     */
    public static int getTimeDiffDays(String strStartTime, String strEndTime) {
        return (int) Math.round(getTimeDiffSeconds(strStartTime, strEndTime, "yyyy-MM-dd") / 86400.0);
    }

    /**
     * Integer division truncates toward zero, so -90 seconds gives -1 minute and 119 seconds gives
     * 1.
     */
    public static int getTimeDiffMinute(String strStartTime, String strEndTime, String strFormat) {
        return getTimeDiffSeconds(strStartTime, strEndTime, strFormat) / 60;
    }

    public static int getTimeDiffSeconds(String strStartTime, String strEndTime, String strFormat) {
        // Any empty or mismatched argument returns 0, which callers cannot tell apart from two
        // equal times.
        if (StringUtil.isEmptyString(strStartTime) || StringUtil.isEmptyString(strEndTime) || StringUtil.isEmptyString(strFormat) || !checkTimeFormatType(strStartTime, strFormat) || !checkTimeFormatType(strEndTime, strFormat)) {
            return 0;
        }
        Date oStartDate = null;
        Date oEndDate = null;
        try {
            oStartDate = getDateByStrDate(strStartTime, strFormat);
            oEndDate = getDateByStrDate(strEndTime, strFormat);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // Floors the millisecond gap, so 1500 ms gives 1 and -1500 ms gives -2; a gap beyond the
        // int range is clamped by the narrowing cast to Integer.MIN_VALUE or MAX_VALUE.
        return (int) Math.floor(((double) (oEndDate.getTime() - oStartDate.getTime())) / 1000.0d);
    }

    /**
     * Prints the day count for the same pair through both overloads; both reduce the inputs to
     * calendar days, so each prints 7.
     */
    public static void main(String[] args) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date beginDate = sdf.parse("2012-09-08 10:10:10");
        Date endDate = sdf.parse("2012-09-15 00:00:00");
        System.out.println(daysBetween(beginDate, endDate));
        System.out.println(daysBetween("2012-09-08 10:10:10", "2012-09-15 00:00:00"));
    }

    /**
     * Treats the text as epoch milliseconds; text that is not a whole number makes Long.parseLong
     * throw NumberFormatException.
     */
    public static String transformLongTimeFormat(String sourceTime, String strFormat) {
        if (StringUtil.isEmptyString(strFormat) || sourceTime == null) {
            return null;
        }
        Date date = new Date(Long.parseLong(sourceTime));
        return new SimpleDateFormat(strFormat).format(date);
    }

    /**
     * Returns null for empty arguments or text that does not round-trip exactly under
     * strSrcFormat.
     */
    public static String transformTimeFormat(String strSrcDate, String strSrcFormat, String strOutFormat) {
        if (StringUtil.isEmptyString(strSrcFormat) || StringUtil.isEmptyString(strOutFormat) || StringUtil.isEmptyString(strSrcDate) || !checkTimeFormatType(strSrcDate, strSrcFormat)) {
            return null;
        }
        Date oDate = null;
        try {
            oDate = getDateByStrDate(strSrcDate, strSrcFormat);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        // The output is formatted in the default zone, the zone of the parse.
        return new SimpleDateFormat(strOutFormat).format(oDate);
    }

    /**
     * Sets today's local date with 23:59:59; milliseconds keep whatever value Calendar.getInstance
     * gave.
     */
    public static String getFormattedLocalTodayMaxTimeStr(String strFormat) {
        if (StringUtil.isEmptyString(strFormat)) {
            return null;
        }
        TimeData curTime = getLocalTime();
        Calendar lastDate = Calendar.getInstance();
        lastDate.set(curTime.getYear(), curTime.getMonth(), curTime.getDay(), 23, 59, 59);
        return new SimpleDateFormat(strFormat).format(lastDate.getTime());
    }

    /**
     * Sets today's local date with 00:00:00, so with the default pattern this prints the start of
     * the day.
     */
    public static String getFormattedLocalTodayMinTimeStr(String strFormat) {
        if (StringUtil.isEmptyString(strFormat)) {
            return null;
        }
        TimeData curTime = getLocalTime();
        Calendar lastDate = Calendar.getInstance();
        lastDate.set(curTime.getYear(), curTime.getMonth(), curTime.getDay(), 0, 0, 0);
        return new SimpleDateFormat(strFormat).format(lastDate.getTime());
    }

    /**
     * Turns an epoch-millisecond timestamp into a relative label based on the time elapsed up to
     * now, or into a full timestamp when the elapsed time reaches about a day; non-numeric text
     * throws NumberFormatException.
     */
    public static String getStandardDate(String sourceTime) {
        StringBuffer standard = new StringBuffer();
        long sourceMillis = Long.parseLong(sourceTime);
        long ctime = System.currentTimeMillis() - sourceMillis;
        // The divisions before each floor or ceil are whole-number long division, so each unit is
        // truncated in steps, e.g. 90000 ms gives second 90, minute 1, hour 0 and day 1.
        long second = (long) Math.floor((double) (ctime / 1000));
        long minute = (long) Math.floor((ctime / 60) / 1000.0f);
        long hour = (long) Math.floor(((ctime / 60) / 60) / 1000.0f);
        // Ceiling means day exceeds 1 once the elapsed time reaches about a day, e.g. 100000000 ms
        // gives 1157 / 1000f = 1.157, rounded up to 2, which selects the full timestamp.
        long day = (long) Math.ceil((((ctime / 24) / 60) / 60) / 1000.0f);
        // Each branch tests value - 1 > 0, so a unit is used only at two or more; 90 s still falls
        // through to the seconds branch and gives "90秒前".
        if (day - 1 > 0) {
            return standard.append(transformLongTimeFormat(sourceMillis, "yyyy-MM-dd HH:mm:ss")).toString();
        } else if (hour - 1 > 0) {
            if (hour >= 24) {
                standard.append("1天");
            } else {
                standard.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            if (minute == 60) {
                standard.append("1小时");
            } else {
                standard.append(minute + "分钟");
            }
        } else if (second - 1 > 0) {
            if (second == 60) {
                standard.append("1分钟");
            } else {
                standard.append(second + "秒");
            }
        } else {
            standard.append("刚刚");
        }
        // The relative suffix is added to every label except this one; the day branch returned
        // earlier, so the full timestamp never gets it.
        if (!standard.toString().equals("刚刚")) {
            standard.append("前");
        }
        return standard.toString();
    }

    public static int getTimeDiffMinute(Date oStartDate, Date oEndDate) {
        return getTimeDiffSeconds(oStartDate, oEndDate) / 60;
    }

    /**
     * Truncates whole seconds to whole days, so 1.9 days gives 1, unlike the String overload,
     * which rounds to the nearest day.
     */
    public static int getTimeDiffDays(Date oStartDate, Date oEndDate) {
        return (int) (getTimeDiffSeconds(oStartDate, oEndDate) / 86400);
    }

    public static String transformLongTimeFormat(long sourceTime, String strFormat) {
        if (StringUtil.isEmptyString(strFormat)) {
            return null;
        }
        return new SimpleDateFormat(strFormat).format(new Date(sourceTime));
    }

    /**
     * Parses and formats with the same pattern, so the time of day in the source text is kept and
     * only the date moves.
     */
    public static String getDateAfterCurDay(String strSrcFormat, String strSrcDate, int iDay) {
        if (StringUtil.isEmptyString(strSrcFormat) || StringUtil.isEmptyString(strSrcDate) || !checkTimeFormatType(strSrcDate, strSrcFormat)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(strSrcFormat);
        Date oDate = null;
        try {
            oDate = getDateByStrDate(strSrcDate, strSrcFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (oDate == null) {
            return null;
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(oDate);
        gc.add(Calendar.DATE, iDay);
        return sdf.format(gc.getTime());
    }

    /**
     * Works like the overload without a source date but starts from the parsed text; a day that is
     * missing in the target month is clamped to that month's last day.
     */
    public static String getDateAfterCurMonth(String strSrcFormat, String strSrcDate, int iMonth) {
        if (StringUtil.isEmptyString(strSrcFormat) || StringUtil.isEmptyString(strSrcDate) || !checkTimeFormatType(strSrcDate, strSrcFormat)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(strSrcFormat);
        Date oDate = null;
        try {
            oDate = getDateByStrDate(strSrcDate, strSrcFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (oDate == null) {
            return null;
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(oDate);
        gc.add(Calendar.MONTH, iMonth);
        return sdf.format(gc.getTime());
    }

    /**
     * Unlike the three-argument overload, failures return an empty string rather than null, and
     * the input must match "yyyy-MM-dd HH:mm:ss" exactly.
     */
    public static String transformTimeFormat(String strSrcDate, String strOutFormat) {
        if (StringUtil.isEmptyString(strOutFormat) || StringUtil.isEmptyString(strSrcDate)) {
            return "";
        }
        if (!checkTimeFormatType(strSrcDate, "yyyy-MM-dd HH:mm:ss")) {
            return "";
        }
        Date oDate;
        try {
            // Parsing and formatting both use the default zone.
            oDate = getDateByStrDate(strSrcDate, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return new SimpleDateFormat(strOutFormat).format(oDate);
    }

    /**
     * Returns a new Date and leaves curDate unchanged; adding to HOUR moves the instant by exactly
     * iHour hours.
     */
    public static Date getTimeAfterCurTime(Date curDate, int iHour) {
        if (curDate == null) {
            return null;
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(curDate);
        gc.add(Calendar.HOUR, iHour);
        return new Date(gc.getTimeInMillis());
    }

    /**
     * A null on either side gives 0; otherwise the result matches the string overload, with the
     * same floor and clamp on the difference.
     */
    public static int getTimeDiffSeconds(Date oStartDate, Date oEndDate) {
        if (oStartDate == null || oEndDate == null) {
            return 0;
        }
        return (int) Math.floor(((double) (oEndDate.getTime() - oStartDate.getTime())) / 1000.0d);
    }

    /**
     * Each string is parsed with "yyyy-MM-dd" from its start, and any text after the date is
     * ignored, so times of day do not count; a failed parse is printed and gives 0.
     */
    public static int daysBetween(String startTime, String endTime) throws ParseException {
        int iInterval = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(startTime));
            long beginTime = cal.getTimeInMillis();
            cal.setTime(sdf.parse(endTime));
            iInterval = Integer.parseInt(String.valueOf(Math.round((cal.getTimeInMillis() - beginTime) / 86400000.0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iInterval;
    }

    public static String getFormattedLocalTimeStr() {
        return getFormattedLocalTimeStr("yyyy-MM-dd HH:mm:ss.SS");
    }

    /**
     * Adding to DATE keeps the local time of day across a daylight-saving change, unlike adding 24
     * to HOUR.
     */
    public static Date getDateAfterCurDay(Date curDate, int iDay) {
        if (curDate == null) {
            return null;
        }
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(curDate);
        gc.add(Calendar.DATE, iDay);
        return gc.getTime();
    }

    /**
     * Returns null when the date is null or the pattern is empty; otherwise it formats in the
     * default zone.
     */
    public static String transformTimeFormat(Date oSrcDate, String strOutFormat) {
        if (StringUtil.isEmptyString(strOutFormat) || oSrcDate == null) {
            return null;
        }
        return new SimpleDateFormat(strOutFormat).format(oSrcDate);
    }
}
