/*
 * Persists three consent values on one configTable row, the row whose type column is 9. getUpload
 * and setUpload use the float field as a flag, getAgree and setAgree use the int field, and
 * getAgreeUrl and setAgreeUrl read and write the config string. Each method builds its own query
 * through LDBHelper, so they can be called in any order. Every exception is swallowed, so the
 * readers fall back to false or null. Only setAgree and setAgreeUrl create the row when it is
 * missing; setUpload changes only an existing row, so it stores nothing until one of those two has
 * run.
 */
package com.quarador.android;

import android.content.Context;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.configTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Date;
import java.util.UUID;

public class LTermsHelper {
    /**
     * Holds the shared instance, which getInstance creates on first use.
     */
    private static LTermsHelper instance = null;

    /**
     * True only when the row exists and its float field equals exactly 1.0f. A null context, a
     * null builder, a missing row or any thrown exception all give false.
     */
    public boolean getUpload(Context cxt){
        if(cxt == null) return false;

        try {
            QueryBuilder<configTable,String> builder = LDBHelper.getQueryBuilder(cxt,configTable.class);
            if(builder == null) return false;

            // Every method filters on this same type value, so all of them read and write one row.
            builder.where().eq("type",9);
            configTable table = LDBHelper.queryForFirst(cxt,configTable.class,builder.prepare());
            if(table != null){
                return 1.0f == table.getFloatother() ? true : false;
            }
        } catch (Exception ex){

        } finally {
        }

        return false;
    }

    /**
     * Writes 1.0f into the existing row and saves it with update. No row is created here, so on a
     * fresh database this call leaves nothing stored and getUpload stays false.
     */
    public boolean setUpload(Context cxt){
        if(cxt == null) return false;

        try {
            QueryBuilder<configTable,String> builder = LDBHelper.getQueryBuilder(cxt,configTable.class);
            if(builder == null) return false;

            builder.where().eq("type",9);
            configTable table = LDBHelper.queryForFirst(cxt,configTable.class,builder.prepare());
            if(table != null){
                table.setFloatother(1.0f);
                LDBHelper.update(cxt,configTable.class,table);
            }
        } catch (Exception ex){

        } finally {
        }

        return false;
    }

    /**
     * True only when the row's int field is 1: a value of 1 gives true, while 0 or 2 give false.
     * Any failure also gives false.
     */
    public boolean getAgree(Context cxt){
        if(cxt == null) return false;

        try {
            QueryBuilder<configTable,String> builder = LDBHelper.getQueryBuilder(cxt,configTable.class);
            if(builder == null) return false;

            builder.where().eq("type",9);
            configTable table = LDBHelper.queryForFirst(cxt,configTable.class,builder.prepare());
            if(table != null){
                return 1 == table.getIntother() ? true : false;
            }
        } catch (Exception ex){

        } finally {
        }

        return false;
    }

    public void setAgree(Context cxt){
        if(cxt == null) return;

        try {
            QueryBuilder<configTable,String> builder = LDBHelper.getQueryBuilder(cxt,configTable.class);
            if(builder == null) return;

            builder.where().eq("type",9);
            configTable table = LDBHelper.queryForFirst(cxt,configTable.class,builder.prepare());
            // With no row yet, a new one is built with the shared type, a creation time and an id
            // made from a random UUID string. Removing its four dashes leaves 32 hex characters.
            if(table == null){
                table = new configTable();
                table.setId(UUID.randomUUID().toString().replace("-",""));
                table.setType(9);
                table.setCreattime(new Date());
            }

            if(table != null){
                table.setIntother(1);
                // createOrUpdate covers both cases: it inserts the newly built row, or saves the
                // existing one, whose other fields stay as they were read.
                LDBHelper.createOrUpdate(cxt,configTable.class,table);
            }
        } catch (Exception ex){

        } finally {
        }
    }

    /**
     * Gives the row's config string, or null when the context, builder or row is missing or the
     * lookup throws.
     */
    public String getAgreeUrl(Context cxt){
        if(cxt == null) return null;

        try {
            QueryBuilder<configTable,String> builder = LDBHelper.getQueryBuilder(cxt,configTable.class);
            if(builder == null) return null;

            builder.where().eq("type",9);
            configTable table = LDBHelper.queryForFirst(cxt,configTable.class,builder.prepare());
            if(table != null){
                return table.getConfig();
            }
        } catch (Exception ex){

        } finally {
        }

        return null;
    }

    /**
     * Follows the same create-if-missing path as setAgree, but stores the given url in the config
     * field, passing null through as is.
     */
    public void setAgreeUrl(Context cxt,String url){
        if(cxt == null) return;

        try {
            QueryBuilder<configTable,String> builder = LDBHelper.getQueryBuilder(cxt,configTable.class);
            if(builder == null) return;

            builder.where().eq("type",9);
            configTable table = LDBHelper.queryForFirst(cxt,configTable.class,builder.prepare());
            if(table == null){
                table = new configTable();
                table.setId(UUID.randomUUID().toString().replace("-",""));
                table.setType(9);
                table.setCreattime(new Date());
            }

            if(table != null){
                table.setConfig(url);
                LDBHelper.createOrUpdate(cxt,configTable.class,table);
            }
        } catch (Exception ex){

        } finally {
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public synchronized static LTermsHelper getInstance(){
        if(null == instance){
            instance = new LTermsHelper();
        }
        return instance;
    }
}
