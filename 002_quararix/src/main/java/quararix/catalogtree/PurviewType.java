/*
 * Provides an open, enum-like permission type. Instances are interned by name in a static map, so
 * each name maps to one shared object and == can compare them.
 */
package quararix.catalogtree;

import java.util.HashMap;
import java.util.Map;

import quararix.net.sf.json.EnumClass;

@EnumClass
public class PurviewType {

	/**
	 * The map must be declared before the constants, because static initializers run in order and
	 * valueOf would otherwise find the map null.
	 */
	private static final Map<String, PurviewType> values = new HashMap<String, PurviewType>();

	public static final PurviewType NONE = valueOf("NONE", "没有权限");
	public static final PurviewType REF = valueOf("REF", "引用");
	public static final PurviewType READ = valueOf("READ", "查看");
	public static final PurviewType WRITE = valueOf("WRITE", "编辑");
	public static final PurviewType DELETE = valueOf("DELETE", "删除");
	public static final PurviewType GRANT = valueOf("GRANT", "再授权");
	public static final PurviewType OWNER = valueOf("OWNER", "所有者");

	/**
	 * An unknown name is created on demand with the name as its alias. For example, valueOf("X")
	 * yields name "X" and alias "X".
	 */
	public static PurviewType valueOf(String name) {
		PurviewType result = values.get(name);
		if (result == null) {
			result = new PurviewType(name, name);
			values.put(name, result);
		}
		return result;
	}

	/**
	 * The first registration wins. A later call with an existing name returns the cached instance
	 * and ignores the new alias.
	 */
	public static PurviewType valueOf(String name, String alias) {
		PurviewType result = values.get(name);
		if (result == null) {
			result = new PurviewType(name, alias);
			values.put(name, result);
		}
		return result;
	}

	private final String name;
	private final String alias;

	private PurviewType(String name, String alias) {
		super();
		this.name = name;
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

}
