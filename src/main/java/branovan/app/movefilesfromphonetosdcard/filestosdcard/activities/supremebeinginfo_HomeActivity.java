/*
 * Home screen that shows used over total space for primary storage and, when one is found, a
 * removable SD card, with each progress bar animated up to its used percentage. onCreate runs the
 * consent check, preloads the interstitial and adds a banner. onResume calls setData every time,
 * which replaces the timers and reads both sizes again. The start icon opens the files screen and
 * asks for an interstitial. The first back press only sets the rate-us flag; later presses cancel
 * the timers and close the screen.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import branovan.app.movefilesfromphonetosdcard.filestosdcard.BaseActivity;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.GlobalGDPR;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.R;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.models.StorageModel;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.AppPreference;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.StorageUtil;

public class supremebeinginfo_HomeActivity extends BaseActivity {

    private RelativeLayout rlSD;
    private ImageView ivStart;
    private TextView txtSize, txtSDSize;
    private Toolbar toolbar;
    /**
     * timer1 animates the SD bar and timer2 the storage bar; setData replaces all of them on each
     * resume.
     */
    public Timer timer1, timer2;
    private Timer timer3;
    public ProgressBar sdProgress, storageProgress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supremebeinginfo_activity_main);

        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        setTitle("Move FileToSD Card");

        setStatusBarGradient(this);
        // The consent check comes before the banner is built, because ShowBannerAds reads
        // GDPRChecker.getRequest() to choose the request type.
        GlobalGDPR.gdprchecker(this);
        GlobalGDPR.initAdmobInterstitial(this);

        // findViewById infers LinearLayout here, so banner_container must be a LinearLayout or the
        // cast fails at run time.
        GlobalGDPR.ShowBannerAds(this, findViewById(R.id.banner_container));

        rlSD = findViewById(R.id.rlSD);
        ivStart = findViewById(R.id.ivStart);
        txtSize = findViewById(R.id.txtSize);
        txtSDSize = findViewById(R.id.txtSDSize);
        storageProgress = findViewById(R.id.storageProgress);
        sdProgress = findViewById(R.id.sdProgress);

        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(supremebeinginfo_HomeActivity.this, supremebeinginfo_FilesActivity.class));
                // The files screen is started first, then the interstitial or its StartApp
                // fallback is shown.
                GlobalGDPR.showAdmobInterstitial(supremebeinginfo_HomeActivity.this);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing here updates the figures after the user comes back from the files screen.
        setData();
    }

    private void setData() {
        // New timers are created on each call because a cancelled java.util.Timer cannot be
        // scheduled again. The earlier ones are cancelled first, so their threads end.
        if (timer1 != null) {
            // Only timer1 is tested because setData always assigns the three timers together.
            timer1.cancel();
            timer2.cancel();
            timer3.cancel();
        }
        timer1 = null;
        timer2 = null;
        timer3 = null;

        timer1 = new Timer();
        timer2 = new Timer();
        timer3 = new Timer();
        final StorageModel externalSD;

        // getSdCardSize calls Environment.isExternalStorageRemovable(File), which needs API 21;
        // older devices are treated as having no SD card.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            externalSD = getSdCardSize();
        else
            externalSD = null;

        final StorageModel internalStorage = StorageUtil.getSystemSpaceInfo(Environment.getExternalStorageDirectory().getPath());

        if (externalSD != null) {

            long used = externalSD.total - externalSD.free;
            // Example: total 64 GB and free 16 GB give used 48 GB and 75.0 percent. If total is 0,
            // 0.0/0 gives NaN, (int) turns that into 0, and the first tick stops the animation.
            final double sdPercent = ((double) used / externalSD.total) * 100;


            String used_SD = StorageUtil.convertStorage(used);
            String total_SD = StorageUtil.convertStorage(externalSD.total);

            txtSDSize.setText(used_SD + "/" + total_SD);

            sdProgress.setProgress(0);

            Log.e("Sd card", sdPercent+"");


            // Animate the SD card bar up to its used percentage
            final Timer sdTimer = timer1;
            // Ticks start after 50 ms and repeat every 20 ms, adding 1 per tick, so 75 percent
            // takes about 1.5 s. sdTimer keeps this call's timer, so a tick cancels its own timer
            // even after a later setData has put a new one in timer1.
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Views may only be changed on the UI thread, and TimerTask runs on the
                    // timer's own thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cast truncates, so 75.9 percent stops the bar at 75.
                            if (sdProgress.getProgress() >= (int) sdPercent) {
                                sdTimer.cancel();
                            } else
                                sdProgress.setProgress(sdProgress.getProgress() + 1);
                        }
                    });
                }
            }, 50, 20);
        } else
            rlSD.setVisibility(View.GONE);

        // Same calculation as for the SD card, but the result drives the primary storage bar and
        // text.
        long used = internalStorage.total - internalStorage.free;
        final double storagePercent = ((double) used / internalStorage.total) * 100;

        String usedSize = StorageUtil.convertStorage(used);
        String total = StorageUtil.convertStorage(internalStorage.total);

        txtSize.setText(usedSize + "/" + total);
        storageProgress.setProgress(0);


        // Animate the internal storage bar up to its used percentage
        final Timer storageTimer = timer2;
        // storageTimer plays the same role for timer2 that sdTimer plays for timer1, with the same
        // 50 ms delay and 20 ms period.
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (storageProgress.getProgress() >= (int) storagePercent) {
                            storageTimer.cancel();
                        } else
                            storageProgress.setProgress(storageProgress.getProgress() + 1);
                    }
                });
            }
        }, 50, 20);
    }

    private StorageModel getSdCardSize() {

        String sdCardPath = "";
        // Each entry under /storage is tested in listing order, and the first removable one is
        // used.
        File storageRoot = new File("/storage");
        // listFiles returns null when the directory cannot be read, so that case is treated as
        // having no SD card.
        File[] storageEntries = storageRoot.listFiles();
        if (storageEntries != null) {
            for (File f : storageEntries) {
                if (f.exists()) {
                    try {
                        // Entries that are not storage volumes can make this call throw; they are
                        // logged and skipped.
                        @SuppressLint("NewApi") boolean isRemovable = Environment.isExternalStorageRemovable(f);
                        if (isRemovable) {
                            sdCardPath = f.getAbsolutePath();
                            break;
                        }
                    } catch (Exception e) {
                        Log.e("TAG", e.toString());
                    }
                }
            }
        }

        // An empty path means no removable volume was found; null makes setData hide the SD row.
        if (!sdCardPath.isEmpty()) {
            File sdcard = new File(sdCardPath);
            if (sdcard.exists()) {
                return StorageUtil.getSystemSpaceInfo(sdcard.getPath());
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // The first press only sets the flag and keeps the screen open; once the flag is true,
        // later presses go back.
        if (!AppPreference.getIsRateUsShown(this)) {
            AppPreference.setIsRateUsShown(this, true);
        } else {
            super.onBackPressed();
            // Stop timer
            if (timer1 != null) {
                // The timers are cancelled here too, so their threads end when the screen closes.
                timer1.cancel();
            }

            if (timer2 != null) {
                timer2.cancel();
            }

            if (timer3 != null) {
                timer3.cancel();
            }

            finish();
        }
    }
}
