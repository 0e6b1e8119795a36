/*
 * Shows an information screen with four image buttons. Three open fixed web pages through
 * ACTION_VIEW intents, handled by whichever installed app claims the link. The fourth enqueues a
 * fixed file download through DownloadManager into the public Downloads directory, with a
 * notification kept after completion.
 */
package sellevan.com.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;

import sellevan.com.R;

public class InformationActivity extends AppCompatActivity {
    ImageView tw,fc,rt,up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        // These lookups must follow setContentView; before it, findViewById finds no views and
        // returns null.
        tw = (ImageView)findViewById(R.id.tw);
        fc = (ImageView)findViewById(R.id.fc);
        rt = (ImageView)findViewById(R.id.rt);
        up = (ImageView)findViewById(R.id.up);

        tw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browser_tw = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sample_account"));
                // startActivity is called on the activity itself, so the browser opens as part of
                // the current task without a new-task flag.
                startActivity(browser_tw);
            }
        });

        fc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browser_fb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sample_page/?ref=ts&fref=ts"));
                startActivity(browser_fb);
            }
        });

        rt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browser_rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=example.musicapp&hl=tr"));
                startActivity(browser_rate);
            }
        });

        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the search downloads, no title is set, and the application context
                // supplies both the description string and the download service.
                String myHTTPurl = "https://downloads.example/app-release.apk";
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(myHTTPurl));
                request.setDescription(getApplicationContext().getString(R.string.downloadingmessage));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The saved name comes from the URL's last path segment, so every tap requests the
                // same file name in Downloads.
                String nameOfFile = URLUtil.guessFileName(myHTTPurl, null, MimeTypeMap.getFileExtensionFromUrl(myHTTPurl));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameOfFile);

                DownloadManager dm = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });
    }
}
