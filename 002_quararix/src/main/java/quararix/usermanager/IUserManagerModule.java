/*
 * Declares the remote contract for user management: login state, users, groups, departments,
 * roles, functions, extension attributes, licenses and bulk import or export. The @RemoteInterface
 * mark goes with UserManagerFactory, which wraps this interface in a proxy so that every call goes
 * through RemoteInvocationHandler under the "UserService" name. Collection results use wildcard
 * element types, so implementations can return lists of their own classes while callers only read
 * them. Many lookups come in pairs: a form that takes an explicit user id, and a current-user form
 * with no user argument.
 */
package quararix.usermanager;

import java.util.List;
import java.util.Map;

import javax.xml.transform.sax.TransformerHandler;

import org.apache.commons.fileupload.FileItem;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;
import quararix.user.IDepartment;
import quararix.user.IExtensionAttribute;
import quararix.user.IFunction;
import quararix.user.IGroup;
import quararix.user.IGroupExp;
import quararix.user.IRole;
import quararix.user.IUser;
import quararix.util.UserLevel;

@RemoteInterface
public interface IUserManagerModule extends IModule {
	
	/**
	 * login takes a name and password, while loginFor takes three strings; both report the outcome
	 * as a boolean rather than through a declared exception.
	 */
	public boolean login(String userName, String password);
	public boolean loginFor(String userId, String userid1, String userName1);

	public boolean logout();
	
	public boolean isLogged();
	
	public String getSystemId();
	
	public IUserInfo getLocalUserInfo(String userId, String targetSystemId);
	
	/**
	 * The raw Map return type leaves key and value types unchecked, so callers must cast what they
	 * read.
	 */
	public Map getMyAccountInfo();
	
	public IUser getCurrentUser();
	
	public UserLevel getCurUserLevel();

	/**
	 * With a void result and no declared checked exception, this method can report denial only by
	 * throwing an unchecked exception. isCurUserFuncTypeAccessible answers with a boolean instead.
	 */
	public void assertCurFunctionAccessible(String functionId);

	public boolean isCurUserFuncTypeAccessible(String funcType);
	
	public List<? extends IFunction> getAllFunctionsOfCurrentUser();
	
	public void changePassword(String originalPassword, String newPassword);
	
	/**
	 * createUser returns a String, whereas createUserById takes the id from the caller and returns
	 * nothing.
	 */
	public String createUser(String userName, String fullName, String password, String description, String email,  boolean isAdmin);
	
	/**
	 * Same parameters as createUser plus a list of extension attributes; the wildcard lets callers
	 * pass a list of any IExtensionAttribute subtype.
	 */
	public String createUserEx(String userName, String fullName, String password, String description, String email,  boolean isAdmin, List<? extends IExtensionAttribute> extendAttrList);
	
	public void createUserById(String userId, String userName, String fullName, String password, String description, String email,  boolean isAdmin);
	
	/**
	 * There is no userName or password parameter, so neither can be changed through updateUser or
	 * updateUserEx; changePassword takes the original and new password instead.
	 */
	public boolean updateUser(String oldUserId, String fullName, String description, String email, boolean isAdmin);
	
	public boolean updateUserEx(String oldUserId, String fullName, String description, String email, boolean isAdmin, List<? extends IExtensionAttribute> extendAttr);
	
	public boolean deleteUser(String userId);
	
	//移动用户至某个组
	public boolean moveUserFromGroup(String groupId, String userId);
	
	public IUser getUserById(String userId);
	
	public IUser getUserByName(String userName);
	
	/**
	 * The search forms take a keyword plus start and limit for paging, while their
	 * getMatch...Number partners take only the keyword and return a count.
	 */
	public List<? extends IUser> searchUsers(String keyword, int start, int limit);
	
	public List<? extends IUser> searchUsersInCurUser(String keyword, int start, int limit);
	
	public int getMatchUsersNumber(String keyword);
	
	public int getMatchUsersNumberInCurUser(String keyword);
	
	//判断当前用户是否能操作用户管理的用户
	public boolean assertCurrentUserCanOperateUser(String userId);
	
