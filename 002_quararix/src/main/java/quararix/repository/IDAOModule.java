/*
 * Contract for the storage module behind the DAOs. It covers entity CRUD keyed by entity name,
 * named queries, transactions, raw JDBC connections, and repository backup, restore and export.
 * AbstractDAO passes the entity class's fully qualified name as entityName and casts results back
 * to its entity type.
 */
package quararix.repository;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import quararix.framework.IModule;

public interface IDAOModule extends IModule {
    void addPOJOClass(Class pojoClass);

    List findAll(String entityName);

    List findAllOrderByName(String entityName);

    /**
     * 根据主键的值取得对应的实例
     * 
     * @param entityName
     *            实体名
     * @param id
     *            主键
     * @return 实例
     */
    Object load(String entityName, Serializable id);

    /**
     * 将实体bean保存到模型库中。
     * 
     * @param object
     *            实体bean
     * @return 主键Id
     */
    Serializable save(Object object);

    /**
     * 修改实体bean
     * 
     */
    void update(Object object);

    /**
     * AbstractDAO sets modification dates on each element before calling this, so implementations
     * receive objects that already carry them.
     */
    void updateAll(Collection objList);

    /**
     * 删除指定主键的实体。
     * 
     * @param entityName
     *            实体名
     * @param id
     *            主键
     */
    void deleteById(String entityName, Serializable id);

    /**
     * 从模型库中删除一个bean.
     * 
     * @param object
     *            实体bean
     */
    void delete(Object object);

    void doStart();

    void doCommit();

    void doRollback();

    Object findByNamedQueryUnique(String queryName, Object... values);

    List findByNamedQuery(String queryName, Object... values);

    List findByNamedQueryLimit(String queryName,int max, Object... values);

    int executeNamedQuery(String queryString, Object... values);

    Object createQuery(String sql);

    void flush();

    void beginTransaction();

    /**
     * AbstractDAO calls toString on the result, so it must not be null for entities passed to
     * getIdentifier.
     */
    public Serializable getIdentifier(Object object);

    public void backupRepository(OutputStream out, String charsetName) throws Exception;

    public void restoreRepository(InputStream input) throws Exception;

    public IRepository getRepository();

    /**
     * AbstractDAO.deleteAll does not call this; it deletes elements one at a time through delete.
     */
    void deleteAll(List objList);

    /**
     * 取得数据库版本信息
     * 
     * @return 版本信息
     */
    public Map<String, String> getDBVersion();

    /**
     * 抽取数据库中的指标
     * 
     * @throws Exception
     */
    void exportManualIndex(OutputStream out) throws Exception;

    public void exportDbFunctions(OutputStream out) throws Exception;

    /**
     * AbstractReportDAO runs its license count query on this connection and closes only its
     * statement and result set, not the connection.
     */
    public Connection getConnection();

    public void registerObjectPoolChangeListener(IObjectPoolChangeListener listener);

    public void notifyPoolResourceChanged(IResource resource);

    public void refresh(Object entity);

    public Class loadClass(String className) throws ClassNotFoundException;
}
