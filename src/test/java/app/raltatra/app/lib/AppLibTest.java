/*
 * Feeds AppLib a host settings file named by the raltatra.host.config system property and checks
 * how it maps that JSON to flags, theme color, navigation and lists. It also checks what AppLib
 * returns when keys are missing or the JSON is broken. Each test writes the file before reading
 * it, and a later write within one test is seen by the next read.
 */
package app.raltatra.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.raltatra.app.lib.bean.NavigationResult;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLibTest {
    File settings;

    @Before
    public void settingsFile() throws Exception {
        // Each test gets a fresh temp file, so no test sees another's contents.
        settings = File.createTempFile("host", ".json");
        System.setProperty("raltatra.host.config", settings.getPath());
    }

    @After
    public void clear() {
        // The property is cleared so that other test classes in the same process fall back to
        // their own source.
        System.clearProperty("raltatra.host.config");
    }

    void host(String json) throws Exception {
        Files.writeString(settings.toPath(), json);
    }

    @Test
    public void readsTheHostsFlagsAndLists() throws Exception {
        // navigation and externalUri are JSON text held in string fields, hence the doubled
        // escapes, while jsList is a real array.
        host("{\"app\":{\"result\":{\"orientation\":1,\"showWebTools\":1,\"blockAd\":2,\"showSniff\":1,"
                + "\"themeColor\":\"#123456\",\"navigation\":\"{\\\"type\\\":2,\\\"navigationCache\\\":1,"
                + "\\\"items\\\":[{\\\"name\\\":\\\"A\\\",\\\"icon\\\":\\\"a\\\",\\\"url\\\":\\\"https://a.test/\\\",\\\"isProxy\\\":1}]}\"}},"
                + "\"internal\":{\"result\":{\"jsList\":[\"x.js\",\"y.js\"],\"externalUri\":\"[\\\".zip\\\"]\"}}}");
        assertTrue(AppLib.isLandscape());
        assertTrue(AppLib.showWebTools());
        // Only the value 1 turns a flag on: blockAd set to 2 reads false, and the absent showCors
        // also reads false.
        assertFalse(AppLib.blockAd());
        assertTrue(AppLib.showSniff());
        assertFalse(AppLib.showCors());
        assertEquals("#123456", AppLib.getThemeColor());
        NavigationResult navigation = AppLib.getNavigationResult();
        assertEquals(2, navigation.getType());
        assertTrue(AppLib.navigationCache());
        assertEquals("https://a.test/", navigation.getItems().get(0).getUrl());
        assertTrue(navigation.getItems().get(0).getIsProxy());
        assertEquals(List.of("x.js", "y.js"), AppLib.getInjectJsList());
        assertEquals(List.of(".zip"), AppLib.getExternalUri());
    }

    @Test
    public void fallsBackToDefaultsWhenMissingOrBroken() throws Exception {
        // A navigation string that does not parse and an empty externalUri both fall back, here to
        // type 0 with no items and to the two default extensions.
        host("{\"app\":{\"result\":{\"navigation\":\"{broken\"}},\"internal\":{\"result\":{\"externalUri\":\"\"}}}");
        assertFalse(AppLib.isLandscape());
        assertEquals("#fffff5", AppLib.getThemeColor());
        assertEquals(0, AppLib.getNavigationResult().getType());
        assertTrue(AppLib.getNavigationResult().getItems().isEmpty());
        assertEquals(List.of(), AppLib.getInjectJsList());
        assertEquals(List.of(".apk", ".mp3"), AppLib.getExternalUri());

        // A file that is not JSON at all gives the same defaults rather than an exception.
        host("not json");
        assertEquals(0, AppLib.getNavigationResult().getType());
        assertEquals(List.of(".apk", ".mp3"), AppLib.getExternalUri());
    }
}
