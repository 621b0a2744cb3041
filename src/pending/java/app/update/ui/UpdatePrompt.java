package app.update.ui;

import app.raltatra.R;
import app.raltatra.app.data.entity.UpdateConfig;

import common.CommonUtils;

import core.Unit;

import dialogs.PromptDialog;

import functions.Supplier;

import runtime.Intrinsics;
import runtime.Lambda;

import util.FormatUtils;

/**
 * Shows one update prompt built from an UpdateConfig; each button handler and the close callback
 * end the handler by calling finish().
 */
public final class UpdatePrompt extends DialogHandler {
    public final UpdateConfig config;

    public UpdatePrompt(UpdateConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.config = config;
    }

    @Override
    public final void show(androidx.appcompat.app.e_2 activity) {
        final UpdateConfig updateConfig = config;

        // Create and configure the dialog builder
        PromptDialog dialog = CommonUtils.createDialog(updateConfig.getShowType(), activity);
        dialog.setTitle(updateConfig.getTitle());
        dialog.setMessage(updateConfig.getMessage());
        // Title, message and theme color are copied once here, so a later change to config does
        // not reach an open dialog.
        dialog.setThemeColor(updateConfig.getThemeColor());

        // Set button actions
        dialog.setPositiveButton(
                FormatUtils.getString(R.string.download_now),
                new DownloadAction(activity, this, dialog)
        );
        dialog.setNeutralButton(
                updateConfig.getNeutralBtn(),
                new NeutralAction(activity, this, dialog)
        );
        dialog.setCancelButton(
                updateConfig.getCancelBtn(),
                new CancelAction(activity, this, dialog)
        );

        // Configure cancelability based on force type
        dialog.setClosable(!FormatUtils.toBoolean(updateConfig.getForceType()));

        // Add dismiss listener if not forced update
        if (!FormatUtils.toBoolean(updateConfig.getForceType())) {
            // The close callback is registered only when the update is not forced, since a forced
            // dialog cannot be closed any other way.
            final class DismissCallback extends Lambda implements Supplier {
                @Override
                public final Object invoke() {
                    UpdatePrompt.this.finish();
                    return Unit.INSTANCE;
                }

                public DismissCallback() {
                    super(0);
                }
            }
            dialog.setOnClose( new DismissCallback());
        }

        // Show the dialog
        dialog.show(activity);
    }

    /**
     * A forced prompt is never dismissed here, so it stays on screen after a button press.
     */
    public final void dismissIfNotForced(PromptDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        if (!FormatUtils.toBoolean(config.getForceType())) {
            dialog.dismiss();
        }
    }
}
