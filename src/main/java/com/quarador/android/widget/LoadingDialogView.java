/*
 * Shows a modal loading dialog with a spinning progress indicator and an optional caption. The
 * dialog is built on the first showDialog call and reused afterwards. cancelDialog hides it
 * without discarding it.
 */
package com.quarador.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

public class LoadingDialogView {

    private Context context;
    private Dialog dialog;
    private TextView textView;

    public LoadingDialogView(Context context) {
        this.context = context;
    }

    public void showDialog(String text) {
        // The dialog is built only when none exists, so the text argument matters only on the
        // first call. Later calls show the same content again and ignore the text.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.quarador_translucent_dialog_style);
            dialog.setCanceledOnTouchOutside(false);
            // The back key may dismiss the dialog, but a touch outside it may not.
            dialog.setCancelable(true);

            int backColor = Color.parseColor("#88000000");

            LLinearLayoutView layout = new LLinearLayoutView(this.context);
            layout.setBackgroundColor(backColor, backColor, backColor, backColor, backColor, Util.dip2px(context, 10), 0, backColor);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);

            ProgressBar progressBar = new ProgressBar(this.context);
            int progressWidth = Util.dip2px(context, 30);
            android.graphics.drawable.Drawable anim = context.getResources().getDrawable(R.drawable.lcontainerview_anim_loading);
            progressBar.setIndeterminateDrawable(anim);
            layout.addView(progressBar, progressWidth, progressWidth);

            // A null or empty caption leaves textView null, and the dialog shows the spinner
            // alone.
            if (text != null && !text.isEmpty()) {
                textView = new TextView(this.context);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(UIManager.getInstance().FontSize14);
                textView.setText(text);
                textView.setPadding(0, Util.dip2px(context, 10), 0, 0);
                layout.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            int with = Util.dip2px(context, 100);
            // The content is a fixed 100 dp square, converted to pixels for the screen density.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(with, with);
            dialog.setContentView(layout, layoutParams);
        }
        dialog.show();
    }

    public void cancelDialog() {
        // dismiss keeps the dialog object, so the next showDialog only shows it again.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
