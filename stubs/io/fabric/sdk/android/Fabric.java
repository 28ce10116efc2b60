// A plain stand-in for Fabric (io.fabric.sdk.android), which no registry here serves.
package io.fabric.sdk.android;

import android.content.Context;

/** Starts nothing: the kits have nothing to report to. */
public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
