/*
 * Shows a scrolling row of image thumbnails inside a titled group. Tapping the title button opens
 * a file chooser when the type is 0, or a camera form otherwise. Chosen or captured paths go
 * through addImages, which decodes a downsampled bitmap and adds one itemView per path, up to
 * _maxLength. Tapping a thumbnail opens it full screen in an ImageWindow, and a long press shows
 * its delete marker so the next tap removes it. The chooser, the camera form and the preview share
 * _formlevel: the first one shown opens a new form level through FrameworkManager, and the later
 * ones reuse that level.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LFView;
import com.quarador.android.widget.charts.LCameraChart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for the title button, group clicks, thumbnail clicks and long
 * presses, camera completion and chooser completion; regEvent covers only the title button and
 * group click, while each thumbnail gets its listeners in addImages.
 */
public class LImageView extends LTitleViewGroup implements LTitleViewGroup.OnLTitleViewGroupButtonClickListener,View.OnLongClickListener,View.OnClickListener,LCameraFormView.OnLCameraFormViewFinishListener,LFileChooser.OnLFileChooserFinishListener{
	private Context _context = null;
	private LinearLayout _body = null;
	private LCameraFormView _formview = null;
	/**
	 * A value of -1 means no form level has been opened yet; the first showNewForm result is
	 * stored here and reused for every later form.
	 */
	private int _formlevel = -1;
	private float _density = 1.0f;
	/**
	 * 0 selects the file chooser on title-button click; any other value opens the camera.
	 */
	private int _type = 0 ;
	/**
	 * Limits the number of thumbnails; cameraFinish and addImages check it, and the chooser
	 * receives it as its selection limit.
	 */
	private int _maxLength = 4;
	/**
	 * The width and height are multiplied by _density for the thumbnail layout, and are passed
	 * unscaled to decodeFile as the minimum decode size.
	 */
	private int _imageWidth = 100;
	private int _imageHeight = 100;
	private LFileChooser _filechooser = null;
	private boolean _isAutoHideTitle = true;
	private ImageWindow _win = null;
	private int _pictureWidth = 0;
	private int _pictureHeight = 0;
	private int _pictureQuality = 80;
	private boolean _tofile = false;
	private boolean _autoremove = true;    
	private int _topviewvisibility = View.GONE;
	public LImageView(Context context){
		super(context);
		_context = context;
		init();
	}
	
	/**
	 * When the row is already full, the new capture is deleted from disk rather than kept, and a
	 * toast reports the limit. Otherwise addImages still skips the path if the file does not
	 * decode.
	 */
	private void cameraFinish(String path){
		try{
			if(path != null && !"".equals(path)){
				if(_maxLength <= getCount()){
					File f = new File(path);
					if(f.exists() && f.isFile()){
						f.delete();
					}
					Toast.makeText(_context, "最大相片数为["+_maxLength+"]", Toast.LENGTH_SHORT).show();
					return;
				}
				addImages(path);
			}
		}catch(Exception ex){
		}
	}
	
	/**
	 * With autoremove true, the backing file is deleted as well. The title comes back only when
	 * the last child is removed and auto-hide is on, which reverses the hiding done in addImages.
	 */
	private void deleteItem(itemView v,boolean autoremove){
		if(v == null)return;
		try{
			if(autoremove == true){
				File f = new File(v.getPath());
				if(f.exists() && f.isFile()){
					f.delete();
				}
			}
			if(_body != null){
				_body.removeView(v);
				if(_body.getChildCount() == 0 && _isAutoHideTitle == true){
					setTitleVisibility(View.VISIBLE);
				}
			}
		}catch(Exception ex){
		}
	}
	
	/**
	 * Passing false detaches both listeners; OnDestroy does this.
	 */
	private void regEvent(boolean add){
		setOnLTitleViewGroupButtonClickListener(add == true ? this : null);
		setOnClickListener(add == true ? this : null);
	}

	public void setFormLevel(int level){
		_formlevel = level;
	}
	
	public int getFormLevel(){
		return _formlevel;
	}
	public void setType(int type){
		_type = type;
	}

		public void setPictureSize(int width,int height){
			_pictureWidth = width;
			_pictureHeight = height;
		}
		
		public void setPictureQuality(int quality){
			_pictureQuality = quality;
		}
		
		public void setToFile(boolean tofile,boolean autoremove){
			_tofile = tofile;
			_autoremove = autoremove;
		}
	
	
	
