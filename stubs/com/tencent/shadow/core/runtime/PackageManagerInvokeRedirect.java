// Stand-in for the plug-in runtime's PackageManagerInvokeRedirect (Tencent Shadow, not served
// anywhere). It asks the host context's PackageManager, and answers null for a package that is
// not installed.
package com.tencent.shadow.core.runtime;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.raltatra.lib.HostLib;

public class PackageManagerInvokeRedirect {
    public static PackageInfo getPackageInfo(ClassLoader classLoader, String packageName, int flags) {
        try {
            return HostLib.getContext().getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
