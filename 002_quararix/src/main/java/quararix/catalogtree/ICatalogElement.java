/*
 * Declares the read view of a catalog tree node, plus a setter for its extended value, as read by
 * exporters and duplicators.
 */
package quararix.catalogtree;

public interface ICatalogElement {
	String getId();

	String getName();

	String getAlias();//别名

	String getDesc();

	String getType();

	boolean isHasChild();
	
	int getOrder();
	
	String getExtended();
	void setExtended(String value);
	
	boolean isHiddenInBrowse();

	boolean isShowOnPC();

	boolean isShowOnPad();

	boolean isShowOnPhone();

	String getCustomImage();

	/**
	 * 检测节点下是否有子节点
	 */
	boolean isDetectChild();
}
