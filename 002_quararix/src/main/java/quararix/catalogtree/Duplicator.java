/*
 * Base for type-specific copiers of catalog resources: accept decides whether a subclass handles
 * an element, and duplicate performs the copy. The shared path loads the source through the type's
 * DAO and clones its bean properties under a new id, name, alias and description. It saves the
 * clone and then asks the catalog tree module to create the matching catalog node.
 */
package quararix.catalogtree;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import javax.persistence.Transient;

import quararix.QuararixException;
import quararix.repository.AbstractDAO;
import quararix.util.CommonErrorCode;

public abstract class Duplicator {

	protected ICatalogTreeModule catalogTreeModule;
	
	protected Duplicator(ICatalogTreeModule catalogTreeModule)
	{
		this.catalogTreeModule = catalogTreeModule;
	}
	
	public abstract boolean accept(ICatalogElement srcElement);
	
	public abstract String duplicate(ICatalogElement toElement, ICatalogElement srcElement, String id, String name, String alias);
	
	protected String duplicateSimpleResource(ICatalogElement toElement, ICatalogElement srcElement, String id, String name, String alias, String desc)
	{
		AbstractDAO dao = catalogTreeModule.getDAO(srcElement.getType());
		Object load = dao.load(id);
		// An object already stored under the new id counts as a duplicate, reported with the
		// requested name as detail.
		if (load != null) {
			throw new QuararixException(CommonErrorCode.DUPLICATE_NAME).setDetail(name);
		} else {		
			Object src = dao.load(srcElement.getId());
			
			Object obj = cloneProperties(src, id, name, alias, desc);
			
			dao.save(obj);
			
			try {
				return catalogTreeModule.duplicateCatalogElement(toElement, srcElement, id, name, alias, desc).getId();
			} catch(QuararixException e)
			{
				// Only a duplicate-folder error is rethrown, with the source's full path added;
				// every other error passes through unchanged.
				if(e.getErrorCode().name().equals("CATALOG_DUPLICATE_FOLDER"))
				{
					throw new QuararixException(e.getErrorCode()).setDetail("\n源资源：\n\t" + 
							catalogTreeModule.getCatalogElementFullPath(srcElement.getId()) + "\n\n目标目录：" + e.getDetail());
				}
				else
				{
					throw e;
				}
			}
		}
	}
	
	/**
	 * 根据给定的对象的getter方法，复制该对象参数到新对象，同时更新指定的参数
	 */
	protected static <T> T cloneProperties(T obj, String id, String name, String alias, String desc) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> clz = (Class<T>)obj.getClass();
			BeanInfo beanInfo = Introspector.getBeanInfo(clz);
			PropertyDescriptor[] pds = beanInfo.getPropertyDescriptors();
			// The class needs an accessible no-argument constructor; otherwise the failure
			// surfaces as the wrapped unknown-error exception below.
			T newObj = clz.newInstance();
			for (PropertyDescriptor pd : pds) {
				Method readMethod = pd.getReadMethod();
				Method writeMethod = pd.getWriteMethod();
				if(readMethod==null||writeMethod==null) {
					continue;
				}
				Transient transientAnnotation = readMethod.getAnnotation(Transient.class);
				//跳过标注@Transient的方法
				if(transientAnnotation!=null) {
					continue;
				}
				if (pd.getName().equals("id")) {//不复制id属性
					writeMethod.invoke(newObj, id);
				} else if (pd.getName().equals("name")) {//不复制name属性
					writeMethod.invoke(newObj, name);
				} else if (pd.getName().equals("alias")) {//不复制alias属性
					writeMethod.invoke(newObj, alias);
				} else if (pd.getName().equals("desc")) {//不复制desc属性
					writeMethod.invoke(newObj, desc);
				} else {
					// Every other readable and writable property is copied by passing the getter's
					// result straight to the setter; a source with order 3 yields a clone with
					// order 3 and the new id.
					Object value = readMethod.invoke(obj);
					writeMethod.invoke(newObj, value);
				}
			}
			return newObj;
		} catch (Exception e) {
			throw new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
		}
	}

	public void duplicateChildElements(ICatalogElement toElement, ICatalogElement srcElement)
	{
		 catalogTreeModule.duplicateChildElements(toElement, srcElement);
	}
	 
}
