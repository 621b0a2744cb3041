/*
 * Declares two callbacks: one takes a configuration consumer, the other takes a fragment.
 */
package app.ui.callbacks;

import android.content.res.Configuration;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

public interface ActivityCallbacks {
    void onConfigurationChanged(Consumer<Configuration> consumer);

    void onAttachFragment(Fragment f);
}
