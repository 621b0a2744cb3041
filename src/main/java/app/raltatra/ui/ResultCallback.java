package app.raltatra.ui;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.a_2;
import androidx.fragment.app.b0_2;

import app.raltatra.R;

import context.EmptyTaskContext;
import context.Interceptor;
import context.TaskContext;

import kotlin.Unit;

import coroutine.Launcher;

import dialog.Toasts;

import s1.EventViewModel;
import s1.SendResultActionCoroutine;

import jobs.BaseJob;
import jobs.Contexts;
import jobs.Dispatch;
import jobs.LazyJob;
import jobs.StandaloneJob;

import listeners.SwitchListener;

import utils.DownloadPhotoCoroutine;

import scheduler.WorkScheduler;

import util.FormatUtils;

public final class ResultCallback<O> implements ActivityResultCallback<O> {
    public final ActionFragment owner;
    public final int kind;

    public ResultCallback(ActionFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(O obj) {
        int i = this.kind;
        ActionFragment owner = this.owner;
        switch (i) {
            case 0:
                int i2 = ((Boolean) obj).booleanValue() ? 1 : 0;
                int i3 = ActionFragment.requestCode;
                if (i2 != 0) {
                    String string = owner.pendingValue;
                    // Download only when a non-empty value is pending; null or "" does nothing.
                    if (!(string == null || string.length() == 0)) {
                        String str = owner.pendingValue;
                        // 内联展开的协程启动
                        TaskContext workContext = Dispatch.workContext;
                        DownloadPhotoCoroutine downloadCoroutine = new DownloadPhotoCoroutine(str, null);
                        EmptyTaskContext emptyContext = EmptyTaskContext.INSTANCE;
                        // Both constant tests are always true, so the empty context is used and
                        // start is always 1.
                        if ((2 & 1) != 0) {
                            workContext = emptyContext;
                        }
                        int start;
                        if ((2 & 2) != 0) {
                            start = 1;
                        } else {
                            start = 0;
                        }
                        TaskContext newContext = Contexts.newContext(emptyContext, workContext, true);
                        WorkScheduler defaultScheduler = Dispatch.scheduler;
                        // Add the default scheduler only when the context has no interceptor of
                        // its own.
                        if (newContext != defaultScheduler && newContext.get(Interceptor.Key.INSTANCE) == null) {
                            newContext = newContext.plus(defaultScheduler);
                        }
                        // Never reached, since start is always 1 here.
                        if (start == 0) {
                            throw null;
                        }
                        BaseJob<Unit> job;
                        // Start 2 would defer the job; with start 1 it runs at once as a
                        // standalone job.
                        if (start == 2) {
                            job = new LazyJob(newContext, downloadCoroutine);
                        } else {
                            job = new StandaloneJob(newContext, true);
                        }
                        job.start(start, job, downloadCoroutine);
                    }
                } else {
                    b0_2 fragmentManager = owner.w;
                    // A null fragment manager counts as false, so the toast with a listener shows
                    // instead of the fail message.
                    if (!(fragmentManager != null ? fragmentManager.z() : false)) {
                        Toasts toasts = new Toasts((Object) null);
                        toasts.show();
                        toasts.listener = new SwitchListener(3, owner);
                    } else {
                        Toasts.showMessage(R.string.save_permission_fail);
                    }
                }
                return;
            default:
                a_2 activityResult = (a_2) obj;
                int i4 = ActionFragment.requestCode;
                // A null result is ignored; otherwise it is forwarded to the view model with code
                // 202.
                if (activityResult != null) {
                    EventViewModel viewModel = (EventViewModel) owner.viewModel.a();
                    Launcher.launch(

                            FormatUtils.viewModelScope(viewModel),
                            null,
                            new SendResultActionCoroutine(
                                    viewModel,
                                    202,
                                    activityResult,
                                    null
                            ),
                            3
                    );
                }
        }
    }
}
