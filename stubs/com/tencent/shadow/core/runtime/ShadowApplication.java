// Stand-in for the plug-in runtime's ShadowApplication (Tencent Shadow, not served anywhere).
// In the real host the runtime rewrites the plug-in's Application to this class; here it is a
// plain android.app.Application.
package com.tencent.shadow.core.runtime;

import android.app.Application;

public class ShadowApplication extends Application {
}
