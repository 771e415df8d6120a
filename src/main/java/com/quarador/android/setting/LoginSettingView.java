/*
 * Lists three on/off rows, password, fingerprint and face, and treats them as a single choice.
 * Checking a row clears all three, checks that one, writes its type (1, 2 or 3) into the current
 * user's LoginUserInfo row and reports it to the listener. The fingerprint row is hidden unless
 * the fingerprint helper reports support. The face row is hidden unless the user's LoginFace row
 * has intother 1. load() restores the choice from the stored loginType. Picking face also marks
 * the LoginFace row with type 1 and, if the face is not yet registered, asks for the password
 * before opening FaceRegForm.
 */
package com.quarador.android.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.IListener;
import com.quarador.android.IModule;
import com.quarador.android.LFingerprintHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginFace;
import com.quarador.android.database.table.LoginUserInfo;
import com.quarador.android.password.IPasswordConfirmListener;
import com.quarador.android.password.LPasswordConfirmForm;
import com.quarador.android.widget.LOnoffView;
import com.j256.ormlite.stmt.QueryBuilder;

public class LoginSettingView extends LinearLayout implements IModule, LOnoffView.ILOnoffViewListener {
	private LOnoffView _facelogin = null;
	private LOnoffView _finglogin = null;
	private LOnoffView _upwdlogin = null;
	private float _density = 1.0f;
	/**
	 * Level used for forms this view opens; LoginSettingForm sets it before each refresh.
	 */
	private int _formlevel = 0;
	private ILoginSettingViewListener _listener = null;

	public LoginSettingView(Context context) {
		super(context);
		init();
	}

