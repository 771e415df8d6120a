/*
 * Shows the login-method settings as a modal form that closes on an outside tap. It wraps a
 * LoginSettingView in a bordered box 280 density-scaled units wide. refresh() hands the view a
 * form level one above this form's level and reloads it. When the view reports a choice, the form
 * closes itself and forwards the chosen type to its own listener.
 */
package com.quarador.android.setting;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarador.android.FormParameter;
import com.quarador.android.LFView;
import com.quarador.android.widget.LBorderLinearLayout;

public class LoginSettingForm extends LFView implements LoginSettingView.ILoginSettingViewListener {
	private LinearLayout _view = null;
	private LoginSettingView _settingview = null;
	private ILoginSettingFormListener _listener = null;

	public LoginSettingForm(Context context) {
		super(context);
		setModalFrom(true);
		setCloseFormOnOutsideClick(true);
	}

	@Override
	public FormParameter getFormParameter() {
		try {
			FormParameter form = new FormParameter();
			form.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			form.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			form.setGravity(Gravity.CENTER);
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

				LBorderLinearLayout child = new LBorderLinearLayout(getContext());
				// Width scales with screen density; at density 2.0 the box is 560 pixels wide.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (280 * getDensity()), LinearLayout.LayoutParams.WRAP_CONTENT);
				child.setLayoutParams(lp);
				child.setOrientation(LinearLayout.VERTICAL);
				child.setGravity(Gravity.CENTER);
				child.setFilletRadius(2.0f);
				child.setBorderColor(Color.parseColor("#EFEFEF"));
				child.setPadding((int) (10 * getDensity()), (int) (10 * getDensity()), (int) (10 * getDensity()), (int) (10 * getDensity()));
				_view.addView(child);

				_settingview = new LoginSettingView(getContext());
				if (null != _settingview) {
					lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					_settingview.setLayoutParams(lp);
					_settingview.setPadding((int) (20 * getDensity()), (int) (10 * getDensity()), (int) (20 * getDensity()), (int) (10 * getDensity()));
					child.addView(_settingview);
					_settingview.setListener(this);
				}
			}
		} catch (Exception e) {

		} finally {

		}
	}

	@Override
	public void refresh() {
		if (null != _settingview) {
			// Level plus one makes the password and face registration forms that the view opens
			// stack above this form.
			_settingview.setFormLevel(getFormLevel() + 1);
			_settingview.refresh();
		}
	}

	@Override
	public void refreshByTime() {

	}

	public void setListener(ILoginSettingFormListener l) {
		_listener = l;
	}

	@Override
	public void onLoginSettingViewFinish(View view, int type) {
		// The form is closed before the listener is told, so the listener runs after closeForm has
		// been called.
		closeForm();

		if (null != _listener) {
			_listener.onLoginSettingFormFinish(type);
		}
	}

	/**
	 * type is the value LoginSettingView passes on: 1 password, 2 fingerprint, 3 face.
	 */
	public interface ILoginSettingFormListener {
		void onLoginSettingFormFinish(int type);
	}
}
