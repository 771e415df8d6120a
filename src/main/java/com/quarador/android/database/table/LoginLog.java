package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Created at login (LLoginActivity.createDataTable); the code writes no rows, so it holds only its
 * key.
 */
@DatabaseTable(tableName = "LoginLog")
public class LoginLog {

	@DatabaseField(id = true, unique = true)
	private String id = null;
}