	/**
	 * The camera form is built once and takes the picture settings that are current at that
	 * moment; later calls to setPictureSize, setPictureQuality or setToFile do not reach an
	 * existing form.
	 */
	public void loadCamera(){
		if(_context != null){
			if(_formview == null){
				_formview = new LCameraFormView(_context);
				if(_formview != null){
					_formview.setOnLCameraFormViewFinishListener(this);
										_formview.setPictureSize(_pictureWidth, _pictureHeight);
					_formview.setQuality(_pictureQuality);
					_formview.setToFile(_tofile, _autoremove);
					_formview.setWaterMarkVisibility(View.VISIBLE);
					_formview.setTipsVisibility(View.GONE);
				}
			}
			if(_formview != null){
				if(-1 == _formlevel){
					_formlevel = FrameworkManager.getInstance().showNewForm(_context, _formview);
				}else{
					FrameworkManager.getInstance().showForm(_context, _formview, _formlevel);
				}
			}
		}
	}

	/**
	 * Decodes in two passes. The first reads only the dimensions; the second decodes with a
	 * whole-number sample size, taken from the longer side divided by the matching window
	 * dimension. For example, a 4000x3000 image on a 1080-wide window gives 4000/1080 = 3.
	 */
	private Bitmap getScaleBitmap(Context context,String path){
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(path, opt);
		
		int first = opt.outWidth;
		int second = opt.outHeight;
		
		opt.inSampleSize = 1;

		if(first > second){
			if(first > FrameworkManager.getInstance().getWinwidth()){
				opt.inSampleSize = first / FrameworkManager.getInstance().getWinwidth();
			}
		}else{
			if(second > FrameworkManager.getInstance().getWinheight()){
				opt.inSampleSize = second / FrameworkManager.getInstance().getWinheight();
			}
		}
		// Turned off again so the second call returns pixels instead of bounds only.
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opt);
	}
	
	/**
	 * Decodes a screen-sized preview on every tap and hands it to the single ImageWindow, whose
	 * setData recycles the bitmap shown before.
	 */
	private void showItem(itemView v){
	 try{
		if(_context != null){
			Bitmap m_bm = null;
			m_bm = getScaleBitmap(_context, v.getPath());
			if(m_bm != null){
				if(_win == null){
					_win = new ImageWindow(_context);
				}
				if(_win != null){
					_win.setData(m_bm);
					if(-1 == _formlevel){
						_formlevel = FrameworkManager.getInstance().showNewForm(_context, _win);
					}else{
						FrameworkManager.getInstance().showForm(_context, _win, _formlevel);
					}
				}				
			}
		}
	 }catch(Exception ex){
	 }
	}
	/**
	 * show true with an itemView reveals only that item's marker. show false hides the markers on
	 * all items. show true with any other view does nothing.
	 */
	private void showDeleteBtn(View view,boolean show){
		try{
			if(view != null && view instanceof itemView && show == true){
				itemView v = (itemView)view;
				v.setDeleteVisibility(View.VISIBLE);
			}else if(show == false && _body != null){
				for(int i=0;i<_body.getChildCount();i++){
					View ivv = _body.getChildAt(i);
					if(ivv != null && ivv instanceof itemView){
						itemView v = (itemView)ivv;
						if(v != null){
							v.setDeleteVisibility(View.GONE);
						}
					}
				}
			}
		}catch(Exception ex){
		}
	}
	
	/**
	 * Draws an LCameraChart off screen, 20 density units square, and returns its drawing cache as
	 * the end image, or null on failure.
	 */
	private Drawable getEndImage(){
		try{
			if(_context != null){
				LCameraChart view = new LCameraChart(_context);
				view.setColor(Color.parseColor("#239ff4"));
				// The view is never attached, so it must be measured and laid out by hand; without
				// this its measured size stays 0 and the cache is empty.
				view.measure(MeasureSpec.makeMeasureSpec((int)(_density * 20), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)(_density * 20), MeasureSpec.EXACTLY));
				view.layout(0, 0, view.getMeasuredWidth(),view.getMeasuredHeight());
				view.setDrawingCacheEnabled(true);
				Bitmap m_bm = view.getDrawingCache();
				if(m_bm != null){
					return new BitmapDrawable(getResources(), m_bm);
				}
			}
			return null;
		}catch(Exception ex){
			return null;
		}
	}
	
	
	private void init(){
		try{
			// Density is read first because the padding, the minimum height and the thumbnail
			// sizes below depend on it.
			_density = FrameworkManager.getInstance().getDensity();
			setOrientation(LinearLayout.HORIZONTAL);
			setEndImage(getEndImage());
			setEndImageVisibility(View.VISIBLE);
			setEndGravity(Gravity.CENTER);
			setEndWidth(45);
			
			setPadding(0, (int)(_density * 2), 0, (int)(_density * 2));
			setMinimumHeight((int)(_density * 36));
			
			HorizontalScrollView viewScoll = new HorizontalScrollView(_context);
			// Zero width with weight 1 makes the scroll view fill whatever width the end image
			// leaves.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			viewScoll.setLayoutParams(lp);
			_body = new LinearLayout(_context);
			if(_body != null){
				viewScoll.addView(_body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			addView(viewScoll);

			regEvent(true);
		}catch(Exception ex){
		}
	}
	
	public void setAutoHideTitle(boolean b){
		_isAutoHideTitle = b;
	}
	
	/**
	 * Walks backwards because deleteItem removes children; a forward walk would skip the child
	 * that moves into each removed index.
	 */
	public void clean(boolean autoremove){
		try{
			if(_body != null){
				for(int i=_body.getChildCount()-1;i>=0;i--){
					if(_body.getChildAt(i) != null && _body.getChildAt(i) instanceof itemView){
						itemView v = (itemView)_body.getChildAt(i);
						if(v != null){
							deleteItem(v, autoremove);
						}
					}
				}
			}
		}catch(Exception ex){
		}
	}
	
	/**
	 * Joins the item paths with commas in child order, so a.jpg and b.jpg give "a.jpg,b.jpg". An
	 * empty row gives "", and an exception gives null.
	 */
	public String getValue(){
		String value = "";
		try{
			if(_body != null){
				for(int i=0;i<_body.getChildCount();i++){
					if(_body.getChildAt(i) != null && _body.getChildAt(i) instanceof itemView){
						itemView v = (itemView)_body.getChildAt(i);
						if(v != null){
							if(i == (_body.getChildCount()-1)){
								value += v.getPath();
							}else{
								value += v.getPath() + ",";
							}
						}
					}
				}
			}
			return value;
		}catch(Exception ex){
			return null;
		}
	}
	
	
	
	/**
	 * Returns null rather than an empty list when no item exists, so callers must check for null,
	 * as onLFileChooserFinish does.
	 */
	public List<String> getData(){
		List<String> list = null;
		try{
			if(_body != null){
				for(int i=0;i<_body.getChildCount();i++){
					if(_body.getChildAt(i) != null && _body.getChildAt(i) instanceof itemView){
						itemView v = (itemView)_body.getChildAt(i);
						if(v != null){
							if(list == null){
								list = new ArrayList<String>();
							}
							if(list != null){
								list.add(v.getPath());
							}
						}
					}
				}
			}
		}catch(Exception ex){
			return null;
		}
		return list;
	}
	
	
	
	
	/**
	 * Counts every child of the row, and returns 0 once OnDestroy has cleared _body.
	 */
	public int getCount(){
		try{
			if(_body != null){
				return _body.getChildCount();
			}
		}catch(Exception ex){
		}
		return 0;
	}
	
	
	
	public void setMaxLength(int len){
		_maxLength = len;
	}
	/**
	 * Picks the largest power-of-two sample size that keeps both dimensions at or above the
	 * requested size. For 1600x1200 at 100x100, the scale doubles to 8; at 16, 1200/16 = 75 falls
	 * below 100, so the decode is about 200x150.
	 */
	public Bitmap decodeFile(String filename,int wsize,int hsize){
		if(filename == null) return null;
		Bitmap m_bm = null;
		try{
			File f = new File(filename);
			if(!f.exists()){
				return null;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), opts);
			
			// Double the sample size while the halved image still covers the requested size
			int scale = 1;
			int o_w = opts.outWidth;
			int o_h = opts.outHeight;
			while(true){
				if(o_w / scale / 2 >= wsize && o_h / scale / 2 >= hsize){
					scale *= 2;
				}else{
					break;
				}
			}
			// A fresh Options object so that inJustDecodeBounds is false for the real decode.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = scale;
			m_bm = BitmapFactory.decodeFile(f.getPath(), opts);
		}catch(Exception ex){
			m_bm = null;
		}
		return m_bm;
	}
	/**
	 * Takes a comma-separated list of paths. The title is hidden before parsing, even if nothing
	 * ends up added. Reaching _maxLength returns at once and drops the remaining paths, and files
	 * that fail to decode are skipped without notice.
	 */
	public void addImages(String values){
		try{
			if(_body == null){
				return;
			}
			if(values == null || "".equals(values)){
				return;
			}
			if(_isAutoHideTitle){
				setTitleVisibility(View.GONE);
			}
			String [] temp = values.split(",");
			if(temp != null && temp.length > 0){
				for(int i=0;i<temp.length;i++){
					if(temp[i] != null && !"".equals(temp[i])){
						if(_body.getChildCount() >= _maxLength){
							return;
						}
						Bitmap m_bm = decodeFile(temp[i], _imageWidth, _imageHeight);
						if(m_bm != null){
							itemView v = new itemView(_context, temp[i]);
							v.setOnLongClickListener(this);
							v.setOnClickListener(this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(_density * _imageWidth),(int)(_density * _imageHeight));
							// These margins are raw pixels and are not scaled by density.
							lp.setMargins(0, 2, 2, 4);
							v.setLayoutParams(lp);
							v.setImageBitmap(m_bm);
							_body.addView(v);
						}
					}
				}
			}
		}catch(Exception ex){
		}
	}
	public void setTopViewVisibility(int vis){
		_topviewvisibility = vis;
	}

	/**
	 * After _body is cleared, addImages, getValue and getData no longer see any items. The chooser
	 * and the camera form are destroyed and released, so a later click creates new ones.
	 */
	@Override
	public void OnDestroy() {
		regEvent(false);
		_body = null;
		if(_formview != null){
			_formview.OnDestroy();
			_formview = null;
		}
		if(_filechooser != null){
			_filechooser.OnDestroy();
			_filechooser = null;
		}
	}
	
	@Override
	public void onLTitleViewGroupButtonClick(View v) {
		try{
			if(_type == 0){
				if(_context != null){
					if(_filechooser == null){
						_filechooser = new LFileChooser(_context);
						if(_filechooser != null){
							_filechooser.addFileSuffixName(".jpeg");
							_filechooser.addFileSuffixName(".jpg");
							_filechooser.addFileSuffixName(".png");
							_filechooser.setPictureSize(_pictureWidth, _pictureHeight);
							_filechooser.setPictureQuality(_pictureQuality);
							_filechooser.setToFile(_tofile, _autoremove);
							_filechooser.setMaxSeleteNumber(_maxLength);
							_filechooser.setOnLFileChooserFinishListener(this);
						}
					}
					if(_filechooser != null){
						if(-1 == _formlevel){
							_formlevel = FrameworkManager.getInstance().showNewForm(_context, _filechooser);
						}else{
							FrameworkManager.getInstance().showForm(_context, _filechooser, _formlevel);
						}
					}
				}
			}else{
				loadCamera();
			}
		}catch(Exception ex){
		}
	}
	/**
	 * Removes from the caller's list every path already shown, walking backwards so removals do
	 * not shift entries not yet checked. Each remaining path is then added alone, so addImages
	 * enforces the limit per path.
	 */
	@Override
	public void onLFileChooserFinish(List<String> list) {
		try{
			if(list != null){
				List<String> temp = getData();
				if(temp != null){
					for(int i=list.size()-1;i>=0;i--){
						if(temp.contains(list.get(i))){
							list.remove(i);
						}
					}
				}
				for(int i=0;i<list.size();i++){
					addImages(list.get(i));
				}
			}
		}catch(Exception ex){
		}
	}
	@Override
	public boolean onLongClick(View v) {
		showDeleteBtn(v, true);
		// Returning true consumes the long press, so the same touch does not also fire onClick.
		return true;
	}
	@Override
	public void onClick(View v) {
		try{
			if(v != null){
				if(v instanceof itemView){
					itemView iv = (itemView)v;
					if(iv != null){
						if(iv.getDeleteVisibility() == View.GONE){
							showDeleteBtn(null, false);
							showItem(iv);
						}else if(iv.getDeleteVisibility() == View.VISIBLE){
							deleteItem(iv, false);
						}
					}
				}else{
					showDeleteBtn(null, false);
				}
			}
		}catch(Exception ex){
		}
	}
	@Override
	public void onLCameraFormViewFinish(Bitmap Image, String path) {
		try{
			cameraFinish(path);
		}catch(Exception ex){
		}finally{
			// The bitmap from the camera is always recycled here; only the path is kept, and the
			// thumbnail is decoded again from the file.
			if(Image != null && !Image.isRecycled()){
				Image.recycle();
			}
		}
	}
	/**
	 * Declares a callback that receives the path of a captured image.
	 */
	public interface OnLImageViewCameraFinishListener{
		public abstract void onLImageViewCameraFinish(String path);
	}

	/**
	 * One thumbnail with a delete marker centred over it. Its path identifies the item for
	 * getValue, getData and the duplicate check in onLFileChooserFinish.
	 */
	class itemView extends RelativeLayout{
		private Context _context = null;
		private ImageView _iv = null;
		private ImageView _btn = null;
		private String _path = null;
		private Bitmap _bm = null;
		public itemView(Context context,String path) {
			super(context);
			_context = context;
			_path = path;
			init();
		}
		
		private void init(){
			try{
				if(_iv == null){
					_iv = new ImageView(_context);
					if(_iv != null){
						// Made non-clickable so that taps reach the itemView's own listeners.
						_iv.setClickable(false);
						addView(_iv, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
					}
					_btn = new ImageView(_context);
					if(_btn != null){
						LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						lp.addRule(RelativeLayout.CENTER_IN_PARENT);
						_btn.setLayoutParams(lp);
						// Starts hidden; this visibility is the delete-mode state that onClick
						// reads.
						_btn.setVisibility(View.GONE);
						addView(_btn);
					}
				}
			}catch(Exception ex){
			}
		}
		
		public String getPath(){
			return _path;
		}
		
		public void setImageBitmap(Bitmap m_bm){
			if(m_bm == null)return;
			try{
				_bm = m_bm;
				if(_iv == null) return;
				_iv.setImageBitmap(m_bm);
			}catch(Exception ex){
			}
		}
		
		public void setDeleteVisibility(int vis){
			if(_btn != null){
				_btn.setVisibility(vis);
			}
		}
		
		/**
		 * Returns -1 when there is no marker, which matches neither branch in onClick, so such a
		 * tap does nothing.
		 */
		public int getDeleteVisibility(){
			if(_btn != null){
				return _btn.getVisibility();
			}
			return -1;
		}
		
		public void OnDestroy(){
			if(_bm != null){
				_bm.recycle();
				_bm = null;
			}
			_context = null;
			_iv = null;
			_btn = null;
			_path = null;
		}
	}
	
	/**
	 * A full-screen form that shows one bitmap on a dark background, with a close area in the
	 * top-right corner. The ids 1 (image) and 2 (close area) link init, refresh, regEvent and
	 * onClick.
	 */
	class ImageWindow extends LFView implements View.OnClickListener{
		private Context _context = null;
		private RelativeLayout _view = null;
		private Bitmap _bm = null;
		public ImageWindow(Context context) {
			super(context);
			_context = context;
		}
		
		public int getFLevel(){
			return getFormLevel();
		}
		
		private void regEvent(boolean add){
			try{
				if (_view != null) {
					View o = _view.findViewById(2);
					if(o != null){
						o.setOnClickListener(add == true ? this : null);
					}
				}
			}catch(Exception ex){
			}
		}
		
		
		/**
		 * Recycles the bitmap held before taking the new one, so a bitmap passed in earlier must
		 * not be used again after being replaced.
		 */
		public void setData(Bitmap m_bm){
			if(_bm != null){
				_bm.recycle();
			}
			_bm = m_bm;
		}
		
		@Override
		public void OnDestroy() {
			regEvent(false);
			if(_bm != null){
				_bm.recycle();
				_bm = null;
			}
			_view = null;
			super.OnDestroy();
		}
		
		@Override
		public void init() {
			try{
				if(_view == null){
					_view = new RelativeLayout(_context);
					if(_view != null){
						ImageView im = new ImageView(_context);
						im.setId(1);
						_view.addView(im,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
						_view.setBackgroundColor(Color.parseColor("#191919"));
						
						LinearLayout body = new LinearLayout(_context);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(getDensity() * 50),(int)(getDensity() * 50));
						lp.setMargins(10, 10, 10, 10);
						lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

						body.setLayoutParams(lp);
						body.setId(2);
						body.setGravity(Gravity.CENTER);
						body.addView(new ImageView(_context));
						_view.addView(body);
					}
					
					
					regEvent(true);
					
				}
			}catch(Exception ex){
			}
		}

		@Override
		public void refresh() {
			try{
				if(_view != null && _bm != null){
					View o = _view.findViewById(1);
					if(o != null && o instanceof ImageView){
						ImageView img = (ImageView)o;
						img.setImageBitmap(_bm);
					}
				}
			}catch(Exception ex){
			}
		}

		@Override
		public void refreshByTime() {
			
		}

		@Override
		public View getView() {
			return _view;
		}

		@Override
		public FormParameter getFormParameter() {
			FormParameter param = new FormParameter();
			param.setWidth(LayoutParams.MATCH_PARENT);
			param.setHeight(LayoutParams.MATCH_PARENT);
			return param;
		}

		@Override
		public void onClick(View v) {
			try{
				if (v != null) {
					if (2 == v.getId()) {
						closeForm();
					}
				}
			}catch(Exception ex){
			}
		}
		
	}
}
