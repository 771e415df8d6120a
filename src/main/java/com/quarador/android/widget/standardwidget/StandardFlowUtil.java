/*
 * Keeps one process-wide list of option areas, parsed from a comma-separated content:mark string,
 * and answers whether an area is listed and with which mark. Views ask isShow when their option
 * area is set and compute canEdit from it only then, so setModuleOptions must run first for views
 * to reflect the configuration.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;

import com.quarador.LEAP.Base.Objects.EntityBean;

public class StandardFlowUtil {


    private static StandardFlowUtil standardFlowUtil;
    private String moduleOpotions;
    private EntityBean[] entityBeans = null;

    private StandardFlowUtil() {
    }

    public static StandardFlowUtil getInstance(Context context) {
        // The Context is not used; the lock only guards creation of the single shared instance.
        synchronized (StandardFlowUtil.class) {
            if (standardFlowUtil == null) standardFlowUtil = new StandardFlowUtil();
        }
        return standardFlowUtil;
    }


    // Returns the mark configured for the option area, or 100 if there is none
    public int isShow2(String optionArea) {
        // Entries are checked in input order, and the mark of the first entry whose content
        // matches is returned.
        if(optionArea == null) return 100;
        if (entityBeans == null) return 100;
        if (entityBeans != null) {

            for (int i = 0; i < entityBeans.length; i++) {
                EntityBean eb = entityBeans[i];
                if (eb != null) {

                    String content = eb.get("content", "");
                    if (optionArea.equals(content)) {

                        return eb.getInt("mark", 100);
                    }
                }

            }

            return 100;
        }


        return 100;
    }

    // An option area listed in the module options is not editable
    public boolean isShow(String optionArea) {
        boolean isShow = true;
        if(optionArea == null) return isShow;
        if (entityBeans == null) return isShow;
        if (entityBeans != null) {

            for (int i = 0; i < entityBeans.length; i++) {

                EntityBean eb = entityBeans[i];
                if (eb != null) {

                    String content = eb.get("content", "");
                    if (optionArea.equals(content)) return false;
                }

            }

            return isShow;
        }
        return isShow;
    }

    /**
     * For example, "a:1,b:2" yields two entries, with contents a and b and marks 1 and 2. A null
     * or empty string, or the same string as last time, leaves the current entries unchanged.
     */
    public void setModuleOptions(String modoleoptions) {
        if (modoleoptions == null || "".equals(modoleoptions)) return;
        if (modoleoptions.equals(moduleOpotions)) return;
        moduleOpotions = modoleoptions;
        String[] split = modoleoptions.split(",");
        entityBeans = new EntityBean[split.length];
        if (split != null && entityBeans != null) {

            for (int i = 0; i < split.length; i++) {

                EntityBean eb = new EntityBean();
                String content_mark_item = split[i];
                if (content_mark_item != null) {

                    // each item has the form content:mark
                    String[] content_mark = content_mark_item.split(":");
                    // An item without a colon still takes a slot, as a bean with no content or
                    // mark; any parts after the second are ignored.
                    if (content_mark != null && content_mark.length >= 2) {
                        String content = content_mark[0];
                        String mark = content_mark[1];
                        eb.put("content", content);
                        eb.put("mark", mark);
                    }

                }
                entityBeans[i] = eb;
            }

        }

    }
}
