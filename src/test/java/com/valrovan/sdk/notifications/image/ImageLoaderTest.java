package com.valrovan.sdk.notifications.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.valrovan.host.StandInServer;
import com.valrovan.sdk.notifications.image.cache.DiskImageCache;
import com.valrovan.sdk.notifications.image.cache.MemoryImageCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The popups' images: downloaded once, then kept in memory (an eighth of the heap) and on disk. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @After
    public void stopTheServer() {
        StandInServer.start().stop();
    }

    @Test
    public void aDownloadedImageIsShownAndKeptInMemoryAndOnDisk() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance build a loader for this test's application,
        // with an empty memory cache.
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        ImageLoader loader = ImageLoader.getInstance(app);
        String url = StandInServer.BASE_URL + "/popup/picture.png";
        ImageView view = new ImageView(app);

        loader.display(app, url, view);
        // Polls up to 500 times at 10 ms, about five seconds, draining the main looper so the
        // downloaded result can be set on the view.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        MemoryImageCache memory = ReflectionHelpers.getField(loader, "memoryCache");
        assertSame(shown, memory.get(url));
        // The disk entry is named by the URL's hashCode under that folder, so the same URL with a
        // query added gives another name and finds nothing.
        assertTrue(new File(app.getCacheDir(), "ln_notifications_image_cache/" + url.hashCode()).isFile());
        assertNotNull(new DiskImageCache(app).get(url));
        assertNull(new DiskImageCache(app).get(url + "?other"));
    }

    @Test
    public void theMemoryCacheCountsKilobytesUpToAnEighthOfTheHeapAndKeepsTheFirstImage() {
        MemoryImageCache memory = new MemoryImageCache();
        LruCache<String, Bitmap> cache = ReflectionHelpers.getField(memory, "cache");
        // The limit is counted in kilobytes: for example, a 512 MB heap gives 524288 KB / 8 =
        // 65536.
        assertEquals(Runtime.getRuntime().maxMemory() / 1024 / 8, cache.maxSize());

        Bitmap first = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        memory.put("a", first);
        memory.put("a", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        memory.put("b", null);
        assertSame(first, memory.get("a"));
        assertNull(memory.get("b"));
        // A 100×100 ARGB_8888 bitmap is 40000 bytes, which integer division turns into 39 KB. The
        // 10×10 bitmap under "a" and the null under "b" were not added, so the size stays 39.
        assertEquals(100 * 100 * 4 / 1024, cache.size());
    }
}
