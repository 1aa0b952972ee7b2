/*
 * Schedules eight wake-up alarms from add, each starting near 19:00 local time and spaced by
 * delayDay, that broadcast back to this receiver with their index as the id extra. onReceive turns
 * each broadcast into a notification whose text is chosen by that id, building it per Android
 * version, and posts it under the same id. cancelAll clears shown notifications and rebuilds the
 * same eight pending intents to cancel the alarms. All three entry points catch their own
 * exceptions, so scheduling or posting failures never reach the caller.
 */
package com.melromex.game;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Indexed by alarm id. Ids run 0 to 7 but there are only seven messages, so id 7 gets
     * onReceive's default text, which matches entry 5.
     */
    public static String[] text = {
            "Come back to start a new challenge!",
            "Let\'s merge the 2048!",
            "Wow,a new record is about to fall!",
            "Play, relax, and Win!",
            "Play the game and exercise your brain！",
            "It\'s been a long time.Come back and try to merge higher numbers!",
            "We are always here waiting for you.",
    };
    private String iconColor = "#53c95b";
    private String channelId = "my_channel_01";
    private String channelName = "DominoesChannelName";
    /**
     * Day offsets from the first alarm, one alarm per entry; the array length sets how many alarms
     * add schedules and cancelAll removes.
     */
    private static int[] delayDay = {
            0, 1, 2,3, 6, 13, 27, 55
    };

    public static void add(Context context) {
        try {
            Random random = new Random();
            // Read before calendar is reset to midnight.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long firstAlarmTime = calendar.getTime().getTime();
            // Adds 19.0 to 19.9 hours in tenths to midnight: nextInt 3 gives 193 * 3600 * 100 =
            // 69,480,000 ms, which is 19:18.
            firstAlarmTime += (190+random.nextInt(10))*3600*100L;
            // From 19:00 onward the first alarm moves to tomorrow, even if today's chosen minute
            // has not yet passed; at 18:59 it stays today.
            if(hour>=19){
                firstAlarmTime+=86400000L;
            }
            int tapChance=random.nextInt(4);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (int i = 0; i < delayDay.length; i++) {
                // delayDay[i] * 24 * 3600 is still int; the largest, 55 days, is 4,752,000
                // seconds, and the product turns long only at 1000L, so it cannot overflow. Entry
                // 6 lands 27 days after the first alarm.
                long timeDelay = delayDay[i] * 24 * 3600 * 1000L + firstAlarmTime;
                Intent localIntent = new Intent(context, MyReceiver.class).setAction(AndroidLauncher.class.getName());
                if(Build.VERSION.SDK_INT >=12)
                    localIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                localIntent.putExtra("id",i);
                // The request code is the index, so each alarm has its own pending intent. Calling
                // add again replaces the eight alarms with new times instead of adding duplicates.
                manager.set(AlarmManager.RTC_WAKEUP, timeDelay,
                        PendingIntent.getBroadcast(context, i,
                                localIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                Log.i("Notification", MyReceiver.class.getName() + " send notify id=" + i+"" + "  Notification Time : " + new Date(timeDelay));
            }
        } catch (Exception e) {
            // An exception part way through leaves the alarms already set in place.
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            android.support.v4.app.NotificationCompat.Builder compatBuilder;
            PendingIntent contentIntent;
            //use Builder to create notification
            Log.i("Notification", "onReceive "+Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel testChannel =
                        new NotificationChannel(channelId, channelName,
                                NotificationManager.IMPORTANCE_DEFAULT);
                // Runs on every broadcast; creating a channel that already exists with this id
                // leaves it in place.
                mNotifyMgr.createNotificationChannel(testChannel);
                builder = new Notification.Builder(context,channelId);
                contentIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, AndroidLauncher.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // A broadcast without the extra is treated as id 0, so it shows the first message
                // and replaces any notification already posted under id 0.
                int id = intent.getIntExtra("id", 0);
                String appName = context.getResources().getString(R.string.app_name);
                String content = "It's been a long time.Come back and try to merge higher numbers!";
                if (id >= 0 && id < text.length) {
                    content = text[id];
                }
                Bitmap bitmap = drawableToBitmap(context.getApplicationInfo().loadIcon(context.getPackageManager()));
                builder.setSmallIcon(R.mipmap.ic_notification).setLargeIcon(bitmap)
                        .setContentIntent(contentIntent).setContentTitle(appName).setContentText(content)
                        .setColor(android.graphics.Color.parseColor(iconColor));
                //用mNotifyMgr发送通知
                mNotifyMgr.notify(id, builder.build()); // id 若同，则不会重复通知
                Log.i("Notification", "onReceive " + content+"");
            } else {
                compatBuilder = new android.support.v4.app.NotificationCompat.Builder(context);

                contentIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, AndroidLauncher.class), PendingIntent.FLAG_UPDATE_CURRENT);
                int id = intent.getIntExtra("id", 0);

                String appName = context.getResources().getString(R.string.app_name);
                String content = "It's been a long time.Come back and try to merge higher numbers!";
                if (id >= 0 && id < text.length) {
                    content = text[id];
                }
                // Only Lollipop and later get the app icon as large icon and the accent colour;
                // older versions get the launcher mipmap as small icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bitmap bitmap = drawableToBitmap(context.getApplicationInfo().loadIcon(context.getPackageManager()));
                    compatBuilder.setSmallIcon(R.mipmap.ic_notification).setLargeIcon(bitmap)
                            .setContentIntent(contentIntent).setContentTitle(appName).setContentText(content)
                            .setColor(android.graphics.Color.parseColor(iconColor));
                    mNotifyMgr.notify(id, compatBuilder.build());
                } else {
                    compatBuilder.setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(contentIntent).setContentTitle(appName).setContentText(content);
                    mNotifyMgr.notify(id, compatBuilder.build());
                }
                Log.i("Notification", "onReceive" + content+"");
            }
        } catch (Exception e) {
        }  catch (NoClassDefFoundError e) {
        }
    }

    public static void cancelAll(Context context) {
        try {
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyMgr.cancelAll();
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // 取消add()中按delayDay安排的全部闹钟
            for (int i = 0; i<delayDay.length; i++) {
                // The rebuilt intent has the same component, action and request code as in add;
                // extras play no part in matching pending intents, so each alarm i is the one
                // cancelled.
                manager.cancel(makePendingIntent(context, i,PendingIntent.FLAG_CANCEL_CURRENT));
                Log.i("Notification", "cancel notify id=" + i+"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PendingIntent makePendingIntent(Context context, int i, int flag) {
        return PendingIntent.getBroadcast(context, i,
                new Intent(context, MyReceiver.class).setAction(AndroidLauncher.class.getName()).putExtra("id",i),
                flag);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // Sized to the icon's intrinsic size. A drawable reporting no size gives a non-positive
        // width, createBitmap throws, and onReceive's catch drops the notification.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