	/**
	 * Despite the "assert" prefix, this answer comes back as a boolean instead of through an
	 * exception.
	 */
	public String getPassword(String userId);
	
	public List<? extends IUser> getUserByAttribute(String attrName, String attrValue);
	
	/**
	 * Create methods for groups and departments accept a caller-supplied givenId and a parentId,
	 * and return a String.
	 */
	public String createGroup(String givenId, String parentId, String name, String description);

	public boolean updateGroup(String groupId, String name, String description);
	
	public boolean deleteGroup(String groupId);
	
	public IGroup getRootGroup();
	
	public IGroup getGroupById(String id);
	
	public IGroup getGroupByName(String name);
	
	public String createDepartment(String givenId, String parentId, String name, String shortName, String description);
	
	public boolean updateDepartment(String departmentId, String name, String shortName, String description);
	
	public boolean deleteDepartment(String departmentId);

	public List<? extends IDepartment> getRootDepartments();
	
	public IDepartment getDepartmentById(String id);
	
	public IDepartment getDepartmentByName(String name);
	
	public IDepartment getDepartmentByCode(String code);
	
	public List<? extends IDepartment> searchDepartmentsInCurUser(String keyword, int start, int limit);
	
	public List<? extends IDepartment> searchAllDepartments(String keyword);
	
	public int getMatchDepartmentsNumber(String keyword);
	
	public int getMatchDepartmentsNumberInCurUser(String keyword);
	
	/**
	 * Besides the department id, an int length bounds the returned path list.
	 */
	public List<? extends IDepartment> getPathOfDepartment(String deptId, int length);

	public boolean moveDepartment(String deptId, String parentDeptId);

	/**
	 * createRole records a creator name and id; roleCode appears only in updateRole.
	 */
	public String createRole(String parentId, String name, String description, String creator, String creatorId);
	
	public boolean updateRole(String roleId, String roleName, String roleCode, String description);
	
	public boolean deleteRole(String roleId);
	
	public IRole getRoleById(String roleId);
	
	public IRole getRoleByName(String roleName);
	
	public List<? extends IRole> searchRoles(String keyword, int start, int limit);
	
	public List<? extends IRole> searchRolesInCurUser(String keyword, int start, int limit);
	
	public int getMatchRolesNumber(String keyword);
	
	public int getMatchRolesNumberInCurUser(String keyword);
	
	public IFunction getFunctionById(String id);
	
	/**
	 * Unlike the group, department and role create methods, the caller supplies the id here, and
	 * the result is a boolean rather than a String.
	 */
	public boolean createFunction(String id, String name, String parentId, String description,String alias);
	
	public boolean updateFunction(String id, String name, String description);
	
	public boolean deleteFunction(String id);

	public List<? extends IFunction> getRootFunctions();
	
	public List<? extends IFunction> getRootFunctionsOfCurrentUser();
	
	public IFunction getParentFunction(String functionId);
	
	public List<? extends IFunction> getSubFunctions(String functionId);
	
	public List<? extends IFunction> getSubFunctionsOfCurrentUser(String functionId);
	
	public List<? extends IFunction> getAllFunctions();
	
	public List<? extends IFunction> getFunctionsOfRole(String roleId);

	public List<? extends IUser> getUsersOfGroup(String groupId);
	
	public List<? extends IGroup> getGroupsOfUser(String userId);
	
	/**
	 * Group membership and default groups are set by id lists; getDefaultGroups returns ids as
	 * Strings rather than IGroup objects.
	 */
	public boolean assignGroupsToUser(String userId, List<String> groupIds);
	
	public boolean setDefaultGroups(String userId, List<String> groupIds);
	
	public List<String> getDefaultGroups(String userId);

	public List<? extends IGroup> getGrantableGroupsOfCurrentUser();
	public List<? extends IDepartment> getGrantableDepartmentsOfCurrentUser();
	
	public boolean assignUsersToGroup(String groupId, List<String> userIds);

	public List<? extends IUser> getGrantableUsersOfDepartment(String deptId);
	
