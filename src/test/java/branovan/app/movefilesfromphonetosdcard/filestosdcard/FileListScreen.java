/*
 * Drives the file list the way a user would, reading names from FilesAdapter.folderModelsFiltered
 * so they follow any search. Row lookups scroll first and then wait, because the RecyclerView only
 * creates holders for laid-out positions.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.externalstorage.ExternalStorageProvider;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import branovan.app.movefilesfromphonetosdcard.filestosdcard.activities.supremebeinginfo_FilesActivity;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.adapters.FilesAdapter;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.models.FolderModel;

import static org.robolectric.Shadows.shadowOf;

/** What a person does on the file list: read the rows, tap them, pick a folder. */
public final class FileListScreen {

    /** Opens the list and waits until LoadData has filled in the counts and sizes. */
    public static supremebeinginfo_FilesActivity open() {
        supremebeinginfo_FilesActivity activity = Robolectric.setupActivity(supremebeinginfo_FilesActivity.class);
        // setupActivity returns before the background LoadData ends; waiting for FINISHED makes
        // sure counts and sizes are in the rows.
        Device.waitUntil(() -> activity.loadData != null && activity.loadData.getStatus() == AsyncTask.Status.FINISHED);
        return activity;
    }

    public static List<String> names() {
        List<String> names = new ArrayList<>();
        for (FolderModel folderModel : FilesAdapter.folderModelsFiltered) {
            names.add(folderModel.getFilename());
        }
        return names;
    }

    public static View row(Activity activity, String name) {
        RecyclerView rvList = activity.findViewById(R.id.rvList);
        int position = names().indexOf(name);
        rvList.scrollToPosition(position);
        // The scroll is laid out on the main looper, so the holder may appear only after idling.
        Device.waitUntil(() -> rvList.findViewHolderForAdapterPosition(position) != null);
        return rvList.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void check(Activity activity, String... names) {
        for (String name : names) {
            // performClick runs the adapter's check-box listener, which edits
            // AppConstant.absolutePath and reports the new total.
            row(activity, name).findViewById(R.id.cbCheck).performClick();
        }
    }

    /** Answers the folder picker that Move or Copy opened with the tree of documentId. */
    public static void pick(Activity activity, String documentId) {
        // Takes the picker intent off the started-activity queue, so each pick needs its own Move
        // or Copy first.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The tree URI uses the external-storage authority, so the activity can read documentId
        // back through DocumentsContract.getTreeDocumentId.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, documentId)));
    }
}
