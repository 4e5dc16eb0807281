/*
 * Drives the file list screen end to end: each test rebuilds storage holding a.txt, Photos with a
 * nested Trip folder, and an empty Backup folder. It checks items, presses Copy or Move, picks a
 * destination by document id of the form volume:relative path, waits for Done, and then inspects
 * the files on disk. Tests on a removable volume store it in a field so that tearDown deletes it.
 * To stop a running transfer, pickAndStopWhen holds the main message queue's lock while
 * transferCalls reads the transfer thread's stack.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard;

import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;

import com.android.externalstorage.ExternalStorageProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import branovan.app.movefilesfromphonetosdcard.filestosdcard.activities.supremebeinginfo_FilesActivity;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.adapters.FilesAdapter;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.models.FolderModel;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.AppConstant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private File storage;
    private File backup;
    /**
     * Stays null except in the card tests; tearDown deletes it only when it is set.
     */
    private File volume;

    @Before
    public void setUp() throws Exception {
        storage = Device.resetStorage();
        // Half of the space is free, in the same units that HomeScreenStart passes as byte counts
        // divided by 4096.
        Device.stats(storage, 100000, 50000);
        Device.grantStorage();
        // Contents are 5 + 3 + 3 = 11 bytes in all, the figure the no-space test relies on.
        Device.write(new File(storage, "a.txt"), "hello");
        Device.write(new File(storage, "Photos/p1.jpg"), "one");
        Device.write(new File(storage, "Photos/Trip/p2.jpg"), "two");
        // Backup lies inside storage, so the list shows it next to the sources, and after a move
        // it is the only entry left.
        backup = new File(storage, "Backup");
        backup.mkdirs();
    }

    @After
    public void tearDown() {
        if (volume != null) {
            Device.deleteAll(volume);
        }
    }

    /** Selects a.txt and Photos, presses Copy or Move, picks documentId and waits for Done. */
    private supremebeinginfo_FilesActivity transfer(int button, String documentId) {
        supremebeinginfo_FilesActivity activity = FileListScreen.open();
        FileListScreen.check(activity, "a.txt", "Photos");
        activity.findViewById(button).performClick();
        FileListScreen.pick(activity, documentId);
        // txtDone is checked for null first because it is read before the progress dialog may
        // exist.
        Device.waitUntil(() -> activity.txtDone != null && activity.txtDone.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void copiesFilesAndWholeFoldersThenOkClosesAndClearsTheSelection() throws Exception {
        supremebeinginfo_FilesActivity activity = transfer(R.id.btnCopy, "primary:Backup");

        assertEquals("hello", Device.read(new File(backup, "a.txt")));
        assertEquals("one", Device.read(new File(backup, "Photos/p1.jpg")));
        assertEquals("two", Device.read(new File(backup, "Photos/Trip/p2.jpg")));
        // After the copy, OK closes the dialog, empties AppConstant.absolutePath and unchecks
        // every listed item.
        assertEquals(View.VISIBLE, activity.btnOk.getVisibility());
        activity.btnOk.performClick();
        assertFalse(activity.dialog.isShowing());
        assertTrue(AppConstant.absolutePath.isEmpty());
        for (FolderModel folderModel : FilesAdapter.folderModelsFiltered) {
            assertFalse(folderModel.isChecked());
        }
    }

    @Test
    public void copyingAgainNumbersTheNames() throws Exception {
        // An existing a.txt and an existing Photos folder force renaming. The file gets " (1)"
        // before its extension (a (1).txt), while the folder gets "(1)" with no space (Photos(1)).
        Device.write(new File(backup, "a.txt"), "old");
        new File(backup, "Photos").mkdirs();

        transfer(R.id.btnCopy, "primary:Backup");

        assertEquals("old", Device.read(new File(backup, "a.txt")));
        assertEquals("hello", Device.read(new File(backup, "a (1).txt")));
        assertEquals("two", Device.read(new File(backup, "Photos(1)/Trip/p2.jpg")));
    }

    @Test
    public void moveCopiesThenRemovesTheSourcesAndListsTheFolderAgain() throws Exception {
        transfer(R.id.btnMove, "primary:Backup");

        assertEquals("hello", Device.read(new File(backup, "a.txt")));
        assertEquals("two", Device.read(new File(backup, "Photos/Trip/p2.jpg")));
        assertFalse(new File(storage, "a.txt").exists());
        assertFalse(new File(storage, "Photos").exists());
        // The list is read again after the move, so only Backup remains.
        assertEquals(java.util.Collections.singletonList("Backup"), FileListScreen.names());
    }

    @Test
    public void moveToTheRootOfARemovableVolumeGoesThroughTheDocumentTreeAndKeepsWhatItCouldNotWrite() throws Exception {
        volume = Device.removableVolume("CARD-0001", 100000, 50000);
        // the card's documents provider refuses a name that is taken, so a.txt is not written
        Device.write(new File(volume, "a.txt"), "old");
        // only the card has room: the card's free space is what counts
        Device.stats(storage, 100000, 0);
        // Registers the documents provider under its authority, so the app's writes into the
        // card's tree resolve. CARD-0001:Photos maps to /storage/CARD-0001/Photos, and folders are
        // made with mkdir and files with createNewFile.
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);

        // A document id that ends in ":" names the volume root, and the provider appends child
        // names with no slash.
        transfer(R.id.btnMove, "CARD-0001:");

        assertEquals("one", Device.read(new File(volume, "Photos/p1.jpg")));
        assertEquals("two", Device.read(new File(volume, "Photos/Trip/p2.jpg")));
        assertFalse(new File(storage, "Photos").exists());
        assertEquals("old", Device.read(new File(volume, "a.txt")));
        // A source whose copy failed is not deleted by the move.
        assertEquals("hello", Device.read(new File(storage, "a.txt")));
    }

    @Test
    public void aFolderOnTheCardIsCheckedAgainstTheCardsFreeSpace() throws Exception {
        volume = Device.removableVolume("CARD-0001", 100000, 50000);
        new File(volume, "Backup").mkdirs();
        // With no free space on storage, the copy passes only if the card's free space is the one
        // measured.
        Device.stats(storage, 100000, 0);

        transfer(R.id.btnCopy, "CARD-0001:Backup");

        assertEquals("two", Device.read(new File(volume, "Backup/Photos/Trip/p2.jpg")));
    }

    @Test
    public void aSelectionLargerThanTheFreeSpaceIsNotCopied() {
        // 11 bytes selected, 0 available
        Device.stats(storage, 100000, 0);
        supremebeinginfo_FilesActivity activity = FileListScreen.open();
        FileListScreen.check(activity, "a.txt", "Photos");
        activity.findViewById(R.id.btnCopy).performClick();

        // The refusal happens inside pick, so the assertions follow with no wait. The dialog is
        // never built, and Backup stays empty.
        FileListScreen.pick(activity, "primary:Backup");

        assertEquals(activity.getString(R.string.noSpace), ShadowToast.getTextOfLatestToast());
        assertNull(activity.dialog);
        assertEquals(0, backup.list().length);
    }

    @Test
    public void stopEndsTheMoveStartsNoFurtherFileAndKeepsTheSources() throws Exception {
        // Writes 1 << 20 = 1048576 bytes of 'b', so copying takes many chunks.
        Device.write(new File(storage, "0-big.bin"), "b".repeat(1 << 20));
        supremebeinginfo_FilesActivity activity = FileListScreen.open();
        FileListScreen.check(activity, "0-big.bin", "a.txt");
        activity.findViewById(R.id.btnMove).performClick();

        // The copy posts to the main queue after every chunk: holding the queue's lock keeps it
        // inside the first file while Stop is pressed.
        pickAndStopWhen(activity, "primary:Backup", () -> transferCalls().contains(" sameFileCopy "));

        // The partial copy stays below 1048576 bytes, a.txt is never started, and both sources
        // keep their full contents.
        assertFalse(activity.dialog.isShowing());
        assertTrue(new File(backup, "0-big.bin").length() < 1 << 20);
        assertFalse(new File(backup, "a.txt").exists());
        assertEquals(1 << 20, new File(storage, "0-big.bin").length());
        assertTrue(new File(storage, "a.txt").exists());
    }

    @Test
    public void aMoveStoppedBeforeAnItemIsCopiedKeepsThatItem() throws Exception {
        supremebeinginfo_FilesActivity activity = FileListScreen.open();
        FileListScreen.check(activity, "a.txt");
        activity.findViewById(R.id.btnMove).performClick();

        // Stop is pressed while the move waits to post the item's progress, before it copies it.
        pickAndStopWhen(activity, "primary:Backup", () -> activity.progressCount == 0
                && transferCalls().matches("BLOCKED .* (runOnUiThread|publishProgress) doInBackground .*"));

        assertTrue(new File(storage, "a.txt").exists());
        assertFalse(new File(backup, "a.txt").exists());
    }

    /**
     * Picks documentId while holding the main queue's lock, which the transfer needs to post its
     * progress. Holds it 20 ms at a time and presses Stop inside it once reached holds, then waits
     * for the transfer's end.
     */
    private static void pickAndStopWhen(supremebeinginfo_FilesActivity activity, String documentId,
            BooleanSupplier reached) throws InterruptedException {
        // The main queue's monitor is the lock this method holds; the transfer needs it to post.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        long end = System.currentTimeMillis() + 10000;
        boolean stopped = false;
        // The first pass picks the destination while holding the lock, so the transfer cannot post
        // anything before polling starts. Later passes only poll.
        for (boolean picked = false; !stopped; picked = true) {
            // Fails the test once 10000 ms pass without the condition.
            assertTrue("Stop's moment not reached in 10 s", System.currentTimeMillis() < end);
            synchronized (queue) {
                if (!picked) {
                    FileListScreen.pick(activity, documentId);
                }
                long hold = System.currentTimeMillis() + 20;
                // Busy-polls for at most 20 ms per hold, and stops as soon as the condition holds.
                while (!stopped && System.currentTimeMillis() < hold) {
                    stopped = reached.getAsBoolean();
                }
                if (stopped) {
                    // Stop is clicked while the lock is still held, so the transfer cannot move
                    // past the observed point first.
                    activity.btnStop.performClick();
                }
            }
            // Sleeping outside the lock lets the transfer take the lock and advance between holds.
            Thread.sleep(1);
        }
        // The transfer ends once absolutePath is empty.
        Device.waitUntil(AppConstant.absolutePath::isEmpty);
    }

    /** The transfer thread's state and methods, innermost first; empty while there is none. */
    private static String transferCalls() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // Builds the state name followed by method names, innermost frame first. For example,
            // frames a then b give "BLOCKED a b ".
            StringBuilder calls = new StringBuilder(thread.getKey().getState().name());
            boolean transfer = false;
            for (StackTraceElement element : thread.getValue()) {
                calls.append(' ').append(element.getMethodName());
                // A thread counts as the transfer when any frame's class name ends with
                // $TransferFile.
                transfer |= element.getClassName().endsWith("$TransferFile");
            }
            if (transfer) {
                // Returns the first matching thread in map order, with a trailing space so a
                // pattern such as " name " also matches the last method.
                return calls.append(' ').toString();
            }
        }
        return "";
    }
}
