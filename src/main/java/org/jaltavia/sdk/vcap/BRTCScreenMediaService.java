/*
 * Foreground service meant to run during screen sharing. On creation, on Android Q and above, it
 * builds a notification, creates its channel and calls startForeground; below Q, onCreate does
 * nothing beyond the default. It supports only starting, not binding.
 */
package org.jaltavia.sdk.vcap;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import org.jaltavia.R;

public class BRTCScreenMediaService extends Service {
  private final String NOTIFICATION_CHANNEL_ID = "com.baijiayun.brtc.apiexample.MediaService";
  private final String NOTIFICATION_CHANNEL_NAME = "com.baijiayun.brtc.apiexample.channel_name";
  private final String NOTIFICATION_CHANNEL_DESC = "com.baijiayun.brtc.apiexample.channel_desc";
  public BRTCScreenMediaService() {
  }

  @Override
  public void onCreate() {
    super.onCreate();
    startNotification();
  }

  @Override
  public IBinder onBind(Intent intent) {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  public void startNotification() {
    // The channel is created before startForeground because a notification on an unregistered
    // channel is not shown on Android O and above; startForeground also requires a non-zero id, so
    // 1 is used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      Intent intent = new Intent(this, BRTCScreenMediaService.class);
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

      Notification notification =
          new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
              .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                  R.drawable.ic_launcher_foreground))
              .setSmallIcon(R.drawable.ic_launcher_foreground)
              .setContentTitle("屏幕共享进行中")
              .setContentText("屏幕共享进行中")
              .setContentIntent(pendingIntent)
              .build();

      NotificationChannel channel = new NotificationChannel(
          NOTIFICATION_CHANNEL_ID,
          NOTIFICATION_CHANNEL_NAME,
          NotificationManager.IMPORTANCE_DEFAULT);

      channel.setDescription(NOTIFICATION_CHANNEL_DESC);
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.createNotificationChannel(channel);
      startForeground(1, notification);
    }
  }
}
