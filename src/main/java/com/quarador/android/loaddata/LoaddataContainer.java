/*
 * Keeps in memory, keyed by file name, how many bytes each download has written so far. Every
 * download task shares it through one lazily made instance.
 */
package com.quarador.android.loaddata;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @describe 设置一个管理当前加载文件的容器，可以获取当前文件已下载到的进度，以及保存下载到当前文件的长度<br>
 */

public class LoaddataContainer {
	
	private static LoaddataContainer mLoaddataContainer;
	
	/**
	 * Static and held only in memory, so the lengths are lost when the process ends.
	 */
	private static Map<String,Integer> mMap = new HashMap<String,Integer>();
	
	private LoaddataContainer(){
		
	}
	
	/**
	 * 
	 * @describe：获取当前加载数据的单例对象<br>
	 */
	public static LoaddataContainer getInstance(){
		if(mLoaddataContainer == null){
			synchronized (LoaddataContainer.class) {
				if(mLoaddataContainer == null){
					mLoaddataContainer = new LoaddataContainer();
				}
			}
		}
		return mLoaddataContainer;
	}
	
	/**
	 * 
	 * @describe：保存加载到文件路径以及文件长度，此方法会根据保存到文件路径来判断，如果路径是同一个路径，则此时的文件长度会覆盖原来的文件长度<br>
	 * @param key ：文件地址
	 * @param value：文件长度
	 */
	public void putDownedFileLength(String key,int value){
		mMap.put(key, value);
	}
	
	/**
	 * 
	 * @describe：根据文件在本地的位置，来获取上次下载到文件的长度<br>
	 */
	public int getDownedFileLength(String key){
		// An unknown key gives 0, so a download with no record starts at the beginning.
		int downedFileLength = 0;
		if(mMap.containsKey(key)){
			downedFileLength = mMap.get(key);
		}
		return downedFileLength;
	}
}
