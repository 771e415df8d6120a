package com.quarador.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * 设备功能:SIM卡检查、拨打电话、发送短信(静默发送的结果由LFActivity的com.quarador.sms.send/delivered广播接收)
 */
public class DeviceHelper
{
	private Context _context = null;

	public DeviceHelper(Context context)
	{
		_context = context;
	}

	public boolean hasSimCard()
	{
		try
		{
			TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
			if(null != tm)
			{
				int state = tm.getSimState();
				return TelephonyManager.SIM_STATE_ABSENT != state && TelephonyManager.SIM_STATE_UNKNOWN != state;
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
		return false;
	}

	public void callPhone(String phone)
	{
		try
		{
			// Without the call-phone permission the dialer is opened with the number.
			Intent intent = new Intent(PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(_context, LPermissionHelper.PERMISSION_CALL_PHONE) ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(intent);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void sendMessage(String phone, String text, boolean silent)
	{
		try
		{
			if(silent)
			{
				SmsManager sms = SmsManager.getDefault();
				ArrayList<String> parts = sms.divideMessage(text);
				ArrayList<PendingIntent> sents = new ArrayList<PendingIntent>();
				ArrayList<PendingIntent> delivers = new ArrayList<PendingIntent>();
				for(int i = 0; i < parts.size(); i++)
				{
					sents.add(PendingIntent.getBroadcast(_context, 0, new Intent("com.quarador.sms.send"), PendingIntent.FLAG_IMMUTABLE));
					delivers.add(PendingIntent.getBroadcast(_context, 0, new Intent("com.quarador.sms.delivered"), PendingIntent.FLAG_IMMUTABLE));
				}
				sms.sendMultipartTextMessage(phone, null, parts, sents, delivers);
			}
			else
			{
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
				intent.putExtra("sms_body", text);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_context.startActivity(intent);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void OnDestroy()
	{
		_context = null;
	}
}
