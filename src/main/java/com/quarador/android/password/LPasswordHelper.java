/*
 * Runs a password check that only one caller can have pending at a time. check() saves the context
 * and passes this object to the framework's task runner. run() calls the remote
 * "studiov2_app_passwordCheck" method and posts the result to the handler. handleMessage then
 * shows a dialog that cannot be cancelled when the result's "check" is 1. The atomic counter is
 * the gate: check() raises it, and it drops back to 0 after the dialog step or when no result
 * arrives.
 */
package com.quarador.android.password;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;

import java.util.concurrent.atomic.AtomicInteger;

public class LPasswordHelper implements Runnable, Handler.Callback {
	private Context _context = null;
	private static LPasswordHelper instance = null;
	private AtomicInteger _lock = null;
	private Handler _handler = null;

	public LPasswordHelper() {
		super();
		_lock = new AtomicInteger(0);
		// Handler(this) binds to the looper of the thread that builds the instance, so
		// handleMessage and the dialog run on that thread.
		_handler = new Handler(this);
	}

	public synchronized static LPasswordHelper getInstance() {
		if (null == instance) {
			instance = new LPasswordHelper();
		}
		return instance;
	}

	/**
	 * Any call made while the counter is above 0 returns at once, so a second check never starts
	 * while one is pending; _lock is always set by the constructor.
	 */
	public synchronized void check(Context context) {
		if (null != _lock) {
			if (_lock.get() > 0) {
				return;
			}
			_lock.incrementAndGet();
		}
		_context = context;
		FrameworkManager.getInstance().doTask(this);
	}

	@Override
	public void run() {
		EntityBean result = null;
		try {
			// Any exception leaves result null; the message is still sent in finally, so
			// handleMessage can reopen the gate.
			result = (EntityBean) Global.getInstance().call("studiov2_app_passwordCheck", EntityBean.class);
		} catch (Exception e) {

		} finally {
			if (null != _handler) {
				Message msg = _handler.obtainMessage();
				if (null != msg) {
					msg.what = 0;
					msg.obj = result;
					_handler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			if (null != msg) {
				if (0 == msg.what) {
					if (null != msg.obj && msg.obj instanceof EntityBean) {
						EntityBean result = (EntityBean) msg.obj;
						showPasswordDialog(result);
					} else if (null != _lock) {
						// no result, allow the next check to run
						_lock.set(0);
					}
				}
			}
		} catch (Exception e) {

		} finally {

		}
		return true;
	}

	private void showPasswordDialog(EntityBean result) {
		try {
			if (null != result && null != _context) {
				// A "check" value other than 1 shows nothing, but the finally below still resets
				// the gate.
				if (1 == result.getInt("check")) {
					LPasswordDialog dialog = new LPasswordDialog(_context);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.showTips(result.getString("error"));
					dialog.show();
				}
			}
		} catch (Exception e) {

		} finally {
			// The reset sits in finally so the gate reopens even if building or showing the dialog
			// throws.
			if (null != _lock) {
				_lock.set(0);
			}
		}
	}

}
