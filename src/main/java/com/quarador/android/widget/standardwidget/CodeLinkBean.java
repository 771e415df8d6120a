/*
 * A mutable holder of three code names and four integer measures, with one getter and one setter
 * per field and no checks or derived values.
 */
package com.quarador.android.widget.standardwidget;

public class CodeLinkBean {
    /**
     * The int fields start at 0 and the String fields start at null until their setters run.
     */
    private int codeLength;
    private String codeName, rootCodeName;
    private String parentCodeName;//父级名字
    /**
     * No setter checks range or sign, so a negative depth or a level greater than the depth is
     * stored as given, and callers must keep these values consistent.
     */
    private int codeTotalDepth;
    private int codeTotalLength;
    private int currentCodeLevel;


    public int getCodeLength() {
        return codeLength;
    }

    public int getCodeTotalDepth() {
        return codeTotalDepth;
    }

    public int getCodeTotalLength() {
        return codeTotalLength;
    }

    public int getCurrentCodeLevel() {
        return currentCodeLevel;
    }

    public String getCodeName() {
        return codeName;
    }

    public String getParentCodeName() {
        return parentCodeName;
    }

    public String getRootCodeName() {
        return rootCodeName;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setCodeTotalDepth(int codeTotalDepth) {
        this.codeTotalDepth = codeTotalDepth;
    }

    public void setCodeTotalLength(int codeTotalLength) {
        this.codeTotalLength = codeTotalLength;
    }

    public void setCurrentCodeLevel(int currentCodeLevel) {
        this.currentCodeLevel = currentCodeLevel;
    }

    public void setParentCodeName(String parentCodeName) {
        this.parentCodeName = parentCodeName;
    }

    public void setRootCodeName(String rootCodeName) {
        this.rootCodeName = rootCodeName;
    }
}
