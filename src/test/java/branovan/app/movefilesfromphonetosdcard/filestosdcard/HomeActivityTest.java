/*
 * Checks the home screen's storage figures, progress bars, start button and back handling under
 * Robolectric. Each test gets a fresh storage root with registered StatFs figures; a removable
 * volume, when a test makes one, lives under /storage and tearDown deletes it. The bars are polled
 * with waitUntil because they animate to their value.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import branovan.app.movefilesfromphonetosdcard.filestosdcard.activities.supremebeinginfo_FilesActivity;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.activities.supremebeinginfo_HomeActivity;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.AppPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private File storage;
    /**
     * Set only by tests that create a removable volume; null tells tearDown there is nothing to
     * delete.
     */
    private File volume;

    @Before
    public void setUp() {
        storage = Device.resetStorage();
        // 4000 blocks of 4096 bytes, 1000 available: 75 % used
        Device.stats(storage, 4000, 1000);
    }

    @After
    public void tearDown() {
        if (volume != null) {
            Device.deleteAll(volume);
        }
    }

    private static String text(supremebeinginfo_HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsInternalStorageUsedOfTotalAndHidesTheSdRowWithoutACard() {
        supremebeinginfo_HomeActivity activity = Robolectric.setupActivity(supremebeinginfo_HomeActivity.class);

        // Total 4000 × 4096 = 16384000 bytes = 15.6 MB; used (4000 − 1000) × 4096 = 12288000 bytes
        // = 11.7 MB.
        assertEquals("11.7 MB/15.6 MB", text(activity, R.id.txtSize));
        Device.waitUntil(() -> activity.storageProgress.getProgress() == 75);
        // No removable volume is registered, so the SD row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rlSD).getVisibility());
    }

    @Test
    public void showsTheRemovableVolumeInTheSdRow() {
        // 1000 blocks, 900 available: 10 % used
        volume = Device.removableVolume("HOME-0001", 1000, 900);

        supremebeinginfo_HomeActivity activity = Robolectric.setupActivity(supremebeinginfo_HomeActivity.class);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlSD).getVisibility());
        // Total 1000 × 4096 = 4096000 bytes = 3.9 MB; used 100 × 4096 = 409600 bytes = 400 KB.
        assertEquals("400 KB/3.9 MB", text(activity, R.id.txtSDSize));
        Device.waitUntil(() -> activity.sdProgress.getProgress() == 10);
    }

    @Test
    public void readsTheFiguresAgainOnResumeAndAnimatesTheBarToThem() throws Exception {
        // 10 % used
        Device.stats(storage, 4000, 3600);
        ActivityController<supremebeinginfo_HomeActivity> controller =
                Robolectric.buildActivity(supremebeinginfo_HomeActivity.class).setup();
        // steps toward 10 % pile up on the main queue and run after the resume
        Thread.sleep(500);
        // Changes the figures to 75 % used before the screen resumes.
        Device.stats(storage, 4000, 1000);

        controller.pause().resume();

        // The text can match the new figures only if onResume reads them again.
        assertEquals("11.7 MB/15.6 MB", text(controller.get(), R.id.txtSize));
        // Reaching 75 shows that the queued steps toward 10 % do not leave the bar at 10.
        Device.waitUntil(() -> controller.get().storageProgress.getProgress() == 75);
    }

    @Test
    public void startOpensTheFileListAndFallsBackToStartApp() {
        supremebeinginfo_HomeActivity activity = Robolectric.setupActivity(supremebeinginfo_HomeActivity.class);
        ShadowLog.clear();

        // One tap must both start the file list and write one StartAppAd log entry.
        activity.findViewById(R.id.ivStart).performClick();

        assertEquals(supremebeinginfo_FilesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
    }

    @Test
    public void firstBackRecordsTheRatePromptAndTheNextFinishes() {
        supremebeinginfo_HomeActivity activity = Robolectric.setupActivity(supremebeinginfo_HomeActivity.class);

        // The first back stays on the screen and stores the rate flag as true.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(AppPreference.getIsRateUsShown(activity));

        // The second back finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainActivityShowsTheHomeLayout() {
        // MainActivity must inflate the home layout, with ivStart and a ProgressBar
        // storageProgress.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(activity.findViewById(R.id.ivStart) != null && activity.findViewById(R.id.storageProgress) instanceof ProgressBar);
    }
}
