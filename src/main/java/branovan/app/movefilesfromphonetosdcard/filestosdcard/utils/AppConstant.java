package branovan.app.movefilesfromphonetosdcard.filestosdcard.utils;

import android.os.Environment;

import java.util.ArrayList;

/**
 * State shared by the file list, its adapter and the transfer.
 */
public class AppConstant {
    /** The folder the file list starts in: the external storage root. */
    public static String FILEPATH = Environment.getExternalStorageDirectory().getPath();
    /** Paths of the selected entries. */
    public static ArrayList<String> absolutePath = new ArrayList<>();
    /** Request code of the folder picker. */
    public static final int SD_CARD_CODE = 42;
}
