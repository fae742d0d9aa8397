/*
 * Declares a module contract whose open and load operations each return a list of
 * ClientRemoteInvoker objects, alongside cache clearing and a pool-cache service accessor.
 */
package quararix.composite;

import java.util.List;

import quararix.framework.IModule;

public interface ICompositeModule extends IModule {

	List<ClientRemoteInvoker> openBizQuery(String queryId);
	List<ClientRemoteInvoker> openSimpleReport(String reportId);
	List<ClientRemoteInvoker> openDashboard(String dashboardId);
	List<ClientRemoteInvoker> openPage(String pageId);
	List<ClientRemoteInvoker> loadPortal();
	List<ClientRemoteInvoker> getLicenseAndBI3Server();
	void clearCache();
	IClearPoolCacheService getClearPoolCacheService();
}
