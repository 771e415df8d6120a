/*
 * ORMLite entity for one stored login record: each field marked with DatabaseField becomes a
 * column, and the getters and setters only read and write those fields. Rows are keyed by the
 * string id, and ORMLite fills the fields through the no-argument constructor when it reads a row.
 */
package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The table name is the literal string LonginUserInfo, so stored data lives under exactly that
 * name, and changing the string points ORMLite at a different table.
 */
@DatabaseTable(tableName = "LonginUserInfo")
public class LoginUserInfo {
    /**
     * Primary key supplied by the caller rather than generated, so id must be set before the row
     * is created.
     */
    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField()
    private int loginType = 0;
    @DatabaseField()
    private String userName = null;
    @DatabaseField()
    private String passWord = null;
    @DatabaseField()
    private int lockPassword = 0;
    @DatabaseField()
    private int autoLogin = 0;
    /**
     * Starts at 1 while the other int flags start at 0, so a new record has this flag on unless a
     * caller clears it.
     */
    @DatabaseField()
    private int fingerprinLogin = 1;
    @DatabaseField()
    private String userinfo = null;
    @DatabaseField()
    private Date creattime = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LoginUserInfo() {
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getLockPassword() {
        return lockPassword;
    }

    public void setLockPassword(int lockPassword) {
        this.lockPassword = lockPassword;
    }

    public int getAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }

    public int getFingerprinLogin() {
        return fingerprinLogin;
    }

    public void setFingerprinLogin(int fingerprinLogin) {
        this.fingerprinLogin = fingerprinLogin;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public Date getCreattime() {
        return creattime;
    }

    public void setCreattime(Date creattime) {
        this.creattime = creattime;
    }
}
