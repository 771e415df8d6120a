/*
 * A vertical list of upload items (workflow overwrite files, plain files and bitmaps) that the
 * user checks by tapping and that are then uploaded one after another on a background AsyncTask.
 * Each add method builds an item view, wires this list in as its finish and click listener, and
 * appends it both to _list and as a child view. start() hands that same list to a new
 * ProgressTask. The task drives each item's start, progress, error and finish states and calls
 * onTaskFinish at the end, which reports whether any item failed. Afterwards the three getters
 * sort the items by their finished and error states.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/*
 * 上传文件列表
 */
public class LUploadFileView extends LBorderLinearLayout implements LUploadFileItemView.OnItemViewFinishListener,
		LUploadFileItemView.OnTaskFinishListener, LUploadFileItemView.OnTaskErrorListener, View.OnClickListener {

	/**
	 * Kept so the add methods can construct item views with it.
	 */
	private Context _context = null;
	// 当前密度
	private float _density = 1.0f;
	// 上传任务
	private ProgressTask _task = null;
	// 类型 0 工作流覆盖文件上传 1 普遍文件上传 2 图片文件上传
	private int _type = 0;
	// 当前列表是否可操作
	private boolean _readOnly = false;

	/**
	 * Holds items in upload order and mirrors the child views added by the add methods; it stays
	 * null if init fails before assigning it, which makes the add methods and start do nothing.
	 */
	private List<LUploadFileItemView> _list = null;
	/**
	 * Handed to each new task; null or empty makes the task use the framework's default client.
	 */
	private String _clientName = null;
	// 当任务组处理完成时回调的监听
	private OnLUploadFileViewFinishListener _finishListener = null;
	// 当任务组中选中状态发生改变时回调的监听
	private OnLUploadFileViewCheckChangeListener _checkChangeListener = null;
	// 当单条任务组处理完成后回调的监听
	private OnLUploadFileViewReturnListener _returnListener = null;

	public LUploadFileView(Context context) {
		super(context);
		_context = context;
		init();
	}

	/**
	 * Exceptions are swallowed: if getDensity throws, _list is never created and the view silently
	 * ignores every added item.
	 */
	private void init() {
		try {
			// Converts the 5dp item margins to pixels, e.g. density 2.0 gives a margin of 10 px.
			_density = FrameworkManager.getInstance().getDensity();
			setOrientation(LinearLayout.VERTICAL);
			setBorderVisibility(false, false, false, false);
			_list = new ArrayList<LUploadFileItemView>();
		} catch (Exception e) {
		}
	}

	/**
	 * 当单条任务组处理完成后回调的监听
	 * 
	 * @param listener
	 */
	public void setOnLUploadFileViewReturnListener(
			OnLUploadFileViewReturnListener listener) {
		_returnListener = listener;
	}

	/**
	 * 当任务组处理完成时回调的监听
	 * 
	 * @param listener
	 */
	public void setOnLUploadFileViewFinishListener(
			OnLUploadFileViewFinishListener listener) {
		_finishListener = listener;
	}

	/**
	 * 任务组中选中状态发生改变时回调的监听
	 * 
	 * @param listener
	 */
	public void setOnLUploadFileViewCheckChangeListener(
			OnLUploadFileViewCheckChangeListener listener) {
		_checkChangeListener = listener;
	}

	public void setClientName(String clientname) {
		_clientName = clientname;
	}

	/**
	 * 设置为只读模式
	 * 
	 * @param readOnly
	 */
	public void setReadOnly(boolean readOnly) {
		// The stored flag also covers items added later, since each add method copies _readOnly
		// into the new item and onClick checks it before toggling.
		try {
			_readOnly = readOnly;
			int iCount = getChildCount();
			for (int i = 0; i < iCount; i++) {
				View view = getChildAt(i);
				if (view != null && view instanceof LUploadFileItemView)
					((LUploadFileItemView) view).setReadOnly(_readOnly);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 删除上传选择文件
	 */
	public void removeAll() {
		// stop only raises the running task's cancel flag; it does not wait for the task to end
		// before the list and child views are cleared.
		stop();
		if (_list != null)
			_list.clear();
		removeAllViews();
	}

	/**
	 * 添加图片文件
	 * 
	 * @param title
	 * @param bitmap
	 * @param path
	 * @param fileName
	 */
	public void addBitmap(String title, Bitmap bitmap, String path,
			String fileName) {
		try {
			if (_list != null) {
				LUploadFileItemView view = new LUploadFileItemView(_context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, (int) (5 * _density), 0, (int) (5 * _density));
				view.setLayoutParams(params);
				// Type 2 makes the task skip the file-path check and upload the bitmap, with
				// fileName as the remote name and path as the path query parameter.
				view.setType(2);
				view.setTitle(title);
				view.setBitmap(bitmap);
				view.setRemoteFileName(fileName);
				view.setPipeLineName(path);
				view.setReadOnly(_readOnly);
				view.setOnItemViewFinishListener(this);
				view.setOnClickListener(this);
				_list.add(view);
				addView(view);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 增加文件
	 * 
	 * @param title
	 * @param filePath
	 * @param pipeLineName
	 */
	public void addFile(String title, String filePath, String pipeLineName) {
		try {
			if (_list != null) {
				LUploadFileItemView view = new LUploadFileItemView(_context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, (int) (5 * _density), 0, (int) (5 * _density));
				view.setLayoutParams(params);
				// Type 1 is uploaded with its pipeline name as the path query parameter; the file
				// path must point to an existing regular file, or the item is marked as an error.
				view.setType(1);
				view.setTitle(title);
				view.setPipeLineName(pipeLineName);
				view.setFilePath(filePath);
				view.setReadOnly(_readOnly);
				view.setOnItemViewFinishListener(this);
				view.setOnClickListener(this);
				_list.add(view);
				addView(view);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 增加工作流上传覆盖文件
	 * 
	 * @param title
	 * @param filePath
	 * @param pipeLineName
	 * @param remoteFileName
	 */
	public void addWorkFlowOverwriteFile(String title, String filePath,
			String pipeLineName, String remoteFileName) {
		try {
			if (_list != null) {
				LUploadFileItemView view = new LUploadFileItemView(_context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, (int) (5 * _density), 0, (int) (5 * _density));
				view.setLayoutParams(params);
				// Type 0 goes to the workflow overwrite endpoint, with pipelineName as namedpath
				// and remoteFileName as name.
				view.setType(0);
				view.setTitle(title);
				view.setFilePath(filePath);
				view.setPipeLineName(pipeLineName);
				view.setRemoteFileName(remoteFileName);
				view.setReadOnly(_readOnly);
				view.setOnItemViewFinishListener(this);
				view.setOnClickListener(this);
				_list.add(view);
				addView(view);
			}
		} catch (Exception e) {
		}
	}

	public void stop() {
		if (_task != null)
			_task.stop();
	}

	/**
	 * Builds a fresh ProgressTask on each call because an AsyncTask can execute only once; with an
	 * empty list nothing runs and no finish callback follows.
	 */
	public void start() {
		try {
			if (_list != null && _list.size() > 0) {
				_task = new ProgressTask();
				if (_task != null) {
					_task.setOnFinishListener(this);
					_task.setOnErrorListener(this);
					_task.setData(_list);
					_task.setClientName(_clientName);
					_task.start();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取上传失败的文件列表
	 * 
	 * @return
	 */
	public List<String[]> getErrorFiles() {
		// Returns null rather than an empty list when no item matches; each entry is {title,
		// filePath}, and addBitmap sets no file path on its items.
		try {
			if (_list != null) {
				List<String[]> strings = null;
				String[] strfile = null;
				int iCount = _list.size();
				for (int i = 0; i < iCount; i++) {
					if (_list.get(i) != null && _list.get(i).isFinish()
							&& _list.get(i).hasError()) {
						if (strings == null)
							strings = new ArrayList<String[]>();
						strfile = null;
						if (strings != null) {
							strfile = new String[2];
							strfile[0] = _list.get(i).getTitle();
							strfile[1] = _list.get(i).getFilePath();
							strings.add(strfile);
						}
					}
				}
				return strings;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取上传成功的文件列表
	 * 
	 * @return
	 */
	public List<String[]> getSuccessFiles() {
		// A finished item without an error counts as a success, so a list of two finished items
		// where one failed yields a single entry.
		try {
			if (_list != null) {
				List<String[]> strings = null;
				String[] strfile = null;
				int iCount = _list.size();
				for (int i = 0; i < iCount; i++) {
					if (_list.get(i) != null && _list.get(i).isFinish()
							&& !_list.get(i).hasError()) {
						if (strings == null)
							strings = new ArrayList<String[]>();
						strfile = null;
						if (strings != null) {
							strfile = new String[2];
							strfile[0] = _list.get(i).getTitle();
							strfile[1] = _list.get(i).getFilePath();
							strings.add(strfile);
						}
					}
				}
				return strings;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取全部等待上传的文件列表，包括终止文件
	 * 
	 * @return
	 */
	public List<String[]> getNotUploadFiles() {
		// Unfinished items include unchecked items, items skipped for an empty path and items the
		// task never reached.
		try {
			if (_list != null) {
				List<String[]> strings = null;
				String[] strfile = null;
				int iCount = _list.size();
				for (int i = 0; i < iCount; i++) {
					if (_list.get(i) != null && !_list.get(i).isFinish()) {
						if (strings == null)
							strings = new ArrayList<String[]>();
						strfile = null;
						if (strings != null) {
							strfile = new String[2];
							strfile[0] = _list.get(i).getTitle();
							strfile[1] = _list.get(i).getFilePath();
							strings.add(strfile);
						}
					}
				}
				return strings;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 当单个任务业务完成时回调
	 */
	@Override
	public void onItemViewFinish(View view, String serverFileName, String path) {
		// Called by an item once it has handled its server result; the server file name and path
		// are relayed unchanged to the return listener.
		try {
			if (_returnListener != null) {
				_returnListener.onLUploadFileViewReturn(this, serverFileName, path);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 所有任务业务完成时回调(可能是成功、也可能是失败)
	 */
	@Override
	public void onTaskFinish() {
		// Runs from the task's onPostExecute on the UI thread; a single failed item, for example
		// the second of three, is enough to report hasError as true.
		try {
			boolean hasError = false;
			if (_list != null) {
				for (int i = 0; i < _list.size(); i++) {
					if (_list.get(i) != null && _list.get(i).hasError()) {
						hasError = true;
						break;
					}
				}
			}

			if (_finishListener != null) {
				_finishListener.onLUploadFileViewFinish(this, hasError);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onTaskError(String title, String path) {

	}

	@Override
	public void onClick(View view) {
		// Finished items cannot be toggled. When a tap unchecks an item, the whole list is scanned
		// so the listener learns whether any item is still checked: unchecking A while B stays
		// checked reports true.
		try {
			if (view != null && view instanceof LUploadFileItemView && !_readOnly) {
				if (!((LUploadFileItemView) view).isFinish()) {
					((LUploadFileItemView) view).checked();
					if (_checkChangeListener != null) {
						boolean checked = ((LUploadFileItemView) view).getChecked();
						if (!checked) {
							if (_list != null) {
								int iCount = _list.size();
								for (int i = 0; i < iCount; i++) {
									if (_list.get(i).getChecked()) {
										checked = true;
										break;
									}
								}
							}
						}
						_checkChangeListener.onLUploadFileViewCheckChange(this, view, checked);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 选中状态改变业务
	 */
	public interface OnLUploadFileViewCheckChangeListener {
		/**
		 * 
		 * @param listView
		 *            LUploadFileView
		 * @param itemView
		 *            被点击的条目
		 * @param ischeck
		 *            列表中是否有选中的条目
		 */
		void onLUploadFileViewCheckChange(View listView, View itemView, boolean ischeck);
	}

	/**
	 * 列表任务业务完成
	 */
	public interface OnLUploadFileViewFinishListener {
		/**
		 * 
		 * @param listView
		 *            LUploadFileView
		 * @param hasError
		 *            是否有上传失败的条目
		 */
		void onLUploadFileViewFinish(View listView, boolean hasError);
	}

	/**
	 * 单个任务业务回调
	 */
	public interface OnLUploadFileViewReturnListener {
		/**
		 * 
		 * @param listView
		 *            LUploadFileView
		 * @param serverFileName
		 *            服务器回发下载文件名
		 * @param url
		 */
		void onLUploadFileViewReturn(View listView, String serverFileName, String url);
	}

	/**
	 * Uploads the items in order on a worker thread; the item being uploaded is kept in _view so
	 * the progress callbacks know which item to update.
	 */
	protected class ProgressTask extends AsyncTask<String, Long, Boolean> {

		// 是否需要终止
		private boolean _iscancle = false;
		// 当前上传的条目控件
		private LUploadFileItemView _view = null;
		// 当前进度槽组
		private List<LUploadFileItemView> _list = null;
		// 文件上传任务完成处理后回调监听
		private LUploadFileItemView.OnTaskFinishListener _finishListener = null;
		// 文件上传任务有异常时回调监听
		private LUploadFileItemView.OnTaskErrorListener _errorListener = null;
		/**
		 * Set from the outer view's client name before start; when empty, the framework's default
		 * client is used.
		 */
		private String _clientName = null;


		public ProgressTask() {
		}

		public void setOnErrorListener(LUploadFileItemView.OnTaskErrorListener listener) {
			_errorListener = listener;
		}
		/**
		 * 文件上传时，当任务组完成后的回调监听事件
		 * 
		 * @param finishListener
		 */
		public void setOnFinishListener(LUploadFileItemView.OnTaskFinishListener finishListener) {
			_finishListener = finishListener;
		}

		/**
		 * Only sets the flag that each upload's getCancle returns; the item loop itself does not
		 * read it, so later items still reach their upload calls, which then see the flag.
		 */
		public void stop() {
			_iscancle = true;
		}

		/**
		 * Clears any earlier cancel request, then runs on the shared thread pool instead of
		 * AsyncTask's default serial executor.
		 */
		public void start() {
			_iscancle = false;
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { null, null });
		}

		/**
		 * 设置需要文件上传的任务组
		 * @param view
		 */
		public void setData(List<LUploadFileItemView> view) {
			// Stores the reference, so the task iterates the outer view's own list.
			_list = view;
		}

		/**
		 * 设置远程服务名称，当未设置时，默认为框架内部的 默认远程服务
		 * @param clientname
		 */
		public void setClientName(String clientname) {
			_clientName = clientname;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if (_list != null && _list.size() > 0) {
					LEAPServiceClient client = null;
					// A named client is used only when the name is non-empty and the lookup
					// returns one; otherwise the framework default is used. If both are null,
					// nothing is uploaded, yet onPostExecute still fires.
					if (!TextUtils.isEmpty(_clientName))
						client = Global.getInstance().getClient(_clientName);
					client = client == null ? FrameworkManager.getInstance().getClient() : client;
					if (client != null) {
						// The count is read once, before the loop starts.
						int iCount = _list.size();
						for (int i = 0; i < iCount; i++) {
							// Stored in a field because the handler callbacks and onProgressUpdate
							// act on the current item through it.
							_view = _list.get(i);
							// 获取条目的信息
							try {
							if (_view != null) {
								// Only checked items are uploaded. Unchecked items, and checked
								// file items with an empty path, are skipped without finish() or
								// error(), so they stay unfinished and show up in
								// getNotUploadFiles.
								if (_view.getChecked()) {// 选中状态的条目
									// Image items pass without a path; other items need a
									// non-empty one.
									if (2 == _view.getType() || (_view.getFilePath() != null && !"".equals(_view.getFilePath()))) {
										// String.valueOf turns a null path into the text "null",
										// which only happens for image items, and their File is
										// never used.
										File file = new File(String.valueOf(_list.get(i).getFilePath()));
										// A missing path or a directory marks a file item as an
										// error without contacting the server; an image item sends
										// its bitmap.
										if (2 == _list.get(i).getType() || (file.exists() && file.isFile())) {
											// Both query values are URL-encoded so spaces or '&'
											// cannot split the query, e.g. "a b&c" becomes
											// "a+b%26c".
											if (_list.get(i).getType() == 0) {
												// 工作流上传
												String result = client.uploadFileByOverWrite(
														Global.getInstance().getServerUrl()
																+ "logic/WFSaveFile_Overwrite?namedpath="
																+ URLEncoder.encode(_list.get(i).getPipeLineName())
																+ "&name="
																+ URLEncoder.encode(_list.get(i).getRemoteFileName()),
														file, new ProcessHandler() {

															@Override
															public void onStart(long file_size) {
																// 开始上传
																_view.start();
															}

															@Override
															public void onComplete() {

															}

															// An upload that reports an error is still followed
															// by _view.finish(result) once the call returns.
															@Override
															public void onError(String error, Exception e) {
																// 当有异常时，相应图标发生改变
																_view.error();
															}

															// publishProgress hands both byte counts to
															// onProgressUpdate on the UI thread.
															@Override
															public void onProcess(long uploadBytes, long totalBytes) {
																// 发布进度信息
																publishProgress(uploadBytes, totalBytes);
															}

															// Polled by the client while it uploads, so a stop()
															// request can end the current transfer.
															@Override
															public boolean getCancle() {
																// 返回是否取消
																return _iscancle;
															}
														});
												// 当任务结束后，获取服务器回发数据，处理数据等业务
												_view.finish(result);
											} else if (1 == _list.get(i).getType()) {
												// 普遍文件上传
												String result = client.uploadFile(file,
														"rt=o&path=" + URLEncoder.encode(_list.get(i).getPipeLineName()),
														true, new ProcessHandler() {

															// Uses the same handler as the workflow branch; the
															// difference is the plain upload call with an
															// "rt=o&path=" query.
															@Override
															public void onStart(long file_size) {
																// 开始上传
																_view.start();
															}

															@Override
															public void onComplete() {

															}

															@Override
															public void onError(String error, Exception e) {
																// 当有异常时，相应图标发生改变
																_view.error();
															}

															@Override
															public void onProcess(long uploadBytes, long totalBytes) {
																// 发布进度信息
																publishProgress(uploadBytes, totalBytes);
															}

															@Override
															public boolean getCancle() {
																// 返回是否取消
																return _iscancle;
															}
														});
												// 当任务结束后，获取服务器回发数据，处理数据等业务
												_view.finish(result);
											} else if (2 == _list.get(i).getType()) {

												// 图片上传
												String result = client.uploadBitmap(_list.get(i).getBitmap(),
														_list.get(i).getRemoteFileName(),
														"rt=o&path=" + URLEncoder.encode(_list.get(i).getPipeLineName()),
														true, new ProcessHandler() {

															// Same handler again; this time the bitmap and
															// remote file name are sent instead of a file.
															@Override
															public void onStart(long file_size) {
																// 开始上传
																_view.start();
															}

															@Override
															public void onComplete() {

															}

															@Override
															public void onError(String error, Exception e) {
																// 当有异常时，相应图标发生改变
																_view.error();
															}

															@Override
															public void onProcess(long uploadBytes, long totalBytes) {
																// 发布进度信息
																publishProgress(uploadBytes, totalBytes);
															}

															@Override
															public boolean getCancle() {
																// 返回是否取消
																return _iscancle;
															}
														});

												// 当任务结束后，获取服务器回发数据，处理数据等业务
												_view.finish(result);
											}
										} else
											_view.error();
									}
								}
							}
							} catch (Exception e) {
								// An exception marks only the current item as failed, and the loop
								// moves on to the next one.
								if (_view != null)
									_view.error();
							}
						}
					}
				}
			} catch (Exception e) {
			}
			// The result is always false, and onPostExecute does not read it.
			return false;
		}

		// 任务完成的回调
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after every item has been processed or skipped, and also after
			// a cancel.
			if (_finishListener != null) _finishListener.onTaskFinish();
			super.onPostExecute(result);
		}

		// 发布进度的信息
		@Override
		protected void onProgressUpdate(Long... values) {
			// Only the uploaded byte count is applied, as a raw value rather than a percentage:
			// 512000 of 1024000 bytes sets progress 512000.
			if (values != null && 2 == values.length && _view != null) {
				// values[0] 上传的大小 values不定个数，按发布进度时指定的值一一对应
				// values[1] 文件总大小
				_view.setProgress(values[0].intValue());
			}
			super.onProgressUpdate(values);
		}
	}
	
}
