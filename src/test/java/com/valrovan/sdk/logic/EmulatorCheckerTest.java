package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;

import com.valrovan.Game;
import com.valrovan.host.StandInServer;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The emulator report after init: the server judges the device from what the SDK reports. */
@RunWith(RobolectricTestRunner.class)
public class EmulatorCheckerTest {

    @After
    public void reseedTheServer() {
        StandInServer.start().stop();
    }

    @Test
    public void initReportsTheDeviceAndTheServerFindsRobolectricsGenericBuildAnEmulator() throws Exception {
        Game.start();

        ValroVanSdkBridge.init("{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}");

        // The test waits for the INIT answer before looking at the log. The await helper then
        // idles for up to ten seconds and demands exactly one emulator-check line, so a second
        // check also fails the test.
        Game.awaitMessage(ValroVanSdkBridge.INIT);
        LoginQrManagerTest.await("stand-in: /sdk/app/checkDeviceIsEmulator -> ret 0 checked: emulator", 1);
    }
}
