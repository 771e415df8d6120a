package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Launch images of a resource (resname); currentindex 1 marks the one shown last.
 */
@DatabaseTable(tableName = "LoginLaunchTable")
public class LoginLaunchTable {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String resname = null;

	@DatabaseField()
	private String imagename = null;

	@DatabaseField()
	private int imagewidth = 0;

	@DatabaseField()
	private int imageheight = 0;

	@DatabaseField()
	private String imageurl = null;

	@DatabaseField()
	private String imagepath = null;

	@DatabaseField()
	private int currentindex = 0;

	@DatabaseField()
	private Date creattime = null;

	public void setId(String id) {
		this.id = id;
	}

	public void setResname(String resname) {
		this.resname = resname;
	}

	public String getImagename() {
		return imagename;
	}

	public void setImagename(String imagename) {
		this.imagename = imagename;
	}

	public void setImagewidth(int imagewidth) {
		this.imagewidth = imagewidth;
	}

	public void setImageheight(int imageheight) {
		this.imageheight = imageheight;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public int getCurrentindex() {
		return currentindex;
	}

	public void setCurrentindex(int currentindex) {
		this.currentindex = currentindex;
	}

	public void setCreattime(Date creattime) {
		this.creattime = creattime;
	}
}
