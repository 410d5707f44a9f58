/*
 * Opens SQLCipher-encrypted SQLite databases for the app and creates their tables.
 * getInstance(Context) sets a static passphrase from utilityClass.Qcode and swaps in a new static
 * helper; getDB and insertNewEmail then open writable databases with whatever passphrase is
 * current. SQLiteOpenHelper calls onCreate or onUpgrade itself on the first open, but
 * CreateLoginTable and CreateAllTable run only when a caller passes them an open handle.
 * getInstance(Context) must run before insertNewEmail, which reads the static instance, and before
 * any open that expects the hashed passphrase.
 */
package com.eldatia.vsecureproultimatemw.Helper;

import android.content.ContentValues;
import android.content.Context;

import com.eldatia.vsecureproultimatemw.utilityClass;

import java.security.NoSuchAlgorithmException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Keeps the open-and-schema logic in one subclass; all static fields are shared by every helper,
 * whatever database name it was built with.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Replaced on each getInstance call and read only by insertNewEmail, so it holds the most
     * recently built helper and is null until the first call.
     */
    private static DBHelper instance;
    /**
     * Passed to every constructor: a file stored at a lower version triggers onUpgrade when
     * opened, and a new file is stamped with version 2 after onCreate.
     */
    private static final int DATABASE_VER = 2;
    private static final String DATABASE_NAME = "text.db";
    private static final String TABLE_NAME = "Contacts";
    private static final String COLUMN_NAME = "EMAIL";
    private static final String DELQuery = " DELETE TABLE IF EXISTS " + TABLE_NAME;
    /**
     * EMAIL is the primary key, so each address can be stored only once in Contacts.
     */
    private static final String SQLQuery = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            +   "(" + COLUMN_NAME + " TEXT PRIMARY KEY)";

    // Default passphrase; replaced by the hash of the quick code in getInstance(Context)
    private static String password = "DB_PASSPHRASE_PLACEHOLDER";
    /**
     * Assigned only in onCreate, so it stays null until a database file is created or upgraded in
     * this process, then holds the latest such handle.
     */
    private static SQLiteDatabase sqldb;

    /**
     * Each helper gets its own utilityClass, used for hashing the quick code and for writefx
     * logging.
     */
    private utilityClass utility = new utilityClass();

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VER);

    }
    /**
     * Lets one helper class open differently named files; all of them share the same version and
     * the static passphrase.
     */
    public DBHelper(Context context,String dbName){
        super(context, dbName, null, DATABASE_VER);

    }
    /**
     * An instance method, so the caller needs an existing DBHelper to get another; each call
     * builds a fresh helper for DATABASE_NAME and overwrites the static instance.
     */
    public synchronized DBHelper getInstance(Context ctx) {
        try {
            // On NoSuchAlgorithmException the trace is printed and password keeps its earlier
            // value, which may still be the default set above.
            password = utility.createMD5Hash(utilityClass.Qcode);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        instance = new DBHelper(ctx,DATABASE_NAME);
        return instance;
    }
    /**
     * Unlike the one-argument overload, this leaves password untouched, so the new file opens with
     * whatever passphrase was set last.
     */
    public synchronized DBHelper getInstance(Context ctx,String dbName) {
        instance = new DBHelper(ctx,dbName);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // This runs only when the file is first created (and from onUpgrade). It makes the Contacts
      // table that insertNewEmail uses and keeps the handle; callers still run CreateLoginTable and
      // CreateAllTable themselves.
      sqldb = db;
      db.execSQL(SQLQuery);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade runs onCreate: it makes Contacts where missing and records the handle.
        onCreate(db);
    }

    /**
     * Turns the outcome into a boolean: any exception is swallowed, so callers learn only that the
     * statement failed, not why.
     */
    public boolean exQuery(SQLiteDatabase db,String query){
        try{
            db.execSQL(query);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Because of IF NOT EXISTS, repeat calls on the same database are no-ops that return true; on
     * failure the exception text goes to writefx before returning false.
     */
    public boolean CreateLoginTable(SQLiteDatabase db){
        utility.writefx("Creating login table");
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS vu_login_start (vl_id Integer Not NULL,vl_userID    Text,vl_userPin Text,vl_NickName Text,vl_adminID Text,vl_lastUsed	INTEGER NOT NULL DEFAULT 0,PRIMARY Key(vl_id AUTOINCREMENT));");
            return true;
        } catch (Exception e) {
            utility.writefx(e.toString());

            return false;
        }
    }
    /**
     * The statements run one by one without a transaction, so the first failure skips every later
     * table and returns false while earlier tables remain; nothing is logged here.
     */
    public boolean CreateAllTable(SQLiteDatabase db){
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS vu_activation ( vac_id  Integer Not NULL, vac_prID    Text, vac_actID	TEXT, vac_actKey  Text, vac_viewType	TEXT Not NULL DEFAULT 'AT', vac_views_times REAL Not NULL Default 1.0, vac_valid   Integer Not NULL Default 1, vac_blocked Integer Not NULL Default 0, vac_userID  Text, vac_actDate TEXT, vac_prName Text, vac_faculty TEXT, vac_dir Text, vac_seperate_product	Integer Not NULL Default 0, vac_given_time  REAL Not NULL Default 0, vac_given_views Integer Not NULL Default 0, vac_used_time   REAL Not NULL Default 0, vac_used_views  Integer Not NULL Default 0, vac_extra_views Integer Not NULL Default 0, vac_extra_time  REAL Not NULL Default 0, vac_creation    Integer, vac_date_updated	TEXT, vac_max_time    Integer Not NULL Default 0, vac_max_views   Integer Not NULL Default 0, vac_extraValidity   Integer Not NULL Default 0, vac_expired	INTEGER NOT NULL DEFAULT 0, PRIMARY Key(vac_id AUTOINCREMENT));");
            db.execSQL("CREATE TABLE  IF NOT EXISTS  'vu_admin' ('va_id'	INTEGER NOT NULL,'va_uid'	INTEGER NOT NULL,'va_login_camera'	INTEGER NOT NULL DEFAULT 0,'va_video_camera'	INTEGER NOT NULL DEFAULT 0,'va_chat_app'	INTEGER NOT NULL DEFAULT 0,'va_login_offline_also'	INTEGER NOT NULL DEFAULT 0,'va_login_offline_count'	INTEGER NOT NULL DEFAULT 0,'va_video_online_only'	INTEGER NOT NULL DEFAULT 0,'va_monitor_camera'	INTEGER NOT NULL DEFAULT 0,'va_updated_date'	INTEGER NOT NULL DEFAULT 0,'va_documents'	INTEGER NOT NULL DEFAULT 0,'va_win7'	INTEGER NOT NULL DEFAULT 0,PRIMARY KEY('va_id' AUTOINCREMENT));");
            db.execSQL("CREATE TABLE IF NOT EXISTS vu_application (vap_id	INTEGER NOT NULL,vap_content_id	TEXT,vap_ctype	TEXT,vap_content	TEXT,vap_avail   Integer,vap_create_date	INTEGER,PRIMARY KEY(vap_id AUTOINCREMENT));");
            db.execSQL("CREATE TABLE  IF NOT EXISTS  vu_admin_settings (va_id	INTEGER NOT NULL,va_adminid	INTEGER,va_login_camera	INTEGER NOT NULL DEFAULT 0,va_video_camera	INTEGER NOT NULL DEFAULT 0,va_chat_app	INTEGER NOT NULL DEFAULT 0,va_login_offline_also	INTEGER NOT NULL DEFAULT 0,va_login_offline_count	INTEGER NOT NULL DEFAULT 0,va_video_online_only	INTEGER NOT NULL DEFAULT 0,va_monitor_camera	INTEGER NOT NULL DEFAULT 0,va_updated_date	INTEGER NOT NULL DEFAULT 0,va_documents	INTEGER NOT NULL DEFAULT 0,va_win7	INTEGER NOT NULL DEFAULT 0,va_phone	TEXT,va_email	TEXT,va_asettingid	TEXT,va_logo BLOB,PRIMARY KEY('va_id' AUTOINCREMENT));");
            db.execSQL("CREATE TABLE  IF NOT EXISTS  'vu_database' ('vd_id'	INTEGER NOT NULL DEFAULT 10,'vd_version'	INTEGER NOT NULL,'vd_updated'	INTEGER NOT NULL,PRIMARY Key('vd_id' AUTOINCREMENT));");
            db.execSQL("CREATE TABLE  IF NOT EXISTS  vu_file (vf_id	INTEGER NOT NULL,vf_master_link	INTEGER NOT NULL DEFAULT 0,vf_admin_id	TEXT NOT NULL DEFAULT 0,vf_user_id	TEXT,vf_file_name	TEXT,vf_actID	TEXT,vf_fUid	TEXT,vf_master_id	TEXT,vf_product_id	TEXT,vf_file_time	INTEGER NOT NULL DEFAULT 0,vf_given_time	NUMERIC NOT NULL DEFAULT 0,vf_given_views	INTEGER NOT NULL DEFAULT 0,vf_used_time	NUMERIC NOT NULL DEFAULT 0,vf_used_views	INTEGER NOT NULL DEFAULT 0,vf_extra_time	REAL NOT NULL DEFAULT 0,vf_extra_views	INTEGER NOT NULL DEFAULT 0,vf_avail	INTEGER NOT NULL DEFAULT 1,vf_type	INTEGER NOT NULL DEFAULT 0,vf_last_playtime	REAL NOT NULL DEFAULT 0,vf_created	INTEGER NOT NULL DEFAULT 0,vf_updated	INTEGER NOT NULL DEFAULT 0,vf_online_time	INTEGER NOT NULL DEFAULT 0,vf_online_views	INTEGER NOT NULL DEFAULT 0,vf_seq INTEGER NOT NULL DEFAULT 0,PRIMARY KEY('vf_id' AUTOINCREMENT));");
            // vu_file is created with vf_seq, and the helper opens each file at version 2
            // (DATABASE_VER), so this adds vf_seq only on a handle still below version 2.
            if(db.getVersion() < 2){
                db.execSQL("ALTER TABLE vu_file ADD vf_seq INTEGER NOT NULL DEFAULT 0;");
                // Raising the stored version keeps a second call from trying to add vf_seq again,
                // which would fail and make the method return false.
                db.setVersion(2);
            }
            db.execSQL("CREATE TABLE  IF NOT EXISTS  'vu_images' ('vi_id'	INTEGER NOT NULL,'vi_name'	TEXT NOT NULL,'vi_uploaded'	INTEGER NOT NULL DEFAULT 0,'vi_uploaded_date'	TEXT,'vi_image_event'	TEXT NOT NULL DEFAULT 0,PRIMARY Key('vi_id' AUTOINCREMENT));");
            db.execSQL("CREATE TABLE  IF NOT EXISTS  'vu_login' ('vl_id'	INTEGER Not NULL,'vl_user_id'	INTEGER Not NULL,'vl_login_time'	INTEGER Not NULL,'vl_offline_logins'	INTEGER Not NULL DEFAULT 0,PRIMARY Key('vl_id' AUTOINCREMENT));");
            db.execSQL("CREATE TABLE  IF NOT EXISTS vu_master (vm_id	INTEGER NOT NULL,vm_mid	TEXT,vm_admin	TEXT,vm_name	TEXT,vm_total_time	TEXT,vm_avail	INTEGER,vm_k	TEXT,vm_i	TEXT,vm_userID	TEXT,vm_prID	INTEGER,PRIMARY KEY(vm_id AUTOINCREMENT));");
            db.execSQL("CREATE TABLE  IF NOT EXISTS vu_player_settings (ps_id	INTEGER NOT NULL,ps_userid	INTEGER,ps_autoplay	INTEGER NOT NULL DEFAULT 1,ps_last_location	INTEGER NOT NULL DEFAULT 1,ps_alert_last	INTEGER NOT NULL DEFAULT 1,ps_show_products	INTEGER NOT NULL DEFAULT 0,ps_default_speed	REAL NOT NULL DEFAULT 1.0,ps_all_files	INTEGER NOT NULL DEFAULT 1,ps_autotopup	INTEGER NOT NULL DEFAULT 0,ps_show_expired	INTEGER NOT NULL DEFAULT 0,PRIMARY KEY(ps_id AUTOINCREMENT));");
            db.execSQL("CREATE TABLE  IF NOT EXISTS vu_premium (vpr_id	INTEGER NOT NULL,vpr_activation_code	TEXT NOT NULL,vpr_activation_date	TEXT NOT NULL,vpr_expiry_date	TEXT NOT NULL,vpr_expired	TEXT NOT NULL DEFAULT 0,vpr_created	INTEGER NOT NULL DEFAULT 0,vpr_updated	INTEGER NOT NULL DEFAULT 0,vpr_userID	TEXT,PRIMARY KEY('vpr_id' AUTOINCREMENT));");
            db.execSQL("CREATE TABLE  IF NOT EXISTS  'vu_product' ('vp_id'	INTEGER NOT NULL,'vp_user_id'	INTEGER NOT NULL DEFAULT 0,'vp_admin_id'	INTEGER NOT NULL DEFAULT 0,'vp_product_name'	TEXT NOT NULL,'vp_uid'	TEXT NOT NULL DEFAULT 0,'vp_faculty'	TEXT,'vp_activation_date'	TEXT NOT NULL,'vp_expiry_date'	TEXT NOT NULL,'vp_file_duration'	INTEGER NOT NULL DEFAULT 0,'vp_views_alloted'	INTEGER NOT NULL DEFAULT 0,'vp_view_type'	TEXT NOT NULL,'vp_blocked'	INTEGER NOT NULL DEFAULT 0,'vp_total_views'	INTEGER NOT NULL DEFAULT 0,'vp_total_time'	INTEGER NOT NULL DEFAULT 0,'vp_extra_views'	INTEGER NOT NULL DEFAULT 0,'vp_extra_time'	INTEGER NOT NULL DEFAULT 0,'vp_time_played'	INTEGER NOT NULL DEFAULT 0,'vp_views_played'	INTEGER NOT NULL DEFAULT 0,'vp_updated'	INTEGER NOT NULL DEFAULT 0,'vp_created'	INTEGER NOT NULL DEFAULT 0,'vp_updated_online'	INTEGER NOT NULL DEFAULT 0,'vp_online_only'	INTEGER NOT NULL DEFAULT 0,'vp_camera_live'	INTEGER NOT NULL DEFAULT 0,'vp_allow_win7'	INTEGER NOT NULL DEFAULT 1,'vp_file_path'	TEXT,PRIMARY KEY('vp_id' AUTOINCREMENT));");
            db.execSQL("CREATE TABLE  IF NOT EXISTS vu_product_settings (vps_id	INTEGER NOT NULL,vps_admin_id	TEXT,vps_psettingid	TEXT,vps_camera_play	INTEGER NOT NULL DEFAULT 1,vps_allow_doc	INTEGER NOT NULL DEFAULT 1,PRIMARY KEY(vps_id AUTOINCREMENT));");
            db.execSQL("CREATE TABLE  IF NOT EXISTS vu_product_keys (vpk_id	INTEGER NOT NULL,vpk_k	TEXT,vpk_i	TEXT,PRIMARY KEY(vpk_id AUTOINCREMENT));");
            db.execSQL("CREATE TABLE  IF NOT EXISTS 'vu_settings' ('vs_id'	INTEGER Not NULL,'vs_name'	TEXT Not NULL,'vs_value'	INTEGER Not NULL DEFAULT 0,'vs_updated'	INTEGER,PRIMARY Key('vs_id' AUTOINCREMENT));");
            db.execSQL("CREATE TABLE IF NOT EXISTS vu_user (vu_id	INTEGER NOT NULL,vu_name	TEXT NOT NULL,vu_mobile	INTEGER NOT NULL,vu_email	TEXT NOT NULL,vu_created	INTEGER NOT NULL,vu_updated	INTEGER NOT NULL,vu_offline_login	INTEGER NOT NULL DEFAULT 1,vu_blocked	INTEGER NOT NULL DEFAULT 0,vu_userID	TEXT,vu_pin	TEXT,vu_pass	TEXT,vu_qcode	TEXT,vu_security_code	TEXT,vu_image	BLOB,vu_asetting	TEXT,vu_psetting	TEXT,vu_adminID	TEXT,PRIMARY KEY('vu_id' AUTOINCREMENT));");

            // Reached only when every CREATE (and the optional ALTER) succeeded.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the helper it is given, not this one, so a caller can open any named file; the
     * helper's toString is logged first.
     */
    public SQLiteDatabase getDB(DBHelper helper){
        utility.writefx(helper.toString());
       // The SQLCipher overload takes the passphrase, read from the static field at call time;
       // opening may trigger onCreate or onUpgrade on that helper.
       return helper.getWritableDatabase(password);
    }

    /**
     * Adds one address to Contacts in the database behind the static instance.
     */
    public void insertNewEmail(String email){
        // Uses the static instance rather than this helper, so it throws NullPointerException if
        // getInstance has not run.
        SQLiteDatabase sqdb = instance.getWritableDatabase(password);
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME,email);
        // The return value is ignored, so a row the database rejects, such as an email already
        // present as primary key, is not reported to the caller.
        sqdb.insert(TABLE_NAME,null,contentValues);
        // Closing after each insert means the next getWritableDatabase on that helper opens the
        // file again.
        sqdb.close();
    }
}
