package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Saved download progress (0..100) of a file, keyed by filepath and url; lastmodify is the file
 * time of a finished download.
 */
@DatabaseTable(tableName = "LDownloadFileProgressViewTable")
public class LDownloadFileProgressViewTable {

	@DatabaseField(id = true, unique = true)
	private String id = null;

	@DatabaseField()
	private String datetime = null;

	@DatabaseField()
	private String filepath = null;

	@DatabaseField()
	private String url = null;

	@DatabaseField()
	private int progress = 0;

	@DatabaseField()
	private long lastmodify = 0;

	public void setId(String id) {
		this.id = id;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public long getLastmodify() {
		return lastmodify;
	}

	public void setLastmodify(long lastmodify) {
		this.lastmodify = lastmodify;
	}
}
