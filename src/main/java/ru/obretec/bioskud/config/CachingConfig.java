/*
 * Turns on Spring caching with a cache manager that creates named caches on demand. Each cache is
 * backed by a Guava map that drops an entry one minute after it is written and keeps at most 60
 * entries.
 */
package ru.obretec.bioskud.config;

import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.concurrent.ConcurrentMapCache;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableCaching
public class CachingConfig {
	/**
	 * Name of the cache that callers pass to caching annotations; the manager creates it on first
	 * use, like any other name.
	 */
	public static final String LIVENESS_CACHE = "liveness.cache";

	@Bean
	public CacheManager cacheManager() {
		return new ConcurrentMapCacheManager() {
			@Override
			protected final Cache createConcurrentMapCache(final String name) {
				// The final false turns off null-value storage for every cache created here.
				return new ConcurrentMapCache(name,
						CacheBuilder
								.newBuilder()
								.expireAfterWrite(1, TimeUnit.MINUTES)
								.maximumSize(60)
								.build()
								.asMap(), false);
			}
		};
	}
}
