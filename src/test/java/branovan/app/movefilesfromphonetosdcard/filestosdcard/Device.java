package branovan.app.movefilesfromphonetosdcard.filestosdcard;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for the tests: one external storage root for the whole run (as on a phone),
 * removable volumes under /storage, storage figures, permissions, and waiting for background work.
 */
public final class Device {
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"),
            "filestosdcard-storage-" + ProcessHandle.current().pid());

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteAll(STORAGE)));
    }

    /** A fresh, empty external storage root at the same path in every test. */
    public static File resetStorage() {
        deleteAll(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        return Environment.getExternalStorageDirectory();
    }

    /** A removable volume folder /storage/NAME with the given figures, in blocks of 4096 bytes. */
    public static File removableVolume(String name, int blocks, int availableBlocks) {
        File volume = new File("/storage", name);
        deleteAll(volume);
        volume.mkdirs();
        ShadowEnvironment.setExternalStorageRemovable(volume, true);
        stats(volume, blocks, availableBlocks);
        return volume;
    }

    public static void stats(File path, int blocks, int availableBlocks) {
        ShadowStatFs.registerStats(path, blocks, availableBlocks, availableBlocks);
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper, its clock and background threads until condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    public static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
