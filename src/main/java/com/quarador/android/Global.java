package com.quarador.android;

import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;

import com.quarador.LEAP.BO.Extend.leapcodevalue;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.ResultSet;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.LEAP.Base.Service.RestClient;
import com.quarador.LEAP.Base.Util.ProcessHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 声明：
 *          在应用的任意空间 还没有存在Global的 实例前 调用getInstance()可以创建一个Global实例，作为管理器。
 *     注意：
 *          调用getInstance()创建实例 ，如果你的app已经有继承自Application一个类（MyApplication），
 *              则必须在MyApplication重写这个方法，不想在MyApplication重写，则可以这样在MyApplication里面写Global.getInstance()
 */
public class Global extends Application{
    /**
     * Single shared instance. onCreate fills it only when no instance exists yet, so the
     * Application object the system builds may not be the one getInstance returns.
     */
    private static Global _instance = null;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Creates the shared instance if none exists yet; calling getInstance again later returns
        // that same object.
        getInstance();
    }

    /**
     * The menu list is created here so addMenu works at once. After onDistory sets it to null,
     * addMenu silently drops entries until a new instance is made.
     */
    public  Global(){
        if(_meuns ==null){
            _meuns = new ArrayList<listMenuInfo>();
        }
    }

    private boolean _isdebugger = true;
    public boolean isDebugger() {
        return _isdebugger;
    }

    public void setDebugger(boolean debugger) {
        this._isdebugger = debugger;
    }

    private String _appName=null;
    private String _userflag=null;
    private String _pwd = null;
    private String _serverUrl=null;

    private String _updateUrl = null;
    private String _versionName = "V1.0";
    private int _versionCode = -1;

    private String _leapAppName = "BAOA";
    private String _appCode = null;
    private String _appId = null;
    private String _appValue = null;
    private String _appArea = null;
    private String _systemName = null;

    private int _fontType = 0;
    private List<listMenuInfo> _meuns = null;

    private String _welcomeString = null;//用户欢迎词
    private String _sharedPreferencesName="baoaInfo";
    private UserInfo _userinfo=null;

    private ResultSet _userOrgInfo=null;//用户所有的组织信息
    private EntityBean _userCurRootOrgInfo=null;//用户当前主组织信息
    private String _userRole = null;//用户当前角色

    private int _msgTask = 0;//是否在执行消息调度 开启此参数

    private Hashtable<String,leapcodevalue[]> _codeValue=null;//唯一码表 缓存

    private String _serviceName = "leap";
    private boolean _isHaveNet = true;

    /**
     * Title bar defaults: height 46 in dp and text size in sp, as the field comments note; no
     * setters are shown, so these values stay fixed.
     */
    private float _titleHeight=46;//标题高度 默认 dp
    private int _titleColor= Color.parseColor("#2296E7");
    /**
     * Read from UIManager while the field is initialised, so UIManager.getInstance must be usable
     * before any Global is constructed.
     */
    private float _titleTextSize= UIManager.getInstance().FontSize18;//标题文字大小 默认 sp
    private int _titleTextColor=Color.WHITE;

    private boolean _offlinelogin=false;
    private int _devingResId = 0;//正在开发中的 默认图资源
    private int _nothingResId = 0;//没有数据时默认的 图资源
    private int _queryResId = 0;//正在查询时的 默认图资源




    public int getDevingResId() {
        return _devingResId;
    }

    /**
     * 设置 正在开发中的 图资源
     * @param devingResId
     */
    public void setDevingResId(int devingResId) {
        this._devingResId = devingResId;
    }

    public int getNothingResId() {
        return _nothingResId;
    }

    /**
     * 设置 没有数据时默认的 图资源
     * @param nothingResId
     */
    public void setNothingResId(int nothingResId) {
        this._nothingResId = nothingResId;
    }

    public void setQueryResId(int queryResId){
        _queryResId = queryResId;
    }

    public int getQueryResId(){
        return _queryResId;
    }

    /**
     * 获取标题栏 文字颜色
     * @return
     */
    public int getTitleTextColor(){
        return _titleTextColor;
    }

    /**
     * 获取标题栏 文本大小
     * @return
     */
    public float getTitleTextSize(){
        return _titleTextSize;
    }

    /**
     * 获取编题栏 高度
     * @return
     */
    public float getTitleHeight() {
        return _titleHeight;
    }

    /**
     * 获取标题栏 背景颜色
     * @return
     */
    public int getTitleColor() {
        return _titleColor;
    }

    public void setServiceName(String serviceName)
    {//设置服务名字
        _serviceName = serviceName;
    }

    public String getServiceName()
    {
        return _serviceName;
    }

    public boolean _isHaveNet() {
        return _isHaveNet;
    }

    public void setHaveNet(boolean haveNet) {
        this._isHaveNet = haveNet;
    }

    /**
     * @tag 获取唯一码表 缓存数据
     * @return
     */
    public Hashtable<String,leapcodevalue[]> getCodeValue(){
        if(_codeValue == null)
            _codeValue = new Hashtable<String, leapcodevalue[]>();
        return _codeValue;
    }

    /**
     * 设置是否在 执行消息调度\启用此参数 ，在应用需要推送服务时 ，则写非零的整数即可：  非零指  如 1、2、3、1000 等等 ，切记不要重复
     * @param msgTask 重复该值时注意区分
     */
    public void setMsgTask(int msgTask){
        _msgTask = msgTask;
    }

    /**
     * @tag 获取消息\调度名字  非0 为 开启
     * @return
     */
    public int getMsgTask(){
        return _msgTask;
    }

    /**
     * 添加Leap远程调用的服务
     * @param clientName 服务名字 名字不能重复 （会根据名字获取对应的连接客户端）
     * @param serviceName 服务名字
     * @param serverUrl  服务的IP 地址 需要是跟 服务名字成一对 对应使用
     */
    public void addClient(String clientName,String serviceName,String serverUrl){
        FrameworkManager.getInstance().addClient(clientName, serviceName, serverUrl);
    }

    /**
     * 添加rest  Leap远程调用的服务
     * @param clientName 服务名字 名字不能重复 （会根据名字获取对应的连接客户端）
     * @param serverUrl  服务的IP 地址 需要是跟 服务名字成一对 对应使用
     */
    public void addRestClient(String clientName,String serverUrl){
        FrameworkManager.getInstance().addRestClient(clientName,serverUrl);
    }

    /**
     * 移除对应服务名字的 连接客户端
     * @param clientName
     */
    public void removeClient(String clientName){
        FrameworkManager.getInstance().removeClient(clientName);
    }

    /**
     * 主要的远端连接，如果直接调用这个，则默认使用 由代码 setServerUrl设置的服务地址
     * @return
     */
    public LEAPServiceClient getClient(){
        // Re-registers the "leap" client from _serviceName and _serverUrl on every call, so a
        // later setServerUrl or setServiceName takes effect on the next call.
        FrameworkManager.getInstance().addClient("leap",_serviceName,_serverUrl);
        FrameworkManager.getInstance().setDefaultClientName("leap");
        return FrameworkManager.getInstance().getClient();
    }

    /**
     * 根据 添加 远端连接对应名字的 连接
     * @param clientName
     * @return
     */
    public LEAPServiceClient getClient(String clientName){
        return FrameworkManager.getInstance().getClient(clientName);
    }


    /**
     * 主要的远端连接，如果直接调用这个，则默认使用 由代码 setServerUrl设置的服务地址
     * @return
     */
    public RestClient getRestClient(){
        // Same as getClient: the "leap" REST client is re-added from _serverUrl on each call
        // before it is looked up.
        FrameworkManager.getInstance().addRestClient("leap",_serverUrl);
        FrameworkManager.getInstance().setRestClientName("leap");
        return FrameworkManager.getInstance().getRestClient("leap");
    }

    /**
     * 根据 添加 远端连接对应名字的 连接
     * @param clientName
     * @return
     */
    public RestClient getRestClient(String clientName){
        return FrameworkManager.getInstance().getRestClient(clientName);
    }


    /**
     * 设置用户密码
     * @param pwd
     */
    public void setPwd(String pwd){
        this._pwd = pwd;
    }

    /**
     * @tag 获取用户登录密码
     * @return
     */
    public String getPwd(){
        return this._pwd;
    }

    /**
     * 设置用户信息
     * @param userinfo
     */
    public void setUserInfo(UserInfo userinfo){
        this._userinfo = userinfo;
    }

    public UserInfo getUserInfo(){
        return _userinfo;
    }

    /**
     * 设置用户所拥有的组织结果集
     * @param userOrgInfo
     */
    public void setUserOrgInfo(ResultSet userOrgInfo){
        this._userOrgInfo = userOrgInfo;
    }

    /**
     * 获取用户所拥有的组织结构集
     * @return
     */
    public ResultSet getUserOrgInfo(){
        return _userOrgInfo;
    }

    /**
     * 设置当前用户所拥有的组织信息
     * @param userCurRootOrgInfo
     */
    public void setUserCurRootOrgInfo(EntityBean userCurRootOrgInfo){
        this._userCurRootOrgInfo = userCurRootOrgInfo;
    }

    /**
     * 获取当前用户所拥有的组织信息
     * @return
     */
    public EntityBean getUserCurRootOrgInfo(){
        return _userCurRootOrgInfo;
    }

    /**
     * 设置用户角色
     * @param userRole
     */
    public void setUserRole(String userRole){
        this._userRole = userRole;
    }

    /**
     * 获得用户角色
     * @return
     */
    public String getUserRole(){
        return _userRole;
    }

    @Deprecated
    public void  setSPName(String sp){
        this._sharedPreferencesName=sp;
    }

    @Deprecated
    public String getSPName(){
        return _sharedPreferencesName;
    }

    @Deprecated
    public void setWelcomeString(String welcomeString) {
        this._welcomeString = welcomeString;
    }

    @Deprecated
    public String getWelcomeString() {
        return _welcomeString;
    }

    public void setLeapAppName(String _leapAppName) {
        this._leapAppName = _leapAppName;
    }

    public String getLeapAppName() {
        return _leapAppName;
    }

    @Deprecated
    public int getFontType(){
        return this._fontType;
    }

    @Deprecated
    public void setFontType(int fontType){
        this._fontType = fontType;
    }

    public boolean getOfflineLogin() {
        return _offlinelogin;
    }

    public void setOfflineLogin(boolean _offlinelogin) {
        this._offlinelogin = _offlinelogin;
    }

    public int getVersionCode() {
        return _versionCode;
    }

    public void setVersionCode(int _versionCode) {
        this._versionCode = _versionCode;
    }

    public String getVersionName() {
        return _versionName;
    }

    public void setVersionName(String _versionName) {
        this._versionName = _versionName;
    }

    public String getAppCode() {
        return _appCode;
    }

    public void setAppCode(String _appCode) {
        this._appCode = _appCode;
    }

    public String getAppId() {
        return _appId;
    }

    public void setAppId(String appId) {
        this._appId = appId;
    }

    public String getAppValue() {
        return _appValue;
    }

    public void setAppValue(String value) {
        this._appValue = value;
    }

    public String getAppArea() {
        return _appArea;
    }

    public void setAppArea(String area) {
        this._appArea = area;
    }

    public String getSystemName() {
        return _systemName;
    }

    public void setSystemName(String systemName) {
        this._systemName = systemName;
    }

    public  String getUpdateUrl(){
        return this._updateUrl;
    }

    /**
     * 根据名字获取对应的 服务Url
     * @param clientName
     * @return
     */
    public  String getServerUrl(String clientName){
        return FrameworkManager.getInstance().getServerUrl(clientName);
    }

    public void setUpdateUrl(String updateUrl){
        this._updateUrl = updateUrl;
    }

    public  String getServerUrl(){
        return this._serverUrl;
    }

    public void setServerUrl(String serverUrl){
        if(!TextUtils.isEmpty(serverUrl)){
            if(serverUrl.lastIndexOf(File.separator) != serverUrl.length()-1){
                serverUrl += File.separator;
            }
            this._serverUrl = serverUrl;
        }
    }

    public void setClusterServerUrl(String clusterServerUrl){
        FrameworkManager.getInstance().setClusterServerUrl(clusterServerUrl);
    }

    public String getClusterServerUrl(){
        return FrameworkManager.getInstance().getClusterServerUrl();
    }

    public  String getUserflag(){
        return this._userflag;
    }

    public  void setUserflag(String userflag){
        this._userflag = userflag;
    }

    public void setAppName(String appname)
    {//设置应用名字
        this._appName = appname;
    }

    public String getAppName()
    {
        return _appName;
    }

    /**
     * Double-checked lazy creation; _instance is not volatile, so a second thread may see a partly
     * built object.
     */
    public static Global getInstance() {
        if (Global._instance == null) {
            synchronized (Global.class) {
                if (Global._instance == null) {
                    Global._instance = new Global();
                }
            }
        }
        return Global._instance;
    }

    /**
     * 根据 code 获取rest返回的数据
     * @param clientName RestClient名字
     * @param code leap服务方法名
     * @param cls 返回类型
     * @param params 参数
     * @return 返回泛型
     */
    public Object callRest(String clientName,String code, String method, Class<?> cls, Map<String, Object> params){
        // Any exception, or a missing client, yields null, so a null result can mean a failure or
        // a real null reply.
        try {
            RestClient client = this.getRestClient(clientName);
            if(client != null)
                return client.call(code,method,cls,params);
        }catch(Exception ex){

        }
        finally {
        }
        return null;
    }

    public Object callRest(String code, String method, Class<?> cls, Map<String, Object> params){
        try {
            RestClient client = this.getRestClient();
            if(client != null)
                return client.call(code,method,cls,params);
        }catch(Exception ex){

        }
        finally {
        }
        return null;
    }

    /**
     * 根据  方法名获取 leap返回的数据
     * @param methodName 方法名
     * @param cls 返回类型
     * @param params 参数
     * @return 返回泛型
     */
    public <T> T call(String methodName, Class<T> cls, Object... params) {//call method
        try {
            LEAPServiceClient client = this.getClient();
            if(client != null)
                return client.call(methodName,cls,params);
        }catch(Exception ex){

        }
        finally {
        }
        return null;
    }


    /**
     * 根据  方法名获取 leap返回的数据
     * @param methodName 方法名
     * @param cls 返回类型
     * @param params 参数
     * @return 返回泛型
     */
    public Object call(int id, int isFunc,String methodName, Class<?> cls, Object... params) {//call method
        try {
            LEAPServiceClient client = this.getClient();
            if(client != null)
                return client.call(id,isFunc,methodName,cls,params);
        }catch(Exception ex){

        }
        finally {
        }
        return null;
    }


    /**
     * 根据  方法名获取 leap返回的数据
     * @param clientName 服务名字
     * @param methodName 方法名
     * @param cls 返回类型
     * @param params 参数
     * @return 返回泛型
     */
    public Object call(String clientName, String methodName, Class<?> cls, Object... params){
        try {
            LEAPServiceClient client = this.getClient();
            if(client != null)
                return client.call(clientName,methodName,cls,params);
        }catch(Exception ex){

        }
        finally {
        }
        return null;
    }

    /**
     * 根据  方法名获取 leap返回的数据
     * @param clientName 服务名字
     * @param methodName 方法名
     * @param cls 返回类型
     * @param params 参数
     * @return 返回泛型
     */
    public Object call(int id,int isFunc,String clientName, String methodName, Class<?> cls, Object... params) {//call remote client method
        try {
            LEAPServiceClient client = this.getClient();
            if(client != null)
                return client.call(id,isFunc,clientName,methodName,cls,params);
        }catch(Exception ex){

        }
        finally {
        }
        return null;
    }

    /**
     * 根据 文件路径 下载 文件字节流
     * @param filePath 文件路径。
     * @return  返回字节流
     */
    public byte[] download(String filePath){
        try {
            LEAPServiceClient client = this.getClient();
            if(client != null)
                return client.download(filePath);
        }catch(Exception ex){

        }
        finally {
        }
        return null;
    }

    /**
     * 根据 文件路径 下载 文件字节流
     * @param serverName 服务名字
     * @param filePath 文件路径。
     * @return 返回字节流
     */
    public byte[] download(String serverName,String filePath){
        try {
            LEAPServiceClient client = this.getClient(serverName);
            if(client != null)
                return client.download(filePath);
        }catch(Exception ex){

        }
        finally {
        }
        return null;
    }

    /**
     * 根据 文件路径 下载 文件保存到本地文件
     * @param filePath 文件路径。
     * @param des 目标文件句柄
     * @param fileHandler 文件下载过程监听器
     * @return 是否成功
     */
    public boolean download(String filePath, File des, ProcessHandler fileHandler) {
        // Returns false on any exception or when there is no client; the two trailing arguments
        // passed to download are always null.
        try {
            LEAPServiceClient client = this.getClient();
            if(client != null)
                return client.download(filePath,des,fileHandler,null,null);
        }catch(Exception ex){

        }
        finally {
        }
        return false;
    }

    /**
     * 根据 文件路径 下载 文件保存到本地文件
     * @param serverName 服务名字
     * @param filePath 文件路径。
     * @param des 目标文件句柄
     * @param fileHandler 文件下载过程监听器
     * @return 是否成功
     */
    public boolean download(String serverName,String filePath, File des, ProcessHandler fileHandler) {
        try {
            LEAPServiceClient client = this.getClient(serverName);
            if(client != null)
                return client.download(filePath,des,fileHandler,null,null);
        }catch(Exception ex){

        }
        finally {
        }
        return false;
    }
    /**
     * Picks the client registered under clientName, unlike call, which always uses the default
     * "leap" client.
     */
    public Object callExternal(String clientName, String methodName, Class<?> cls, Object... params)
    {
        try {
            LEAPServiceClient client = this.getClient(clientName);
            if(client != null)
                return client.call(methodName,cls,params);
        }catch(Exception ex){

        }
        finally {
        }

        return null;
    }

    public Object callExternal(int sysId,int group,String clientName, String methodName, Class<?> cls, Object... params)
    {
        try {
            LEAPServiceClient client = this.getClient(clientName);
            if(client != null)
                return client.call(sysId,group,methodName,cls,params);
        }catch(Exception ex){

        }
        finally {
        }

        return null;
    }

    /**
     * Delegates to FrameworkManager.restClient; this class's own fields are left unchanged.
     */
    public void clean()
    {

       FrameworkManager.getInstance().restClient();
    }

    public List<listMenuInfo> getMenus(){
        return _meuns;
    }

    /**
     * Ignored once onDistory has set the list to null.
     */
    public void addMenu(listMenuInfo _info){
        if(_meuns == null)
            return;

        _meuns.add(_info);
    }

    public void cleanMeun(){
        if(_meuns != null){
            _meuns.clear();
        }
    }

    /**
     * 清空所有的沉淀数据
     */
    public void onDistory(){

        _codeValue = null;
        if(_meuns != null){
            _meuns.clear();
        }

        _meuns = null;

        _userflag = null;
        _serverUrl = null;
        _serviceName = null;

        _updateUrl = null;
        _versionName = null;

        _appCode = null;
        _appId = null;
        _appValue = null;

        _userinfo = null;
    }
}
