/*
 * Records user actions as tracker rows and uploads them in batches. Each track call puts a row on
 * a blocking queue and starts a background consumer; when a row has only a resource name, the
 * consumer fills its name, showname, sysid and syscode from the matching module-install row, gives
 * it a random id and stores it. upload starts a background loop that, once a minute, deletes rows
 * already marked sent, counts the unsent rows, sends them to the service in pages of 20 and marks
 * each accepted page as sent. init must run first: it sets the context, creates the table and
 * drops old rows. The consuming and uploading flags stop a second loop from starting while one is
 * flagged as running, and stop clears both loops.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.trackerTable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.Savepoint;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 	LTrackerHelper是收集用户行为并上传的辅助工具类；
 */
public class LTrackerHelper {

	/**
	 * Created on first use by getInstance.
	 */
	private static LTrackerHelper instance = null;
	/**
	 * Unbounded queue, so put in track never waits for space, while take in the consumer blocks
	 * until a row arrives.
	 */
	private final BlockingQueue<trackerTable> trackQueue = new LinkedBlockingQueue<trackerTable>();
	private Context context = null;
	/**
	 * Set in the synchronized startConsumer and cleared by the consumer thread when it exits; stop
	 * reads it to decide whether to queue the stop marker.
	 */
	private boolean consuming = false;
	private boolean uploading = false;
	
	/**
	 * Returns the first module-install row whose mainmodulename equals resname, or null when the
	 * context is unset, resname is empty, no builder is available or the query throws.
	 */
	private moduleInstallTable findModuleInstall(String resname)
	{
		try
		{
			if(context != null && !TextUtils.isEmpty(resname))
			{
				QueryBuilder<moduleInstallTable,?>builder  = (QueryBuilder<moduleInstallTable, ?>) LDBHelper.getQueryBuilder(this.context, moduleInstallTable.class);
				if(builder != null)
				{
					Where<moduleInstallTable, ?> where = builder.where();
					where.eq("mainmodulename", resname);
					return (moduleInstallTable) LDBHelper.queryForFirst(this.context, moduleInstallTable.class, builder.prepare());
				}
			}
		}
		catch(Exception e)
		{
		}
		finally {
		}
		
		return null;
	}
	
	/**
	 * 	删除两个月以前的记录；
	 */
	private void deleteExpiredTrackers()
	{
		// Sets the cutoff to the current time minus two calendar months, then deletes rows whose
		// creattime is strictly earlier; any exception is swallowed.
		try
		{
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			Date date = null;
			if(calendar != null)
			{
				calendar.setTime(new Date());
				calendar.add(Calendar.MONTH, -2);
				date = calendar.getTime();
			}
			
			if(date != null && this.context != null)
			{
				DeleteBuilder<trackerTable, ?> builder = LDBHelper.getDeleteBuilder(this.context, trackerTable.class);
				if(builder != null)
				{
					Where<trackerTable, ?> where = builder.where();
					where.lt("creattime", date);
					LDBHelper.delete(this.context, trackerTable.class, builder.prepare());
				}
			}
		}
		catch(Exception e)
		{
		}
		finally {
		}
	}
	
	/**
	 * Status 1 is set by upload after the server accepts a page, so this removes rows already
	 * sent; it runs at the start of each upload pass so the count covers only unsent rows.
	 */
	private void deleteUploadedTrackers()
	{
		try
		{
			if(this.context != null)
			{
				DeleteBuilder<trackerTable, ?> builder = LDBHelper.getDeleteBuilder(this.context, trackerTable.class);
				if(builder != null)
				{
					Where<trackerTable, ?> where = builder.where();
					where.eq("status", 1);
					LDBHelper.delete(this.context, trackerTable.class, builder.prepare());
				}
			}
		}
		catch(Exception e)
		{
		}
		finally {
		}
	}
	
