/*
 * Builds a full-screen white page announcing a server update: an image, a title, a content line,
 * an optional phone line, and a button that exits. The texts, the image resource and the phone
 * number all come from FrameworkManager, and every size is a dp value multiplied by the screen
 * density. The view tree exists only after init, so getView returns null until then. The form
 * registers itself as its own message listener in the constructor and answers message type -10
 * with false.
 */
package com.quarador.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.widget.LBorderLinearLayout;

public class LServerUpdateForm extends LFView implements ILFMsgListener {
    private LinearLayout layout;
    private ImageView logoView;
    private TextView titleView;
    private TextView contentView;
    private TextView telView;

    /**
     * The listener is registered here rather than in init, so messages are answered even before
     * the view is built.
     */
    public LServerUpdateForm(Context context) {
        super(context);
        layout = null;
        logoView = null;
        titleView = null;
        contentView = null;
        telView = null;
        addILFMsgListener(this);
    }

    @Override
    public FormParameter getFormParameter() {
        FormParameter para = null;
        try {
            para = new FormParameter();
            para.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            para.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            return null;
        }
        return para;
    }

    @Override
    public View getView() {
        // Null until init has assigned the layout.
        return layout;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void init() {
        try {
            layout = new LinearLayout(getContext());
            if (null != layout) {
                layout.setBackgroundColor(Color.WHITE);
                layout.setGravity(Gravity.CENTER);
                layout.setOrientation(LinearLayout.VERTICAL);

                logoView = new ImageView(getContext());
                if (null != logoView) {
                    // A 240 dp square: with density 2.0 the logo is 480 by 480 pixels.
                    int logoWidth = (int) (240.0f * getDensity());
                    int logoHeight = (int) (240.0f * getDensity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(logoWidth, logoHeight);
                    logoView.setLayoutParams(lp);
                    logoView.setImageResource(FrameworkManager.getInstance().getServerUpdateImageResource());
                    layout.addView(logoView);
                }

                titleView = new TextView(getContext());
                if (null != titleView) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The 36 dp top margin separates the title from the logo; the content and
                    // phone lines use 20 dp.
                    lp.setMargins(0, (int) (36.0f * getDensity()), 0, 0);
                    titleView.setLayoutParams(lp);
                    titleView.setText(FrameworkManager.getInstance().getServerUpdateTitle());
                    titleView.setTextColor(Color.parseColor("#26b7f0"));
                    titleView.setTextSize(UIManager.getInstance().FontSize20);
                    titleView.setGravity(Gravity.CENTER);
                    layout.addView(titleView);
                }
                contentView = new TextView(getContext());
                if (null != contentView) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, (int) (20.0f * getDensity()), 0, 0);
                    contentView.setLayoutParams(lp);
                    contentView.setText(FrameworkManager.getInstance().getServerUpdateContent());
                    contentView.setTextColor(Color.parseColor("#999999"));
                    contentView.setTextSize(UIManager.getInstance().FontSize14);
                    contentView.setGravity(Gravity.CENTER);
                    layout.addView(contentView);
                }

                // The phone line is added only when its text is non-empty, and it becomes tappable
                // only when the number is also non-empty, so text without a number is shown but
                // does nothing.
                if (!TextUtils.isEmpty(FrameworkManager.getInstance().getServerUpdateTelText())) {
                    telView = new TextView(getContext());
                    if (null != telView) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // This margin takes the density from FrameworkManager rather than from the
                        // form's getDensity.
                        lp.setMargins(0, (int) (20.0f * FrameworkManager.getInstance().getDensity()), 0, 0);
                        telView.setLayoutParams(lp);
                        telView.setText(FrameworkManager.getInstance().getServerUpdateTelText());
                        telView.setTextColor(Color.parseColor("#999999"));
                        telView.setTextSize(UIManager.getInstance().FontSize14);
                        telView.setGravity(Gravity.CENTER);
                        layout.addView(telView);
                        if (!TextUtils.isEmpty(FrameworkManager.getInstance().getServerUpdateTel())) {
                            telView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The number is read again at click time, not kept from when
                                    // the view was built.
                                    FrameworkManager.getInstance().callPhone(getContext(), FrameworkManager.getInstance().getServerUpdateTel());
                                }
                            });
                        }
                    }
                }
                // Exit button of 120 by 36 dp, placed 40 dp below the text. Its fill and border
                // share one colour, so the rounded shape shows no separate outline.
                LBorderLinearLayout result = new LBorderLinearLayout(getContext());
                LinearLayout.LayoutParams resultLP = new LinearLayout.LayoutParams((int) (120.0f * getDensity()), (int) (36.0f * getDensity()));
                resultLP.setMargins(0, (int) (40.0f * FrameworkManager.getInstance().getDensity()), 0, 0);
                result.setLayoutParams(resultLP);
                result.setGravity(Gravity.CENTER);
                result.setBackgroundColor(Color.parseColor("#249fea"));
                result.setFilletRadius(2.0f);
                result.setBorderColor(Color.parseColor("#249fea"));
                result.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only an Activity context can be finished; with any other context the
                        // click does nothing.
                        if (null != getContext() && getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
                layout.addView(result);

                // The label is centred by the button's CENTER gravity rather than by its own
                // layout parameters.
                TextView resultText = new TextView(getContext());
                resultText.setTextColor(Color.parseColor("#FFFFFF"));
                resultText.setTextSize(UIManager.getInstance().FontSize18);
                resultText.setText("点击退出");
                result.addView(resultText);
            }
        } catch (Exception e) {

        } finally {

        }
    }

    @Override
    public void refreshByTime() {

    }

    @Override
    public Object onLFMsg(int tp, Object... message) {
        if (-10 == tp) {
            try {
                return false;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
