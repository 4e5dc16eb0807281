/*
 * Walks a file tree recursively to total its bytes and count its files.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard.utils;

import java.io.File;

/**
 * Sizes and counts of files and folders, subfolders included.
 */
public class FileOperations {

    public static long getFileFolderSize(File file) {
        // Anything not a directory returns its length, including a missing path, which File.length
        // reports as 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for an unreadable folder, which then adds nothing; for Apple the
        // sum is 500 + 12 = 512.
        if (children != null) {
            for (File child : children) {
                size += getFileFolderSize(child);
            }
        }
        return size;
    }

    public static int getfilescount(File file) {
        File[] children = file.listFiles();
        int count = 0;
        if (children != null) {
            for (File child : children) {
                // Folders add their files, not themselves: Apple holds one.txt and sub/two.txt, so
                // 2.
                count += child.isDirectory() ? getfilescount(child) : 1;
            }
        }
        return count;
    }
}
