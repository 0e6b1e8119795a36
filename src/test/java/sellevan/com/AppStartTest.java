package sellevan.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import sellevan.com.activity.MainActivity;
import sellevan.com.notification.OneSignalApp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app starts from its manifest and shows its main screen with both pages. Also the README's
 * start command: it writes a PNG of the screen under target/ and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsOnTheMainScreenWithBothPages() throws Exception {
        // Robolectric builds the manifest's application before any activity, so this checks which
        // class the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof OneSignalApp);
        Activity activity = AppStart.launch();
        assertTrue(activity instanceof MainActivity);
        // Only the left list must be visible; the right one need only exist in the pager.
        assertTrue(activity.findViewById(R.id.left_listView).isShown());
        assertNotNull(activity.findViewById(R.id.right_listView));

        View screen = activity.getWindow().getDecorView();
        // The decor view has a size because setup() laid it out; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory. FileOutputStream does not create target/, so it must
        // already exist.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + png.getAbsolutePath());
    }
}
