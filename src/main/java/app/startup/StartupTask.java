package app.startup;

import app.raltatra.app.lib.AppLib;

public final class StartupTask implements Runnable {
    public final int mode;

    /**
     * The mode picks what run does; only 0 has its own case.
     */
    public StartupTask(int mode) {
        this.mode = mode;
    }

    // Mode 0 advances the startup queue; any other mode starts the proxy service
    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                TaskQueue.callNext();
                return;
            default:
                AppLib.startProxyService(AppLib.getContext());
                return;
        }
    }
}
