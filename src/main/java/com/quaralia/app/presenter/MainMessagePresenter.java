package com.quaralia.app.presenter;

import android.text.TextUtils;

import java.util.Map;

/**
 * The message centre's list items are maps: an IM conversation (from the IM plugin's "getLastMsg": "sequenceid",
 * "name", "usertype", "tips", "istop", "isenable", "sendtime") or the latest notice of one message type (from the
 * message plugin's "getLastMsg": "typeid", "typename", "pushinfo", "tips", "istop", "isenable", "sendtime").
 */
public class MainMessagePresenter {

    /** Reads the fields of one list item. */
    public static class MessageDataUtil {
        @SuppressWarnings("unchecked")
        public static <T> T getField(Map<String, ?> item, String key) {
            return item == null ? null : (T) item.get(key);
        }

        private static String text(Map<String, ?> item, String key) {
            Object value = item == null ? null : item.get(key);
            return value == null ? "" : value.toString();
        }

        private static int number(Map<String, ?> item, String key, int fallback) {
            String value = text(item, key);
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** An IM conversation carries its chat id; a notice item carries its type. */
        public static boolean isIm(Map<String, ?> item) {
            return item != null && item.containsKey("sequenceid");
        }

        public static boolean isImMessage(Map<String, ?> item) {
            return isIm(item);
        }

        public static String getTitle(Map<String, ?> item) {
            return isIm(item) ? text(item, "name") : text(item, "typename");
        }

        public static boolean isTop(Map<String, ?> item) {
            return number(item, "istop", 0) == 1;
        }

        public static int getUnreadCount(Map<String, ?> item) {
            return number(item, "tips", 0);
        }

        public static int getUserType(Map<String, ?> item) {
            return number(item, "usertype", 0);
        }

        public static String getChatId(Map<String, ?> item) {
            return text(item, "sequenceid");
        }

        public static String getTypeId(Map<String, ?> item) {
            return text(item, "typeid");
        }

        /** Notifications are on unless the item says "isenable" 0. */
        public static boolean isNotificationOpen(Map<String, ?> item) {
            return number(item, "isenable", 1) != 0;
        }

        /** The send time, "yyyy-MM-dd HH:mm:ss"; shortened to "MM-dd HH:mm" for display. */
        public static String getTimeStr(Map<String, ?> item, boolean display) {
            String time = text(item, "sendtime");
            if (display && time.length() >= 16 && !TextUtils.isEmpty(time)) {
                return time.substring(5, 16);
            }
            return time;
        }
    }
}
