/*
 * Downloads one url into a temp file on external storage and then copies it to the target path,
 * resuming where an earlier run stopped. The byte count written so far is kept in
 * LoaddataContainer under the target's file name. A later task for that name seeks to the stored
 * offset and requests the rest with a Range header. Progress, finish and numbered error codes go
 * to OnLoadFileListener. On every exit the task closes its streams and removes itself from
 * AnsynHttpRequest.taskList.
 */
package com.quarador.android.loaddata;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类描述：文件加载任务
 */
public class LoadFileRunnable implements Runnable{
	private static final String TAG = "LoadFileRunnable";
	private String url;
	private String localpath;
	private String mLocalpath;
	
	/**
	 * Every task shares this directory and names its temp file after the last part of localpath,
	 * so two tasks with the same file name write the same temp file.
	 */
	private String tempFileDir = Environment.getExternalStorageDirectory().toString() + "/Baobao/TEMPDir";
	private String tempFilePath = null;
	
	private int downedFileLength = 0;
	private int totalLength;
	
	/**
	 * When false, the finished download stays in the temp file and is not copied. The cancel and
	 * stop calls in AnsynHttpRequest set it false, and it resets to true once a run reaches the
	 * end of its stream.
	 */
	private boolean mIscopy = true;
	
	private HttpURLConnection connection;
	private RandomAccessFile randomAccessFile;
	private InputStream inputStream;
	private OutputStream outputStream;
	
	private OnLoadFileListener onLoadFileListener;
	public LoadFileRunnable(String url,String localpath,OnLoadFileListener onLoadFileListener) {
		this.url = url;
		this.localpath = localpath;
		this.onLoadFileListener = onLoadFileListener;
		Log.d(TAG, "localpath:"+localpath);
	}
	
	public void setIscopy(boolean iscopy){
		this.mIscopy = iscopy;
	}
	
	public String getUrl(){
		return url;
	}
	
	public String getLocalpath(){
		return localpath;
	}
	
	public String getTempFilePath(){
		return tempFilePath;
	}
	
