/*
 * Base for report DAOs that refuses saves and updates once the number of report resources in
 * t_restree reaches a licensed limit. Each save, single update and batch update runs
 * assertLicenseValid before delegating to AbstractDAO. A create may not reach the limit, but an
 * update may sit exactly at it. The limit comes from a license map on the framework configuration,
 * fetched by reflection, and the count comes from a raw JDBC query on the module's connection.
 */
package quararix.repository;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import quararix.QuararixException;
import quararix.util.CommonErrorCode;

/**
 * 报表资源的DAO基类.
 * 
 * @param <T>
 *            POJO class type.
 * @param <PK>
 *            PK type.
 */
public abstract class AbstractReportDAO<T, PK extends Serializable> extends AbstractDAO<T, PK> {
    /**
     * Resource types counted by the license check; they are read only once to build reportTypeSQL,
     * so later changes to the set do not reach the query.
     */
    protected static final Set<String> reportTypes = new HashSet<String>();
    static {
        reportTypes.add("SIMPLE_REPORT");
        reportTypes.add("Dashboard");
        reportTypes.add("FREE_REPORT");
        reportTypes.add("OLAP_REPORT");
        reportTypes.add("METRIC_REPORT");
        reportTypes.add("DashboardMap");
    }

    /**
     * Quoted, comma-separated form of reportTypes, built on first use and then shared by every
     * instance.
     */
    private static String reportTypeSQL;

    protected AbstractReportDAO(IDAOModule daoModule) {
        super(daoModule);
    }

    @Override
    public void update(T object) {
        assertLicenseValid(true);
        super.update(object);
    }

    @Override
    public PK save(T object) {
        assertLicenseValid(false);
        return super.save(object);
    }

    @Override
    public void update(Collection<T> objList) {
        assertLicenseValid(true);
        super.update(objList);
    }

    /**
     * 报表数校验
     * 
     * @param allowEquals
     *            <code>true</code> while in update op,otherwise in create op
     */
    @SuppressWarnings("unchecked")
    protected void assertLicenseValid(boolean allowEquals) {
        Connection conn = daoModule.getConnection();
        PreparedStatement prep = null;
        ResultSet rs = null;
        try {
            if (reportTypeSQL == null) {
                StringBuilder buff = new StringBuilder();
                for (String reportType : reportTypes) {
                    buff.append("'").append(reportType).append("',");
                }
                // Drops the trailing comma; e.g. types A and B give 'A','B'. The order follows
                // HashSet iteration, which does not matter in an IN list.
                buff.setLength(buff.length() - 1);
                reportTypeSQL = buff.toString();
            }
            prep = conn.prepareStatement("select count(*) from t_restree where c_restype in (" + reportTypeSQL + ")"
                + "  and c_resid not in ("
                + "'I2c94ea9f25d9c4f50125d9e65b2b00d9', 'I2c94ea86298cbe6c01298cfd9ba900fa', 'I2c94ea86296db80801296dd20f12005a',"
                + "'I2c9410a72d7d2295012d7d2295df0000', 'I2c94ea9f2567c7ec012567ef00b40046'," + "'I402881f738d5a79a0138d67650d00299',"
                + "'I402881f738d5a79a0138d5c88f7e0089')");
            int count = 0;
            rs = prep.executeQuery();
            // count(*) without GROUP BY always yields one row, so the result of next() is not
            // checked.
            rs.next();
            count = rs.getInt(1);

            //通过反射获取报表最大数
            Class clz = Class.forName("quararix.framework.FrameworkConfiguration");
            Method method = clz.getDeclaredMethod("getInstance");
            Object instance = method.invoke(null);
            method = clz.getDeclaredMethod("getLicenseMap");
            Map<Integer, Integer> map = (Map<Integer, Integer>) method.invoke(instance);
            // 报表数量许可项
            Integer reportCount = (Integer) map.get(-2030372246);
            // A missing license entry falls back to a limit of 10, and -1 turns the check off
            // entirely.
            if (reportCount == null) {
                reportCount = 10;
            }

            if (reportCount == -1) {
                // no need checking
                return;
            }

            // With limit 10 and count 10, an update passes because 10 > 10 is false, but a save
            // throws because 10 >= 10 and it would add one more report.
            if (allowEquals && count > reportCount) {
                QuararixException e = new QuararixException(CommonErrorCode.LICENSE_REPORT_COUNT_EXCEED_LIMIT);
                e.setDetail("ReportCount:" + count + ">" + reportCount);
                // Clears the stack trace so the exception carries only its code and detail.
                e.setStackTrace(new StackTraceElement[0]);
                throw e;
            } else if (!allowEquals && count >= reportCount) {
                QuararixException e = new QuararixException(CommonErrorCode.LICENSE_REPORT_COUNT_EXCEED_LIMIT);
                e.setDetail("ReportCount:" + count + ">=" + reportCount);
                e.setStackTrace(new StackTraceElement[0]);
                throw e;
            }
        } catch (QuararixException e) {
            throw e;
        } catch (Exception e) {
            QuararixException ex = new QuararixException(CommonErrorCode.UNKOWN_ERROR, e);
            throw ex;
        } finally {
            // Only the result set and statement are closed here, and errors while closing are
            // ignored so they cannot hide the result above.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }

            if (prep != null) {
                try {
                    prep.close();
                } catch (SQLException e) {
                }
            }
        }
    }
}
