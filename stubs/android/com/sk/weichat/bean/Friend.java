/*
 * Stand-in for com.sk.weichat.bean.Friend of the outside chat client (not served by any registry):
 * a contact or a room (roomFlag 1) of the logged-in user (ownerId), kept in the local database.
 */
package com.sk.weichat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_friend")
public class Friend implements Serializable {
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private String ownerId;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String remarkName;
    @DatabaseField
    private int roomFlag;
    @DatabaseField
    private String roomId;
    @DatabaseField
    private int companyId;
    @DatabaseField
    private int status;
    @DatabaseField
    private int version;
    @DatabaseField
    private int isDevice;
    @DatabaseField
    private int unReadNum;
    @DatabaseField
    private long timeCreate;
    @DatabaseField
    private long timeSend;

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getIsDevice() {
        return isDevice;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }
}
