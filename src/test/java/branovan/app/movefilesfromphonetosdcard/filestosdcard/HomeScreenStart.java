/*
 * Launches the home activity under Robolectric with native graphics on a 360 by 640 dp xhdpi
 * screen, after giving Device the total and usable space of the filesystem that holds the external
 * storage root. It waits for the storage bar to reach the used share of that space. It then prints
 * each visible non-empty text in the view tree and writes the drawn window to target/home.png.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import branovan.app.movefilesfromphonetosdcard.filestosdcard.activities.supremebeinginfo_HomeActivity;

/**
 * The start, not a test: Robolectric is the host. It does the device's part (the storage figures
 * of the real filesystem that holds the storage root), starts the launcher as the device would,
 * prints the texts on screen and saves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenStart {

    @Test
    public void start() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Sizes are passed as counts of 4096-byte units, truncated by the int cast.
        Device.stats(root, (int) (root.getTotalSpace() / 4096), (int) (root.getUsableSpace() / 4096));
        supremebeinginfo_HomeActivity activity = Robolectric.setupActivity(supremebeinginfo_HomeActivity.class);
        // The used share comes from the same byte figures: a total of 1000 and usable 250 give
        // 100.0 * 750 / 1000 = 75, and a share such as 74.9 truncates to 74.
        int usedPercent = (int) (100.0 * (root.getTotalSpace() - root.getUsableSpace()) / root.getTotalSpace());
        // The bar can still be short of that share when setup returns, so the capture waits for
        // it.
        Device.waitUntil(() -> activity.storageProgress.getProgress() >= usedPercent);

        View screen = activity.getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("internal storage bar: " + activity.storageProgress.getProgress() + " %");
        System.out.println("screen saved to target/home.png");
    }

    /**
     * Walks depth-first, parent before children. A view that is not VISIBLE is skipped together
     * with its whole subtree, and button labels print too because buttons are TextViews.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
