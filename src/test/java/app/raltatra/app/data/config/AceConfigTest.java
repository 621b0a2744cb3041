/*
 * Checks that the AceConfig singleton starts with empty defaults, returns each value it is given,
 * and writes those values to the shared-preferences XML under the app's data directory, which is
 * what a later process would read.
 */
package app.raltatra.app.data.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AceConfigTest {

    /** The startup flag lives for the process; an earlier class's browser may have set it. */
    @Before
    public void freshStart() {
        AceConfig.INSTANCE.getTaskSuccess().set(false);
    }

    @Test
    public void settingsAreWrittenToDiskAndReadBack() throws Exception {
        AceConfig config = AceConfig.INSTANCE;
        // Right after freshStart the flag is false; the empty notice and the zero share count are
        // the defaults when nothing has been stored.
        assertFalse(config.getTaskSuccess().get());
        assertEquals("", config.getLastNotice());
        assertEquals(0, config.getShareCount());

        config.setLastNotice("notice 1");
        config.setShareCount(3);
        config.setRegisterSecret("secret");
        config.setPassword("pw");
        config.setDeviceCode("device");

        assertEquals("notice 1", config.getLastNotice());
        assertEquals(3, config.getShareCount());
        assertEquals("secret", config.getRegisterSecret());
        assertEquals("pw", config.getPassword());
        assertEquals("device", config.getDeviceCode());

        // What a restart reads back: the settings file on disk.
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's application data directory holds the preferences file under this exact
        // name, and the test reads it as raw text.
        File prefs = new File(context.getDataDir(), "shared_prefs/mmkv_mmkv.default.xml");
        String stored = Files.readString(prefs.toPath());
        // Strings are stored as element text and ints as a value attribute, so the checks use both
        // XML forms; the whole stored text is the failure message.
        assertTrue(stored, stored.contains("name=\"lastNotice\">notice 1<"));
        assertTrue(stored, stored.contains("name=\"shareCount\" value=\"3\""));
        assertTrue(stored, stored.contains("name=\"password\">pw<"));
    }
}
