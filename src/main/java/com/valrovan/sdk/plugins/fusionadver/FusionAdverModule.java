/*
 * Empty module interface whose class selects the module core the platform uses.
 */
package com.valrovan.sdk.plugins.fusionadver;

import com.valrovan.sdk.common.core.base.moudle.IModule;

public interface FusionAdverModule extends IModule {

}
