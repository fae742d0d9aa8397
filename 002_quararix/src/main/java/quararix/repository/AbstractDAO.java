/*
 * Generic base for entity data-access objects that hands all storage to an IDAOModule, passing the
 * entity class name as the entity name. The entity class is found by reflection while the object
 * is being built, before the constructor stores daoModule. load keeps a per-class cache of ids
 * already known to be missing, so repeat lookups skip the store, and save removes the new id from
 * that cache. Saves and updates set creation and modification dates on entities that implement
 * IResourceDate.
 */
package quararix.repository;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import quararix.QuararixException;
import quararix.cache.Cache;
import quararix.cache.CacheBuilderFactory;

/**
 * 
 * @param <T>
 *            POJO类型
 * @param <PK>
 *            主键类型
 */

public abstract class AbstractDAO<T, PK extends Serializable> {
    /**
     * Marker value put into nullCache for missing ids; only its presence matters, and it is
     * replaced by a fresh instance each time getDomainClass runs.
     */
    private T nullObject;

    /**
     * Field initializer, so it runs before the constructor body, while daoModule is still null.
     */
    protected Class<T> domainClass = getDomainClass();

    /**
     * Created lazily on the first missing id and read without a lock, hence volatile for the
     * double-checked creation in load.
     */
    protected volatile Cache<PK, T> nullCache;

    protected IDAOModule daoModule;

    protected AbstractDAO(IDAOModule daoModule) {
        this.daoModule = daoModule;
    }

    /**
     * 获取DAO对应的POJO的类型。
     * 
     * @return domainClass POJO的类型
     */
    @SuppressWarnings("unchecked")
    private Class<T> getDomainClass() {
        if (domainClass == null) {
            // Requires the runtime subclass's direct generic superclass to be parameterized with
            // the entity type first; e.g. a subclass extending AbstractDAO<User, Long> yields
            // User.class.
            ParameterizedType thisType = (ParameterizedType) getClass().getGenericSuperclass();
            domainClass = (Class<T>) thisType.getActualTypeArguments()[0];
        }
        try {
            // Also requires an accessible no-argument constructor; failure surfaces as
            // POJO_CLASS_ERROR during construction or any later call.
            nullObject = domainClass.newInstance();
        } catch (InstantiationException e) {
            throw new QuararixException(DAOErrorCode.POJO_CLASS_ERROR, e);
        } catch (IllegalAccessException e) {
            throw new QuararixException(DAOErrorCode.POJO_CLASS_ERROR, e);
        }

        return domainClass;
    }

    /**
     * 从持久层加载一个实体bean.
     */
    public T load(PK id) {
        // The empty-string check only matters when PK is String.
        if (id == null || "".equals(id)) {
            throw new QuararixException(DAOErrorCode.DAO_ID_IS_NULL);
        }

        // A cached marker means the store already returned nothing for this id, so null comes back
        // without a store call.
        if (nullCache != null && nullCache.isAlive()) {
            // 如果cache中找到id对应的对象为空，那么不用到持久层中再去寻找该对象可以提高性能
            if (nullCache.get(id) != null) {
                return null;
            }
        }

        // 从模型库中根据主键查找对象
        T obj = (T) daoModule.load(domainClass.getName(), id);

        if (obj == null) {
            // 在cache中记录当前id找不到对应的对象，那么下次再加载该对象的时候就不用到缓冲或持久层中再去寻找了
            if (nullCache == null || !nullCache.isAlive()) {
                // The second check inside the lock stops two threads that both saw no live cache
                // from each creating one.
                synchronized (this) {
                    if (nullCache == null || !nullCache.isAlive()) {
                        // 如果没有生成nullcache才有必要进行同步
                        nullCache = CacheBuilderFactory.createCacheBuilder().createCache(domainClass.getName() + "_NULL");
                    }
                }
            }
            nullCache.put(id, nullObject);
        }
        return obj;
    }

