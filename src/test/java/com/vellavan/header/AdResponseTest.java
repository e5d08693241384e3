/*
 * Checks AdResponse's JSON round trip: every public field must survive serialize then deserialize,
 * keys missing from the JSON keep their defaults, and text that is not JSON is refused with
 * IllegalArgumentException.
 */
package com.vellavan.header;

import android.content.Context;

import com.vellavan.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AdResponseTest {

	@Test
	public void serializeAndDeserializeKeepEveryField() throws Exception {
		TestSupport.server(0);
		Context ctx = RuntimeEnvironment.getApplication();
		AdResponse ad = TestSupport.fetchAd(ctx);
		// group is changed after fetching, so the round trip must also carry a value set locally.
		ad.group = 2;
		AdResponse copy = new AdResponse().deserialize(ad.serialize());
		// getFields lists public fields only; each is compared with equals and named in the
		// failure message.
		for (Field f : AdResponse.class.getFields()) {
			assertEquals(f.getName(), f.get(ad), f.get(copy));
		}
		assertEquals("Star Garden", copy.name);
		assertEquals(1, copy.autoRefresh);
	}

	@Test
	public void missingKeysKeepDefaultsAndBadJsonIsRefused() {
		AdResponse ad = new AdResponse().deserialize("{\"id\":7}");
		assertEquals(7, ad.id);
		assertEquals(255, ad.itemAlpha);
		assertEquals("", ad.frameDurations);
		assertNull(ad.url);
		assertNull(new AdResponse().deserialize(ad.serialize()).url);
		try {
			new AdResponse().deserialize("AdResponse@1a2b");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
