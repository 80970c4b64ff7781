// Stand-in for Play services' availability check: g() is SUCCESS when the Play services package is
// installed on the device.
package c.a.a.b.e;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;

public class e {

    private static final e instance = new e();

    public static e n() {
        return instance;
    }

    public int g(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException ex) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
