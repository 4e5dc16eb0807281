package branovan.app.movefilesfromphonetosdcard.filestosdcard.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * The absolute path of a folder picked with ACTION_OPEN_DOCUMENT_TREE.
 */
public class RealSdCardPath {
    private static final String PRIMARY_VOLUME = "primary";

    /**
     * The tree's document id is "VOLUME:relative/path". The volume "primary" is the external
     * storage root; any other volume is the removable volume's own folder under /storage.
     */
    public static String getFullPathFromTreeUri(Uri treeUri, Context context) {
        String[] parts = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
        File volume = PRIMARY_VOLUME.equals(parts[0])
                ? Environment.getExternalStorageDirectory()
                : new File("/storage", parts[0]);
        if (parts.length < 2 || parts[1].isEmpty()) {
            return volume.getPath();
        }
        return new File(volume, parts[1]).getPath();
    }
}
