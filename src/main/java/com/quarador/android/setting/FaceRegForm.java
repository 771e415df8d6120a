/*
 * Provides a full-screen form that registers the current user's face for login. refresh() builds a
 * front camera view with a face mask. A captured picture is PNG-encoded on a framework task and
 * stored into the existing LoginFace row for the user flag, with status set to 1. The task reports
 * through the handler: message 0 carries the result in arg1 and shows a failure toast or a success
 * tip, and message 1, sent 500 ms after success, closes the form.
 */
package com.quarador.android.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LFView;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginFace;
import com.quarador.android.widget.ILCamera2ViewListener;
import com.quarador.android.widget.LCamera2FaceLoginMask;
import com.quarador.android.widget.LCamera2View;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

public class FaceRegForm extends LFView implements ILCamera2ViewListener, Handler.Callback {
	private LinearLayout _view = null;
	private LCamera2View _camera = null;
	private Handler _handler = null;
	private LCamera2FaceLoginMask _mask = null;

	public FaceRegForm(Context context) {
		super(context);
		// The handler belongs to the constructing thread's looper, so results from the background
		// task are handled back on that thread.
		_handler = new Handler(this);
	}

	@Override
	public FormParameter getFormParameter() {
		try {
			FormParameter form = new FormParameter();
			form.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			form.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			return form;
		} catch (Exception e) {

		} finally {

		}
		return null;
	}

	@Override
	public View getView() {
		return _view;
	}

	@Override
	public void init() {
		try {
			_view = new LinearLayout(getContext());
			if (null != _view) {
				_view.setOrientation(LinearLayout.VERTICAL);
			}
		} catch (Exception e) {

		} finally {

		}
	}

	@Override
	public void refresh() {
		// Each refresh rebuilds the camera; start() closes any earlier camera first.
		start();
	}

	@Override
	public void refreshByTime() {

	}

	@Override
	public void onLCamera2ViewFinish(View view, List<Bitmap> bitmap) {

	}

	@Override
	public void onLCamera2ViewTakePicture(View view, Bitmap bitmap) {
		try {
			// A null picture ends registration at once with the failure toast; in either branch
			// the camera is closed in finally.
			if (null != bitmap) {
				final Bitmap icon = bitmap;
				String userflag = Global.getInstance().getUserflag();
				regFace(userflag, icon);
			} else {
				closeForm();
				Toast.makeText(getContext(), "注册失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

		} finally {
			if (null != _camera) {
				_camera.close();
			}
		}
	}

	@Override
	public void onLCamera2ViewClose(View view) {
		closeForm();
	}

	/**
	 * Does nothing, and posts no message, when the name is empty or the picture is null.
	 */
	private void regFace(final String name, final Bitmap icon) {
		if (!TextUtils.isEmpty(name)) {
			if (null != icon) {
				FrameworkManager.getInstance().doTask(new Runnable() {
					@Override
					public void run() {
						// result goes out as arg1. handleMessage shows the success tip only when
						// it is 1, that is when a LoginFace row exists and the save succeeds.
						int result = 0;
						try {
							// Only an existing row for this user is updated; with no row, result
							// stays 0 and the failure toast appears.
							LoginFace face = getLoginFace(name);
							if (null != face) {
								face.setCreattime(new Date());
								// The stream starts sized to the bitmap's raw byte count, which is
								// enough room for the encoded bytes in most cases.
								ByteArrayOutputStream out = new ByteArrayOutputStream(icon.getByteCount());
								icon.compress(Bitmap.CompressFormat.PNG, 100, out);
								byte[] buf = out.toByteArray();
								face.setIcon(buf);
								// Status 1 marks the face as registered; LoginSettingView opens
								// this form only while the status is not 1.
								face.setStatus(1);
								LDBHelper.createOrUpdate(getContext(), LoginFace.class, face);
								result = 1;
							}
						} catch (Exception e) {

						} finally {
							if (null != icon) {
								// The bitmap is recycled in finally after encoding or failure, so
								// it must not be used afterwards.
								icon.recycle();
							}

							if (null != _handler) {
								Message msg = _handler.obtainMessage();
								if (null != msg) {
									msg.what = 0;
									msg.arg1 = result;
									_handler.sendMessage(msg);
								}
							}
						}
					}
				});
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			if (null != msg) {
				if (0 == msg.what) {
					// Any arg1 other than 1 closes the form with the failure toast and skips the
					// success tip.
					if (1 != msg.arg1) {
						closeForm();
						Toast.makeText(getContext(), "注册失败", Toast.LENGTH_SHORT).show();
						return true;
					}

					if (null != _mask) {
						_mask.showTips("注册成功");
					}

					if (null != _handler) {
						// Message 1 is delayed 500 ms so the success tip is visible before the
						// form closes.
						_handler.sendEmptyMessageDelayed(1, 500);
					}
				} else if (1 == msg.what) {
					closeForm();
				}
			}
		} catch (Exception e) {

		} finally {

		}
		return true;
	}

	/**
	 * Closes the old camera, clears the container, then builds a new mask and camera; exceptions
	 * are swallowed, leaving the view empty or partly built.
	 */
	private void start() {
		try {
			if (null != _camera) {
				_camera.close();
			}

			if (null != _view) {
				_view.removeAllViews();

				_mask = new LCamera2FaceLoginMask(getContext());
				if (null != _mask) {
					_mask.setTitle("注册人脸识别登录");

					_camera = new LCamera2View(getContext());
					if (null != _camera) {
						_camera.setFaceEnable(true);
						_camera.setMask(_mask);

						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						_view.addView(_camera, lp);

						// The listener is set before startFront so picture and close callbacks
						// reach this form.
						_camera.setListener(this);
						_camera.startFront();
					}
				}
			}
		} catch (Exception e) {

		} finally {

		}
	}

	/**
	 * Returns the first LoginFace row whose userName matches, or null on an empty name, no match
	 * or any exception.
	 */
	private LoginFace getLoginFace(String userName) {
		try {
			if (!TextUtils.isEmpty(userName)) {
				QueryBuilder<LoginFace, Integer> qb = LDBHelper.getQueryBuilder(getContext(), LoginFace.class);
				if (null != qb) {
					qb.where().eq("userName", userName);
					LoginFace face = LDBHelper.queryForFirst(getContext(), LoginFace.class, qb.prepare());
					return face;
				}
			}
		} catch (Exception e) {

		} finally {

		}
		return null;
	}
}
