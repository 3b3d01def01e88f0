/*
 * Serves contacts from an in-memory SQLite database with two tables: raw_contacts and data rows
 * tied to them by raw_contact_id. Inserts and deletes pick the table from the URI's first path
 * segment. Queries list either phone or e-mail data rows, each joined to its contact's name row to
 * supply display_name. Writes are visible to later queries because all calls share one database
 * opened in onCreate.
 */
package com.eltarix.widgets.uucloud;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The device's contacts provider, as far as the app uses it: raw contacts with their data rows
 * (name, phone, e-mail), phones and e-mails listed with the contact's display name, and deleting
 * raw contacts. Kept in an in-memory database. Register it with
 * Robolectric.setupContentProvider(ContactsHost.class, ContactsContract.AUTHORITY).
 */
public class ContactsHost extends ContentProvider {
	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path opens a database that lives only in memory.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
		return true;
	}

	String table(Uri uri) {
		// For example, a URI with path raw_contacts/5 names the raw_contacts table.
		return uri.getPathSegments().get(0);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, and that value is appended to the returned
		// URI as it stands.
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts)");
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A last segment of "phones" selects phone rows; any other selects e-mail rows.
		String kind = uri.getLastPathSegment().equals("phones") ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
				: ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
		// The LEFT JOIN keeps a phone or e-mail with no name row, giving it a null display_name. A
		// contact with two name rows would list each of its numbers twice.
		String rows = "(SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id, d.mimetype AS mimetype, d.data1 AS data1, d.data2 AS data2,"
				+ " n.data1 AS display_name FROM data d LEFT JOIN data n ON n.raw_contact_id = d.raw_contact_id AND n.mimetype = '"
				+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' WHERE d.mimetype = '" + kind + "')";
		// The caller's projection, selection and sort apply to the joined subquery, so they can
		// use display_name.
		return db.query(rows, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
