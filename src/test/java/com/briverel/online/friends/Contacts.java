package com.briverel.online.friends;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's contacts provider as the phone book screens query it: phone rows with name, number and ids. */
public class Contacts extends ContentProvider {
    private final List<String[]> people = new ArrayList<>();

    /** Installs the provider with these contacts: name, number, name, number, ... */
    static void of(String... nameNumber) {
        Contacts c = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        for (int i = 0; i + 1 < nameNumber.length; i += 2) {
            c.people.add(new String[]{nameNumber[i], nameNumber[i + 1]});
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < people.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int col = 0; col < projection.length; col++) {
                switch (projection[col]) {
                    case ContactsContract.PhoneLookup.DISPLAY_NAME:
                        row[col] = people.get(i)[0];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER:
                        row[col] = people.get(i)[1];
                        break;
                    default:
                        row[col] = (long) i + 1;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
