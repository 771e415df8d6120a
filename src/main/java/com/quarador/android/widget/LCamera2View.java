package com.quarador.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarador.android.FrameworkManager;
import com.quarador.android.LPermissionHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Implements all of its own listeners: surface-texture events start the camera when the texture
 * gets a size, clicks drive lens and flash, Handler.Callback receives the numbered UI messages,
 * and the image-form, inner and permission callbacks drive preview, confirm, close and start.
 */
public class LCamera2View extends FrameLayout implements TextureView.SurfaceTextureListener,
		View.OnClickListener,
		Handler.Callback,
		LCamera2ImageForm.ILCamera2ImageFormListener,
		LCamera2InnerListener,
		LPermissionHelper.IPermissionListener
{

    /**
     * Unregisters first so later permission rounds do not restart this view, then posts message 7
     * (doStart) after 800 ms; close removes message 7, so stopping within that window cancels the
     * start.
     */
    @Override
    public void onPermissionFinish(){
        LPermissionHelper.getInstance().removeListener(this);
        if(null != _uihandler){
            _uihandler.sendEmptyMessageDelayed(7,800);
        }
    }

    private LinearLayout _maskview = null;
    /**
     * Receives face results, sensor and preview geometry, tips and the final bitmap to
     * post-process; it is also this view's listener target via setListener.
     */
    private LCamera2IMask _basemask = null;
    /**
     * Holds the bitmap of the latest capture and exposes shutter enable, confirm and preview
     * visibility, all driven from handleMessage and the image listener.
     */
    private LCamera2IShutter _baseshutter = null;
    private CameraDevice _cameradevice = null;
    private LinearLayout _texturebody = null;
    private LCamera2TextureView _tureview = null;
    private ImageReader _imagereader = null;
    private Handler _handler = null;
    private Handler _uihandler = null;
    private HandlerThread _thread = null;
    /**
     * Preview request builder shared by lockFocus, runPrecaptureSequence, switchFlash and
     * unlockFocus; a trigger set on it stays in every later build() until another call overwrites
     * it.
     */
    private CaptureRequest.Builder _builder = null;
    private CameraCaptureSession _session = null;
    /**
     * Trigger-free preview request built in onConfigured or switchFlash; unlockFocus reuses it to
     * restart the repeating preview after a still capture.
     */
    private CaptureRequest _previewRequest = null;
    /**
     * One permit: openByHandler takes it before opening, the device state callbacks (or a
     * synchronous open failure) give it back, and closeCamera must acquire it, so closing waits up
     * to the end of a pending open.
     */
    private Semaphore _lock = new Semaphore(1);
    private LinearLayout _bottombody = null;
    private LinearLayout _shutterbody = null;
    private LinearLayout _lenview = null;
    private LinearLayout _lightview = null;
    private LCamera2LightIcon _lighticon = null;
    private LCamera2ImageForm _imageform = null;
    /**
     * Display density used to turn dp into pixels for the bar layout, and also as a divisor in the
     * size measure of getZoomImage.
     */
    private float _density = 1.0f;
    private int _lensFacing = CameraCharacteristics.LENS_FACING_BACK;
    /**
     * Chosen SurfaceTexture output size in sensor orientation; it sets the texture buffer size,
     * the aspect ratio and the transform.
     */
    private Size _camerasize = null;
    /**
     * _camerasize as seen on screen: equal in landscape, width and height swapped in portrait;
     * handed to the mask as its preview size.
     */
    private Size _previewsize = null;
    /**
     * Flash mode code: -1 no flash unit, 0 off, 1 auto flash, 2 torch. getCamera sets -1 or 1, and
     * clicks on the light view cycle 1 to 2, 2 to 0 and 0 to 2, so auto is only the starting
     * value.
     */
    private int _flashSupported = -1;
    /**
     * Current step of the capture state machine in _captureCallback; written by lockFocus,
     * runPrecaptureSequence and unlockFocus as well as by the callback itself.
     */
    private int _state = STATE_PREVIEW;
    /**
     * Passed unchanged to FrameworkManager.showForm when the captured-images form is opened.
     */
    private int _fromlevel = 0;
    private int _maxnumber = 4;
    /**
     * Chooses what follows each capture: true sends message 0 to show the confirm and preview
     * buttons, false sends message 6, which closes the camera and delivers the list at once.
     */
    private boolean _ispreview=true;
    /**
     * Captured bitmaps, newest at index 0; the image listener evicts and recycles the oldest when
     * the size reaches _maxnumber, and the same list is passed to the listener and the image form.
     */
    private List<Bitmap> _bitmaps = null;
    private ILCamera2ViewListener _listener = null;
    private int _quality = 100;
    /**
     * Null means captures are not recompressed; setFormat only accepts non-null values, so once
     * set it cannot be cleared.
     */
    private Bitmap.CompressFormat _format = null;
    /**
     * Target for getZoomImage, measured as bitmap byte count divided by density and by 1024; zero
     * or less turns shrinking off.
     */
    private double _imageSize = 0.0;
    /**
     * True from takePicture until the image listener's finally block; the countdown message 9
     * reads it to stop ticking once a capture is in flight.
     */
    private boolean _takePictureing = false;
    private boolean _autoFocus=false;
    /**
     * Countdown length in milliseconds, since message 9 adds 1000 per second and compares against
     * it; a positive value makes onOpened start the countdown.
     */
    private int _takePictureLater=0;
    private int _takePictureCurrentTime=0;

    /**
     * Read only inside getCamera, so it has to be set before the camera is opened to take effect.
     */
    private boolean _faceEnable = false;
    private boolean _faceDetectSupported = false;
    /**
     * Largest face-detect mode the camera lists, applied to the preview request in onConfigured
     * when _faceDetectSupported is true.
     */
    private Integer _faceDetectMode = null;
    /**
     * Sensor active-array rectangle from the selected camera, passed to the mask so it can map
     * face rectangles.
     */
    private Rect _activesize=null;
    private Size _pixelsize=null;
    private Size _yunsize=null;
    private Size _jpegsize=null;
    private Size _rawsize=null;
    private Integer _rawformat=null;
    private float _centerX=0.0f;
    private float _centerY=0.0f;
    /**
     * Sensor orientation in degrees (0, 90, 180 or 270) of the selected camera; used for the swap
     * decision, the mask and the JPEG orientation.
     */
    private int _rotate=0;
    private float _bottomminheight=0.0f;
    /**
     * Id picked by getCamera; openByHandler does nothing while it is empty.
     */
    private String _cameraid=null;

    /**
     * Preview results are only scanned for faces; the next three states wait on AF lock, AE
     * precapture start and AE precapture end; STATE_PICTURE_TAKEN ignores results until
     * unlockFocus resets to preview.
     */
    private static final int STATE_PREVIEW = 0;
    private static final int STATE_WAITING_LOCK = 1;
    private static final int STATE_WAITING_PRECAPTURE = 2;
    private static final int STATE_WAITING_NON_PRECAPTURE = 3;
    private static final int STATE_PICTURE_TAKEN = 4;
    /**
     * Caps on the preview stream size, applied after display size and rotation swap in getCamera.
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;

    public LCamera2View(Context context)
    {
        super(context);

        // Handler(Callback) binds to the looper of the constructing thread, so the view is
        // expected to be built on the UI thread; it must exist before init and any start call
        // because almost every step posts to it.
        _uihandler=new Handler(this);
        init();
    }

    /**
     * Called from preview results on the background handler thread with whatever STATISTICS_FACES
     * holds, which can be null when detection is off; mask exceptions are swallowed so one bad
     * frame cannot stop the state machine.
     */
    private void checkFaces(Face[] faces){

        try{
            if(null != _basemask){
                _basemask.setFaces(faces);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Builds the view tree in FrameLayout order: texture container at the back, then a
     * bottom-gravity column holding the control bar, then the mask container on top, so the mask
     * draws over both preview and bar.
     */
    private void init()
    {
        try
        {
            _density=FrameworkManager.getInstance().getDensity();
            _bottomminheight=136*_density;
            this.setBackgroundColor(Color.BLACK);
            _texturebody=new LinearLayout(this.getContext());
            if(null != _texturebody){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                _texturebody.setLayoutParams(params);
                // Horizontal centring matches the canvas rectangle getCamera gives the mask, which
                // is centred on the window width with its top at 0.
                _texturebody.setGravity(Gravity.CENTER_HORIZONTAL);
                this.addView(_texturebody);
                _tureview=new LCamera2TextureView(this.getContext());
                if(null != _tureview){
                    _texturebody.addView(_tureview);
                }
            }

            LinearLayout _contentbody = new LinearLayout(this.getContext());
            _contentbody.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            _contentbody.setOrientation(LinearLayout.VERTICAL);
            // Bottom gravity pins the control bar to the bottom edge, over the lower part of the
            // preview.
            _contentbody.setGravity(Gravity.BOTTOM);
            this.addView(_contentbody);

            _bottombody = new LinearLayout(this.getContext());
            if(null != _bottombody){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(_density * 136));
                _bottombody.setLayoutParams(params);
                _bottombody.setOrientation(LinearLayout.VERTICAL);
                _bottombody.setBackgroundColor(0xFF000000);
                _bottombody.setAlpha(90f);
                _contentbody.addView(_bottombody);

                LCamera2ControlView controlview = new LCamera2ControlView(this.getContext());
                controlview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                _bottombody.addView(controlview);

                _lightview = new LinearLayout(this.getContext());
                if(null != _lightview){
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int)(60 * _density),(int)(36 * _density));
                    _lightview.setLayoutParams(params1);
                    _lightview.setGravity(Gravity.CENTER);
                    // Hidden until getCamera sends message 3 for a camera that has a flash unit.
                    _lightview.setVisibility(View.GONE);
                    controlview.addView(_lightview);

                    _lighticon=new LCamera2LightIcon(this.getContext());
                    if(null != _lighticon){
                        _lighticon.setColor(Color.WHITE);
                        _lighticon.setTextColor(Color.WHITE);
                        _lighticon.setScaleSize(0.24f);
                        _lighticon.setStrockWidth(1);
                        _lightview.addView(_lighticon);
                    }
                }

                _lenview = new LinearLayout(this.getContext());
                if(null != _lenview){
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int)(60 * _density),(int)(36 * _density));
                    _lenview.setLayoutParams(params1);
                    _lenview.setGravity(Gravity.CENTER);
                    // Hidden until getCamera sends message 1 with View.VISIBLE, which only happens
                    // when the device lists more than one camera.
                    _lenview.setVisibility(View.GONE);
                    controlview.addView(_lenview);

                    LCamera2ReturnIcon icon = new LCamera2ReturnIcon(this.getContext());
                    icon.setColor(Color.WHITE);
                    icon.setScaleSize(0.28f);
                    icon.setStrockWidth(1);
                    _lenview.addView(icon);
                }

                _shutterbody = new LinearLayout(this.getContext());
                if(null != _shutterbody){
                    // Zero height with weight 1 gives the shutter all the bar height left under
                    // the control row.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
                    params1.weight=1;
                    _shutterbody.setLayoutParams(params1);
                    _bottombody.addView(_shutterbody);

                    // Default shutter; setShutterView replaces it, for example with the countdown
                    // shutter from setTakePictureLater.
                    _baseshutter = new LCamera2ShutterView(this.getContext());
                    if(null != _baseshutter && _baseshutter instanceof View){
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        ((View)_baseshutter).setLayoutParams(params2);
                        _shutterbody.addView((View)_baseshutter);
                    }
                }
            }

            _maskview=new LinearLayout(this.getContext());
            if(null != _maskview){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                _maskview.setLayoutParams(params);
                _maskview.setGravity(Gravity.CENTER);
                this.addView(_maskview);

                // Default mask; setMask swaps in another implementation of LCamera2IMask.
                _basemask = new LCamera2DefaultMask(this.getContext());
                if(null != _basemask){
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    ((View)_basemask).setLayoutParams(params1);
                    _maskview.addView((View)_basemask);

                    _basemask.setListener(this);
                }
            }

            // Hooks the lens view, the light view and the shutter to this view; passing false to
            // regEvent would detach the same three.
            regEvent(true);
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * The same method attaches or clears the three listeners, so both directions stay in step;
     * null members are skipped.
     */
    private void regEvent(boolean reg){

        try{
            if(null != _lenview){
                _lenview.setOnClickListener(reg ? this : null);
            }

            if(null != _lightview){
                _lightview.setOnClickListener(reg ? this : null);
            }

            if(null != _baseshutter){
                _baseshutter.setListener(reg ? this : null);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * A non-View or null mask still replaces _basemask but leaves the old view in the container; a
     * null one makes every later face, size and bitmap hook a no-op. Sizes reach the new mask only
     * on the next getCamera, so set it before starting.
     */
    public void setMask(LCamera2IMask mask){

        try{
            _basemask = mask;
            if(null != _basemask && null != _maskview && _basemask instanceof View){
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                ((View)_basemask).setLayoutParams(params1);
                _maskview.removeAllViews();
                _maskview.addView((View)_basemask);
                _basemask.setListener(this);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Null or non-View shutters are ignored, leaving the current one; a new shutter replaces the
     * old view and gets this view as listener.
     */
    public void setShutterView(LCamera2IShutter shutter){

        try{
            if(null != shutter && shutter instanceof View){

                _baseshutter=shutter;
                if(null != _shutterbody){
                    _shutterbody.removeAllViews();
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    ((View)_baseshutter).setLayoutParams(params1);
                    _shutterbody.addView((View)_baseshutter);
                }

                _baseshutter.setListener(this);
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
        }
    }

    public void startBack(){
        start(CameraCharacteristics.LENS_FACING_BACK);
    }

    public void startFront(){
        start(CameraCharacteristics.LENS_FACING_FRONT);
    }

    /**
     * Only records the facing and asks for the camera permission; the listener is added before the
     * request so the completion callback is not missed, and the real start comes later through
     * onPermissionFinish.
     */
    public void start(int face)
    {
        _lensFacing=face;
        LPermissionHelper.getInstance().addListener(this);
        LPermissionHelper.getInstance().addPermission(android.Manifest.permission.CAMERA);
        LPermissionHelper.getInstance().requestPermission(this.getContext());
    }

    /**
     * Disables the shutter (message 5, arg1 0) until onOpened enables it. It needs the background
     * thread before openCamera, because getCamera binds the ImageReader listener to _handler; a
     * texture that already has a size is opened directly, otherwise the surface-texture callback
     * opens it later.
     */
    private void doStart(){

        try{
            if(null != _uihandler){
                Message msg = _uihandler.obtainMessage();
                if(null != msg){
                    msg.what=5;
                    msg.arg1=0;
                    _uihandler.sendMessage(msg);
                }
            }

            startBackgroundThread();
            if(null != _tureview){
                if(0 < _tureview.getWidth() && 0 < _tureview.getHeight()){
                    openCamera(_tureview.getWidth(),_tureview.getHeight());
                    configureTransform(_tureview.getWidth(),_tureview.getHeight());
                }
                else{
                    _tureview.setSurfaceTextureListener(this);
                }
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Runs on the UI thread from message 11. Waits up to 2.5 s for the permit, showing a short
     * toast if it stays busy. The device callbacks are delivered on the background handler and
     * return the permit; only a synchronous throw from openCamera returns it here.
     */
    private void openByHandler(){
        try{
            if(!TextUtils.isEmpty(_cameraid) && this.getContext() instanceof Activity){

                CameraManager manager = (CameraManager)((Activity)this.getContext()).getSystemService(Context.CAMERA_SERVICE);
                if(null != manager){
                    if (!_lock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                        Toast.makeText(this.getContext(),"加载相机失败",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try{
                        manager.openCamera(_cameraid, _statecallback, _handler);
                    }
                    catch(Exception e){
                        _lock.release();
                    }
                }
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * Example: a start with the back lens on a device that has only a front camera gets null from
     * the first getCamera, flips _lensFacing to front and succeeds on the retry; the flipped
     * facing stays for later switches. The toast is shown only when both tries fail.
     */
    private void openCamera(int width, int height){

        try
        {
            _cameraid=getCamera(width,height);
            if(TextUtils.isEmpty(_cameraid)){
                if(CameraCharacteristics.LENS_FACING_BACK == _lensFacing){
                    _lensFacing=CameraCharacteristics.LENS_FACING_FRONT;
                }
                else if(CameraCharacteristics.LENS_FACING_FRONT == _lensFacing){
                    _lensFacing=CameraCharacteristics.LENS_FACING_BACK;
                }

                _cameraid=getCamera(width,height);
            }

            if(!TextUtils.isEmpty(_cameraid)){
                // the camera is opened shortly afterwards from the UI handler (message 11)
                if(null != _uihandler){
                    _uihandler.sendEmptyMessageDelayed(11,200);
                }
            }
            else{
                Toast.makeText(this.getContext(),"加载相机失败",Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Blocks on the permit so it cannot run during an open; the session is closed before the
     * device and the reader last, and each reference is nulled so a second close is a no-op.
     */
    private void closeCamera(){
        try
        {
            _lock.acquire();
            if(null != _session)
            {
                _session.close();
                _session=null;
            }

            if(null != _cameradevice)
            {
                _cameradevice.close();
                _cameradevice=null;
            }

            if(null != _imagereader)
            {
                _imagereader.close();
                _imagereader=null;
            }
        }
        catch(Exception e)
        {
        }
        finally{
            _lock.release();
        }
    }

    /**
     * Closes and joins the old thread before flipping the facing; any value other than back
     * becomes back. doStart then reopens at once because the texture already has a size.
     */
    private void switchCamera(){
        try
        {
            closeCamera();
            stopBackgroundThread();
            if(CameraCharacteristics.LENS_FACING_BACK == _lensFacing){
                _lensFacing=CameraCharacteristics.LENS_FACING_FRONT;
            }
            else{
                _lensFacing=CameraCharacteristics.LENS_FACING_BACK;
            }

            doStart();
        }
        catch(Exception e)
        {
        }
        finally{
        }
    }

    /**
     * Receives both partial and total results, so a step can advance on a partial result. Example:
     * takePicture with autofocus sets STATE_WAITING_LOCK; a result with AF FOCUSED_LOCKED and AE
     * CONVERGED captures at once, while AE SEARCHING starts a precapture and waits for AE to go
     * into and then out of PRECAPTURE.
     */
    private CameraCaptureSession.CaptureCallback _captureCallback = new CameraCaptureSession.CaptureCallback(){
        private void process(CaptureResult result){
            if(null != result){
                try
                {
                    switch(_state)
                    {
                        case STATE_PREVIEW:
                        {
                            Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
                            checkFaces(faces);
                            break;
                        }
                        case STATE_WAITING_LOCK:
                        {
                            Integer value = result.get(CaptureResult.CONTROL_AF_STATE);
                            // Cameras that report no AF state cannot lock, so the still is taken
                            // without waiting.
                            if(null == value)
                            {
                                captureStillPicture();
                            }
                            else
                            {
                                // AF states other than the three listed (for example an active
                                // scan) leave the state unchanged, and the next result is checked
                                // again.
                                if(CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == value  ||
                                        CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == value ||
                                        CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN == value)
                                {
                                    value = result.get(CaptureResult.CONTROL_AE_STATE);
                                    if(null == value || null != value && CaptureResult.CONTROL_AE_STATE_CONVERGED == value)
                                    {
                                        _state = STATE_PICTURE_TAKEN;
                                        captureStillPicture();
                                    }
                                    else
                                    {
                                        runPrecaptureSequence();
                                    }
                                }
                            }

                            break;
                        }
                        case STATE_WAITING_PRECAPTURE:
                        {
                            Integer value = result.get(CaptureResult.CONTROL_AE_STATE);
                            // Moves on as soon as AE reports precapture started or flash required;
                            // a missing AE state is treated the same so the sequence cannot stall.
                            if(null == value ||  CaptureResult.CONTROL_AE_STATE_PRECAPTURE == value ||
                                    CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED == value)
                            {
                                _state = STATE_WAITING_NON_PRECAPTURE;
                            }
                            break;
                        }
                        case STATE_WAITING_NON_PRECAPTURE:
                        {
                            Integer value = result.get(CaptureResult.CONTROL_AE_STATE);
                            // Fires once AE has left PRECAPTURE, including AE states never
                            // reported, then marks the picture taken so later results are ignored.
                            if(null == value || CaptureResult.CONTROL_AE_STATE_PRECAPTURE != value)
                            {
                                _state = STATE_PICTURE_TAKEN;
                                captureStillPicture();
                            }
                            break;
                        }
                    }
                }
                catch(Exception e)
                {
                }
                finally
                {
                }
            }
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult){
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result){
            process(result);
        }
    };

    /**
     * Starts from true and clears it only when the AF mode list is null, empty or exactly one
     * entry OFF; for example a fixed-focus lens listing only OFF makes takePicture skip lockFocus.
     */
    private void getAutoFocus(CameraCharacteristics characteristics){

        try{
            _autoFocus=true;
            if(null != characteristics) {
                int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                if(null == modes || 0 == modes.length || 1 == modes.length && CameraCharacteristics.CONTROL_AF_MODE_OFF == modes[0]){
                    _autoFocus=false;
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Runs on the background thread from onConfigured and captureStillPicture, which is why the
     * icon update goes as message 4 with arg1 -1 off, 0 auto, 1 torch. With no flash (-1) no AE
     * mode is set and arg1 is left as obtained.
     */
    private void setFlash(CaptureRequest.Builder builder){

        try{
            if(null != builder){

                builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                if(0 == _flashSupported){
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                }
                else if(1 == _flashSupported){
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                }
                else if(2 == _flashSupported){
                    builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                }
            }

            if(null != _uihandler){
                Message msg = _uihandler.obtainMessage();
                if(null != msg){
                    msg.what=4;
                    if(0 == _flashSupported){
                        msg.arg1= -1;
                    }
                    else if(1 == _flashSupported){
                        msg.arg1= 0;
                    }
                    else if(2 == _flashSupported){
                        msg.arg1= 1;
                    }
                    _uihandler.sendMessage(msg);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Precapture is a one-shot capture; the repeating preview keeps running and its AE results
     * move the state machine on from STATE_WAITING_PRECAPTURE.
     */
    private void runPrecaptureSequence(){

        try{
            _builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            _state = STATE_WAITING_PRECAPTURE;
            _session.capture(_builder.build(), _captureCallback, _handler);
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Both triggers go back to IDLE before the rebuild so the new repeating request does not
     * re-fire autofocus or precapture on every frame; it also replaces _previewRequest, which
     * unlockFocus later reuses.
     */
    private void switchFlash(){
        try{
            if(null != _builder && null != _session){
                _builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                _builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
                setFlash(_builder);
                _previewRequest = _builder.build();
                _session.setRepeatingRequest(_previewRequest, _captureCallback, _handler);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Builds a separate still request aimed only at the ImageReader surface, with the JPEG
     * orientation from the display rotation. Stopping the repeating preview freezes it until
     * unlockFocus restarts it on completion. The null handler delivers completion on the looper of
     * the calling thread: background for the state machine, UI for takePicture without autofocus.
     */
    private void captureStillPicture(){

        try{
            int rotation=0;
            Activity activity = (Activity) this.getContext();
            if(null != activity){
                rotation=activity.getWindowManager().getDefaultDisplay().getRotation();
            }

            if(null != _cameradevice && null != _session){
                CaptureRequest.Builder builder = _cameradevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                if(null != builder){
                    if(null != _imagereader){
                        builder.addTarget(_imagereader.getSurface());
                    }

                    if(_autoFocus){
                        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    }
                    else{
                        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                    }

                    setFlash(builder);
                    builder.set(CaptureRequest.JPEG_ORIENTATION, getOrientation(rotation));
                    CameraCaptureSession.CaptureCallback callback = new CameraCaptureSession.CaptureCallback(){
                        @Override
                        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result){
                            unlockFocus();
                        }

                        @Override
                        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure){
                            super.onCaptureFailed(session, request, failure);
                        }
                    };

                    _session.stopRepeating();
                    _session.capture(builder.build(), callback, null);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Worked numbers: ROTATION_0 with a 90-degree sensor gives (90 + 90 + 270) % 360 = 90; with a
     * 270-degree sensor (90 + 270 + 270) % 360 = 270; ROTATION_90 with a 90-degree sensor gives
     * 360 % 360 = 0.
     */
    private int getOrientation(int rotation) {
        // We have to take the sensor orientation into account and rotate JPEG properly.
        // For devices with orientation of 90, we simply return our mapping from ORIENTATIONS.
        // For devices with orientation of 270, we need to rotate the JPEG 180 degrees.
        return (ORIENTATIONS.get(rotation) + _rotate + 270) % 360;
    }

    /**
     * Base angle for each display rotation, combined with the sensor orientation in
     * getOrientation.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Puts the AF start trigger into the shared builder and sends it once; the state moves to
     * waiting-lock before the capture so its own results are read in that state.
     */
    private void lockFocus(){

        try{
            if (null != _builder && null != _session) {
                _builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                _state = STATE_WAITING_LOCK;
                _session.capture(_builder.build(), _captureCallback,_handler);
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Sends a one-shot AF cancel, then resets to preview before restarting the saved trigger-free
     * repeating request, so the next results are only scanned for faces again.
     */
    private void unlockFocus()
    {
        try
        {
            if(null != _builder)
            {
                _builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                if(null != _session)
                {
                    _session.capture(_builder.build(), _captureCallback,_handler);
                    _state = STATE_PREVIEW;
                    _session.setRepeatingRequest(_previewRequest, _captureCallback,_handler);
                }
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
        }
    }


    /**
     * Sets the texture buffer to the chosen output size so the preview stream matches it. The
     * session lists both the preview and reader surfaces, so stills can target the reader without
     * reconfiguring. With a null handler, onConfigured runs on the looper of the thread calling
     * this, which is the background thread from onOpened.
     */
    private void takePreview(){

        try{
            Surface surface=null;
            if(null != _tureview && null != _camerasize){
                SurfaceTexture texture = _tureview.getSurfaceTexture();
                if(null != texture)
                {
                    texture.setDefaultBufferSize(_camerasize.getWidth(), _camerasize.getHeight());
                    surface = new Surface(texture);
                    _builder = _cameradevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    if(null != _builder)
                    {
                        _builder.addTarget(surface);
                    }
                }
            }

            if(null != _cameradevice)
            {
                _cameradevice.createCaptureSession(Arrays.asList(surface, _imagereader.getSurface()), new CameraCaptureSession.StateCallback(){
                    @Override
                    public void onConfigured(CameraCaptureSession session){
                        try
                        {
                            // The session is stored before the repeating request starts, so later
                            // lockFocus, switchFlash and captureStillPicture calls can find it.
                            _session = session;
                            if(null != _builder)
                            {
                                if(_faceDetectSupported){
                                    _builder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE,_faceDetectMode);
                                }

                                if(_autoFocus)
                                {
                                    _builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                }
                                else
                                {
                                    _builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
                                }

                                setFlash(_builder);
                                _previewRequest = _builder.build();
                                _session.setRepeatingRequest(_previewRequest, _captureCallback,_handler);
                            }
                        }
                        catch(Exception e)
                        {
                        }
                        finally
                        {
                        }
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession){

                    }
                }, null);
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * All three callbacks run on the background handler and first return the semaphore permit
     * taken by openByHandler. onOpened stores the device, starts the preview, enables the shutter
     * (message 5, arg1 1) and starts the countdown (message 8) when _takePictureLater is positive.
     */
    private final CameraDevice.StateCallback _statecallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera){
            try
            {
                if(null != _lock)
                {
                    _lock.release();
                }

                _cameradevice=camera;
                takePreview();

                if(null != _uihandler){
                    Message msg = _uihandler.obtainMessage();
                    if(null != msg){
                        msg.what=5;
                        msg.arg1=1;
                        _uihandler.sendMessage(msg);
                    }

                    if(0 < _takePictureLater){
                        _uihandler.sendEmptyMessage(8);
                    }
                }
            }
            catch(Exception e)
            {
            }
            finally
            {
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera){
            try
            {
                if(null != _lock)
                {
                    _lock.release();
                }

                _cameradevice=null;
                camera.close();

                if(null != _uihandler){
                    Message msg = _uihandler.obtainMessage();
                    if(null != msg){
                        msg.what=5;
                        msg.arg1=0;
                        _uihandler.sendMessage(msg);
                    }
                }
            }
            catch(Exception e)
            {
            }
            finally
            {
            }
        }

        @Override
        public void onError(CameraDevice camera, int error){
            try
            {
                if(null != _lock)
                {
                    _lock.release();
                }

                _cameradevice=null;
                camera.close();
            }
            catch(Exception e)
            {
            }
            finally
            {
            }
        }
    };

    /**
     * Orders sizes by pixel count; for example 4000x3000 (12,000,000) ranks above 1920x1080
     * (2,073,600).
     */
    static class CompareSizesByArea implements Comparator<Size>
    {
        @Override
        public int compare(Size lhs, Size rhs){
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }
    }

    private Size returnLargestSize(Size[] size)
    {
        int currentwidth=0;
        int currentheight=0;
        Size currentsize = null;
        int num = size.length;
        for(int i=0;i<num;i++)
        {
            if((size[i].getHeight() * size[i].getWidth()) > (currentheight * currentwidth))
            {
                currentheight=size[i].getHeight();
                currentwidth=size[i].getWidth();
                currentsize = size[i];
            }
        }

        return currentsize;
    }

    /**
     * Returns the first camera id whose facing matches _lensFacing, or null. Along the way it
     * fills the sensor fields, autofocus, face detection and flash support, creates a two-image
     * JPEG ImageReader at the largest JPEG size with its listener on _handler, picks the preview
     * size and pushes the geometry to the mask. The lens-switch button is shown (View.VISIBLE is
     * 0) when more than one camera exists.
     */
    private String getCamera(int width,int height) {

        try
        {
            if (this.getContext() instanceof Activity) {
                CameraManager manager = (CameraManager)((Activity)this.getContext()).getSystemService(Context.CAMERA_SERVICE);
                if(null != manager){
                    String[] cameras = manager.getCameraIdList();
                    if(null != cameras){
                        int num = cameras.length;
                        if(1 < num && null != _uihandler){
                            Message msg = _uihandler.obtainMessage();
                            if(null != msg){
                                msg.what = 1;
                                msg.arg1 = 0;
                                _uihandler.sendMessage(msg);
                            }
                        }

                        for(String cameraid:cameras)
                        {
                            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraid);
                            if(null != characteristics)
                            {
                                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                                if(null != facing && _lensFacing == facing)
                                {
                                    _activesize=characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                                    _pixelsize=characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
                                    getAutoFocus(characteristics);

                                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                                    if(null != map)
                                    {
                                        Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)),new CompareSizesByArea());
                                        if(null != largest)
                                        {
                                            _imagereader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(),ImageFormat.JPEG, 2);
                                            if(null != _imagereader)
                                            {
                                                _imagereader.setOnImageAvailableListener(mOnImageAvailableListener, _handler);
                                            }
                                        }

                                        if(_faceEnable){
                                            int[] fdmodes = characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
                                            int maxface = characteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
                                            if(0 < fdmodes.length)
                                            {
                                                List<Integer> fdmodelist = new ArrayList<>();
                                                for(int fdmode:fdmodes){
                                                    fdmodelist.add(fdmode);
                                                }

                                                if(0 < maxface)
                                                {
                                                    _faceDetectSupported=true;
                                                    // Example: available modes {0, 1, 2} give mode 2;
                                                    // detection counts as supported only when the camera
                                                    // also reports a positive maximum face count.
                                                    _faceDetectMode=Collections.max(fdmodelist);
                                                }
                                            }
                                        }

                                        _rotate = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                                        boolean swappedDimensions = false;
                                        // Swap when the display and sensor axes differ: for
                                        // example a phone held upright (ROTATION_0) with a
                                        // 90-degree sensor needs the view width compared against
                                        // the sensor height.
                                        switch(((Activity)this.getContext()).getWindowManager().getDefaultDisplay().getRotation())
                                        {
                                            case Surface.ROTATION_0:
                                            case Surface.ROTATION_180:
                                                if(_rotate == 90 || _rotate == 270)
                                                {
                                                    swappedDimensions = true;
                                                }
                                                break;
                                            case Surface.ROTATION_90:
                                            case Surface.ROTATION_270:
                                                if (_rotate == 0 || _rotate == 180)
                                                {
                                                    swappedDimensions = true;
                                                }
                                                break;
                                            default:
                                        }

                                        Point displaySize = new Point();
                                        ((Activity)this.getContext()).getWindowManager().getDefaultDisplay().getSize(displaySize);
                                        int rotatedPreviewWidth = width;
                                        int rotatedPreviewHeight = height;
                                        int maxPreviewWidth = displaySize.x;
                                        int maxPreviewHeight = displaySize.y;
                                        if(swappedDimensions)
                                        {
                                            rotatedPreviewWidth=height;
                                            rotatedPreviewHeight=width;
                                            maxPreviewWidth=displaySize.y;
                                            maxPreviewHeight=displaySize.x;
                                        }

                                        // Example: a 1080x2340 display in ROTATION_0 with a
                                        // 90-degree sensor is swapped to 2340x1080 and then capped
                                        // to 1920x1080.
                                        if(maxPreviewWidth > MAX_PREVIEW_WIDTH)
                                        {
                                            maxPreviewWidth=MAX_PREVIEW_WIDTH;
                                        }

                                        if(maxPreviewHeight > MAX_PREVIEW_HEIGHT)
                                        {
                                            maxPreviewHeight=MAX_PREVIEW_HEIGHT;
                                        }

                                        // The largest JPEG size serves as the aspect ratio, so the
                                        // preview is chosen with the same shape as the captured
                                        // stills.
                                        _camerasize=chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class),
                                                rotatedPreviewWidth,
                                                rotatedPreviewHeight,
                                                maxPreviewWidth,
                                                maxPreviewHeight,
                                                largest);

                                        int canvaswidth=0;
                                        int canvasheight=0;
                                        if(null != _camerasize)
                                        {
                                            int orientation = getResources().getConfiguration().orientation;
                                            // Canvas is the letterboxed area the preview fills
                                            // inside the texture view. Portrait example: output
                                            // 1920x1080 in a 1080x2000 view; 1080 < 2000 * 1080 /
                                            // 1920 = 1125, so the canvas is 1080 wide and 1080 *
                                            // 1920 / 1080 = 1920 high.
                                            if(Configuration.ORIENTATION_LANDSCAPE == orientation)
                                            {
                                                _tureview.setAspectRatio(_camerasize.getWidth(), _camerasize.getHeight());
                                                _previewsize = new Size(_camerasize.getWidth(), _camerasize.getHeight());
                                                if(_tureview.getWidth() < _tureview.getHeight() * _camerasize.getWidth() / _camerasize.getHeight()) {
                                                    canvaswidth = _tureview.getWidth();
                                                    canvasheight = _tureview.getWidth() * _camerasize.getHeight() / _camerasize.getWidth();
                                                }
                                                else{
                                                    canvaswidth = _tureview.getHeight() * _camerasize.getWidth() / _camerasize.getHeight();
                                                    canvasheight = _tureview.getHeight();
                                                }
                                            }
                                            else
                                            {
                                                _tureview.setAspectRatio(_camerasize.getHeight(), _camerasize.getWidth());
                                                _previewsize = new Size(_camerasize.getHeight(), _camerasize.getWidth());
                                                if(_tureview.getWidth() < _tureview.getHeight() * _camerasize.getHeight() / _camerasize.getWidth()) {
                                                    canvaswidth = _tureview.getWidth();
                                                    canvasheight = _tureview.getWidth() * _camerasize.getWidth() / _camerasize.getHeight();
                                                }
                                                else{
                                                    canvaswidth = _tureview.getHeight() * _camerasize.getHeight() / _camerasize.getWidth();
                                                    canvasheight = _tureview.getHeight();
                                                }
                                            }
                                        }

                                        if(null != _basemask){
                                            _basemask.setCameraRect(_activesize);
                                            _basemask.setCameraSize(_pixelsize);
                                            _basemask.setPreViewSize(_previewsize);
                                            int currentwidth=FrameworkManager.getInstance().getWinwidth();
                                            // Centred on the window width with its top at 0; a
                                            // 1080-pixel window and a 1080x1920 canvas give the
                                            // rectangle (0, 0, 1080, 1920).
                                            Rect rect = new Rect(currentwidth / 2 - canvaswidth / 2,0,currentwidth / 2 + canvaswidth / 2, canvasheight);

                                            _basemask.setCanvasRect(rect);

                                            _basemask.setLensFacing(_lensFacing);
                                            _basemask.setRotate(_rotate);
                                            _basemask.refresh();
                                        }
                                    }

                                    // Reset for every camera so a switch to a lens without flash
                                    // ends as -1; a flash unit starts in auto (1). Message 3 then
                                    // shows or hides the light button.
                                    _flashSupported=-1;
                                    Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                                    if(null != available && available)
                                    {
                                        _flashSupported=1;
                                    }

                                    if(null != _uihandler){
                                        Message msg = _uihandler.obtainMessage();
                                        if(null != msg){
                                            msg.what=3;
                                            msg.arg1= -1 == _flashSupported ? View.GONE : View.VISIBLE;
                                            _uihandler.sendMessage(msg);
                                        }
                                    }

                                    return cameraid;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }

        return null;
    }

    /**
     * A new thread is created on every start, so close and switchCamera stop the previous one
     * first; its looper runs the device, capture and ImageReader callbacks.
     */
    private void startBackgroundThread()
    {
        _thread = new HandlerThread("CameraBackground");
        if(null != _thread)
        {
            _thread.start();
            _handler=new Handler(_thread.getLooper());
        }
    }

    /**
     * quitSafely lets queued callbacks finish and join waits for the thread to end; both
     * references are cleared even when no thread exists.
     */
    private void stopBackgroundThread()
    {
        try
        {
            if(null != _thread)
            {
                _thread.quitSafely();
                _thread.join();
            }

            _thread = null;
            _handler = null;
        }
        catch(Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Scales the pixels by offsetx and offsety about the origin, so (-1, 1) mirrors horizontally.
     * Returns that scaled copy and recycles the input, or null for a null input or failed
     * creation.
     */
    private Bitmap turnCurrentLayer(Bitmap bitmap,float offsetx,float offsety)
    {
        Bitmap bitmaplayer=null;
        try
        {
            if(null != bitmap){
                bitmaplayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                if(null != bitmaplayer)
                {
                    int w = bitmaplayer.getWidth();
                    int h = bitmaplayer.getHeight();
                    Canvas canvas=new Canvas(bitmaplayer);

                    Matrix matrix=new Matrix();
                    matrix.postScale(offsetx, offsety);

                    Bitmap layer = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                    if(layer != null){
                        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        Rect dst = new Rect(0, 0, w, h);
                        canvas.drawBitmap(layer,src,dst, null);
                        bitmap.recycle();
                        return layer;
                    }
                }
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
        }

        return null;
    }

    /**
     * Measure is byteCount / density / 1024. Each pass divides both sides by the square root of
     * measure / dstsize, shrinking the area by about that ratio, and stops when under 1.1 times
     * the target. Example: 4000x3000 ARGB at density 3 measures about 15625; a 2000 target gives
     * ratio 7.81, about 1431x1073, measure about 1999, and the loop ends.
     */
    private Bitmap getZoomImage(Bitmap bitmap,double dstsize){
        try{
            if(0.0 < dstsize && null != bitmap && !bitmap.isRecycled()){
                double imagelength = bitmap.getByteCount() / _density / 1024;
                if(0.0 < imagelength){
                    while(imagelength > dstsize){
                        double multiple=imagelength / dstsize;
                        if(1.1 > multiple){
                            break;
                        }

                        double w = bitmap.getWidth() / Math.sqrt(multiple);
                        double h = bitmap.getHeight() / Math.sqrt(multiple);
                        bitmap = getZoomImage(bitmap,w,h);

                        imagelength = bitmap.getByteCount() / _density / 1024;
                    }
                }
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
        }

        return bitmap;
    }

    /**
     * Bad input, a recycled bitmap or a non-positive size returns the bitmap unchanged rather than
     * null.
     */
    private Bitmap getZoomImage(Bitmap bitmap, double newWidth, double newHeight){
        // 获取这个图片的宽和高
        try{
            if(null != bitmap && !bitmap.isRecycled() && 0.0 < newWidth && 0.0 < newHeight){
                float width = bitmap.getWidth();
                float height = bitmap.getHeight();
                // 创建操作图片用的matrix对象
                Matrix matrix = new Matrix();
                // 计算缩放比例
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;
                // 设置缩放比例
                matrix.postScale(scaleWidth, scaleHeight);
                // 建立新的bitmap，其内容是对原bitmap的缩放后的图
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }

        return bitmap;
    }

    private byte[] bitmapToByteArray(Bitmap bitmap,boolean recycle){

        try{
            if(null != bitmap && !bitmap.isRecycled()){
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(_format,_quality,bos);
                if(recycle){
                    bitmap.recycle();
                }

                byte[] array = bos.toByteArray();
                bos.close();
                return array;
            }
        }
        catch (Exception e){
        }
        finally{
        }

        return null;
    }

    /**
     * Encodes with _format and _quality and decodes the result, so the pixels carry the format's
     * loss. The input is recycled only when encoding produced bytes; any exception returns null
     * instead of a bitmap.
     */
    private Bitmap compress(Bitmap bitmap)
    {
        try{
            if(null != bitmap && null != _format){
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(_format,_quality,bos);
                byte[] array = bos.toByteArray();
                bos.close();
                if(null != array && 0 < array.length){
                    bitmap.recycle();
                    bitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
                }
            }
        }
        catch (Exception e)
        {
            bitmap=null;
        }
        finally
        {
        }

        return bitmap;
    }

    /**
     * A JPEG Image has a single plane, whose bytes decode straight into a bitmap. Processing order
     * is mirror (front lens), shrink, recompress, then mask, so compression works on the smaller
     * image and the mask sees the final pixels. If mirroring throws, the decoded bitmap is
     * returned without the later steps.
     */
    private Bitmap getBitmap(Image reader)
    {
        Bitmap bitmap=null;
        try
        {
            if(null != reader){
                Image.Plane[] plane = reader.getPlanes();
                ByteBuffer buffer = plane[0].getBuffer();
                if(null != buffer){
                    byte[] bs = new byte[buffer.remaining()];
                    buffer.get(bs);
                    bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length);
                    if(null != bitmap){
                        try{
                            // front camera images are mirrored horizontally
                            if(CameraCharacteristics.LENS_FACING_FRONT == _lensFacing){
                                bitmap = turnCurrentLayer(bitmap,-1f,1f);
                            }
                        }
                        catch(Exception e){
                            return bitmap;
                        }
                        finally{
                        }
                    }

                    buffer.clear();
                }
            }

            if(null != bitmap){
                if(0.0 < _imageSize){
                    bitmap = getZoomImage(bitmap,_imageSize);
                }

                if(null != _format){
                    bitmap = compress(bitmap);
                }

                if(null != _basemask){
                    bitmap = _basemask.getBitmap(bitmap);
                }
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
        }

        return bitmap;
    }

    /**
     * Runs on the background thread once per still. The bitmap goes to the shutter first, and what
     * the shutter returns is stored. Example with max 4: a full list loses and recycles index 3,
     * and the new bitmap goes to index 0. Message 10 reports it; then message 0 (arg1 0, visible)
     * or message 6 follows per _ispreview. With no shutter the image is dropped.
     */
    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener(){
        @Override
        public void onImageAvailable(ImageReader reader){
            Image image=null;
            try
            {
                image = reader.acquireNextImage();
                if(null != image){
                    if(null != _baseshutter){
                        _baseshutter.setBitmap(getBitmap(image));
                        if(null == _bitmaps){
                            _bitmaps = new ArrayList<>();
                        }

                        if(null != _bitmaps){
                            int number=_bitmaps.size();
                            if(_maxnumber <= number){
                                Bitmap bitmap = _bitmaps.remove(number - 1);
                                if(null != bitmap){
                                    bitmap.recycle();
                                }
                            }

                            _bitmaps.add(0,_baseshutter.getBitmap());

                            if(null != _uihandler){
                                Message msg = _uihandler.obtainMessage();
                                if(null != msg){
                                    msg.what=10;
                                    msg.obj=_bitmaps.get(0);
                                    _uihandler.sendMessage(msg);
                                }
                            }
                        }
                    }

                    if(null != _uihandler){
                        Message msg = _uihandler.obtainMessage();
                        if(null != msg){
                            if(_ispreview){
                                msg.what=0;
                                msg.arg1=0;
                            }
                            else{
                                msg.what=6;
                            }

                            _uihandler.sendMessage(msg);
                        }
                    }
                }
            }
            catch(Exception e)
            {
            }
            finally
            {
                // Always clears the busy flag and closes the image; the reader holds at most two
                // images, so an unclosed one would block later captures.
                _takePictureing=false;

                if(null != image){
                    image.close();
                }
            }
        }
    };

    /**
     * 根据TextureView Size和相机支持的分辨率Size大小，来选择合适的最佳分辨率。
     *
     * @param choices           支持的相机分辨率
     * @param textureViewWidth  TextureView宽度
     * @param textureViewHeight TextureView高度
     * @param maxWidth          支持的最大宽度
     * @param maxHeight         支持的最大高度
     * @param aspectRatio       图片纵横比
     * @return 选择的最佳分辨率
     */
    private static Size chooseOptimalSize(Size[] choices, int textureViewWidth, int textureViewHeight, int maxWidth, int maxHeight, Size aspectRatio)
    {
        // 收集支持的分辨率大于等于预览的分辨率
        List<Size> bigEnough = new ArrayList<>();
        // 收集支持的分辨率比预览分辨率小
        List<Size> notBigEnough = new ArrayList<>();
        // The aspect test uses integer division: with a 4000x3000 ratio, 1440x1080 passes (1440 *
        // 3000 / 4000 = 1080) while 1920x1080 fails (1440 is not 1080).
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();

        // 遍历
        for (Size option : choices)
        {
            if(option.getWidth() <= maxWidth && option.getHeight() <= maxHeight && option.getHeight() == option.getWidth() * h / w)
            {
                if(option.getWidth() >= textureViewWidth && option.getHeight() >= textureViewHeight)
                {
                    bigEnough.add(option);
                }
                else
                {
                    notBigEnough.add(option);
                }
            }
        }

        // 选择支持分辨率中最合适的
        if(bigEnough.size() > 0)
        {
            // Prefers the smallest size covering the view; otherwise the largest that fits the
            // caps; if no size has the right shape, the first size the camera lists.
            return Collections.min(bigEnough, new CompareSizesByArea());
        }
        else if(notBigEnough.size() > 0)
        {
            return Collections.max(notBigEnough, new CompareSizesByArea());
        }
        else
        {
            return choices[0];
        }
    }

    /**
     * For ROTATION_90 and ROTATION_270 it maps the view onto the buffer rectangle centred on the
     * view, scales to cover, and rotates by (rotation - 2) * 90, giving -90 and 90. ROTATION_180
     * only rotates by 180, and ROTATION_0 keeps the identity. Scale example: a 2000x1080 view over
     * 1920x1080 gives max(1.0, 1.042) = 1.042.
     */
    private void configureTransform(int width, int height){

        try{
            if(null != _tureview && null != _camerasize && this.getContext() instanceof Activity){
                Activity activity = (Activity) this.getContext();
                if(null != activity){
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    Matrix matrix=new Matrix();

                    RectF viewrect=new RectF(0, 0, width, height);
                    RectF superrect=new RectF(0, 0, _camerasize.getHeight(), _camerasize.getWidth());

                    _centerX=viewrect.centerX();
                    _centerY=viewrect.centerY();
                    if(Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation){
                        int centertation=(rotation - 2) * 90;
                        superrect.offset(_centerX - superrect.centerX(),_centerY - superrect.centerY());
                        matrix.setRectToRect(viewrect,superrect, Matrix.ScaleToFit.FILL);
                        float scale = Math.max((float)height / _camerasize.getHeight(),(float)width / _camerasize.getWidth());
                        matrix.postScale(scale,scale,_centerX,_centerY);
                        matrix.postRotate(centertation, _centerX, _centerY);
                    }
                    else if(Surface.ROTATION_180 == rotation){
                        matrix.postRotate(180,_centerX,_centerY);
                    }

                    _tureview.setTransform(matrix);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Does nothing until a device is open. With autofocus the shot goes through the lock state
     * machine; without it the still is captured at once.
     */
    public void takePicture(){

        try{
            if(null != _cameradevice){
                _takePictureing=true;
                if(_autoFocus){
                    lockFocus();
                }
                else{
                    captureStillPicture();
                }
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
        }
    }

    public void showTips(String value){

        if(null != _basemask){
            _basemask.showTips(value);
        }
    }

    /**
     * Only read in getCamera, so it must be called before start.
     */
    public void setFaceEnable(boolean enable){

        _faceEnable=enable;
    }

    public void setFormLevel(int level){

        _fromlevel = level;
    }

    public void setListener(ILCamera2ViewListener listener){

        this._listener = listener;
    }

    public void setPreview(boolean preview){
        _ispreview = preview;
    }

    /**
     * Zero or negative counts are ignored and the previous cap stays.
     */
    public void setMaxNumber(int number)
    {
        if(0 < number)
        {
            _maxnumber = number;
        }
    }

    /**
     * Values outside 1 to 100 are ignored; the default is 100.
     */
    public void setQuality(int quality){

        if(0 < quality && 100 >= quality)
        {
            _quality = quality;
        }
    }

    public void setFormat(Bitmap.CompressFormat format){

        if(null != format){
            _format = format;
        }
    }

    /**
     * Zero or negative turns the shrink step in getBitmap off.
     */
    public void setImageSize(double size){

        _imageSize = size;
    }

    public void stop()
    {
        close();
    }

    /**
     * Pending start (7), countdown (8, 9) and open (11) messages are removed first so nothing
     * reopens after close; then the camera is closed before its thread is joined. Message 0 with
     * View.GONE hides the confirm and preview buttons.
     */
    public void close(){
        try
        {
            if(null != _uihandler){
                _uihandler.removeMessages(7);
                _uihandler.removeMessages(8);
                _uihandler.removeMessages(9);
                _uihandler.removeMessages(11);
            }
            closeCamera();
            stopBackgroundThread();
            if(null != _uihandler){
                Message msg = _uihandler.obtainMessage();
                if(null != msg){
                    msg.what=0;
                    msg.arg1= View.GONE;
                    _uihandler.sendMessage(msg);
                }
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * Must be called before the camera opens, since onOpened checks it. A positive value also
     * turns preview mode off (so the capture ends with message 6) and installs the countdown
     * shutter.
     */
    public void setTakePictureLater(int later){
        _takePictureLater=later;
        if(0 < later){
            setPreview(false);
            setShutterView(new LCamera2ShutterCountDownView(this.getContext()));
        }
    }

    /**
     * Besides closing, drops the mask container, so a later setMask has nowhere to attach its
     * view.
     */
    public void OnDestroy()
    {
        try
        {
            close();
            if(null != _maskview)
            {
                _maskview.removeAllViews();
                _maskview = null;
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
        }
    }

    @Override
    public void onClick(View v){
        if(null != v){
            try
            {
                if(v == _lenview){
                    switchCamera();
                }
                else if(v == _lightview){
                    // No flash unit: the click is ignored so the request keeps no AE flash
                    // settings.
                    if(-1 == _flashSupported){
                        return;
                    }

                    if(1 == _flashSupported){
                        _flashSupported=2;
                    }
                    else if(2 == _flashSupported){
                        _flashSupported=0;
                    }
                    else if(0 == _flashSupported){
                        _flashSupported=2;
                    }

                    switchFlash();
                }
            }
            catch(Exception e)
            {
            }
            finally
            {
            }
        }
    }

    /**
     * Called only when doStart found the texture view without a size and registered this listener;
     * opening and the transform then use the texture size.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height){

        openCamera(width,height);
        configureTransform(width,height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface){
        // Returning true lets the TextureView release the SurfaceTexture itself after the camera
        // is closed.
        close();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height){

        try
        {
            // Only the transform is recomputed; the preview output size picked in getCamera stays.
            configureTransform(width,height);
        }
        catch(Exception e)
        {
        }
        finally
        {
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Message codes: 0 confirm and preview visibility, 1 lens-button visibility, 3 flash-button
     * visibility, 4 flash icon type, 5 shutter enable, 6 finish, 7 start, 8 and 9 countdown, 10
     * one captured bitmap, 11 open. Returns true so the message is always treated as handled.
     */
    @Override
    public boolean handleMessage(Message msg){

        try{
            if(null != msg){
                if(0 == msg.what){
                    if(null != _baseshutter){
                        _baseshutter.setConfirmVisibility(msg.arg1);
                        _baseshutter.setPreviewVisibility(msg.arg1);
                    }
                }
                else if(1 == msg.what){
                    if(null != _lenview){
                        _lenview.setVisibility(msg.arg1);
                    }
                }
                else if(2 == msg.what){
                }
                else if(3 == msg.what){
                    if(null != _lightview){
                        _lightview.setVisibility(msg.arg1);
                    }
                }
                else if(4 == msg.what){
                    if(null != _lighticon){
                        _lighticon.setType(msg.arg1);
                    }
                }
                else if(5 == msg.what){
                    if(null != _baseshutter){
                        _baseshutter.setShutterEnable(1 == msg.arg1);
                    }
                }
                else if(6 == msg.what){
                    if(null != _baseshutter){
                        _baseshutter.setShutterEnable(false);
                    }

                    // Closes before notifying, so the listener gets the kept bitmaps with the
                    // camera already released.
                    close();
                    if(null != _listener){
                        _listener.onLCamera2ViewFinish(this, _bitmaps);
                    }
                }
                else if(7 == msg.what){
                    doStart();
                }
                else if(8 == msg.what){
                    // Example with 3000: shows 3000, then ticks show 2000 and 1000, and the third
                    // tick reaches 3000 and takes the picture about three seconds after opening.
                    _takePictureCurrentTime=0;
                    if(null != _baseshutter && _baseshutter instanceof LCamera2ShutterCountDownView){
                        ((LCamera2ShutterCountDownView)_baseshutter).setShutterText(String.valueOf(_takePictureLater));
                    }

                    _uihandler.sendEmptyMessageDelayed(9,1000);
                }
                else if(9 == msg.what){
                    // A capture already running ends the countdown: the text is cleared and no
                    // further tick is scheduled.
                    if(_takePictureing){
                        if(null != _baseshutter && _baseshutter instanceof LCamera2ShutterCountDownView){
                            ((LCamera2ShutterCountDownView)_baseshutter).setShutterText(null);
                        }
                    }
                    else{
                        _takePictureCurrentTime+=1000;
                        if(_takePictureCurrentTime >= _takePictureLater){
                            takePicture();
                            if(null != _baseshutter && _baseshutter instanceof LCamera2ShutterCountDownView){
                                ((LCamera2ShutterCountDownView)_baseshutter).setShutterText(null);
                            }
                        }
                        else{
                            if(null != _baseshutter && _baseshutter instanceof LCamera2ShutterCountDownView){
                                ((LCamera2ShutterCountDownView)_baseshutter).setShutterText(String.valueOf(_takePictureLater - _takePictureCurrentTime));
                            }

                            _uihandler.sendEmptyMessageDelayed(9,1000);
                        }
                    }
                }
                else if(10 == msg.what){
                    if(null != msg.obj && msg.obj instanceof Bitmap && null != _listener){
                        _listener.onLCamera2ViewTakePicture(this,(Bitmap)msg.obj);
                    }
                }
                else if(11 == msg.what){
                    openByHandler();
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
        }

        return true;
    }

    /**
     * Nothing changes when the removed bitmap is not the one the shutter shows. Otherwise the
     * shutter shows the newest entry left in _bitmaps, or both buttons are hidden when it is
     * empty.
     */
    @Override
    public void onLCamera2ImageFormRemoveItem(Bitmap bitmap){
        try
        {
            if(null != _baseshutter){
                if(null != bitmap){
                    Bitmap base = _baseshutter.getBitmap();
                    if(null != base && base != bitmap){
                        return;
                    }
                }

                if(null != _bitmaps && 0 < _bitmaps.size()){
                    _baseshutter.setBitmap(_bitmaps.get(0));
                }
                else{
                    _baseshutter.setPreviewVisibility(View.GONE);
                    _baseshutter.setConfirmVisibility(View.GONE);
                }
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    @Override
    public void onClose(View view)
    {
        close();
        if(null != _listener){
            _listener.onLCamera2ViewClose(this);
        }
    }

    @Override
    public void onTakePicture(View view){
        takePicture();
    }

    /**
     * Opens the captured-images form only when at least one bitmap exists; the form is created
     * once, then gets the current list each time it is shown.
     */
    @Override
    public void onShowPreview(View view){
        try
        {
            if(null != _bitmaps && 0 < _bitmaps.size()){
                if(null == _imageform){
                    _imageform = new LCamera2ImageForm(this.getContext());
                    if(null != _imageform){
                        _imageform.setListener(this);
                    }
                }

                if(null != _imageform){
                    _imageform.setBitmaps(_bitmaps);
                    FrameworkManager.getInstance().showForm(this.getContext(),_imageform,_fromlevel);
                }
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
        }
    }

    /**
     * Closes before handing over the list, the same order as message 6.
     */
    @Override
    public void onConfirm(View view){
        try
        {
            close();
            if(null != _listener){
                _listener.onLCamera2ViewFinish(this, _bitmaps);
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
        }
    }

    @Override
    public void onShutterEnable(boolean enable){

        if(null != _baseshutter){
            _baseshutter.setShutterEnable(enable);
        }
    }

}
