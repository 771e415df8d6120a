/*
 * Contract for a camera overlay mask: the camera side supplies preview, camera and canvas sizes,
 * lens facing, rotation and detected faces, asks for redraws, and passes the captured picture for
 * the mask to crop.
 */
package com.quarador.android.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.util.Size;

public interface LCamera2IMask
{
    //获取矫正过的证件头像
    Bitmap getBitmap(Bitmap success);
    //设置预览界面尺寸
    void setPreViewSize(Size preview);
    //设置相机输出尺寸
    void setCameraSize(Size camera);
    //设置相机图像相对于界面的位置
    void setCameraRect(Rect camera);
    //设置界面的大小
    void setCanvasRect(Rect canvas);
    //设置相机摄像头的朝向
    void setLensFacing(int lens);
    //设置相机图像的旋转角度
    void setRotate(int rotate);
    //重新绘制界面
    void refresh();
    //设置回调
    void setListener(LCamera2InnerListener listener);
    //设置提示信息
    void showTips(String tips);
    //设置人脸信息
    void setFaces(Face[] faces);
}
