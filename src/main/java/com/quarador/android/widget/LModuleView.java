/*
 * Makes sure a module and its base modules exist on external storage with the expected MD5 before
 * asking FrameworkManager to load it, downloading any that are missing or changed. loadModule
 * checks each named row of moduleTable in turn; the first one that needs a download starts
 * _downview and returns. When the download finishes, saveTable checks and moves the file, updates
 * the row, and then calls loadModule again, so the check repeats until every row passes. Only then
 * is the module loaded and the result handed to the finish listener. A download error skips these
 * checks and loads straight away.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleTable;
import com.j256.ormlite.stmt.QueryBuilder;
import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * The view registers itself as both the finish and the error listener of its own download view, so
 * every download comes back here.
 */
public class LModuleView extends LinearLayout implements LDownloadFileProgressView.OnLDownloadFileProgressViewDownloadFinishListener,LDownloadFileProgressView.OnLDownloadFileProgressViewDownloadErrorListener 
{
    private Context   _context     = null;
    private float     _density     = 1.0f;
    
    private TextView _title = null;  
    /**
     * One download view is reused for every module, and loadModule starts at most one download per
     * call, so downloads run one after another.
     */
    private LDownloadFileProgressView _downview    = null;
    
    /**
     * _moduleName, _basemoduleName and _classPath hold the last loadModule arguments so the
     * download callbacks can rerun or finish the same load.
     */
    private String       _moduleName      = null;
    private String       _basemoduleName  = null;
    private String       _classPath       = null;
    
    private EntityBean _config      = null;
    
    /**
     * _tipsText is shown as a short toast only when the framework returns null from a load that
     * ran after the check; when it is empty, no toast is shown.
     */
    private String         _tipsText = null;
    
    private OnLModuleViewFinishListener _finishListener = null;

