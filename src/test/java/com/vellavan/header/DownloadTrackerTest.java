/*
 * Tests DownloadTracker's per-id state in the status preferences, its per-group record queue and
 * ActionThread putting records back after a failed upload. It also covers AdCache lookups per
 * group and the AdUtils encode and decode round trip. popRecords removes a group's records and
 * gives null when there are none.
 */
package com.vellavan.header;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;

import com.vellavan.TestSupport;
import com.vellavan.stubs.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTrackerTest {
	private AdServer server;
	private Application ctx;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server(0);
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads the entry keyed by the id as text and decodes it; decode(null) gives null, so a
	 * missing entry reads as null.
	 */
	private String state(int id) {
		return AdUtils.decode(ctx.getSharedPreferences(Constants.statusPrefsName, Context.MODE_PRIVATE)
				.getString(id + "", null));
	}

	private void update(int id, int flag, int status) {
		DownloadTracker.updateDownloadState(ctx, id, flag, status, 1);
	}

	@Test
	public void statesGoFromStartedToDownloadedToInstalled() throws Exception {
		// Each update uses group 1. 91/9 stores nothing; 3/-33 stores "-33" and posts
		// records=601%2C3%3B (the URL-encoded "601,3;"); 121/12 then keeps "-33" and queues
		// nothing. After 91/9 again, 3/-33 leaves "9" and 601 stays pending; 121/12 then stores
		// "12" and queues "601,121;".
		update(601, 91, 9);
		assertNull(state(601));
		update(601, 3, -33);
		assertEquals("-33", state(601));
		TestSupport.await("the report", () -> server.posts("/report").contains("records=601%2C3%3B&group=1"));
		update(601, 121, 12);
		assertEquals("-33", state(601));
		assertNull(DownloadTracker.popRecords(ctx, 1));
		update(601, 91, 9);
		update(601, 3, -33);
		assertEquals("9", state(601));
		assertEquals(Arrays.asList(601), DownloadTracker.getPendingIds(ctx));
		update(601, 121, 12);
		assertEquals("12", state(601));
		// The install record is kept for the receiver to send.
		assertEquals("601,121;", DownloadTracker.popRecords(ctx, 1));
		assertNull(DownloadTracker.popRecords(ctx, 1));
	}

	@Test
	public void recordsAreKeptPerGroup() {
		for (int g = 0; g < 4; g++) {
			// Each of groups 0..3 gets one entry; group 2's second entry is joined with ";", while
			// empty and null entries add nothing.
			DownloadTracker.addEntry(ctx, "7" + g + ",1", g);
		}
		DownloadTracker.addEntry(ctx, "8,1", 2);
		DownloadTracker.addEntry(ctx, "", 2);
		DownloadTracker.addEntry(ctx, null, 2);
		assertEquals("70,1", DownloadTracker.popRecords(ctx, 0));
		assertEquals("71,1", DownloadTracker.popRecords(ctx, 1));
		assertEquals("72,1;8,1", DownloadTracker.popRecords(ctx, 2));
		assertEquals("73,1", DownloadTracker.popRecords(ctx, 3));
		for (int g = 0; g < 4; g++) {
			assertNull(DownloadTracker.popRecords(ctx, g));
		}
	}

	@Test
	public void failedUploadPutsRecordsBack() throws Exception {
		// Binding port 0 and then closing the socket gives a localhost port that is expected to
		// have no listener, so uploads fail.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Constants.serverUrl = "http://localhost:" + closed.getLocalPort() + "/";
		// With true and an inline run, the failed records must not come back; with false and
		// launch, they must return once the background attempt fails.
		new ActionThread(ctx, "9,1;", 2, true).run();
		assertNull(DownloadTracker.popRecords(ctx, 2));
		new ActionThread(ctx, "9,1;", 2, false).launch();
		// A one-element array lets the lambda keep what popRecords took, since a second pop would
		// give null.
		String[] back = new String[1];
		TestSupport.await("the records back", () -> (back[0] = DownloadTracker.popRecords(ctx, 2)) != null);
		assertEquals("9,1;", back[0]);
	}

	@Test
	public void adCacheKeepsGroupsApartAndEncodingRoundTrips() {
		AdResponse a = new AdResponse(), b = new AdResponse();
		a.id = b.id = 5;
		a.packageName = "p.a";
		b.packageName = "p.b";
		// Both ads share id 5 in groups 1 and 2: find looks up by id, peek by package name, and
		// remove drops only its own group's entry.
		AdCache.put(ctx, a, 1);
		AdCache.put(ctx, b, 2);
		assertEquals("p.a", AdCache.find(ctx, "5", 1).packageName);
		assertNull(AdCache.find(ctx, "5", 0));
		assertEquals(5, AdCache.peek(ctx, "p.b", 2).id);
		assertNull(AdCache.peek(ctx, "p.b", 1));
		AdCache.remove(ctx, "5", 1);
		assertNull(AdCache.find(ctx, "5", 1));
		assertEquals("p.b", AdCache.find(ctx, "5", 2).packageName);
		assertNull(AdUtils.encode(null));
		assertNull(AdUtils.decode(null));
		assertEquals("\u00e4,1;", AdUtils.decode(AdUtils.encode("\u00e4,1;")));
	}
}
