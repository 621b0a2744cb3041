package androidx.activity;

import app.raltatra.app.lib.PluginProxyConfig;

/**
 * Runnable that dispatches on kind: 3 loads the proxy config from the backend (App starts it on a
 * background thread in proxy mode).
 */
public final class b_2 implements Runnable {
    // Selects which of the jobs below runs
    public final int kind;
    public final Object target;

    public b_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3:
                PluginProxyConfig.getInstance().loadByPlugin();
                return;
            default:
                return;
        }
    }
}
