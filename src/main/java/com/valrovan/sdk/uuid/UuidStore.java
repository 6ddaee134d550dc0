/*
 * Common contract for the SQLite-backed and preference-backed UUID stores.
 */
package com.valrovan.sdk.uuid;

public interface UuidStore {

    String getUuid();

    boolean delUuid(String uuid);

    boolean saveOrUpdateUUid(String uuid);

}
