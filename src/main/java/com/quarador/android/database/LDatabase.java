package com.quarador.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/*
 * 本地数据库（OpenHelperManager.getHelper(context, LDatabase.class) 创建）
 * 表由 LDBHelper.createTable 按需建立，各表版本记在 sysUserTableInfo 中，
 * 字段升级由 LDBHelper.addColumn 完成，所以库本身不建表、不升级。
 * */
public class LDatabase extends OrmLiteSqliteOpenHelper
{
	private static final String DATABASE_NAME = "quarador.db";

	private static final int DATABASE_VERSION = 1;

	public LDatabase(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
		// Tables are created on first use by LDBHelper.createTable.
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		// Tables carry their own versions (sysUserTableInfo) and are upgraded by LDBHelper.addColumn.
	}
}
