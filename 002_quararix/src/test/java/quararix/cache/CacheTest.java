/*
 * Exercises caches made through CacheBuilderFactory: put, get and remove on an unbounded cache,
 * the size limit and name lookup of a bounded one, and the builder's replacement after destroy.
 * Cache names carry the test class as a prefix because the factory hands back a shared builder.
 */
package quararix.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class CacheTest {

	@Test
	public void putGetRemoveAndKeys() {
		Cache cache = CacheBuilderFactory.createCacheBuilder().createCache("CacheTest.objects");
		// Values need not be serializable; an array holding a Thread is accepted.
		cache.put("a", new Object[] { "not serializable", new Thread() });
		cache.put("b", 2);
		assertEquals(2, cache.get("b"));
		assertEquals(2, cache.size());
		assertEquals(new HashSet<Object>(Arrays.asList("a", "b")), new HashSet<Object>(cache.getKeys()));
		assertTrue(cache.containsKey("a"));
		assertTrue(cache.remove("a"));
		// A second remove of the same key reports false.
		assertFalse(cache.remove("a"));
		assertNull(cache.get("a"));
		assertFalse(cache.containsKey("a"));
		assertEquals("CacheTest.objects", cache.getName());
		assertTrue(cache.isAlive());
	}

	@Test
	public void boundedCachesKeepTheirLimitAndName() {
		CacheBuilder builder = CacheBuilderFactory.createCacheBuilder();
		Cache bounded = builder.createCache("CacheTest.bounded", 2);
		// Five puts into a limit of 2 leave exactly 2 entries.
		for (int i = 0; i < 5; i++) {
			bounded.put("k" + i, i);
		}
		assertEquals(2, bounded.size());
		// Creating an existing name returns the existing cache rather than a new one with limit
		// 10.
		assertSame(bounded, builder.createCache("CacheTest.bounded", 10));
		assertSame(bounded, builder.getCache("CacheTest.bounded"));

		// Clearing empties the cache but keeps it registered; removing it lets the name be created
		// anew with another limit.
		builder.clearCacheByName("CacheTest.bounded");
		assertEquals(0, bounded.size());

		builder.removeCacheByName("CacheTest.bounded");
		Cache again = builder.createCache("CacheTest.bounded", 3);
		again.put("k", 1);
		assertEquals(1, again.get("k"));
	}

	@Test
	public void aDestroyedBuilderIsReplaced() {
		CacheBuilder builder = CacheBuilderFactory.createCacheBuilder();
		Cache cache = builder.createCache("CacheTest.destroyed");
		// destroy marks the old builder and its caches as no longer alive.
		CacheBuilderFactory.destroy();
		assertFalse(builder.isAlive());
		assertFalse(cache.isAlive());

		CacheBuilder fresh = CacheBuilderFactory.createCacheBuilder();
		assertNotSame(builder, fresh);
		assertTrue(fresh.isAlive());
		Cache again = fresh.getCache("CacheTest.destroyed");
		again.put("k", "v");
		assertEquals("v", again.get("k"));
		// The factory keeps handing out the same fresh builder until the next destroy.
		assertSame(fresh, CacheBuilderFactory.createCacheBuilder());
	}
}
