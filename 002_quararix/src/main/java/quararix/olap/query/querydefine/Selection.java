/*
 * Value object whose identity, hash and copy rest only on the member's unique name.
 */
package quararix.olap.query.querydefine;

/**
 * 层次上选中的成员
 */
public class Selection implements Cloneable {
	private String uniqueName;

	public Selection(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public Object clone() {
		return new Selection(uniqueName);
	}

	/**
	 * Equal when both select the same member.
	 */
	public boolean equals(Object obj) {
		// String.valueOf maps a null name to "null", so two selections with null names are equal.
		return obj instanceof Selection && String.valueOf(uniqueName).equals(String.valueOf(((Selection) obj).uniqueName));
	}

	public int hashCode() {
		return String.valueOf(uniqueName).hashCode();
	}

	public String toString() {
		return "\t\t\tMember:" + uniqueName + "\n";
	}
}
