/*
 * Handles BindDataDialog's positive button. When pressed it reads the positive action from the
 * owner's config. Action 1 dismisses the dialog and finishes the step, and any other value is
 * passed to ActionDispatcher with the positive extra.
 */
package app.update.ui;

import androidx.appcompat.app.AppCompatActivity;

import app.raltatra.app.data.entity.BindDataConfig;

import alert.DialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import startup.ActionDispatcher;

public final class BindPositiveAction extends Lambda<Unit> implements Function0<Unit> {
    public final BindDataDialog owner;
    public final DialogBuilder dialog;
    public final AppCompatActivity activity;

    @Override
    public final Unit invoke() {
        BindDataConfig config = owner.config;
        // Null is checked before the unboxed compare, so a missing action goes to the dispatcher
        // instead of throwing.
        if (config.getPositiveAction() != null && config.getPositiveAction() == 1) {
            dialog.dismiss();
            owner.finish();
        } else {
            // The dialog stays open here, so the user can press another button afterwards.
            ActionDispatcher.dispatch(activity, config.getPositiveAction(), config.getPositiveExt());
        }
        return Unit.INSTANCE;
    }

    public BindPositiveAction(BindDataDialog owner, DialogBuilder dialog, AppCompatActivity activity) {
        super(0);
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
    }
}
