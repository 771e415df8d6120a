/*
 * Runs the camera form for a WebView caller. Options from the caller configure the inherited
 * camera screen, and when capture finishes each bitmap is written to a file under external storage
 * and then recycled. The file paths are then pushed back to the page through handleMNEvent.
 * _format and _quality are kept both here and in the parent, because toFile needs them to choose
 * the extension and to compress. Nothing is saved or returned unless the caller set docallback.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class LWebServiceCamera2Form extends LCamera2Form implements ILCamera2FormListener {
    private WebView _webview = null;
    /**
     * Null means PNG; this is only set through initParams.
     */
    private Bitmap.CompressFormat _format = null;
    /**
     * Stays 100 unless the caller gives a quality strictly between 0 and 100.
     */
    private int _quality = 100;
    private boolean _docallback = false;

    public LWebServiceCamera2Form(Context context) {
        super(context);

        // Registers itself so the parent reports finished captures to onLCamera2FormFinish.
        setListener(this);
    }

    private String toFile(Bitmap bitmap) {
        String ret = null;
        String extension = ".png";

        try {
            if (bitmap != null) {
                // Files go to external storage, then the app dir, then Camera. If the folder
                // cannot be made, the stream below throws and the returned path is null.
                File dir = new File(Environment.getExternalStorageDirectory().getPath(),
                        FrameworkManager.getInstance().getAppdir() + File.separator + "Camera" + File.separator);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String filename = (UUID.randomUUID()).toString().replace("-", "");
                if (_format != null && Bitmap.CompressFormat.JPEG == _format) {
                    extension = ".jpg";
                }
                File file = new File(dir, filename + extension);

                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                // PNG is lossless, so _quality only changes JPEG output.
                bitmap.compress((_format != null ? _format : Bitmap.CompressFormat.PNG), _quality, bos);
                bos.flush();
                bos.close();
                ret = file.getAbsolutePath();
            }
        } catch (Exception e) {
            ret = null;
        } finally {
        }
        return ret;
    }

    private void initParams(EntityBean param) {
        try {
            if (param != null) {
                if (param.containsKey("lensfacing")) {
                    // 0 selects camera 0, and any other value, for example 2, selects camera 1.
                    if (param.getInt("lensfacing").intValue() == 0) {
                        setCamera(0);
                    } else {
                        setCamera(1);
                    }
                }
                if (param.containsKey("max")) {
                    setMaxNumber(param.getInt("max"));
                }
                if (param.containsKey("format")) {
                    // Matching is case-insensitive, so JPEG or Png both work; any other value
                    // leaves the format unchanged.
                    if ("jpeg".equals(param.getString("format").toLowerCase(Locale.getDefault()))) {
                        setFormat(_format = Bitmap.CompressFormat.JPEG);
                    } else if ("png".equals(param.getString("format").toLowerCase(Locale.getDefault()))) {
                        setFormat(_format = Bitmap.CompressFormat.PNG);
                    }
                }
                if (param.containsKey("quality")) {
                    // The bounds are exclusive: 80 is applied, while 0 or 100 are ignored and the
                    // default 100 stays in effect.
                    if (param.getInt("quality").intValue() > 0 && 100 > param.getInt("quality").intValue()) {
                        setQuality(_quality = param.getInt("quality"));
                    }
                }
                if (param.containsKey("imagesize")) {
                    if (0.0 < param.getDouble("imagesize")) {
                        setImageSize(param.getDouble("imagesize"));
                    }
                }
                if (param.containsKey("docallback")) {
                    _docallback = param.getBoolean("docallback", false);
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }

    public void setWebView(WebView webview) {
        _webview = webview;
    }


    @Override
    public void setParameter(EntityBean param) {
        initParams(param);
    }

    /**
     * The per-picture callback is unused; everything happens once the whole batch finishes.
     */
    @Override
    public void onLCamera2FormTakePicture(Bitmap bitmap) {

    }

    @Override
    public void onLCamera2FormFinish(List<Bitmap> bitmap) {
        try {
            // Without docallback, the bitmaps are neither saved nor recycled here.
            if (_docallback) {
                if (_webview != null && bitmap != null && bitmap.size() > 0) {
                    EntityBean jsobj;

                    jsobj = new EntityBean();

                    jsobj.put("sponsor", "lweb");
                    jsobj.put("module", "sys");
                    jsobj.put("service", "callCamera2");

                    // One slot per bitmap. A null bitmap leaves its slot null, and a failed save
                    // stores a null file path.
                    EntityBean[] pars = new EntityBean[bitmap.size()];
                    for (int i = 0; i < bitmap.size(); i++) {
                        if (bitmap.get(i) != null) {
                            pars[i] = new EntityBean();
                            if (pars[i] != null) {
                                pars[i].put("file", toFile(bitmap.get(i)));
                            }
                            // Each bitmap is recycled right after it is compressed, so the list's
                            // bitmaps are unusable after this call.
                            if (!bitmap.get(i).isRecycled()) {
                                bitmap.get(i).recycle();
                            }
                        }
                    }

                    // The array is serialized first, so result reaches the page as a JSON string
                    // inside the outer object.
                    jsobj.put("result", JSONSerializer.getInstance().Serialize(pars));
                    String json = JSONSerializer.getInstance().Serialize(jsobj);
                    // The evaluation result is ignored. The page must define handleMNEvent to
                    // receive sponsor, module, service and result.
                    _webview.evaluateJavascript("javascript:handleMNEvent(" + json + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        } catch (Exception e) {
        } finally {
        }
    }
}
