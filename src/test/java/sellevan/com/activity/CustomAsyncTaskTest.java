/*
 * Drives the first page through its real UI against local servers. A search joins two result pages
 * in order. A search with no match clears the list only once its result runs on the main thread.
 * Listen gives the row's listen link to the shared player and starts the notification service.
 * Download asks for storage permission before it enqueues the row's download link.
 */
package sellevan.com.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import sellevan.com.AppStart;
import sellevan.com.R;
import sellevan.com.notification.NotificationService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first page's search, listen and download, against the stand-in mp3.pm.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAsyncTaskTest {

    @Test
    public void searchListsBothResultPagesInOrder() throws Exception {
        Activity activity = AppStart.launch();
        // Twelve matches at eight a page: rows 0 to 7 come from page 1 and rows 8 to 11 from page
        // 2. Checking rows 8 and 11 shows that page 2 is appended after page 1, in order.
        ListView list = AppStart.search(activity, R.id.left_listView, "love");

        // twelve matches: eight on page 1, four on page 2
        assertEquals(12, list.getAdapter().getCount());
        // Each row view carries the title, the duration and the artist in three text fields.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Love on the Radio", AppStart.text(first, R.id.textrow));
        assertEquals("3:41", AppStart.text(first, R.id.textrow2));
        assertEquals("Mira Sol", AppStart.text(first, R.id.textrow3));
        assertEquals("Love Is Blue", AppStart.text(list.getAdapter().getView(8, null, list), R.id.textrow));
        assertEquals("Crazy Little Love",
                AppStart.text(list.getAdapter().getView(11, null, list), R.id.textrow));
    }

    @Test
    public void searchWithNoMatchAfterAnotherToastsNotFoundWhenItEnds() throws Exception {
        Activity activity = AppStart.launch();
        ListView list = AppStart.search(activity, R.id.left_listView, "love");
        AppStart.search(activity, R.id.left_listView, "nothinglikethis");
        // Both searches' background work is done here, and their results wait on the main looper.
        AppStart.waitForBackground();
        // the shown results stay as they are until the new ones arrive on the main thread
        assertEquals(12, list.getAdapter().getCount());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.notfoundmessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listenStartsTheNotificationAndPlaysTheListenLink() throws Exception {
        String url = "http://mp3.pm/listen/s13.mp3";
        // Registers a 60-second media item for the listen link, so the shadow player can load that
        // source and report that it is playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = AppStart.launch();
        Dialog dialog = AppStart.tap(AppStart.search(activity, R.id.left_listView, "night"), 0);
        assertEquals("Night Drive", AppStart.text(dialog.getWindow().getDecorView(), R.id.tv_nameofsong));

        dialog.findViewById(R.id.btn_listen).performClick();
        // Idling the main looper lets the work that the Listen click posted run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The intent is picked out by its target class because other services are started too, and
        // its action must be the start-foreground one.
        assertEquals("com.marothiatechs.customnotification.action.startforeground",
                AppStart.lastStarted(NotificationService.class).getAction());
        // The shared static player is the one given the row's link, so the activity and the
        // notification act on one player.
        assertEquals(DataSource.toDataSource(url), shadowOf(MainActivity.CommonMethod.player).getDataSource());
        assertTrue(MainActivity.CommonMethod.player.isPlaying());
    }

    @Test
    public void downloadAsksForStorageFirstThenEnqueuesTheDownloadLink() throws Exception {
        Activity activity = AppStart.launch();
        ListView list = AppStart.search(activity, R.id.left_listView, "night");
        AppStart.tap(list, 0).findViewById(R.id.btn_download).performClick();

        // The first click only requests the permission, and no download is enqueued.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Taps the row again and presses download, now that the permission is granted.
        AppStart.tap(list, 0).findViewById(R.id.btn_download).performClick();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(Uri.parse("http://mp3.pm/download/s13.mp3"), request.getUri());
        assertEquals("Night Drive", request.getTitle());
        assertEquals(activity.getString(R.string.downloadingmessage), request.getDescription());
        // The file goes to the public Download directory, under the last segment of its link.
        assertTrue(request.getDestination().toString().endsWith("/Download/s13.mp3"));
    }
}
