// Stand-in for the DU device-id SDK's listener type cn.shuzilm.core.v (an obfuscated vendor AAR that
// no registry serves): receives the device id as a string.
package cn.shuzilm.core;

public interface v {
    void a(String id);
}
