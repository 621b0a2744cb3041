/*
 * Handles the button that BindDataDialog places in the neutral slot with the cancel label. When
 * pressed it reads the cancel action from the owner's config. Action 1 closes the dialog and
 * finishes the step, and any other value goes to ActionDispatcher.
 */
package app.update.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.app.data.entity.BindDataConfig;

import alert.DialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import startup.ActionDispatcher;

public final class BindCancelAction extends Lambda<Unit> implements Function0<Unit> {
    public final BindDataDialog owner;
    public final DialogBuilder dialog;
    public final AppCompatActivity activity;

    @Override
    public final Unit invoke() {
        BindDataConfig config = owner.config;
        // The null check comes before the unboxed compare, so a missing action cannot throw and is
        // passed on to the dispatcher.
        if (config.getCancelAction() != null && config.getCancelAction() == 1) {
            dialog.dismiss();
            owner.finish();
        } else {
            // The dialog is not dismissed on this path, so it stays on screen after the action
            // runs.
            ActionDispatcher.dispatch(activity, config.getCancelAction(), config.getCancelExt());
        }
        return Unit.INSTANCE;
    }

    public BindCancelAction(BindDataDialog owner, DialogBuilder dialog, AppCompatActivity activity) {
        super(0);
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
    }
}
