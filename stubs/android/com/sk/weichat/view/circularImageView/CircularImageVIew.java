/*
 * Stand-in for com.sk.weichat.view.circularImageView.CircularImageVIew of the outside chat client
 * (not served by any registry): a round group avatar made of up to five members' avatars, each
 * loaded from its URL and drawn as a circle around the middle.
 */
package com.sk.weichat.view.circularImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

public class CircularImageVIew extends ImageView {
    private static final int SIZE = 120;
    private final List<Bitmap> mBitmaps = new ArrayList<>();
    private List<String> mUrls = new ArrayList<>();

    public CircularImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the avatars and shows them together once all have arrived. */
    public void addUrl(List<String> urls) {
        mUrls = new ArrayList<>(urls);
        mBitmaps.clear();
        for (final String url : mUrls) {
            Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>(SIZE / 2, SIZE / 2) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    if (mUrls.contains(url)) {
                        mBitmaps.add(bitmap);
                        if (mBitmaps.size() == mUrls.size()) {
                            setImageBitmap(compose());
                        }
                    }
                }
            });
        }
    }

    private Bitmap compose() {
        Bitmap out = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int n = mBitmaps.size();
        float r = n == 1 ? SIZE / 2f : SIZE / 4f;
        for (int i = 0; i < n; i++) {
            double angle = 2 * Math.PI * i / n - Math.PI / 2;
            float cx = n == 1 ? SIZE / 2f : (float) (SIZE / 2f + r * Math.cos(angle));
            float cy = n == 1 ? SIZE / 2f : (float) (SIZE / 2f + r * Math.sin(angle));
            Path circle = new Path();
            circle.addCircle(cx, cy, r, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(circle);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmaps.get(i), (int) (2 * r), (int) (2 * r), true), cx - r, cy - r, paint);
            canvas.restore();
        }
        return out;
    }
}
