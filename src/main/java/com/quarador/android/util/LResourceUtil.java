package com.quarador.android.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up resource ids by name in the app's own package, so callers can reference resources
 * without the generated R class.
 */
public class LResourceUtil {

	/**
	 * Returns 0 when no layout with this name exists; callers must check for 0 before inflating.
	 */
	public static int getLayoutId(Context context,String name){
		Resources resources=context.getResources();
		int ll=resources.getIdentifier(name, "layout", context.getPackageName());
		return ll;
	}
	
	/**
	 * Returns 0 when no string with this name exists.
	 */
	public static int getStringId(Context context,String name){
		Resources resources=context.getResources();
		int s = resources.getIdentifier(name, "string", context.getPackageName());
		return s;
	}
	
	public static int getDrawableId(Context context,String name){
		Resources resources=context.getResources();
		int d = resources.getIdentifier(name, "drawable", context.getPackageName());
		return d;
	}
	
	public static int getStyleId(Context context,String name){
		Resources resources=context.getResources();
		int st = resources.getIdentifier(name, "style", context.getPackageName());
		return st;
	}
	
	/**
	 * Looks up view ids declared as "id" resources; returns 0 when the name is unknown.
	 */
	public static int getId(Context context,String name){
		Resources resources=context.getResources();
		int i = resources.getIdentifier(name, "id", context.getPackageName());
		return i;
	}
	
	public static int getColorId(Context context,String name){
		Resources resources=context.getResources();
		int color = resources.getIdentifier(name, "color", context.getPackageName());
		return color;
	}
	
	public static int getArrayId(Context context,String name){
		Resources resources=context.getResources();
		int array = resources.getIdentifier(name, "array", context.getPackageName());
		return array;
	}
}
