package quararix.util;

/**
 * 资源目录管理操作的元素类型
 */
public enum CatalogElementType
{
    /** 安全管理 */
    SECURITY_MANAGER,
    /** 用户组 */
    GROUP,
    /** 用户 */
    USER,
    /** 角色管理 */
    ROLE_MANAGER,
    /** 角色 */
    ROLE,
    /** 高级 */
    ADVANCED_SECURITY,
    /** 扩展属性 */
    USER_PROPERTIES,
    /** 扩展属性项 */
    USER_PROPERTY,
    /** 行级角色值 */
    ROW_PERMISSION,
    /** 宏定义 */
    MACROS,
    /** 宏定义项 */
    MACRO,
    /** 跳转规则 */
    JUMPRULES,
    /** 跳转规则项 */
    JUMPRULE,
    /** 转换规则 */
    TRANSFORMRULES,
    /** 转换规则项 */
    TRANSFORMRULE,
    /** 排序规则 */
    ORDERRULES,
    /** 排序规则项 */
    ORDERRULE,
    /** 页面展现方案 */
    PAGE_THEMES,
    /** 页面展现方案项 */
    PAGE_THEME,
    /** 图显示风格选项集合 */
    CHART_COLORS_SETTING,
    /** 图显示风格 */
    CHART_COLORS,
    /** 地图等级颜色 */
    MAP_INTERVALCOLORS,
    /** 地图等级颜色项 */
    MAP_INTERVALCOLOR,
    /** 计划订阅 */
    SCHEDULETASK,
    /** 计划任务集合 */
    TASKS,
    /** 任务 */
    TASK,
    /** 调度集合 */
    SCHEDULES,
    /** 调度策略 */
    SCHEDULE,
    /** 数据格式集合 */
    DATAFORMATS,
    /** 数据格式 */
    DATATYPE_REF_PARAM,
    /** 其他选项 */
    OPTIONS,
    /**
     * valueOf matches constant names exactly, including mixed case ones such as Dashboard, so
     * renaming a constant breaks lookups by name.
     */
    MAPAREA_MANAGE,
    /** 宏命令 */
    MACROIDE,
    /** 数据源 */
    DATASOURCES,
    /** 数据源 */
    DATASOURCE,
    /** METRIC数据源 */
    METRICDATASOURCE,
    /** 联合数据源 */
    UNIONDATASOURCE,
    /**
     * Inserting or reordering constants shifts ordinal() and the values() order of every constant
     * after this point.
     */
    SCHEMA,
    /** 基础表 */
    BASETABLE_REF,
    /** 基础表 */
    BASETABLE,
    /** 基础VIEW */
    BASEVIEW_REF,
    /** 基础VIEW */
    BASEVIEW,
    /** 字段 */
    FIELD,
    /** 基础PROC */
    BASEPROCEDURE,
    /** PROC字段 */
    PROC_FIELD,
    /** JOIN集合 */
    LINK_VIEWS,
    /** JOIN */
    LINK_VIEW,
    /** 计算字段 */
    CALC_FIELDS,
    /** 计算字段 */
    CALC_FIELD,
    /** 过滤集合 */
    FILTERS,
    /** 过滤 */
    FILTER,
    /** 业务视图 */
    BUSINESSVIEWS,
    /** 业务视图 */
    BUSINESSVIEW,
    /** 临时表业务视图 */
    TEMPTABLEWORKSPACE,
    /** 临时表 */
    TEMPTABLE,
    /** JAVA数据源 */
    JAVA_DATASOURCE,
    /** JAVA定义 */
    JAVA_QUERY_DEFINE,
    /** JAVA定义字段 */
    JAVA_QUERY_DEFINE_FIELD,
    /** 业务主题 */
    BUSINESS_THEMES,
    /** 业务主题 */
    BUSINESS_THEME,
    /** 业务对象 */
    BUSINESS_OBJECT,
    /** 对象属性 */
    BUSINESS_ATTRIBUTE,
    /** 自定义函数集合 */
    FUNCTIONS,
    /** 系统自定义函数 */
    SYSTEM_FUNCTIONS,
    /** SMARTBI自定义函数 */
    FUNCTION,
    /** 数据库自定义函数 */
    DB_FUNCTIONS,
    /** 自定义函数 */
    DB_FUNCTION,
    /** 参数 */
    PARAMS,
    /** 参数 */
    PARAM,
    /** OLAP参数 */
    OLAP_PARAM,
    /** 默认目录 */
    DEFAULT_TREENODE,
    /** 系统目录 */
    SYSTEM_TREENODE,
    /** 私人目录 */
    SELF_TREENODE,
    /** 快速链接目录节点 */
    FAVORITE_TREENODE,
    /** JAVA业务视图 */
    JAVA_BUSINESS_VIEW,
    /** PROC业务视图 */
    PROC_BUSINESS_VIEW,
    /** 文本业务视图 */
    TEXT_BUSINESS_VIEW,
    /** rawsql业务视图 */
    RAWSQL_BUSINESS_VIEW,
    /** 业务视图 */
    BUSINESS_VIEW,
    /** 业务视图字段 */
    BUSINESS_VIEW_FIELD,
    /** 简单报表 */
    SIMPLE_REPORT,
    /** 指标报表 */
    METRIC_REPORT,
    /** 自由格式报表 */
    FREE_REPORT,
    /** 复杂报表 */
    COMPLEX_REPORT,
    /** Olap报表 */
    BI3OLAP_REPORT,
    /** URL报表 */
    URL,
    /** FILE报表 */
    FILE_RESOURCE,
    /** 仪表盘 */
    Dashboard,
    /** 仪表盘地图 */
    DashboardMap,
    /** 页面 */
    PAGE,
    /** 主题 */
    PORTAL_PAGE,
    /** 自助主题 */
    SELF_PORTAL_PAGE,
    /** 自助主题 */
    SELF_PORTAL_REF,
    /** 页面交互集合 */
    PAGE_INTERACTS,
    /** 页面交互 */
    PAGE_INTERACT,
    /**宏**/
    MACRO_LIBRARIES,
	/**宏分类**/
    MACRO_PACKAGE,
	/**宏库**/
    MACRO_LIBRARY,
	/**宏模块**/
    MACRO_MODULE,
    /**资源包**/
    RESOURCE_PACK,
    /**页面跳转**/
    OLD_JUMP_RULES,
    /**OLAP数据源**/
    OLAP_DATASOURCE,
    /** OLAP报表 */
    OLAP_REPORT,
    /**OLAP预警**/
    OLAP_WARNING_STYLE,
    /**立方体**/
    CUBE,
    /**成员**/
    CUSTOMMEMBER,
    /**命名集**/
    NAMEDSET,
    /**
     * The trailing comma after the last constant is legal Java and needs no matching entry.
     */
    MIXED_REPORT,
    /** 系统目录 */
    SYSTEM_NODE,
    /**OLAP全局预警**/
    AP_WARNING_STYLE_SETTTING,
    /** 全部页面 */
    PUBLIC_PAGES, 
    /** 自助页面 */
    SELF_PAGES,    
    /** 资源包列表 */
    RESOURCE_PACKS,
}
