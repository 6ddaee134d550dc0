package com.valrovan.sdk.deviceinfo.provider;

import android.content.Context;
import android.text.TextUtils;

import com.valrovan.sdk.b.util.Logger;
import com.valrovan.sdk.uuid.DatabaseUuidStore;
import com.valrovan.sdk.uuid.PreferenceUuidStore;
import com.valrovan.sdk.uuid.UuidStore;

import java.util.UUID;

/**
 * A random id made once per device and kept in two places: the app's preferences and the uuid
 * table on shared storage. The shared-storage copy outlives a reinstall, so it wins when both
 * exist; a missing copy is written back from the other.
 */
public class DeviceUniqueIdProvider implements IdProvider {

    private String uniqueId;

    @Override
    public synchronized String getId(Context context) {
        // The cached value skips both stores. Because getId is synchronized, concurrent callers
        // share one id.
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        UuidStore preferenceStore = PreferenceUuidStore.getInstance(context);
        String preferenceId = preferenceStore.getUuid();
        String databaseId = readDatabaseUuid(context);

        // Shared storage wins. Example: database "A" and preferences "B" give "A", and the
        // preferences are rewritten to "A". If both are empty, a new UUID is written to both.
        String id = !TextUtils.isEmpty(databaseId) ? databaseId : preferenceId;
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }
        // Only a copy that differs is written, so a steady state reads twice and writes nothing. A
        // null preferenceId never equals id, so it is always rewritten.
        if (!id.equals(preferenceId)) {
            preferenceStore.saveOrUpdateUUid(id);
        }
        if (!id.equals(databaseId)) {
            saveDatabaseUuid(context, id);
        }
        uniqueId = id;
        return id;
    }

    /**
     * Shared storage may be unavailable (no permission, not mounted); the id then lives in the
     * preferences only.
     */
    private String readDatabaseUuid(Context context) {
        try {
            return DatabaseUuidStore.getInstance(context).getUuid();
        } catch (Exception e) {
            Logger.warn("read uuid from database failed: " + e.getMessage());
        }
        // This returns empty, not null, so the isEmpty check in getId treats a failed read like a
        // missing value.
        return "";
    }

    private void saveDatabaseUuid(Context context, String id) {
        try {
            DatabaseUuidStore.getInstance(context).saveOrUpdateUUid(id);
        } catch (Exception e) {
            Logger.warn("save uuid to database failed: " + e.getMessage());
        }
    }
}
