package com.quarador.android;

/** 任务基类 */
public abstract class LTask {

    /**
     * @return 返回true表示跳过后续任务
     */
    public abstract boolean run(ILTask task);
}
