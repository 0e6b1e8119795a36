/*
 * Drives the second page through its real UI against local servers that serve a fixed catalogue. A
 * search shows at most ten rows. A tapped row's dialog asks before it downloads, and a download
 * waits for storage permission. A search with no match clears the list and shows a toast only once
 * its result runs on the main thread. Each test launches the app again from its manifest through
 * AppStart.
 */
package sellevan.com.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import sellevan.com.AppStart;
import sellevan.com.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The second page's search and download, against the stand-in mp3wallet and youtubeinmp3.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAsyncTask2Test {

    @Test
    public void searchKeepsTheFirstTenAndYesDownloadsTheTappedOne() throws Exception {
        Activity activity = AppStart.launch();
        // twelve entries match
        ListView list = AppStart.search(activity, R.id.right_listView, "love");
        // Twelve entries match, but the page keeps only ten, so the count is 10 and not 12.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Blue Harbour - Endless Love",
                AppStart.text(list.getAdapter().getView(7, null, list), R.id.textrow));

        // Position 2 is the third row, and the title asserted for the request below belongs to
        // that entry.
        Dialog dialog = AppStart.tap(list, 2);
        assertEquals(activity.getString(R.string.areyousure),
                AppStart.text(dialog.getWindow().getDecorView(), R.id.tv_makeyourchoice));
        // Without the permission, this click only requests it: nothing is enqueued, and the same
        // dialog takes the second click.
        dialog.findViewById(R.id.btn_download).performClick();
        // storage is asked for first
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.btn_download).performClick();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        // The file link is the one on the download page fetched for the tapped entry's id, not a
        // link taken from the search result.
        assertEquals(Uri.parse("http://www.youtubeinmp3.com/download/get/s03.mp3"), request.getUri());
        assertEquals("Mira Sol - Love Letters", request.getTitle());
        // A successful enqueue dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachShownRowDownloadsItselfWhenADownloadPageIsMissing() throws Exception {
        Activity activity = AppStart.launch();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // three entries match; youtubeinmp3 has no page for the second
        ListView list = AppStart.search(activity, R.id.right_listView, "river");
        // Uses the last row whatever the count. If the entry that has no download page shifted the
        // rows, this row would enqueue another entry's file and the titles would not match.
        int last = list.getAdapter().getCount() - 1;
        String title = AppStart.text(list.getAdapter().getView(last, null, list), R.id.textrow);
        AppStart.tap(list, last).findViewById(R.id.btn_download).performClick();

        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(title, shadowOf(shadowOf(downloads).getRequest(0)).getTitle());
    }

    @Test
    public void noDownloadsNothing() throws Exception {
        Activity activity = AppStart.launch();
        Dialog dialog = AppStart.tap(AppStart.search(activity, R.id.right_listView, "kite"), 0);
        // In this page's dialog, btn_listen answers no: it closes the dialog and enqueues nothing.
        dialog.findViewById(R.id.btn_listen).performClick();

        assertFalse(dialog.isShowing());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void searchWithNoMatchAfterAnotherToastsNotFoundWhenItEnds() throws Exception {
        Activity activity = AppStart.launch();
        ListView list = AppStart.search(activity, R.id.right_listView, "love");
        AppStart.search(activity, R.id.right_listView, "nothinglikethis");
        // waitForBackground queues an empty task behind both searches on AsyncTask's serial
        // executor. So their background work has finished, but their results still wait on the
        // main looper.
        AppStart.waitForBackground();
        // the shown results stay as they are until the new ones arrive on the main thread
        assertEquals(10, list.getAdapter().getCount());

        // Running the looper delivers the empty result: the list empties and the not-found toast
        // appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.notfoundmessage), ShadowToast.getTextOfLatestToast());
    }
}
