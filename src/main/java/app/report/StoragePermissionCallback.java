package app.report;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import app.raltatra.R;
import app.raltatra.app.view.download.DownloadActivity;
import app.raltatra.app.view.widget.web.AceWebView;

import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;

import g4.j_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.func.l_2;

import kotlin.jvm.internal.Intrinsics;

import app.raltatra.ui.ActionFragment;
import app.raltatra.ui.DialogClickListener;
import app.raltatra.ui.WebFragment;

import w4.k_2;

import z3.k0_2;

/**
 * The owner's type depends on the entry point: a() casts it to WebFragment, b() to ActionFragment,
 * c() to l_2. The wrong owner type gives ClassCastException.
 */
public final class StoragePermissionCallback implements OnMenuItemClickListener<BottomMenu>, Observer,
        ActivityResultCallback<Boolean> {

    public final Object owner;

    public StoragePermissionCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
        WebFragment fragment;
        Number x;
        Number y;
        List<String> list;

        fragment = (WebFragment) this.owner;
        Intrinsics.checkNotNullParameter(fragment, "$fragment");
        // The point comes from n.a_2.g and n.a_2.h at call time.
        x = n.a_2.g;
        y = n.a_2.h;
        // copies the text of the page element found at the stored point
        String string = "\n                        var ele = document.elementFromPoint(" + x.floatValue() + " ,"
                + y.floatValue()
                + ");\n                        if(ele && ele instanceof HTMLElement){\n                            window.ace.copyText(ele.innerText);\n                        }\n                        ";

        Intrinsics.checkNotNullParameter(string, "<this>");

        // The branch runs when D("|") is false; otherwise the exception at the end is thrown.
        if(w4.h_2.D("|") ^ true)
        {
            // strip each line's margin up to '|', dropping a blank first or last line
            list = k_2.P(string);
            // The capacity is just the script length, since the list term adds 0.
            int intValue = string.length() + 0 * list.size();
            int lastIndex = a0.b_2.C(list);
            ArrayList<String> mutableList = new ArrayList<String>();

            Iterator iterator = list.iterator();
            int index = 0;

            String temp;
            while (iterator.hasNext())
            {
                String _string = null;
                Object _object = iterator.next();
                int nextIndex = index + 1;

                // The index goes negative only after int overflow. In that case a0.b_2.j0 runs and
                // null is thrown.
                if (index < 0)
                {
                    a0.b_2.j0();
                    throw null;
                }

                temp = (String) _object;

                // A first or last line for which D is true produces null and is dropped. Every
                // other line is kept.
                if (index != 0 && index != lastIndex || !w4.h_2.D(temp)) {
                    int length = temp.length();
                    int prefixIndex = 0;
                    // Finds the first character for which R is false, or -1 when there is none.
                    while (true) {
                        if (prefixIndex >= length) {
                            prefixIndex = -1;
                            break;
                        }
                        if (!a0.b_2.R(temp.charAt(prefixIndex))) break;
                        prefixIndex++;
                    }

                    // The built script contains no '|', so kept lines pass through whole.
                    if (prefixIndex != -1 && temp.startsWith("|", prefixIndex)) {
                        String substring = temp.substring(prefixIndex + 1);
                        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                        _string = substring;
                    }
                    if(_string == null) {
                        _string = temp;
                    }
                }

                if (_string != null) {
                    mutableList.add(_string);
                }
                index = nextIndex;
            }

            StringBuilder sb2 = new StringBuilder(intValue);
            j_2.B0(mutableList, sb2);
            temp = sb2.toString();
            Intrinsics.checkNotNullExpressionValue(temp, "mapIndexedNotNull { inde\u2026\"\\n\")\n        .toString()");
            AceWebView aceWebView = fragment.webView;
            // The script runs with no result callback. A null webView makes Intrinsics.h run, then
            // throws.
            if (aceWebView != null) {
                ((WebView) aceWebView.webView).evaluateJavascript(temp, null);
                return true;
            }

            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        throw new IllegalArgumentException("marginPrefix must be non-blank string.".toString());
    }

    @Override
    public void onActivityResult(Boolean it) {
        ActionFragment fragment;

        fragment = (ActionFragment) this.owner;
        Boolean b = (Boolean) it;

        int requestPermissionCode = ActionFragment.requestCode;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(b, "it");

        Context context;
        int message;
        // A granted permission shows the success toast.
        if (b) {
            context = fragment.a0();
            message = R.string.save_permission_success;
        } else {
            b0_2 fragmentManager = fragment.w;
            // When the fragment manager is null or z() is false, a dialog with a settings button
            // is shown instead of any toast. Otherwise the failure toast is shown.
            if (fragmentManager != null ? !fragmentManager.z() : true) {
                androidx.appcompat.app.d.a_2 builder = new androidx.appcompat.app.d.a_2(fragment.a0());

                AlertController.b_2 params = builder.a;
                params.f = params.a.getText(R.string.save_permission_never);

                DialogClickListener listener = new DialogClickListener(
                        0, fragment);

                params.g = params.a.getText(R.string.jump_permission_setting);
                params.h = listener;

                builder.a().show();
                return;
            }
            context = fragment.a0();
            message = R.string.save_permission_fail;
        }
        Toast toast = Toast.makeText(context, fragment.z(message), Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onChanged(Object it) {
        l_2 tmp;
        tmp = (l_2) this.owner;

        int a = DownloadActivity.sentinel;

        Intrinsics.checkNotNullParameter(tmp,"$tmp0");
        // Forwards the callback value to tmp.i unchanged.
        tmp.i(it);
    }
}
