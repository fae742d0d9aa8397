/*
 * Contract for reading and setting a resource's creation and last-modified timestamps.
 */
package quararix.repository;

import java.util.Date;

/**
 * 带创建及最后修改时间的资源
 */
public interface IResourceDate {
	Date getCreatedDate();

	void setCreatedDate(Date createdDate);

	Date getLastModifiedDate();

	void setLastModifiedDate(Date lastModifiedDate);
}