	@Override
	public void run() {
		try {
			// Error codes: 1 for an empty url, 2 for an empty temp directory, 6 when the directory
			// or temp file cannot be created, 7 when the url has no dot, and 5 for any exception.
			if(url != null && !"".equals(url)){
				if(tempFileDir != null && !"".equals(tempFileDir)){
					File tempDir = new File(tempFileDir);
					if (!tempDir.exists()) {
						boolean flag = tempDir.mkdirs();
						if(!flag){
							if(onLoadFileListener != null){
								onLoadFileListener.onLoadError(6);
							}
							return;
						}
					}
					
					String type = getType(url);/**获取文件后缀*/
					if(type != null && !"".equals(type)){
						mLocalpath = getFileName(localpath);
						tempFilePath = tempFileDir + "/" + mLocalpath;
						File file = new File(tempFilePath);
						if(file.exists()){
							// With no stored entry the length is 0, so the existing file is
							// overwritten from the start.
							downedFileLength = LoaddataContainer.getInstance().getDownedFileLength(mLocalpath);
							Log.d(TAG, "downedFileLength::::"+downedFileLength);
						}else{
							downedFileLength = 0;
							LoaddataContainer.getInstance().putDownedFileLength(mLocalpath, 0);
							boolean newFileFlag = file.createNewFile();
							if(!newFileFlag){
								if(onLoadFileListener != null){
									onLoadFileListener.onLoadError(6);
								}
								return;
							}
						}
						
						connection = (HttpURLConnection) new URL(url).openConnection();
						connection.setConnectTimeout(50000);
						connection.setReadTimeout(10000);
						
						randomAccessFile = new RandomAccessFile(file, "rwd");
						randomAccessFile.seek(downedFileLength);
						// Example: with 4096 bytes on disk the request asks for "bytes=4096-" and
						// writing starts at offset 4096.
						connection.setRequestProperty("Range", "bytes="+ downedFileLength + "-");
						Log.d(TAG, "downedFileLength:"+downedFileLength);
						
						inputStream = connection.getInputStream();
						if(downedFileLength > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL){
							// The server sent the whole body, so write it from the start.
							downedFileLength = 0;
							randomAccessFile.setLength(0);
							randomAccessFile.seek(0);
						}
						
						byte[] buffer = new byte[4096];
						int length = -1;
						// The total adds what was already on disk to the length of this reply:
						// 4096 resumed plus a 6000-byte partial body gives 10096.
						totalLength = connection.getContentLength();
						totalLength = downedFileLength + totalLength;
						
						if(onLoadFileListener != null){
							onLoadFileListener.onLoadFileStar(totalLength);
						}
						
						while((length = inputStream.read(buffer)) != -1){
							
							randomAccessFile.write(buffer, 0, length);
							downedFileLength += length;
							// The stored length moves after each chunk, so a run that ends
							// mid-stream leaves an offset the next run can resume from.
							LoaddataContainer.getInstance().putDownedFileLength(mLocalpath, downedFileLength);
							Log.d(TAG, "downedFileLength333:::"+downedFileLength);
							if(onLoadFileListener != null){
								Log.e("文件长度----------->", downedFileLength+"");
								onLoadFileListener.onLoading(downedFileLength);
							}
						}
						// onLoadFinish gets the same counts whether the copy was skipped, failed
						// or succeeded.
						boolean flag = false;
						if(mIscopy){
							flag = copyFile(tempFilePath, localpath);	
						}
						mIscopy = true;
						if(flag){
							if(onLoadFileListener !=null){
								onLoadFileListener.onLoadFinish(downedFileLength , totalLength);
							}
						}else{
							if(onLoadFileListener !=null){
								onLoadFileListener.onLoadFinish(downedFileLength , totalLength);
							}
						}
					}else{
						if(onLoadFileListener != null){
							onLoadFileListener.onLoadError(7);
						}
						return;
					}
				}else{
					if(onLoadFileListener != null){
						onLoadFileListener.onLoadError(2);
					}
					return;
				}
			}else{
				if(onLoadFileListener != null){
					onLoadFileListener.onLoadError(1);
				}
				return;
			}
		}catch(Exception e){
			Log.d(TAG , "exception:"+e.toString());
			e.printStackTrace();
			if(onLoadFileListener != null){
				onLoadFileListener.onLoadError(5);
			}
		}finally{
			// Also runs after each early return above; failures while closing are only printed.
			try {
				if(connection != null) {
					connection.disconnect();
				}
				if(inputStream !=null){
					inputStream.close();
				}
				if(randomAccessFile != null){
					randomAccessFile.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Uses the same lock as the synchronized static methods of AnsynHttpRequest, so this
			// removal cannot interleave with their scans of the list.
			synchronized (AnsynHttpRequest.class) {
				AnsynHttpRequest.taskList.remove(this);
			}
		}
	}
	
	/**
	 * Returns the text after the last slash, e.g. "/sdcard/a/b.mp4" gives "b.mp4". Null or
	 * slash-less input gives null.
	 */
	private String getFileName(String localpath) {
		if(localpath != null){
			if(localpath.contains("/")){
				return localpath.substring(localpath.lastIndexOf("/")+1, localpath.length());
			}
		}
		return null;
	}

	/**获取文件后缀*/
	private String getType(String url) {
		// Returns the lowercased url from its last dot to the end, dot included, e.g. ".mp4", or
		// null when there is no dot.
		if(url != null){
			url = url.toLowerCase();
			if(url.contains(".")){
				return url.substring(url.lastIndexOf("."),url.length());
			}
		}
		return null;
	}
	
	/**
	 * Replaces targetPath with the contents of sourcePath and then deletes the source. Returns
	 * false when the target cannot be prepared, the source is missing, or any exception occurs.
	 */
	private boolean copyFile(String sourcePath, String targetPath){
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File outfile = new File(targetPath);
            if (outfile.exists()) {
                boolean b = outfile.delete();
                if(!b){
                	boolean flag = outfile.createNewFile();
                    if(!flag){
                    	return false;
                    }
                }
            } else {
                File parentFile = outfile.getParentFile();
                if (!parentFile.exists()) {
                    boolean flagForMkdir = parentFile.mkdirs();
                    if(!flagForMkdir){
                    	return false;
                    }
                }
                boolean flag = outfile.createNewFile();
                if(!flag){
                	return false;
                }
            }
            File infile = new File(sourcePath);
            if (infile.exists()) {
                inputStream = new FileInputStream(sourcePath);
                outputStream = new FileOutputStream(targetPath);
                byte b[] = new byte[1024];
                int n;
                while ((n = inputStream.read(b)) != -1) {
                    outputStream.write(b, 0, n);
                }
                // The temp file is deleted only after a full copy, so a failed copy leaves it for
                // another try.
                infile.delete();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(outputStream !=null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
}

}
