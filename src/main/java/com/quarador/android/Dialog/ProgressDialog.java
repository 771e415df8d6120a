/*
 * Shows a platform progress dialog on its own background thread running a Looper, so the dialog's
 * events are handled there and not on the caller's thread. Setters only store values until show,
 * which starts the thread and blocks until run has created, configured and shown the dialog. Later
 * setProgress and cancel calls are posted to that thread through its Handler. Dismissing the
 * dialog quits the Looper, which lets the thread end.
 */
package com.quarador.android.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

//ProgressDialog类 说明:在独立线程中显示的进度对话框
public class ProgressDialog implements Runnable{
    private Context context = null;
    private android.app.ProgressDialog progressDialog = null;
    /**
     * Guards the hand-off between show and run: run holds it until the dialog is shown, then wakes
     * the waiting show.
     */
    private Object lock = new Object();
    /**
     * Non-null once the background thread has prepared its Looper; show waits for this.
     */
    private Looper looper = null;

    //内容
    private  String title  = "提示";//标题
    private  String message  = "正在处理中，请稍后....";//消息主体
    //是否可以取消
    private boolean cancelable = true;
    //点击外部是否可以取消
    private boolean canceledOnTouchOutside = true;

    private int progressStyle  = android.app.ProgressDialog.STYLE_SPINNER;
    private DialogInterface.OnKeyListener keyListener;

    public ProgressDialog(Context context){
        this.context = context;
        this.looper = null;
    }

    //设置按键监听
    public void setOnKeyListener(DialogInterface.OnKeyListener listener){
        this.keyListener =listener;
    }


    //设置标题
    public void setTitle(String title){
        this.title = title;
    }

    //设置摸外部是否可取消
    public void setCanceledOnTouchOutside(boolean cancel){
        this.canceledOnTouchOutside = cancel;
    }

    //设置是否可取消
    public void setCancelable(boolean cancelable){
        this.cancelable = cancelable;
    }


    //设置进度条样式
    public void setProgressStyle(int stype){
        this.progressStyle  = stype;
    }

    //设置消息提示
    public void setMessage(String msg){
        this.message = msg;
    }

    //设置最大值
    public void setMax(int max){
        // Calls the dialog directly, so it has an effect only after show has created it.
        if(progressDialog!=null){
            progressDialog.setMax(max);
        }
    }

    //设置当前进度值
    public void setProgress(int value){
        // Before show no Handler exists and the value is dropped; afterwards it is sent as message
        // 2, which the background thread applies.
        if(handler!=null){
            Message message = handler.obtainMessage();
            if(message!=null){
                message.what = 2;
                message.obj =value;
                handler.sendMessage(message);
            }
        }
    }

    //显示进度对话框
    public void show(){
        // Reset so the wait below blocks until the new thread sets it, even if an earlier thread
        // had already set it.
        this.looper = null;
        Thread thread = new Thread(null,this,"DialogBackground");
        //设置优先级
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        //等待后台线程完成初始化
        synchronized (lock){
            while (looper==null){
                try{
                    // An interrupt is ignored and the loop keeps waiting until looper is set.
                    lock.wait();
                }catch (InterruptedException ex){
                }
            }
        }
    }

    //关闭对话框
    public void dismiss(){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    //取消对话框
    public void cancel(){
        if(handler!=null){
            //发送取消指令
            handler.sendEmptyMessage(1);
        }
    }



    private Handler handler = null;
    //线程上执行
    @Override
    public void run() {
        // The whole setup runs under the lock, so show cannot return before the dialog is on
        // screen.
        synchronized (lock) {
            // Must come before the Handler and dialog are created, since both bind to this
            // thread's Looper.
            Looper.prepare();

            this.looper = Looper.myLooper();
            //在后台线程中创建Handler
            this.handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg != null){
                        if(msg.what==0){//消失
                            if(progressDialog!=null){
                                progressDialog.dismiss();
                            }
                        }else if(1 == msg.what){//取消
                            if(progressDialog!=null){
                                progressDialog.cancel();
                            }
                        }else if(2 == msg.what){//设置值
                            // setProgress boxes the value as an Integer; it is read back here
                            // through its string form.
                            progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
                        }
                    }
                    return false;
                }
            });

            // A dialog from an earlier show is reused and reconfigured with the current settings.
            if(progressDialog==null){
                progressDialog = new android.app.ProgressDialog(this.context);
            }

            //设置标题
            progressDialog.setTitle(title);
            //点击对话框外部是否可以取消
            progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            //是否可以取消
            progressDialog.setCancelable(cancelable);
            //设置按键监听
            progressDialog.setOnKeyListener(keyListener);
            //对话框关闭后结束后台线程的消息循环
            final Looper dialogLooper = this.looper;
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogLooper.quit();
                }
            });
            //设置进度条样式
            progressDialog.setProgressStyle(progressStyle);
            //设置消息提示
            progressDialog.setMessage(message);

            progressDialog.show();

            // Wakes show only after looper and handler are assigned and the dialog is shown.
            lock.notifyAll();
        }

        //execute message pump
        Looper.loop();
    }


    //方法说明:释放对象
    public void onDestroy(){

    }
}
