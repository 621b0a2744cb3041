/*
 * Builds and shows the update dialog from an UpdateConfig: DialogFactory picks the builder by show
 * type, and title, message and color come from the config. The positive button gets a fixed
 * download label with DownloadAction, the neutral and negative buttons take config labels with
 * NeutralAction and CancelAction, and each action gets this prompt and the dialog. The force type,
 * read through FormatUtils.toBoolean, decides together whether the dialog can be canceled, whether
 * canceling finishes the prompt, and whether dismissIfNotForced closes the dialog.
 */
package app.update.ui;

import app.raltatra.R;
import app.raltatra.app.data.entity.UpdateConfig;

import androidx.appcompat.app.AppCompatActivity;

import alert.DialogBuilder;

import factory.DialogFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import util.FormatUtils;

public final class UpdatePrompt extends DialogHandler {
    public final UpdateConfig config;

    public UpdatePrompt(UpdateConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.config = config;
    }

    @Override
    public final void show(AppCompatActivity activity) {
        // Create and configure the dialog builder
        DialogBuilder dialog = DialogFactory.createBuilder(config.getShowType(), activity);
        dialog.setTitle(config.getTitle());
        dialog.setMessage(config.getMessage());
        dialog.setColor(config.getThemeColor());

        // Set button actions
        dialog.setPositiveButton(
                FormatUtils.getString(R.string.download_now),
                new DownloadAction(activity, this, dialog)
        );
        dialog.setNeutralButton(
                config.getNeutralBtn(),
                new NeutralAction(activity, this, dialog)
        );
        dialog.setNegativeButton(
                config.getCancelBtn(),
                new CancelAction(activity, this, dialog)
        );

        // Configure cancelability based on force type
        dialog.setCancelable(!FormatUtils.toBoolean(config.getForceType()));

        // Add dismiss listener if not forced update
        if (!FormatUtils.toBoolean(config.getForceType())) {
            // Its invoke calls finish on the enclosing prompt when the dialog is canceled, the
            // same end the buttons reach after their dispatch.
            final class DismissCallback extends Lambda implements Function0 {
                @Override
                public final Object invoke() {
                    UpdatePrompt.this.finish();
                    return Unit.INSTANCE;
                }

                public DismissCallback() {
                    super(0);
                }
            }
            dialog.setOnCancel(new DismissCallback());
        }

        // Show the dialog
        dialog.show(activity);
    }

    /**
     * Called by all three button actions; a forced dialog stays on screen.
     */
    public final void dismissIfNotForced(DialogBuilder dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        if (!FormatUtils.toBoolean(config.getForceType())) {
            dialog.dismiss();
        }
    }
}
