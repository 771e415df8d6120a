/*
 * Plain holder with no behaviour of its own. The name, ids and the four row views are fixed at
 * construction; level, expType, hasExp, father, selected and data are set later through setters.
 * The only rule it enforces is that hasCheckBox can be true only when a CheckBox was supplied.
 */
package com.quarador.android.widget;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The tag of one LTreeView row: the node's name, id and parent id, the row's views (expand icon,
 * org/man icon, check box, text) and the tree state LTreeView keeps on it (level, father, expand
 * state, selected, attached data).
 */
public class LTreeData
{
	private String name = null;
	private String id = null;
	private String parentId = null;
	private ImageView exp = null;
	private ImageView orgman = null;
	private CheckBox cb = null;
	private TextView tv = null;
	/**
	 * Caller-owned object carried with the row; nothing here reads it.
	 */
	private Object data = null;
	/**
	 * 层级,顶层为0
	 **/
	private int level = 0;
	/**
	 * 展开状态 0:合并,1:展开
	 **/
	private int expType = 0;
	/**
	 * 是否显示展开符(有子节点)
	 **/
	private boolean hasExp = false;
	/**
	 * 是否父节点
	 **/
	private boolean father = false;
	/**
	 * 复选框是否可用;没有复选框时为false
	 **/
	private boolean hasCheckBox = false;
	/**
	 * Kept apart from the CheckBox's own checked state; nothing here keeps the two in step.
	 */
	private boolean selected = false;

	public LTreeData(String name, String id, String parentId, ImageView exp, ImageView orgman, CheckBox cb, TextView tv)
	{
		this.name = name;
		this.id = id;
		this.parentId = parentId;
		this.exp = exp;
		this.orgman = orgman;
		this.cb = cb;
		this.tv = tv;
		// Starts true whenever a check box view was supplied.
		this.hasCheckBox = (null != cb);
	}

	public String getName()
	{
		return name;
	}

	public String getId()
	{
		return id;
	}

	public String getParentId()
	{
		return parentId;
	}

	public ImageView getexp()
	{
		return exp;
	}

	public ImageView getorgman()
	{
		return orgman;
	}

	public CheckBox getcb()
	{
		return cb;
	}

	public TextView gettv()
	{
		return tv;
	}

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		// Stored unchecked; any int, including negatives, is kept as given.
		this.level = level;
	}

	public int getExpType()
	{
		return expType;
	}

	public void setExpType(int expType)
	{
		// Only 0 and 1 are described, but any int is stored without a check.
		this.expType = expType;
	}

	public boolean getHasExp()
	{
		return hasExp;
	}

	public void setHasExp(boolean hasExp)
	{
		this.hasExp = hasExp;
	}

	public boolean isFather()
	{
		return father;
	}

	public void setFather(boolean father)
	{
		this.father = father;
	}

	/**
	 * A row built without a check box never counts as having one.
	 */
	public boolean hasCheckBox()
	{
		return hasCheckBox;
	}

	public void setHasCheckBox(boolean hasCheckBox)
	{
		// A request to enable is dropped when cb is null, e.g. setHasCheckBox(true) on a row with
		// no box leaves false.
		this.hasCheckBox = hasCheckBox && (null != cb);
	}

	public boolean getSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
}
