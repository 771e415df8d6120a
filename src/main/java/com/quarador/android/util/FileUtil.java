/*
 * Compresses a Bitmap to JPEG at quality 90 and writes it to a path resolved against the external
 * storage root. Open and write errors are caught and printed, so they never reach the caller.
 */
package com.quarador.android.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	
	public FileUtil(){
		
	}
	
	public static boolean saveBitmap(Bitmap bm,String file){
		try {
			File f = new File(Environment.getExternalStorageDirectory(),file);
  
	        FileOutputStream output = new FileOutputStream(f);
	        
	        try {
	        	bm.compress(Bitmap.CompressFormat.JPEG, 90, output);
	        } finally {
	        	// Closing in finally releases the stream even when compress throws.
	        	output.close();
	        }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
