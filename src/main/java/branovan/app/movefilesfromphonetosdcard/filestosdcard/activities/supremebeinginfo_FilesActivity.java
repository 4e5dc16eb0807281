/*
 * Lists the entries of the start folder AppConstant.FILEPATH, lets the user tick entries, and
 * copies or moves the ticked paths in AppConstant.absolutePath into a folder the user picks in the
 * system folder picker. Once storage permission is granted, setupView and getFilesData build the
 * list and LoadData fills in counts and sizes in the background. The Move and Copy buttons set
 * isMove and open the picker. onActivityResult then checks free space, opens the progress dialog
 * and starts TransferFile. The worker writes through DocumentFile when the pick is the card root
 * and through java.io streams otherwise. The worker and the dialog share the isStop, isCopyFailed
 * and progressCount fields.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import branovan.app.movefilesfromphonetosdcard.filestosdcard.BaseActivity;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.GlobalGDPR;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.R;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.adapters.FilesAdapter;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.models.FolderModel;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.AppConstant;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.FileOperations;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.FileSize;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.RealSdCardPath;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.utils.Utils;

public class supremebeinginfo_FilesActivity extends BaseActivity
    implements FilesAdapter.ItemClickListener {
    /**
     * Request code for two things: the runtime permission request, and the return from the app
     * settings screen opened by showAlert.
     */
    public static final int REQUEST = 100;
    private Button btnCopy;
    private Button btnMove;
    public Button btnOk;
    public Button btnSize;
    public Button btnStop;
    /**
     * Filesystem path resolved from the picked tree URI. It is used for java.io copies and to
     * choose which free-space figure applies.
     */
    public String destinationPath;
    public Dialog dialog;
    public NumberProgressBar fileProgress;
    public FilesAdapter filesAdapter;
    public FolderModel folderModel;
    public ArrayList<FolderModel> folderModelArrayList;
    public NumberProgressBar folderProgress;
    private ImageView ivBack;
    public LinearLayout llPath;
    /**
     * Kept so setupBackView can cancel a pending size scan.
     */
    public AsyncTask loadData;
    public AlertDialog mDialog;
    /**
     * Root of the picked tree. It is written to only when Utils.checkIfSDCardRoot accepts the URI.
     */
    public DocumentFile pickedDir;
    public RelativeLayout rlProgress;
    private RecyclerView rvList;
    private Toolbar toolbar;
    /**
     * Running copy task, kept so the Stop button can cancel it.
     */
    AsyncTask transferFile;
    public TextView txtDone;
    public TextView txtFileName;
    public TextView txtFolder;
    public TextView txtPath;
    TextView txtProgress;
    TextView txtTransferring;
    private String[] PERMISSIONS = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both free-space figures are filled only in onCreate on API 21 and above. Otherwise they stay
     * 0, and the strict less-than checks in onActivityResult refuse any non-negative total.
     */
    private long availableInternalSpace = 0;
    private long availableSdcardSpace = 0;
    /**
     * Suffix counter for renaming a folder whose target name is taken. transferProcess resets it
     * for each directory it enters.
     */
    public int directoryCount = 0;
    public String directoryName = null;
    /**
     * Suffix counter for renaming a file whose target name is taken. transferFile resets it for
     * each file.
     */
    public int fileCount = 0;
    public boolean isMove = false;
    /**
     * Set by the Stop button on the UI thread and reset in onPreExecute. Every copy loop checks it
     * so no new file or chunk starts after a stop.
     */
    public boolean isStop = false;
    /**
     * Reset before each selected path. It is set by any failed read, write, listing or directory
     * creation, and it then blocks deleting that path in move mode.
     */
    public boolean isCopyFailed = false;
    /**
     * Number of selected paths already handled. Dividing it by the selection size gives the
     * percentage shown on the folder bar.
     */
    public double progressCount = 0.0d;
    public Uri uri = null;

    /**
     * Returns true when every permission is granted. It also returns true below API 23, or when
     * context or permissions is null.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Free bytes are available blocks times block size. For example, 1,000 free blocks of 4,096
     * bytes gives 4,096,000.
     */
    public static long getSystemSpaceInfo(String path) {
        StatFs statFs = new StatFs(path);
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.supremebeinginfo_activity_files);
        // Runs before the toolbar is set up, and when permission is already granted it builds the
        // list views here.
        requestPermission();
        this.toolbar = findViewById(R.id.toolbar);
        setToolbar(this.toolbar);
        setTitle("Move FileToSD Card");
        setNavigation();
        setStatusBarGradient(this);
        GlobalGDPR.initAdmobInterstitial(this);
        // The free-space figures are captured once, when the activity is created. Later changes on
        // either volume are not seen until the activity is recreated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.availableSdcardSpace = getExternalSdCardFreeSpace();
            this.availableInternalSpace =
                getSystemSpaceInfo(Environment.getExternalStorageDirectory()
                        .getPath());
        }
    }

    /**
     * Returns the free space of the first entry under /storage that Android reports as removable.
     * It returns 0 when /storage is missing, cannot be listed or holds no removable volume, and
     * then every size check against the card refuses the transfer.
     */
    private long getExternalSdCardFreeSpace() {
        File file = new File("/storage");
        String sdCardPath = "";
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            int length = listFiles == null ? 0 : listFiles.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                File storageDir = listFiles[i];
                if (storageDir.exists()) {
                    try {
                        // The removable check can throw for entries that are not storage volumes.
                        // The catch logs it and the loop moves on to the next entry.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageRemovable(storageDir)) {
                            sdCardPath = storageDir.getAbsolutePath();
                            break;
                        }
                    } catch (Exception e) {
                        Log.e("TAG", e.toString());
                    }
                }
                i++;
            }
        }
        if (!sdCardPath.isEmpty()) {
            File sdCardDir = new File(sdCardPath);
            if (sdCardDir.exists()) {
                return getSystemSpaceInfo(sdCardDir.getPath());
            }
        }
        return 0;
    }

    /**
     * Opens the system folder picker only when something is ticked and the list has entries. The
     * chosen tree comes back to onActivityResult under AppConstant.SD_CARD_CODE.
     */
    public void getSdCardPath() {
        if (AppConstant.absolutePath.size() <= 0 || this.folderModelArrayList.size() <= 0) {
            Toast.makeText(getApplicationContext(), "Please select file", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), AppConstant.SD_CARD_CODE);
    }

    /**
     * Everything runs on the UI thread. The list is replaced with fresh, unticked FolderModels and
     * the size label is reset to "0". The path bar is hidden at the start folder and shows the
     * path below it.
     */
    public void getFilesData(String path) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (path.equals(AppConstant.FILEPATH)) {
                    supremebeinginfo_FilesActivity.this.llPath.setVisibility(View.GONE);
                } else {
                    supremebeinginfo_FilesActivity.this.txtPath.setText(path);
                    supremebeinginfo_FilesActivity.this.llPath.setVisibility(View.VISIBLE);
                }
                supremebeinginfo_FilesActivity.this.btnSize.setText("0");
                supremebeinginfo_FilesActivity.this.folderModelArrayList =
                    new ArrayList<>();
                // listFiles returns null for a folder that cannot be read or is not a directory.
                // The list then stays empty, no size scan is scheduled, and an empty list is still
                // shown.
                File[] listFiles = new File(path).listFiles();
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; i++) {
                        supremebeinginfo_FilesActivity.this.folderModel =
                            new FolderModel(listFiles[i].getPath(), listFiles[i].getName(), false);
                        supremebeinginfo_FilesActivity.this.folderModelArrayList.add(supremebeinginfo_FilesActivity.this.folderModel);
                    }
                    // The Handler is created inside runOnUiThread, so it posts to the main thread.
                    // The 700 ms delay lets the names appear before LoadData starts walking every
                    // entry for counts and sizes.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            supremebeinginfo_FilesActivity.this.loadData =
                                new LoadData().execute();
                        }
                    }, 700);
                }
                // Sorting and showing the list happens at once, before the delayed scan. LoadData
                // therefore fills in the already sorted list.
                supremebeinginfo_FilesActivity.this.setAdapter();
            }
        });
    }

    /**
     * The list is sorted in place without regard to case. For example, "apple", "Banana" and
     * "cherry" keep that order, whereas a case-sensitive sort would put "Banana" first. The same
     * list object is then handed to the adapter.
     */
    public void setAdapter() {
        if (this.folderModelArrayList != null) {
            Collections.sort(this.folderModelArrayList, new Comparator<FolderModel>() {
                public int compare(FolderModel first, FolderModel second) {
                    return first.getFilename().compareToIgnoreCase(second.getFilename());
                }
            });
            this.filesAdapter.setListContent(this.folderModelArrayList);
            this.rvList.setAdapter(this.filesAdapter);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView =
            (SearchView) menu.findItem(R.id.search)
                .getActionView();
        // Ties the search box to this activity's searchable configuration and makes its text and
        // hint white to match the toolbar.
        searchView.setSearchableInfo(((SearchManager) getSystemService(Context.SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.color_white));
        searchAutoComplete.setTextColor(getResources().getColor(R.color.color_white));
        // Returning false lets the SearchView clear and collapse itself as usual.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Both a submit and every keystroke run the adapter's filter. Returning false leaves
            // the SearchView's default handling in place.
            public boolean onQueryTextSubmit(String query) {
                supremebeinginfo_FilesActivity.this.filesAdapter.getFilter().filter(query);
                return false;
            }

            public boolean onQueryTextChange(String query) {
                supremebeinginfo_FilesActivity.this.filesAdapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    /**
     * isChecked is the state before the tap, so the item is flipped. position indexes the static
     * filtered list, so it matches what is on screen while a search filter is active. The size
     * label shows the size the adapter passes in, formatted by FileSize.
     */
    public void onClick(long size, int position, boolean isChecked) {
        if (isChecked) {
            FilesAdapter.folderModelsFiltered.get(position).setChecked(false);
        } else {
            FilesAdapter.folderModelsFiltered.get(position).setChecked(true);
        }
        this.btnSize.setText(FileSize.getFileSize(size));
        this.filesAdapter.notifyDataSetChanged();
    }

    /**
     * Below API 23 permissions come with the install, so the view is built at once. Otherwise the
     * view is built only after every permission is granted, here or in onRequestPermissionsResult.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setupView();
        } else if (!hasPermissions(this, this.PERMISSIONS)) {
            // The answer arrives in onRequestPermissionsResult, which builds the view or asks
            // again.
            requestPermissions(this.PERMISSIONS, REQUEST);
        } else {
            setupView();
        }
    }

    /**
     * Binds the list and its buttons and loads the start folder. Until this runs, rvList, btnSize,
     * llPath and filesAdapter are null, so nothing that uses them may run before permission is
     * granted.
     */
    private void setupView() {
        this.rvList = findViewById(R.id.rvList);
        this.btnMove = findViewById(R.id.btnMove);
        this.btnCopy = findViewById(R.id.btnCopy);
        this.btnSize = findViewById(R.id.btnSize);
        this.llPath = findViewById(R.id.llPath);
        this.txtPath = findViewById(R.id.txtPath);
        this.ivBack = findViewById(R.id.ivBack);
        this.rvList.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed both as context and as the item click listener that receives
        // onClick.
        this.filesAdapter = new FilesAdapter(this, this, this);
        getFilesData( AppConstant.FILEPATH );
        // Move and Copy differ only in isMove. Both go through the same picker and the same
        // transfer, and isMove later decides whether the source is deleted.
        this.btnMove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                supremebeinginfo_FilesActivity.this.isMove = true;
                supremebeinginfo_FilesActivity.this.getSdCardPath();
            }
        });
        this.btnCopy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                supremebeinginfo_FilesActivity.this.isMove = false;
                supremebeinginfo_FilesActivity.this.getSdCardPath();
            }
        });
        // The on-screen back arrow follows the same path as the system back key.
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                supremebeinginfo_FilesActivity.this.setupBackView();
            }
        });
    }

    /**
     * If a denial can still show a rationale, permission
     * is asked for again. If it cannot, the settings alert is shown and the loop stops. The view
     * is built only when every permission was granted.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST) {
            // 0 = all granted, 1 = denied but may ask again, 2 = permanently denied
            int result = 0;
            // Only denials change result. A denial that can still show a rationale becomes 1, and
            // the first one that cannot shows the settings alert and stops the scan.
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    // Below API 23 there is no rationale, so any denial is treated as permanent.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !shouldShowRequestPermissionRationale(permission)) {
                        showAlert(REQUEST);
                        result = 2;
                        break;
                    }
                    result = 1;
                }
            }
            // Result 2 does nothing more here. The view is built later, when the user returns from
            // settings and onActivityResult calls requestPermission again.
            if (result == 1) {
                ActivityCompat.requestPermissions(this, this.PERMISSIONS, REQUEST);
            } else if (result == 0) {
                setupView();
            }
        }
    }

    /**
     * The dialog cannot be dismissed without pressing OK. OK opens this app's details screen
     * through a "package:" URI with the given request code, so the return is handled in
     * onActivityResult.
     */
    private void showAlert(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(
            "This application requires permission. Please ensure that this is enabled in settings, then press the back button to continue");
        builder.setCancelable(false);
        builder.setPositiveButton(
            "OK",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData( Uri.fromParts("package", supremebeinginfo_FilesActivity.this.getPackageName(), null));
                    supremebeinginfo_FilesActivity.this.startActivityForResult(intent, requestCode);
                    supremebeinginfo_FilesActivity.this.mDialog.dismiss();
                }
            });
        this.mDialog = builder.show();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful folder pick starts a transfer. A cancelled picker does nothing.
        if (requestCode == AppConstant.SD_CARD_CODE && resultCode == RESULT_OK) {
            // The picked tree URI feeds three things: pickedDir for DocumentFile writes,
            // destinationPath for java.io writes, and the card-root test that chooses between
            // them.
            this.uri = intent.getData();
            this.pickedDir = DocumentFile.fromTreeUri(this, this.uri);
            this.destinationPath = RealSdCardPath.getFullPathFromTreeUri(this.uri, this);
            grantUriPermission(
                getPackageName(), this.uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Taking a persistable grant keeps read and write access to the tree after the app
            // restarts.
            getContentResolver().takePersistableUriPermission(
                this.uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Adds up the sizes of all selected paths, with folders measured by
            // FileOperations.getFileFolderSize, to compare against free space.
            long totalSize = 0;
            if (AppConstant.absolutePath != null && AppConstant.absolutePath.size() > 0) {
                for (int index = 0; index < AppConstant.absolutePath.size(); index++) {
                    totalSize += FileOperations.getFileFolderSize(
                        new File(AppConstant.absolutePath.get(index)));
                }
            }
            // A card-root pick is always checked against card free space. Any other pick uses
            // internal free space when its path starts with the start folder and card space
            // otherwise. For example, 500 MB selected with 400 MB free shows the no-space toast.
            // The test is strict, so an exactly equal size is also refused.
            if (Utils.checkIfSDCardRoot(this.uri)) {
                if (totalSize < this.availableSdcardSpace) {
                    setupDialog();
                    // This already runs on the UI thread, so the Runnable runs at once.
                    // AsyncTask.execute must be called from the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            supremebeinginfo_FilesActivity.this.transferFile =
                                new TransferFile(new WeakReference<>(supremebeinginfo_FilesActivity.this)).execute();
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), R.string.noSpace, Toast.LENGTH_LONG).show();
                }
            } else if (totalSize < (this.destinationPath.startsWith(AppConstant.FILEPATH)
                    ? this.availableInternalSpace : this.availableSdcardSpace)) {
                // Same start sequence as the card-root branch: the dialog is built first, because
                // onPreExecute shows it and the worker updates its views.
                setupDialog();
                runOnUiThread(new Runnable() {
                    public void run() {
                        supremebeinginfo_FilesActivity.this.transferFile =
                            new TransferFile(new WeakReference<>(supremebeinginfo_FilesActivity.this)).execute();
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), R.string.noSpace, Toast.LENGTH_LONG).show();
            }
        }
        // Back from the app settings screen, the permission check runs again and builds the view
        // if access is now granted.
        if (requestCode == REQUEST) {
            requestPermission();
        }
    }

    /**
     * Builds the non-cancelable progress dialog and resets both bars and progressCount to 0 before
     * each transfer. Only the Stop and OK buttons close it.
     */
    private void setupDialog() {
        this.dialog = new Dialog(this);
        this.dialog.setContentView(R.layout.file_dialog_progress);
        this.txtTransferring =
            this.dialog.findViewById(R.id.txtTransferring);
        this.txtFolder = this.dialog.findViewById(R.id.txtFolder);
        this.folderProgress = this.dialog.findViewById(R.id.folderProgress);
        this.txtProgress = this.dialog.findViewById(R.id.txtProgress);
        this.txtFileName = this.dialog.findViewById(R.id.txtFileName);
        this.txtDone = this.dialog.findViewById(R.id.txtDone);
        this.fileProgress = this.dialog.findViewById(R.id.fileProgress);
        this.btnStop = this.dialog.findViewById(R.id.btnStop);
        this.btnOk = this.dialog.findViewById(R.id.btnOk);
        this.rlProgress = this.dialog.findViewById(R.id.rlProgress);
        this.folderProgress.setMax(100);
        this.folderProgress.setProgress(0);
        this.fileProgress.setMax(100);
        this.fileProgress.setProgress(0);
        this.progressCount = 0.0d;
        this.btnStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                supremebeinginfo_FilesActivity.this.isStop = true;
                // isStop is set first so the worker's loops see it. cancel(true) also interrupts
                // the worker, and a cancelled AsyncTask skips onPostExecute, so the Done state is
                // never shown after a stop.
                supremebeinginfo_FilesActivity.this.transferFile.cancel(true);
                supremebeinginfo_FilesActivity.this.dialog.dismiss();
            }
        });
        this.btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                supremebeinginfo_FilesActivity.this.dialog.dismiss();
            }
        });
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        Window window = this.dialog.getWindow();
        window.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
        this.dialog.show();
    }

    /**
     * Deletes depth-first: children go before their folder, because File.delete does not remove a
     * non-empty directory. A plain file is deleted directly.
     */
    public void deleteAllFolder(File file) {
        if (file.isDirectory()) {
            String[] list = file.list();
            for (int i = 0; i < list.length; i++) {
                if (new File(file, list[i]).isDirectory()) {
                    deleteAllFolder(new File(file, list[i]));
                } else {
                    new File(file, list[i]).delete();
                }
            }
            file.delete();
            return;
        }
        file.delete();
    }

    public void onBackPressed() {
        setupBackView();
    }

    /**
     * cancel(false) lets a running LoadData finish its current step but skips its onPostExecute.
     * The activity shows the interstitial and closes only when the adapter's goBack returns true.
     */
    public void setupBackView() {
        if (this.loadData != null) {
            this.loadData.cancel(false);
        }
        if (this.filesAdapter != null && this.filesAdapter.goBack()) {
            GlobalGDPR.showAdmobInterstitial(this);
            finish();
        }
    }

    /**
     * Runs in the background. For each entry it stores the file count and total size from
     * FileOperations. A failure on one entry is logged and the loop goes on. onPostExecute then
     * refreshes the list on the UI thread.
     */
    class LoadData extends AsyncTask<Void, Void, Void> {
        public Void doInBackground(Void... params) {
            if (supremebeinginfo_FilesActivity.this.folderModelArrayList!=null &&
                supremebeinginfo_FilesActivity.this.folderModelArrayList.size() > 0) {
                for (int i = 0; i < supremebeinginfo_FilesActivity.this.folderModelArrayList.size(); i++) {
                    try {
                        supremebeinginfo_FilesActivity.this.folderModelArrayList
                            .get(i).setHowManyFiles(FileOperations.getfilescount(new File(
                                supremebeinginfo_FilesActivity.this.folderModelArrayList.get(i).getPath())));
                        supremebeinginfo_FilesActivity.this.folderModelArrayList.get(i).setTotalSize(FileOperations.getFileFolderSize(new File(
                                supremebeinginfo_FilesActivity.this.folderModelArrayList.get(i).getPath())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        public void onPostExecute(Void result) {
            supremebeinginfo_FilesActivity.this.filesAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    class TransferFile extends AsyncTask<String, String, String> {
        /**
         * Weak reference to the activity, used by onPostExecute and onProgressUpdate to reach the
         * dialog views.
         */
        WeakReference<Activity> weakReference;

        TransferFile(WeakReference<Activity> reference) {
            this.weakReference = reference;
        }

        public void onPreExecute() {
            super.onPreExecute();
            // Clears a stop left over from an earlier transfer, which would otherwise end this one
            // before it starts.
            supremebeinginfo_FilesActivity.this.isStop = false;
            supremebeinginfo_FilesActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    supremebeinginfo_FilesActivity.this.dialog.show();
                }
            });
        }

        /**
         * Walks the selected paths in order. For each it updates the folder bar, shows the path's
         * name and copies it into the picked tree or to destinationPath. In move mode it deletes
         * the source once it was copied whole. After the loop it refreshes the list on the UI
         * thread.
         */
        public String doInBackground(String... params) {
            Log.d("ABSOLUTE_SIZE", "" + AppConstant.absolutePath.size());
            File file = null;
            for (String path: AppConstant.absolutePath) {
                if (supremebeinginfo_FilesActivity.this.isStop) {
                    break;
                }
                File source = new File(path);
                if (supremebeinginfo_FilesActivity.this.destinationPath != null) {
                    supremebeinginfo_FilesActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // The bar shows the share done before this path. For example, the
                            // third of four paths has progressCount 2, so 2 / 4 × 100 = 50.
                            supremebeinginfo_FilesActivity.this.folderProgress.setProgress((int) ((supremebeinginfo_FilesActivity.this.progressCount / AppConstant.absolutePath.size()) * 100.0d));
                        }
                    });
                    // Sends one value, so onProgressUpdate puts this name in the folder label.
                    publishProgress(source.getName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            if (!supremebeinginfo_FilesActivity.this.isStop) {
                                // Reset for each path so a failure in one path does not stop
                                // deleting the others.
                                supremebeinginfo_FilesActivity.this.isCopyFailed = false;
                                // A card-root pick goes through DocumentFile. Any other pick is
                                // copied with java.io into a same-named entry under
                                // destinationPath.
                                if (Utils.checkIfSDCardRoot(supremebeinginfo_FilesActivity.this.uri)) {
                                    createDocument(source, supremebeinginfo_FilesActivity.this.pickedDir);
                                } else {
                                    transferProcess(source, new File(supremebeinginfo_FilesActivity.this.destinationPath + File.separator + new File(path).getName()));
                                }
                                // A move deletes the source only when it was copied whole.
                                if (supremebeinginfo_FilesActivity.this.isMove && !supremebeinginfo_FilesActivity.this.isStop
                                        && !supremebeinginfo_FilesActivity.this.isCopyFailed) {
                                    try {
                                        supremebeinginfo_FilesActivity.this.deleteAllFolder(source);
                                    } catch (Exception e) {e.printStackTrace();}
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        continue;
                    }
                }
                // Only paths that are not skipped by the API check are counted. When
                // destinationPath is null, a path is counted without being copied.
                supremebeinginfo_FilesActivity.this.progressCount += 1.0d;
                file = source;
            }
            // file holds the last path that was handled. In move mode the list is refreshed at
            // that path's parent folder and the selection is left as it is. In copy mode every
            // visible item is unticked and the selection list is cleared.
            if (supremebeinginfo_FilesActivity.this.isMove && file != null) {
                final File lastFile = file;
                supremebeinginfo_FilesActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (lastFile.getParentFile() != null) {
                            String absolutePath = lastFile.getParentFile().getAbsolutePath();
                            Log.d("PATHS", absolutePath);
                            try {
                                supremebeinginfo_FilesActivity.this.filesAdapter.forMoveNotifyView(absolutePath);
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                    }
                });
            } else {
                supremebeinginfo_FilesActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        for (int i = 0; i < FilesAdapter.folderModelsFiltered.size(); i++) {
                            FilesAdapter.folderModelsFiltered.get(i).setChecked(false);
                        }
                        AppConstant.absolutePath.clear();
                        supremebeinginfo_FilesActivity.this.filesAdapter.notifyDataSetChanged();
                    }
                });
            }
            return null;
        }

        /**
         * Switches the dialog to its finished state: Stop and the progress area are hidden, and
         * the Done text and OK button are shown.
         */
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            ((supremebeinginfo_FilesActivity)this.weakReference.get()).txtDone.setVisibility(View.VISIBLE);
            ((supremebeinginfo_FilesActivity)this.weakReference.get()).btnStop.setVisibility(View.GONE);
            ((supremebeinginfo_FilesActivity)this.weakReference.get()).btnOk.setVisibility(View.VISIBLE);
            ((supremebeinginfo_FilesActivity)this.weakReference.get()).rlProgress.setVisibility(View.GONE);
        }

        /**
         * A non-empty first value sets the folder label. A second value sets the file label. The
         * copy loops send "" first, so they change only the file name.
         */
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (values.length > 0 && !values[0].isEmpty()) {
                ((supremebeinginfo_FilesActivity)this.weakReference.get()).txtFolder.setText(values[0]);
            }
            if (values.length > 1) {
                ((supremebeinginfo_FilesActivity)this.weakReference.get()).txtFileName.setText(values[1]);
            }
        }

        /**
         * Mirrors the source into parentDocument. A directory gets a new child directory and its
         * entries are processed inside it. A file is streamed in by createFileDocument. If
         * createDirectory returns null or the directory cannot be listed, its contents are skipped
         * and isCopyFailed is set. Nothing more starts once isStop is set.
         */
        private void createDocument(File file, DocumentFile parentDocument) {
            DocumentFile directoryDocument;
            String[] children;
            if (parentDocument == null) {
                return;
            }
            if (!supremebeinginfo_FilesActivity.this.isStop) {
                if (file.isDirectory()) {
                    // For a directory, a child directory with the same name is created under
                    // parentDocument. A file goes straight into parentDocument.
                    directoryDocument = parentDocument.createDirectory(file.getName());
                } else {
                    directoryDocument = parentDocument;
                }
                if (!file.isDirectory()) {
                    createFileDocument(file, parentDocument);
                } else if (directoryDocument != null && (children = file.list()) != null) {
                    for (String child : children) {
                        if (new File(file, child).isDirectory()) {
                            createDocument(new File(file, child), directoryDocument);
                        } else {
                            createFileDocument(new File(file, child), directoryDocument);
                        }
                    }
                } else {
                    supremebeinginfo_FilesActivity.this.isCopyFailed = true;
                }
            }
        }

        /**
         * Looks up the type from the lower-cased extension in the URI text. For example,
         * ".../Photo.JPG" gives "jpg" and then "image/jpeg".
         */
        public String mimeType(Uri uri) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
        }

        /**
         * Creates a document named after the file inside documentFile and streams the bytes into
         * it. If anything goes wrong while opening or writing, including createFile returning
         * null, isCopyFailed is set.
         */
        public void createFileDocument(File file, DocumentFile documentFile) {
            try {
                if (!supremebeinginfo_FilesActivity.this.isStop) {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        OutputStream openOutputStream = supremebeinginfo_FilesActivity.this.getContentResolver().openOutputStream(documentFile.createFile(mimeType(Uri.fromFile(file)), file.getName()).getUri());
                        // Copies in 16 KB chunks. After each chunk the file bar and file name are
                        // updated.
                        byte[] buffer = new byte[16384];
                        final long length = file.length();
                        Log.d("FILENAME", file.getPath());
                        long copied = 0;
                        while (true) {
                            int read = fileInputStream.read(buffer);
                            // A stop breaks the loop after the current chunk, which leaves a
                            // partial document. isCopyFailed stays false, but the move check also
                            // requires isStop to be false, so the source is kept.
                            if (read != -1 && !supremebeinginfo_FilesActivity.this.isStop) {
                                final long copiedNow = copied + read;
                                openOutputStream.write(buffer, 0, read);
                                supremebeinginfo_FilesActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            // Percent written. For example, after the first 16,384
                                            // bytes of a 40,000-byte file, 1,638,400 / 40,000 =
                                            // 40. An empty file reads -1 at once, so this division
                                            // never runs with a zero length.
                                            supremebeinginfo_FilesActivity.this.fileProgress.setProgress((int) ((100 * copiedNow) / length));
                                        } catch (Exception e) { }
                                    }
                                });
                                publishProgress("", file.getName());
                                copied = copiedNow;
                            } else {
                                break;
                            }
                        }
                        fileInputStream.close();
                        openOutputStream.flush();
                        openOutputStream.close();
                    } catch (Exception e) {
                        supremebeinginfo_FilesActivity.this.isCopyFailed = true;
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                // Reached when the source cannot be opened for reading.
                supremebeinginfo_FilesActivity.this.isCopyFailed = true;
                e.printStackTrace();
            }
        }

        /**
         * Sends directories to transferDirectory and files to transferFile. Nested directories
         * come back through here from transferDirectory, so each directory gets its own rename
         * counter and base name.
         */
        public void transferProcess(File source, File destination) throws IOException {
            if (!supremebeinginfo_FilesActivity.this.isStop) {
                try {
                    if (source.isDirectory()) {
                        // The rename counter and base name are reset for each directory.
                        // transferDirectory uses them only before it recurses into children, so a
                        // nested call that changes them cannot affect a rename already chosen.
                        supremebeinginfo_FilesActivity.this.directoryCount = 0;
                        supremebeinginfo_FilesActivity.this.directoryName = destination.getName();
                        transferDirectory(source, destination, destination.getParentFile().getAbsolutePath());
                        return;
                    }
                    transferFile(source, destination);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Copies source into a new folder under parentPath. A folder name that is taken gets a
         * counter suffix with no space, tried in turn. For example, if "Camera" and "Camera(1)"
         * both exist, the copy goes into "Camera(2)".
         */
        private void transferDirectory(File source, File destination, String parentPath) throws IOException {
            StringBuilder sb;
            if (!supremebeinginfo_FilesActivity.this.isStop) {
                if (destination.exists()) {
                    supremebeinginfo_FilesActivity.this.directoryCount++;
                    sb = new StringBuilder();
                    sb.append(parentPath);
                    sb.append(File.separator);
                    sb.append(supremebeinginfo_FilesActivity.this.directoryName);
                    sb.append("(");
                    sb.append(supremebeinginfo_FilesActivity.this.directoryCount);
                    sb.append(")");
                    transferDirectory(source, new File(sb.toString()), parentPath);
                    return;
                }
                // An unreadable source directory creates nothing and marks the path as failed, so
                // a move keeps it.
                String[] list = source.list();
                if (list == null) {
                    supremebeinginfo_FilesActivity.this.isCopyFailed = true;
                    return;
                }
                // The folder is created before its entries are copied, and each entry goes through
                // transferProcess into it.
                destination.mkdir();
                for (String child : list) {
                    transferProcess(new File(source, child), new File(destination, child));
                }
            }
        }

        private void transferFile(File source, File destination) throws IOException {
            if (!supremebeinginfo_FilesActivity.this.isStop) {
                String absolutePath = destination.getParentFile().getAbsolutePath();
                Log.d("FILENAME", "" + destination);
                // The counter starts at zero for each file, so its first clash gets suffix 1.
                supremebeinginfo_FilesActivity.this.fileCount = 0;
                sameFileCopy(source, destination, absolutePath);
            }
        }

        /**
         * Copies source to destination in 1 KB chunks when the target name is free. If the name is
         * taken, it builds a new name from destination's name and calls itself again. A failed
         * read or write sets isCopyFailed.
         */
        public void sameFileCopy(File source, File destination, String parentPath) {
            StringBuilder sb;
            if (!destination.exists()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(source);
                    FileOutputStream fileOutputStream = new FileOutputStream(destination);
                    byte[] buffer = new byte[1024];
                    final long length = source.length();
                    long copied = 0;
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read != -1 && !supremebeinginfo_FilesActivity.this.isStop) {
                            final long copiedNow = copied + read;
                            fileOutputStream.write(buffer, 0, read);
                            supremebeinginfo_FilesActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    supremebeinginfo_FilesActivity.this.fileProgress.setProgress((int) ((100 * copiedNow) / length));
                                }
                            });
                            publishProgress("", source.getName());
                            copied = copiedNow;
                        } else {
                            break;
                        }
                    }
                    fileOutputStream.flush();
                    fileInputStream.close();
                    fileOutputStream.close();
                } catch (IOException e) {
                    supremebeinginfo_FilesActivity.this.isCopyFailed = true;
                    e.printStackTrace();
                }
            } else {
                String name = destination.getName();
                // Splits at the last dot that has non-dot characters after it. For example,
                // "a.b.jpg" gives "a.b" and "jpg", and "notes" gives just "notes". ".nomedia"
                // gives "" and "nomedia", so its renamed copy is " (1).nomedia".
                String[] split = name.split("\\.(?=[^\\.]+$)");
                // The counter grows on each clash while the name is rebuilt from the name that
                // just clashed. For example, "a.jpg" first becomes "a (1).jpg", and if that also
                // exists the next try is "a (1) (2).jpg".
                supremebeinginfo_FilesActivity.this.fileCount++;
                if (split == null) {
                    sb = new StringBuilder();
                    sb.append(parentPath);
                    sb.append(File.separator);
                    sb.append(name);
                    sb.append(" (");
                    sb.append(supremebeinginfo_FilesActivity.this.fileCount);
                    sb.append(")");
                } else if (split.length >= 2) {
                    sb = new StringBuilder();
                    sb.append(parentPath);
                    sb.append(File.separator);
                    sb.append(split[0]);
                    sb.append(" (");
                    sb.append(supremebeinginfo_FilesActivity.this.fileCount);
                    sb.append(").");
                    sb.append(split[1]);
                } else if (split.length == 1) {
                    sb = new StringBuilder();
                    sb.append(parentPath);
                    sb.append(File.separator);
                    sb.append(split[0]);
                    sb.append(" (");
                    sb.append(supremebeinginfo_FilesActivity.this.fileCount);
                    sb.append(")");
                } else {
                    sb = new StringBuilder();
                    sb.append(parentPath);
                    sb.append(File.separator);
                    sb.append(name);
                    sb.append(" (");
                    sb.append(supremebeinginfo_FilesActivity.this.fileCount);
                    sb.append(")");
                }
                // Retries with the new name. The loop continues until a name that does not exist
                // is found.
                sameFileCopy(source, new File(sb.toString()), parentPath);
            }
        }
    }
}