	/**
	 * Synchronized with the flag check, so several track calls in a row start only one consumer
	 * task.
	 */
	private synchronized void startConsumer()
	{
		if(this.consuming == true)
			return;
		
		this.consuming = true;
		FrameworkManager.getInstance().doTask(new Runnable() {
			
			@Override
			public void run() {
				trackerTable bean = null;
				try
				{
					while (trackQueue != null)
					{
						bean = trackQueue.take();
						if(bean == null)
							continue;
						
						// A named row skips the lookup; the marker row named stopqueue, queued by
						// stop, ends the loop.
						if(TextUtils.isEmpty(bean.getName()) == false)
						{
							if("stopqueue".equals(bean.getName()))
								break;
						}
						else
						{
							// Rows from track(resname) arrive without a name and get one from the
							// module-install lookup.
							if(TextUtils.isEmpty(bean.getResname()) == false)
							{
								moduleInstallTable install = findModuleInstall(bean.getResname());
								if(install != null)
								{
									bean.setName(install.getName());
									bean.setShowname(install.getShowname());
									bean.setSysid(install.getS1());
									bean.setSyscode(install.getS0());
								}
							}
						}
						
						// A row whose lookup found nothing is still unnamed and is dropped without
						// being stored.
						if(TextUtils.isEmpty(bean.getName()) == false)
						{
							// A UUID without its hyphens gives a 32-character hex id.
							bean.setId(UUID.randomUUID().toString().replace("-", ""));
							LDBHelper.create(context, trackerTable.class, bean);
							Log.e("AppTracker", bean.getName() + " " + bean.getShowname());
						}
					}
				}
				catch(Exception e)
				{
					consuming = false;
				}
				finally
				{
					// Clearing the flag on any exit lets the next track call start a new consumer.
					consuming = false;
				}
			}
		});
	}
	
	/**
	 * Must be called before track or upload, because the consumer and the upload loop only touch
	 * the database through this context.
	 */
	public void init(Context context)
	{
		this.context = context;
		if(this.context != null)
		{
			LDBHelper.createTable(this.context, trackerTable.class);
		}
		
		deleteExpiredTrackers();
	}
	
	/**
	 * Setting uploading false ends the upload loop after its current sleep; the marker is queued
	 * behind the rows already waiting, so those are stored before the consumer stops.
	 */
	public void stop()
	{
		try
		{
			uploading = false;
			if(consuming == true && trackQueue != null)
			{
				trackerTable bean = new trackerTable();
				bean.setName("stopqueue");
				this.trackQueue.put(bean);
			}
		}
		catch(Exception e)
		{
			
		}
		finally {
			
		}
	}
	
	/**
	 * The row is time-stamped with server time and must have a non-empty name, otherwise nothing
	 * is queued.
	 */
	public void track(String name,String showname,String resname)
	{
		try
		{
			if(this.trackQueue != null && TextUtils.isEmpty(name) == false)
			{
				trackerTable bean = new trackerTable();
				bean.setName(name);
				bean.setShowname(showname);
				bean.setResname(resname);
				Date currtime = new Date(FrameworkManager.getInstance().getServerTime());
				bean.setCreattime(currtime);
				this.trackQueue.put(bean);
				startConsumer();
			}
		}
		catch(Exception e)
		{
		}
		finally {
		}
	}
	
	/**
	 * Queues an unnamed row that the consumer names from the module-install table.
	 */
	public void track(String resname)
	{
		try
		{
			if(this.trackQueue != null && TextUtils.isEmpty(resname) == false)
			{
				trackerTable bean = new trackerTable();
				bean.setResname(resname);
				Date currtime = new Date(FrameworkManager.getInstance().getServerTime());
				bean.setCreattime(currtime);
				this.trackQueue.put(bean);
				startConsumer();
			}
		}
		catch(Exception e)
		{
		}
		finally {
		}
	}
	
