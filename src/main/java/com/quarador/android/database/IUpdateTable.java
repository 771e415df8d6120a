package com.quarador.android.database;

/*
 * 数据表升级接口（LDBHelper 中保留的 updateTable 字段的类型；其成员没有调用者）
 * */
public interface IUpdateTable
{
}
