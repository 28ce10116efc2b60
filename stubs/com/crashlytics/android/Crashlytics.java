// A plain stand-in for Crashlytics (com.crashlytics.android), which no registry here serves.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Reports nothing. */
public class Crashlytics extends Kit {
}
