/*
 * Fetches code-table entries for a code type, optionally under a parent value, by calling a remote
 * method through the Global singleton on a worker thread, then hands the result to a listener on
 * the thread that made the request. Six fixed type names (Province, City, County, Street,
 * Community, Team) each map to their own local table class. Every other type name shares one
 * catch-all table. The two private helpers read and write those tables through LDBHelper using the
 * same mapping, and treat a table version above zero as meaning the table exists. A separate entry
 * point empties all seven tables on a background thread.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;
import android.os.Handler;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.android.Global;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.widget.standardwidget.codetable.CityCodeTable;
import com.quarador.android.widget.standardwidget.codetable.CommunityCodeTable;
import com.quarador.android.widget.standardwidget.codetable.CountyCodeTable;
import com.quarador.android.widget.standardwidget.codetable.OtherCodeTable;
import com.quarador.android.widget.standardwidget.codetable.ProvinceCodeTable;
import com.quarador.android.widget.standardwidget.codetable.StreetCodeTable;
import com.quarador.android.widget.standardwidget.codetable.TeamCodeTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members and no fields, so separate requests share nothing in this class; they
 * meet only in the Global singleton and the LDBHelper database.
 */
public class StandardCodeUtil {

	/**
	 * 获取标准代码数据后的回调接口
	 * 
	 */
	public static interface OnGetCodeFinishListener {
		/**
		 * The three request arguments are echoed back so one listener shared by several requests
		 * can tell which request finished. resultlist is null when codeTypeName was empty or the
		 * remote call returned null. Otherwise it holds the returned entries in array order and
		 * may be empty.
		 */
		public void onFinish(String poolName, String parentValue, String codeTypeName, ArrayList<leapcodevalue> resultlist);
	}

