/*
 * Activity that only inflates the supremebeinginfo_activity_main layout, with no views wired and
 * no ads.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supremebeinginfo_activity_main);
    }
}
