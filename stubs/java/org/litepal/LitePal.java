// Stand-in for LitePal (org.litepal), written from the app's calls: LitePal.initialize(Context).
// The database is described by assets/litepal.xml (<dbname value>, <version value>,
// <list><mapping class/></list>) and opened on first use with Android's SQLite.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.ModelInfo;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    /** Keeps the application context; a later call (e.g. a new test's Application) starts afresh. */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** The database of litepal.xml, created with one table per mapped class on first use. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            String dbName = null;
            int version = 1;
            final List<String> classes = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e != XmlPullParser.START_TAG) continue;
                    String value = p.getAttributeValue(null, "value");
                    if ("dbname".equals(p.getName())) dbName = value;
                    else if ("version".equals(p.getName())) version = Integer.parseInt(value.trim());
                    else if ("mapping".equals(p.getName())) classes.add(p.getAttributeValue(null, "class"));
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            if (dbName == null || dbName.trim().isEmpty()) {
                throw new IllegalStateException("assets/litepal.xml has no <dbname value=...>");
            }
            dbName = dbName.trim();
            if (!dbName.endsWith(".db")) dbName += ".db";
            helper = new SQLiteOpenHelper(context, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db, classes);
                }

                // On a version change this stub only runs each mapped class's create statement
                // again, unlike LitePal, which compares the mapped models with the existing tables
                // and adds, drops or alters tables and columns to match.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    createTables(db, classes);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void createTables(SQLiteDatabase db, List<String> classes) {
        for (String name : classes) {
            try {
                db.execSQL(ModelInfo.of(Class.forName(name.trim())).createTableSql());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps an unknown class: " + name, e);
            }
        }
    }
}