	/**
	 * 获取代码表的业务方法
	 * 
	 * @param context
	 *            当前上下文
	 * @param poolName
	 *            数据池name
	 * @param parentValue
	 *            父值
	 * @param codeTypeName
	 *            代码类别
	 * @param listener
	 *            回调接口
	 */
	public static void getCodeValues(final Context context, final String poolName, final String parentValue, final String codeTypeName,
			final OnGetCodeFinishListener listener) {
		// A null or empty type skips the worker thread entirely. The listener is called
		// synchronously, before this method returns, with a null list, while on the normal path
		// the callback always arrives later from the handler queue.
		if (codeTypeName == null || codeTypeName.isEmpty()) {
			if (listener != null) {
				listener.onFinish(poolName, parentValue, codeTypeName, null);
			}
			return;
		}
		// A Handler built without a Looper argument binds to the calling thread's Looper. This
		// method must therefore be called from a thread that has one, such as the main thread;
		// otherwise Android throws here, before the worker starts. onFinish later runs on that
		// same thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// codeTypeName为Province、City、County、Street、Community、Team时为静态数据
				boolean isStaticTable = false; // 判断是否是静态数据
				// Membership uses exact, case-sensitive equals, so "province" or "city" counts as
				// non-static and takes the other argument pattern below.
				String[] staticvalues = { "Province", "City", "County", "Street", "Community", "Team" };
				for (int i = 0, len = staticvalues.length; i < len; i++) {
					if (staticvalues[i].equals(codeTypeName)) {
						isStaticTable = true;
						break;
					}
				}

				leapcodevalue[] codes = null;
				// The remote method name depends only on parentValue: getCodeValues2 when it is
				// null or empty, getCodeValuesByParentValue otherwise. The trailing "leap"
				// argument is added in the crossed cases, namely a static type with no parent and
				// a non-static type with a parent. For example, type "City" with parent "" calls
				// getCodeValues2("City","leap"). A non-static type "X" with parent "P" calls
				// getCodeValuesByParentValue("X","P","leap").
				if (parentValue == null || parentValue.isEmpty()) {
					if (isStaticTable) {
						// A non-empty poolName routes the call through callExternal, with the pool
						// name passed first. A null or empty poolName uses call with no pool name.
						// The same rule is repeated in all four branches.
						if (poolName != null && !poolName.isEmpty()) {
							codes = Global.getInstance().callExternal(poolName, "getCodeValues2", leapcodevalue[].class, codeTypeName, "leap");
						} else {
							codes = Global.getInstance().call("getCodeValues2", leapcodevalue[].class, codeTypeName, "leap");
						}
					} else {
						if (poolName != null && !poolName.isEmpty()) {
							codes = Global.getInstance().callExternal(poolName, "getCodeValues2", leapcodevalue[].class, codeTypeName);
						} else {
							codes = Global.getInstance().call("getCodeValues2", leapcodevalue[].class, codeTypeName);
						}
					}
				} else {
					if (isStaticTable) {
						if (poolName != null && !poolName.isEmpty()) {
							codes = Global.getInstance().callExternal(poolName, "getCodeValuesByParentValue", leapcodevalue[].class, codeTypeName,
									parentValue);
						} else {
							codes = Global.getInstance().call("getCodeValuesByParentValue", leapcodevalue[].class, codeTypeName, parentValue);
						}
					} else {
						if (poolName != null && !poolName.isEmpty()) {
							codes = Global.getInstance().callExternal(poolName, "getCodeValuesByParentValue", leapcodevalue[].class, codeTypeName,
									parentValue, "leap");
						} else {
							codes = Global.getInstance().call("getCodeValuesByParentValue", leapcodevalue[].class, codeTypeName, parentValue,
									"leap");
						}
					}
				}

				// 把leapcodevalue[]类型转化为ArrayList<leapcodevalue>类型
				ArrayList<leapcodevalue> list = null;
				// A null array stays a null list, so listeners can tell "no response" (null) from
				// "no entries" (empty list). Element order from the array is kept.
				if (codes != null) {
					list = new ArrayList<leapcodevalue>();
					for (int i = 0, len = codes.length; i < len; i++) {
						list.add(codes[i]);
					}
				}
				// list is reassigned above, so it is copied into a final local that the anonymous
				// Runnable below is allowed to capture.
				final ArrayList<leapcodevalue> result = list;
				if (handler != null) {
					// Posting puts the callback on the requesting thread's queue, so a listener
					// may touch views. With a null listener the remote call still runs and its
					// result is dropped. If call or callExternal throws, nothing in this method
					// catches it, so the worker ends and onFinish is not called.
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (listener != null) {
								listener.onFinish(poolName, parentValue, codeTypeName, result);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 从本地的数据库当中去获取数据
	 * 
	 * @param context
	 *            当前的上下文
	 * @param codeTypeName
	 *            代码类别
	 * @param parentValue
	 *            父值
	 * @return
	 */
	private static ArrayList<leapcodevalue> getDataFromDB(Context context, String codeTypeName, String parentValue) {
		// Converts cached rows of the table selected by codeTypeName into new leapcodevalue
		// objects. Any exception from LDBHelper or the query builder is caught below and turns
		// into a null return. That is the same result as a missing or empty table, so callers
		// cannot tell a failure from an absence of data.
		try {
			ArrayList<leapcodevalue> result = null;

			// Province ignores parentValue and returns every row. The other five fixed types
			// filter on codeparentid, and the catch-all table filters on codetypename.
			if ("Province".equals(codeTypeName)) { // 获取的是省标准代码
				// 首先获取表中数据的版本号，判断是否有数据
				int tableVersion = LDBHelper.getTableVision(context, ProvinceCodeTable.class);
				// A version of zero or below is read as "no table yet". The method returns null
				// without querying, because saveData2DB only creates the table on its first save.
				if (tableVersion <= 0) {
					return null;
				} else { // 如果table不为空的话，那么就去数据库中获取数据
					// 先获取表中的所有的数据
					List<ProvinceCodeTable> codeList = LDBHelper.queryForAll(context, ProvinceCodeTable.class);
					// An empty query gives null rather than an empty list, so a missing table, a
					// table with no rows and an exception all look alike to the caller.
					if (codeList == null || codeList.size() <= 0) {
						return null;
					}
					result = new ArrayList<leapcodevalue>();
					for (ProvinceCodeTable provinceCode : codeList) {
						// Null rows are skipped, so the returned list can be shorter than
						// codeList.
						if (provinceCode != null) {
							leapcodevalue object = new leapcodevalue();
							object.setcodevalue(provinceCode.getCodevalue());
							object.setshowvalue(provinceCode.getShowvalue());
							object.setcodeid(provinceCode.getCodeid());
							object.setcodeparentid(provinceCode.getCodeparentid());
							object.setcodetypename(provinceCode.getCodetypename());
							object.setid(provinceCode.getId());
							object.setorderid(provinceCode.getOrderid());
							object.setremarks(provinceCode.getRemarks());
							result.add(object);
						}
					}
					return result;
				}
			} else if ("City".equals(codeTypeName)) { // 获取的是市（州）标准代码
				int tableVersion = LDBHelper.getTableVision(context, CityCodeTable.class);
				if (tableVersion <= 0) {
					return null;
				} else {
					QueryBuilder<CityCodeTable, Integer> queryBuilder = LDBHelper.getQueryBuilder(context, CityCodeTable.class);
					// The filter names the column as a string, so it must match the codeparentid
					// column declared on CityCodeTable. Renaming that column requires changing
					// this string as well.
					queryBuilder.where().eq("codeparentid", parentValue);
					// 获取满足条件的数据
					List<CityCodeTable> codeList = LDBHelper.query(context, CityCodeTable.class, queryBuilder.prepare());
					if (codeList == null || codeList.size() <= 0) {
						return null;
					}
					result = new ArrayList<leapcodevalue>();
					for (CityCodeTable cityCode : codeList) {
						if (cityCode != null) {
							leapcodevalue object = new leapcodevalue();
							object.setcodevalue(cityCode.getCodevalue());
							object.setshowvalue(cityCode.getShowvalue());
							object.setcodeid(cityCode.getCodeid());
							object.setcodeparentid(cityCode.getCodeparentid());
							object.setcodetypename(cityCode.getCodetypename());
							object.setid(cityCode.getId());
							object.setorderid(cityCode.getOrderid());
							object.setremarks(cityCode.getRemarks());
							result.add(object);
						}
					}
					return result;
				}
			} else if ("County".equals(codeTypeName)) { // 获取的是县（区）标准代码
				int tableVersion = LDBHelper.getTableVision(context, CountyCodeTable.class);
				if (tableVersion <= 0) {
					return null;
				} else {
					QueryBuilder<CountyCodeTable, Integer> queryBuilder = LDBHelper.getQueryBuilder(context, CountyCodeTable.class);
					// Uses the same parent filter as the City branch. No orderBy is applied, so
					// rows come back in whatever order the query yields, even though orderid is
					// copied into each result.
					queryBuilder.where().eq("codeparentid", parentValue);
					// 获取满足条件的数据
					List<CountyCodeTable> codeList = LDBHelper.query(context, CountyCodeTable.class, queryBuilder.prepare());
					if (codeList == null || codeList.size() <= 0) {
						return null;
					}
					result = new ArrayList<leapcodevalue>();
					for (CountyCodeTable countyCode : codeList) {
						if (countyCode != null) {
							leapcodevalue object = new leapcodevalue();
							object.setcodevalue(countyCode.getCodevalue());
							object.setshowvalue(countyCode.getShowvalue());
							object.setcodeid(countyCode.getCodeid());
							object.setcodeparentid(countyCode.getCodeparentid());
							object.setcodetypename(countyCode.getCodetypename());
							object.setid(countyCode.getId());
							object.setorderid(countyCode.getOrderid());
							object.setremarks(countyCode.getRemarks());
							result.add(object);
						}
					}
					return result;
				}
			} else if ("Street".equals(codeTypeName)) { // 获取的是街道标准代码
				int tableVersion = LDBHelper.getTableVision(context, StreetCodeTable.class);
				if (tableVersion <= 0) {
					return null;
				} else {
					QueryBuilder<StreetCodeTable, Integer> queryBuilder = LDBHelper.getQueryBuilder(context, StreetCodeTable.class);
					// Same parent filter and conversion as the County branch, applied to
					// StreetCodeTable.
					queryBuilder.where().eq("codeparentid", parentValue);
					// 获取满足条件的数据
					List<StreetCodeTable> codeList = LDBHelper.query(context, StreetCodeTable.class, queryBuilder.prepare());
					if (codeList == null || codeList.size() <= 0) {
						return null;
					}
					result = new ArrayList<leapcodevalue>();
					for (StreetCodeTable policeCode : codeList) {
						if (policeCode != null) {
							leapcodevalue object = new leapcodevalue();
							object.setcodevalue(policeCode.getCodevalue());
							object.setshowvalue(policeCode.getShowvalue());
							object.setcodeid(policeCode.getCodeid());
							object.setcodeparentid(policeCode.getCodeparentid());
							object.setcodetypename(policeCode.getCodetypename());
							object.setid(policeCode.getId());
							object.setorderid(policeCode.getOrderid());
							object.setremarks(policeCode.getRemarks());
							result.add(object);
						}
					}
					return result;
				}
			} else if ("Community".equals(codeTypeName)) { // 获取的是小区标准代码
				int tableVersion = LDBHelper.getTableVision(context, CommunityCodeTable.class);
				if (tableVersion <= 0) {
					return null;
				} else {
					QueryBuilder<CommunityCodeTable, Integer> queryBuilder = LDBHelper.getQueryBuilder(context, CommunityCodeTable.class);
					// Same parent filter and conversion as the County branch, applied to
					// CommunityCodeTable.
					queryBuilder.where().eq("codeparentid", parentValue);
					// 获取满足条件的数据
					List<CommunityCodeTable> codeList = LDBHelper.query(context, CommunityCodeTable.class, queryBuilder.prepare());
					if (codeList == null || codeList.size() <= 0) {
						return null;
					}
					result = new ArrayList<leapcodevalue>();
					for (CommunityCodeTable policeCode : codeList) {
						if (policeCode != null) {
							leapcodevalue object = new leapcodevalue();
							object.setcodevalue(policeCode.getCodevalue());
							object.setshowvalue(policeCode.getShowvalue());
							object.setcodeid(policeCode.getCodeid());
							object.setcodeparentid(policeCode.getCodeparentid());
							object.setcodetypename(policeCode.getCodetypename());
							object.setid(policeCode.getId());
							object.setorderid(policeCode.getOrderid());
							object.setremarks(policeCode.getRemarks());
							result.add(object);
						}
					}
					return result;
				}
			} else if ("Team".equals(codeTypeName)) { // 获取的是警种标准代码
				int tableVersion = LDBHelper.getTableVision(context, TeamCodeTable.class);
				if (tableVersion <= 0) {
					return null;
				} else {
					QueryBuilder<TeamCodeTable, Integer> queryBuilder = LDBHelper.getQueryBuilder(context, TeamCodeTable.class);
					// Same parent filter and conversion as the County branch, applied to
					// TeamCodeTable.
					queryBuilder.where().eq("codeparentid", parentValue);
					// 获取满足条件的数据
					List<TeamCodeTable> codeList = LDBHelper.query(context, TeamCodeTable.class, queryBuilder.prepare());
					if (codeList == null || codeList.size() <= 0) {
						return null;
					}
					result = new ArrayList<leapcodevalue>();
					for (TeamCodeTable policeTeamCode : codeList) {
						if (policeTeamCode != null) {
							leapcodevalue object = new leapcodevalue();
							object.setcodevalue(policeTeamCode.getCodevalue());
							object.setshowvalue(policeTeamCode.getShowvalue());
							object.setcodeid(policeTeamCode.getCodeid());
							object.setcodeparentid(policeTeamCode.getCodeparentid());
							object.setcodetypename(policeTeamCode.getCodetypename());
							object.setid(policeTeamCode.getId());
							object.setorderid(policeTeamCode.getOrderid());
							object.setremarks(policeTeamCode.getRemarks());
							result.add(object);
						}
					}
					return result;
				}
			} else { // 其他普通业务标准代码存放表
				// Every type name other than the six fixed ones lands here. Rows of different
				// types share one table and are told apart only by the codetypename filter. This
				// is why saveData2DB writes codeTypeName into each row it stores.
				int tableVersion = LDBHelper.getTableVision(context, OtherCodeTable.class);
				if (tableVersion <= 0) {
					return null;
				} else {
					QueryBuilder<OtherCodeTable, Integer> queryBuilder = LDBHelper.getQueryBuilder(context, OtherCodeTable.class);
					queryBuilder.where().eq("codetypename", codeTypeName);
					// 获取满足条件的数据
					List<OtherCodeTable> codeList = LDBHelper.query(context, OtherCodeTable.class, queryBuilder.prepare());
					if (codeList == null || codeList.size() <= 0) {
						return null;
					}
					result = new ArrayList<leapcodevalue>();
					for (OtherCodeTable otherCode : codeList) {
						if (otherCode != null) {
							leapcodevalue object = new leapcodevalue();
							object.setcodevalue(otherCode.getCodevalue());
							object.setshowvalue(otherCode.getShowvalue());
							object.setcodeid(otherCode.getCodeid());
							object.setcodeparentid(otherCode.getCodeparentid());
							object.setcodetypename(otherCode.getCodetypename());
							object.setid(otherCode.getId());
							object.setorderid(otherCode.getOrderid());
							object.setremarks(otherCode.getRemarks());
							result.add(object);
						}
					}
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after a caught exception, because every branch above returns on its own.
		return null;
	}

	/**
	 * 将返回的数据保存在android端的数据库当中
	 * 
	 * @param context
	 *            当前的上下文
	 * @param codeTypeName
	 *            代码类别
	 * @param parentValue
	 *            父值
	 * @param datas
	 *            要保存的数据
	 */
	private static void saveData2DB(Context context, String codeTypeName, String parentValue, ArrayList<leapcodevalue> datas) {
		// Null data returns before touching the database. An empty list still goes on and may
		// create the table with no rows. After that, getDataFromDB passes the version check but
		// returns null for the empty query.
		if (datas == null) {
			return;
		}
		if ("Province".equals(codeTypeName)) { // 获取的是省标准代码
			int tableVersion = LDBHelper.getTableVision(context, ProvinceCodeTable.class);
			// 若还没有建表的话，那么就先建表
			if (tableVersion <= 0) {
				tableVersion = LDBHelper.createTable(context, ProvinceCodeTable.class);
			}
			// 当tableVersion仍不大于0的时候，那么创建数据表是失败的
			if (tableVersion <= 0) {
				return;
			}
			// 然后将数据存储到数据表当中
			for (leapcodevalue data : datas) {
				if (data != null) {
					ProvinceCodeTable object = new ProvinceCodeTable();
					object.setCodeid(data.getcodeid());
					object.setCodeparentid(data.getcodeparentid());
					object.setCodetypename(codeTypeName);
					object.setCodevalue(data.getcodevalue());
					object.setId(data.getid());
					object.setOrderid(data.getorderid());
					object.setRemarks(data.getremarks());
					object.setShowvalue(data.getshowvalue());
					// Rows are written one at a time, with no surrounding transaction in this
					// method. An exception partway through is not caught here and leaves the
					// earlier rows already written.
					LDBHelper.createOrUpdate(context, ProvinceCodeTable.class, object);
				}
			}
		} else if ("City".equals(codeTypeName)) { // 获取的是市（州）标准代码
			int tableVersion = LDBHelper.getTableVision(context, CityCodeTable.class);
			// 若还没有建表的话，那么就先建表
			if (tableVersion <= 0) {
				tableVersion = LDBHelper.createTable(context, CityCodeTable.class);
			}
			// 当tableVersion仍不大于0的时候，那么创建数据表是失败的
			if (tableVersion <= 0) {
				return;
			}
			// 然后将数据存储到数据表当中
			for (leapcodevalue data : datas) {
				if (data != null) {
					CityCodeTable object = new CityCodeTable();
					object.setCodeid(data.getcodeid());
					object.setCodeparentid(data.getcodeparentid());
					object.setCodetypename(codeTypeName);
					object.setCodevalue(data.getcodevalue());
					object.setId(data.getid());
					object.setOrderid(data.getorderid());
					object.setRemarks(data.getremarks());
					object.setShowvalue(data.getshowvalue());
					// Rows for every parent go into the one CityCodeTable. The codeparentid copied
					// from the data is what getDataFromDB later filters on to pick out one
					// parent's children.
					LDBHelper.createOrUpdate(context, CityCodeTable.class, object);
				}
			}
		} else if ("County".equals(codeTypeName)) { // 获取的是县（区）标准代码
			int tableVersion = LDBHelper.getTableVision(context, CountyCodeTable.class);
			// 若还没有建表的话，那么就先建表
			if (tableVersion <= 0) {
				tableVersion = LDBHelper.createTable(context, CountyCodeTable.class);
			}
			// 当tableVersion仍不大于0的时候，那么创建数据表是失败的
			if (tableVersion <= 0) {
				return;
			}
			// 然后将数据存储到数据表当中
			for (leapcodevalue data : datas) {
				if (data != null) {
					CountyCodeTable object = new CountyCodeTable();
					object.setCodeid(data.getcodeid());
					object.setCodeparentid(data.getcodeparentid());
					object.setCodetypename(codeTypeName);
					object.setCodevalue(data.getcodevalue());
					object.setId(data.getid());
					object.setOrderid(data.getorderid());
					object.setRemarks(data.getremarks());
					object.setShowvalue(data.getshowvalue());
					LDBHelper.createOrUpdate(context, CountyCodeTable.class, object);
				}
			}
		} else if ("Street".equals(codeTypeName)) { // 获取的是街道标准代码
			int tableVersion = LDBHelper.getTableVision(context, StreetCodeTable.class);
			// 若还没有建表的话，那么就先建表
			if (tableVersion <= 0) {
				tableVersion = LDBHelper.createTable(context, StreetCodeTable.class);
			}
			// 当tableVersion仍不大于0的时候，那么创建数据表是失败的
			if (tableVersion <= 0) {
				return;
			}
			// 然后将数据存储到数据表当中
			for (leapcodevalue data : datas) {
				if (data != null) {
					StreetCodeTable object = new StreetCodeTable();
					object.setCodeid(data.getcodeid());
					object.setCodeparentid(data.getcodeparentid());
					object.setCodetypename(codeTypeName);
					object.setCodevalue(data.getcodevalue());
					object.setId(data.getid());
					object.setOrderid(data.getorderid());
					object.setRemarks(data.getremarks());
					object.setShowvalue(data.getshowvalue());
					LDBHelper.createOrUpdate(context, StreetCodeTable.class, object);
				}
			}
		} else if ("Community".equals(codeTypeName)) { // 获取的是小区标准代码
			int tableVersion = LDBHelper.getTableVision(context, CommunityCodeTable.class);
			// 若还没有建表的话，那么就先建表
			if (tableVersion <= 0) {
				tableVersion = LDBHelper.createTable(context, CommunityCodeTable.class);
			}
			// 当tableVersion仍不大于0的时候，那么创建数据表是失败的
			if (tableVersion <= 0) {
				return;
			}
			// 然后将数据存储到数据表当中
			for (leapcodevalue data : datas) {
				if (data != null) {
					CommunityCodeTable object = new CommunityCodeTable();
					object.setCodeid(data.getcodeid());
					object.setCodeparentid(data.getcodeparentid());
					object.setCodetypename(codeTypeName);
					object.setCodevalue(data.getcodevalue());
					object.setId(data.getid());
					object.setOrderid(data.getorderid());
					object.setRemarks(data.getremarks());
					object.setShowvalue(data.getshowvalue());
					LDBHelper.createOrUpdate(context, CommunityCodeTable.class, object);
				}
			}
		} else if ("Team".equals(codeTypeName)) { // 获取的是警种标准代码
			int tableVersion = LDBHelper.getTableVision(context, TeamCodeTable.class);
			// 若还没有建表的话，那么就先建表
			if (tableVersion <= 0) {
				tableVersion = LDBHelper.createTable(context, TeamCodeTable.class);
			}
			// 当tableVersion仍不大于0的时候，那么创建数据表是失败的
			if (tableVersion <= 0) {
				return;
			}
			// 然后将数据存储到数据表当中
			for (leapcodevalue data : datas) {
				if (data != null) {
					TeamCodeTable object = new TeamCodeTable();
					object.setCodeid(data.getcodeid());
					object.setCodeparentid(data.getcodeparentid());
					object.setCodetypename(codeTypeName);
					object.setCodevalue(data.getcodevalue());
					object.setId(data.getid());
					object.setOrderid(data.getorderid());
					object.setRemarks(data.getremarks());
					object.setShowvalue(data.getshowvalue());
					LDBHelper.createOrUpdate(context, TeamCodeTable.class, object);
				}
			}
		} else { // 其他普通业务标准代码存放表
			int tableVersion = LDBHelper.getTableVision(context, OtherCodeTable.class);
			// 若还没有建表的话，那么就先建表
			if (tableVersion <= 0) {
				tableVersion = LDBHelper.createTable(context, OtherCodeTable.class);
			}
			// 当tableVersion仍不大于0的时候，那么创建数据表是失败的
			if (tableVersion <= 0) {
				return;
			}
			// 然后将数据存储到数据表当中
			for (leapcodevalue data : datas) {
				if (data != null) {
					OtherCodeTable object = new OtherCodeTable();
					object.setCodeid(data.getcodeid());
					object.setCodeparentid(data.getcodeparentid());
					// codetypename comes from the argument, not from data. This keeps the
					// catch-all table's codetypename filter in getDataFromDB able to find these
					// rows again under the same type name they were saved with.
					object.setCodetypename(codeTypeName);
					object.setCodevalue(data.getcodevalue());
					object.setId(data.getid());
					object.setOrderid(data.getorderid());
					object.setRemarks(data.getremarks());
					object.setShowvalue(data.getshowvalue());
					LDBHelper.createOrUpdate(context, OtherCodeTable.class, object);
				}
			}
		}

	}

	/**
	 * 在后台线程中删除全部7种数据表的数据
	 * 
	 */
	public static void DelAllCodeTable(final Context context) {
		// A null context returns at once without starting a thread, since every delete needs it.
		if (context == null) {
			return;
		}
		// There is no callback or join, so this returns immediately and the deletion finishes
		// later. A read or save started right afterwards may run before or during the wipe. Each
		// table is emptied in turn, so a failure partway can leave later tables untouched.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 删除数据表中所有的数据
				LDBHelper.deleteAll(context, ProvinceCodeTable.class);  // 清空省的列表
				LDBHelper.deleteAll(context, CityCodeTable.class);      // 清空市（州）的列表
				LDBHelper.deleteAll(context, CountyCodeTable.class);    // 清空县（区）的列表
				LDBHelper.deleteAll(context, StreetCodeTable.class);    // 清空街道的列表
				LDBHelper.deleteAll(context, CommunityCodeTable.class); // 清空居委会的列表
				LDBHelper.deleteAll(context, TeamCodeTable.class);      // 清空警种的列表
				// These seven calls cover the same seven table classes that the read and save
				// helpers map type names onto.
				LDBHelper.deleteAll(context, OtherCodeTable.class);     // 清空其它数据表的列表
			}
		}).start();
	}

}
