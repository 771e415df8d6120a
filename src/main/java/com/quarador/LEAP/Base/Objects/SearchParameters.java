package com.quarador.LEAP.Base.Objects;

import com.quarador.LEAP.Base.IO.IGnoreJSONSerialize;
import com.quarador.LEAP.Base.Util.ArrayUtil;
import com.quarador.LEAP.Base.Util.DateUtil;
import com.quarador.LEAP.Base.Util.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SearchParameters implements Serializable {
    private String name;
    private String name2;
    private String order;
    private String[] extend;
    private QueryParameter[] parameters;
    /**
     * -1 marks a paging value as not set. getPageSize also maps a null pageSize back to -1.
     */
    private Integer pageNum = (-1);
    private Integer pageSize = (-1);
    private Integer pageCount = (-1);
    private String[] fields;
    private String extendQuery;
    private boolean fillCodeValue = false;
    private boolean fillCNMetaData = false;
    private QueryGroup[] groups;
    private String[] pks;
    private boolean returnCodeValue = false;
    /**
     * Counting defaults to on, while distinct stays null until it is set.
     */
    private Boolean toCount = true;
    private Boolean getCodeValue = false;
    private Integer cloudAppID = null;
    private Boolean distinct = null;
    // SQL调试开关
    private Boolean sqlQueryDebug = null;

    public SearchParameters() {
        super();
    }

    /**
     * The constructor lowercases and trims the name, whereas setName only trims it.
     */
    public SearchParameters(String name) {
        if (!StringUtils.isEmpty(name)) {
            this.name = name.toLowerCase().trim();
        } else {
            this.name = name;
        }
    }

    @IGnoreJSONSerialize
    public Boolean getSQLQueryDebug() {
        return this.sqlQueryDebug;
    }

    @IGnoreJSONSerialize
    public SearchParameters setSQLQueryDebug(Boolean b) {
        this.sqlQueryDebug = b;
        return this;
    }

    public Boolean getGetCodeValue() {
        return getCodeValue;
    }

    public void setGetCodeValue(Boolean getCodeValue) {
        this.getCodeValue = getCodeValue;
    }

    public String[] getPks() {
        return pks;
    }

    public void setPks(String[] pks) {
        this.pks = pks;
    }

    public QueryGroup[] getGroups() {
        return groups;
    }

    public QueryGroup getGroup(String groupName) {
        if (this.groups == null) {
            return null;
        }
        for (int i = 0; i < groups.length; i++) {
            QueryGroup g = groups[i];
            // The argument is trimmed and compared without regard to case. A null groupName makes
            // equalsIgnoreCase return false, so it never matches.
            if (g.getName().equalsIgnoreCase(groupName == null ? null : groupName.trim())) {
                return g;
            }
        }
        return null;
    }

    /**
     * Returns null when no group has the given name.
     */
    public Integer getGroupLogic(String groupName) {
        QueryGroup g = this.getGroup(groupName);
        if (g != null) {
            return g.getLogic();
        }
        return null;
    }

    public void setGroups(QueryGroup[] groups) {
        this.groups = groups;
    }

    public Boolean getToCount() {
        return toCount;
    }

    public void setToCount(Boolean toCount) {
        this.toCount = toCount;
    }

    public boolean isFillCNMetaData() {
        return fillCNMetaData;
    }

    public void setFillCNMetaData(boolean fillCNMetaData) {
        this.fillCNMetaData = fillCNMetaData;
    }

    public String getExtendQuery() {
        return extendQuery;
    }

    public void setExtendQuery(String extendQuery) {
        this.extendQuery = extendQuery;
    }

    public void addFields(String field) {
        this.addField(field);
    }

    /**
     * A null field throws NullPointerException. Duplicates are kept: with fields ["a"], addField("
     * B ") gives ["a", "b"].
     */
    public void addField(String field) {
        String fi = field.toLowerCase().trim();
        if (this.fields != null) {
            String[] newPars = new String[this.fields.length + 1];
            for (int i = 0; i < this.fields.length; i++) {
                newPars[i] = this.fields[i];
            }
            newPars[newPars.length - 1] = fi;
            this.fields = newPars;
        } else {
            this.fields = new String[1];
            this.fields[0] = fi;
        }
    }

    public String[] getFields() {
        return fields;
    }

    /**
     * Ignores case and surrounding spaces of the argument, as addField stores lower case. A null
     * fields array throws.
     */
    public int getFieldIndex(String name) {
        // A null or empty name returns -1 before fields is touched.
        if (StringUtils.isEmpty(name)) {
            return -1;
        }
        for (int i = 0; i < this.fields.length; i++) {
            if (this.fields[i].equalsIgnoreCase(name.trim())) {
                return i;
            }
        }

        return -1;
    }

    public void setFields(String[] fields) {
        this.fields = fields;
    }

    public boolean isFillCodeValue() {
        return fillCodeValue;
    }

    public void setFillCodeValue(boolean fillCodeValue) {
        this.fillCodeValue = fillCodeValue;
    }

    public QueryParameter addParameter(String name, Object value) {
        // Defaults the flag to 11 and the type to 0. The value is already a String here, so the
        // second toString in the four-argument overload returns it unchanged.
        QueryParameter p = this.addParameter(name, toString(value), Integer.valueOf(11), 0);
        return p;
    }

    private static void validateParameterName(String name) {
        // A null name throws NullPointerException at indexOf.
        if (name.indexOf("--") > -1 || name.indexOf("/*") > -1 || name.indexOf("//") > -1) {
            throw new RuntimeException("SearchParameter's parameter name is not support [" + name + "]");
        }
    }

    /**
     * The object is stored as given and its name is not lowercased; getParameter still finds it
     * because it lowercases stored names when comparing.
     */
    public QueryParameter addParameter(QueryParameter p) {
        if (p == null) {
            return null;
        }
        String name = p.getName();
        validateParameterName(name);
        // The first add creates a one-element array. Each later add copies into an array of length
        // n+1 and returns the stored element. Duplicate names are allowed.
        if (this.parameters == null) {
            this.parameters = new QueryParameter[1];
            this.parameters[0] = p;
            return this.parameters[0];
        } else {
            QueryParameter[] parArrs = new QueryParameter[this.parameters.length + 1];
            for (int i = 0; i < this.parameters.length; i++) {
                parArrs[i] = this.parameters[i];
            }
            parArrs[parArrs.length - 1] = p;
            this.parameters = parArrs;
            return this.parameters[parArrs.length - 1];
        }
    }

    /**
     * A null name returns null and adds nothing.
     */
    public QueryParameter addParameter(String name, Object value, Integer flag, int type) {
        if (name == null) {
            return null;
        }
        validateParameterName(name);
        String nm = name.toLowerCase().trim();
        String v = toString(value);

        if (this.parameters == null) {
            this.parameters = new QueryParameter[1];
            this.parameters[0] = new QueryParameter(nm, v, flag, type);
            return this.parameters[0];
        } else {
            QueryParameter[] parArrs = new QueryParameter[this.parameters.length + 1];
            for (int i = 0; i < this.parameters.length; i++) {
                parArrs[i] = this.parameters[i];
            }
            parArrs[parArrs.length - 1] = new QueryParameter(nm, v, flag, type);
            this.parameters = parArrs;
            return this.parameters[parArrs.length - 1];
        }
    }

    /**
     * Replaces the array with what ArrayUtil.remove returns. It does nothing when there are no
     * parameters.
     */
    public void removeParameter(QueryParameter p) {
        if (parameters != null) {
            QueryParameter[] array = ArrayUtil.remove(parameters, p);
            this.parameters = array;
        }

    }

    public void setGroupLogic(String groupName) {
        setGroupLogic(groupName, null);
    }

    public void setGroupLogic(String groupName, Integer logic) {
        if (groupName == null) {
            return;
        }
        String gn = "";
        // A name that StringUtils.isEmpty treats as empty is stored as the group name "".
        if (StringUtils.isEmpty(groupName)) {
            gn = "";
        } else {
            gn = groupName.toLowerCase().trim();
        }
        // 只接受2，其余一律按1处理
        if (logic == null) {
            logic = 1;
        }
        if (logic.intValue() != 2) {
            logic = 1;
        }

        if (this.groups == null) {
            this.groups = new QueryGroup[0];
        }

        if (this.groups.length > 0) {
            for (int i = 0, len = this.groups.length; i < len; i++) {
                QueryGroup group = this.groups[i];
                // The comparison is exact and case-sensitive against the stored name. A second
                // call for an existing group returns here, so setGroupLogic("g", 2) after
                // setGroupLogic("g", 1) keeps logic 1.
                if (gn.equals(group.getName())) {
                    return;
                }
            }
        }
        // make new
        QueryGroup group = new QueryGroup(gn, logic.intValue());
        QueryGroup[] newArrs = new QueryGroup[this.groups.length + 1];
        for (int i = 0; i < this.groups.length; i++) {
            newArrs[i] = this.groups[i];
        }
        newArrs[newArrs.length - 1] = group;
        this.groups = newArrs;

    }

    public String getName() {
        return this.name;
    }

    /**
     * Keeps the case of the name, unlike the String constructor, which lowercases it.
     */
    public void setName(String name) {
        if (!StringUtils.isEmpty(name)) {
            this.name = name.trim();
        } else {
            this.name = name;
        }
    }

    public String getOrder() {
        return this.order;
    }

    public void setOrder(String order) {
        // An empty order is stored as null, not as "".
        if (StringUtils.isNotEmpty(order)) {
            this.order = order.toLowerCase().trim();
        } else {
            this.order = null;
        }

    }

    public String[] getExtend() {
        return this.extend;
    }

    public void setExtend(String[] extend) {
        this.extend = extend;
    }

    public QueryParameter[] getParameters() {
        return this.parameters;
    }

    /**
     * Returns the first parameter whose lowercased name equals the trimmed, lowercased argument.
     */
    public QueryParameter getParameter(String name) {
        if (name == null) {
            return null;
        }
        if (this.parameters == null) {
            return null;
        }
        name = name.toLowerCase().trim();
        for (int i = 0; i < this.parameters.length; i++) {
            if (this.parameters[i].getName() != null && parameters[i].getName().toLowerCase().equals(name)) {
                return this.parameters[i];
            }
        }
        return null;
    }

    /**
     * Collects every match and returns null, not an empty array, when there is none.
     */
    public QueryParameter[] getParameters(String name) {
        if (name == null) {
            return null;
        }
        if (this.parameters == null) {
            return null;
        }
        name = name.toLowerCase().trim();

        ArrayList<QueryParameter> ps = new ArrayList<>();
        for (int i = 0; i < this.parameters.length; i++) {
            if (this.parameters[i].getName() != null && parameters[i].getName().toLowerCase().equals(name)) {
                ps.add(this.parameters[i]);
            }
        }
        if (ps.size() == 0) {
            return null;
        }
        return (QueryParameter[]) ArrayUtil.ListToArray(ps);
    }

    public void setParameters(QueryParameter[] parameters) {
        this.parameters = parameters;
    }

    public Integer getPageNum() {
        return this.pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        // Only pageSize maps null to -1; pageNum and pageCount are returned as stored.
        if (this.pageSize == null) {
            return (-1);
        }
        return this.pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public boolean isReturnCodeValue() {
        return returnCodeValue;
    }

    public void setReturnCodeValue(boolean returnCodeValue) {
        this.returnCodeValue = returnCodeValue;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public Integer getCloudAppID() {
        return cloudAppID;
    }

    public void setCloudAppID(Integer cloudAppID) {
        this.cloudAppID = cloudAppID;
    }

    public Boolean getDistinct() {
        return distinct;
    }

    public void setDistinct(Boolean distinct) {
        this.distinct = distinct;
    }

    /**
     * A java.util.Date, including its java.sql subclasses, matches the first branch and is
     * formatted with the pattern yyyy-MM-dd HH:mm:ss.S. A Calendar is formatted through getTime. A
     * BigDecimal uses toPlainString, so 1E+3 becomes "1000". Any other value uses its own
     * toString.
     */
    protected static String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return DateUtil.FormatDate((Date) value, "yyyy-MM-dd HH:mm:ss.S");
        } else if (value instanceof java.sql.Date) {
            return DateUtil.FormatDate((java.sql.Date) value, "yyyy-MM-dd HH:mm:ss.S");
        } else if (value instanceof Time) {
            return DateUtil.FormatDate((java.sql.Date) value, "yyyy-MM-dd HH:mm:ss.S");
        } else if (value instanceof Timestamp) {
            return DateUtil.FormatDate((java.sql.Date) value, "yyyy-MM-dd HH:mm:ss.S");
        } else if (value instanceof Calendar) {
            return DateUtil.FormatDate(((Calendar) value).getTime(), "yyyy-MM-dd HH:mm:ss.S");
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();

        }
        return value.toString();
    }

    /**
     * The caller's flag is used and the type is fixed at 0.
     */
    public QueryParameter addParameter(String name, Object vv, Integer flag) {

        QueryParameter p = this.addParameter(name, toString(vv), flag, 0);
        return p;
    }

}// end class SearchParameters
