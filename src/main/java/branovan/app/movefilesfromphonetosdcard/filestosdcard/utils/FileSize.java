/*
 * Scales a byte count into 1024-based units for display.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard.utils;

import java.text.DecimalFormat;

/**
 * Readable sizes: "0 B", "1.5 KB", "512 MB", "12.5 GB".
 */
public class FileSize {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String getFileSize(long bytes) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // "#.#" keeps one decimal and drops ".0": 1536 gives 1.5 KB, 12288000 gives 11.7 MB.
        return new DecimalFormat("#.#").format(size) + " " + UNITS[unit];
    }
}
