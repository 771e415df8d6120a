/*
 * ORMLite row for one saved opinion: StandardWeightCacheUtil finds rows by matching the mdid and
 * entityId columns and reads opinionContent.
 */
package com.quarador.android.widget.standardwidget;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name is the full class name string, so moving or renaming the class leaves this stored
 * name unchanged.
 */
@DatabaseTable(tableName = "com.quarador.android.widget.standardwidget.StandardWeightTempTable")
public class StandardWeightTempTable
{
    /**
     * The string primary key is set by the caller, who gives each new row a random UUID.
     */
    @DatabaseField(id = true, unique = true)
    private String id;
    /**
     * Column names come from the field names, so renaming mdid or entityId breaks the queries that
     * use "mdid" and "entityId".
     */
    @DatabaseField
    private String mdid;
    @DatabaseField
    private String opinionContent;
    @DatabaseField
    private String entityId;
    @DatabaseField
    private String otherString;

    public void setEntityId(String entityId)
    {
        this.entityId = entityId;
    }

    public String getEntityId()
    {
        return entityId;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getMdid()
    {
        return mdid;
    }

    public void setMdid(String mdid)
    {
        this.mdid = mdid;
    }

    public String getOpinionContent()
    {
        return opinionContent;
    }

    public void setOpinionContent(String opinionContent)
    {
        this.opinionContent = opinionContent;
    }

    public String getOtherString()
    {
        return otherString;
    }

    public void setOtherString(String otherString)
    {
        this.otherString = otherString;
    }
}
