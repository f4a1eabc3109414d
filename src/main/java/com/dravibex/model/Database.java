/*
 * Keeps saved ProductInfo records in one SQLite table managed through SQLiteOpenHelper. insert
 * writes one row, queryAll rebuilds every row into a list, queryById reports whether a product id
 * is stored, and delete and deleteAll remove rows. Each data method opens its own database handle
 * and closes it before returning, so no connection is held between calls. A schema version change
 * goes through onUpgrade, which drops and recreates the table and loses the stored rows.
 */
package com.dravibex.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dravibex.domain.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class Database extends SQLiteOpenHelper {

	private static String DB_NAME = "database";
	/**
	 * Raising VERSION makes onUpgrade run on existing installs, which empties the table.
	 */
	private static int VERSION = 1;
	
	private static String TABLE = "product_collection";
	/**
	 * _id is the autoincrement row key, while products are looked up and deleted by the separate
	 * id column, which is stored as TEXT.
	 */
	private static String ID = "_id";
	private static String PRODUCT_ID = "id";
	private static String PRODUCT_TITLE = "title";
	private static String PRODUCT_IMAGE = "image";
	private static String PRODUCT_PRICE = "price";
	private static String PRODUCT_ORIGINAL_PRICE = "originalPrice";
	private static String PRODUCT_DISCOUNT = "discount";
	private static String PRODUCT_URL = "url";
	private static String PRODUCT_FREE_SHIP = "freeShip";
	private static String PRODUCT_HOT = "hot";
	private static String PRODUCT_SOURCE = "source";
	
	private String tag = "database";
	
	public Database(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Prices and discount are REAL and the two flags are INTEGER; no column is unique, so the
		// same product id can occur in several rows.
		String sql = "CREATE TABLE " + TABLE
					+" ("
					+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		            + PRODUCT_ID + " TEXT, "
		            + PRODUCT_TITLE + " TEXT, "
		            + PRODUCT_PRICE + " REAL, "
		            + PRODUCT_ORIGINAL_PRICE + " REAL, "
		            + PRODUCT_DISCOUNT + " REAL, "
		            + PRODUCT_IMAGE + " TEXT, "
		            + PRODUCT_URL + " TEXT, "
		            + PRODUCT_FREE_SHIP + " INTEGER, "
		            + PRODUCT_SOURCE + " TEXT, "
		            + PRODUCT_HOT + " INTEGER)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration: every stored product is dropped before onCreate rebuilds the
		// empty table.
		String sql = "DROP TABLE IF EXISTS " + TABLE;
		db.execSQL(sql);
		onCreate(db);
	}
	
	public void insert(ProductInfo pi){
		SQLiteDatabase db = this.getWritableDatabase();
		Log.d(tag, pi.toString());
		ContentValues cv = new ContentValues();
		cv.put(PRODUCT_ID, pi.getId());
		cv.put(PRODUCT_TITLE, pi.getTitle());
		cv.put(PRODUCT_PRICE, pi.getPrice());
		cv.put(PRODUCT_ORIGINAL_PRICE, pi.getOriginalPrice());
		cv.put(PRODUCT_DISCOUNT, pi.getDiscount());
		cv.put(PRODUCT_IMAGE, pi.getImage());
		cv.put(PRODUCT_URL, pi.getUrl());
		// flags are stored inverted: 0 means true
		cv.put(PRODUCT_FREE_SHIP, pi.isFreeShip() ? 0 : 1);
		cv.put(PRODUCT_SOURCE, pi.getSource());
		cv.put(PRODUCT_HOT, pi.isHot() ? 0 : 1);
		// No duplicate check is made here, so inserting the same product twice stores two rows;
		// queryById can tell whether a row already exists.
		db.insert(TABLE, null, cv);
		db.close();
	}
	
	public List<ProductInfo> queryAll(){
		List<ProductInfo> pis = new ArrayList<ProductInfo>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE, null, null, null, null, null, null);
		ProductInfo pi;
		while(cursor.moveToNext()){
			pi = new ProductInfo();
			pi.setDiscount(cursor.getDouble(cursor.getColumnIndex(PRODUCT_DISCOUNT)));
			// Reading reverses the inverted flag, so a stored 0 becomes true and 1 becomes false,
			// matching what insert wrote.
			pi.setFreeShip((cursor.getInt(cursor.getColumnIndex(PRODUCT_FREE_SHIP))==0));
			pi.setHot((cursor.getInt(cursor.getColumnIndex(PRODUCT_HOT)) == 0));
			// The id goes back from TEXT to int; a stored value that is not numeric makes parseInt
			// throw NumberFormatException and the cursor and database are left open.
			pi.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(PRODUCT_ID))));
			pi.setImage(cursor.getString(cursor.getColumnIndex(PRODUCT_IMAGE)));
			pi.setOriginalPrice(cursor.getDouble(cursor.getColumnIndex(PRODUCT_ORIGINAL_PRICE)));
			pi.setPrice(cursor.getDouble(cursor.getColumnIndex(PRODUCT_PRICE)));
			pi.setSource(cursor.getString(cursor.getColumnIndex(PRODUCT_SOURCE)));
			pi.setTitle(cursor.getString(cursor.getColumnIndex(PRODUCT_TITLE)));
			pi.setUrl(cursor.getString(cursor.getColumnIndex(PRODUCT_URL)));
			pis.add(pi);
		}
		cursor.close();
		db.close();
		return pis;
	}
	
	public boolean queryById(String id){
		SQLiteDatabase db = this.getReadableDatabase();
		// The id is passed as a bound argument rather than joined into the SQL, and only the id
		// column is fetched since the method only needs to know whether any row matched.
		Cursor cursor = db.query(TABLE, new String[]{PRODUCT_ID}, PRODUCT_ID+"=?", new String[]{id}, null, null, null);
		if(cursor.moveToNext()){
			cursor.close();
			db.close();
			return true;
		} else {
			cursor.close();
			db.close();
			return false;
		}
	}
	
	public void delete(String id){
		SQLiteDatabase db = this.getWritableDatabase();
		// Every row with this product id is removed, duplicates included; an unknown id deletes
		// nothing.
		db.delete(TABLE, PRODUCT_ID+ "=?", new String[]{id});
		db.close();
	}

	public void deleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes all rows but keeps the table itself.
		db.delete(TABLE, null, null);
		db.close();
	}

}
