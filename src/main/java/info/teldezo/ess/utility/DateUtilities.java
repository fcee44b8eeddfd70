/*
 * Static helpers that format the current time or convert date strings between fixed patterns,
 * using SimpleDateFormat in the default locale and time zone. Each converter parses with one
 * pattern and formats with another, and returns null when the input does not parse. In that case
 * the comparison helpers return false and the day difference returns 0. A new formatter is built
 * on each call, so the helpers share no state; getDate alone is an instance method.
 */
package info.teldezo.ess.utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtilities {
    public static String getLoginTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date = sdf.format(new Date());
        return date;
    }

    public static String getDesiredDateFormat(Date date_) {
        DateFormat dateFormatFrom = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormatFrom.format(date_);
    }

    /**
     * SimpleDateFormat reads a two-digit year as falling within 80 years before and 20 years after
     * now, so the output always has a four-digit year.
     */
    public static String getDesiredDateFormat(String strDate_) {
        DateFormat dateFormatFrom = new SimpleDateFormat("dd-MM-yy");
        DateFormat dateFormatTo = new SimpleDateFormat("yyyy-MM-dd");
        String dateInString = null;
        try {
            Date date = dateFormatFrom.parse(strDate_);
            dateInString = dateFormatTo.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInString;
    }

    /**
     * format_ must be a valid SimpleDateFormat pattern; an invalid one throws
     * IllegalArgumentException instead of returning null.
     */
    public static String getDesiredDateFormat(String strDate_, String format_) {
        DateFormat dateFormatFrom = new SimpleDateFormat(format_);
        DateFormat dateFormatTo = new SimpleDateFormat("yyyy-MM-dd");
        String dateInString = null;
        try {
            Date date = dateFormatFrom.parse(strDate_);
            dateInString = dateFormatTo.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInString;
    }

    /**
     * Truncates to local midnight so that comparisons ignore the time of day.
     */
    private static Date getStartOfDayInDate(Date dateStartOfDay) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateStartOfDay);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Epoch milliseconds; the tax report mixes this into its MD5 token.
     */
    public static long getDataTimeInLong(){
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * True when the to date is on or after the from date, so equal dates pass; unparsable input
     * gives false.
     */
    public static boolean isValidFromAndToDate(String strFromDate_, String strToDate_){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date fromDateInDate = null;
        Date toDateInDate = null;
        try {
            fromDateInDate = dateFormat.parse(strFromDate_);
            toDateInDate = dateFormat.parse(strToDate_);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        int compare = toDateInDate.compareTo(fromDateInDate);
        return (compare >= 0) ? true: false;
    }

    public static boolean isValidForwardDate(String strToDay){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        int compare = 0;
        try {
            Date toDay = dateFormat.parse(strToDay);
            // The parsed date is already at midnight, but now must be truncated too, or today's
            // date would compare below the current instant and be rejected.
            compare = getStartOfDayInDate(toDay).compareTo(getStartOfDayInDate(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return (compare >= 0) ? true: false;
    }

    /**
     * Signed whole days from the first date to the second, negative when the second is earlier;
     * unparsable input also gives 0, the same as equal dates.
     */
    public static int dateDiffBettween2Date(String strFromDate_, String strToDate_){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date fromDateInDate = null;
        Date toDateInDate = null;
        try {
            fromDateInDate = dateFormat.parse(strFromDate_);
            toDateInDate = dateFormat.parse(strToDate_);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        // e.g. 172800000 ms divided by 86400000 gives 2.0, and 169200000 ms across a shortened day
        // gives 1.958, which rounds to 2.
        long diff = toDateInDate.getTime() - fromDateInDate.getTime();
        // rounded, as a day across a daylight-saving change is an hour shorter or longer
        return (int) Math.round(diff / (24.0 * 60 * 60 * 1000));
    }

    /**
     * The month is written as a name in the default locale.
     */
    public static String getDFddMMMyyy(String strDate_) {
        DateFormat dateFormatFrom = new SimpleDateFormat("dd-MM-yy");
        DateFormat dateFormatTo = new SimpleDateFormat("dd MMM yyyy");
        String dateInString = null;
        try {
            Date date = dateFormatFrom.parse(strDate_);
            dateInString = dateFormatTo.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInString;
    }

    /**
     * Keeps hour and minute on the 12-hour clock and drops the seconds; the AM/PM marker must
     * match the default locale's text to parse.
     */
    public static String getDFhhmma(String strTime){
        DateFormat timeFormatFrom = new SimpleDateFormat("hh:mm:ss a");
        DateFormat timeFormatTo = new SimpleDateFormat("hh:mm a");
        String timeText = null;
        try {
            Date time = timeFormatFrom.parse(strTime);
            timeText = timeFormatTo.format(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeText;
    }

    public static String getYYYYMMDD(){
        DateFormat yyyyMMddFormat = new SimpleDateFormat("yyyyMMdd");
        String dateText = null;
        try {
            dateText = yyyyMMddFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateText;
    }

    public static String getDDMMYYYY(){
        DateFormat ddMMyyyyFormat = new SimpleDateFormat("dd/MM/yyyy");
        String dateText = null;
        try {
            dateText = ddMMyyyyFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateText;
    }

    /**
     * Uses the 24-hour clock, unlike the hh patterns above.
     */
    public static String getHHMMSS(){
        DateFormat HHMMSS = new SimpleDateFormat("HHmmss");
        String HMS = null;
        try {
            HMS = HHMMSS.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HMS;
    }

    public static String getYYYY(){
        DateFormat YYYY = new SimpleDateFormat("yyyy");
        String currentYear = null;
        try {
            currentYear = YYYY.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentYear;
    }

    public static String getRequiredDateFormat(String inputDateStr) {
        DateFormat dateFormatFrom = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat dateFormatTo = new SimpleDateFormat("yyyy-MM-dd");
        String dateTo = null;
        try {
            Date date = dateFormatFrom.parse(inputDateStr);
            dateTo = dateFormatTo.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTo;
    }

    /**
     * Same dd/MM/yyyy input as the helper above, written without separators.
     */
    public static String getRequiredDateFormat2(String inputDateStr) {
        DateFormat dateFormatFrom = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat requiredDateFormat = new SimpleDateFormat("yyyyMMdd");
        String dateTo = null;
        try {
            Date date = dateFormatFrom.parse(inputDateStr);
            dateTo = requiredDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTo;
    }

    public static String getRequiredDateFormatForJoiningDate(String inputDateStr) {
        DateFormat dateFormatFrom = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat requiredDateFormat = new SimpleDateFormat("dd MMM yyyy");
        String dateTo = null;
        try {
            Date date = dateFormatFrom.parse(inputDateStr);
            dateTo = requiredDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTo;
    }

    public static String getAbBannerUpdatedDate(){
        DateFormat YY_HHMMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateText = YY_HHMMSS.format(new Date());
        return dateText;
    }

    public static String getBirthDayForDaily() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String formattedDate = sdf.format(new Date());
        return formattedDate;
    }

    public static String getBirthDayForWeekly() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Calendar calendar = Calendar.getInstance();
        int week = 1;
        // Calendar.add rolls across month and year ends, so the result is the month-day seven days
        // ahead.
        calendar.add(Calendar.WEEK_OF_YEAR, week);
        String formattedDate = sdf.format(calendar.getTime());
        return formattedDate;
    }

    public static String getBirthDayForMonthly() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Calendar calendar = Calendar.getInstance();
        int month = 1;
        // Adding a month clamps the day when the next month is shorter, e.g. day 31 becomes day 30
        // in a 30-day month.
        calendar.add(Calendar.MONTH, month);
        String formattedDate = sdf.format(calendar.getTime());
        return formattedDate;
    }

    /**
     * Returns today and a later date, both as dd-MM-yy. Any type other than "Weekly" steps 30 days
     * per unit, e.g. day 2 gives 14 days ahead for Weekly and 60 otherwise. The first string is
     * formatted before the calendar moves.
     */
    public static String[] showEventsDate(String typeOfCal,int day) throws ParseException {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yy");
        String formattedDate = df.format(c.getTime());

        if (typeOfCal.equals("Weekly")){
            c.add(Calendar.DAY_OF_MONTH, day*7);
        }else {
            c.add(Calendar.DAY_OF_MONTH, day*30);
        }
        String nextConversionDate = df.format(c.getTime());

        return new String[]{formattedDate, nextConversionDate};
    }

    public static String getToDayDate(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String settleDate = dateFormat.format(new Date());
        return settleDate;
    }

    /**
     * Parses with the given pattern, then copies year, month and day onto a calendar set to now,
     * so the result keeps the current time of day rather than the parsed one; returns null when
     * parsing fails.
     */
    public Date getDate(String strDate_, String format_){
        DateFormat dateFormatFrom = new SimpleDateFormat(format_);
        Date date = null;
        try {
            date = dateFormatFrom.parse(strDate_);
            DateFormat day = new SimpleDateFormat("dd");
            DateFormat month = new SimpleDateFormat("MM");
            DateFormat year = new SimpleDateFormat("yyyy");

            int date_ = Integer.parseInt(day.format(date));
            int month_ = Integer.parseInt(month.format(date));
            int year_ = Integer.parseInt(year.format(date));

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year_);
            // Calendar months are zero-based, so month 3 in the text is stored as 2.
            calendar.set(Calendar.MONTH, month_ - 1);
            calendar.set(Calendar.DAY_OF_MONTH, date_);
            System.out.println("send date:"+calendar.getTime());
            return calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
