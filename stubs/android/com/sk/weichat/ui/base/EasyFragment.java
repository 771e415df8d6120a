/*
 * Stand-in for com.sk.weichat.ui.base.EasyFragment of the outside chat client (not served by any
 * registry): a fragment that inflates its layout once, looks up views in it and sends the clicks
 * of views given to appendClick to onClick.
 */
package com.sk.weichat.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class EasyFragment extends Fragment implements View.OnClickListener {
    private View mRootView;

    protected abstract int inflateLayoutId();

    /** createView: the layout was inflated now (false when the kept one is reused). */
    protected abstract void onCreateView(Bundle savedInstanceState, boolean createView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean createView = mRootView == null;
        if (createView) {
            mRootView = inflater.inflate(inflateLayoutId(), container, false);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        onCreateView(savedInstanceState, createView);
        return mRootView;
    }

    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    protected void appendClick(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
