/*
 * Checks PatchUtil.createPatch against a patch made in memory by jbsdiff's Diff. Applied to the
 * old file, the patch must write exactly the new bytes and return 0. With a patch file that is not
 * a bsdiff patch, createPatch returns -1 and leaves no output file.
 */
package com.valrovan.sdk.so;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import io.sigpipe.jbsdiff.Diff;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PatchUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aBsdiffPatchTurnsTheOldFileIntoTheNewOneAndABrokenOneLeavesNoFile() throws Exception {
        byte[] old = "version=1.0.0 and the rest of the build".getBytes(StandardCharsets.UTF_8);
        byte[] next = "version=1.0.1 and the rest of the new build".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        // The patch is built from two known byte arrays, so the expected output is exact.
        Diff.diff(old, next, patch);
        File oldFile = folder.newFile("old.apk");
        File patchFile = folder.newFile("update.patch");
        // newFile is only a path and is not created here, so any file there afterwards comes from
        // createPatch alone.
        File newFile = new File(folder.getRoot(), "new.apk");
        Files.write(oldFile.toPath(), old);
        Files.write(patchFile.toPath(), patch.toByteArray());

        assertEquals(0, PatchUtil.createPatch(oldFile.getPath(), newFile.getPath(), patchFile.getPath()));
        assertArrayEquals(next, Files.readAllBytes(newFile.toPath()));

        Files.write(patchFile.toPath(), "not a patch".getBytes(StandardCharsets.UTF_8));
        // The same output path is reused after the good patch wrote it, so its absence below shows
        // that createPatch removed it on failure.
        assertEquals(-1, PatchUtil.createPatch(oldFile.getPath(), newFile.getPath(), patchFile.getPath()));
        assertFalse(newFile.exists());
    }
}
