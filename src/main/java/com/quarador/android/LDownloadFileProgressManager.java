/*
 * Keeps a shared list of download tasks. Each task is an AsyncTask that fetches one URL into one
 * file through a LEAPServiceClient and reports state, progress and speed to a progress view. Views
 * are matched to tasks by view name, by URL plus file path, or by group name, so a recreated view
 * can re-attach to a download that is already running. Each task saves its progress per file path
 * and URL in a database table, reads it back when a view is attached, and rewrites it when started
 * and when finished. When a task ends, onPostExecute asks the shared manager to start the next
 * task waiting in state 4.
 */
package com.quarador.android;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LDownloadFileProgressViewTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class LDownloadFileProgressManager {
	
	/**
	 * Shared instance, created lazily by getInstance and cleared by OnDestroy, so the next
	 * getInstance call after a destroy builds a fresh manager with an empty list.
	 */
	private static LDownloadFileProgressManager instance = null;
	
	/**
	 * All known tasks, running or not. OnDestroy sets this to null, after which every method here
	 * returns without effect (status 0 or false).
	 */
	private List<ProgressTask> tasks = null;
	
	public LDownloadFileProgressManager(){
		tasks = new ArrayList<ProgressTask>();
	}
	
	/**
	 * Stops each task with state 0, which only sets its cancelled flag and notifies its view; the
	 * worker sees the flag through the ProcessHandler's getCancle.
	 */
	public void OnDestroy(){
		try{
			if(null != tasks){
				for(int i = 0; i < tasks.size(); i++){
					if(null != tasks.get(i))
						tasks.get(i).OnDestroy();
				}
				tasks.clear();
				tasks = null;
			}
			// A held reference keeps its null list and does nothing from now on; getInstance makes
			// a new manager.
			instance = null;
		}catch(Exception ex){
			
		}
	}
	
	public static LDownloadFileProgressManager getInstance(){
		if(null == instance)
			instance = new LDownloadFileProgressManager();
		return instance;
	}
	
	/**
	 * Forwards to AsyncTask.cancel on every task; a cancelled task ends in onCancelled, which runs
	 * onPostExecute with false and so ends in state 5.
	 */
	public void cancel(boolean mayInterruptIfRunning){
		try{
			if(null == tasks)
				return;
			for(int i = 0; i < tasks.size(); i++){
				if(null != tasks.get(i))
					tasks.get(i).cancel(mayInterruptIfRunning);
			}
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Unlike cancel, this goes through stop(0), so the tasks stay in the list and their views
	 * receive status 0.
	 */
	public void stopAll(){
		try{
			if(null == tasks)
				return;
			for(int i = 0; i < tasks.size(); i++){
				if(null != tasks.get(i))
					tasks.get(i).stop(0);
			}
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Matches by view name, not by URL; the first task whose attached view has the same name wins.
	 * No match gives 0, the same value a task has before it starts.
	 */
	public int getStatus(LDownloadFileProgressBaseView view){
		if(null == view)
			return 0;
		try{
			if(null == tasks)
				return 0;
			for(int i = 0; i < tasks.size(); i++){
				if(null == tasks.get(i))
					continue;
				if(null == tasks.get(i).getView())
					continue;
				if(tasks.get(i).getView().getName().equals(view.getName()))
					return tasks.get(i).getState();
			}
		}catch(Exception ex){
			
		}finally{
			
		}
		return 0;
	}
	
	public void delTask(ProgressTask task){
		if(tasks != null)
			tasks.remove(task);
	}
	
	/**
	 * After dropping finished tasks, gives the view to the newest task (scanning from the end)
	 * with the same URL and file path. setView then reports 1 if that task is running, or else
	 * reloads the view's settings and saved progress.
	 */
	public boolean tached(LDownloadFileProgressBaseView view){
		try{
			if(null == view)
				return false;
			if(null == tasks)
				return false;
			
			removeFinishedTasks();
			
			for(int i = tasks.size() - 1; i >= 0; i--){
				if(null == tasks.get(i))
					continue;
				if(tasks.get(i).getUrl().equals(view.getUrl()) && tasks.get(i).getFilePath().equals(view.getFilePath())){
					tasks.get(i).setView(view);
					return true;
				}
			}
		}catch(Exception ex){
			
		}finally{
			
		}
		return false;
	}
	
	/**
	 * Works like tached but is keyed on group name; an empty group name on either side never
	 * matches.
	 */
	public boolean tachedByGroupName(LDownloadFileProgressBaseView view){
		try{
			if(null == view)
				return false;
			if(TextUtils.isEmpty(view.getGroupName()))
				return false;
			if(null == tasks)
				return false;
			
			removeFinishedTasks();
			
			for(int i = tasks.size() - 1; i >= 0; i--){
				if(null == tasks.get(i))
					continue;
				if(TextUtils.isEmpty(tasks.get(i).getGroupName()))
					continue;
				if(tasks.get(i).getGroupName().equals(view.getGroupName())){
					tasks.get(i).setView(view);
					return true;
				}
			}
		}catch(Exception ex){
			
		}finally{
			
		}
		return false;
	}
	
	/**
	 * Unbinds the view from tasks whose view has the same name but a different URL or file path,
	 * so those tasks stop reporting to it. Tasks with the same name and the same target keep their
	 * view.
	 */
	public void detached(LDownloadFileProgressBaseView view){
		try{
			removeFinishedTasks();
			
			if(null == view)
				return;
			if(null == tasks)
				return;
			for(int i = tasks.size() - 1; i >= 0; i--){
				if(null == tasks.get(i))
					continue;
				if(null == tasks.get(i).getView())
					continue;
				if(view.getName().equals(tasks.get(i).getView().getName())){
					if(!tasks.get(i).getUrl().equals(view.getUrl()) || !tasks.get(i).getFilePath().equals(view.getFilePath()))
						tasks.get(i).setView(null);
				}
			}
		}catch(Exception ex){
			
		}finally{
			
		}
	}
	
	/**
	 * Registers a view without starting a download. After detached, any task still holding a
	 * same-named view has the same URL and path and just takes the new view. Otherwise a new idle
	 * task holding the view is appended, whatever tached returns.
	 */
	public void addTask(LDownloadFileProgressBaseView view){
		if(null == view)
			return;
		try{
			if(null == tasks)
				return;
			
			detached(view);
			for(int i = tasks.size() - 1; i >= 0; i--){
				if(null == tasks.get(i))
					continue;
				if(null == tasks.get(i).getView())
					continue;
				if(view.getName().equals(tasks.get(i).getView().getName())){
					tasks.get(i).setView(view);
					return;
				}
			}
			tached(view);
			ProgressTask task = new ProgressTask();
			task.setView(view);
			tasks.add(task);
		}catch(Exception ex){
			
		}finally{
			
		}
	}
	
	/**
	 * Called from each task's onPostExecute, so each call starts at most one waiting task.
	 */
	public void startNextTask(){
		try{
			if(null == tasks)
				return;
			for(int i = 0; i < tasks.size(); i++){
				if(null == tasks.get(i))
					continue;
				if(4 == tasks.get(i).getState()){ //start the first task waiting in state 4
					tasks.get(i).setState(0); //a startable state, so that start() runs it
					tasks.get(i).start();
					return;
				}
			}
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Scans newest first for tasks whose view has the same URL and path and moves the new view
	 * onto each. If one is in state 1, it keeps running and nothing is added; otherwise a fresh
	 * task is created and started.
	 */
	public boolean startTask(LDownloadFileProgressBaseView view){
		if(null == view)
			return false;
		try{
			if(null == tasks)
				return false;
			
			removeFinishedTasks();
			
			for(int i = tasks.size() - 1; i >= 0; i--){
				ProgressTask task = tasks.get(i);
				if(null == task)
					continue;
				LDownloadFileProgressBaseView v = task.getView();
				if(null == v)
					continue;
				if(TextUtils.isEmpty(v.getUrl()))
					continue;
				if((v.getUrl().equals(view.getUrl())) && (v.getFilePath().equals(view.getFilePath()))){
					task.setView(view);
					if(1 == task.getState()) //already downloading
						return true;
				}
			}
			
			// A new task is needed because an AsyncTask can execute only once; start() runs it
			// only while its status is PENDING.
			ProgressTask task = new ProgressTask();
			task.setView(view);
			tasks.add(task);
			task.start();
			return true;
		}catch(Exception ex){
			
		}finally{
			
		}
		return false;
	}
	
	/**
	 * Stops and removes only the first task whose view has the same name. The AsyncTask itself is
	 * not cancelled here; only its cancelled flag is set and the view is told the given state.
	 */
	public void stopTask(LDownloadFileProgressBaseView view, int state){
		if(null == view)
			return;
		try{
			if(null == tasks)
				return;
			for(int i = 0; i < tasks.size(); i++){
				if(null == tasks.get(i))
					continue;
				if(null == tasks.get(i).getView())
					continue;
				if(tasks.get(i).getView().getName().equals(view.getName())){
					tasks.get(i).stop(state);
					tasks.remove(i);
					return;
				}
			}
		}catch(Exception ex){
			
		}finally{
			
		}
	}
	
	//removes tasks that finished (2), failed (3) or were aborted (5)
	private void removeFinishedTasks(){
		try{
			if(null == tasks)
				return;
			// Walks backwards so removing index i does not skip the element that follows it.
			for(int i = tasks.size() - 1; i >= 0; i--){
				if(null == tasks.get(i))
					continue;
				if((2 == tasks.get(i).getState())
						|| (3 == tasks.get(i).getState())
						|| (5 == tasks.get(i).getState())){
					tasks.remove(i);
				}
				
			}
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * One download, bound to at most one view at a time. Its settings are copied from the view in
	 * setView only while it is not running, so swapping views during a download does not change
	 * what is fetched.
	 */
	public class ProgressTask<T> extends AsyncTask<Object, Long, Boolean>{
		
		private Context context = null;
		private LDownloadFileProgressBaseView view = null;
		/**
		 * Set by stop and onCancelled and cleared by start; read on the worker thread through
		 * getCancle and in onPostExecute, where it picks state 5 over 3.
		 */
		private boolean cancelled = false;
		private boolean progressStarted = false;
		private int progress = 0;
		private int state = 0;
		private String url = null;
		private String filePath = null;
		/**
		 * Despite its name, this holds the formatted total file size from onStart and is passed to
		 * the view as the third argument of updateProgress.
		 */
		private String speed = null;
		private String clientName = null;
		private String groupName = null;
		private T userData = null;
		private LDownloadFileProgressHandler fileHandler = null;
		private OutputStream outputStream = null;
		
		/**
		 * downloadedBytes is written in onProgressUpdate and read by the timer thread; a lastBytes
		 * of -1 marks that the next tick should only take a baseline.
		 */
		private long downloadedBytes = 0;
		private long lastBytes = 0;
		private long lastTime = 0;
		private TimerTask speedTimer;
		/**
		 * The no-argument Handler binds to the looper of the thread that builds the task, so
		 * setSpeed runs there and not on the timer thread.
		 */
		private Handler speedHandler = new Handler() {
			public void handleMessage(Message msg) {
				if(null == msg)
					return;
				if ((0 == msg.what)&&(view!=null)){
					view.setSpeed(msg.obj.toString());
				}
			}
		};
		
		private void startSpeedTimer() {
			try{
				// -1 makes the first tick, which fires at once, record a baseline instead of
				// computing a rate.
				lastBytes = -1;
				speedTimer = new TimerTask() {
					@Override
					public void run() {
						try{
							if(-1 == lastBytes){
								lastBytes = downloadedBytes;
								lastTime = System.currentTimeMillis();
								return;
							}
							// No rate is computed before any bytes arrive, or if the byte count
							// went below the last reading.
							if(0 >= downloadedBytes)
								return;
							if (downloadedBytes < lastBytes)
								return;
							long now = System.currentTimeMillis();
							// Bytes per second over the interval: 3,145,728 more bytes after 2,000
							// ms gives 3145728*1000/2000 = 1,572,864, shown as "1.5 MB/s".
							long speed = (downloadedBytes - lastBytes)*1000 / (now - lastTime);
							String speedTxt = formatSize(speed) + "/s   ";
							lastBytes = downloadedBytes;
							lastTime = now;
							
							if (null == speedHandler)
								return;
							Message msg = speedHandler.obtainMessage();
							if(null == msg)
								return;
							msg.what = 0;
							msg.obj = speedTxt;
							speedHandler.sendMessage(msg);
						}catch(Exception ex){
							
						}finally{
							
						}
					}
				};
				// Daemon timer firing every 2 s from now; the task is cancelled in onPostExecute
				// through speedTimer.cancel.
				if(null != speedTimer)
					new Timer(true).schedule(speedTimer, 0, 2 * 1000);
			}catch(Exception ex){
				
			}
		}
		
		public void OnDestroy(){
			stop(0);
		}
		
		public LDownloadFileProgressBaseView getView(){
			return view;
		}
		
		public int getState(){
			return state;
		}
		
		public String getGroupName(){
			return groupName;
		}
		
		public void setState(int state){
			this.state = state;
		}
		
		public String getUrl(){
			return url;
		}
		
		public String getFilePath(){
			return filePath;
		}
		
		/**
		 * Only flags cancellation and records the state for the view; it neither cancels the
		 * AsyncTask nor removes the task from the manager.
		 */
		public void stop(int state){
			cancelled = true;
			this.state = state;
			if(null != view)
				view.setStatus(this.state, filePath, userData);
		}
		
		public void start(){
			cancelled = false;
			// Only states 0, 3, 5 and 6 may start. A task in state 2 just re-reports its finished
			// status, and any other state, such as 1 or 4, does nothing.
			if((0 == state)||(3 == state)||(5 == state)||(6 == state)){
				// Saved before the URL check and the launch, so the table holds the current
				// progress for this path and URL.
				saveProgressRecord();
				
				if(TextUtils.isEmpty(url)|| TextUtils.isEmpty(filePath))
					return;
				
				if(null != view)
					view.setStatus(state, filePath, userData);
				Status status = getStatus();
				// A running or finished AsyncTask cannot execute again, so this runs only for a
				// task that has never run. The thread pool lets several downloads run at once.
				if(Status.PENDING == status){ 
					startSpeedTimer();
					executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, clientName, url, filePath, fileHandler, outputStream);
				}
			}else if((2 == state)&&(null != view)){
				view.setStatus(state, filePath, userData);
			}
		}
		
		public void setView(LDownloadFileProgressBaseView view){
			try{
				// The view being replaced receives status 7 before the new one is stored.
				if((this.view != view)&&(this.view != null))
					this.view.setStatus(7, filePath, userData);
				this.view = view;
				
				Status status = getStatus();
				// While running, only the view changes and is told 1; the URL, path and other
				// settings copied before the start stay as they are.
				if(Status.RUNNING == status){
					if(null != this.view)
						this.view.setStatus(1, filePath, userData);
					return;
				}
				
				if(null != this.view){
					// When not running, the state resets to 0 and every setting is reloaded from
					// the view; a saved progress of 100 marks the task as already finished (2).
					state = 0;
					context = this.view.getContext();
					url = this.view.getUrl();
					userData = this.view.getUserData();
					groupName = this.view.getGroupName();
					clientName = this.view.getClientName();
					filePath = this.view.getFilePath();
					fileHandler = this.view.getFileHandler();
					outputStream = this.view.getOutputStream();
					progress = querySavedProgress();
					if(100 == progress)
						state = 2;
					this.view.updateProgress(progress, 0, "");
					this.view.setStatus(state, filePath, userData);
				}
			}catch(Exception ex){
				
			}finally{
				
			}
		}
		
		/**
		 * Binary units: 1,536 gives "1.5 KB", and 153,600 gives "150 KB" because values above 100
		 * drop the decimal. GB always shows one decimal, and negative sizes print as "0 B".
		 */
		private String formatSize(long size){
			if(size >= 1024 * 1024 * 1024){
				float gb = (float)size / (1024 * 1024 * 1024);
				return String.format("%.1f GB", gb);
			}else if(size >= 1024 * 1024){
				float mb = (float)size / (1024 * 1024);
				return String.format((mb > 100) ? "%.0f MB" : "%.1f MB", mb);
			}else if(size >= 1024){
				float kb = (float)size / 1024;
				return String.format((kb > 100) ? "%.0f KB" : "%.1f KB", kb);
			}else{
				return String.format("%d B", size < 0 ? 0 : size);
			}
		}
		
		/**
		 * Reads the progress stored for this file path and URL, but only if the file still exists.
		 * The value is clamped to 0..100, so 130 becomes 100 and -5 becomes 0.
		 */
		private int querySavedProgress(){
			try{
				if(null == context)
					return 0;
				int progress = 0;
				if((null == filePath) || ("".equals(filePath)) || (null == url) || ("".equals(url)) || (!new File(filePath).exists()))
					return 0;
				QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(context, LDownloadFileProgressViewTable.class);
				if(null != queryBuilder){
					queryBuilder.where().eq("filepath", filePath).and().eq("url", url);
					List<LDownloadFileProgressViewTable> tables = LDBHelper.query(context, LDownloadFileProgressViewTable.class, queryBuilder.prepare());
					if(tables != null && tables.size() > 0){
						progress = ((LDownloadFileProgressViewTable)tables.get(0)).getProgress();
					}
				}
				return (progress <= 0) ? 0 : ((progress > 100) ? 100 : progress);
			}catch(Exception ex){
				
			}finally{
				
			}
			return 0;
		}
		
		/**
		 * Replaces rather than updates: rows for this path and URL are deleted, then one new row
		 * with a fresh id, the current time and the progress is written. The file's last-modified
		 * time is stored only when progress is 100; otherwise it is 0.
		 */
		private void saveProgressRecord(){
			try{
				if(null == context)
					return;
				long lastmodified = 0;
				if(100 == progress){
					File file = new File(filePath);
					if(file.exists())
						lastmodified = file.lastModified();
				}
				
				QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(context, LDownloadFileProgressViewTable.class);
				if(null != queryBuilder){
					queryBuilder.where().eq("filepath", filePath).and().eq("url", url);
					LDBHelper.delete(context, LDownloadFileProgressViewTable.class, LDBHelper.query(context, LDownloadFileProgressViewTable.class, queryBuilder.prepare()));
				}
				
				LDownloadFileProgressViewTable progressViewTable = new LDownloadFileProgressViewTable();
				progressViewTable.setId(UUID.randomUUID().toString().replaceAll("-", ""));
				progressViewTable.setDatetime((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
				progressViewTable.setFilepath(filePath);
				progressViewTable.setUrl(url);
				progressViewTable.setProgress(progress);
				progressViewTable.setLastmodify(lastmodified);
				LDBHelper.createOrUpdate(context, LDownloadFileProgressViewTable.class, progressViewTable);
			}catch(Exception ex){
				
			}finally{
				
			}
		}
		
		//here params[0] is clientName,params[1] is url, params[2] is saveFilePath, params[3] is fileHandler, params[4] is outputStream
		@Override
		protected Boolean doInBackground(Object... params) {
			try{
				// Any other argument count, or a null URL or path, gives false, which
				// onPostExecute turns into state 3, or 5 if cancelled.
				if (!(params.length == 5))
					return false;
	
				if (null == params[1])
					return false;
	
				if (null == params[2])
					return false;
	
				File file = new File(String.valueOf(params[2]));
	
				// A non-null client name selects that named client from FrameworkManager;
				// otherwise the default client is used. With no client the result is false.
				LEAPServiceClient client = (params[0] != null) ? FrameworkManager
						.getInstance().getClient(String.valueOf(params[0])) : FrameworkManager
						.getInstance().getClient();
	
				if (null != client) {
					// The client's boolean result becomes the task result; progress callbacks
					// arrive on this worker thread and reach the UI thread through
					// publishProgress.
					return client.download(String.valueOf(params[1]), file,
							new ProcessHandler() {
	
								@Override
								public void onStart(long fileSize){
									speed = formatSize(fileSize);
								}
	
								@Override
								public void onProcess(long progressValue, long loadedSize) {
									LDownloadFileProgressManager.ProgressTask.this
									.publishProgress(progressValue, loadedSize);
								}
								
								@Override
								public boolean getCancle() {
									return cancelled;
								}
		
								@Override
								public void onComplete() {
						
								}
		
								@Override
								public void onError(String messages, Exception exp) {
		
								}
					}, (null == params[3]) ? null : (LDownloadFileProgressHandler) params[3], (null == params[4]) ? null : (OutputStream) params[4]);
			    }
	
			}catch(Exception ex){
				
			}finally{
				
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			progressStarted = false;
			if (null != speedTimer) {
				speedTimer.cancel();
			}
			
			// Success forces progress to 100, so a later setView reads the saved row and marks the
			// task finished as long as the file exists.
			if (result){
				progress = 100;
				state = 2;
			}else if(cancelled){
				state = 5;
			}else{
				state = 3;
			}
			
			saveProgressRecord();
			if (null != view) {
				view.setSpeed("");
				view.setStatus(state, filePath, userData);
			}
			
			// Goes through getInstance, so if OnDestroy cleared the manager, a new empty one is
			// created and nothing further starts.
			LDownloadFileProgressManager.getInstance().startNextTask();
		}

		@Override
		protected void onCancelled(Boolean result) {
			// Setting the flag before delegating makes onPostExecute pick state 5.
			cancelled = true;
			onPostExecute(false);
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			// The first update switches the task to state 1 and tells the view once; later updates
			// only pass progress.
			if (!progressStarted) {
				progressStarted = true;
				state = 1;
				if (null != view) {
					view.setStatus(state, filePath, userData);
				}
			}
			if ((null != values) && (1 < values.length)) {
				// Values arrive as (progressValue, loadedSize) from onProcess; downloadedBytes
				// also feeds the speed timer.
				progress = values[0].intValue();
				downloadedBytes = values[1].longValue();
				if(view != null){
					view.updateProgress(progress, downloadedBytes, speed);
				}
			}
		}
	}
}
