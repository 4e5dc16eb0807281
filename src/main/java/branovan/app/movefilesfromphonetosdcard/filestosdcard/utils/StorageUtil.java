package branovan.app.movefilesfromphonetosdcard.filestosdcard.utils;

import android.os.StatFs;

import branovan.app.movefilesfromphonetosdcard.filestosdcard.models.StorageModel;

/**
 * Storage figures for the home screen.
 */
public class StorageUtil {

    /**
     * Total and available bytes of the filesystem holding path.
     */
    public static StorageModel getSystemSpaceInfo(String path) {
        StatFs statFs = new StatFs(path);
        StorageModel storageModel = new StorageModel();
        storageModel.total = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        storageModel.free = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        return storageModel;
    }

    public static String convertStorage(long bytes) {
        return FileSize.getFileSize(bytes);
    }
}
