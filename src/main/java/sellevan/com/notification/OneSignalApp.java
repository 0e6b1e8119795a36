/*
 * Application subclass that initializes the OneSignal SDK when the app process starts.
 */
package sellevan.com.notification;

import android.app.Application;

import com.onesignal.OneSignal;

public class OneSignalApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this).init();
    }
}
