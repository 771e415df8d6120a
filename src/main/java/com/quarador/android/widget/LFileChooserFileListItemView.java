/*
 * Renders one row of a file chooser list: a type icon, a title, and, for files only, a size and
 * date line plus a tap area that toggles a checkbox. init builds the child views once. Each
 * setFile call reads the File into a fresh LFileChooserFileListData and refills or hides those
 * views, so the same row can be reused for another entry. Check changes go to the single
 * registered listener. They arrive either from the checkbox's own callback or from a tap on the
 * check column in onClick. OnDestroy detaches both callbacks and drops the view references.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LDirIcon;
import com.quarador.android.icon.LFileIcon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 文件选择列表项.
 * 
 */
public class LFileChooserFileListItemView extends LBorderLinearLayout implements LCheckBox.OnLCheckBoxCheckedChangeListener, View.OnClickListener
{
    private Context                    _context                 = null;
    private float                      _density                 = 1F;
    /**
     * Container that holds exactly one icon at a time; setFile clears it and adds either the
     * shared directory icon or the shared file icon.
     */
    private LinearLayout               _imageview               = null;
    private TextView                   _titleview               = null;
    /**
     * Row holding the size and time text, shown for files and hidden (GONE) for directories.
     */
    private LinearLayout               _stbody                  = null;
    private TextView                   _sizeview                = null;
    private TextView                   _timeview                = null;
    /**
     * Fixed-width column around the checkbox; it is the click target handled in onClick, so a tap
     * anywhere in it toggles the check.
     */
    private LinearLayout               _checkbody               = null;
    private LCheckBox                  _checkview               = null;
    private LDirIcon                   _diricon                 = null;
    private LFileIcon                  _fileicon                = null;

    /**
     * Rebuilt on every setFile call; stays null when the last file given was null or did not
     * exist.
     */
    private LFileChooserFileListData   _data                    = null;
    private OnLFileChooserFileListItemViewCheckChangeListener
                                       _checkchangeListener     = null;

    /**
     * 选中状态改变监听事件.
     * 
     */
    public interface OnLFileChooserFileListItemViewCheckChangeListener
    {
        /**
         * v, isChecked and tag are passed through as received. When the call comes from a tap on
         * the check column, they are the checkbox, its new state and its data object.
         */
        void onLFileChooserFileListItemViewCheckChange(View v, boolean isChecked, Object tag);
    }
    
    /**
     * 选中状态改变监听事件.
     * 
     * @param listener
     */
    public void setOnLFileChooserFileListItemViewCheckChangeListener(OnLFileChooserFileListItemViewCheckChangeListener listener)
    {
        // Only one listener is kept; a later call replaces the earlier one, and null stops all
        // check notifications.
        _checkchangeListener = listener;
    }

    /**
     * 文件选择列表项.
     * 
     * @param context
     */
    public LFileChooserFileListItemView(Context context)
    {
        super(context);
        _context = context;
        init();
    }

    /**
     * Picks the largest unit the length reaches, using 1024-based thresholds, and formats it in
     * the default locale. KB and MB values above 100 drop the decimal. For example, 1536 gives
     * "1.5 KB", 157286400 gives "150 MB" and 500 gives "500 B".
     */
    private String convertFileSize(long length)
    {
        String info = null;
        if(length >= 1024L * 1024L * 1024L)
        {
            info = String.format(Locale.getDefault(), "%.1f GB", (float) length / (1024L * 1024L * 1024L));
        }
        else if(length >= 1024L * 1024L)
        {
            float valuetmp = (float) length / (1024L * 1024L);
            info = String.format(Locale.getDefault(), valuetmp > 100 ? "%.0f MB" : "%.1f MB", valuetmp);
        }
        else if(length >= 1024L)
        {
            float valuetmp = (float) length / 1024L;
            info = String.format(Locale.getDefault(), valuetmp > 100 ? "%.0f KB" : "%.1f KB", valuetmp);
        }
        else
        {
            info = String.format(Locale.getDefault(), "%d B", length);
        }
        return info;
    }

