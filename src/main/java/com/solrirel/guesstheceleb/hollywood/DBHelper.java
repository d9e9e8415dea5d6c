package com.solrirel.guesstheceleb.hollywood;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the question database shipped in the assets in place and keeps it open for the data source.
 */
public class DBHelper {
	private static final String DB_NAME = "questions.db";
	private static final String DB_ASSET = "databases/" + DB_NAME;
	private static String dbPath = null;
	private static SQLiteDatabase staticDb = null;

	/**
	 * Copies the shipped database to the app's database path when it is absent or when forced.
	 */
	public static void createDatabaseIfNotExists(Context context, boolean force) throws IOException {
		File dbFile = context.getDatabasePath(DB_NAME);
		dbPath = dbFile.getPath();
		if (dbFile.exists() && !force) {
			return;
		}
		if (staticDb != null && staticDb.isOpen()) {
			staticDb.close();
		}
		dbFile.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_ASSET);
		OutputStream out = new FileOutputStream(dbFile);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
	}

	public static SQLiteDatabase getStaticDb() {
		if (staticDb == null || !staticDb.isOpen() || !staticDb.getPath().equals(dbPath)) {
			staticDb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
		return staticDb;
	}

	public static String getStaticApiKey() {
		return Utils.getKey();
	}
}
