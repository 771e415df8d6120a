package com.quarador.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quarador.android.FrameworkManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择自定义适配器.
 * 
 */
public class LFileChooserImageAdapter extends BaseAdapter
{
    private Context              _context = null;
    /**
     * Held by reference from setData, so changes made here to the entries are visible to whoever
     * owns the list.
     */
    private List<LFileChooserData>_list    = null;
    
    /**
     * 图片选择自定义适配器.
     * 
     * @param context 程序上下文.
     * 
     */
    public LFileChooserImageAdapter(Context context)
    {
        _context = context;
    }
    
    /**
     * 获取总宽度.
     * 
     * @param count 获取几项的宽度.
     * @return 像素单位.
     * 
     */
    public int getWidthAll(int count)
    {
        // Sums the stored width times density over the first count entries, or fewer if the list
        // is shorter. It returns 0 for a null list, zero or negative count, or any exception. For
        // example, three entries of width 90 at density 1.5 give 135 each, for 405.
        try
        {
            int width = 0;
            if(_list != null)
            {
                for(int i = 0; i < _list.size() && i < count; i++)
                {
                    // A compound int assignment truncates after each addition, so fractional
                    // pixels are dropped entry by entry.
                    width += _list.get(i).getWidth() * FrameworkManager.getInstance().getDensity();
                }
            }
            return width;
        }
        catch(Exception ex)
        {
        }
        finally
        {
        }
        return 0;
    }
    
    /**
    * 设置宽度和高度.
    * 
    * @param showType
    * @param width 宽度.
    * @param height 高度.
    * 
    */
   public void setSize(int showType, int width, int height)
   {
       // Writes the same show type and size to every non-null entry; visible cells pick them up on
       // their next getView.
       try
       {
           LFileChooserData data = null;
           if(_list != null)
           {
               for(int i = 0; i < _list.size(); i++)
               {
                   data = _list.get(i);
                   if(data != null)
                   {
                       data.setShowType(showType);
                       data.setWidth(width);
                       data.setHeight(height);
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
   
   /**
    * 清除选中项.
    * 
    */
   public void cleanChecked()
   {
       try
       {
           LFileChooserData data = null;
           if(_list != null)
           {
               for(int i = 0; i < _list.size(); i++)
               {
                   data = _list.get(i);
                   if(data != null && data.getChecked())
                   {
                       data.setChecked(false);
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
   
   /**
    * 获取选中的项.
    * 
    * @return 选中的项列表, 没有返回null.
    * 
    */
   public List<LFileChooserData> getChecked()
   {
       // Collects entries whose checked flag is set, in list order. The result list is created
       // only on the first match, so no selection yields null, not an empty list.
       try
       {
           LFileChooserData data = null;
           List<LFileChooserData> list = null;
           if(_list != null)
           {
               for(int i = 0; i < _list.size(); i++)
               {
                   data = _list.get(i);
                   if(data != null && data.getChecked())
                   {
                       if(list == null)
                       {
                           list = new ArrayList<LFileChooserData>();
                       }
                       if(list != null)
                       {
                           list.add(data);
                       }
                   }
               }
           }
           return list;
       }
       catch(Exception ex)
       {
       }
       finally
       {
       }
       return null;
   }

    /**
     * 设置数据源对象.
     * 
     * @param list
     *            数据源.
     * 
     */
    public void setData(List<LFileChooserData> list)
    {
        // A null list makes getCount 0 and getView return null.
        _list = list;
    }

    @Override
    public int getCount()
    {
        if(_list != null)
        {
            return _list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        if(_list != null)
        {
            return _list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
            // Positions beyond the current list return null rather than throwing.
            if(_context == null || _list == null || position >= _list.size())
            {
                return null;
            }
            LFileChooserData data = _list.get(position);
            if(data != null)
            {
                LFileChooserImageItemView view = null;
                if(convertView == null)
                {
                    view = new LFileChooserImageItemView(_context);
                }
                else
                {
                    // A recycled view of any other type is not reused, and null is returned for
                    // that position.
                    if(!(convertView instanceof LFileChooserImageItemView))
                    {
                        return null;
                    }
                    view = (LFileChooserImageItemView) convertView;
                }
                if(view != null)
                {
                    // setData rebuilds the cell's content before setSize runs, so setSize can
                    // reach the new name view and apply the show type to it.
                    view.setData(data);
                    view.setChecked(data.getChecked());
                    view.setSize(data.getShowType(), data.getWidth(), data.getHeight());
                    // getImageView is non-null only for jpg, jpeg and png entries, so other file
                    // types never reach the image loader.
                    if(view.getImageView() != null)
                    {
                        ImageLoader il = ImageLoader.getInstance();
                        if(il != null)
                        {
                            il.displayImage("file://" + data.getFilepath(), view.getImageView());
                        }
                    }
                    return view;
                }
            }
        }
        catch(Exception ex)
        {
        }
        finally
        {
        }
        return null;
    }
}
