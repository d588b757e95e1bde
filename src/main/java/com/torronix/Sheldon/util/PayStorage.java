/*
 * Keeps a local SQLite table of payment orders, keyed by game order number, through one static
 * helper and one database handle that every method shares. init must succeed before the other
 * calls, because each of them uses mDatabase directly. Their exceptions, including a null handle,
 * are caught and printed rather than thrown. insertItem records an order in the prepay state, the
 * two getters read one column of one order, and removeItem or clear delete rows.
 */
package com.torronix.Sheldon.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PayStorage {
	
	private static final String TAG = "PayStorage";

    private static DBOpenHelper mDatabaseOpenHelper = null;
    private static SQLiteDatabase mDatabase=null;

    /**
     * Creates the table on first open and rebuilds it empty whenever DATABASE_VERSION is raised
     * above the stored version.
     */
    private static class DBOpenHelper extends SQLiteOpenHelper {

        DBOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // gon is the primary key, so each order number has at most one row, and the replace in
            // insertItem depends on that uniqueness.
            db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"(" +
            		"    gon TEXT PRIMARY KEY," +
            		"    channel TEXT," +
            		"    paytype TEXT," +
            		"    con TEXT," +
            		"    gotime INTEGER," +
            		"    cotime INTEGER," +
            		"    rtime  INTEGER," +
            		"    uuid TEXT," +
            		"    pid TEXT," +
            		"    devid TEXT," +
            		"    status TEXT," +
            		"    sign TEXT" +
            		");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Dropping before onCreate discards every stored order; nothing is migrated across
            // versions.
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
            onCreate(db);
        }
    }

    private static final String DATABASE_NAME = ":paymemory:";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "paydata";
    
    /**
     * Opens the database only when the Cocos2d-x activity context exists. On false, mDatabase
     * keeps its previous value, so after a first failed call every query below ends in its catch
     * block.
     */
    public static boolean init(String dbName, String tableName) {
    	if (Cocos2dxActivity.getContext() != null) {
    		mDatabaseOpenHelper =
                    new DBOpenHelper(Cocos2dxActivity.getContext());
    		mDatabase = mDatabaseOpenHelper.getWritableDatabase();
    		return true;
    	}
    	else{
    		return false;
    	}
    }
    
    /**
     * Closes the handle but leaves the field set, so init has to run again before the store is
     * used after this.
     */
    public static void destory() {
    	if(mDatabase != null) {
    		mDatabase.close();
    	}
    }
    
    public static void clear() {
    	try {
    		String sql = "delete from " + TABLE_NAME;
    		mDatabase.execSQL(sql);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }


    public static void insertItem(String gOrder, String channel, String payType, Integer gOrderTime, String uuid, String product, String deviceId, String verifyer) {
    	try {
    		// Replace deletes any row with the same gon before inserting. con, cotime and rtime,
    		// which this statement omits, therefore come back null, and status resets to prepay.
    		String sql = "replace into " + TABLE_NAME + "(gon,channel,paytype,gotime,uuid,pid,devid,status,sign)" + 
			"values(?,?,?,?,?,?,?,?,?)";
    		mDatabase.execSQL(sql, new Object[]{gOrder, channel, payType, gOrderTime, uuid, product, deviceId, "prepay", verifyer});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public static String getValueStringById(String gOrder, String value) {
    	String ret = null;
    	try {
    		// The column name is spliced into the SQL while the order number is bound. Since gon
    		// is unique, the loop normally sees one row, and a second one would be logged and
    		// ignored.
    		String sql = "select " + value + " from " + TABLE_NAME + " where gon=?";
    		Cursor c = mDatabase.rawQuery(sql, new String[]{gOrder});
    		while(c.moveToNext()) {
    			if(ret != null) {
    				Log.e(TAG, "The key contains more than one value.");
    				break;
    			} else {
    				ret = c.getString(c.getColumnIndex(value));
    			}
    		}
    		c.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	// No row, a NULL column or a caught exception all give the empty string rather than null.
    	if(ret==null) {
    		ret = "";
    	}
    	return ret;
    }

    public static Integer getValueIntById(String gOrder, String value) {
    	Integer ret = null;
    	try {
    		String sql = "select " + value + " from " + TABLE_NAME + " where gon=?";
    		Cursor c = mDatabase.rawQuery(sql, new String[]{gOrder});
    		while(c.moveToNext()) {
    			if(ret != null) {
    				Log.e(TAG, "The key contains more than one value.");
    				break;
    			} else {
    				ret = c.getInt(c.getColumnIndex(value));
    			}
    		}
    		c.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	// A missing row or a caught exception gives -1 instead of null.
    	if(ret == null) {
    		ret = -1;
    	}
    	return ret;
    }

    public static void removeItem(String key) {
    	try {
    		// Deleting an order number that has no row changes nothing and raises no error.
    		String sql = "delete from " + TABLE_NAME + " where gon=?";
    		mDatabase.execSQL(sql, new Object[]{key});
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
