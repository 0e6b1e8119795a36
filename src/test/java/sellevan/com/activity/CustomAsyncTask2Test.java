package sellevan.com.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import sellevan.com.AppStart;
import sellevan.com.R;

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
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Blue Harbour - Endless Love",
                AppStart.text(list.getAdapter().getView(7, null, list), R.id.textrow));

        Dialog dialog = AppStart.tap(list, 2);
        assertEquals(activity.getString(R.string.areyousure),
                AppStart.text(dialog.getWindow().getDecorView(), R.id.tv_makeyourchoice));
        dialog.findViewById(R.id.btn_download).performClick();

        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(Uri.parse("http://www.youtubeinmp3.com/download/get/s03.mp3"), request.getUri());
        assertEquals("Mira Sol - Love Letters", request.getTitle());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noDownloadsNothing() throws Exception {
        Activity activity = AppStart.launch();
        Dialog dialog = AppStart.tap(AppStart.search(activity, R.id.right_listView, "kite"), 0);
        dialog.findViewById(R.id.btn_listen).performClick();

        assertFalse(dialog.isShowing());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void searchWithNoMatchToastsNotFound() throws Exception {
        Activity activity = AppStart.launch();
        ListView list = AppStart.search(activity, R.id.right_listView, "nothinglikethis");

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.notfoundmessage), ShadowToast.getTextOfLatestToast());
    }
}
