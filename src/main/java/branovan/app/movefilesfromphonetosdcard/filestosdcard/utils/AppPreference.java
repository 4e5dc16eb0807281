/*
 * Stores one flag, whether the rate prompt was recorded, in a private SharedPreferences file; the
 * getter reports false until the setter has run.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept across starts.
 */
public class AppPreference {
    private static final String PREFERENCES = "app_preference";
    private static final String IS_RATE_US_SHOWN = "is_rate_us_shown";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean getIsRateUsShown(Context context) {
        return getPreferences(context).getBoolean(IS_RATE_US_SHOWN, false);
    }

    public static void setIsRateUsShown(Context context, boolean shown) {
        // apply writes to disk asynchronously, but later reads in the same process see the new
        // value at once.
        getPreferences(context).edit().putBoolean(IS_RATE_US_SHOWN, shown).apply();
    }
}
