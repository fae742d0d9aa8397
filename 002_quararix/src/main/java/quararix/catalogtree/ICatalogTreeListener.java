/*
 * Declares callbacks for created, deleting, deleted and updated catalog elements; moves report the
 * ids of the element and both parents.
 */
package quararix.catalogtree;

public interface ICatalogTreeListener {

	void onCatalogElementCreated(ICatalogElement node);
	
	void onCatalogElementDeleting(ICatalogElement node);

	void onCatalogElementDeleted(ICatalogElement node);

	void onCatalogElementMoved(String id, String oldParentId, String newParentId);

	void onCatalogElementUpdated(ICatalogElement node);

}
