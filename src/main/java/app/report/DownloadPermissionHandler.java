package app.report;

import android.os.Build;

import app.raltatra.app.App;

import com.kongzue.dialogx.interfaces.i_2;
import com.tencent.shadow.core.runtime.ShadowApplication;

import kotlin.jvm.internal.Intrinsics;

import app.raltatra.ui.WebFragment;

import utils.DownloadPhotoCoroutine;

import s1.EventViewModel;
import s1.SendIntentActionCoroutine;

import x4.d1_2;
import x4.e0_2;
import x4.x0_2;

import z3.k0_2;

public final class DownloadPermissionHandler implements i_2 {

    public final LabelHolder owner;
    public final String url;
    public final WebFragment fragment;

    public DownloadPermissionHandler(LabelHolder owner, String url,
            WebFragment fragment) {
        this.owner = owner;
        this.url = url;
        this.fragment = fragment;
    }

    private boolean hasStoragePermission(){
        int _int = ((ShadowApplication) App.instance).checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        // -1 is the platform's denied value, so any other result counts as granted.
        return _int != -1;
    }

    private boolean requiresStoragePermission(){
        // Before API 23 permissions are granted at install, so this is always false there.
        return Build.VERSION.SDK_INT >= 23 && !hasStoragePermission();
    }

    @Override
    public boolean a(k0_2 dialog) {
        LabelHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        String url = this.url;
        Intrinsics.checkNotNullParameter(url, "$url");
        WebFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "$fragment");

        if(requiresStoragePermission()){
            // The url stays on owner for use once the request completes. The direct path clears it
            // so a stale url is not reused.
            owner.text = url; // store url for storage permission
            EventViewModel viewModel = fragment.getViewModel();
            // Sends action 101 through a coroutine started in the view model's scope.
            n.a_2.p(a0.b_2.I(viewModel), null, new SendIntentActionCoroutine(viewModel, 101, null, null), 3);
        } else {
            owner.text = null;

            // starts the photo download in a new coroutine
            h4.f_2 dispatcher = e0_2.b;
            DownloadPhotoCoroutine downloadPhotoCoroutine = new DownloadPhotoCoroutine(url, null);
            h4.g_2 emptyContext = h4.g_2.e;
            // Both flag tests are constant. Bit 1 is clear, so dispatcher stays e0_2.b. Bit 2 is
            // set, so start is always 1.
            if ((2 & 1) != 0) {
                dispatcher = emptyContext;
            }
            int start;
            if ((2 & 2) != 0) {
                start = 1;
            } else {
                start = 0;
            }
            h4.f_2 context = x4.r_2.a(emptyContext, dispatcher, true);
            d5.c_2 defaultDispatcher = e0_2.a;
            // defaultDispatcher is added only when the context has no element for key
            // h4.e_2.a_2.e.
            if (context != defaultDispatcher && context.a(h4.e_2.a_2.e) == null) {
                context = context.k(defaultDispatcher);
            }
            // With start fixed at 1, this throw and the x0_2 branch are never reached, so d1_2 is
            // always used.
            if (start == 0) {
                throw null;
            }
            x4.a_2<kotlin.Unit> coroutine;
            if (start == 2) {
                coroutine = new x0_2(context, downloadPhotoCoroutine);
            } else {
                coroutine = new d1_2(context, true);
            }
            coroutine.i0(start, coroutine, downloadPhotoCoroutine);
        }

        return true;
    }
}
