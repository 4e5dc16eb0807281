/*
 * Runs the file list under Robolectric against a temp-folder storage root that setUp rebuilds for
 * each test with Apple (two files, 512 bytes) and banana.txt. Most tests grant storage first, open
 * through FileListScreen, act through views and then check the rows, the path bar,
 * AppConstant.absolutePath, toasts, started intents and the StartAppAd log. The permission tests
 * skip the grant to reach the request and denial paths, and the last test covers the detail
 * screen.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import branovan.app.movefilesfromphonetosdcard.filestosdcard.activities.supremebeinginfo_FileDetailActivity;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.activities.supremebeinginfo_FilesActivity;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.AppConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilesActivityTest {
    private static final String[] STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = Device.resetStorage();
        // Registers StatFs figures for the root: 100000 blocks with 50000 available.
        Device.stats(storage, 100000, 50000);
        // Apple: 2 files, 512 bytes; banana.txt: 1024 bytes
        Device.write(new File(storage, "Apple/one.txt"), "x".repeat(500));
        Device.write(new File(storage, "Apple/sub/two.txt"), "y".repeat(12));
        Device.write(new File(storage, "banana.txt"), "z".repeat(1024));
    }

    @Test
    public void listsTheStorageRootSortedWithCountsAndSizes() {
        Device.grantStorage();
        supremebeinginfo_FilesActivity activity = FileListScreen.open();

        // At the start folder the path bar is hidden.
        assertEquals(View.GONE, activity.llPath.getVisibility());
        assertEquals(Arrays.asList("Apple", "banana.txt"), FileListScreen.names());
        View apple = FileListScreen.row(activity, "Apple");
        assertEquals("2 files", ((TextView) apple.findViewById(R.id.txtCount)).getText().toString());
        // 500 + 12 bytes stays under 1024, so FileSize keeps plain bytes.
        assertEquals("512 B", ((TextView) apple.findViewById(R.id.txtSize)).getText().toString());
    }

    @Test
    public void deniedPermissionIsAskedAgainWhenARationaleMayBeShown() {
        // Without a grant, setup ends in a permission request.
        supremebeinginfo_FilesActivity activity = Robolectric.setupActivity(supremebeinginfo_FilesActivity.class);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        for (String permission : STORAGE_PERMISSIONS) {
            // Marking both permissions as rationale-worthy makes the denial below count as not
            // permanent.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }

        // Code 100 with both results -1 (denied); the activity must ask again without showing a
        // dialog.
        activity.onRequestPermissionsResult(100, STORAGE_PERMISSIONS, new int[]{-1, -1});

        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void permanentlyDeniedOpensSettingsAndListsOnceGranted() {
        supremebeinginfo_FilesActivity activity = Robolectric.setupActivity(supremebeinginfo_FilesActivity.class);

        shadowOf(activity).getNextStartedActivity(); // the permission request
        // The same denial without a rationale counts as permanent and brings up a dialog whose
        // positive button leads to app settings.
        activity.onRequestPermissionsResult(100, STORAGE_PERMISSIONS, new int[]{-1, -1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so anything the click posted runs before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // No listing was loaded while the permission was missing.
        assertNull(activity.filesAdapter);

        Device.grantStorage();
        // Returning from settings, even with RESULT_CANCELED, makes the activity check again and
        // list once the grant is there.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("Apple", "banana.txt"), FileListScreen.names());
    }

    @Test
    public void opensFoldersAndGoesBackToTheParentThenLeavesAtTheRoot() {
        Device.grantStorage();
        supremebeinginfo_FilesActivity activity = FileListScreen.open();
        // A selection made before opening a folder, to show that navigating clears it.
        FileListScreen.check(activity, "banana.txt");

        FileListScreen.row(activity, "Apple").performClick();
        assertTrue(AppConstant.absolutePath.isEmpty());
        assertEquals(View.VISIBLE, activity.llPath.getVisibility());
        assertEquals(new File(storage, "Apple").getPath(), activity.txtPath.getText().toString());
        assertEquals(Arrays.asList("one.txt", "sub"), FileListScreen.names());
        // Goes one level deeper, so the back presses below climb from sub to Apple and then to the
        // root.
        FileListScreen.row(activity, "sub").performClick();

        activity.onBackPressed();
        assertEquals(new File(storage, "Apple").getPath(), activity.txtPath.getText().toString());
        // The path bar's back icon climbs like the back key, here from Apple to the root.
        activity.findViewById(R.id.ivBack).performClick();
        assertEquals(View.GONE, activity.llPath.getVisibility());
        assertFalse(activity.isFinishing());

        ShadowLog.clear();
        // At the start folder back finishes the screen and writes one StartAppAd log entry.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
    }

    @Test
    public void checkingEntriesShowsTheSelectionsTotalSize() {
        Device.grantStorage();
        supremebeinginfo_FilesActivity activity = FileListScreen.open();

        FileListScreen.check(activity, "Apple", "banana.txt");
        // 512 + 1024 = 1536 bytes, shown as 1.5 KB.
        assertEquals("1.5 KB", activity.btnSize.getText().toString());

        // A second tap on banana.txt unchecks it, leaving Apple alone in the selection.
        FileListScreen.check(activity, "banana.txt");
        assertEquals("512 B", activity.btnSize.getText().toString());
        assertEquals(Collections.singletonList(new File(storage, "Apple").getPath()), AppConstant.absolutePath);
    }

    @Test
    public void searchKeepsMatchingNamesAndClearingShowsAll() {
        Device.grantStorage();
        supremebeinginfo_FilesActivity activity = FileListScreen.open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();

        // Filtering runs off the main thread, so the rows are polled; "APP" matches "Apple"
        // regardless of case.
        searchView.setQuery("APP", false);
        Device.waitUntil(() -> FileListScreen.names().equals(Collections.singletonList("Apple")));

        // An empty query lists both entries again.
        searchView.setQuery("", false);
        Device.waitUntil(() -> FileListScreen.names().size() == 2);
    }

    @Test
    public void moveOrCopyNeedsASelectionBeforeThePickerOpens() {
        Device.grantStorage();
        supremebeinginfo_FilesActivity activity = FileListScreen.open();

        // With nothing selected, Move shows a toast and starts nothing.
        activity.findViewById(R.id.btnMove).performClick();
        assertEquals("Please select file", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        FileListScreen.check(activity, "banana.txt");
        activity.findViewById(R.id.btnCopy).performClick();
        // With one entry checked, Copy opens the folder picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void detailScreenShowsItsViewsAndBackLeavesWithTheInterstitial() {
        // The detail screen is set up without granting storage.
        supremebeinginfo_FileDetailActivity activity = Robolectric.setupActivity(supremebeinginfo_FileDetailActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        assertNotNull(toolbar.getMenu().findItem(R.id.search));
        assertNotNull(activity.findViewById(R.id.btnMove));
        assertNotNull(activity.findViewById(R.id.btnCopy));
        assertNotNull(activity.findViewById(R.id.ivBack));
        ShadowLog.clear();

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back finishes it after writing one StartAppAd log entry.
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
    }
}
