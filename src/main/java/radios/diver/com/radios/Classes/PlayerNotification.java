/*
 * Runs a foreground service whose notification shows the current station with prev, play/stop,
 * next and close buttons. Each button sends an intent back to this same service. onStartCommand
 * acts on the shared RadioPlayer.me instance according to the action, and showNotification
 * rebuilds both layouts from the player's current state. Building the notification needs
 * RadioPlayer.me, MainActivity.me and a current radio to be set. When
 * VALUES.ShowNotificationInterstitial() is true, the controls are hidden and an ad-to-continue
 * view is shown instead.
 */
package radios.diver.com.radios.Classes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import radios.diver.com.radios.Activities.MainActivity;
import radios.diver.com.radios.R;
import radios.diver.com.radios.VALUES;

public class PlayerNotification extends Service {

    Notification status;
    RemoteViews views;
    RemoteViews bigViews;

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Binding is not supported; the service is driven only by started intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The startforeground action builds the notification, and prev and next switch station.
        // Play toggles pause and resume, then rebuilds so the icon matches. Stopforeground ends
        // playback and the service. A restart of the sticky service brings no intent.
        if (intent == null)
            return START_STICKY;
        if (intent.getAction().equals("com.marothiatechs.customnotification.action.startforeground")) {
            showNotification();
        }
        else if (intent.getAction().equals("com.marothiatechs.customnotification.action.prev")) {
            RadioPlayer.me.PlayPrevRadio();
            VALUES.TryNotificationInterstitial();
        } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.play")) {
            // Whether to pause or resume is decided from the player's state at the moment of the
            // tap, so the one button acts as a toggle.
            if (RadioPlayer.me.IsPlaying()){
                RadioPlayer.me.Pause();
            }else {
                RadioPlayer.me.Resume();
            }
            // Rebuilding after the toggle swaps the button image between stop_circle and
            // play_circle to match the new state.
            showNotification();
        } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.next")) {
            RadioPlayer.me.PlayNextRadio();
            VALUES.TryNotificationInterstitial();
        } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.stopforeground")) {
            RadioPlayer.me.StopIfPlaying();
            // stopForeground(true) removes the notification before stopSelf ends the service.
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    private void showNotification() {

        // Both layouts come from the same resource and get identical content; one is used for the
        // collapsed form and one for the expanded form.
        views = new RemoteViews(getPackageName(), R.layout.notification_player);
        bigViews = new RemoteViews(getPackageName(), R.layout.notification_player);

        views.setImageViewBitmap(R.id.notification_image, Constants.getDefaultAlbumArt(this));
        bigViews.setImageViewBitmap(R.id.notification_image, Constants.getDefaultAlbumArt(this));

        if (RadioPlayer.me.IsPlaying()) {
            bigViews.setImageViewResource(R.id.notification_play, R.drawable.stop_circle);
            views.setImageViewResource(R.id.notification_play, R.drawable.stop_circle);
        }else {
            bigViews.setImageViewResource(R.id.notification_play, R.drawable.play_circle);
            views.setImageViewResource(R.id.notification_play, R.drawable.play_circle);
        }

        // Tapping the notification body opens MainActivity in a fresh task, because NEW_TASK
        // together with CLEAR_TASK drops any existing activities.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("com.marothiatechs.customnotification.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Every PendingIntent here uses request code 0. The four service intents still stay
        // distinct, because their actions differ and Intent.filterEquals compares the action.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        Intent previousIntent = new Intent(this, PlayerNotification.class);
        previousIntent.setAction("com.marothiatechs.customnotification.action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, PlayerNotification.class);
        playIntent.setAction("com.marothiatechs.customnotification.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, PlayerNotification.class);
        nextIntent.setAction("com.marothiatechs.customnotification.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, PlayerNotification.class);
        closeIntent.setAction("com.marothiatechs.customnotification.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        views.setOnClickPendingIntent(R.id.notification_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_play,pplayIntent);

        views.setOnClickPendingIntent(R.id.notification_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_next, pnextIntent);

        views.setOnClickPendingIntent(R.id.notification_prev, ppreviousIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_prev, ppreviousIntent);

        views.setOnClickPendingIntent(R.id.notification_close, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.notification_close, pcloseIntent);


        // In each layout exactly one of the two groups, the controls or the ad-to-continue view,
        // is visible.
        if (VALUES.ShowNotificationInterstitial()){
            views.setViewVisibility(R.id.not_controls, View.GONE);
            views.setViewVisibility(R.id.not_ad_to_continue, View.VISIBLE);
            bigViews.setViewVisibility(R.id.not_controls, View.GONE);
            bigViews.setViewVisibility(R.id.not_ad_to_continue, View.VISIBLE);
        }else {
            views.setViewVisibility(R.id.not_controls, View.VISIBLE);
            views.setViewVisibility(R.id.not_ad_to_continue, View.GONE);
            bigViews.setViewVisibility(R.id.not_controls, View.VISIBLE);
            bigViews.setViewVisibility(R.id.not_ad_to_continue, View.GONE);
        }

        // The manager and the builder's context are taken from MainActivity.me rather than from
        // the service, so the activity instance must exist when this runs.
        NotificationManager mNotifyMgr =
                (NotificationManager) MainActivity.me.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        // From Android 8.0 on, a notification must name a channel. Channel "3000" is created
        // first; creating it again with the same id does not add a second channel.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            CharSequence name = "Channel Name";
            String description = "Chanel Description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("3000", name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mNotifyMgr.createNotificationChannel(mChannel);
            builder = new Notification.Builder(MainActivity.me.getApplicationContext(), "3000");
        } else {
            builder = new Notification.Builder(MainActivity.me.getApplicationContext());
        }

        // getCurrentRadio() must return a radio here, or reading its name fails.
        views.setTextViewText(R.id.notification_name, RadioPlayer.me.getCurrentRadio().Name());
        bigViews.setTextViewText(R.id.notification_name, RadioPlayer.me.getCurrentRadio().Name());

        // The builder sets only the priority; the layouts, flags, icon and click intent are then
        // assigned directly to the built Notification's fields.
        status = builder.setPriority(Notification.PRIORITY_MAX).build();
        status.contentView = views;
        status.bigContentView = bigViews;
        // This assignment replaces any flags the builder set, leaving only the ongoing flag, so
        // the user cannot swipe the notification away.
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.icon;
        status.contentIntent = pendingIntent;

        // The id is always 101, so each rebuild replaces the current notification instead of
        // adding another.
        startForeground(101, status);
    }
}
