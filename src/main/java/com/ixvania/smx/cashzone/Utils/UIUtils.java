package com.ixvania.smx.cashzone.Utils;

import android.content.Context;
import android.widget.Toast;

public class UIUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * No screen shows a dialog through UIUtils, so there is none to close here.
     */
    public static void dismissDialog() {
    }
}
