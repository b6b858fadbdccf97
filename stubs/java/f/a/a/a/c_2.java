// Stand-in for Fabric (not served), under the name the app calls: accepts the kits, starts nothing.
package f.a.a.a;

import android.content.Context;
import com.crashlytics.android.Crashlytics;

public class c_2 {
    public static void x(Context context, Crashlytics... kits) {
    }
}
