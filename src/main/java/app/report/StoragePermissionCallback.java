package app.report;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import app.raltatra.R;
import app.raltatra.app.view.widget.web.AceWebView;

import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import app.raltatra.ui.ActionFragment;
import app.raltatra.ui.DialogClickListener;
import app.raltatra.ui.WebFragment;

/**
 * The owner's type depends on the entry point: onClick() casts it to WebFragment, onActivityResult()
 * to ActionFragment, onChanged() to Function1. The wrong owner type gives ClassCastException.
 */
public final class StoragePermissionCallback implements OnMenuItemClickListener<BottomMenu>, Observer,
        ActivityResultCallback<Boolean> {

    public final Object owner;

    public StoragePermissionCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean onClick(BottomMenu dialog, CharSequence text, int which) {
        WebFragment fragment;
        Number x;
        Number y;
        List<String> list;

        fragment = (WebFragment) this.owner;
        Intrinsics.checkNotNullParameter(fragment, "$fragment");
        // The point comes from n.PageState.touchX and n.PageState.touchY at call time.
        x = n.PageState.touchX;
        y = n.PageState.touchY;
        // copies the text of the page element found at the stored point
        String script = "\n                        var ele = document.elementFromPoint(" + x.floatValue() + " ,"
                + y.floatValue()
                + ");\n                        if(ele && ele instanceof HTMLElement){\n                            window.ace.copyText(ele.innerText);\n                        }\n                        ";

        Intrinsics.checkNotNullParameter(script, "<this>");

        // The branch runs when isBlank("|") is false; otherwise the exception at the end is thrown.
        if(StringsKt.isBlank("|") ^ true)
        {
            // strip each line's margin up to '|', dropping a blank first or last line
            list = StringsKt.lines(script);
            // The capacity is just the script length, since the list term adds 0.
            int capacity = script.length() + 0 * list.size();
            int lastIndex = CollectionsKt.getLastIndex(list);
            ArrayList<String> mutableList = new ArrayList<String>();

            Iterator iterator = list.iterator();
            int index = 0;

            String temp;
            while (iterator.hasNext())
            {
                String stripped = null;
                Object next = iterator.next();
                int nextIndex = index + 1;

                // The index goes negative only after int overflow. In that case throwIndexOverflow
                // runs and throws.
                if (index < 0)
                {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                temp = (String) next;

                // A blank first or last line produces null and is dropped. Every other line is kept.
                if (index != 0 && index != lastIndex || !StringsKt.isBlank(temp)) {
                    int length = temp.length();
                    int prefixIndex = 0;
                    // Finds the first non-whitespace character, or -1 when there is none.
                    while (true) {
                        if (prefixIndex >= length) {
                            prefixIndex = -1;
                            break;
                        }
                        if (!CharsKt.isWhitespace(temp.charAt(prefixIndex))) break;
                        prefixIndex++;
                    }

                    // The built script contains no '|', so kept lines pass through whole.
                    if (prefixIndex != -1 && temp.startsWith("|", prefixIndex)) {
                        String substring = temp.substring(prefixIndex + 1);
                        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                        stripped = substring;
                    }
                    if(stripped == null) {
                        stripped = temp;
                    }
                }

                if (stripped != null) {
                    mutableList.add(stripped);
                }
                index = nextIndex;
            }

            StringBuilder sb = new StringBuilder(capacity);
            CollectionsKt.joinTo(mutableList, sb, "\n", "", "", -1, "...", null);
            temp = sb.toString();
            Intrinsics.checkNotNullExpressionValue(temp, "mapIndexedNotNull { inde\u2026\"\\n\")\n        .toString()");
            AceWebView aceWebView = fragment.webView;
            // The script runs with no result callback. A null webView makes
            // throwUninitializedPropertyAccessException throw.
            if (aceWebView != null) {
                ((WebView) aceWebView.impl).evaluateJavascript(temp, null);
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
        Boolean granted = it;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(granted, "it");

        Context context;
        int message;
        // A granted permission shows the success toast.
        if (granted) {
            context = fragment.requireContext();
            message = R.string.save_permission_success;
        } else {
            // Without a rationale to show (the fragment is detached, or the user chose never to be
            // asked again), a dialog with a settings button is shown instead of any toast.
            // Otherwise the failure toast is shown.
            if (!fragment.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());

                builder.setMessage(R.string.save_permission_never);

                DialogClickListener listener = new DialogClickListener(
                        0, fragment);

                builder.setPositiveButton(R.string.jump_permission_setting, listener);

                builder.create().show();
                return;
            }
            context = fragment.requireContext();
            message = R.string.save_permission_fail;
        }
        Toast toast = Toast.makeText(context, fragment.getString(message), Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onChanged(Object it) {
        Function1 callback;
        callback = (Function1) this.owner;

        Intrinsics.checkNotNullParameter(callback,"$tmp0");
        // Forwards the observed value to callback.invoke unchanged.
        callback.invoke(it);
    }
}
