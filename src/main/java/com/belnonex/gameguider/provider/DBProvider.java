/*
 * SQLite store for local state, kept in three tables. useful holds the last rating time of each
 * article, collection holds collected articles as JSON, and image tracks offline images with a
 * down flag of 0 or 1. One helper is shared per application context, and the database is opened on
 * demand. Single values and counts go through queryLong, which returns 0 when no row matches.
 */
package com.belnonex.gameguider.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.belnonex.gameguider.common.MyGsonBuilder;
import com.belnonex.gameguider.model.Collection;
import com.belnonex.gameguider.model.ContentDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 本地数据库：文章评价时间、离线收藏、离线图片及其下载状态
 */
public class DBProvider extends SQLiteOpenHelper {

	private static DBProvider instance;
	private final Context app;
	/**
	 * The same Gson setup both writes the JSON in addCollect and reads it back in
	 * getAllCollections.
	 */
	private final Gson gson = new MyGsonBuilder().createGson();

	private DBProvider(Context app) {
		super(app, "gameguider.db", null, 1);
		this.app = app;
	}

	/**
	 * 每个 Application 一个实例
	 */
	public static synchronized DBProvider getinstance(Context context) {
		Context app = context.getApplicationContext();
		// When the application context differs from the cached one, a new helper replaces the old
		// instance.
		if (instance == null || instance.app != app) {
			instance = new DBProvider(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// aid and url are primary keys, and the CONFLICT_REPLACE and CONFLICT_IGNORE inserts below
		// depend on that.
		db.execSQL("CREATE TABLE useful (aid TEXT PRIMARY KEY, time INTEGER)");
		db.execSQL("CREATE TABLE collection (aid TEXT PRIMARY KEY, time INTEGER, json TEXT)");
		db.execSQL("CREATE TABLE image (url TEXT PRIMARY KEY, down INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 上次评价这篇文章的时间，没有评价过为 0
	 */
	public long usefulTime(String aid) {
		return queryLong("SELECT time FROM useful WHERE aid=?", aid);
	}

	/**
	 * 记录评价时间为现在
	 */
	public void addUseful(String aid) {
		ContentValues values = new ContentValues();
		values.put("aid", aid);
		values.put("time", System.currentTimeMillis());
		// Replacing means rating the same article again overwrites its time instead of adding a
		// row.
		getWritableDatabase().insertWithOnConflict("useful", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean findCollection(String aid) {
		return queryLong("SELECT COUNT(*) FROM collection WHERE aid=?", aid) > 0;
	}

	/**
	 * 保存收藏：文章的列表字段存为一条 Collection（文章时间 "yyyy-MM-dd HH:mm:ss" 转为毫秒）
	 */
	public void addCollect(ContentDetail detail) {
		Collection collection = new Collection();
		collection.setAid(detail.getAid());
		collection.setTitle(detail.getTitle());
		collection.setType(detail.getType());
		collection.setPicsrc(detail.getPicsrc());
		collection.setUsefulcnt(detail.getUsefulcnt());
		collection.setUnusefulcnt(detail.getUnusefulcnt());
		// A string in the pattern is read in the device's default time zone. A null or differently
		// shaped string throws, and the save time is used instead.
		try {
			collection.setCreatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(detail.getCreatetime()).getTime());
		} catch (Exception e) {
			collection.setCreatetime(System.currentTimeMillis());
		}
		ContentValues values = new ContentValues();
		values.put("aid", detail.getAid());
		// time is the moment of saving, not the article's own time, and it orders
		// getAllCollections, so collecting an article again moves it to the front.
		values.put("time", System.currentTimeMillis());
		values.put("json", gson.toJson(collection));
		getWritableDatabase().insertWithOnConflict("collection", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void cancleCollection(String aid) {
		getWritableDatabase().delete("collection", "aid=?", new String[]{aid});
	}

	/**
	 * 所有本地收藏，最新收藏的在前
	 */
	public List<Collection> getAllCollections() {
		List<Collection> list = new ArrayList<Collection>();
		Cursor c = getReadableDatabase().rawQuery("SELECT json FROM collection ORDER BY time DESC", null);
		while (c.moveToNext()) {
			list.add(gson.fromJson(c.getString(0), Collection.class));
		}
		c.close();
		return list;
	}

	/**
	 * 记录要离线下载的图片，已记录的保持原状态
	 */
	public void addDownImage(String url) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		// Ignoring the conflict keeps an existing row, so an image already downloaded is not reset
		// to down=0.
		getWritableDatabase().insertWithOnConflict("image", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public boolean isDownImg(String url) {
		return queryLong("SELECT COUNT(*) FROM image WHERE url=? AND down=1", url) > 0;
	}

	/**
	 * 还没下载的图片
	 */
	public List<String> getUndownImages() {
		List<String> list = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery("SELECT url FROM image WHERE down=0", null);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}

	public void setImageDown(String url) {
		ContentValues values = new ContentValues();
		values.put("down", 1);
		// Changes no row if the address was never recorded.
		getWritableDatabase().update("image", values, "url=?", new String[]{url});
	}

	/**
	 * 查询结果第一行第一列，没有结果为 0
	 */
	private long queryLong(String sql, String arg) {
		Cursor c = getReadableDatabase().rawQuery(sql, new String[]{arg});
		try {
			// COUNT(*) always returns one row, so the 0 fallback only applies to the SELECT time
			// query when no rating exists.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}
}