	private void init() {
		try {
			_density = FrameworkManager.getInstance().getDensity();

			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER);

			_upwdlogin = new LOnoffView(getContext());
			if (null != _upwdlogin) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (38 * _density));
				_upwdlogin.setLayoutParams(lp);
				_upwdlogin.setBorderVisible(false, false, false, true);
				_upwdlogin.setText("密码登录");
				_upwdlogin.setCancle(false);
				addView(_upwdlogin);
				_upwdlogin.setListener(this);
			}

			_finglogin = new LOnoffView(getContext());
			if (null != _finglogin) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (38 * _density));
				lp.setMargins(0, (int) (4 * _density), 0, 0);
				_finglogin.setLayoutParams(lp);
				_finglogin.setBorderVisible(false, false, false, true);
				_finglogin.setText("指纹登录");
				// Visibility is decided once, at construction, from the device's fingerprint
				// support.
				_finglogin.setVisibility(LFingerprintHelper.getInstance().isFingerprint(getContext()) ? View.VISIBLE : View.GONE);
				_finglogin.setCancle(false);
				addView(_finglogin);
				_finglogin.setListener(this);
			}

			_facelogin = new LOnoffView(getContext());
			if (null != _facelogin) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (38 * _density));
				lp.setMargins(0, (int) (4 * _density), 0, 0);
				_facelogin.setLayoutParams(lp);
				_facelogin.setBorderVisible(false, false, false, true);
				_facelogin.setText("扫脸登录");
				// The face row is shown only when the LoginFace row for the current user exists
				// with intother 1.
				_facelogin.setVisibility(getFaceLoginHardwareEnable() ? View.VISIBLE : View.GONE);
				_facelogin.setCancle(false);
				addView(_facelogin);
				_facelogin.setListener(this);
			}
		} catch (Exception e) {

		} finally {

		}
	}

	/**
	 * The IModule hooks are no-ops; the view is wired through
	 * setListener(ILoginSettingViewListener) and setFormLevel instead.
	 */
	@Override
	public void setParameter(EntityBean bean) {

	}

	@Override
	public void invokeMethod(String methodName, Object... obj) {

	}

	@Override
	public void setListener(IListener listener) {

	}

	@Override
	public void OnDestroy() {

	}

	/**
	 * Looks up by the current user flag; null on an empty flag, no row or any exception.
	 */
	private LoginFace getLoginFace() {
		try {
			if (!TextUtils.isEmpty(Global.getInstance().getUserflag())) {
				QueryBuilder<LoginFace, Integer> qb = LDBHelper.getQueryBuilder(getContext(), LoginFace.class);
				if (null != qb) {
					qb.where().eq("userName", Global.getInstance().getUserflag());
					LoginFace face = LDBHelper.queryForFirst(getContext(), LoginFace.class, qb.prepare());
					return face;
				}
			}
		} catch (Exception e) {

		} finally {

		}
		return null;
	}

	private boolean getFaceLoginHardwareEnable() {
		try {
			LoginFace face = getLoginFace();
			if (null != face) {
				return 1 == face.getIntother();
			}
		} catch (Exception e) {

		} finally {

		}
		return false;
	}

	/**
	 * Needs both intother 1 and status 1, where status 1 is written by FaceRegForm after a
	 * successful capture.
	 */
	private boolean getFaceLoginEnable() {
		try {
			LoginFace face = getLoginFace();
			if (null != face) {
				return ((1 == face.getIntother()) && (1 == face.getStatus()));
			}
		} catch (Exception e) {

		} finally {

		}
		return false;
	}

	/**
	 * Adds type 1, which updateFaceLogin writes when the face row is picked.
	 */
	private boolean getFaceLoginEnable2() {
		try {
			LoginFace face = getLoginFace();
			if (null != face) {
				return ((1 == face.getIntother()) && (1 == face.getType()) && (1 == face.getStatus()));
			}
		} catch (Exception e) {

		} finally {

		}
		return false;
	}

	private void updateFaceLogin() {
		try {
			LoginFace face = getLoginFace();
			if (null != face) {
				face.setType(1);
				LDBHelper.update(getContext(), LoginFace.class, face);
			}
		} catch (Exception e) {

		} finally {

		}
	}

	private void cleanSelected() {
		try {
			if (null != _facelogin) {
				_facelogin.setChecked(false);
			}

			if (null != _finglogin) {
				_finglogin.setChecked(false);
			}

			if (null != _upwdlogin) {
				_upwdlogin.setChecked(false);
			}
		} catch (Exception e) {

		} finally {

		}
	}

	/**
	 * Runs only when a LoginFace row exists and its status is not 1; a confirm flag of 1 opens
	 * FaceRegForm at the same form level.
	 */
	private void regFace() {
		try {
			LoginFace face = getLoginFace();
			if (null != face && (1 != face.getStatus())) {
				LPasswordConfirmForm form = new LPasswordConfirmForm(getContext());
				form.setListener(new IPasswordConfirmListener() {
					@Override
					public void onPasswordConfirmFinish(int flag) {
						if (1 == flag) {
							FrameworkManager.getInstance().showForm(getContext(), new FaceRegForm(getContext()), _formlevel);
						}
					}
				});
				FrameworkManager.getInstance().showForm(getContext(), form, _formlevel);
			}
		} catch (Exception e) {

		} finally {

		}
	}

	@Override
	public void onLOnoffViewCheckChanged(View view, int state) {
		try {
			// Only a change to checked (state 1) is handled; unchecking a row is ignored.
			if ((null != view) && (1 == state)) {
				cleanSelected();

				// If the view matches none of the rows, type stays 0 and 0 is still saved and
				// reported.
				int type = 0;
				if (view == _facelogin) {
					_facelogin.setChecked(true);
					// The face row is marked with type 1 before registration, so the type is set
					// even if the password is not confirmed.
					updateFaceLogin();
					regFace();
					type = 3;
				} else if (view == _finglogin) {
					_finglogin.setChecked(true);
					type = 2;
				} else if (view == _upwdlogin) {
					_upwdlogin.setChecked(true);
					type = 1;
				}

				updata(type);

				if (null != _listener) {
					_listener.onLoginSettingViewFinish(this, type);
				}
			}
		} catch (Exception e) {

		} finally {

		}
	}

	public void setFormLevel(int level) {
		_formlevel = level;
	}

	public void load() {
		try {
			// All rows are cleared first, so a user with no flag or no LoginUserInfo row ends with
			// nothing checked.
			cleanSelected();
			if (!TextUtils.isEmpty(Global.getInstance().getUserflag())) {
				LoginUserInfo info = getLoginUserInfo(Global.getInstance().getUserflag());
				if (null != info) {
					// Type 0 auto-selects the first available method: face when
					// getFaceLoginEnable2 holds, else fingerprint if supported, else password.
					if (0 == info.getLoginType()) {
						if (null != _facelogin) {
							if (getFaceLoginEnable2()) {
								_facelogin.setChecked(getFaceLoginEnable2());
								return;
							}
						}

						if (null != _finglogin) {
							if (LFingerprintHelper.getInstance().isFingerprint(getContext())) {
								_finglogin.setChecked(true);
								return;
							}
						}

						if (null != _upwdlogin) {
							_upwdlogin.setChecked(true);
							return;
						}
					} else if (3 == info.getLoginType()) {
						if (null != _facelogin) {
							_facelogin.setChecked(getFaceLoginEnable2());
						}
					} else if (2 == info.getLoginType()) {
						if (null != _finglogin) {
							_finglogin.setChecked(true);
						}
					} else if (1 == info.getLoginType()) {
						if (null != _upwdlogin) {
							_upwdlogin.setChecked(true);
						}
					}
				}
			}
		} catch (Exception e) {

		} finally {

		}
	}

	@Override
	public void refresh() {
		load();
	}

	/**
	 * With no LoginUserInfo row for the current user flag, nothing is stored.
	 */
	private void updata(int loginType) {
		try {
			LoginUserInfo info = getLoginUserInfo(Global.getInstance().getUserflag());
			if (null != info) {
				info.setLoginType(loginType);
				LDBHelper.update(getContext(), LoginUserInfo.class, info);
			}
		} catch (Exception e) {

		} finally {

		}
	}

	/**
	 * Returns the first LoginUserInfo row whose userName matches, or null on an empty name, no
	 * match or any exception.
	 */
	private LoginUserInfo getLoginUserInfo(String userName) {
		try {
			if (!TextUtils.isEmpty(userName)) {
				QueryBuilder<LoginUserInfo, Integer> qb = LDBHelper.getQueryBuilder(getContext(), LoginUserInfo.class);
				if (null != qb) {
					qb.where().eq("userName", userName);
					LoginUserInfo info = LDBHelper.queryForFirst(getContext(), LoginUserInfo.class, qb.prepare());
					return info;
				}
			}
		} catch (Exception e) {

		} finally {

		}
		return null;
	}

	public void setListener(ILoginSettingViewListener l) {
		_listener = l;
	}

	public interface ILoginSettingViewListener {
		void onLoginSettingViewFinish(View view, int type);
	}
}