	public List<? extends IGroup> getRootGrantableGroupsOfCurrentUser();
	
	public List<? extends IGroup> getGroupsOfRole(String roleId);

	public List<? extends IUser> getUsersOfDepartment(String deptId);
	
	public List<? extends IDepartment> getDepartmentsOfUserInCurUser(String userId);
	
	public List<? extends IDepartment> getDepartmentsOfCurrentUser();
	
	public List<? extends IDepartment> getDepartmentsOfUser(String userId);
	
	public List<? extends IDepartment> getAllDepartmentsOfUser(String userId);

	/**
	 * Departments mirror the group methods: assign and set defaults by id list.
	 * getDefaultDepartments returns ids, while getDefaultDepartment returns one IDepartment.
	 */
	public boolean assignDepartmentsToUser(String userId, List<String> deptIds);
	
	public boolean setDefaultDepartments(String userId, List<String> deptIds);
	
	public List<String> getDefaultDepartments(String userId);
	
	public IDepartment getDefaultDepartment(String userId);
	
	public List<? extends IDepartment> getRootGrantableDepartmentsOfCurrentUser();
	
	public List<? extends IRole> getGrantableRolesOfCurUser();
	
	public List<? extends IRole> getAssignedRolesOfUser(String userId);
	
	/**
	 * Unlike the other role queries for a user, this one returns IRolesOfGroup elements.
	 */
	public List<? extends IRolesOfGroup> getAllRolesOfUserForClient(String userId);
	
	public List<? extends IRole> getUnionRolesOfUser(String userId);
	
	public List<? extends IRole> getInheritedRolesOfUser(String userId);
	
	public List<? extends IRole> getAllRolesOfUser(String userId);
	
	public boolean assignRolesToUser(String userId, List<String> roleIds);
	
	public boolean assignUsersToRole(String roleId, List<String> userIds);
	
	public List<? extends IUser> getCurUsersOfRole(String roleId);
	
	public List<? extends IUser> getUsersOfRole(String roleId);
	
	public List<? extends IRole> getCreatedRolesOfCurrentUser();

	public List<? extends IGroup> getSubGroups(String groupId);
	
	public IGroup getParentGroup(String groupId);

	/**
	 * The parameter is List<IRoleForGroup> without a wildcard. Because Java generics are
	 * invariant, a List of an implementing class will not compile here; callers must build a
	 * List<IRoleForGroup>.
	 */
	public boolean assignRolesToGroup(String groupId, List<IRoleForGroup> roles);

	public boolean assignGroupsToRole(String roleId, List<String> groupIds);

	public List<? extends IRoleForGroup> getAssignedRolesOfGroup(String groupId);

	public List<? extends IRole> getInheritedRolesOfGroup(String groupId);

	public List<? extends IRole> getUnionRolesOfGroup(String groupId);
	
	public List<? extends IRole> getCreatedRolesOfGroup(String groupId);
	

	public List<? extends IDepartment> getSubDepartments(String parentDeptId);

	public IDepartment getParentDepartment(String childDeptId);

	/**
	 * Same invariant List<IRoleForGroup> parameter as assignRolesToGroup, and the same
	 * construction rule for callers.
	 */
	public boolean assignRolesToDepartment(String deptId, List<IRoleForGroup> roles);

	public boolean assignDepartmentsToRole(String roleId, List<String> deptIds);

	public List<? extends IRoleForGroup> getAssignedRolesOfDepartment(String deptId);

	public List<? extends IRole> getInheritedRolesOfDepartment(String deptId);

	public List<? extends IRole> getUnionRolesOfDepartment(String deptId);

	public List<? extends IFunction> getFunctionsByRoleId(String roleId);

	/**
	 * Replaces or sets a role's functions by id list; getFunctionsByRoleId and getFunctionsOfRole
	 * both read by role id.
	 */
	public boolean setFunctionsOfRole(String roleId, List<String> functionIds);
	
	public boolean isBuiltIn(String pk);
	
	public boolean isAdmin(String userId);
	
	public boolean isGroupAdmin(String userId);
	
