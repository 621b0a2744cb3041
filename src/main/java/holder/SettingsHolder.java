package holder;

import settings.AppSettings;

public final class SettingsHolder {
    /**
     * Created once when the class loads; every caller shares this one instance.
     */
    public static final AppSettings settings = new AppSettings();

    private SettingsHolder() {
    }
}
