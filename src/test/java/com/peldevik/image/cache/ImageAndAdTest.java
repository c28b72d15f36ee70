/*
 * Exercises ImageLoader against a loopback HTTP server, and AdvertisementDialog on a Robolectric
 * activity. serve() starts a fresh server before each test. load() sends every loader callback
 * into the shared got list as a result followed by its bitmap, while requests counts server hits
 * so cache hits can be told apart from downloads. The release latch keeps /slow.png unanswered
 * until stop() frees it, which is how the timeout path is reached.
 */
package com.peldevik.image.cache;

import static com.peldevik.image.cache.AdvertisementResult.*;
import static com.peldevik.image.cache.ImageLoadResult.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.utils.ResUtil;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import testsupport.Hosts;

@RunWith(RobolectricTestRunner.class)
public class ImageAndAdTest {
	/**
	 * Callback output in arrival order; each load() answer adds two entries, result then bitmap,
	 * so results sit at even indexes.
	 */
	private final List<Object> got = new ArrayList<>();
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Stays at one for the whole test, so a /slow.png request is held open until stop() counts it
	 * down.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private HttpServer server;
	private String base;

	@Before
	public void serve() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system pick a free loopback port; base is then built from whichever port
		// was bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.incrementAndGet();
			String path = ex.getRequestURI().getPath();
			// The slow path only stalls; once released it falls through to the 404 branch, since
			// only /pic.png gets a body.
			if (path.equals("/slow.png")) {
				try { release.await(); } catch (InterruptedException e) { }
			}
			if (path.equals("/pic.png")) {
				ex.sendResponseHeaders(200, png.size());
				png.writeTo(ex.getResponseBody());
			} else {
				ex.sendResponseHeaders(404, -1);
			}
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		// Counts down before stopping so a handler thread still parked on /slow.png can finish its
		// exchange.
		release.countDown();
		server.stop(0);
	}

	private void load(ImageLoader loader, String name) {
		loader.load(RuntimeEnvironment.getApplication(), base + name, (r, bm) -> { got.add(r); got.add(bm); });
	}

	@Test
	public void downloadsThenServesFromMemoryAndDisk() {
		// The third load below expects the picture from disk, which relies on the write permission
		// and mounted storage set here.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageLoader loader = new ImageLoader();
		load(loader, "pic.png");
		// Only the first load goes to the network, so only it is waited for; the next two loads
		// are read right away, which shows cache hits call back synchronously.
		Hosts.idleUntil(() -> got.size() == 2);
		load(loader, "pic.png"); // memory: the same bitmap
		load(new ImageLoader(), "pic.png"); // disk
		assertEquals(List.of(DOWNLOAD_SUCCESS, DOWNLOAD_SUCCESS, DOWNLOAD_SUCCESS), List.of(got.get(0), got.get(2), got.get(4)));
		assertSame(got.get(1), got.get(3));
		// One request across three loads: the second load came from the first loader's memory, and
		// the fresh loader, with an empty memory cache, read the disk.
		assertEquals(1, requests.get());
	}

	@Test
	public void missingPictureFailsAndSilentServerTimesOut() {
		load(new ImageLoader(), "missing.png");
		// Started before the first answer: each loader keeps its own timeout.
		new ImageLoader().load(RuntimeEnvironment.getApplication(), base + "slow.png", (r, bm) -> got.add("slow " + r));
		// Two entries means the 404 answer arrived as DOWNLOAD_FAIL with a null bitmap; two
		// requests means /slow.png reached the server and is parked on release.
		Hosts.idleUntil(() -> got.size() == 2 && requests.get() == 2);
		assertEquals(Arrays.asList(DOWNLOAD_FAIL, null), got);
		// The server never answers /slow.png, so the only callback left is the loader's own
		// timeout, which must fire within these three seconds of main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(Arrays.asList(DOWNLOAD_FAIL, null, "slow " + DOWNLOAD_TIMEOUT), got);
	}

	@Test
	public void adDialogReportsEachWayOfClosing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bitmap bm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		String url = "https://example.com/ad";
		int pic = ResUtil.getId(activity, "slyx_singlegame_ad");
		AdvertisementDialog[] ads = new AdvertisementDialog[4];
		// Four dialogs share one callback; index 2 gets a null url, so clicking its picture has
		// nowhere to go.
		for (int i = 0; i < 4; i++) {
			ads[i] = new AdvertisementDialog(activity, got::add, bm, i == 2 ? null : url);
			ads[i].show();
		}
		ImageView picture = ads[0].findViewById(pic);
		TextView text = ads[0].findViewById(ResUtil.getId(activity, "slyx_singlegame_ad_txt"));
		assertSame(bm, ((BitmapDrawable) picture.getDrawable()).getBitmap());
		assertEquals("Skip (3000 ms)", text.getText().toString());
		// One second of looper time moves the skip countdown, so the label no longer shows the
		// starting 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals("Skip (3000 ms)", text.getText().toString());

		// Skip on ads[0] reports DISPLAY_SUCCESS, the picture on ads[1] opens its url and reports
		// CLICK_SUCCESS, and the picture on ads[2] reports nothing and leaves it open.
		text.performClick();
		ads[1].findViewById(pic).performClick();
		assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
		ads[2].findViewById(pic).performClick();
		assertEquals(List.of(ADVERTISEMENT_DISPLAY_SUCCESS, ADVERTISEMENT_CLICK_SUCCESS), got);
		assertFalse(ads[0].isShowing() || ads[1].isShowing());
		assertTrue(ads[2].isShowing() && ads[3].isShowing());

		// Two more seconds make three in all, so the two dialogs still open close on their own,
		// each reporting DISPLAY_SUCCESS.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(ads[2].isShowing() || ads[3].isShowing());
		assertEquals(List.of(ADVERTISEMENT_DISPLAY_SUCCESS, ADVERTISEMENT_CLICK_SUCCESS, ADVERTISEMENT_DISPLAY_SUCCESS,
				ADVERTISEMENT_DISPLAY_SUCCESS), got);
	}
}