	public boolean isGroupAdminOfRootGroup(String userId);
	
	public boolean isCurrentUserAdmin();

	public boolean assertCurrentUserCanUpdateRole(String roleId);
	
	public boolean canCurrentUserOperateUserManager();
	
	/**
	 * groupIsDescend returns a list of Boolean values. getSubGroupsAndUsers returns a raw List, so
	 * its element types are unchecked and callers must test or cast each item.
	 */
	public List<Boolean> groupIsDescend(String groupId);
	public List getSubGroupsAndUsers(String groupId);
	
	public boolean checkVersion(String version);
	
	public IUserProperty getUserPropertyByName(String name);
	
	public String getUserPropertyValue(String propertyName);
	
	/**
	 * User, group and department attributes share one shape: add takes a propertyType, update
	 * takes an attributeType, and remove needs only the name.
	 */
	public boolean addUserAttribute(String userId, String propertyName, String propertyValue, String propertyType) ;
	
	public boolean removeUserAttribute(String userId, String propertyName);
	
	public boolean updateUserAttribute(String userId, String propertyName, String value, String attributeType);
	
	public List<? extends IExtensionAttribute> getAllUserAttributes(String userId);
	
	public IExtensionAttribute getUserAttribute(String userId, String propertyName);
	
	public boolean addGroupAttribute(String groupId, String propertyName, String propertyValue, String propertyType) ;
	
	public boolean removeGroupAttribute(String groupId, String propertyName);
	
	public boolean updateGroupAttribute(String groupId, String propertyName, String value, String attributeType);
	
	public List<? extends IExtensionAttribute> getAllGroupAttributes(String groupId);

	public IExtensionAttribute getGroupAttribute(String groupId, String propertyName);
	
	public boolean addDepartmentAttribute(String departmentId, String propertyName, String propertyValue, String propertyType) ;
	
	public boolean removeDepartmentAttribute(String departmentId, String propertyName);
	
	public boolean updateDepartmentAttribute(String departmentId, String propertyName, String value, String attributeType);
	
	public List<? extends IExtensionAttribute> getAllDepartmentAttributes(String departmentId);

	public IExtensionAttribute getDepartmentAttribute(String departmentId, String propertyName);
	
	/**
	 * Takes a nested list of strings for one group id; getDataLimitGroupExp reads an IGroupExp per
	 * user and data source.
	 */
	public boolean addGroupExpByList(String groupId, List<List<String>> list);
	
	public IGroupExp getDataLimitGroupExp(String userId, String dataSourceId);
	
	/**
	 * 是否启用BOC功能
	 * @return boolean
	 */
	public boolean getFunctionConfig();

	public boolean hasRoleByUserId(String userId, String roleId);

	/**
	 * It has no public modifier, but interface methods are implicitly public, so it is exposed
	 * like the rest.
	 */
	boolean isUserOfGroupRecursively(String userId, String groupId);
	
	public List<? extends IRole> getAllRolesOfGroup(String groupId);
	
	public List<? extends IGroup> getAllGroups();
	
	public List<? extends IDepartment> getAllDepartments();
	
	public List<? extends IRole> getAllRoles();
	
	public List<? extends IUser> getAllUsers();
	
	/**
	 * The limit comes back as a plain int for the current user, with no user argument.
	 */
	public int getCurrentUserQueryMaxRow();
	
	/**
	 * 导出用户管理数据
	 * @throws SAXException
	 */
	public void exportUserManagerInfo(TransformerHandler hd) throws SAXException;
	
	/***
	 * 导入用户管理数据
	 * @param element
	 */
	public void importUserManagerInfo(Element element);
	/***
	 * 批量用户导入
	 * @param fileItem
	 */
	public void importUserFromExcel(FileItem fileItem);
	
	/**
	 * The notifier is named by a class name String rather than passed as an object.
	 */
	public void addNotifierClass(String clazz);
	
	/**
	 * getLicenses lists license names as Strings; hasLicense checks one by function name.
	 */
	public List<String> getLicenses();
	
	public boolean hasLicense(String functionName);
	
}
