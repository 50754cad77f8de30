/*
 * Turns a broadcast into a status-bar notification. It reads the id and message from the intent,
 * builds a notification with the app name, both icons and the default sound, vibration and lights,
 * and posts it under that id, so a repeated id replaces the earlier notification. Tapping the
 * notification brings AppActivity to the front and clears the notification.
 */
package com.garnevo.marveltsumtsum;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {

    final static String TAG = "LocalNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "notify start");

        // -----------------------------------------------------------
        // Intentから通知IDとメッセージを取り出す
        // -----------------------------------------------------------
        int id = intent.getIntExtra("notification_id", 0);
        // A missing notification_id gives 0, so all such notifications share one slot.
        String message = intent.getStringExtra("message");

        //----------------------------------------------------------
        // 通知をクリックしたときの行動(インテントを作っているだけ)
        //----------------------------------------------------------
        Intent intentToLaunch = new Intent(context, AppActivity.class);
        // REORDER_TO_FRONT brings an already running AppActivity forward instead of stacking a new
        // one on top.
        intentToLaunch.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 together with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, which is updated in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, intentToLaunch, PendingIntent.FLAG_UPDATE_CURRENT);

        // -----------------------------------------------------------
        // 通知の構築
        // -----------------------------------------------------------
        // ラスタイメージ整理
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), RHelper.get("R.drawable.icon") );

        //通知構築
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Resource ids are looked up by name string through RHelper.get rather than taken from the
        // generated R class.
        builder.setContentTitle( context.getString(RHelper.get("R.string.app_name")) );
        builder.setContentText( message );
        builder.setSmallIcon( RHelper.get("R.drawable.ic_mtm") );
        builder.setLargeIcon( bitmap );
        builder.setTicker( message );

        // 通知がクリックされたらローカル通知を消す
        builder.setAutoCancel( true );

        // 通知の行動を設定する
        // defaultsを設定すると自動で発生
        builder.setDefaults(Notification.DEFAULT_ALL);

        // 通知をクリックすれば起動されるべきActivityの設定
        builder.setContentIntent(pendingIntent);

        //-----------------------------------------------------------
        // 生成された通知とIDをシステムに伝達する
        //-----------------------------------------------------------
        // システムから通知サービスを持ってくる。
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // setting値を生成して通知を使う
        Notification notification = builder.build();
        // 通知流し
        manager.notify(id, notification);

        Log.d(TAG, "notfy end");
    }
}
