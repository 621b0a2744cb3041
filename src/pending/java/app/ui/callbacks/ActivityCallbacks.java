package app.ui.callbacks;

import android.content.res.Configuration;

import androidx.fragment.app.e0_2;

import consumers.ValueConsumer;

/**
 * Callbacks an activity exposes for configuration changes and fragment attachment.
 */
public interface ActivityCallbacks {
    void onConfigurationChanged(ValueConsumer<Configuration> consumer);

    void onAttachFragment(e0_2 f);
}
