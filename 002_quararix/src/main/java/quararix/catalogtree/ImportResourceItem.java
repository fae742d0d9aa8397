/*
 * Holds one resource entry read from an import XML element, and rewrites its path into a single
 * canonical form when it is built. The element constructor reads id, path, path2, name, alias and
 * customImage from attributes and takes the element's node name as the type. The main constructor
 * then defaults path2 and calls makecompatible, which rewrites legacy prefixes for some types,
 * maps localized folder prefixes back to their English keys, and writes path and path2 back into
 * the element. Callers read the normalized paths and set datasource, exists and remark afterwards.
 */
package quararix.catalogtree;

import org.w3c.dom.Element;

import quararix.util.JSONFields;
import quararix.util.StringUtil;

//资源信息
@JSONFields(fields = { "id", "type", "path", "name", "alias", "path2",
		"datasource", "exists", "remark", "customImage" })
public class ImportResourceItem {

	private String id;
	private String type;
	private String path;
	private String name;
	private String alias;
	private String path2;
	private String datasource;
	private String customImage;
	private boolean exists;
	private Element element;

	private String remark = null;

	// Precondition: type and path must be non-null, because makecompatible calls equals and
	// startsWith on them. Element may be null, and then nothing is written back.
	public ImportResourceItem(Element element, String id, String type,
			String path, String path2, String name, String alias,
			String customImage) {
		this.id = id;
		this.type = type;
		this.path = path;
		this.name = name;
		this.alias = alias;
		this.customImage = customImage;
		this.element = element;
		// This runs before makecompatible, so an empty path2 takes the original, untranslated
		// path.
		setPath2(path2);

		makecompatible(element);
	}

