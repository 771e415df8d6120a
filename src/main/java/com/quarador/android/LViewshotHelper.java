/*
 * Captures a view into a JPEG file and shows the result. shot draws the view onto a bitmap the
 * same size as the view, writes it at quality 100 to a randomly named file in the target
 * directory, hands the file to SingleMediaScanner and calls showPreview. showPreview either opens
 * a full-screen form with a coloured border around the picture or shows a toast, then passes the
 * absolute path to the listener. A handler closes the preview form after the set duration.
 * Settings live on the shared instance and stay until changed.
 */
package com.quarador.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarador.android.widget.LBorderLinearLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 	LViewshotHelper是窗体快照辅助类；
 */
public class LViewshotHelper {

	/**
	 * 	ILViewshotListener接口是当窗体快照结束
	 * 	由框架反馈给用户，用来告诉用户图片的存放路径；
	 */
	public interface ILViewshotListener
	{
		/**
		 * Receives the absolute path of the saved JPEG.
		 */
		public void onLViewshotFinish(String path);
	}
	
	/**
	 * 	PreviewForm是默认的预览窗体；
	 *
	 */
	private class PreviewForm extends LFView
	{
		private LBorderLinearLayout borderLayout = null;
		/**
		 * Blue is kept unless showPreview passes a non-zero colour.
		 */
		private int borderColor = Color.rgb(10, 129, 255);
		private String imagePath = null;
		
		public PreviewForm(Context context) {
			super(context);
		}
		
		public void setBorderColor(int color)
		{
			borderColor = color;
		}
		
		public void setImagePath(String path)
		{
			imagePath = path;
		}
		
		@Override
		public FormParameter getFormParameter() {
			FormParameter fp = null;
			try
			{
				fp = new FormParameter();
				fp.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
				fp.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			}
			catch(Exception e)
			{
				fp = null;
			}
			finally {
			}
			return fp;
		}

		@Override
		public View getView() {
			return borderLayout;
		}

		@Override
		public void init() {
			try
			{
				borderLayout = new LBorderLinearLayout(getContext());
				if(borderLayout != null)
				{
					borderLayout.setStrokeWidth(5f);
					borderLayout.setBorderColor(borderColor);
					borderLayout.setOrientation(LinearLayout.VERTICAL);
					borderLayout.setPadding((int)(5f * getDensity()),
							(int)(5f * getDensity()), (int)(5f * getDensity()), (int)(5f * getDensity()));
				}
			}
			catch(Exception e)
			{
				
			}
			finally {
			}
		}

		@Override
		public void refresh() {
			try
			{
				if(TextUtils.isEmpty(imagePath) == false && borderLayout != null)
				{
					ImageView shotImageView = new ImageView(getContext());
					shotImageView.setScaleType(ImageView.ScaleType.CENTER);
					shotImageView.setAdjustViewBounds(true);
					Bitmap bm = BitmapFactory.decodeFile(imagePath);
					shotImageView.setImageBitmap(bm);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
					borderLayout.addView(shotImageView, lp);
				}
			}
			catch(Exception e)
			{
				
			}
			finally {
			}
		}

		@Override
		public void refreshByTime() {
			
		}
		
	}
	
	private Context context = null;
	private Handler handler = null;
	private float density = 1.0f;
	private boolean previewEnabled = true;
	private int formId = 0;
	/**
	 * In milliseconds; 0 or less keeps the preview open.
	 */
	private long previewDuration = 2 * 1000;
	private String dirPath = null;
	/**
	 * 0 keeps the default blue border.
	 */
	private int previewBorderColor = 0;
	private ILViewshotListener listener = null;
	
	/**
	 * 	快照图片默认保存在存储卡上应用目录下的viewshot文件夹中；
	 */
	public LViewshotHelper()
	{
		initViewshot();
	}
	
