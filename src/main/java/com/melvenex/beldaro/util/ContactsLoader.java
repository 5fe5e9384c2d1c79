/*
 * Reads every phone-number row from the contacts provider and folds the rows into one
 * ContactsModel per contact_id, returning an empty list when the query gives no cursor. Rows
 * arrive one per number, so a contact with several numbers appears several times. The first row
 * for a contact creates the model with its display name, and each later row only adds its number.
 */
package com.melvenex.beldaro.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.melvenex.beldaro.bean.ContactsModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactsLoader {
    public static final ContactsLoader INSTANCE;

    public static List<ContactsModel> loadContacts(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        List contacts = new ArrayList();
        if (cursor != null) {
            readRows: {
                // These are the Phone table's contact id, display name, number, normalized number
                // and number type columns.
                int idIndex = cursor.getColumnIndex("contact_id");
                int nameIndex = cursor.getColumnIndex("display_name");
                int numberIndex = cursor.getColumnIndex("data1");
                int normalizedIndex = cursor.getColumnIndex("data4");
                int typeIndex = cursor.getColumnIndex("data2");

                while (true) {
                    while (cursor.moveToNext()) {
                        // Any exception while reading a row drops just that row, and the loop
                        // moves on to the next one.
                        try {
                            String number;
                            int contactId;
                            String normalizedNumber;
                            String name;
                            ContactsModel existing;
                            findExisting:
                            {
                                // The existing model is found by a linear scan of the list built
                                // so far, so the work grows with rows times contacts.
                                contactId = cursor.getInt(idIndex);
                                name = cursor.getString(nameIndex);
                                number = cursor.getString(numberIndex);
                                normalizedNumber = cursor.getString(normalizedIndex);
                                cursor.getInt(typeIndex);
                                existing = null;
                                Iterator iterator = contacts.iterator();

                                ContactsModel candidate;
                                do {
                                    if (!iterator.hasNext()) {
                                        break findExisting;
                                    }

                                    candidate = (ContactsModel) iterator.next();
                                } while (candidate.getRecordid() != contactId);

                                existing = candidate;
                            }

                            // A number the provider could not normalize is taken as entered.
                            String compactNumber = kotlin.text.StringsKt.replace(normalizedNumber != null ? normalizedNumber : number, " ", "", false);
                            // Example: a row with no normalized form and number "555 123 4567"
                            // adds "5551234567"; a later row with the same contact_id adds its
                            // number to that same model.
                            if (existing == null) {
                                existing = new ContactsModel(contactId, name, "", "", "");
                                existing.addNumber(compactNumber);
                                contacts.add(existing);
                            } else {
                                existing.addNumber(compactNumber);
                            }

                            String tag = "CommonDataKinds";
                            StringBuilder message = new StringBuilder();
                            // Each row is logged at info level with its id, its name and both
                            // forms of the number.
                            Log.i(tag, message.append("id : ").append(contactId).append(" , name : ").append(name).append(" , number : ").append(number).append(" , normalMumber : ").append(normalizedNumber).toString());
                        } catch (Exception e) {

                        }
                    }

                    // The cursor is closed once moveToNext reports no more rows.
                    cursor.close();
                    break readRows;
                }
            }
        }

        return contacts;
    }

    private ContactsLoader() {
    }

    static {
        INSTANCE = new ContactsLoader();
    }
}
