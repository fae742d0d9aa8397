package quararix.catalogtree;

import java.util.List;

import org.w3c.dom.Element;

import quararix.framework.IModule;
import quararix.repository.AbstractDAO;
import quararix.repository.IResource;

public interface ICatalogTreeModule extends IModule {

	void registerDAO(String type, AbstractDAO dao);

	void registerCascadeDeleteDAO(String type, AbstractDAO dao);

	void registerNonChildElementType(String type);

	void registerFolderType(String type);

	/**
	 * Pairs the importer and exporter that handle the same resource type.
	 */
	void registerExporter(Importer importer, Exporter exporter);

	//注册导出会话
	void registerExporter(IExportSessions exportSessions);
	
	List<? extends ICatalogElement> getRootElements();

	/**
	 * 查询指定parentId节点下的所有子节点
	 * @param parentId
	 */
	List<? extends ICatalogElement> getChildElements(String parentId);

	/**
	 * 查询指定parentId节点下指定操作权限的子节点
	 * @param parentId
	 * @param purviewType
	 */
	List<? extends ICatalogElement> getChildElementsWithPurviewType(String parentId, String purviewType);

	/**
	 * 查询指定节点下的所有子节点
	 * @param parentId
	 */
	List<? extends ICatalogElement> getAllChildren(String parentId);

	ICatalogElement getParentCatalogElement(String id);

	ICatalogElement getCatalogElementById(String id);

	ICatalogElement getChildElementByName(String parentId, String name);

	ICatalogElement getChildElementByType(String parentId, String type);
	
	ICatalogElement getChildElementById(String parentId, String id);

	ICatalogElement getResourceNodeById(String id);

	/**
	 * Returns true when parentId already has a child with this name and type.
	 */
	boolean hasDuplicateName(String parentId, String name, String type);

	/**
	 * Like hasDuplicateName, but the node elementId is not counted, so a rename to its current
	 * name passes.
	 */
	boolean hasDuplicateNameExceptOne(String parentId, String name, String elementId);

	ICatalogElement createResourceNode(String parentId, IResource resource, String name, int orderType, String extended);

	ICatalogElement createResourceNode(String parentId, IResource resource, String name, int orderType);

	ICatalogElement createResourceNode(String parentId, IResource resource, String name);

	ICatalogElement createFolder(String parentId, String name, String desc,
			String path, String folderType, boolean showOnPc);

	ICatalogElement createFolderById(String parentId, String folderId,String name, String desc, String path,
			String folderType, boolean showOnPc);

	void updateCatalogElement(String id, String name, String desc);

	void updateCatalogElementEx(String id, String name, String desc, boolean showOnPc);
	
	void updateCatalogElementImage(String id, String customImage);

	void deleteCatalogElement(String id);

	void deleteCatalogElementWithoutCheck(String id);

	/**
	 * 更新资源目录树节点的扩展参数
	 * @param id 节点ID
	 * @param name 节点名称
	 * @param desc 节点描述
	 * @param showOnPc 是否适合在PC端显示
	 * @param alias 节点别名
	 * @param showOnPad 是否适合在Pad端显示
	 */
	void updateCatalogElementExOther(String id, String name, String desc, boolean showOnPc, String alias,
			boolean showOnPad);

	/**
	 * 更新资源目录树节点的扩展属性
	 * @param id 节点ID
	 * @param extended 扩展属性
	 */
	void updateCatalogElementExtended(String id, String extended);

	/**
	 * 更新目录节点
	 * @param id 节点ID
	 * @param name 节点名称
	 * @param alias 节点别名
	 */
	void updateCatalogNode(String id, String name, String alias);

	/**
	 * 得到资源的权限；若没有，返回null
	 * 
	 * @param id
	 */
	IResourcePermission getAssignedPermissions(String id);

	/**
	 *得到资源的继承权限结果；若没有，返回null
	 * @param id
	 */
	List<? extends IResourcePermissionItem> getInheritedPermissions(String id);

	List<? extends IResourcePermissionItem> getInheritedPermissionsByRole(String id, String roleId);

	void assertAccessible(String id, PurviewType purviewType);

	/**
	 * 设置资源的分配权限；
	 * 
	 * @param id
	 * @param inheritable
	 * @param items
	 */
	void setAssignedPermissions(String id, boolean inheritable, List<? extends IResourcePermissionItem> items);

	/**
	 * 设置资源的所有者
	 * @param id
	 * @param ownerId
	 * @param ownerType
	 */
	void setOwner(String id, String ownerId, AssigneeType ownerType);

	//为某一用户分配权限
	void setAssignedPermissionByUser(String id,String assigneeId, String purViewId,
			 boolean isAllow, String strACL);

	//为某一角色分配权限
	void setAssignedPermissionByRole(String id, String assigneeId, String purViewId,
			 boolean isAllow, String strACL);

	//为某一用户组分配权限
	void setAssignedPermissionByGroup(String id, String assigneeId, String purViewId,
			 boolean isAllow, String strACL, boolean isInherit);

	/**
	 * 通过角色分配权限
	 */
	void assignPermissionsToRole(String id, String roleId, List<? extends IResourcePermissionItem> items);

	/**
	 *
	 * @param id
	 * @param orderType
	 */
	void changeOrder(String id, int orderType);

	/**
	 *是否拥有指定权限
	 * @param catalogElementId
	 * @param purviewType
	 */
	boolean isAccessible(String catalogElementId,PurviewType purviewType);

	/**
	 * 判断用户是否有目录的权限
	 * @param id 目录
	 * @param userId 用户
	 */
	boolean isCatalogElementAccessible(String id, String userId);

