// Stand-in for the crash-reporting SDK's entry point, under the obfuscated name the code calls: starting it only logs.
package c.a.a.a;

import android.content.Context;
import android.util.Log;

public class f {

    private static f instance;

    public static synchronized f a(Context context, Object... kits) {
        if (instance == null) {
            instance = new f();
            Log.i("CrashReporting", "Started with " + kits.length + " kit(s) for " + context.getPackageName());
        }
        return instance;
    }
}
