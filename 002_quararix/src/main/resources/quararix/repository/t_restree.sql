-- 资源目录树. AbstractReportDAO counts report resources in it by c_restype.
create table t_restree (
	c_resid varchar(255) not null primary key,
	c_restype varchar(255) not null
);
