/*
 * Debug logging switch: Log prints an object's text under a single tag only after
 * enableDebug(true), and a toString failure is logged rather than thrown.
 */
package cn.sh.softstar;

import android.util.Log;

public class Logger
{
    private static boolean mEnableDebug = false;

    public static void enableDebug(boolean enable) {
        mEnableDebug = enable;
    }

    public static void Log(Object o) {
        if (mEnableDebug)
        {
            try
            {
                Log.d("[softstar-debug-dev] ", o.toString());
            }
            catch (Exception e)
            {
                Log.d("[softstar-debug-dev]", e.getMessage());
            }
        }
    }
}
