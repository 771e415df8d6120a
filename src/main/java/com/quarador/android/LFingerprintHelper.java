/*
 * Runs a fingerprint check through one shared instance. requestFingerprint stores the context,
 * registers this object with LPermissionHelper and requests the fingerprint permission;
 * onPermissionFinish then calls callFingerprint with the stored context. callFingerprint checks
 * that the device supports fingerprints, starts FingerprintManagerCompat.authenticate with a
 * CancellationSignal, and shows a dialog whose status text the authentication callbacks update.
 * The IFingerprinListener receives code 1 on success or -1 on failure; errors pass through a
 * Handler with a one-second delay before the dialog is cancelled. alert, statusText,
 * fingerprintIcon and cancellationSignal are shared by the callbacks and cleared when the dialog
 * is cancelled.
 */
package com.quarador.android;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.icon.LFingerprintIcon;
import com.quarador.android.widget.LAlert;
import com.quarador.android.widget.LBorderLinearLayout;

public class LFingerprintHelper implements LPermissionHelper.IPermissionListener
{
	private static LFingerprintHelper  instance            = null;
	private float                      density             = 1f;
	private Context                    context             = null;
	private LAlert                     alert               = null;
	private TextView                   statusText          = null;
	private LFingerprintIcon           fingerprintIcon     = null;
    private CancellationSignal         cancellationSignal  = null;
    private IFingerprinListener        listener            = null;
    private Handler                    handler             = null;

