/*
 * Keeps persisted app settings in a singleton whose properties each read and write through an
 * MmkvDelegate with a default value. The static block opens two MMKV stores, "AceConfig" and the
 * multi-process "ace_proxy", and builds every delegate; only the proxy port delegate is handed a
 * store explicitly. Each getter and setter passes a fixed index into delegatedProperties, so that
 * array's order must match the accessors.
 */
package app.raltatra.app.data.config;

import android.provider.Settings;

import app.raltatra.app.App;

import com.tencent.mmkv.MMKV;

import java.util.concurrent.atomic.AtomicBoolean;

import propertyref.NamedPropertyRef;
import propertyref.UnnamedPropertyRef;

import delegate.MmkvDelegate;

import app.model.NamedValue;

public final class AceConfig {
    public static final AceConfig INSTANCE;

    static {
        INSTANCE = new AceConfig();
        mmkv = MMKV.mmkvWithID("AceConfig");
        proxyMmkv = MMKV.mmkvWithID("ace_proxy", MMKV.MULTI_PROCESS_MODE);
        lastNotice$delegate = new MmkvDelegate<>("");
        shareCount$delegate = new MmkvDelegate<>(0);
        // The device code defaults to this Android ID, which needs App.instance; if the class
        // loads before App.onCreate assigns it, App.instance is null and class initialization
        // throws.
        String androidId = Settings.System.getString(App.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Bound to the multi-process store so the port can be shared across processes; it defaults
        // to 0 when nothing is stored.
        mProxyPort$delegate = new MmkvDelegate<>(0, AceConfig.proxyMmkv);
        deviceCode$delegate = new MmkvDelegate<>(androidId);
        registerSecret$delegate = new MmkvDelegate<>("");
        password$delegate = new MmkvDelegate<>("");
        // An in-memory flag only, not persisted, so it starts false again each time the class
        // loads in a process.
        taskSuccess = new AtomicBoolean(false);
    }

    private AceConfig() {

    }


    /**
     * Entry positions: 0 lastNotice, 1 shareCount, 2 the unnamed ref used by the proxy port, 3
     * deviceCode, 4 registerSecret, 5 password; moving an entry changes which ref an accessor
     * passes to its delegate.
     */
    static final NamedValue<Object>[] delegatedProperties = new NamedValue[]{
            new NamedPropertyRef("lastNotice", "getLastNotice()Ljava/lang/String;"),
            new NamedPropertyRef("shareCount", "getShareCount()I"),
            new UnnamedPropertyRef(),
            new NamedPropertyRef("deviceCode", "getDeviceCode()Ljava/lang/String;"),
            new NamedPropertyRef("registerSecret", "getRegisterSecret()Ljava/lang/String;"),
            new NamedPropertyRef("password", "getPassword()Ljava/lang/String;")
    };


    private static final MMKV mmkv;
    private static final MMKV proxyMmkv;
    private static final MmkvDelegate lastNotice$delegate;

    private static final MmkvDelegate shareCount$delegate;
    private static final MmkvDelegate mProxyPort$delegate;
    private static final MmkvDelegate deviceCode$delegate;
    private static final MmkvDelegate registerSecret$delegate;
    private static final MmkvDelegate password$delegate;

    private static final AtomicBoolean taskSuccess;

    public final AtomicBoolean getTaskSuccess() {
        return taskSuccess;
    }

    public final MMKV getMmkv() {
        return mmkv;
    }

    public final MMKV getProxyMmkv() {
        return proxyMmkv;
    }


    public final String getLastNotice() {
        return (String) lastNotice$delegate.getValue(this, delegatedProperties[0]);
    }

    public final void setLastNotice(String value) {
        lastNotice$delegate.setValue(this, delegatedProperties[0], value);
    }


    public final int getShareCount() {
        // The cast unboxes the stored Integer; with nothing stored it yields the default 0 given
        // at construction.
        return (Integer) shareCount$delegate.getValue(this, delegatedProperties[1]);
    }

    public final void setShareCount(int value) {
        shareCount$delegate.setValue(this, delegatedProperties[1], value);
    }

    /**
     * Read only; this class has no setter, so the port can change only through whatever writes the
     * ace_proxy store.
     */
    public final int getMProxyPort() {
        return (Integer) mProxyPort$delegate.getValue(this, delegatedProperties[2]);
    }


    public final String getDeviceCode() {
        return (String) deviceCode$delegate.getValue(this, delegatedProperties[3]);
    }

    public final void setDeviceCode(String value) {
        deviceCode$delegate.setValue(this, delegatedProperties[3], value);
    }


    public final String getRegisterSecret() {
        return (String) registerSecret$delegate.getValue(this, delegatedProperties[4]);
    }

    public final void setRegisterSecret(String value) {
        registerSecret$delegate.setValue(this, delegatedProperties[4], value);
    }


    public final String getPassword() {
        return (String) password$delegate.getValue(this, delegatedProperties[5]);
    }

    public final void setPassword(String value) {
        password$delegate.setValue(this, delegatedProperties[5], value);
    }


}
