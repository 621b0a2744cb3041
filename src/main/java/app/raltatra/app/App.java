/*
 * Sets up the plugin application when the Shadow runtime creates it: publishes the instance,
 * initializes AppLib and dialogs, detects a first run of this version code, sends a launch event,
 * logs device and host details, and in proxy mode starts a background thread.
 */
package app.raltatra.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.IndexedRunnable;

import app.raltatra.app.lib.AppLib;

import settings.AppSettings;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;
import com.tencent.shadow.core.runtime.ShadowApplication;

import java.io.File;

import holder.SettingsHolder;

public class App extends ShadowApplication {
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static App instance;
    public boolean firstTimeRun = false;
    @Override
    public final void onCreate() {
        super.onCreate();
        // Set before the rest of setup, since code such as AceConfig's static initializer reads
        // App.instance.
        instance = this;
        AppLib.init(this);

        AppSettings settings = SettingsHolder.settings;
        BaseDialog.init(this);
        try {
            String packageName = getPackageName(); // 获取包名
            PackageInfo info = PackageManagerInvokeRedirect.getPackageInfo(App.class.getClassLoader(), packageName, PackageManager.GET_ACTIVITIES);
            long versionCode = info.versionCode; // 获取版本号
            // One marker directory per version code, e.g. version 12 gives p_version_12; if it is
            // missing this is a first run, and mkdirs creates it so later launches see it.
            File file = new File(getFilesDir(), "p_version_" + versionCode);
            firstTimeRun = !file.exists();
            file.mkdirs();
            Log.d("PluginApp", "isFirstTimeRun: " + firstTimeRun + ", p_version_" + versionCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        AppLib.sendEvent("launch_plugin_application", "");
        Log.d("PluginApp", "Build.MANUFACTURER：" + Build.MANUFACTURER);
        int hostVersion = AppLib.getHostVersion();
        Log.d("PluginApp", "宿主版本：" + hostVersion);
        if (AppLib.isProxy()) {
            new Thread(new IndexedRunnable(3, this)).start();
        }
    }
}
