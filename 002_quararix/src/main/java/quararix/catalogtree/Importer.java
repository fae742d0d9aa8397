package quararix.catalogtree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Importer {

	protected ICatalogTreeModule catalogTreeModule;

	/**
	 * 该资源导入器的导入资源类型
	 */
	public Map<String, String> getExtendTypeMap() {
		return new HashMap<String, String>();
	}

	/**
	 * 该资源导入器是否接受参数资源
	 * 
	 * @param resource
	 */
	public abstract boolean accept(ImportResourceItem resource);

	/**
	 * 执行导入
	 * 
	 * @param importResource
	 * @param parent
	 */
	public abstract void importResource(ImportResourceItem importResource,
			ICatalogElement parent);

	/**
	 * 按类型导入资源
	 * 
	 * @param type
	 * @param params
	 */
	public abstract void importByType(String type, Object[] params);

	protected Importer(ICatalogTreeModule catalogTreeModule) {
		this.catalogTreeModule = catalogTreeModule;
	}

	/**
	 * 开始导入
	 */
	public void beginImport() {

	}

	/**
	 * 结束导入
	 */
	public void endImport() {

	}

	/**
	 * Walks path segment by segment from the roots, reusing folders matched by name and creating
	 * the missing ones, and returns the deepest folder.
	 */
	protected ICatalogElement mkdirs(ImportResourceItem importResourceItem) {
		String[] dirs = importResourceItem.getPath().split("/");
		String[] dirs2 = importResourceItem.getPath2().split("/");
		// Display names come from path2 only when it has the same number of segments as path;
		// otherwise the path names are reused as aliases.
		if (dirs2.length != dirs.length) {
			dirs2 = dirs;
		}

		List<?extends ICatalogElement> childs = catalogTreeModule.getRootElements();
		ICatalogElement parent = null;
		boolean exists = false;
		for (int i = 0; i < dirs.length; i++) {
			exists = false;

			String path = dirs[i];
			// An empty segment, as before a leading slash, names no folder.
			if (path.length() == 0) {
				continue;
			}
			for (ICatalogElement child : childs) {
				if (child.getName().equals(path)) {
					exists = true;
					childs = catalogTreeModule.getAllChildren(child.getId());
					parent = child;
					break;
				}
			}
			// A missing first segment is created as a top-level folder (no parent id).
			if (!exists) {
				parent = catalogTreeModule.createFolder(parent == null ? null : parent.getId(), path,
						dirs2[i], "", null, false);
				childs = catalogTreeModule.getAllChildren(parent.getId());
			}
		}

		return parent;
	}

}