    public LModuleView(Context context) 
    {
        super(context);
        _context=context;
        init();
    }
    /**
     * Adds a hidden title and a hidden download view that never opens the downloaded file and
     * saves it under <external storage>/<appdir>/temp/. Exceptions are swallowed, so a failure
     * here leaves children null and the public setters do nothing.
     */
    private void init()
    {
        try 
        {
            _density= FrameworkManager.getInstance().getDensity();
            setOrientation(LinearLayout.VERTICAL);
            if(_context!=null)
            {
                _title=new TextView(_context);
                if(_title!=null)
                {
                    _title.setTextSize(UIManager.getInstance().FontSize14);
                    _title.setTextColor(Color.parseColor("#2f2f2f"));
                    _title.setVisibility(GONE);
                    this.addView(_title,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                _downview=new LDownloadFileProgressView(_context);
                if(_downview!=null)
                {
                    _downview.setOpenType(LDownloadFileProgressView.LFileOpenType.Never);
                    _downview.setButtomVisibility(GONE);
                    _downview.setVisibility(GONE);
                    String tmp = FrameworkManager.getInstance().getAppdir();
                    _downview.setFileDir(Environment.getExternalStorageDirectory() + File.separator +tmp+ File.separator + "temp"+ File.separator);
                    this.addView(_downview,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
            // Without this registration, finished downloads would never reach saveTable and
            // loadModule would stop after the first download.
            regEvent(true);
        } 
        catch (Exception e) 
        {
        } 
    }
    /**
     * Passing false detaches both callbacks; the code shown only ever passes true.
     */
    private void regEvent(boolean isreg) 
    {
        if(_downview!=null)
        {
            _downview.setOnLDownloadFileProgressViewDownloadFinishListener(isreg?this:null);
            _downview.setOnLDownloadFileProgressViewDownloadErrorListener(isreg?this:null);
        }
    }
    /**
     * Streams the file in 8192-byte chunks through an MD5 digest and returns it as 32 lowercase
     * hex characters. Returns null for an empty name, a missing path, a directory or any read
     * error.
     */
    private String getMD5(String filename) {
        String md5str = null;
        try {
            if (filename != null && !"".equals(filename)) {
                MessageDigest digester = MessageDigest.getInstance("MD5");
                if (digester != null) {
                    File file = new File(filename);
                    if (file.exists() && file.isFile()) {
                        FileInputStream fis = new FileInputStream(file);
                        byte[] buffer = new byte[8192];
                        int len = 0;
                        while ((len = fis.read(buffer)) != -1) {
                            digester.update(buffer, 0, len);
                        }
                        md5str = new String(Hex.encodeHex(digester.digest()));
                        fis.close();
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return md5str;
    }
    /**
     * The comparison is exact and case-sensitive against the stored vercode. Any empty input or
     * unreadable file gives false, and callers treat false as a reason to download.
     */
    private boolean checkmd5(String srcmd5,String filename)
    {
        try 
        {
            if(!TextUtils.isEmpty(srcmd5)&&!TextUtils.isEmpty(filename))
            {
                String destmd5 = getMD5(filename);
                if(!TextUtils.isEmpty(destmd5))
                {
                    if(destmd5.equals(srcmd5))
                    {
                        return true;
                    }
                }
            }
        } 
        catch (Exception e) 
        {
        } 
        return false;
    }
    /**
     * name is the moduleTable row name carried in the download view's tag. The file is moved only
     * when that row exists and the file's MD5 equals the row's vercode. Returns false on any miss,
     * and the finish callback then reports null.
     */
    private boolean saveTable(String name,String file)
    {
        try 
        {
            if(_context!=null&&!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(file))
            {
                File src=new File(file);
                moduleTable table=getModuleTable(name);
                if(table!=null&&src.exists() && src.isFile() && checkmd5(table.getVercode(), file))
                {
                    String tmp = FrameworkManager.getInstance().getAppdir();
                    // Verified modules are kept in <external storage>/<appdir>/system/modules/,
                    // and the row's filepath points at the moved file's name inside it.
                    String modulesdir = Environment.getExternalStorageDirectory()+ File.separator + tmp + File.separator+"system"+File.separator+"modules"+File.separator;
                    if (FrameworkManager.getInstance().moveFile(file,modulesdir)) 
                    {
                        table.setFilepath(modulesdir+src.getName());
                        table.setRedownloadtype(0);
                        
                        // Types 2 and 5 are the ones downloaded with a .zip extension; bit 2 is
                        // OR'd in and other bits are kept, for example intother 1 becomes 3.
                        if(2==table.getType()||5==table.getType())
                        {
                            table.setIntother(table.getIntother()|2);
                        }
                        
                        LDBHelper.update(_context, moduleTable.class, table);
                        return true;
                    }
                }
            }
        } 
        catch (Exception e) 
        {
        } 
        return false;
    }
    /**
     * Returns the first row whose name column equals name, or null for an empty name, no match or
     * a query error.
     */
    private moduleTable getModuleTable(String name)
    {
        try 
        {
            if(_context!=null&&name!=null&&!"".equals(name))
            {
                QueryBuilder<moduleTable, ?> qb=LDBHelper.getQueryBuilder(_context, moduleTable.class);
                if(qb!=null)
                {
                    qb.where().eq("name", name);
                    return LDBHelper.queryForFirst(_context, moduleTable.class, qb.prepare());
                }
            }
        } 
        catch (Exception e) 
        {
        } 
        return null;
    }
    public void setProgressVisibility(int visibility)
    {
        if(_downview!=null)
        {
            _downview.setProgressVisibility(visibility);
        }
    }
    public void setSpeedVisibility(int visibility)
    {
        if(_downview!=null)
        {
            _downview.setSpeedVisibility(visibility);
        }
    }
    public void setProgressBarColor(int color)
    {
        if(_downview!=null)
        {
            _downview.setProgressBarColor(color);
        }
    }
    public void setProgressBackgroundColor(int color)
    {
        if(_downview!=null)
        {
            _downview.setBackgroundColor(color);
        }
    }
    public void loadModule(String modulename,String basemodulename,String classpath)
    {
        try 
        {
            _moduleName       = modulename;
            _basemoduleName   = basemodulename;
            _classPath        = classpath;
            
            // When the context, module name or class path is missing, nothing is loaded and the
            // listener is not called.
            if(_context!=null&&_moduleName!=null&&!"".equals(_moduleName)&&_classPath!=null&&!"".equals(_classPath))
            {
                // Base modules come first and the module itself is checked last: base "a|b" with
                // module "c" gives "a|b|c". Only the joined ends are trimmed.
                String newmodulename_temp=_moduleName.trim();
                if(_basemoduleName!=null&&!"".equals(_basemoduleName))
                {
                    newmodulename_temp=_basemoduleName.trim()+"|"+newmodulename_temp;
                }
                
                String[] newmodulename=newmodulename_temp.split("\\|");
                if(newmodulename!=null&&newmodulename.length>0)
                {
                    for(int i=0;i<newmodulename.length;i++)
                    {
                        // A name with no row, including an empty segment such as the one in
                        // "a||b", is skipped rather than treated as an error.
                        moduleTable table=getModuleTable(newmodulename[i]);
                        if(table!=null)
                        {
                            // redownloadtype is 0 only when the recorded file exists and its MD5
                            // matches vercode; otherwise it is 1. A file that fails the check is
                            // deleted. The flag is set here in memory only.
                            if(!TextUtils.isEmpty(table.getFilepath()))
                            {
                                File file=new File(table.getFilepath());
                                if(file!=null&&file.exists()&&file.isFile())
                                {
                                    if(checkmd5(table.getVercode(), file.getAbsolutePath()))
                                    {
                                        table.setRedownloadtype(0);
                                    }
                                    else
                                    {
                                        table.setRedownloadtype(1);
                                        file.delete();
                                    }
                                }
                                else
                                {
                                    table.setRedownloadtype(1);
                                }
                            }
                            else
                            {
                                table.setRedownloadtype(1);
                            }
                            
                            // A row that needs a download but has no URL is skipped and the loop
                            // goes on, so the load can still be attempted without that file.
                            if(1==table.getRedownloadtype())
                            {
                                if(_downview!=null&&table.getUrl()!=null&&!"".equals(table.getUrl()))
                                {
                                    // For type 0 rows, bit 1 is OR'd into intother and the row is
                                    // written, with redownloadtype 1, before the download starts.
                                    if(table.getType()==0)
                                    {
                                        table.setIntother(table.getIntother()|1);
                                        LDBHelper.update(_context, moduleTable.class, table);
                                    }
                                    
                                    _downview.setUrl(table.getUrl());
                                    // The tag carries the row name, which the finish callback
                                    // passes to saveTable to find which row to update.
                                    _downview.setTag(table.getName());
                                                                       
                                    String posx=null;
                                    // The file extension follows the type: 0 .dex, 1 .so, 2 and 5
                                    // .zip, 3 .apk, and any other type falls back to .dex. For
                                    // example, name "core" with type 1 downloads as "core.so".
                                    switch(table.getType())
                                    {
                                        case 0: 
                                            posx=".dex";
                                            break;
                                        case 1: 
                                            posx=".so";
                                            break;
                                        case 2: 
                                            posx=".zip";
                                            break;
                                        case 3: 
                                            posx=".apk";
                                            break;
                                        default:break;
                                    }
                                    
                                    switch(table.getType())
                                    {
                                        case 5: 
                                            posx=".zip";
                                            break;
                                        default:break;
                                    }

                                    if(TextUtils.isEmpty(posx))
                                    {
                                        posx=".dex";
                                    }
                                    
                                    _downview.setVisibility(VISIBLE);
                                    _downview.setFileName(table.getName()+posx);
                                    _downview.delete();
                                    _downview.start();
                                    // Returning here leaves the remaining names for the next call.
                                    // When the download finishes, loadModule runs again from the
                                    // first name, so modules that already passed are hashed again.
                                    return;
                                }
                            }
                        }
                    }
                }
                
                // Reached when every row passed or could not be downloaded, so the progress view
                // is hidden before loading.
                if(_downview!=null)
                {
                    _downview.setVisibility(GONE);
                }
                
                // The listener gets the loaded object, or null when loading fails, and in the null
                // case the tips text is also shown.
                Object obj=FrameworkManager.getInstance().loadModule(_context, _moduleName, _basemoduleName, _classPath);
                if(obj!=null)
                {
                    if(_finishListener!=null)
                    {
                        _finishListener.onLModuleViewFinish(this, obj);
                    }
                }
                else
                {
                    if(_finishListener!=null)
                    {
                        _finishListener.onLModuleViewFinish(this, null);
                    }
                    if(!TextUtils.isEmpty(_tipsText))
                    {
                        Toast.makeText(_context, _tipsText, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            
        } 
        catch (Exception e) 
        {
        } 
    }
    /**
     * setListener and setOnLModuleViewFinishListener set the same field, so the last call of
     * either wins.
     */
    public void setListener(OnLModuleViewFinishListener listener)
    {
        _finishListener = listener;
    }
    public void setOnLModuleViewFinishListener(OnLModuleViewFinishListener listener)
    {
        _finishListener = listener;
    }
    public void setTipsText(String tips)
    {
        _tipsText = tips;
    }
    public void setTextSize(float size)
    {
        if(_title!=null)
        {
            _title.setTextSize(size);
        }
    }
    public void setTextColor(int color)
    {
        if(_title!=null)
        {
            _title.setTextColor(color);
        }
    }
    /**
     * A null text leaves the title unchanged and hidden. Any other text, even an empty one, makes
     * the title visible.
     */
    public void setText(String text)
    {
        try 
        {
            if(_title!=null&&text!=null)
            {
                _title.setText(text);
                _title.setVisibility(VISIBLE);
            }
        }
        catch (Exception e) 
        {
        } 
    }
    /**
     * The stored name is overwritten by the next loadModule call, but the download callbacks read
     * it, so changing it during a download changes what they load.
     */
    public void setModuleName(String modulename)
    {
        _moduleName=modulename;
    }
    public void setClassPath(String classpath)
    {
        _classPath=classpath;
    }
    public void setConfig(EntityBean config)
    {
        _config=config;
    }
    public EntityBean getConfig()
    {
        return _config;
    }
    /**
     * The failed file is ignored and the load runs without any MD5 check. With no finish listener
     * set, nothing is loaded at all.
     */
    @Override
    public void onLDownloadFileProgressViewDownloadError(View view, String filepath) 
    {
        try 
        {
            if(_downview!=null)
            {
                _downview.setVisibility(GONE);
            }
            if(_finishListener!=null)
            {
                Object obj=FrameworkManager.getInstance().loadModule(_context, _moduleName, _basemoduleName, _classPath);
                _finishListener.onLModuleViewFinish(this, obj);
            }
        } 
        catch (Exception e) 
        {
        } 
    }
    /**
     * On success, loadModule restarts the check, which either starts the next download or loads
     * the module. If saving fails (missing row, MD5 mismatch or move failure), the listener gets
     * null and no retry is made.
     */
    @Override
    public void onLDownloadFileProgressViewDownloadFinish(View view, String filepath) 
    {
        try 
        {
            if(saveTable(view.getTag().toString(),filepath))
            {
                loadModule(_moduleName, _basemoduleName, _classPath);
            }
            else
            {
                if(_finishListener!=null)
                {
                    _finishListener.onLModuleViewFinish(this, null);
                }
            }
        } 
        catch (Exception e) 
        {
        } 
    }
    /**
     * mobj is the object returned by FrameworkManager.loadModule, or null when the module could
     * not be saved or loaded.
     */
    public interface OnLModuleViewFinishListener
    {
        void onLModuleViewFinish(View view,Object mobj);
    }
}