    /**
     * 修改模型库中的实体bean
     * 
     * @param object
     *            实体bean
     */
    public void update(T object) {
        if (object instanceof IResourceDate) {
            ((IResourceDate) object).setLastModifiedDate(new Date());
        }
        daoModule.update(object);
    }

    public void update(Collection<T> objList) {
        for (T obj : objList) {
            if (obj instanceof IResourceDate) {
                ((IResourceDate) obj).setLastModifiedDate(new Date());
            }
        }
        daoModule.updateAll(objList);
    }

    /**
     * 将实体bean保存到模型库中。
     * 
     * @param object
     *            实体bean
     * @return 主键Id
     */
    public PK save(T object) {
        if (object instanceof IResourceDate) {
            ((IResourceDate) object).setCreatedDate(new Date());
            ((IResourceDate) object).setLastModifiedDate(new Date());
        }
        // The marker for the new id is removed below so a following load reaches the store; e.g.
        // load(5) misses and caches 5, save returns 5 and evicts it, and the next load(5) finds
        // the entity.
        PK id = (PK) daoModule.save(object);

        if (nullCache != null && nullCache.isAlive()) {
            // 因为要在模型库中插入相应的实体，那么肯定也要在缓冲中去掉id对应值为空对象的缓冲
            nullCache.remove(id);
        }
        return id;
    }

    /**
     * 从模型库中删除一个bean。
     * 
     * @param object
     *            实体bean
     */
    public void delete(T object) {
        daoModule.delete(object);
    }

    /**
     * 批量删除bean
     * 
     * @param objList
     *            实体bean列表
     */
    public void deleteAll(List<T> objList) {
        if (objList == null) {
            return;
        }

        // Calls delete once per element, so a subclass override of delete applies to each element;
        // a null list does nothing.
        for (T t : objList) {
            delete(t);
        }
    }

    /**
     * 删除指定主键的实体。
     * 
     * @param id
     *            主键
     */
    public void deleteById(PK id) {
        // Calls getDomainClass again, which also re-creates nullObject.
        daoModule.deleteById(getDomainClass().getName(), id);
    }

    public void deleteLinks(String id){

    }

    public void deleteByResourceId(Object resourceId){

    }

    /**
     * 按名称排序检索指定实体的所有对象。
     * 
     * @return object list
     */
    public List<T> findAllOrderByName() {
        return daoModule.findAllOrderByName(getDomainClass().getName());
    }

    public List<T> findAll() {
        return daoModule.findAll(getDomainClass().getName());
    }

    /**
     * 使用命名的 queryName 检索数据。
     * 
     * @param queryName
     *            命名查询的名称
     * @return object list
     */
    protected List<T> findByNamedQuery(String queryName, Object... values) {
        return (List<T>) daoModule.findByNamedQuery(queryName, values);
    }

    protected List<T> findByNamedQueryLimit(String queryName, int max,
            Object... values) {
        return (List<T>) daoModule.findByNamedQueryLimit(queryName, max, values);
    }

    /**
     * 执行命名查询的数据库操作，如update, delete等
     * 
     * @param queryName
     *            命名查询的名称
     * @param values
     *            命名参数
     * @return 更新行数
     */
    protected int executeNamedQuery(final String queryName,
            final Object... values) {
        return daoModule.executeNamedQuery(queryName, values);
    }

    /**
     * 使用命名的 queryName 检索唯一对象。
     * 
     * @param queryName
     *            命名查询的名称
     * @param values
     *            命名参数
     * @return 符合条件的唯一对象
     */
    protected T findByNamedQueryUnique(String queryName, Object... values) {
        return (T) daoModule.findByNamedQueryUnique(queryName, values);
    }

    public void beginTransaction() {
        daoModule.beginTransaction();
    }

    public void flush() {
        daoModule.flush();
    }

    public String getIdentifier(T obj) {
        // Throws NullPointerException if the module returns no identifier.
        return daoModule.getIdentifier(obj).toString();
    }
}
