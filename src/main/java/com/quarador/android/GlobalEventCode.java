package com.quarador.android;

/**
 * 事件
 */
public class GlobalEventCode {
    /**
     * @tag 表单关闭 -1生成表单 ，>0:REQUEST_CODE_NO_TITLE 的无标题栏表单 0:表单的直接保存
     */
    public static final int FormClose = -10;
    /**
     * @tag 子表单关闭 -1生成表单 ，>0:REQUEST_CODE_NO_TITLE 的无标题栏表单 0:子表单的直接保存
     */
    public static final int ChildFormClose = -11;
    /**
     * The Deprecated annotation is placed before the Javadoc comment. All codes are negative and
     * must stay distinct from each other.
     */
    @Deprecated
    /**
     * @tag 消息
     */
    public static final int Message=-2;
    /**
     * @tag 应用\程序 退出
     */
    public static final int AppFinish=-1;
    /**
     * @tag 消息条 变更
     */
    public static final int MenuBadgeChange=-13;
    /**
     * @tag 消息安装条变更
     */
    public static final int ModuleInstallBadgeChange = -14;
    /**
     * @tag 网络变更 ：event.getMessage：1 有网 ，0：无网络
     */
    public static final int NetChange=-12;
    /**
     * @tag 摄像头 -1:录像模式，其他、0 图片
     */
    @Deprecated
    public static final int Camera=-3;
    /**
     * @tag pdf 页数
     */
    @Deprecated
    public static final int Eben_Pdf=-4;
    /**
     * @tag 文件选择
     */
    public static final int ChooserFile=-5;
    /**
     * @tag 扫码请求
     */
    public static final int ZxingRequest=-6;
    /**
     * @tag 扫码请求返回
     */
    public static final int ZxingResult=-7;
    /**
     * @tag 模块控制 ：event.getMessage：0 不可见 ，1：可见
     */
    public static final int ModuleControl=-8;
    /**
     * @tag 头部标题图片 变更
     */
    public static final int HeadIconChange = -15;
    /**
     * @tag 刷新 接口
     */
    public static final int Refresh = -16;
    /**
     *@tag 媒体停止 目前是 音频\视频
     */
    public static final int MediaStop = -17;
    /**
     * @tag  底部菜单 点击
     */
    public static final int MenuSelectedChange = -18;
    /**
     * @tag 主菜单变动
     */
    public static final int OnMenuChanged = -19;
    /**
     * @tag 超时退出
     */
    public static final int OnSessionTimeOut = -20;
    /**
     * @tag 个推 登录成功
     */
    public static final int Push = -21;

    /**
     * @tag 启动页面
     */
    public static final int OnStart = -22;
    /**
     * @tag 继续页面
     */
    public static final int OnResume = -23;
    /**
     * @tag 内存释放（资源回收）页面
     */
    public static final int OnPause = -24;
    /**
     * @tag 停止页面
     */
    public static final int OnStop = -25;
    /**
     * @tag 登录成功
     */
    public static final int OnLogin = -26;
    /**
     * @tag 页面返回
     */
    public static final int OnActivityResult = -27;
}
