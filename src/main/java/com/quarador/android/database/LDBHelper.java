package com.quarador.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quarador.android.LogHelper;
import com.quarador.android.database.table.sysUserTableInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;

import java.util.Collection;
import java.util.List;

/*
 * db 操作辅助类
 * */
public class LDBHelper
{
	private static IUpdateTable updateTable;

	//根据对象创建表
	public static synchronized <T> int createTable(Context context, Class<T> tclass)
	{
		// Tables created without an explicit version are recorded as version 1.
		return createTable(context, tclass, 1);
	}

	//创建表
	public static synchronized <T, ID> int createTable(Context context, Class<T> tclass, int curVion)
	{
		int code = -1;
		try
		{
			if (context == null || tclass == null)
				return code;
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null)
			{
				// An existing table returns -1 without writing a version row, so a class whose
				// table already exists keeps whatever version was recorded before, or none.
				if (activityDao.isTableExists())
				{
					return code;
				}
				code = TableUtils.createTable(activityDao.getConnectionSource(), tclass);
				try
				{
					//创建用户数据表格
					TableUtils.createTableIfNotExists(activityDao.getConnectionSource(), sysUserTableInfo.class);

					// Version rows are keyed by the fully qualified class name, not by the table
					// name; renaming or moving the class loses its recorded version.
					List<sysUserTableInfo> tableInfo = queryForEq(context, sysUserTableInfo.class, "tableName", tclass.getName());
					// A version row is only written when none exists, so curVion here never
					// overwrites an earlier value; setTableVision is the way to change it.
					if (tableInfo == null || (tableInfo != null && tableInfo.size() <= 0))
					{
						//保存当前版本
						sysUserTableInfo info = new sysUserTableInfo();
						info.setTableName(tclass.getName());
						info.setTableVersion(curVion);
						create(context, sysUserTableInfo.class, info);
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		catch (Exception e)
		{
		}
		return code;
	}

	//添加字段：1 表示所有字段都已存在，-1 表示有字段未能添加，0 表示未处理
	public static synchronized <T, ID> int addColumn(Context context, Class<T> tclass, int version, String[] alterColumn,
			String[] tytpe)
	{
		int i = 0;
		try
		{
			if (context == null || tclass == null || version <= 0 || alterColumn == null || tytpe == null)
				return i;
			int len = alterColumn.length;
			int tableVion = getTableVision(context, tclass);
			// Columns are only added when this class has a recorded version that is at most the
			// given version; an unrecorded table reads as -1 and the method returns 0 without
			// touching it.
			if (tableVion > 0 && tableVion <= version)
			{
				ConnectionSource source = GetConnectionSource(context);
				DatabaseType databaseType = source.getDatabaseType();
				Dao<T, ID> activityDao = getDao(context, tclass);
				if (activityDao == null || databaseType == null)
					return i;
				// The cast assumes the Dao returned by the helper is a BaseDaoImpl; any other Dao
				// throws here and lands in the catch, giving -1.
				TableInfo<T, ID> tableInfo = ((BaseDaoImpl<T, ID>) activityDao).getTableInfo();
				if (tableInfo == null)
					return i;
				// Only entries with a non-empty name and a non-empty type at the same index are
				// handled; skipped entries still count in len, so any skip makes the result -1.
				for (i = 0; i < alterColumn.length; i++)
				{
					if (TextUtils.isEmpty(alterColumn[i]) || i >= tytpe.length || TextUtils.isEmpty(tytpe[i]))
					{
						continue;
					}
					StringBuilder likeColumn = new StringBuilder();
					likeColumn.append("%");
					databaseType.appendEscapedEntityName(likeColumn, alterColumn[i]);
					likeColumn.append("%");
					// Detects an existing column by a LIKE match of the escaped name against the
					// CREATE TABLE text in sqlite_master. Any table text containing that name
					// matches, so a column whose name contains another's (e.g. "userid" when
					// adding "id") is counted as already present.
					GenericRawResults<String[]> rawResults =
							queryRaw(context, tclass, "select * from sqlite_master where name = ? and sql like ?",
									tableInfo.getTableName(), likeColumn.toString());
					if (rawResults != null && rawResults.getFirstResult() != null)
					{
						//当前字段存在
						len -= 1;
						rawResults.close();
						continue;
					}
					if (rawResults != null)
					{
						rawResults.close();
					}
					StringBuilder sb = new StringBuilder();
					sb.append("ALTER TABLE ");
					databaseType.appendEscapedEntityName(sb, tableInfo.getTableName());
					sb.append(' ');
					sb.append("ADD COLUMN ");
					databaseType.appendEscapedEntityName(sb, alterColumn[i]);
					sb.append(' ').append(tytpe[i]);
					SQLiteDatabase db = getDatabase(context);
					if (db != null)
					{
						db.execSQL(sb.toString());
						StringBuilder likeAdded = new StringBuilder();
						likeAdded.append("%");
						databaseType.appendEscapedEntityName(likeAdded, alterColumn[i]);
						likeAdded.append("%");
						GenericRawResults<String[]> checkResults =
								queryRaw(context, tclass, "select * from sqlite_master where name = ? and sql like ?",
										tableInfo.getTableName(), likeAdded.toString());
						if (checkResults != null)
						{
							if (checkResults.getFirstResult() != null)
							{
								len -= 1;
							}
							checkResults.close();
						}
					}
				}
				// len starts at the number of requested columns and drops by one for each column
				// found or confirmed after ALTER TABLE. Example: three columns, one present, one
				// added and confirmed, one failed to add gives len 1 and a result of -1.
				if (len == 0)
					i = 1;
				else
					i = -1;
			}
			else
			{
				i = 0;
			}
		}
		catch (Exception e)
		{
			Log.e("Quarador", "LDBHeler.addColumn error: " + Log.getStackTraceString(e));
			// tclass is known to be non-null here only if the exception came after the argument
			// check; the early returns happen before any call that can throw.
			LogHelper.getInstance().uploadErrorLog("LDBHeler.addColumn：" + tclass.getName() + " " + Log.getStackTraceString(e));
			i = -1;
		}
		return i;
	}

	//删除表
	public static synchronized <T, ID> int dropTable(Context context, Class<T> tclass, boolean ignoreErrors)
	{
		int code = -1;
		try
		{
			if (context == null || tclass == null)
				return code;
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null)
			{
				if (!activityDao.isTableExists())
				{
					return code;
				}
				code = TableUtils.dropTable(activityDao.getConnectionSource(), tclass, ignoreErrors);
				// The version row is only removed when dropTable reports exactly 1, so a drop that
				// returns another count leaves the stale row, and a later createTable keeps that
				// old version.
				if (1 == code)
				{
					try
					{
						List<sysUserTableInfo> userTableInfos =
								queryForEq(context, sysUserTableInfo.class, "tableName", tclass.getName());
						delete(context, sysUserTableInfo.class, userTableInfos);
					}
					catch (Exception e)
					{
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return code;
	}

	//获取表格当前的版本信息
	public static synchronized <T> int getTableVision(Context context, Class<T> tclass)
	{
		int version = -1;
		try
		{
			if (context == null || tclass == null)
			{
				return version;
			}
			QueryBuilder<sysUserTableInfo, Integer> queryBuilder = getQueryBuilder(context, sysUserTableInfo.class);
			if (queryBuilder == null)
			{
				return version;
			}
			// Looks up by the class's full name, matching the key written in createTable.
			queryBuilder.where().eq("tableName", tclass.getName());
			sysUserTableInfo userTableInfo =
					(sysUserTableInfo) queryForFirst(context, sysUserTableInfo.class, queryBuilder.prepare());
			if (userTableInfo != null)
			{
				version = userTableInfo.getTableVersion();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		// -1 means no context or class, no version table, no row for the class, or a failed query.
		return version;
	}

	//设置当前数据表的版本信息
	public static synchronized <T> void setTableVision(Context context, Class<T> tclass, int version)
	{
		try
		{
			// Versions must be positive; zero or negative is ignored, matching addColumn, which
			// treats versions of 0 or below as unset.
			if (context == null || tclass == null || version <= 0)
			{
				return;
			}
			List<sysUserTableInfo> tableInfo = queryForEq(context, sysUserTableInfo.class, "tableName", tclass.getName());
			// Only existing rows are updated; a class with no version row gets none here.
			if (tableInfo != null && tableInfo.size() > 0)
			{
				for (sysUserTableInfo sysUserTableInfo : tableInfo)
				{
					sysUserTableInfo.setTableVersion(version);
					update(context, sysUserTableInfo.class, sysUserTableInfo);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Run raw SQL statements that do not return values.
	 * 
	 * @param statement
	 *            Raw SQL statement to compile and run.
	 * @param arguments
	 *            Optional arguments that are bound to ?s in the update
	 *            statement.
	 * 
	 * @return affected number if the SQL worked, -1 otherwise
	 */
	public static synchronized <T, ID> int executeRaw(Context context, Class<T> tclass, String statement, String... arguments)
	{
		try
		{
			// Every wrapper below follows the same rule: null or empty input, a missing Dao, a
			// missing table or any exception gives -1 or null, so callers cannot tell failure
			// apart from an empty result.
			if (context == null || tclass == null || statement == null || "".equals(statement))
			{
				return -1;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			// isTableExists is checked before each call, so every wrapper fails quietly on a table
			// not yet created instead of throwing.
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.executeRaw(statement, arguments);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	/**
	 * Run raw SQL statements that do not return values.
	 * 
	 * @param statement
	 *            Raw SQL statement to compile and run.
	 * 
	 * @return affected number if the SQL worked, -1 otherwise
	 */
	public static synchronized <T, ID> int executeRawNoArgs(Context context, Class<T> tclass, String statement)
	{
		try
		{
			if (context == null || tclass == null || statement == null || "".equals(statement))
			{
				return -1;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.executeRawNoArgs(statement);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	public static synchronized <T, ID> RawRowMapper<T> getRawRowMapper(Context context, Class<T> tclass)
	{
		try
		{
			if (context == null || tclass == null)
			{
				return null;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.getRawRowMapper();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	// wrappers of Dao<T, ID> methods
	public static synchronized <T, ID> int create(Context context, Class<T> tclass, T obj)
	{
		try
		{
			if (context == null || tclass == null || obj == null)
			{
				return -1;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.create(obj);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	/**
	 * Create the object in the database if no entry with its id exists yet.
	 */
	public static synchronized <T, ID> T createIfNotExists(Context context, Class<T> tclass, T obj)
	{
		try
		{
			if (context == null || tclass == null || obj == null)
			{
				return null;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.createIfNotExists(obj);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Create if it doesn't exist otherwise update it.
	 */
	public static synchronized <T, ID> Dao.CreateOrUpdateStatus createOrUpdate(Context context, Class<T> tclass, T obj)
	{
		try
		{
			if (context == null || tclass == null || obj == null)
			{
				return null;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.createOrUpdate(obj);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Query for an item in the database with the id. If nothing in the database
	 * matches then null is returned.
	 */
	public static synchronized <T, ID> T queryForId(Context context, Class<T> tclass, ID id)
	{
		try
		{
			if (context == null || tclass == null)
			{
				return null;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.queryForId(id);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Return the list of all object in the corresponding database table.
	 */
	public static synchronized <T, ID> List<T> queryForAll(Context context, Class<T> tclass)
	{
		try
		{
			if (context == null || tclass == null)
			{
				return null;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.queryForAll();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Query for all of the items in the database that match the fieldName=value
	 * where clause.
	 */
	public static synchronized <T, ID> List<T> queryForEq(Context context, Class<T> tclass, String fieldName, Object value)
	{
		try
		{
			if (context == null || tclass == null || fieldName == null)
			{
				return null;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.queryForEq(fieldName, value);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Return the first result of the query or null if none.
	 */
	public static synchronized <T, ID> T queryForFirst(Context context, Class<T> tclass, PreparedQuery<T> preparedQuery)
	{
		try
		{
			if (context == null || tclass == null || preparedQuery == null)
			{
				return null;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.queryForFirst(preparedQuery);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Return the list of objects based on a query.
	 */
	public static synchronized <T, ID> List<T> query(Context context, Class<T> tclass, PreparedQuery<T> preparedQuery)
	{
		try
		{
			if (context == null || tclass == null || preparedQuery == null)
			{
				return null;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.query(preparedQuery);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/*  ***************************queryRaw start************************/
	/**
	 * Run raw SQL statements with results.
	 * 
	 * Use this if you need to use a custom select query.
	 * 
	 * @param query
	 *            SQL statement to run.
	 * @param arguments
	 *            Optional arguments that are put in ?s in the statement.
	 */
	public static synchronized <T, ID> GenericRawResults<String[]> queryRaw(Context context, Class<T> tclass, String query,
			String... arguments)
	{
		try
		{
			// The returned results hold an open cursor; the caller must close them, as addColumn
			// does on both paths.
			if (context == null || tclass == null || query == null || "".equals(query))
			{
				return null;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.queryRaw(query, arguments);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Run raw SQL statements with results.
	 * 
	 * Use this if you need to use a custom select query.
	 * 
	 * @param query
	 *            SQL statement to execute.
	 * @param columnTypes
	 *            Array of column types if you know them.
	 * @param arguments
	 *            Optional arguments that are put in ?s in the statement.
	 */
	public static synchronized <T, ID> GenericRawResults<Object[]> queryRaw(Context context, Class<T> tclass, String query,
			DataType[] columnTypes, String... arguments)
	{
		try
		{
			if (context == null || tclass == null)
			{
				return null;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.queryRaw(query, columnTypes, arguments);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Run raw SQL statements with results.
	 * 
	 * Use this if you need to use a custom select query.
	 * 
	 * @param query
	 *            SQL statement to execute.
	 * @param mapper
	 *            Mapper class used to provide the mapping interface between the
	 *            objects and the array of strings from getResults()
	 * @param arguments
	 *            Optional arguments that are put in ?s in the statement.
	 */
	public static synchronized <T, ID> GenericRawResults<ID> queryRaw(Context context, Class<T> tclass, String query,
			RawRowMapper<ID> mapper, String... arguments)
	{
		try
		{
			if (context == null || tclass == null)
			{
				return null;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.queryRaw(query, mapper, arguments);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Run raw SQL statements with results.
	 * 
	 * Use this if you need to use a custom select query.
	 * 
	 * @param query
	 *            SQL statement to execute.
	 * @param columnTypes
	 *            Array of column types if you know them.
	 * @param mapper
	 *            Mapper class used to provide the mapping interface between the
	 *            objects and the array of column values
	 * @param arguments
	 *            Optional arguments that are put in ?s in the statement.
	 */
	public static synchronized <T, ID> GenericRawResults<ID> queryRaw(Context context, Class<T> tclass, String query,
			DataType[] columnTypes, RawRowObjectMapper<ID> mapper, String... arguments)
	{
		try
		{
			if (context == null || tclass == null)
			{
				return null;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.queryRaw(query, columnTypes, mapper, arguments);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/*  ***************************queryRaw end************************/

	/**
	 * Update an object in the database.
	 */
	public static synchronized <T, ID> int update(Context context, Class<T> tclass, T obj)
	{
		try
		{
			if (context == null || tclass == null || obj == null)
			{
				return -1;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.update(obj);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	/**
	 * Update the object in the database to change the object's id to the
	 * newId.
	 */
	public static synchronized <T, ID> int updateId(Context context, Class<T> tclass, T obj, ID newId)
	{
		try
		{
			if (context == null || tclass == null || obj == null || newId == null)
			{
				return -1;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.updateId(obj, newId);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	/**
	 * Update a number of objects in the database.
	 */
	public static synchronized <T, ID> int update(Context context, Class<T> tclass, PreparedUpdate<T> preparedUpdate)
	{
		try
		{
			if (context == null || tclass == null || preparedUpdate == null)
			{
				return -1;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.update(preparedUpdate);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	/**
	 * Update a number of objects in the database using SQL. The values in the
	 * arguments array will be place-held into the statement to replace ?s.
	 * 
	 * @return The number of rows modified, -1 on failure.
	 */
	public static synchronized <T, ID> int update(Context context, Class<T> tclass, String statement, String... arguments)
	{
		try
		{
			// statement is passed to updateRaw as given; only null is rejected, unlike executeRaw,
			// which also rejects an empty string.
			if (context == null || tclass == null || statement == null)
			{
				return -1;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.updateRaw(statement, arguments);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	/**
	 * Delete a single object from the database.
	 */
	public static synchronized <T, ID> int delete(Context context, Class<T> tclass, T obj)
	{
		try
		{
			if (context == null || tclass == null || obj == null)
			{
				return -1;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.delete(obj);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	/**
	 * Delete a collection of objects from the database. The objects must have
	 * an id value set on them so this method can call delete on them.
	 */
	public static synchronized <T, ID> int delete(Context context, Class<T> tclass, Collection<T> datas)
	{
		try
		{
			if (context == null || tclass == null || datas == null)
			{
				return -1;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.delete(datas);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	/**
	 * Delete the objects from the database that match the query.
	 */
	public static synchronized <T, ID> int delete(Context context, Class<T> tclass, PreparedDelete<T> preparedDelete)
	{
		try
		{
			if (context == null || tclass == null || preparedDelete == null)
			{
				return -1;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.delete(preparedDelete);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	/**
	 * Delete an object from the database by id.
	 */
	public static synchronized <T, ID> int deleteById(Context context, Class<T> tclass, ID id)
	{
		try
		{
			if (context == null || tclass == null || id == null)
			{
				return -1;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.deleteById(id);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	/**
	 * Delete a collection of ids from the database.
	 */
	public static synchronized <T, ID> int deleteById(Context context, Class<T> tclass, Collection<ID> ids)
	{
		try
		{
			if (context == null || tclass == null || ids == null)
			{
				return -1;
			}
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.deleteIds(ids);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	/**
	 * Delete everything in the table denoted by the DAO.
	 */
	public static synchronized <T, ID> int deleteAll(Context context, Class<T> tclass)
	{
		try
		{
			// No null check on context or tclass here; a null value either makes getDao return
			// null or throws into the catch, both giving -1.
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				DeleteBuilder<T, ID> deleteBuilder = activityDao.deleteBuilder();
				if (deleteBuilder != null)
				{
					return deleteBuilder.delete();
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return -1;
	}

	/**
	 * Return a delete builder for this DAO.
	 */
	public static synchronized <T, ID> DeleteBuilder<T, ID> getDeleteBuilder(Context context, Class<T> tclass)
	{
		try
		{
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.deleteBuilder();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/**
	 * Return a QueryBuilder for this DAO.
	 */
	public static synchronized <T, ID> QueryBuilder<T, ID> getQueryBuilder(Context context, Class<T> tclass)
	{
		try
		{
			Dao<T, ID> activityDao = getDao(context, tclass);
			if (activityDao != null && activityDao.isTableExists())
			{
				return activityDao.queryBuilder();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	/* *******************************************base***************************** */
	public synchronized static SQLiteDatabase getDatabase(Context context)
	{
		try
		{
			// Each call asks OpenHelperManager for the shared helper; destroy releases it, so
			// calls after destroy depend on the manager handing out a helper again.
			LDatabase LDatabase = OpenHelperManager.getHelper(context, LDatabase.class);
			if (LDatabase != null)
			{
				// Despite the name, the ALTER TABLE in addColumn runs on this handle.
				return LDatabase.getReadableDatabase();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	public synchronized static <T, ID> Dao<T, ID> getDao(Context context, Class<T> tclass)
	{
		try
		{
			LDatabase LDatabase = OpenHelperManager.getHelper(context, LDatabase.class);
			if (LDatabase != null)
			{
				return LDatabase.getDao(tclass);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	public static synchronized ConnectionSource GetConnectionSource(Context context)
	{
		try
		{
			LDatabase LDatabase = OpenHelperManager.getHelper(context, LDatabase.class);
			if (LDatabase != null)
			{
				return LDatabase.getConnectionSource();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return null;
	}

	//释放配置（数据库）
	public static synchronized void destroy(Context context)
	{
		try
		{
			// Releases the helper obtained by the calls above; destroy should pair with the app's
			// use of this class so the shared helper is not released while others still need it.
			OpenHelperManager.releaseHelper();
		}
		catch (Exception e)
		{

		}
	}

	/* *******************************************base***************************** */

}
