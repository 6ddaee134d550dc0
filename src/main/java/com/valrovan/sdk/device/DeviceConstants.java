/*
 * Non-instantiable class: the private constructor prevents creating instances.
 */
package com.valrovan.sdk.device;

public final class DeviceConstants {
    private DeviceConstants() {}
}
