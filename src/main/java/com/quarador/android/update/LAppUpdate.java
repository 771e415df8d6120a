/*
 * Checks the server for a newer app version and walks the user through downloading, verifying and
 * installing it. check stores a resource name, may show a busy dialog and hands this Runnable to
 * FrameworkManager.doTask; run fetches the version record into _bean and always posts message 0 to
 * _handler, whose handleMessage hides the dialog and calls checkData. When a newer version has a
 * download address, initUI builds the alert, a button click starts the download view, and its
 * finish callback checks install permission before setup verifies the MD5 and installs or hands
 * over the file. Outcomes reach IAppUpdateListener.onAppUpdateFinish with code 0 (nothing newer),
 * 1 (file ready, no auto install) or 2 (closed by the user).
 */
package com.quarador.android.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LAlert;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LDownloadFileProgressView;
import com.quarador.android.widget.LProgressDialog;
import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.UUID;

/** APP更新*/
public class LAppUpdate implements Runnable,Handler.Callback,LDownloadFileProgressView.OnLDownloadFileProgressViewDownloadFinishListener
                                  ,LDownloadFileProgressView.OnLDownloadFileProgressViewDownloadErrorListener,View.OnClickListener,ILSMsgListener {

    private Context                               _context      = null;                                                                  //上下文对象
    /**
     * Pixels per dp from Util.dip2px(context,1); every size below is a dp count times this, e.g.
     * 160 * _desinty is the banner height.
     */
    private int                                   _desinty      = 1;                                                                     //屏幕密度
    private LProgressDialog                       _progress     = null;                                                                  //进度对话框
    private LAlert                                _alert        = null;                                                                  //弹出警告对话框
    private TextView                              _btntext      = null;                                                                  //按钮文本
    private TextView                              _tipstext     = null;                                                                  //提示文本
    private TextView                              _cancelbtn    = null;                                                                  //取消按钮
    private LDownloadFileProgressView             _downloadview = null;                                                                  //下载进度条
    private LBorderLinearLayout                   _button       = null;                                                                  //按钮样式的布局
    /**
     * Built in the constructor with this as callback, so it uses the constructor thread's Looper;
     * the constructor must run on a thread that has one, and every UI step after run happens on
     * that thread.
     */
    private Handler                               _handler      = null;                                                                  //消息句柄
    private IAppUpdateListener                    _listener     = null;                                                                  //更新事件
    /**
     * True makes setup launch the system installer; false makes it close the alert and report the
     * file path with code 1.
     */
    private boolean                               _autosetup    = true;                                                                  //自动安装
    /**
     * Only when true does showProgree create or show the busy dialog.
     */
    private boolean                               _showprogree  = false;                                                                 //是否显示进度条
    /**
     * Written by run and read by every later step; null when the lookup failed, which checkData
     * treats as no update.
     */
    private EntityBean                            _bean         = null;                                                                  //更新数据
    /**
     * Set by check before the task is queued and read by run, so check must come first.
     */
    private String                                _resname      = null;                                                                  //资源名称
    /**
     * Starts from the framework's provider name and can be replaced by setFileProvider; when
     * empty, setup uses a plain file Uri even on Android N and later.
     */
    private String                                _fileProvider = FrameworkManager.getInstance().getFileProvider();                    //provider
    /**
     * Set when the download finishes; setup reads it both right away and again later from onLSMsg
     * after the permission page returns.
     */
    private String                                _filepath     = null;                                                                  //下载完成文件路径
    /**
     * Starts as the device SDK level; checkUnknownApp lowers it to the app's target SDK when that
     * target is below O.
     */
    private int                                   _sdkversion   = 0;

    /**
     * 构造函数
     * @param context 上下文对象*/
    public LAppUpdate(Context context){
        _context    = context;
        _desinty    = Util.dip2px(_context,1);
        _handler    = new Handler(this);
        _sdkversion = Build.VERSION.SDK_INT;
    }

    /**
     * 获取md5(文件比对)
     * @param filepath 文件路径
     * @return 返回哈希*/
    private String getMD5(String filepath){
        // Returns the lowercase hex MD5 of the file (32 characters for the 16 byte digest), or
        // null for an empty path, a missing file, a directory or any read error.
        String value = null;
        try{
            if(filepath != null && !"".equals(filepath)){
                MessageDigest digest = MessageDigest.getInstance("MD5");
                if(digest != null){
                    File file = new File(filepath);
                    if(file != null && file.exists() && file.isFile()){
                        FileInputStream input = new FileInputStream(file);
                        // Reads in 8 KB chunks, so a large APK is never held in memory at once.
                        byte[] buffer = new byte[8192];
                        int len = 0;
                        while((len = input.read(buffer)) != -1){
                            digest.update(buffer,0,len);
                        }
                        byte[] bs = digest.digest();
                        value = new String(Hex.encodeHex(bs));
                        input.close();
                    }
                }
            }
        }catch(Exception e){
            // Any failure becomes null, which setup treats as a failed check.
            value = null;
        }
        return value;
    }

    /**
     * 显示提示对话框
     * @param show 是否显示*/
    private void showProgree(boolean show){
        // Does nothing unless setShowDialog(true) was called; the dialog is built on first use and
        // then reused for both showing and hiding.
        try{
            if(_showprogree && _context != null){
                if(_progress == null){
                    _progress = new LProgressDialog(_context);
                    if(_progress != null){
                        _progress.setText("检查更新中...");
                        // Not cancelable, so it stays up until handleMessage hides it, which
                        // always happens because run posts its message in a finally block.
                        _progress.setCanceledOnTouchOutside(false);
                        _progress.setCancelable(false);
                    }
                }
                if(_progress != null){
                    if(show){
                        _progress.show();
                    }else{
                        _progress.cancel();
                    }
                }
            }
        }catch(Exception e){
        }
    }

    /**
     * 检查数据*/
    private void checkData(){
        try{
            // Example: installed version code 12, record appversion 13 and a non-empty downloadcdn
            // gives the dialog; appversion 12, a missing appversion (default 0), two empty
            // addresses or a null record all report code 0 instead.
            if(_bean != null && (_bean.getInt("appversion",0) > Global.getInstance().getVersionCode() && (!TextUtils.isEmpty(_bean.getString("downloadurl")) || !TextUtils.isEmpty(_bean.getString("downloadcdn"))))){
                initUI();
            }else{
                if(_listener != null){
                    _listener.onAppUpdateFinish(0,null);
                }
            }
        }catch(Exception e){
        }
    }

    /**
     * 创建对话框UI*/
    private void initUI(){
        try{
            if(_bean != null && _context != null){
                // The alert is created once and reused; its body is cleared below, so a second
                // call rebuilds the whole content.
                if(_alert == null){
                    _alert = new LAlert(_context);
                    if(_alert != null){
                        _alert.setTitleVisibility(View.GONE);
                        _alert.setBottomVisibility(View.GONE);
                        _alert.setFilletRadius(4);
                        _alert.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        _alert.setWidth(376);
                        _alert.setCancelable(false);
                        _alert.setCanceledOnTouchOutside(false);
                    }
                }
                if(_alert != null){
                    LinearLayout content = _alert.getBodyView();
                    if(content != null){
                        content.removeAllViews();
                        LinearLayout banner = new LinearLayout(_context);
                        banner.setOrientation(LinearLayout.VERTICAL);
                        banner.setBackgroundResource(R.drawable.app_update);
                        // Header banner with the update image as background, 160 dp high, holding
                        // the close row and the version text.
                        content.addView(banner,new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,_desinty * 160));
                        LinearLayout layoutHead = new LinearLayout(_context);
                        layoutHead.setOrientation(LinearLayout.HORIZONTAL);
                        layoutHead.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                        layoutHead.setPadding(0,0,_desinty * 10,0);
                        banner.addView(layoutHead,new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,_desinty * 30));
                        // The close control is built only when isdislist is not 1; the alert
                        // itself cannot be cancelled, so without it the user has no way to close
                        // the dialog.
                        if(1 != _bean.getInt("isdislist")){
                            _cancelbtn = new TextView(_context);
                            if(_cancelbtn != null){
                                _cancelbtn.setText("关闭");
                                _cancelbtn.setTextColor(Color.WHITE);
                                _cancelbtn.setTextSize(UIManager.getInstance().FontSize11);
                                _cancelbtn.setGravity(Gravity.CENTER);
                                layoutHead.addView(_cancelbtn);
                            }
                        }
                        TextView tips = new TextView(_context);
                        tips.setGravity(Gravity.CENTER);
                        tips.setTextSize(UIManager.getInstance().FontSize23);
                        tips.setTextColor(Color.parseColor("#ffffff"));
                        tips.setPadding(_desinty * 20,0,0,0);
                        tips.setText("发现新版本\n" + _bean.getString("versionname",""));
                        banner.addView(tips,new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Starts invisible; startDownload shows it, and both download callbacks
                        // hide it again. Files go to the app folder on external storage.
                        _downloadview = new LDownloadFileProgressView(_context);
                        if(_downloadview != null){
                            _downloadview.setVisibility(View.INVISIBLE);
                            _downloadview.setDeleteButtonVisibility(View.GONE);
                            _downloadview.setButtomVisibility(View.GONE);
                            _downloadview.setGravity(Gravity.CENTER_VERTICAL);
                            _downloadview.setFileDir(Environment.getExternalStorageDirectory() + "/" + FrameworkManager.getInstance().getAppdir() + File.separator);
                            content.addView(_downloadview,new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        LinearLayout layout = new LinearLayout(_context);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setPadding(_desinty * 20,_desinty * 10,_desinty * 20,0);
                        content.addView(layout,new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,_desinty * 160));
                        // The update notes block is added only when remarks is non-empty; its
                        // container keeps a fixed 160 dp height either way.
                        if(!TextUtils.isEmpty(_bean.getString("remarks"))){
                            TextView remarks = new TextView(_context);
                            remarks.setText("更新内容：");
                            remarks.setTextSize(UIManager.getInstance().FontSize17);
                            remarks.setTextColor(Color.parseColor("#666666"));
                            layout.addView(remarks,new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                            TextView msg = new TextView(_context);
                            // Weight 1 lets the notes fill what is left of the 160 dp box, and
                            // ScrollingMovementMethod makes long notes scroll inside it.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.weight = 1;
                            msg.setLayoutParams(params);
                            msg.setVerticalScrollBarEnabled(true);
                            msg.setHorizontalScrollBarEnabled(false);
                            msg.setMovementMethod(ScrollingMovementMethod.getInstance());
                            msg.setLineSpacing(0,1.2f);
                            msg.setText(_bean.getString("remarks"));
                            msg.setTextSize(UIManager.getInstance().FontSize13);
                            msg.setTextColor(Color.parseColor("#666666"));
                            layout.addView(msg);
                        }
                        // Empty at first; the click, download and setup steps write their status
                        // messages here.
                        _tipstext = new TextView(_context);
                        if(_tipstext != null){
                            _tipstext.setTextSize(UIManager.getInstance().FontSize14);
                            _tipstext.setTextColor(Color.parseColor("#333333"));
                            _tipstext.setGravity(Gravity.CENTER);
                            content.addView(_tipstext,new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                        LinearLayout center = new LinearLayout(_context);
                        center.setOrientation(LinearLayout.VERTICAL);
                        center.setGravity(Gravity.CENTER);
                        center.setPadding(0,_desinty * 8,0,_desinty * 8);
                        content.addView(center,new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                        // The bordered layout, not the text inside it, is the click target; the
                        // enabled flag of _btntext serves as the download-busy marker checked in
                        // onClick.
                        _button = new LBorderLinearLayout(_context);
                        if(_button != null){
                            _button.setLayoutParams(new LinearLayout.LayoutParams(_desinty * 130,_desinty * 35));
                            _button.setOrientation(LinearLayout.VERTICAL);
                            _button.setGravity(Gravity.CENTER);
                            _button.setFilletRadius(16);
                            _button.setBorderColor(Color.parseColor("#249fea"));
                            _button.setBackgroundColor(Color.parseColor("#249fea"));
                            center.addView(_button);
                            _btntext = new TextView(_context);
                            if(_btntext != null){
                                _btntext.setText("立即安装");
                                _btntext.setGravity(Gravity.CENTER);
                                _btntext.setTextSize(UIManager.getInstance().FontSize17);
                                _btntext.setTextColor(Color.WHITE);
                                _button.addView(_btntext);
                            }
                        }
                    }
                    // Listeners are attached before the alert is shown, so the first click is
                    // already handled.
                    regEvent(true);
                    _alert.show();
                }
            }
        }catch(Exception e){
        }
    }

    /**
     * 注册事件
     * @param regorremove 注册还是移除*/
    private void regEvent(boolean regorremove){
        // Every control gets this same instance; onClick tells them apart by reference. Passing
        // false detaches them so a destroyed instance gets no callbacks.
        if(_cancelbtn != null){
            _cancelbtn.setOnClickListener((regorremove) ? this : null);
        }
        if(_button != null){
            _button.setOnClickListener((regorremove) ? this : null);
        }
        if(_downloadview != null){
            _downloadview.setOnLDownloadFileProgressViewDownloadFinishListener((regorremove) ? this : null);
            _downloadview.setOnLDownloadFileProgressViewDownloadErrorListener((regorremove) ? this : null);
        }
    }

    /**
     * 获取apk名称
     * @return 名称*/
    private String getApkname(){
        try{
            if(_bean != null && !TextUtils.isEmpty(_bean.getString("refmodules"))){
                // The file name comes from the first entry of the refmodules JSON array of
                // UploadURI.
                UploadURI[] modules = (UploadURI[]) JSONSerializer.getInstance().DeSerialize(_bean.getString("refmodules"),UploadURI[].class);
                if(modules != null && modules.length > 0){
                    return modules[0].getName();
                }
            }
        }catch(Exception e){
        }
        // Fallback for missing or empty refmodules or a parse error: a UUID with its hyphens
        // removed plus ".apk", i.e. 32 hex characters and the extension.
        return UUID.randomUUID().toString().replaceAll("-","") + ".apk";
    }

    /**
     * 检测未知应用是否被禁止安装，如果是则请求打开
     * @return 是否允许安装*/
    private boolean checkUnknownApp(){
        boolean type = true;
        try{
            // The check applies only from Android O on; below that nothing is asked and the method
            // returns true.
            if(_context != null && _sdkversion >= Build.VERSION_CODES.O){
                int appversion = _context.getApplicationInfo().targetSdkVersion;
                if(Build.VERSION_CODES.O > appversion){
                    _sdkversion = appversion;
                }
                // Asks the package manager whether this app may request package installs.
                type = (_context.getPackageManager().canRequestPackageInstalls());
                if(!type){
                    // Registers for framework messages before opening the settings page, because
                    // the page's result comes back through onLSMsg rather than to this method.
                    FrameworkManager.getInstance().addILSMsgListener(this);
                    Uri packageUri = Uri.parse("package:" + _context.getPackageName());
                    Intent installAppIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageUri);
                    ((Activity)_context).startActivityForResult(installAppIntent,10);
                    // False tells the finish callback to wait; setup then runs from onLSMsg once
                    // the user grants the permission.
                    return false;
                }
            }
        }catch(Exception e){
        }
        return true;
    }

    /**
     * 开始下载*/
    private void startDownload(){
        try{
            if(_bean != null && _downloadview != null){
                // A full CDN address wins; only when it is empty is the relative downloadurl
                // joined to the server address.
                String downloadurl = _bean.getString("downloadcdn");
                if(TextUtils.isEmpty(downloadurl)){
                    String url = Global.getInstance().getServerUrl();
                    if(!TextUtils.isEmpty(url)){
                        // Adds a separator only when the server address lacks a trailing slash,
                        // e.g. "srv" plus "pkg.apk" becomes "srv/pkg.apk"; the empty check above
                        // keeps substring from failing.
                        if(!"/".equals(url.substring(url.length() - 1,url.length()))){
                            url += File.separator;
                        }
                        downloadurl = url + _bean.getString("downloadurl");
                    }
                }
                // With no address at all nothing starts and the progress view stays hidden.
                if(!TextUtils.isEmpty(downloadurl)){
                    _downloadview.setVisibility(View.VISIBLE);
                    _downloadview.setUrl(downloadurl);
                    _downloadview.setFileName(getApkname());
                    _downloadview.start();
                }
            }
        }catch(Exception e){
        }
    }

    /**
     * 安装下载的文件*/
    private void setup(){
        try{
            // Does nothing before a download has finished and stored a path.
            if(!TextUtils.isEmpty(_filepath)) {
                // Verification runs only when the record carries a non-empty resourcecode; without
                // one the file is installed unchecked.
                if (_bean != null && _bean.containsKey("resourcecode") && !TextUtils.isEmpty(_bean.getString("resourcecode"))) {
                    if(_tipstext != null) {
                        _tipstext.setText("正在验证安装包");
                    }
                    String md5 = getMD5(_filepath);
                    // Compares exact strings, so the record's hash must be lowercase hex like
                    // getMD5's output; on mismatch the file is removed and the install stops.
                    if(TextUtils.isEmpty(md5) || !md5.equals(_bean.getString("resourcecode"))){
                        if(_tipstext != null) {
                            _tipstext.setText("安装包验证失败");
                        }
                        if(_downloadview != null) {
                            _downloadview.removeFile();
                        }
                        return;
                    }
                }
                if(_tipstext != null) {
                    _tipstext.setText(null);
                }
                // With auto install on, the alert stays open while the system installer takes
                // over.
                if (_autosetup && _context != null) {
                    File file = new File(_filepath);
                    if(file != null && file.exists() && file.isFile()){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // From Android N on, a FileProvider content Uri with a read grant is used
                        // and its MIME type comes from the content resolver; otherwise a file Uri
                        // with the APK MIME type.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(_fileProvider)) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri apkUri = FileProvider.getUriForFile(_context, _fileProvider, file);
                            if (apkUri != null) {
                                intent.setDataAndType(apkUri, _context.getContentResolver().getType(apkUri));
                            }
                        } else {
                            Uri apkUri = Uri.fromFile(file);
                            if (apkUri != null) {
                                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            }
                        }
                        _context.startActivity(intent);
                    }
                } else {
                    // Without auto install the dialog closes and the caller receives the path with
                    // code 1 to install on its own.
                    if (_alert != null) {
                        _alert.cancel();
                    }
                    if (_listener != null) {
                        _listener.onAppUpdateFinish(1, _filepath);
                    }
                }
            }
        }catch(Exception e){
        }
    }

    /**
     * 设置更新事件
     * @param listener 事件*/
    public void setListener(IAppUpdateListener listener){
        _listener = listener;
    }

    /**
     * 设置是否自动安装
     * @param autosetup 是否自动安装*/
    public void setAutoSetup(boolean autosetup){
        _autosetup = autosetup;
    }

    /**
     * 设置是否显示对话框
     * @param isshow 是否显示*/
    public void setShowDialog(boolean isshow){
        _showprogree = isshow;
    }

    /**
     * 检查更新*/
    public void check(){
        // Uses the framework's default update resource name.
        check(FrameworkManager.getInstance().getUpdateResourceName());
    }

    /**
     * 检查更新
     * @param resname 资源名称*/
    public void check(String resname){
        try{
            // An empty name is ignored and the listener hears nothing.
            if(!TextUtils.isEmpty(resname)){
                _resname = resname;
                showProgree(true);
                // doTask runs this instance's run; its result comes back through _handler to
                // handleMessage.
                FrameworkManager.getInstance().doTask(this);
            }
        }catch(Exception e){
        }
    }

    /**
     * 设置FILE PROVIDER
     * @param provider 名称*/
    public void setFileProvider(String provider){
        _fileProvider = provider;
    }

    /**
     * 销毁*/
    public void onDestroy(){
        // With the context cleared, showProgree, initUI and setup do nothing afterwards, even if a
        // queued lookup still posts its message.
        _context = null;
        regEvent(false);
        if(_alert != null){
            _alert.OnDestroy();
            _alert = null;
        }
    }

    @Override
    public void run() {
        try{
            if(!TextUtils.isEmpty(_resname)){
                // Looks up the latest version record for _resname; on an exception _bean keeps its
                // earlier value.
                _bean = (EntityBean) Global.getInstance().call("studiov2_app_searchLastVersion",EntityBean.class,_resname);
            }
        }catch(Exception e){
        }finally{
            // Posting in finally means the busy dialog is hidden and checkData runs even when the
            // lookup throws.
            if(_handler != null){
                _handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try{
            // Hides the busy dialog before deciding, whatever the message.
            showProgree(false);
            if(msg != null && msg.what == 0){
                checkData();
            }
        }catch(Exception e){
        }
        // Always reports the message as handled.
        return true;
    }

    @Override
    public void onLDownloadFileProgressViewDownloadError(View v, String error) {
        try{
            if(_btntext != null) {
                // Re-enabling the text ends the busy state, so the next click can retry the
                // download.
                _btntext.setEnabled(true);
            }
            if(_tipstext != null) {
                _tipstext.setText("下载失败");
            }
        }catch(Exception e){
        }finally{
            if(_downloadview != null){
                _downloadview.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onLDownloadFileProgressViewDownloadFinish(View v, String path) {
        try{
            // Stored first because setup, and later onLSMsg, read the path from this field.
            _filepath = path;
            if(_downloadview != null){
                _downloadview.setVisibility(View.INVISIBLE);
            }
            if(_tipstext != null) {
                _tipstext.setText("下载完成");
            }
            // When install permission is missing the text asks the user to tap to install; the
            // actual install runs when onLSMsg gets the settings result.
            if(!checkUnknownApp()){
                if(_tipstext != null) {
                    _tipstext.setText("点击安装");
                }
            }else{
                setup();
            }
        }catch(Exception e){
        }finally{
            // Always clears the busy state, so another click on the button starts a fresh
            // download.
            if(_btntext != null) {
                _btntext.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try{
            if(v != null){
                if(v == _button){
                    // A disabled text means a download is running, so repeated clicks are ignored
                    // until a callback re-enables it.
                    if(_btntext == null || !_btntext.isEnabled()){
                        return;
                    }
                    if(_tipstext != null) {
                        _tipstext.setText("正在下载安装包");
                    }
                    _btntext.setEnabled(false);
                    startDownload();
                }else if(v == _cancelbtn){
                    // Closing stops and deletes any partial download, closes the alert and reports
                    // code 2.
                    if(_downloadview != null){
                        _downloadview.setVisibility(View.INVISIBLE);
                        _downloadview.stop();
                        _downloadview.delete();
                    }
                    if(_alert != null){
                        _alert.cancel();
                    }
                    if(_listener != null){
                        _listener.onAppUpdateFinish(2,null);
                    }
                }
            }
        }catch(Exception e){
        }
    }

    @Override
    public Object onLSMsg(int what, Object... args) {
        try{
            //设置页返回的结果（请求码10为未知来源安装授权）
            if(what == -27 && args != null && 1 < args.length && (args[0] instanceof Integer) && (args[1] instanceof  Integer)){
                int requestCode = Integer.valueOf(args[0].toString());
                int resultCode = Integer.valueOf(args[1].toString());
                // Request code 10 matches the settings page opened by checkUnknownApp; only
                // RESULT_OK resumes the install with the stored path.
                if(10 == requestCode && Activity.RESULT_OK == resultCode){
                    setup();
                    return true;
                }
            }
        }catch(Exception e){
        }
        // Null tells the framework this message was not handled here.
        return null;
    }
}
