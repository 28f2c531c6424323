// Stand-in for the Fabric SDK, which no registry here serves: crash reporting is an outside
// service that is not rebuilt. It only lets MainActivity's call run; nothing is reported.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