	ResourceStatus getResourceTreeNodeStatus(String id);

	void updateResourceTreeNodeStatus(String id, ResourceStatus status);

	/**
	 * 移动资源目录树节点
	 * @param id 需要移动的节点
	 * @param fatherNodeId 该节点移动到的父节点
	 */
	void moveCatalogElement(String id, String fatherNodeId);

	/**
	 * 清除缓存
	 */
	void clearCache();

	/**
	 * 创建资源目录树节点
	 * @param fatherNodeId 父节点ID
	 * @param elementId 节点ID
	 * @param name 节点名称
	 * @param description 节点描述
	 * @param path 节点路径
	 * @param order
	 * @param type 节点类型
	 * @return 创建的节点
	 */
	ICatalogElement createCatalogElement(String fatherNodeId, String elementId,String name, String description, String path,
                                         int order, String type);

	/**
	 * 修改资源目录树节点类型
	 * @param id 需要修改的节点
	 * @param resoucesType 节点类型
	 */
	void changeCatalogElementType(String id, String resoucesType);

	/**
	 * 查询ID为id的资源目录
	 * @param id
	 */
	String getCatalogElementFullPath(String id);

	/**
	 * 获取指定节点的路径
	 * @param id 指定节点
	 * @return 节点的路径
	 */
	List<? extends ICatalogElement> getCatalogElementPath(String id);

	/**
	 * 根据名称查询资源目录树节点
	 * @param name
	 */
	List<? extends ICatalogElement> getCatalogElementByName(String name);

	List<String> getPurviewTypes(String id);
	List<List<String>> getPurviewTypeOrders(String id);

	List<IResourcePermissionItem> getAssignedPermissionItemsByRole(String resourceId,
			String roleId);

	/**
	 * idList gives the order of children under parentId.
	 */
	void changeChildrenOrders(String parentId, List<String> idList);

	ImportResourceItem parseImportItem(String nodeId, String name, String alias, String importType, String type,
			String desc, String full_path, Element dom);

	List<ICatalogSearchResult> searchCatalogTree(String key, String filter);
	ICatalogSearchResult getSearchResultByElementId(String elementId);

	List getBusinessViewCatalogTreeByProcedureId(String resourceId, String userId);

	//查询指定节点下当前用户可操作的子节点
	List<? extends ICatalogElement> getOperableChildElements(String id);

	/**
	 * 查询指定parentId节点下的所有可操作子节点
	 * @param parentId
	 */
	List<? extends ICatalogElement> getOperableChildElementsWithPurviewType(String parentId, String purviewType);

	/**
	 * 获取所有的节点
	 */
	List<? extends ICatalogElement> getAllElements();

	/**
	 * 判断是否将角色的权限设置成继承
	 */
	boolean canInherited(String resourceId);

	<T extends IResource> List<T> orderResource(List<T> resources);

	/**
	 * 检查上级目录下是否有重名资源,若重名则该方法抛出异常
	 * @param parentId
	 * @param name
	 * @param type
	 */
	void checkDuplicateName(String parentId, String name, String type);

	/**
	 * 注册有依赖关系时候的方法
	 * @param type
	 * @param excutor
	 */
	void registerGetRelyResource(String type, IGetRelyResource excutor);

	/**
	 * 获取对应的资源文件的所有子孙节点
	 * @param id
	 * @return 文件列表
	 */
	List<? extends ICatalogElement> getAllChildrenIgnorePurview(String id);

	List<? extends ICatalogElement> getCatalogElementByType(String type);

	void addDocument(String id);
	void deleteDocument(String id);

	void initDescendants(String id);

	ICatalogElement getParentElement(ICatalogElement element);

	void updateCatalogElementType(String id, String type);

	void changeParentElement(String nodeId, String newParentId);

	void addCatalogTreeListener(ICatalogTreeListener listener);
	
	void addDragListener(IDragListener listener);
	
	void removeDragListener(IDragListener listener);

	/**
	 * 更新资源目录树节点属性
	 * @param catalogId 节点id
	 * @param name 属性名
	 * @param value 属性值
	 * @param type
	 */
	void updateCatalogElementProperty(String catalogId,String name,String value,String type);

	List<ICatalogSearchResult> searchCatalogElementLikeAlias(String alias, String type);
	List<ICatalogSearchResult> serchCatalogElementByAlias(String alias, String type);

	void registerDuplicator(Duplicator duplicator);

	void registerCascadeDuplicator(CascadeDuplicator cascadeDuplicator);

	AbstractDAO getDAO(String type);

	/**
	 * Duplicator.duplicateSimpleResource calls this after saving the copied resource; a folder
	 * conflict comes back as CATALOG_DUPLICATE_FOLDER.
	 */
	ICatalogElement duplicateCatalogElement(ICatalogElement toElement,ICatalogElement srcElement, String id, String name, String alias, String desc);

	void duplicateChildElements(ICatalogElement toElement, ICatalogElement srcElement);

	//发送节点更新的通知，发送给所有的监听
	void notifyCatalogElementUpdated(ICatalogElement element);

	/**
	 * 查询指定parentId节点下指定操作权限和类型的子节点
	 */
	List<? extends ICatalogElement> getChildElementsWithPurviewAndType(String parentId, String purviewType, String type);

	//注册导出日志监听器
	void addExportLogListener(IExportLogListener listener);

	/**
	 * 复制并粘贴.
	 *
	 * @param id
	 * @param name
	 * @param alias
	 * @param desc
	 * @param parentId
	 */
	String copyAndPaste(String id, String name, String alias, String desc, String parentId);
}
