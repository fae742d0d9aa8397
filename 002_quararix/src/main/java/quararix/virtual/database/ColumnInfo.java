/*
 * Metadata for one result-set column. Type and name are fixed when it is built; scale and
 * precision stay 0 until set.
 */
package quararix.virtual.database;

/**
 * 结果集的列：java.sql.Types类型、名称、小数位数及精度
 */
public class ColumnInfo {
	/**
	 * A java.sql.Types constant; VirtualPool uses it to convert recorded text.
	 */
	private final int type;
	private final String name;
	private int scale;
	private int precision;

	public ColumnInfo(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}
}
