/*
 * Looks up resource ids by name at run time in the app's own package, with each method fixing one
 * resource type before calling Resources.getIdentifier. Android returns 0 when no resource of that
 * name and type exists, so callers must check for 0 before using the id.
 */
package com.quarador.android.util;

import android.content.Context;

public class LResourceUtil {

	public static int getLayoutId(Context context,String name){
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
	
	public static int getStringId(Context context,String name){
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
	
	public static int getDrawableId(Context context,String name){
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	
	public static int getStyleId(Context context,String name){
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}
	
	/**
	 * Searches the "id" type, which holds view ids declared in layouts.
	 */
	public static int getId(Context context,String name){
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
	
	public static int getColorId(Context context,String name){
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}
	
	public static int getArrayId(Context context,String name){
		return context.getResources().getIdentifier(name, "array", context.getPackageName());
	}
}