    /**
     * Returns null for a null date, or if formatting throws. Otherwise it returns the
     * fixed-pattern date and time, a space, and a weekday label.
     */
    private String getDateString(Date time)
    {
        String info = null;
        if(time == null)
        {
            return info;
        }
        try
        {
            int dayOfWeek = 0;
            String dayOfWeek_s = null;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5  HH:mm:ss",
                                                       Locale.getDefault());
            if(calendar != null)
            {
                calendar.setTime(time);
                // Calendar.DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), so subtracting one
                // gives an index from 0 to 6; the next line clamps anything below 0 to 0.
                dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                dayOfWeek = dayOfWeek < 0 ? 0 : dayOfWeek;
                // Index 0 (Sunday) takes the first label and indexes 1 to 5 take the next five in
                // order. Index 6 falls through to the last label. A Wednesday, for example, is 4 -
                // 1 = 3 and gets the fourth label.
                dayOfWeek_s = dayOfWeek == 0 ? "\u661f\u671f\u65e5" : 
                              1 == dayOfWeek ? "\u661f\u671f\u4e00" :
                              2 == dayOfWeek ? "\u661f\u671f\u4e8c" :
                              3 == dayOfWeek ? "\u661f\u671f\u4e09" :
                              4 == dayOfWeek ? "\u661f\u671f\u56db" :
                              5 == dayOfWeek ? "\u661f\u671f\u4e94" : "\u661f\u671f\u516d";
                info = df.format(time) + " " + dayOfWeek_s;
            }
        }
        catch(Exception ex)
        {
        }
        finally
        {
        }
        return info;
    }
    
    private void init()
    {
        try
        {
            // Scale factor used below to turn the dp-style constants (10, 5, 50) into pixels.
            _density = FrameworkManager.getInstance().getDensity();
            
            this.setOrientation(HORIZONTAL);
            this.setGravity(Gravity.CENTER_VERTICAL);
            this.setBorderVisibility(false, false, false, true);
            this.setBorderColor(Color.parseColor("#c7c7c7"));
            this.setStrokeWidth(0.4F);
            
            // With no context, only the row's own border styling is applied and every child field
            // stays null; all later methods null-check those fields for this reason.
            if(_context == null)
            {
                return;
            }
            
            _imageview = new LinearLayout(_context);
            if(_imageview != null)
            {
                _imageview.setGravity(Gravity.CENTER);
                addView(_imageview, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            
            // Both icons are created once and re-added to _imageview on each setFile rather than
            // rebuilt.
            _diricon = new LDirIcon(getContext());
            if(_diricon != null)
            {
                _diricon.setScaleSize(0.28F);
            }
            
            _fileicon = new LFileIcon(getContext());
            if(_fileicon != null)
            {
                _fileicon.setScaleSize(0.34F);
            }
            
            // Middle column with zero width and weight 1, so it takes whatever width the icon and
            // the 50-unit check column leave over.
            LinearLayout login_sight_right = new LinearLayout(_context);
            LinearLayout.LayoutParams llp_login_sight_right = 
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp_login_sight_right.weight = 1F;
            login_sight_right.setLayoutParams(llp_login_sight_right);
            login_sight_right.setOrientation(LinearLayout.VERTICAL);
            login_sight_right.setGravity(Gravity.CENTER_VERTICAL);
            login_sight_right.setPadding((int)(10F * _density), 0, 0, 0);
            {
                _titleview = new TextView(_context);
                if(_titleview != null)
                {
                    LinearLayout.LayoutParams lp_titleview = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, 
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp_titleview.setMargins(0, (int)(10F * _density), 0, (int)(10F * _density));
                    _titleview.setLayoutParams(lp_titleview);
                    _titleview.setTextSize(UIManager.getInstance().FontSize16);
                    _titleview.setTextColor(Color.parseColor("#2f2f2f"));
                    _titleview.setGravity(Gravity.CENTER_VERTICAL);
                    login_sight_right.addView(_titleview);
                }
                
                _stbody = new LinearLayout(_context);
                if(_stbody != null)
                {
                    LinearLayout.LayoutParams lp_sightbody = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
                                                                                           LayoutParams.WRAP_CONTENT);
                    lp_sightbody.setMargins(0, 0, 0, (int)(5F * _density));
                    _stbody.setLayoutParams(lp_sightbody);
                    _stbody.setOrientation(LinearLayout.HORIZONTAL);
                    _stbody.setGravity(Gravity.CENTER_VERTICAL);
                    {
                        _sizeview = new TextView(_context);
                        if(_sizeview != null)
                        {
                            _sizeview.setTextSize(UIManager.getInstance().FontSize9);
                            _sizeview.setTextColor(Color.rgb(154, 154, 154));
                            _stbody.addView(_sizeview, 
                                            new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT, 
                                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                        
                        _timeview = new TextView(_context);
                        if(_timeview != null)
                        {
                            LinearLayout.LayoutParams lp_timeview = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp_timeview.setMargins((int)(10F * _density), 0, 0, 0);
                            _timeview.setLayoutParams(lp_timeview);
                            _timeview.setTextSize(UIManager.getInstance().FontSize9);
                            _timeview.setTextColor(Color.rgb(154, 154, 154));
                            _stbody.addView(_timeview);
                        }
                    }
                    login_sight_right.addView(_stbody);
                }
            }
            addView(login_sight_right);
            
            _checkbody = new LinearLayout(_context);
            if(_checkbody != null)
            {
                _checkbody.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                {
                    _checkview = new LCheckBox(_context);
                    if(_checkview != null)
                    {
                        _checkview.setIconSize(18F);
                        _checkbody.addView(_checkview, 
                                new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
                // The check column is 50 density-scaled units wide and as tall as the row.
                addView(_checkbody, 
                        new LinearLayout.LayoutParams((int)(_density * 50F),
                                                      LayoutParams.MATCH_PARENT));
            }
            
            // Callbacks are attached only after all children exist; if an exception stops init
            // earlier, no listeners are registered.
            regEvent(true);
        }
        catch(Exception ex)
        {
        }
        finally
        {
        }
    }
    
    /**
     * true points the check column's click and the checkbox's change callback at this view; false
     * clears both, which OnDestroy relies on.
     */
    private void regEvent(boolean flag)
    {
        if(_checkbody != null)
        {
            _checkbody.setOnClickListener(flag ? this : null);
        }
        if(_checkview != null)
        {
            _checkview.setOnLCheckBoxCheckedChangeListener(flag ? this : null);
        }
    }
    
    /**
     * 数据.
     * 
     * @param file
     * @param canselect
     * @param isSelected
     */
    public void setFile(File file, boolean canselect, boolean isSelected)
    {
        try
        {
            // Cleared first, so a null or missing file leaves _data null and skips all view
            // updates; the row then keeps whatever the previous setFile showed.
            _data = null;
            if(file != null && file.exists())
            {
                _data = new LFileChooserFileListData();
                if(_data != null)
                {
                    // 1 marks a regular file; anything else, such as a directory, gets 0 and takes
                    // the directory branch below.
                    _data.setTyep(file.isFile() ? 1 : 0);
                    _data.setLastModified(file.lastModified());
                    _data.setName(file.getName());
                    _data.setPath(file.getAbsolutePath());
                    _data.setSize(file.length());
                }
            }
            
            if(_data != null)
            {
                String type = null;
                if(_titleview != null)
                {
                    _titleview.setText(_data.getName());
                }
                
                // Directories show only the icon and title; the checkbox is unchecked before being
                // hidden, so a reused row never carries a stale check.
                if(_data.getType() == 0)
                {
                    if(_imageview != null)
                    {
                        _imageview.removeAllViews();
                        if(_diricon != null)
                        {
                            _imageview.addView(_diricon);
                        }
                    }
                    
                    if(_stbody != null)
                    {
                        _stbody.setVisibility(View.GONE);
                    }
                    
                    if(_checkbody != null)
                    {
                        _checkbody.setVisibility(View.GONE);
                    }
                    if(_checkview != null)
                    {
                        _checkview.setChecked(false);
                        _checkview.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Text after the last dot, shown on the file icon. For example, "report.pdf"
                    // gives "pdf". A name with no dot gives lastIndexOf = -1, so the whole name is
                    // used, and "a." gives an empty string.
                    type = _data.getName().substring(_data.getName().lastIndexOf(".") + 1, 
                                                     _data.getName().length());
                    
                    if(_imageview != null)
                    {
                        _imageview.removeAllViews();
                        if(_fileicon != null)
                        {
                            _fileicon.setText(type);
                            _imageview.addView(_fileicon);
                        }
                    }
                    
                    if(_sizeview != null)
                    {
                        _sizeview.setText(convertFileSize(_data.getSize()));
                    }
                    
                    if(_timeview != null)
                    {
                        // Converts the stored millisecond timestamp into a Date for getDateString.
                        Calendar time = Calendar.getInstance();
                        if(time != null)
                        {
                            time.setTimeInMillis(_data.getLastModified());
                            _timeview.setText(getDateString(time.getTime()));
                        }
                    }
                    
                    if(_stbody != null)
                    {
                        _stbody.setVisibility(View.VISIBLE);
                    }
                    if(_checkbody != null)
                    {
                        // When canselect is true, the check column and checkbox are hidden and the
                        // checkbox is forced unchecked. When it is false, they are shown and the
                        // checkbox takes isSelected.
                        _checkbody.setVisibility(canselect ? View.GONE : View.VISIBLE);
                    }
                    if(_checkview != null)
                    {
                        // The checkbox carries this row's data, which onClick later passes to the
                        // listener as the tag.
                        _checkview.setData(_data);
                        _checkview.setChecked(canselect ? false : isSelected);
                        _checkview.setVisibility(canselect ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
        catch(Exception ex)
        {
        }
        finally
        {
        }
    }
    
    @Override
    public void OnDestroy()
    {
        // Callbacks are detached before the references are dropped, so no check event reaches this
        // view after teardown begins.
        regEvent(false);
        if(_checkview != null)
        {
            _checkview.OnDestroy();
            _checkview = null;
        }
        _data = null;
        _imageview = null;
        _sizeview = null;
        _stbody = null;
        _timeview = null;
        _titleview = null;
        super.OnDestroy();
    }

    /**
     * Forwards the checkbox's own change event unchanged; nothing happens when no listener is set.
     */
    @Override
    public void onLCheckBoxCheckedChange(View v, boolean isChecked, Object tag)
    {
        if(_checkchangeListener != null)
        {
            _checkchangeListener.onLFileChooserFileListItemViewCheckChange(v, isChecked, tag);
        }
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            if(v != null)
            {
                // Only taps on the check column are handled. The checkbox state is flipped and
                // then reported with its new value. With no listener set, the tap changes nothing.
                if(v == _checkbody)
                {
                    if(_checkchangeListener != null)
                    {
                        if(_checkview != null)
                        {
                            _checkview.setChecked(!_checkview.getChecked());
                            _checkchangeListener.onLFileChooserFileListItemViewCheckChange(
                                    _checkview, _checkview.getChecked(), _checkview.getData());
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
        }
        finally
        {
        }
    }
}