	public LFingerprintHelper()
	{
		density = FrameworkManager.getInstance().getDensity();
		// Handler(Callback) binds to the Looper of the thread that constructs it, so the first
		// getInstance call must run on a thread that has one, such as the main thread; delayed
		// error messages are delivered there.
		handler = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg)
			{
				try
				{
					// what 0 is the delayed error posted by onAuthenticationError. Cancelling the
					// alert runs its OnCancelListener, and the listener then gets -1 with the
					// platform error id from arg1 and the error text, or null, from obj.
					if(msg != null && 0 == msg.what)
					{
						if(alert != null)
							alert.cancel();
						if(listener != null)
						{
							listener.onFingerprinFinish(-1, msg.arg1, msg.obj != null ? msg.obj.toString() : null);
						}
					}
				}
				catch(Exception ex) {}
				finally {}
				
				return true;
			}
		});
	}
	
	public interface IFingerprinListener
	{
		void onFingerprinFinish(int code, int errorCode, String message);
	}
	
	public void setListener(IFingerprinListener listener)
	{
		this.listener = listener;
	}
	
	public void stopFingerprint()
	{
		try
		{
			// A cancelled CancellationSignal cannot be reused, so it is dropped and
			// callFingerprint creates a new one next time; calling this again does nothing.
			if(cancellationSignal != null)
			{
				if(!cancellationSignal.isCanceled())
					cancellationSignal.cancel();
				cancellationSignal = null;
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * 请求指纹识别
	 */
	public void requestFingerprint(Context context)
	{
		if(context == null)
			return;
		
		try
		{
			// Kept for onPermissionFinish, which runs later when the permission request completes.
			this.context = context;
			LPermissionHelper.getInstance().addListener(this);
			LPermissionHelper.getInstance().addPermission("android.permission.USE_FINGERPRINT");
			LPermissionHelper.getInstance().requestPermission(context);
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
		}
	}
	
	/**
	 * 判断是否支持指纹识别功能
	 */
	public boolean isFingerprint(Context context)
	{
		if(context == null)
			return false;
		
		try
		{
			FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
			// All three checks must pass: a sensor is present, at least one fingerprint is
			// enrolled, and the lock screen is secure. Any exception also gives false.
			if(manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints())
			{
				KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
				if(keyguardManager != null && keyguardManager.isKeyguardSecure())
				{
					return true;
				}
			}
		}
		catch(Exception ex)
		{

		}
		finally
		{
		}
		
		return false;
	}
	
	/**
	 * 调用指纹识别功能
	 */
	public void callFingerprint(Context context)
	{
		if(context == null)
			return;
		
		try
		{
			this.context = context;
			if(isFingerprint(context))
			{
				// A signal is reused only if stopFingerprint has not cleared it.
				if(cancellationSignal == null)
					cancellationSignal = new CancellationSignal();
				FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
				if(manager != null && cancellationSignal != null)
				{
					// Passes no CryptoObject, flags 0 and a null handler.
					manager.authenticate(null,  0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback(){

						@Override
						public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result)
						{
							if(statusText != null)
								statusText.setText("指纹验证成功");
							// cancel fires the dialog's OnCancelListener, which already stops the
							// signal and clears the fields, so the stopFingerprint call that
							// follows finds a null signal.
							if(alert != null)
								alert.cancel();
							stopFingerprint();
							if(listener != null)
								listener.onFingerprinFinish(1, 0, "指纹验证成功");
						}

						@Override
						public void onAuthenticationFailed()
						{
							// A finger that does not match only changes the text; scanning
							// continues and the listener is not called.
							if(statusText != null)
								statusText.setText("验证失败,请重试");
						}

						@Override
						public void onAuthenticationHelp(int helpMsgId, CharSequence helpString)
						{
							if(statusText != null)
								statusText.setText(helpString);
						}

						@Override
						public void onAuthenticationError( int errMsgId, CharSequence errString)
						{
							try
							{
								stopFingerprint();
								if(statusText != null)
									statusText.setText(errString);
								if(handler != null)
								{
									Message msg = handler.obtainMessage();
									if(msg != null)
									{
										msg.what = 0;
										msg.arg1 = errMsgId;
										if(errString != null)
											msg.obj = errString.toString();
										// The one-second delay keeps the error text visible before
										// handleMessage closes the dialog and reports -1.
										handler.sendMessageDelayed(msg, 1000);
									}
								}
							}
							catch(Exception ex)
							{
								
							}
							finally
							{
							}
						}
					}, null);
					
					// The dialog is built while this.context is still set; the finally block
					// clears it afterwards, so calling onPermissionFinish again needs a new
					// requestFingerprint first.
					showFingerprintDialog();
				}
			}
			else
			{
				if(listener != null)
					listener.onFingerprinFinish(-1, 0, "未找到指纹模块");
			}
		}
		catch(Exception ex)
		{
			if(listener != null)
				listener.onFingerprinFinish(-1, 0, ex.getMessage());
		}
		finally
		{
			this.context = null;
		}
	}
	
	/**
	 * 弹出指纹对话框
	 */
	private void showFingerprintDialog()
	{
		try
		{
			if(context == null)
				return;
			// dismiss does not fire the old dialog's OnCancelListener, so its fields are simply
			// overwritten by those of the new dialog.
			if(alert != null)
			{
				if(alert.isShowing())
				    alert.dismiss();
				alert = null;
			}
			
			/*
			 * 创建AlertDialog
			 */
			alert = new LAlert(context);
			
			if(alert != null)
			{
				alert.setWidth(260);
				alert.setHeight(175);
				// The back key and touches outside cannot close the dialog, so it closes only
				// through the cancel row, a successful match or the delayed error.
				alert.setCancelable(false);
				alert.setCanceledOnTouchOutside(false);
				alert.setTitleVisibility(View.GONE);
				alert.setFilletRadius(2);
				alert.getBodyView().setOrientation(LinearLayout.VERTICAL);
				alert.getBodyView().removeAllViews();
				// Padding is scaled by density: with density 2.0, 20 becomes 40 px and 6 becomes
				// 12 px.
				alert.getBodyView().setPadding((int)(20 * density), (int)(6 * density), (int)(20 * density), (int)(6 * density));
				alert.setOnCancelListener(new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog)
					{
						if(fingerprintIcon != null)
							fingerprintIcon.stopAnimation();
						stopFingerprint();
						// The identity check stops a late cancel of an older dialog from clearing
						// the fields of the dialog now showing.
						if(dialog == alert)
						{
							alert = null;
							statusText = null;
							fingerprintIcon = null;
						}
					}
				});
				
				
				LBorderLinearLayout panel = new LBorderLinearLayout(context);
				LinearLayout.LayoutParams lsp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
				// A height of zero with weight 1 lets the panel take all the vertical space left
				// above the cancel row.
				lsp.weight = 1;
				panel.setLayoutParams(lsp);
				panel.setBorderVisibility(false, false, false, true);
				panel.setStrokeWidth(0.6f);
				panel.setBorderColor(Color.parseColor("#DDDDDD"));
				panel.setOrientation(LinearLayout.VERTICAL);
				panel.setGravity(Gravity.CENTER);
				panel.setPadding(0, 0, 0, (int) (4 * density));
				alert.getBodyView().addView(panel);
				
				//Fingerprint
				fingerprintIcon = new LFingerprintIcon(context);
				if(fingerprintIcon != null)
				{
					fingerprintIcon.setAnimationEnable(true);
					fingerprintIcon.setScaleSize(0.56f);
					panel.addView(fingerprintIcon);
				}
				
				//statusText
				statusText = new TextView(context);
				if(statusText != null)
				{
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, (int)(8 * density), 0, 0);
					statusText.setLayoutParams(layoutParams);
					statusText.setText("请验证指纹");
					statusText.setTextSize(UIManager.getInstance().FontSize15);
					statusText.setTextColor(Color.parseColor("#333333"));
					statusText.setGravity(Gravity.CENTER);
					panel.addView(statusText);
				}
				
				//Cancel
				TextView cancelView = new TextView(context);
				cancelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (42 * density)));
				cancelView.setText("取消");
				cancelView.setGravity(Gravity.CENTER);
				cancelView.setTextSize(UIManager.getInstance().FontSize18);
				cancelView.setTextColor(Color.parseColor("#2296E7"));
				alert.getBodyView().addView(cancelView);
				cancelView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v)
					{
						// A user cancel ends scanning through the OnCancelListener but does not
						// call the IFingerprinListener.
						if(alert != null)
							alert.cancel();
					}
				});
				
				/*
				 * 弹出对话框
				 */
				alert.show();
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
		}
	}
	
	public static synchronized LFingerprintHelper getInstance()
	{
		if(instance == null)
		{
			instance = new LFingerprintHelper();
		}
		
		return instance;
	}

	@Override
	public void onPermissionFinish()
	{
		// Unregistering first stops later permission results from starting another scan.
		// callFingerprint runs whether or not the permission was granted and relies on
		// isFingerprint and its own catch block.
		LPermissionHelper.getInstance().removeListener(this);
		callFingerprint(context);
	}
}
