package branovan.app.movefilesfromphonetosdcard.filestosdcard.utils;

import android.net.Uri;
import android.provider.DocumentsContract;

public class Utils {

    /**
     * True when the picked tree is the root of a removable volume: a document id "VOLUME:" with
     * an empty relative path, VOLUME not "primary".
     */
    public static boolean checkIfSDCardRoot(Uri uri) {
        String documentId = DocumentsContract.getTreeDocumentId(uri);
        return documentId.endsWith(":") && !documentId.equals("primary:");
    }
}
