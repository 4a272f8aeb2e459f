/*
 * Tests how StartupConfig parses the app_cfg object, both from a JSON string and from the app's
 * own config. It also checks that rejected input leaves earlier values in place.
 */
package com.misarel.AndroidClover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {

    @Test
    public void initReadsAppCfgAndMissingKeysGiveEmptyValues() throws JSONException {
        StartupConfig.init("{\"app_cfg\":{\"PlatformName\":\"HUAWEI\",\"LocalDevelopMode\":true,\"DcUrl\":\"http://dc\"}}");
        assertEquals("HUAWEI", StartupConfig.getPlatformName());
        assertTrue(StartupConfig.isLocalDevelopMode());
        assertEquals("http://dc", StartupConfig.getDcUrl());
        // Keys absent from app_cfg give an empty string or false, not an exception.
        assertEquals("", StartupConfig.getGspAppId());
        assertFalse(StartupConfig.isPrePackage());

        // Reading from the application replaces the values that were set from the string above.
        StartupConfig.init(RuntimeEnvironment.getApplication());
        assertEquals("MI", StartupConfig.getPlatformName());
        assertEquals("oversea", StartupConfig.getAppNameType());
    }

    @Test
    public void badConfigKeepsTheOldValues() throws JSONException {
        StartupConfig.init("{\"app_cfg\":{\"PlatformName\":\"VIVO\"}}");
        // Text that is not JSON, and JSON without app_cfg, must both throw JSONException and leave
        // VIVO in place.
        for (String bad : new String[]{"not json", "{\"other\":{}}"}) {
            try {
                StartupConfig.init(bad);
                fail("accepted " + bad);
            } catch (JSONException expected) {
                assertEquals("VIVO", StartupConfig.getPlatformName());
            }
        }
    }
}
