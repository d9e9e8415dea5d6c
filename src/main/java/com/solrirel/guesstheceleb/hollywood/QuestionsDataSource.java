/*
 * Reads and updates the quiz's SQLite tables: questions in tQuestions, and unlock flags in tLevel
 * and tLogos. The constructor asks DBHelper to create the database if needed. open() must then be
 * called to take DBHelper's shared database handle, which every query method uses.
 * getAllLevelLogos turns one level's rows, ordered by ixId, into MovieLogo objects. getMovieLogo
 * picks one of them by index and, when the index runs past the end, moves the player to the next
 * level through UserDetails. setUpdateResult marks logos and levels as unlocked.
 */
package com.solrirel.guesstheceleb.hollywood;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import java.io.IOException;
import java.util.ArrayList;

public class QuestionsDataSource {
	private final String VERSION_NAME = "VERSION_NAME";
	private SQLiteDatabase database;
	private static final String TAG = QuestionsDataSource.class.toString();
	private Context mContext = null;

	public static final String TABLE_QUIZ = "tQuestions";

	/**
	 * forcingDBCreation is passed straight to DBHelper.createDatabaseIfNotExists. If that call
	 * throws IOException, the exception is printed and mContext stays null. A missing package name
	 * is printed too, but mContext is still set.
	 */
	public QuestionsDataSource(Context context, boolean forcingDBCreation) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(
					"GTMB_PREF", Context.MODE_PRIVATE);
			try {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(
						context.getPackageName(), 0);
				String version = info.versionName;
				String dbVersionName = prefs.getString(VERSION_NAME, "None");
				DBHelper.createDatabaseIfNotExists(context, forcingDBCreation);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			mContext = context;

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the database instance held by DBHelper instead of opening a new one. It must run
	 * before any query method, since they all use this field.
	 */
	public void open() throws SQLiteDiskIOException {
		database = DBHelper.getStaticDb();
	}

	/**
	 * Any exception while closing, including a null handle when open() never ran, is printed and
	 * ignored.
	 */
	public void close() {
		try {
			database.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean isOpen() {
		return database.isOpen();
	}

	/**
	 * Collects iLevelId for each tLevel row whose bStatus is 1. It returns an empty list when no
	 * row matches.
	 */
	private ArrayList<Integer> getAllUnLockedLevels() {
		ArrayList<Integer> levelsArray = new ArrayList<Integer>();
		String levelsQuery = "select iLevelId from tLevel where bStatus = 1;";
		Cursor cursor = database.rawQuery(levelsQuery, null);
		if (cursor.moveToFirst()) {
			do {
				levelsArray.add(Integer.valueOf(cursor.getInt(0)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return levelsArray;
	}

	/**
	 * Returns the _id of each tLogos row with nStatus 1. On an empty result moveToFirst is false,
	 * so the list stays empty.
	 */
	public ArrayList<Integer> getCurrentLogoStatus() {
		String logoQuery = "select _id from tLogos where nStatus = 1;";
		Cursor logoCursor = database.rawQuery(logoQuery, null);
		ArrayList<Integer> purchasedLogosArray = new ArrayList<Integer>();
		if (logoCursor.moveToFirst()) {
			do {
				purchasedLogosArray.add(Integer.valueOf(logoCursor.getInt(0)));
			} while (logoCursor.moveToNext());
		}
		logoCursor.close();
		return purchasedLogosArray;
	}

	public void setUpdateResult(ArrayList<Integer> updatedLogoIds,
			ArrayList<Integer> updatedLevelIds) {
		// A null or empty list leaves its table unchanged. For logo ids [3, 7] the clause is built
		// as "(3,7," and the last comma is then swapped for ")".
		if (updatedLogoIds != null && updatedLogoIds.size() > 0) {
			ContentValues values = new ContentValues();
			values.put("nStatus", Integer.valueOf(1));
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("(");
			for (Integer logoID : updatedLogoIds) {
				whereClause.append(logoID + ",");
			}
			// replace the trailing comma with the closing parenthesis
			whereClause.setCharAt(whereClause.length() - 1, ')');
			String updateQuery = "update tLogos set nStatus = 1 where iLogoId in "
					+ whereClause.toString() + ";";
			database.execSQL(updateQuery);
		}
		// Levels get one update per id, with the id bound as an argument. An empty list runs no
		// statement.
		if (updatedLevelIds != null) {
			for (Integer levelID : updatedLevelIds) {
				database.execSQL("update tLevel set bStatus = 1 where iLevelId = ?",
						new Object[] { levelID });
			}
		}
	}

	/**
	 * Columns are read by position, so this relies on the tQuestions column order: 0 id, 2 answer,
	 * 3 category, 4 question type, 5 hint, 6 images, 7 trivia, 8 image URL, and 9 and 10 the
	 * second and third answers.
	 */
	public ArrayList<MovieLogo> getAllLevelLogos(int level) {
		ArrayList<MovieLogo> movieLogos = new ArrayList<MovieLogo>();
		Cursor cursor = database.query("tQuestions", null, "nLevelId = "
				+ level, null, null, null, "ixId");
		if (cursor.moveToFirst()) {
			do {
				MovieLogo movieLogo = new MovieLogo();
				movieLogo.setLogoId(cursor.getInt(0));
				movieLogo.setnLevelId(level);
				movieLogo.setAnswer(cursor.getString(2));
				movieLogo.setCategory(cursor.getString(3));
				// Type names are matched ignoring case. Any value other than the two picture types
				// becomes Characters.
				movieLogo
						.setQuestionType(cursor
								.getString(4)
								.equalsIgnoreCase(
										"QuestionType1Pic1Movie") ? QuestionType.QuestionType1Pic1Movie
								: cursor.getString(4)
										.equalsIgnoreCase(
												"QuestionType4Pics1Movie") ? QuestionType.QuestionType4Pics1Movie
										: QuestionType.Characters);
				movieLogo.setHint(cursor.getString(5));
				movieLogo.setAnswer2(cursor.getString(9));
				movieLogo.setAnswer3(cursor.getString(10));

				ArrayList<String> imagUrlList = new ArrayList<String>();
				// For the four-picture type, column 6 holds comma-separated entries, so "a,b,c,d"
				// gives four list items. Other types keep the whole value as a single item.
				if (movieLogo.getQuestionType() == QuestionType.QuestionType4Pics1Movie) {
					String result6 = cursor.getString(6);
					String[] array = result6.split(",");
					for (String string : array) {
						imagUrlList.add(string);
					}
				} else
					imagUrlList.add(cursor.getString(6));
				movieLogo.setImageList(imagUrlList);
				// Trivia is trimmed before it is stored.
				movieLogo.setTrivia(cursor.getString(7).trim());
				movieLogo.setImageUrl(cursor.getString(8));
				movieLogos.add(movieLogo);
			} while (cursor.moveToNext());

		}
		cursor.close();

		return movieLogos;
	}

	/**
	 * Looks up one question by iLogoId and returns null when no row matches. Only the id, level,
	 * answers and image URL are filled, and the three answers are trimmed and upper-cased.
	 */
	public MovieLogo getLogo(Integer mapId) {
		MovieLogo movieLogo = null;
		Cursor cursor = database.query("tQuestions", null, "iLogoId = " + mapId,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			movieLogo = new MovieLogo();
			movieLogo.setLogoId(cursor.getInt(0));
			movieLogo.setnLevelId(cursor.getInt(1));
			movieLogo.setAnswer(cursor.getString(2).trim().toUpperCase());
			movieLogo.setAnswer2(cursor.getString(9).trim().toUpperCase());
			movieLogo.setAnswer3(cursor.getString(10).trim().toUpperCase());
			movieLogo.setImageUrl(cursor.getString(8));
		}
		cursor.close();
		return movieLogo;
	}

	/**
	 * With index 10 on a level of 10 questions, the level number is raised and saved in
	 * UserDetails. The first question of that next level is returned, or null if it has none. The
	 * index itself is not changed here.
	 */
	public MovieLogo getMovieLogo(int currentLevel,
			int lastAttemptedQuesitonIndex) {
		MovieLogo movieLogo = null;
		ArrayList<MovieLogo> list = getAllLevelLogos(currentLevel);
		if (lastAttemptedQuesitonIndex < list.size()) {
			movieLogo = list.get(lastAttemptedQuesitonIndex);
		} else {
			++currentLevel;
			UserDetails.getInstance(mContext).setCurrentLevel(currentLevel);
			list = getAllLevelLogos(currentLevel);
			if (list != null && list.size() != 0) {
				movieLogo = list.get(0);
			}
		}
		return movieLogo;
	}

	/**
	 * Counts the questions of one level. The int count is returned as a float, and is 0 when the
	 * query yields no row.
	 */
	public float getTotalMoviesFromLevel(int current_level_id) {
		int totalMovies = 0;
		String query = "select count(ixId) from tQuestions where nLevelId = "
				+ current_level_id;
		Cursor cursor = database.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			totalMovies = cursor.getInt(0);
		}
		cursor.close();
		return totalMovies;
	}

}
