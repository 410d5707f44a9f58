/*
 * Robolectric tests of DBHelper's encrypted database keyed by utilityClass.Qcode. setUp sets the
 * code before building the helper, and each test opens files through getDB and closes them before
 * reopening. The tests check that the file is not plain SQLite and refuses another code, that
 * table creation can repeat and sets version 2, and that insertNewEmail writes each address once
 * to its own helper's file.
 */
package com.eldatia.vsecureproultimatemw.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.eldatia.vsecureproultimatemw.utilityClass;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private Context context;
    private DBHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The first test expects this code to be the key for text.db, so it must be set before
        // getInstance.
        utilityClass.Qcode = "1234";
        helper = new DBHelper(context).getInstance(context);
    }

    @Test
    public void getDbMakesAnEncryptedFileKeyedByTheQuickCode() throws Exception {
        helper.getDB(helper).close();

        File file = context.getDatabasePath("text.db");
        // An unencrypted SQLite file starts with the ASCII text "SQLite format 3", so finding it
        // would mean the key was not applied.
        byte[] head = new byte[15];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(15, in.read(head));
        }
        assertNotEquals("SQLite format 3", new String(head, StandardCharsets.US_ASCII));

        // A different code must not open the file already written with 1234.
        utilityClass.Qcode = "9999";
        DBHelper other = helper.getInstance(context);
        assertThrows(RuntimeException.class, () -> other.getDB(other));
    }

    @Test
    public void createsTablesOnceAndRunsStatements() {
        SQLiteDatabase db = helper.getDB(helper);
        assertTrue(helper.CreateLoginTable(db));
        assertTrue(helper.CreateAllTable(db));
        // A second call still returns true, so creation must tolerate tables that already exist.
        assertTrue(helper.CreateAllTable(db));
        assertEquals(2, db.getVersion());

        assertTrue(helper.exQuery(db, "INSERT INTO vu_file (vf_seq) VALUES (3)"));
        assertTrue(helper.exQuery(db, "INSERT INTO vu_login_start (vl_userID) VALUES ('u1')"));
        // A failing statement must come back as false rather than an exception.
        assertFalse(helper.exQuery(db, "DELETE FROM vu_missing"));
        db.close();

        // A reopen keeps version 2, so vf_seq is not added again
        SQLiteDatabase again = helper.getDB(helper);
        assertEquals(2, again.getVersion());
        assertTrue(helper.CreateAllTable(again));
        again.close();
    }

    @Test
    public void insertNewEmailStoresEachAddressOnceInTheCurrentFile() {
        helper.getDB(helper).close();
        helper.insertNewEmail("a@example.com");
        helper.insertNewEmail("b@example.com");
        helper.insertNewEmail("a@example.com");

        SQLiteDatabase db = helper.getDB(helper);
        // Rows a=1 and b=2 were stored and the third call was refused, so a and b return -1 and c
        // gets id 3.
        assertEquals(-1, insert(db, "a@example.com"));
        assertEquals(-1, insert(db, "b@example.com"));
        assertEquals(3, insert(db, "c@example.com"));
        db.close();

        // Switching to other.db puts d only there: it returns -1 in other.db but gets id 4 in
        // text.db, after c=3.
        DBHelper other = helper.getInstance(context, "other.db");
        other.getDB(other).close();
        other.insertNewEmail("d@example.com");

        SQLiteDatabase otherDb = other.getDB(other);
        assertEquals(-1, insert(otherDb, "d@example.com"));
        otherDb.close();
        SQLiteDatabase textDb = helper.getDB(helper);
        assertEquals(4, insert(textDb, "d@example.com"));
        textDb.close();
    }

    @Test
    public void getInstanceWithANameMovesToThatFile() {
        DBHelper other = helper.getInstance(context, "other.db");
        other.getDB(other).close();
        assertTrue(context.getDatabasePath("other.db").exists());
    }

    /**
     * Returns the new row id, or -1 when a constraint refuses the email.
     */
    private static long insert(SQLiteDatabase db, String email) {
        ContentValues values = new ContentValues();
        values.put("EMAIL", email);
        return db.insert("Contacts", null, values);
    }
}
