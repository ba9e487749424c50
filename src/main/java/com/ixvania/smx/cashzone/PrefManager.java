/*
 * Keeps a first-launch flag in its own private "GOLMAALPREFS" preferences file, which is separate
 * from the "SMX" file that Offer_activity reads.
 */
package com.ixvania.smx.cashzone;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    Context _context;

    // Shared preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "GOLMAALPREFS";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is created per instance and reused by every setFirstTimeLaunch call.
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
         // commit writes synchronously, so the flag is stored before the method returns.
         editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so the app counts as a first launch until setFirstTimeLaunch(false) is
        // saved.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
