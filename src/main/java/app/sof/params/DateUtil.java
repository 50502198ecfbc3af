/*
 * Parses compact yyyyMMddHHmmss timestamps, either reformatting them with an eight-hour shift or
 * checking whether they lie a day or more in the past.
 */
package app.sof.params;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static long lastCheckTime = 0;

    public static String formatTime(String timeStr, String fstr) {
        if (ParamUtil.isEmpty2(fstr)) {
            fstr = "yyyy-MM-dd HH:mm:ss";
        }
        // Only strings containing Z are converted: text from the first Z on is dropped, and the
        // rest is parsed, shifted and reformatted with fstr. Strings without Z come back
        // unchanged, and ones that fail to parse come back with the Z suffix removed.
        if (timeStr.contains("Z")) {
            timeStr = timeStr.substring(0, timeStr.indexOf("Z"));
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMddHHmmss"); //输入日期格式
            Date date = null;
            try {
                date = formatter1.parse(timeStr);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());
                //加8小时
                calendar.add(Calendar.HOUR, 8);
                timeStr = new SimpleDateFormat(fstr).format(calendar.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return timeStr;
    }

    public static boolean isOlderThanOneDay(String time){
        SimpleDateFormat valueFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        long valueTime = 0;
        try {
            valueTime = valueFormat
                    .parse(time).getTime();
            LogUtil.logError("--时间转换->>", "结果：" + valueTime);
        } catch (ParseException e) {
            LogUtil.logError("--时间转换->>", "失败");
            e.printStackTrace();
        }
        // A failed parse leaves valueTime at 0, so the result is then true; the limit
        // 24*60*60*1000 is 86,400,000 ms.
        lastCheckTime = System.currentTimeMillis();
        long currentTime = lastCheckTime;
        LogUtil.logError("--当前时间->>", "结果：" + currentTime);
        return currentTime - valueTime >= 24 * 60 * 60 * 1000;

    }

}