	public ImportResourceItem(Element element) {
		// DOM getAttribute returns an empty string for an absent attribute, so a missing path2
		// falls back to path through setPath2. The element must be non-null on this path.
		this(element, element.getAttribute("id"), element.getNodeName(),
				element.getAttribute("path"), element.getAttribute("path2"),
				element.getAttribute("name"), element.getAttribute("alias"),
				element.getAttribute("customImage"));
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	private void makecompatible(Element element) {
		if (type.equals("OPTIONS")) {
			name = "OPTIONS";
			if (null != element) {
				element.setAttribute("name", name);
			}
		}
		// 参数路径兼容问题，补上公共设置目录，PARAMS改为参数
		if (type.equals("PARAM")
				&& (path.startsWith("PARAMS") || path.startsWith("参数"))) {
			// Worked example: type PARAM with path "PARAMS/x" becomes "公共设置/PARAMS/x", then
			// "公共设置/参数/x", and path2 takes that value. The prefix loop below then turns path into
			// "PublicSettings/PARAMS/x".
			path = "公共设置" + "/" + path;
			path = path.replaceFirst("PARAMS", "参数");
			path2 = path;
		}

		// 安全属性-行权限-路径兼容问题，直接去掉一级目录
		if (type.equals("ROW_PERMISSION")
				&& (path.startsWith("ADVANCED_SECURITY") || path
						.startsWith("高级管理"))) {
			// replaceFirst removes the first occurrence anywhere, not only at the start. Path
			// drops both prefix forms, but path2 drops only the localized one.
			path = path.replaceFirst("ADVANCED_SECURITY/", "");
			path = path.replaceFirst("高级管理/", "");
			path2 = path2.replaceFirst("高级管理/", "");
		}

		// 安全属性-用户属性-路径兼容问题，直接去掉一级目录
		if (type.equals("USER_PROPERTY")
				&& (path.startsWith("ADVANCED_SECURITY") || path
						.startsWith("高级管理"))) {
			path = path.replaceFirst("ADVANCED_SECURITY/", "");
			path = path.replaceFirst("高级管理/", "");
			path2 = path2.replaceFirst("高级管理/", "");
		}

		// 路径兼容问题，映射规则
		String[][] transformrules = { { "DEFAULT_TREENODE/", "根目录/" },
				{ "DATASOURCES/", "数据源/" }, { "RESOURCE_PACKS/", "资源包/" },
				{ "PublicSettings/PARAMS/", "公共设置/参数/" },
				{ "PublicSettings/PARAMS/", "PublicSettings/参数/" },
				{ "PublicSettings/TRANSFORMRULES/", "公共设置/转换规则/" },
				{ "PublicSettings/TRANSFORMRULES/", "PublicSettings/转换规则/" },
				{ "PublicSettings/WARNING_STYLE_SETTTING/", "公共设置/告警格式/" },
				{ "PublicSettings/WARNING_STYLE_SETTTING/", "PublicSettings/告警格式/" },
				{ "PublicSettings/", "公共设置/" },
				{ "SCHEDULETASK/TASKS/", "SCHEDULETASK/任务/" },
				{ "SCHEDULETASK/SCHEDULES/", "SCHEDULETASK/计划/" },
				{ "SCHEDULETASK/", "计划任务/" },
				{ "USER_PROPERTIES/", "用户属性/" },
				{ "UTILITY_MACRO/", "工具宏/" } };
		// Index 1 is the localized prefix and index 0 is its replacement. Only the first matching
		// rule applies, so longer prefixes must stay before the bare "公共设置/" entry. Example:
		// "计划任务/a" becomes "SCHEDULETASK/a".
		for (int i = 0; i < transformrules.length; i++) {
			String transformrule[] = transformrules[i];
			if (path.startsWith(transformrule[1])) {
				path = transformrule[0] + path.substring(transformrule[1].length());
				break;
			}
		}
		// String type, String searchText, String replaceText
		// 按资源类型的路径兼容问题，映射规则
		String[][] transformrules2 = {
				{ "FILTER", "/过滤器/", "/Filter/" },
				{ "FILTERS", "/过滤器/", "/Filter/" },
				{ "TEMPTABLEWORKSPACE", "/临时表空间/", "/TEMPORARY_TABLE_SPACE/" },
				{ "LINK_VIEW", "/表关系视图/", "/TABLE_RELATIONSHIP_VIEW/" },
				{ "CALC_FIELD", "/计算字段/", "/CALCULATED_FIELD/" },
				{ "CALC_FIELDS", "/计算字段/", "/CALCULATED_FIELD/" },
				{ "CUBECUSTOMMEMBERS", "/自定义成员/", "/CUSTOM_MEMBERS/" },
				{ "CUSTOMMEMBER", "/自定义成员/", "/CUSTOM_MEMBERS/" },
				{ "CUBENAMEDSETS", "/自定义命名集/", "/CUSTOM_NAMED_SET/" },
				{ "CUBENAMEDSETS", "/自定义命名集 /", "/CUSTOM_NAMED_SET/" },
				{ "NAMEDSET", "/自定义命名集/", "/CUSTOM_NAMED_SET/" },
				{ "NAMEDSET", "/自定义命名集 /", "/CUSTOM_NAMED_SET/" },
				{ "DIMENSION", "/维度/", "/DIMENSION/" },
				{ "HIERARCHIES", "/维度/", "/DIMENSION/" },
				{ "HIERARCHY", "/维度/", "/DIMENSION/" },
				{ "MEASURE", "/度量值/", "/MEASURE_VALUE/" } };
		// A rule applies only when the type matches, the path already lacks the English segment
		// and the path contains the localized segment. The duplicate rows cover a variant with a
		// trailing space.
		for (int i = 0; i < transformrules2.length; i++) {
			String transformrule[] = transformrules2[i];
			if (transformrule[0].equals(type)
					&& path.indexOf(transformrule[2]) < 0
					&& path.indexOf(transformrule[1]) > -1) {
				// String.replace changes every occurrence of the segment, not just the first.
				// Path2 keeps its localized text.
				path = path.replace(transformrule[1], transformrule[2]);
				break;
			}
		}

		// Mutates the caller's DOM so that later readers of the element see the normalized paths.
		if (null != element) {
			element.setAttribute("path", path);
			element.setAttribute("path2", path2);
		}
	}

	public String getAlias() {
		return alias;
	}

	public String getName() {
		return name;
	}

	public String getPath2() {
		return path2;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getRemark() {
		return remark;
	}

	public boolean isExists() {
		return exists;
	}

	public void setExists(boolean exists) {
		this.exists = exists;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPath2(String path2) {
		// A null or empty value falls back to the current path, so path2 is never left empty while
		// path is set.
		if (StringUtil.isNullOrEmpty(path2))
			this.path2 = path;
		else
			this.path2 = path2;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public String getCustomImage() {
		return customImage;
	}

	public void setCustomImage(String customImage) {
		this.customImage = customImage;
	}

	public void setType(String type) {
		this.type = type;
	}


}
