/*
 * Plays a GIF resource with android.graphics.Movie in place of the ImageView's normal image.
 * setImageResource decodes the movie, onMeasure sizes the view to the movie times density, and
 * onDraw either loops it by invalidating after every frame or, with autoplay off, shows the first
 * frame until onClick starts one pass. Frame timing lives in _movieStart, which is cleared after
 * each full cycle.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.quarador.android.FrameworkManager;

import java.io.InputStream;

public class LGifView extends ImageView implements View.OnClickListener {

    private Context _context = null;
    private float _density = 1.0f;
    private Movie _movie = null;
    private Bitmap _startButton = null;
    private long _movieStart = 0;
    private boolean _isPlaying = false;
    private boolean _isAutoPlay = true;
    /**
     * Scale applied to the movie inside the view; onMeasure does not take it into account.
     */
    private float _scal = 1.0f;

    public LGifView(Context context) {
        super(context);
        _context = context;
        init();
    }

    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
        }
    }

    /**
     * Picks the frame from the time since _movieStart modulo the duration, using 1000 ms when the
     * movie reports 0. Returns true once a full cycle has elapsed and clears _movieStart, so the
     * next call starts again at frame 0.
     */
    private boolean playMovie(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (_movieStart == 0)
            _movieStart = now;
        int dur = _movie.duration();
        if (dur == 0)
            dur = 1000;
        int relTime = (int) ((now - _movieStart) % dur);
        _movie.setTime(relTime);
        canvas.scale(_density * _scal, _density * _scal);
        // Centres a shrunken frame: width 100 and _scal 0.5 give leftx 25, drawn at 25 / 0.5 = 50
        // on the scaled canvas, which is 25 px before density. With _scal above 1 the offset is
        // negative and is clamped to 0.
        int leftx = (int) (_movie.width() - _movie.width() * _scal) / 2;
        leftx = leftx > 0 ? leftx : 0;
        int topy = (int) (_movie.height() - _movie.height() * _scal) / 2;
        topy = topy > 0 ? topy : 0;
        _movie.draw(canvas, leftx / _scal, topy / _scal);
        if (now - _movieStart >= dur) {
            _movieStart = 0;
            return true;
        }
        return false;
    }

    public void setScaling(float scaling) {
        _scal = scaling;
    }

    /**
     * The raw resource is decoded as a Movie and super is not called, so the ImageView's own image
     * is left unset.
     */
    @Override
    public void setImageResource(int resId) {
        try {
            if (_context != null) {
                InputStream is = _context.getResources().openRawResource(resId);
                if (is != null) {
                    _movie = Movie.decodeStream(is);
                }
            }
        } catch (Exception e) {
        }
    }

    public void onClick(View v) {
        _isPlaying = true;
        invalidate();
    }

    /**
     * With autoplay on (the default), the frame loop runs indefinitely by invalidating after each
     * draw. Otherwise onClick sets _isPlaying, one full cycle plays, and the view falls back to
     * frame 0 with the start button centred over it.
     */
    protected void onDraw(Canvas canvas) {
        if (_movie == null) {
            super.onDraw(canvas);
        } else {
            if (_isAutoPlay) {
                playMovie(canvas);
                invalidate();
            } else {
                if (_isPlaying) {
                    if (playMovie(canvas)) {
                        _isPlaying = false;
                    }
                    invalidate();
                } else {
                    _movie.setTime(0);
                    _movie.draw(canvas, 0, 0);
                    if (_startButton != null) {
                        int xPos = (_movie.width() - _startButton.getWidth()) / 2;
                        int yPos = (_movie.height() - _startButton.getHeight()) / 2;
                        canvas.drawBitmap(_startButton, (int) (xPos * _density), (int) (yPos * _density), null);
                    }
                }
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (_movie != null) {
            setMeasuredDimension((int) (_movie.width() * _density), (int) (_movie.height() * _density));
        }
    }
}
