/*
 * Tracks a five-minute box cooldown stored through PreferencesUtil, and gives day-boundary
 * timestamps. saveBoxTimeMessage stores the start hour, start minute and end time of a new
 * cooldown. getBoxTimeMessage reads them back and reports whether the box is enabled, plus the
 * remaining minutes and seconds. Both share one lazily created instance whose hour and minute
 * refreshTime updates. saveBoxTimeMessage expects getBoxTimeMessage to have run once first.
 */
package com.melromex.game.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyTimeUtil {
    private static MyTimeUtil instance;
    private Calendar calendar;
    private int hour, minute;
    /**
     * One result map, cleared on every getBoxTimeMessage call, so callers get the same object each
     * time.
     */
    private HashMap<String, String> messages = new HashMap<>();
    private int boxMinutes = 5;

    private MyTimeUtil() {
    }

    public static HashMap<String, String> getBoxTimeMessage() {
        if (instance == null) {
            instance = new MyTimeUtil();
        }
        instance.refreshTime();
        instance.messages.clear();
        Map<String, String> oldMessages;
        oldMessages = PreferencesUtil.getInstance().getTimeMessage();
        long currentTime = System.currentTimeMillis(), newTime;
        // "tt" holds the cooldown's end in epoch milliseconds, as written by saveBoxTimeMessage.
        newTime = Long.valueOf(oldMessages.get("tt"));
        instance.messages.put("enable", "enable");
        if (instance.hour == Integer.valueOf(oldMessages.get("oh"))) {//若开始时间为同一小时
            // A cooldown saved at 23:55 or later and read in that same hour is reported as
            // disabled, with no countdown.
            if (Integer.valueOf(oldMessages.get("oh")) == 23 && Integer.valueOf(oldMessages.get("om")) >= 55) {
                instance.messages.put("enable", "disable");
                return instance.messages;
            }
        } else if (instance.hour < Integer.valueOf(oldMessages.get("oh"))) {
            if (currentTime < newTime) {
                saveBoxTimeMessage();
                instance.messages.put("enable", "disable");
                return instance.messages;
            }else {
                instance.messages.put("m", "0");
                instance.messages.put("s", "0");
                return instance.messages;
            }
        }
        if (currentTime >= newTime) {
            instance.messages.put("m", "0");
            instance.messages.put("s", "0");
        } else {
            // Remaining whole seconds are split into minutes and seconds. For example, 125000 ms
            // left gives 125 s, so m=2 and s=5.
            long connDownTime = (newTime - currentTime) / 1000;
            instance.messages.put("m", "" + connDownTime / 60);
            instance.messages.put("s", "" + connDownTime % 60);
        }
        return instance.messages;
    }


    public static void saveBoxTimeMessage() {
        HashMap<String, String> saveMessages = new HashMap<>();
        instance.refreshTime();
        saveMessages.put("oh", "" + instance.hour);
        saveMessages.put("om", "" + instance.minute);
        long newTime = System.currentTimeMillis() + instance.boxMinutes * 60 * 1000;
        saveMessages.put("tt", newTime + "");
        PreferencesUtil.getInstance().putTimeMessage(saveMessages);
    }

    private void refreshTime() {
        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    public static long todayNow() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTime(new Date());
        return todayStart.getTime().getTime();
    }
    //获取自然天零点时间

    public static long todayZero() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTime(new Date());
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTime().getTime();
    }

    //获取自然天零点24时时间
    public static long todayNight() {
        // Adds 86,400,000 ms, the length of a day.
        return todayZero() + 24 * 60 * 60 * 1000;
    }
}
