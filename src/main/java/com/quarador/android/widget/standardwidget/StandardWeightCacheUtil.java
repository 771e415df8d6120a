/*
 * Keeps one opinion text for each pair of md and entityId in the StandardWeightTempTable table,
 * through LDBHelper. A non-positive table version counts as no table: lookups and deletes then
 * stop early, and saves first create the table. All database work runs on a new thread, and each
 * call starts its own thread, so a save followed at once by a lookup may not see the new text. The
 * listener runs on that worker thread after a query, but on the caller's thread when the inputs
 * are empty or the table is missing.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;

import com.quarador.android.database.LDBHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.UUID;

public class StandardWeightCacheUtil
{
    /**
     * The listener gets back the md and entityId it was given, plus the stored text or null when
     * nothing was found.
     */
    public interface OnGetOpinionFinishListener
    {
        public void onFinish(String md, String entityId, String opinionContent);
    }

    /**
     * A null listener is allowed; the lookup still runs but its result is dropped.
     */
    public static void getOpinionByMd(final Context context, final String md, final String entityId, final OnGetOpinionFinishListener listener)
    {
        if (md == null || md.isEmpty())
        {
            if (listener != null)
            {
                listener.onFinish(md, entityId, null);
            }
            return;
        }
        if (entityId == null || entityId.isEmpty())
        {
            if (listener != null)
            {
                listener.onFinish(md, entityId, null);
            }
            return;
        }
        int vision = LDBHelper.getTableVision(context, StandardWeightTempTable.class);
        // With no table there is nothing to query, so the listener gets null at once on the
        // calling thread.
        if (vision > 0)
        {
            // The callback comes on this background thread, so a listener that touches views must
            // post to the UI thread.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    QueryBuilder<StandardWeightTempTable, String> querybuild = LDBHelper.getQueryBuilder(context, StandardWeightTempTable.class);
                    StandardWeightTempTable model = null;
                    try
                    {
                        // The column names must match StandardWeightTempTable's field names;
                        // queryForFirst returns only the first row if several share the pair.
                        querybuild.where().eq("mdid", md).and().eq("entityId", entityId);
                        model = LDBHelper.queryForFirst(context, StandardWeightTempTable.class, querybuild.prepare());
                    }
                    catch (SQLException e)
                    {
                        // On a query failure model stays null, so the listener still gets a null
                        // result.
                        e.printStackTrace();
                    }
                    if (listener != null)
                    {
                        listener.onFinish(md, entityId, (model != null ? model.getOpinionContent() : null));
                    }
                }
            }).start();
        }
        else
        {
            if (listener != null)
            {
                listener.onFinish(md, entityId, null);
            }
        }
    }

    public static void saveOpinion(final Context context, final String md, final String entityId, final String opinionContent)
    {
        if (md == null || md.isEmpty())
        {
            return;
        }
        if (entityId == null || entityId.isEmpty())
        {
            return;
        }
        int vision = LDBHelper.getTableVision(context, StandardWeightTempTable.class);
        if (vision <= 0)
        {
            // If creating the table fails, the save is dropped without any signal to the caller.
            if (LDBHelper.createTable(context, StandardWeightTempTable.class) <= 0)
            {
                return;
            }
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                QueryBuilder<StandardWeightTempTable, String> querybuild = LDBHelper.getQueryBuilder(context, StandardWeightTempTable.class);
                StandardWeightTempTable model = null;
                try
                {
                    querybuild.where().eq("mdid", md).and().eq("entityId", entityId);
                    model = LDBHelper.queryForFirst(context, StandardWeightTempTable.class, querybuild.prepare());
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
                // A new row gets a random UUID as its primary key, while an existing row keeps its
                // id, so createOrUpdate updates it in place instead of inserting a second row for
                // the same pair.
                if (model == null)
                {
                    model = new StandardWeightTempTable();
                    model.setId(UUID.randomUUID().toString());
                    model.setMdid(md);
                    model.setEntityId(entityId);
                    model.setOpinionContent(opinionContent);
                }
                else
                {
                    model.setMdid(md);
                    model.setEntityId(entityId);
                    model.setOpinionContent(opinionContent);
                }
                // A null opinionContent is saved as it is and overwrites any earlier text.
                LDBHelper.createOrUpdate(context, StandardWeightTempTable.class, model);
            }
        }).start();
    }

    /**
     * Removes every row for this entityId, whatever its md, on a background thread; it does
     * nothing when the table is missing.
     */
    public static void delOpinionByEntityId(final Context context, final String entityId)
    {
        if (entityId == null || entityId.isEmpty())
        {
            return;
        }
        int vision = LDBHelper.getTableVision(context, StandardWeightTempTable.class);
        if (vision <= 0)
        {
            return;
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                DeleteBuilder<StandardWeightTempTable, String> deleteBuilder = LDBHelper.getDeleteBuilder(context, StandardWeightTempTable.class);
                try
                {
                    deleteBuilder.where().eq("entityId", entityId);
                    LDBHelper.delete(context, StandardWeightTempTable.class, deleteBuilder.prepare());
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
