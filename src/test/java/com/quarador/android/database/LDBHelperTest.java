/*
 * Tests the static LDBHelper calls on LoginSettingInfo. It creates the table and reads its
 * version, inserts rows through create and createOrUpdate, and fetches the newest row with an
 * ordered QueryBuilder.
 */
package com.quarador.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.j256.ormlite.stmt.QueryBuilder;
import com.quarador.android.database.table.LoginSettingInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LDBHelperTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown()
	{
		// The helper stays open for the whole run (OpenHelperManager is static), so leave no rows behind.
		LDBHelper.dropTable(context, LoginSettingInfo.class, true);
	}

	@Test
	public void createInsertAndQueryNewestSetting() throws Exception
	{
		// Any value other than -1 shows that this call actually created the table.
		assertNotEquals(-1, LDBHelper.createTable(context, LoginSettingInfo.class));
		// The table exists now, so a second call does nothing; the version row says 1.
		assertEquals(-1, LDBHelper.createTable(context, LoginSettingInfo.class));
		assertEquals(1, LDBHelper.getTableVision(context, LoginSettingInfo.class));

		LoginSettingInfo old = new LoginSettingInfo();
		old.setId("a");
		old.setServerUrl("http://old/");
		old.setCreattime(new Date(1000L));
		// create reports one row written for the new id "a".
		assertEquals(1, LDBHelper.create(context, LoginSettingInfo.class, old));
		LoginSettingInfo current = new LoginSettingInfo();
		current.setId("b");
		current.setServerUrl("http://new/");
		current.setCreattime(new Date(2000L));
		// Id "b" is not yet in the table, so createOrUpdate inserts a second row.
		LDBHelper.createOrUpdate(context, LoginSettingInfo.class, current);

		// Same query as LLoginActivity.initLoginSettingInfo: the newest row wins.
		QueryBuilder<LoginSettingInfo, Object> builder = LDBHelper.getQueryBuilder(context, LoginSettingInfo.class);
		// Sorting descending on creattime puts "b" (2000 ms) ahead of "a" (1000 ms), so
		// queryForFirst returns the new URL. Both rows remain, giving a count of 2.
		builder.orderBy("creattime", false);
		LoginSettingInfo model = LDBHelper.queryForFirst(context, LoginSettingInfo.class, builder.prepare());
		assertEquals("http://new/", model.getServerUrl());
		assertEquals(2, LDBHelper.queryForAll(context, LoginSettingInfo.class).size());
	}
}
