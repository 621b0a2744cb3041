/*
 * Handles the result of a remote configuration request made through AceOkHttp. A result with
 * status 1 marks the startup queue running, rebuilds TaskQueue.pending from the result's sections,
 * and posts a StartupTask to the UI thread to show the first item. Any other result, or a failure,
 * marks the queue not running. The pending queue and running flag are static and shared with
 * TaskQueue and StartupTask.
 */
package app.startup;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.app.data.entity.BindConfig;
import app.raltatra.app.data.entity.BindDataConfig;
import app.raltatra.app.data.entity.RemoteResult;
import app.raltatra.app.lib.bean.BaseResult;
import app.raltatra.app.lib.http.AceOkHttp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import app.update.ui.BindDataDialog;
import app.update.ui.DialogHandler;
import app.update.ui.NoticeDialog;
import app.update.ui.PasswordDialog;
import app.update.ui.RegisterDialog;
import app.update.ui.ShareTask;
import app.update.ui.SplashDialog;
import app.update.ui.UpdatePrompt;

public final class ConfigCallback extends AceOkHttp.RequestCallBackWithType<RemoteResult> {
    public final AppCompatActivity activity;

    public ConfigCallback(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Throwable th) {
        TaskQueue.running.set(false);
    }

    @Override
    public final void onResponse(BaseResult<RemoteResult> baseResult) {
        // A null result or any status other than 1 falls to the else branch.
        if (baseResult != null && baseResult.getStatus() == 1) {
            TaskQueue.running.set(true);
            RemoteResult remoteResult = baseResult.getResult();
            LinkedList<DialogHandler> queue = TaskQueue.pending;
            // Clearing first makes a repeated response replace, rather than extend, items left
            // over from an earlier run.
            queue.clear();
            // Insertion order is the display order: splash, share, notice, update, one bind dialog
            // per bind data entry, register, then password, with absent sections skipped. If
            // remoteResult is null the queue stays empty, and callNext then just marks the startup
            // tasks done.
            if (remoteResult != null) {
                if (remoteResult.getSplash() != null) {
                    queue.add(new SplashDialog(remoteResult.getSplash()));
                }
                if (remoteResult.getShare() != null) {
                    queue.add(new ShareTask(remoteResult.getShare()));
                }
                if (remoteResult.getNotice() != null) {
                    queue.add(new NoticeDialog(remoteResult.getNotice()));
                }
                if (remoteResult.getUpdate() != null) {
                    queue.add(new UpdatePrompt(remoteResult.getUpdate()));
                }
                BindConfig bind = remoteResult.getBind();
                if (bind != null) {
                    Iterable<BindDataConfig> data = bind.getData();
                    if (data != null) {
                        Iterator<BindDataConfig> it = data.iterator();
                        ArrayList<BindDataConfig> binds = new ArrayList<>();
                        while (it.hasNext()) {
                            BindDataConfig next = it.next();
                            // Null entries are dropped, so each BindDataDialog receives a non-null
                            // config.
                            if (next != null) {
                                binds.add(next);
                            }
                        }
                        binds.forEach(item -> queue.add(new BindDataDialog(item)));
                    }
                }
                if (remoteResult.getRegister() != null) {
                    queue.add(new RegisterDialog(remoteResult.getRegister()));
                }
                if (remoteResult.getPassword() != null) {
                    queue.add(new PasswordDialog(remoteResult.getPassword()));
                }
            }
            // Mode 0 runs TaskQueue.callNext on the UI thread, which pops and shows the first
            // item. That step needs TaskQueue.activity to be set beforehand, or it throws.
            this.activity.runOnUiThread(new StartupTask(0));
        } else {
            TaskQueue.running.set(false);
        }
    }
}
