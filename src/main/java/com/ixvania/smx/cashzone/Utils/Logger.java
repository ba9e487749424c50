package com.ixvania.smx.cashzone.Utils;

import android.util.Log;

public class Logger {

    /**
     * Logs at verbose level; a null message is logged as "null".
     */
    public static void logMessage(String tag, String msg) {
        Log.v(tag, "" + msg);
    }
}
