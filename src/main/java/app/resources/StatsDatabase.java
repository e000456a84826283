/*
 * Persists per-topic easy and hard ratings and per-word learning stats in SQLite, through an inner
 * SQLiteOpenHelper at schema version 3. Topic rows are read in bulk or one at a time. A row of
 * zeros is inserted the first time a topic is requested, so later saves, which only update, have a
 * row to change. Word stats are copied onto cards already held by a WordDictionary, matched by
 * word text. A card saved for the first time receives the Id the database assigned.
 */
package app.resources;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braladex.listening.engine.TopicStat;

import app.logging.ErrorLogger;

import java.util.Hashtable;

public class StatsDatabase {
    private DatabaseHelper myHelper;

    StatsDatabase(Context context, String dbName) {
        myHelper = new DatabaseHelper(context, dbName);
    }

    /**
     * Returns the stats keyed by topic id, or null rather than an empty table when TopicStat has
     * no rows; infinite or NaN ratings are read back as 0.
     */
    public Hashtable<Integer, TopicStat> loadTopicStats() {
        SQLiteDatabase db = myHelper.getWritableDatabase();
        Cursor cursor = db.query("TopicStat", null, null, null, null, null, null);
        Hashtable<Integer, TopicStat> stats = new Hashtable<Integer, TopicStat>();
        try {
            // Returning here still closes the cursor, through the finally block.
            if (!cursor.moveToFirst())
                return null;

            do {
                TopicStat st = new TopicStat();
                int topicId = cursor.getInt(cursor.getColumnIndex("TopicId"));
                st.easyScore = cursor.getFloat(cursor.getColumnIndex("EasyRating"));
                st.hardScore = cursor.getFloat(cursor.getColumnIndex("HardRating"));

                if (Double.isInfinite(st.easyScore) || Double.isNaN(st.easyScore))
                    st.easyScore = 0;

                if (Double.isInfinite(st.hardScore) || Double.isNaN(st.hardScore))
                    st.hardScore = 0;

                stats.put(topicId, st);
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }

        return stats;
    }

    /**
     * Returns the stored ratings for one topic. If the topic has no row, inserts one with zero
     * ratings and returns a TopicStat as newly constructed.
     */
    public TopicStat getTopicStat(int topicId) {
        TopicStat result = new TopicStat();

        SQLiteDatabase db = myHelper.getWritableDatabase();
        Cursor cursor = db.query("TopicStat", null, "TopicId = ?", new String[]{Integer.toString(topicId)}, null, null, null);

        try {
            if (cursor.moveToFirst()) {
                result.easyScore = cursor.getFloat(cursor.getColumnIndex("EasyRating"));
                result.hardScore = cursor.getFloat(cursor.getColumnIndex("HardRating"));

                if (Double.isInfinite(result.easyScore) || Double.isNaN(result.easyScore))
                    result.easyScore = 0;

                if (Double.isInfinite(result.hardScore) || Double.isNaN(result.hardScore))
                    result.hardScore = 0;
            } else {
                ContentValues values = new ContentValues();
                values.put("TopicId", topicId);
                values.put("EasyRating", 0.0);
                values.put("HardRating", 0.0);
                db.insert("TopicStat", null, values);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Fills id, rating, reset counter and known flag on each dictionary card whose word has a row.
     * Rows for words not in the dictionary are skipped, and any failure is logged rather than
     * thrown.
     */
    void loadWordStats(WordDictionary dict) {
        try {
            SQLiteDatabase db = myHelper.getReadableDatabase();
            Cursor cursor = db.query("WordStat", null, null, null, null, null, null);
            try {
                if (!cursor.moveToFirst())
                    return;

                // Column indexes are looked up once, before the row loop.
                int columnId = cursor.getColumnIndex("Id");
                int columnWord = cursor.getColumnIndex("Word");
                int columnRating = cursor.getColumnIndex("Rating");
                int columnCounter = cursor.getColumnIndex("ResetCounter");
                int columnKnown = cursor.getColumnIndex("iKnow");

                do {
                    WordDictionary.WordCard card = dict.findWord(cursor.getString(columnWord));
                    if (card != null) {
                        card.id = cursor.getInt(columnId);
                        card.rating = cursor.getInt(columnRating);
                        card.resetCounter = cursor.getInt(columnCounter);
                        // Rows that already existed when the version 3 migration added iKnow hold
                        // null there, so known falls back to false for them.
                        card.known = false;

                        if (!cursor.isNull(columnKnown))
                            card.known = (cursor.getInt(columnKnown) == 1);
                    }
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            ErrorLogger.exception(ex);
        }
    }

    /**
     * Only updates: if no row exists for topicId, nothing changes, so the row must already have
     * been created, as getTopicStat does.
     */
    void saveTopicStat(int topicId, TopicStat stat) {
        SQLiteDatabase db = myHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("EasyRating", stat.easyScore);
        values.put("HardRating", stat.hardScore);

        db.update("TopicStat", values, "TopicId = ?", new String[]{Integer.toString(topicId)});
    }

    /**
     * Updates the row of a card that already has an id (id >= 0). Otherwise it inserts a row and
     * writes the new Id back to the card, so later saves update that row. Failures are logged, not
     * thrown.
     */
    void saveWordStat(WordDictionary.WordCard card) {
        try {
            SQLiteDatabase db = myHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("Rating", card.rating);
            values.put("ResetCounter", card.resetCounter);
            values.put("iKnow", card.known ? 1 : 0);

            if (card.id >= 0) {
                int result = db.update("WordStat", values, "Id = ?", new String[]{Long.toString(card.id)});
                // Anything other than exactly one changed row is treated as a failure.
                if (result != 1)
                    throw new Exception("Failed to update the statistics. Word" + card.word);
            } else {
                values.put("Word", card.word);
                long rawResult = db.insert("WordStat", "", values);
                if (rawResult == -1) {
                    throw new Exception("Failed to add the statistics. Word " + card.word);
                }

                // insert returns the new row's rowid; the card's Id is read back from the row with
                // that rowid.
                Cursor c = db.query("WordStat", new String[]{"Id"}, "rowid = ?", new String[]{Long.toString(rawResult)}, null, null, null);
                try {
                    if (c.moveToFirst()) {
                        card.id = c.getInt(c.getColumnIndex("Id"));
                    } else {
                        throw new Exception("Failed to get the id. Word  " + card.word);
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception ex) {
            ErrorLogger.exception(ex);
        }
    }

    class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context, String name) {
            // Schema version 3: opening a file with an older version runs onUpgrade, and migrate
            // brings it up to date.
            super(context, name, null, 3);
        }

        private void createWordTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("create table if not exists WordStat ("
                    + "Id integer primary key autoincrement,"
                    + "Word varchar(128),"
                    + "Rating integer,"
                    + "ResetCounter integer"
                    + ");");
        }

        /**
         * Applies each step newer than oldVersion, in order: below 2 creates WordStat and below 3
         * adds iKnow. A version 1 database gets both steps, and a version 2 database gets only the
         * column.
         */
        private void migrate(SQLiteDatabase db, int oldVersion) {
            if (oldVersion < 2)
                createWordTable(db);

            if (oldVersion < 3) {
                db.execSQL("alter table WordStat add iKnow integer");
            }
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            String createQuery = "create table TopicStat ("
                    + "TopicId integer primary key,"
                    + "EasyRating double,"
                    + "HardRating double"
                    + ");";
            sqLiteDatabase.execSQL(createQuery);
            // A new database goes through every migration step as if it were version 1, so new and
            // upgraded files end with the same schema.
            migrate(sqLiteDatabase, 1);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            migrate(sqLiteDatabase, oldVersion);
        }
    }
}
