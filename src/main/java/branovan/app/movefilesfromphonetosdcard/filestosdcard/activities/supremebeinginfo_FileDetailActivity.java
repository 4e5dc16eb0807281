/*
 * Detail screen that sets up the toolbar, a status bar gradient and a vertically stacked list, and
 * looks up its buttons. It preloads the shared interstitial while it starts so that an ad can be
 * shown when the user leaves with the back key.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import branovan.app.movefilesfromphonetosdcard.filestosdcard.BaseActivity;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.GlobalGDPR;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.R;
import branovan.app.movefilesfromphonetosdcard.filestosdcard.adapters.FilesAdapter;

public class supremebeinginfo_FileDetailActivity extends BaseActivity {

    ImageView ivBack;
    RecyclerView rvList;
    FilesAdapter filesAdapter;
    Button btnMove,btnCopy;

    Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supremebeinginfo_activity_detailfiles);

        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        setTitle("Move FileToSD Card");
        setNavigation();

        setStatusBarGradient(this);

        rvList = findViewById(R.id.rvList);
        ivBack = findViewById(R.id.ivBack);
        btnMove = findViewById(R.id.btnMove);
        btnCopy = findViewById(R.id.btnCopy);

        // A RecyclerView lays out no rows without a layout manager; this one stacks them
        // vertically.
        rvList.setLayoutManager(new LinearLayoutManager(this));

        // Loading starts now so the ad may be ready by the time onBackPressed asks for it.
        GlobalGDPR.initAdmobInterstitial(this);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Returning true makes the inflated search menu appear.
        menuInflater.inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed. If the interstitial has not loaded yet, a StartApp ad is
        // shown instead.
        GlobalGDPR.showAdmobInterstitial(this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
