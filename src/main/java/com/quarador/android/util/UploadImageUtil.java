/*
 * Uploads one file unchanged, without resizing, through the shared service client on a background
 * thread. The outcome goes back through a Handler on the calling thread, with a download URL and
 * the raw JSON reply. The JSON helpers and getDownLoadUrl match those in UploadBitmapsUtil and
 * build the same "LEAP/Download/" address from an UploadURI.
 */
package com.quarador.android.util;

import android.content.Context;
import android.os.Handler;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.Global;

import java.io.File;

public class UploadImageUtil
{
  /**
   * A null or empty namePath or path fails at once on the calling thread; every later outcome is
   * posted through the Handler, which needs a Looper on the calling thread.
   */
  public static void uploadImage(Context context, final String namePath, final String path, final OnuploadListener onuploadListener)
  {
    if ((namePath == null) || (namePath.isEmpty()) || (path == null) || (path.isEmpty()))
    {
      if (onuploadListener != null) {
        onuploadListener.onUploadResult(false, null, null);
      }
      return;
    }
    final Handler handler = new Handler();
    new Thread(new Runnable()
    {
      public void run()
      {
        String uploaded = null;
        try
        {
          LEAPServiceClient client = Global.getInstance().getClient();
          // The session id is appended to the upload parameters; a missing client or a failed upload
          // is reported as failure.
          uploaded = client.uploadFile(new File(path), "rt=o&path=" + namePath + "&sid=" + client.getsid(), false);
        }
        catch (Exception e)
        {
        }
        final String resultStr = uploaded;
        // A reply counts as success only if it deserializes to a non-null UploadURI; a null reply
        // or a null parse falls through to the posted failure below.
        if (resultStr != null)
        {
          UploadURI uri = (UploadURI)JSONSerializer.getInstance().DeSerialize(resultStr, UploadURI.class);
          
          if (uri != null)
          {
            // The URL is built on the worker thread and captured, so the callback gets it together
            // with resultStr, which string2UploadURI can turn back into an UploadURI.
            final String tempServiceUrl = Global.getInstance().getServerUrl() + "LEAP/Download/" + uri.getNameedPath() + "/" + uri.getName();
            handler.post(new Runnable()
            {
              public void run()
              {
                if (onuploadListener != null) {
                  onuploadListener.onUploadResult(true, tempServiceUrl, resultStr);
                }
              }
            });
            // Returning here skips the failure post, so the listener gets exactly one result.
            return;
          }
        }
        handler.post(new Runnable()
        {
          public void run()
          {
            if (onuploadListener != null) {
              onuploadListener.onUploadResult(false, null, null);
            }
          }
        });
      }
    }).start();
  }
  
  public interface OnuploadListener
  {
    void onUploadResult(boolean success, String url, String result);
  }
  
  public static UploadURI[] string2UploadURIs(String jsonStr)
  {
    if ((jsonStr == null) || (jsonStr.isEmpty())) {
      return null;
    }
    UploadURI[] uris = (UploadURI[])JSONSerializer.getInstance().DeSerialize(jsonStr, UploadURI[].class);
    return uris;
  }
  
  public static UploadURI string2UploadURI(String jsonStr)
  {
    if ((jsonStr == null) || (jsonStr.isEmpty())) {
      return null;
    }
    UploadURI uri = (UploadURI)JSONSerializer.getInstance().DeSerialize(jsonStr, UploadURI.class);
    return uri;
  }
  
  public static String getDownLoadUrl(UploadURI uri)
  {
    if (uri == null) {
      return null;
    }
    return Global.getInstance().getServerUrl() + "LEAP/Download/" + uri.getNameedPath() + "/" + uri.getName();
  }
}
