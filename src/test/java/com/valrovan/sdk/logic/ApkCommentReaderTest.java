/*
 * Checks that a channel written in the APK's zip comment overrides the channel from the settings.
 * For each case the test writes a small zip with a chosen comment, points the application's
 * sourceDir at it, clears ApkCommentReader's cached instance and starts the game again, then reads
 * DeviceState.fusionVersion.
 */
package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valrovan.Game;
import com.valrovan.sdk.common.DeviceState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ApkCommentReaderTest {

    @After
    public void forget() {
        // The reader keeps itself in a static field; clearing it stops a later test from seeing
        // this test's APK.
        ReflectionHelpers.setStaticField(ApkCommentReader.class, "instance", null);
    }

    @Test
    public void aChannelInTheApkTrailerReplacesTheSettingsChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String channel = "channel_partner_7";
        // The comment is a zero char, "@ln", the channel in braces, one char holding the channel's
        // length (17 for "channel_partner_7"), and "@ln" again.
        app.getApplicationInfo().sourceDir = apk("\0@ln{" + channel + "}" + (char) channel.length() + "@ln").getPath();
        // Cleared so the new sourceDir is read instead of a cached result.
        ReflectionHelpers.setStaticField(ApkCommentReader.class, "instance", null);
        Game.start();
        // SdkAgent puts the resolved channel under ln_fusion_ver, read into DeviceState.fusionVersion (the campaign)
        assertEquals(channel, DeviceState.fusionVersion);

        // a trailer whose length does not match is not trusted: the settings' value stays
        app.getApplicationInfo().sourceDir = apk("\0@ln{" + channel + "}" + (char) 3 + "@ln").getPath();
        // Cleared again; otherwise the first APK's accepted channel would still be returned.
        ReflectionHelpers.setStaticField(ApkCommentReader.class, "instance", null);
        Game.start();
        // With 3 given against a 17-char channel, the trailer is rejected and the value falls back
        // to "1".
        assertEquals("1", DeviceState.fusionVersion);
    }

    private static File apk(String comment) throws Exception {
        File file = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // ZipOutputStream writes the comment at the archive's end, after the central
            // directory.
            zip.setComment(comment);
        }
        return file;
    }
}
