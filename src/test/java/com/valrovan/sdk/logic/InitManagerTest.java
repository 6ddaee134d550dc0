/*
 * Checks that init refuses with error code -109 whenever any one of the four fusion settings in
 * DeviceState is empty. Each pass of the loop fills three settings and blanks the named one. It
 * then calls init on the application with an empty key and empty JSON and keeps the code that
 * onError hands back.
 */
package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.vo.InitResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitManagerTest {

    @Test
    public void eachMissingSettingRefusesInit() {
        String[] settings = {"ln_fusion_appkey", "ln_fusion_appid", "ln_fusion_ver", "ln_fusion_ad_ver"};
        for (String missing : settings) {
            // Only the setting whose name equals missing is blanked, so each pass tests one gap
            // while the other three hold values.
            DeviceState.fusionAppKey = "ln_fusion_appkey".equals(missing) ? "" : "f7a165039568e824";
            DeviceState.fusionAppId = "ln_fusion_appid".equals(missing) ? "" : "1001";
            DeviceState.fusionVersion = "ln_fusion_ver".equals(missing) ? "" : "1";
            DeviceState.fusionAdVersion = "ln_fusion_ad_ver".equals(missing) ? "" : "1";
            // The one-element array lets the anonymous callback write the code. It stays 0 if
            // onError never runs, so the check also fails when init does not refuse. Because
            // code[0] is read right after init returns, the check holds only if onError runs
            // during init itself.
            final int[] code = {0};
            InitManager.getInstance(RuntimeEnvironment.getApplication()).init(RuntimeEnvironment.getApplication(), "", "{}",
                    new RequestCallback<InitResult>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(InitResult result) {
                        }

                        @Override
                        public void onError(ValroVanFusionException error) {
                            code[0] = error.getErrorCode();
                        }
                    });
            // The setting's name is the assertion message, so a failure tells which blank was let
            // through.
            assertEquals(missing, -109, code[0]);
        }
    }
}
