package app.report;

import android.os.Build;

import app.raltatra.app.App;

import androidx.lifecycle.ViewModelKt;

import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.tencent.shadow.core.runtime.ShadowApplication;

import kotlin.jvm.internal.Intrinsics;

import app.raltatra.ui.WebFragment;

import utils.DownloadPhotoCoroutineKt;

import s1.EventViewModel;
import s1.SendIntentActionCoroutine;

public final class DownloadPermissionHandler implements OnMenuItemClickListener<BottomMenu> {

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
        int result = ((ShadowApplication) App.instance).checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        // -1 is the platform's denied value, so any other result counts as granted.
        return result != -1;
    }

    private boolean requiresStoragePermission(){
        // Before API 23 permissions are granted at install, so this is always false there.
        return Build.VERSION.SDK_INT >= 23 && !hasStoragePermission();
    }

    @Override
    public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
        LabelHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        String url = this.url;
        Intrinsics.checkNotNullParameter(url, "$url");
        WebFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "$fragment");

        if(requiresStoragePermission()){
            // The url stays on owner too. The direct path clears it so a stale url is not reused.
            owner.text = url; // store url for storage permission
            EventViewModel viewModel = fragment.getViewModel();
            // Sends action 101 with the url through a coroutine started in the view model's scope;
            // ActionFragment keeps the url and saves the image once the permission is granted.
            new SendIntentActionCoroutine(viewModel, 101, url).launch(ViewModelKt.getViewModelScope(viewModel));
        } else {
            owner.text = null;

            // starts the photo download in a new coroutine on the IO dispatcher
            DownloadPhotoCoroutineKt.launchDownloadPhoto(url);
        }

        return true;
    }
}
