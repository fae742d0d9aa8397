/*
 * Shares one static builder, replacing it with a new one whenever the field is null or the current
 * builder reports it is not alive.
 */
package quararix.cache;

/**
 * 缓存构造工厂
 *
 */
public class CacheBuilderFactory {

	private static CacheBuilder builder = new EhCacheBuilderImpl();

	/**
	 * 构造工厂，生产缓存
	 *
	 * @return CacheBuilder
	 */
	public static CacheBuilder createCacheBuilder() {
		if (builder == null || !builder.isAlive())
			builder = new EhCacheBuilderImpl();
		return builder;
	}

	public static void destroy() {
		if (builder != null)
			builder.destroy();
		builder = null;
	}

}
