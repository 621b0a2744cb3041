package androidx.activity;

import android.webkit.PermissionRequest;

import androidx.lifecycle.ViewModelKt;

import app.gateway2.AceGateway;
import app.raltatra.app.ProxyConfigProvider;
import app.raltatra.app.lib.PluginProxyConfig;
import app.raltatra.ui.WebFragment;

import java.io.IOException;

import s1.EventViewModel;
import s1.SendIntentActionCoroutine;

/**
 * Runnable that dispatches on kind: 3 loads the proxy config from the backend and starts the local
 * proxy with it (App starts it on a background thread in proxy mode); 4 asks for the storage
 * permission for a page; 5 grants a page's permission request.
 */
public final class IndexedRunnable implements Runnable {
    // Selects which of the jobs below runs
    public final int kind;
    /**
     * A WebFragment for kind 4 and a PermissionRequest for kind 5; kind 3 does not read it.
     */
    public final Object target;

    public IndexedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3:
                // Runs first, so the gateway starts only after the config load returns.
                PluginProxyConfig.getInstance().loadByPlugin();
                try {
                    AceGateway.getInstance().start(new ProxyConfigProvider());
                } catch (IOException e) {
                    // A failed start is only logged. The gateway stays unstarted, so a later start
                    // can try again.
                    e.printStackTrace();
                }
                return;
            case 4:
                EventViewModel viewModel = ((WebFragment) this.target).getViewModel();
                // Action 103 is launched in the view model's scope, so it is cancelled when the
                // view model is cleared.
                new SendIntentActionCoroutine(viewModel, 103, null).launch(ViewModelKt.getViewModelScope(viewModel));
                return;
            case 5:
                PermissionRequest request = (PermissionRequest) this.target;
                // Grants every resource the page asked for, with no prompt.
                request.grant(request.getResources());
                return;
            default:
                return;
        }
    }
}
