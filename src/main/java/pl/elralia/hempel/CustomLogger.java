/*
 * Base class that writes debug messages under TAG while debugEnabled is true.
 */
package pl.elralia.hempel;

import android.util.Log;

abstract class CustomLogger {
    protected boolean debugEnabled = true;
    protected String TAG = "Change this!";

    protected void log(String s) {
        if (debugEnabled)
            Log.d(TAG, s);
    }
}
