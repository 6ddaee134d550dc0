/*
 * Follows the game's device id through its two stores. After DeviceIdSdk.init the id is non-empty
 * and the same in the preferences store and in the database file on external storage. With the
 * preference copy deleted, DeviceUniqueIdProvider still returns the id and writes it back to the
 * preferences. In the database, getUuid returns the newest row, and deleting that row brings back
 * the earlier id.
 */
package com.valrovan.sdk.uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.valrovan.sdk.deviceinfo.provider.DeviceUniqueIdProvider;
import com.valrovan.sdk.device.DeviceIdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UuidStoreTest {

    @Test
    public void theDeviceIdIsKeptInThePreferencesAndOnSharedStorage() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceIdSdk.init(app);
        String id = DeviceIdSdk.getGameId();
        assertFalse(id.isEmpty());
        // The database lives at valrovan/valrovan.db under the external storage root, outside the
        // app's own data.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "valrovan/valrovan.db").exists());
        assertEquals(id, DatabaseUuidStore.getInstance(app).getUuid());
        assertEquals(id, PreferenceUuidStore.getInstance(app).getUuid());

        // with the app's data cleared the id comes back from shared storage, and is written back
        PreferenceUuidStore.getInstance(app).delUuid(id);
        // getId is the step that restores the preference copy, which the next line checks.
        assertEquals(id, new DeviceUniqueIdProvider().getId(app));
        assertEquals(id, PreferenceUuidStore.getInstance(app).getUuid());

        // the newest row of the table wins
        DatabaseUuidStore.getInstance(app).saveOrUpdateUUid("later-id");
        assertEquals("later-id", DatabaseUuidStore.getInstance(app).getUuid());
        DatabaseUuidStore.getInstance(app).delUuid("later-id");
        // Deleting only the later row makes the first id the newest again.
        assertEquals(id, DatabaseUuidStore.getInstance(app).getUuid());
    }
}