	private void initViewshot()
	{
		try
		{
			// Default folder: external storage root, then the app directory, then viewshot.
			dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "viewshot";
			density = FrameworkManager.getInstance().getDensity();
			// Message 0, sent delayed by showPreview, closes the preview form opened under formId.
			handler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					try
					{
						if(msg != null && msg.what == 0)
						{
							FrameworkManager.getInstance().closeForm(formId, false);
						}
					}
					catch(Exception e)
					{
						
					}
					finally {
					}
					return true;
				}
			});
		}
		catch(Exception e)
		{
			
		}
		finally {
		}
	}
	
	/**
	 * An empty or null path does nothing, so the listener is not called when the capture failed.
	 */
	private void showPreview(String path)
	{
		try
		{
			if(TextUtils.isEmpty(path) == false)
			{
				
				if(previewEnabled && context != null)
				{
					PreviewForm pf = new PreviewForm(context);
					if(previewBorderColor != 0)
						pf.setBorderColor(previewBorderColor);
					pf.setImagePath(path);
					FrameworkManager.getInstance().showForm(context, pf, formId);
					if(0 < previewDuration && handler != null)
						handler.sendEmptyMessageDelayed(0, previewDuration);
				}
				else
				{
					if(this.context != null)
						Toast.makeText(context, "截图成功", Toast.LENGTH_SHORT).show();
				}
				
				
				// Called after the preview or toast, in either branch.
				if(this.listener != null)
					this.listener.onLViewshotFinish(path);
			}
		}
		catch(Exception e)
		{
			
		}
		finally {
		}
	}
	
	/**
	 * 	setListener设置窗体快照监听器；
	 * 
	 * 	@param listener 窗体快照完毕以后的反馈监听者；
	 */
	public void setListener(ILViewshotListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 	setDirPath设置窗体快照生成图片的存放父路径；
	 * @param path
	 * 	图片文件夹的绝对路径；
	 */
	public void setDirPath(String path)
	{
		// An empty path keeps the current folder.
		if(TextUtils.isEmpty(path) == false)
			this.dirPath = path;
	}
	
	/**
	 * 	setPreviewPicture是否打开预览，如果true当快照之后则会
	 * 	弹出一个预览窗体窗体，反之就不显示；
	 * @param enabled
	 */
	public void setPreviewPicture(boolean enabled)
	{
		this.previewEnabled = enabled;
	}
	
	/**
	 * 	setPreviewPictureDurationTime设置预览窗体的显示时间，如果为0则
	 * 	窗体不会自动关闭，反之则指定时间后自动关闭预览窗体；
	 * @param duration
	 * 	预览窗体显示持续时间；默认2s
	 */
	public void setPreviewPictureDurationTime(long duration)
	{
		this.previewDuration = duration;
	}
	
	/**
	 * 	setPreviewFormBorderColor设置预览窗体的边框颜色，如
	 * 	0不设置的话就是默认的颜色为蓝色；
	 * @param color
	 */
	public void setPreviewFormBorderColor(int color)
	{
		this.previewBorderColor = color;
	}
	
	/**
	 * 	shot主要对装载当前窗体的控件进行快照；
	 * @param formId
	 * @param v
	 */
	public void shot(Context context,int formId,View v)
	{
		// The view must already have a positive width and height; otherwise path stays null and
		// showPreview does nothing.
		try
		{
			this.context = context;
			this.formId = formId;
			String path = null;
			if(v != null && v.getWidth() > 0 && v.getHeight() > 0)
			{
				Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
				if(bitmap != null)
				{
					Canvas c = new Canvas(bitmap);
					v.draw(c);
					File dir = new File(dirPath);
					if(dir.exists() == false || dir.isDirectory() == false)
					{
						dir.mkdirs();
					}
					// A random name means each shot makes a new file; the delete below covers the
					// case where the name already exists.
					String filename = UUID.randomUUID().toString().replace("-", "");
					File file = new File(dirPath, filename + ".jpg");
					if(file.exists() && file.isFile())
					{
						file.delete();
					}
					file.createNewFile();
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					if(this.context != null)
						new SingleMediaScanner(this.context, file);
					path = file.getAbsolutePath();
					// The bitmap is freed once it has been written, because the preview decodes
					// the file again.
					bitmap.recycle();
				}
			}
			
			showPreview(path);
		}
		catch(Exception e)
		{
			
		}
		finally {
		}
	}
	
	/**
	 * Created on first use by getInstance.
	 */
	private static LViewshotHelper instance = null;
	
	/**
	 * 	getInstance获得窗体快照工具类实例；
	 * @return
	 */
	public static synchronized LViewshotHelper getInstance()
	{
		if(instance == null)
		{
			instance = new LViewshotHelper();
		}
		return instance;
	}
}
