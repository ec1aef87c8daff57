/*
 * Opens the app's SQLite database file. Only when that file is first created does it run every
 * statement from the raw resource myjob to build the tables and seed the rows.
 */
package com.pelvavio.myjob.activity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvavio.myjob.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地数据库：第一次打开时执行 res/raw/myjob 中的建表与初始数据语句。
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "myjob.db";
	/**
	 * SQLiteOpenHelper stores this number in the file and calls onUpgrade when a higher number is
	 * passed in.
	 */
	private static final int VERSION = 1;
	private Context context;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		// Kept because onCreate runs later, on the first getReadableDatabase or
		// getWritableDatabase call, and needs the context to reach the resource.
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			InputStream in = context.getResources().openRawResource(R.raw.myjob);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// Statements are split where a semicolon, optional whitespace and a newline meet, so
			// each statement must end its line with ';'. Blank pieces are skipped.
			for (String sql : out.toString("UTF-8").split(";\\s*\n")) {
				if (sql.trim().length() > 0) {
					db.execSQL(sql);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
