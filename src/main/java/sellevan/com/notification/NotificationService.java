/*
 * Runs a foreground service that shows a custom media notification and turns its button taps into
 * commands on a player held statically by MainActivity. A startforeground intent builds the
 * notification from RemoteViews and the current Rss entry, both also shared statically through
 * MainActivity, and each button's PendingIntent restarts this same service with its own action.
 * Prev and next move the player by a 5000 step clamped to the track bounds, play toggles pause,
 * and close resets the player and stops the service. The shared player, views, list and position
 * must be set before any intent arrives.
 */
package sellevan.com.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

import sellevan.com.R;
import sellevan.com.activity.MainActivity;

public class NotificationService extends Service {

    Notification status;
    /**
     * Step sizes for next and prev; static, so every instance shares them.
     */
    static int forwardtime = 5000;
    static int backwardtime = 5000;

    private final String LOG_TAG = "NotificationService";

    public NotificationService() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused by returning null, so the service is driven only by start intents
        // such as those the buttons send.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service that the system recreates after killing it gets no intent.
        if (intent == null) {
            return START_STICKY;
        }
        // Each branch matches one action string that showNotification puts on a PendingIntent; any
        // other action changes nothing and the service stays sticky.
        if (intent.getAction().equals(
                "com.marothiatechs.customnotification.action.startforeground")) {
            showNotification();
        } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.prev")) {

            // Rewinds without going below zero: at position 3000 the difference is -2000, so the
            // player seeks to 0.
            if (MainActivity.CommonMethod.player.getCurrentPosition()-backwardtime>=0){
                MainActivity.CommonMethod.player.seekTo(MainActivity.CommonMethod.player.getCurrentPosition()-backwardtime);

            }else {
                MainActivity.CommonMethod.player.seekTo(0);
            }
        } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.play")) {

            // One button both plays and pauses, choosing by the player's current state; its icon
            // stays the same either way.
            if (MainActivity.CommonMethod.player.isPlaying()){
                MainActivity.CommonMethod.player.pause();
            }else {
                MainActivity.CommonMethod.player.start();
            }

        } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.next")) {

            // Forward skip is capped at the duration: at 58000 of 60000, 63000 is past the end, so
            // the player seeks to 60000.
            if (MainActivity.CommonMethod.player.getCurrentPosition()+forwardtime<=MainActivity.CommonMethod.player.getDuration()){
                MainActivity.CommonMethod.player.seekTo(MainActivity.CommonMethod.player.getCurrentPosition()+forwardtime);

            }else {
                MainActivity.CommonMethod.player.seekTo(MainActivity.CommonMethod.player.getDuration());
            }
        } else if (intent.getAction().equals(
                "com.marothiatechs.customnotification.action.stopforeground")) {
            // Close resets the player, removes the foreground notification and ends the service; a
            // new startforeground intent is needed to show it again.
            MainActivity.CommonMethod.player.reset();
                      stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    private void showNotification() {

        // Using RemoteViews to bind custom layouts into Notification
        MainActivity.CommonViews.views.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        // The collapsed layout shows the status icon and hides album art, while the expanded
        // layout gets the default art.
        MainActivity.CommonViews.views.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        // showing default album image
        MainActivity.CommonViews.bigViews.setImageViewBitmap(R.id.status_bar_album_art,
                Constants.getDefaultAlbumArt(this));

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("com.marothiatechs.customnotification.action.main");
        // Tapping the notification body opens MainActivity in a fresh task, clearing the app's
        // existing task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // Previous button
        Intent previousIntent = new Intent(this, NotificationService.class);
        // All four button PendingIntents share request code 0 but differ by action, so the system
        // keeps them distinct.
        previousIntent.setAction("com.marothiatechs.customnotification.action.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        // Play button
        Intent playIntent = new Intent(this, NotificationService.class);
        playIntent.setAction("com.marothiatechs.customnotification.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);


        // Next button
        Intent nextIntent = new Intent(this, NotificationService.class);
        nextIntent.setAction("com.marothiatechs.customnotification.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        // Close button
        Intent closeIntent = new Intent(this, NotificationService.class);
        closeIntent.setAction("com.marothiatechs.customnotification.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);


        // Every handler goes on both the collapsed and expanded layouts so the buttons work at
        // either notification size.
        MainActivity.CommonViews.views.setOnClickPendingIntent(R.id.status_bar_play,
                pplayIntent);
        MainActivity.CommonViews.bigViews.setOnClickPendingIntent(R.id.status_bar_play,
                pplayIntent);
        MainActivity.CommonViews.views.setOnClickPendingIntent(R.id.status_bar_next,
                pnextIntent);
        MainActivity.CommonViews.bigViews.setOnClickPendingIntent(R.id.status_bar_next,
                pnextIntent);
        MainActivity.CommonViews.views.setOnClickPendingIntent(R.id.status_bar_prev,
                ppreviousIntent);
        MainActivity.CommonViews.bigViews.setOnClickPendingIntent(R.id.status_bar_prev,
                ppreviousIntent);
        MainActivity.CommonViews.views.setOnClickPendingIntent(R.id.status_bar_collapse,
                pcloseIntent);
        MainActivity.CommonViews.bigViews.setOnClickPendingIntent(R.id.status_bar_collapse,
                pcloseIntent);

        MainActivity.CommonViews.views.setImageViewResource(R.id.status_bar_play,
                R.mipmap.ic_play_pause);
        MainActivity.CommonViews.bigViews.setImageViewResource(R.id.status_bar_play,
                R.mipmap.ic_play_pause);

        // Track text comes from the Rss entry at CommonRss.pos; the expanded view also puts
        // getTime in the album name field.
        MainActivity.CommonViews.views.setTextViewText(R.id.status_bar_track_name, MainActivity.CommonRss.rssList.get(MainActivity.CommonRss.pos).getSongname());
        MainActivity.CommonViews.bigViews.setTextViewText(R.id.status_bar_track_name, MainActivity.CommonRss.rssList.get(MainActivity.CommonRss.pos).getSongname());
        MainActivity.CommonViews.views.setTextViewText(R.id.status_bar_artist_name, MainActivity.CommonRss.rssList.get(MainActivity.CommonRss.pos). getSingername());
        MainActivity.CommonViews.bigViews.setTextViewText(R.id.status_bar_artist_name, MainActivity.CommonRss.rssList.get(MainActivity.CommonRss.pos).getSingername());
        MainActivity.CommonViews.bigViews.setTextViewText(R.id.status_bar_album_name, MainActivity.CommonRss.rssList.get(MainActivity.CommonRss.pos).getTime());

        // The custom views and flags are set on the built Notification's fields;
        // FLAG_ONGOING_EVENT keeps it from being swiped away.
        status = new Notification.Builder(this).build();
        status.contentView = MainActivity.CommonViews.views;
        status.bigContentView = MainActivity.CommonViews.bigViews;
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.mipmap.ic_launcher;
        status.contentIntent = pendingIntent;
        // Id 101 names this notification, which stays tied to the service until stopForeground.
        startForeground(101,
                status);
    }

}
