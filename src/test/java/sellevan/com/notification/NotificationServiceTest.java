/*
 * Starts playback with the first page's Listen button, then runs NotificationService by hand with
 * the intent that the app sent. It checks the foreground notification's content, and that each
 * button of the expanded view seeks, pauses, resumes or stops the shared player. The fields hold
 * the activity, the service controller and the expanded view that the first test sets up for press
 * to reuse. A second test restarts the service with no intent.
 */
package sellevan.com.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import sellevan.com.AppStart;
import sellevan.com.R;
import sellevan.com.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media notification that a Listen tap puts up, and its buttons pressed as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    Activity activity;
    ServiceController<NotificationService> service;
    View bigView;

    /** Presses a button of the expanded notification and hands its intent to the service. */
    void press(int button, int seekFirst) {
        MediaPlayer player = MainActivity.CommonMethod.player;
        // Seeks first so each button starts from a known position, then idles so the seek takes
        // effect before the click.
        player.seekTo(seekFirst);
        shadowOf(Looper.getMainLooper()).idle();
        bigView.findViewById(button).performClick();
        // The click only records a service start; this passes that last intent to the controller
        // so onStartCommand runs again, with start id 2 each time.
        service.withIntent(AppStart.lastStarted(NotificationService.class)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listenPutsUpTheNotificationWhoseButtonsDriveThePlayer() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://mp3.pm/listen/s13.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        activity = AppStart.launch();
        AppStart.tap(AppStart.search(activity, R.id.left_listView, "night"), 0)
                .findViewById(R.id.btn_listen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The service is built from the intent the app started, because Robolectric only records
        // service starts and does not run them.
        service = Robolectric.buildService(NotificationService.class, AppStart.lastStarted(NotificationService.class)).create().startCommand(0, 1);

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // 101 is the id under which the service posts its foreground notification.
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Applies the RemoteViews into real views so their texts can be read and their buttons
        // clicked; the album-name slot shows the duration.
        bigView = notification.bigContentView.apply(activity.getApplication(), null);
        assertEquals("Night Drive", AppStart.text(bigView, R.id.status_bar_track_name));
        assertEquals("Dana Rey", AppStart.text(bigView, R.id.status_bar_artist_name));
        assertEquals("4:11", AppStart.text(bigView, R.id.status_bar_album_name));
        View view = notification.contentView.apply(activity.getApplication(), null);
        assertEquals("Night Drive", AppStart.text(view, R.id.status_bar_track_name));

        MediaPlayer player = MainActivity.CommonMethod.player;
        // Prev from 20000 ms lands on 15000, a 5-second step back.
        press(R.id.status_bar_prev, 20000);
        assertEquals(15000, player.getCurrentPosition());
        // From 3000 ms a 5-second step back would go below zero, so the position is clamped at 0.
        press(R.id.status_bar_prev, 3000);
        assertEquals(0, player.getCurrentPosition());
        // Next from 20000 ms lands on 25000, a 5-second step forward.
        press(R.id.status_bar_next, 20000);
        assertEquals(25000, player.getCurrentPosition());

        assertTrue(player.isPlaying());
        // The play button toggles: pressed while playing it pauses, and pressed again it resumes.
        press(R.id.status_bar_play, 0);
        assertFalse(player.isPlaying());
        press(R.id.status_bar_play, 0);
        assertTrue(player.isPlaying());

        // Next from 58000 ms would reach 63000 but stops at 60000, the length registered for the
        // source.
        press(R.id.status_bar_next, 58000);
        assertEquals(60000, player.getCurrentPosition());

        // Collapse resets the player to idle, leaves the foreground state and stops the service.
        press(R.id.status_bar_collapse, 0);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aStickyRestartWithNoIntentLeavesTheServiceRunning() throws Exception {
        // the system recreates a killed sticky service and hands it no intent
        NotificationService restarted = Robolectric.buildService(NotificationService.class).create().get();
        // With a null intent, onStartCommand must still return START_STICKY and must not stop the
        // service.
        assertEquals(Service.START_STICKY, restarted.onStartCommand(null, Service.START_FLAG_RETRY, 1));
        assertFalse(shadowOf(restarted).isStoppedBySelf());
    }
}
