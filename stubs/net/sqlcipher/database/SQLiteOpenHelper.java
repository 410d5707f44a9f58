/*
 * Stand-in for SQLiteOpenHelper of SQLCipher for Android, whose native library runs only on Android
 * devices. It opens the encrypted file through io.github.willena:sqlite-jdbc, which writes
 * SQLCipher's own file format. Only the members that DBHelper calls are here.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import java.io.File;

public abstract class SQLiteOpenHelper {
    private final Context context;
    private final String name;
    private final int version;

    /** The factory is not used here; DBHelper passes null. */
    public SQLiteOpenHelper(Context context, String name, Object factory, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /** A stored version above the helper's is refused unless a subclass allows it. */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    /** Opens the file with the passphrase, creating it where missing; throws when the passphrase does not open it. */
    public SQLiteDatabase getWritableDatabase(String password) {
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.open(file, password);
        int stored = db.getVersion();
        if (stored != version) {
            if (stored == 0) {
                onCreate(db);
            } else if (stored > version) {
                onDowngrade(db, stored, version);
            } else {
                onUpgrade(db, stored, version);
            }
            db.setVersion(version);
        }
        return db;
    }
}
