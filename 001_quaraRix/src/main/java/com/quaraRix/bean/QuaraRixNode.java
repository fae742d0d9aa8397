/*
 * Plain bean for one catalog node returned by the client kit. getNode and getNodeInfo fill the
 * flat fields, while getChildNode also fills children, so a whole subtree comes back nested.
 */
package com.quaraRix.bean;

import java.util.List;

/**
 * 资源目录节点
 */
public class QuaraRixNode {
	private String id;
	private String name;
	private String nickName;
	private String type;
	private boolean hasChild;
	/**
	 * A string rather than a boolean; the test data gives "true".
	 */
	private String isHide;
	/**
	 * Null for a leaf in a getChildNode result, so check it before iterating.
	 */
	private List<QuaraRixNode> children;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public String getIsHide() {
		return isHide;
	}

	public void setIsHide(String isHide) {
		this.isHide = isHide;
	}

	public List<QuaraRixNode> getChildren() {
		return children;
	}

	public void setChildren(List<QuaraRixNode> children) {
		this.children = children;
	}
}