	public synchronized void upload()
	{
		if(this.uploading == true)
			return ;
		
		this.uploading = true;
		FrameworkManager.getInstance().doTask(new Runnable() {
			
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void run() {
				try
				{
					if(context != null)
					{
						QueryBuilder<trackerTable,?>builder  = (QueryBuilder<trackerTable, ?>) LDBHelper.getQueryBuilder(context, trackerTable.class);
						if(builder != null)
						{
							LEAPServiceClient client = null;
							long max = 20;
							while (uploading)
							{
								deleteUploadedTrackers();
								// Clears the where clause, limit and offset left over from the
								// previous pass.
								builder.reset();
								Where<trackerTable, ?> where = builder.where();
								where.eq("status",0);
								
								// Count mode makes countOf return the number of unsent rows; it is
								// switched off again so the later prepare builds a normal select.
								builder.setCountOf(true);
								long counts = builder.countOf();
								builder.setCountOf((String) null);
								
								// Pages round up, e.g. 45 unsent rows give 45/20 = 2 plus 1 for
								// the remainder 5, so 3 pages at offsets 0, 20 and 40.
								long pages = counts / max;
								if(0 < counts % max)
									pages = pages + 1;
								
								if(0 < pages)
								{
									if(client == null)
										client = FrameworkManager.getInstance().getClient();
									
									if(client != null)
									{
										List<trackerTable>list = null;
										for (long i = 0; i < pages; i++) {
											builder.limit(max);
											builder.offset(i * max);
											list = LDBHelper.query(context, trackerTable.class, builder.prepare());
											if(list != null && list.size() > 0)
											{
												// Each row is sent with the device id and the Build
												// fields of this phone.
												EntityBean[] bb = new EntityBean[list.size()];
												for (int j = 0; j < list.size(); j++) {
													EntityBean b = new EntityBean();
													b.put("name", list.get(j).getName());
													b.put("showname", list.get(j).getShowname());
													b.put("sysid", list.get(j).getSysid());
													b.put("syscode", list.get(j).getSyscode());
													b.put("resname", list.get(j).getResname());
													b.put("device", FrameworkManager.getInstance().getDeviceId_2());
													b.put("os", "android");
													b.put("release", Build.VERSION.RELEASE);
													b.put("manufacturer", Build.MANUFACTURER);
													b.put("brand", Build.BRAND);
													b.put("model", Build.MODEL);
													b.put("display", Build.DISPLAY);
													b.put("time", list.get(j).getCreattime());
													bb[j] = b;
												}
												// Only a non-null true result counts as accepted;
												// any other answer leaves the page unsent for a
												// later pass.
												Boolean result = (Boolean) client.call("app_uploadAppLog", Boolean.class, FrameworkManager.getInstance().Serialize(bb));
												if(result != null && result)
												{
													Dao<trackerTable, ?> dao = LDBHelper.getDao(context, trackerTable.class);
													if(dao != null)
													{
														DatabaseConnection conn = dao.startThreadConnection();
														if(conn != null)
														{
															// The status updates run between the savepoint and
															// commit so the page is marked as one unit.
															Savepoint savepoint = conn.setSavePoint("trackerTablePoint");
															if(savepoint != null)
															{
																for (int j = 0; j < list.size(); j++) {
																	list.get(j).setStatus(1);
																	dao.update(list.get(j));
																}
																conn.commit(savepoint);
															}
															dao.endThreadConnection(conn);
														}
													}
												}
											}
										}
									}
								}
								// One pass a minute; a stop call takes effect only once this sleep
								// ends.
								Thread.sleep(60000);
							}
						}
					}
				}
				catch(Exception e)
				{
				}
				finally {
					// Cleared on any exit, including an exception, so upload can start the loop
					// again.
					uploading = false;
				}
			}
		});
	}
	
	/**
	 * Synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized LTrackerHelper getInstance()
	{
		if(instance == null)
		{
			instance = new LTrackerHelper();
		}
		return instance;
	}
	
	
	
}
