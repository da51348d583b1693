/*
 * Copies a bundled SQLite database asset to app storage on the first launch, then keeps one
 * read-write connection to that copy and maps its tables to and from model objects. The
 * constructor runs the copy through readDB and opens the file into the public db field, which
 * every other method uses; nothing here closes it. Every fixed table except t_option_words carries
 * a user_id column. The methods that write or filter it read Public.getInstance().userId at each
 * call, so changing that id switches which rows they see and change. Word-list tables are created
 * at run time under names the caller chooses, and those names are spliced into the SQL text.
 */
package com.ixlevia.vocabulary.tools;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlevia.vocabulary.model.DataRecord;
import com.ixlevia.vocabulary.model.DateModel;
import com.ixlevia.vocabulary.model.JustLearnedDateModel;
import com.ixlevia.vocabulary.model.LearningModel;
import com.ixlevia.vocabulary.model.SettingModel;
import com.ixlevia.vocabulary.model.TableModel;
import com.ixlevia.vocabulary.model.UserM;
import com.ixlevia.vocabulary.model.WordDetailModel;
import com.ixlevia.vocabulary.model.WordModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the literal /data/data path below. That path is the app's private
 * data directory only while the installed package name matches the one written into it.
 */
@SuppressLint("SdCardPath")
public class DBHelper extends SQLiteOpenHelper{

    /**
     * The constructor and readDB both build the file path as DB_PATH + SRC_DB_FILE_NAME, so
     * DB_PATH must end with a separator. The trailing slash here gives
     * /data/data/com.ixlevia.vocabulary/databases/vocabularyDB.db.
     */
    @SuppressLint("SdCardPath")
    public static String DB_PATH = "/data/data/com.ixlevia.vocabulary/databases/";
    /**
     * This name is used twice: as the asset name opened from the APK and as the file name of the
     * copy. The bundled file and the database on disk therefore always share one name, and
     * renaming one means renaming the other.
     */
    public static String SRC_DB_FILE_NAME = "vocabularyDB.db";
    /**
     * This is the connection that every query, insert, update and delete goes through. It is
     * assigned at the end of the constructor, and no method shown reassigns or closes it, so it
     * stays open for the life of the helper.
     */
    public SQLiteDatabase db;
    /**
     * This field exists for readDB, which reaches the asset manager through it. The constructor
     * sets it before it calls readDB.
     */
    Context context;
    /**
     * The name, factory and version arguments go only to SQLiteOpenHelper. The db field is opened
     * directly by path with SQLiteDatabase.openDatabase, not through getWritableDatabase, so the
     * helper's version handling, onCreate and onUpgrade never run for that connection. If no file
     * exists at the path, for example because the first copy failed, openDatabase throws
     * SQLiteException out of the constructor.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
        super(context, name, factory, version);
        // The context must be stored before the first-run check, because readDB reads the asset
        // through this field rather than through a parameter.
        this.context =context;
        // On first run this constructor also copies the whole asset before returning, so its cost
        // on that run grows with the file size.
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFERENCES_Vocabulary", Context.MODE_PRIVATE);
        // A missing key reads as "-1" and triggers the copy; the only other value written is "1",
        // which skips it. Clearing the app's data removes both the preference file and the copied
        // database, so the next launch copies the asset again.
        String initDB = sharedPreferences.getString("initDB", "-1");
        //判断是否是第一次打开此程序
        if(initDB.equals("-1")){
            // The copy must finish before openDatabase below. OPEN_READWRITE without
            // CREATE_IF_NECESSARY does not create a missing file, and the tables come only from
            // the asset.
            // The flag is written only when readDB reports a complete copy. If the copy fails or
            // the process dies during it, the key is still missing and the copy runs again on the
            // next launch. commit() writes synchronously, so the flag is stored before the database
            // is opened.
            if (readDB())
                sharedPreferences.edit().putString("initDB","1").commit();
        }
        // After the first successful launch, the file copied earlier is reopened as it is. Rows
        // written through db therefore persist across launches, and the asset is never copied over
        // them again while the flag is set.
        db = SQLiteDatabase.openDatabase(DB_PATH+SRC_DB_FILE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }
    /**
     * This callback does nothing. Since db is not opened through the helper, a higher version
     * number passed to the constructor alters no table here.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    @Override
    public void onCreate(SQLiteDatabase db) {}
    /**
     * Both of these methods are no-ops. The connection opens in the constructor and stays open, so
     * calling closeDB does not release db and calling openDB does not reopen anything.
     */
    public void openDB() {}
    public void closeDB() {}

    /**
     * 功  能：读取 单词数据库，并将其放到自己的数据库（目录：/data/data/+包名+/databases/）
     */
    private boolean readDB() {
        // mkdir creates only the last directory level, which is enough because the package's data
        // directory already exists for an installed app. Its result is not checked; if the
        // directory cannot be made, FileOutputStream below throws and readDB returns false.
        File dir = new File(DB_PATH);
        if(!dir.exists())//如果不存在，创建目录
            dir.mkdir();
        // This is the same path the constructor opens afterwards. FileOutputStream truncates an
        // existing file, so a retried copy replaces any partial file left by an earlier attempt
        // instead of appending to it.
        String outFileName = DB_PATH + SRC_DB_FILE_NAME;
        AssetManager aManager = context.getAssets();
        // Try-with-resources closes the output stream and then the input stream, on success and on
        // failure alike. A false return therefore leaves no stream open, though a partly written
        // file may remain on disk until the next attempt truncates it.
        try (InputStream inputStream = aManager.open(SRC_DB_FILE_NAME);
             FileOutputStream fileOutputStream = new FileOutputStream(outFileName)) {
            // The copy uses an 8 KiB buffer. For example, a 20,000-byte asset read in full chunks
            // takes reads of 8192, 8192 and 3616 bytes, and then a read returning -1 ends the
            // loop.
            byte[] buffer = new byte[1024*8];
            int count =0;
            while((count=inputStream.read(buffer))!=-1){
                // Only count bytes are written, because the last read, or any short read, fills
                // just the front of the buffer. Writing the whole buffer would append leftover
                // bytes from the previous chunk and corrupt the database file.
                fileOutputStream.write(buffer, 0, count);
            }
        }
        catch(Exception e) {
            // Any exception, whether a missing asset, a full disk or an unwritable path, is
            // printed and turned into false instead of being rethrown. The constructor then skips
            // setting the flag and goes on to open whatever file exists at the path.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * This adds one t_tables row owned by the current user. No id value is supplied, and
     * getTable_id is not read here. import_date is always the current timestamp from Public,
     * whatever the model holds, while updateTable later writes the model's own import_date back.
     */
    public void insertTables(TableModel model){
        String nowTimeStamp = Public.getInstance().getNowTimeStamp();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", model.getName());
        contentValues.put("file_name", model.getFile_name());
        contentValues.put("stage", model.getStage());
        contentValues.put("isimport", model.getIsimport());
        contentValues.put("import_date", nowTimeStamp);
        contentValues.put("word_count", model.getWord_count());
        contentValues.put("user_id", Public.getInstance().userId);
        db.insert("t_tables", null, contentValues);
    }
    /**
     * Rows are found by name and the current user, not by id. Every listed column is rewritten,
     * including id, so the model must carry the row's existing table id or that column changes.
     * user_id is not among the values, so the row keeps its owner.
     */
    public void updateTable(TableModel model) {
        ContentValues values = new ContentValues();
        values.put("id", model.getTable_id());
        values.put("name", model.getName());
        values.put("file_name", model.getFile_name());
        values.put("stage", model.getStage());
        values.put("isimport",model.getIsimport());
        values.put("import_date", model.getImport_date());
        values.put("word_count", model.getWord_count());
        db.update("t_tables", values, "name = ? and user_id=?",new String[]{model.getName(),Public.getInstance().userId});
    }
    /**
     * This selects by stage alone, with no user_id condition, so rows of every user are returned.
     * A stage that matches nothing gives an empty list, never null. Apart from id, every column is
     * read back as a string.
     */
    public List<TableModel> queryTablesByStage(String stage){
        List<TableModel> list = new ArrayList<TableModel>();
        Cursor cursor = db.query("t_tables", null, "stage=? ", new String[]{stage}, null, null, null);
        TableModel tableModel =null;
        while(cursor.moveToNext()){
            tableModel = new TableModel(); //注意要写在while循环里面，要不然for里面的一条数据，会被下一条数据覆盖，导致最后返回的是多条相同的数据。
            //注意：cursor.move的时候，一定要把所有的数据都取出来，因为结果返回后就关闭了，所以如果有取得操作，也只能在关闭之前，事后取数据会出错。
            int table_id=cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String file_name=cursor.getString(cursor.getColumnIndex("file_name"));
            String stage_=cursor.getString(cursor.getColumnIndex("stage"));
            String isimport=cursor.getString(cursor.getColumnIndex("isimport"));
            String import_date=cursor.getString(cursor.getColumnIndex("import_date"));
            String word_count = cursor.getString(cursor.getColumnIndex("word_count"));
            tableModel.setTable_id(table_id);
            tableModel.setName(name);
            tableModel.setFile_name(file_name);
            tableModel.setStage(stage_);
            tableModel.setIsimport(isimport);
            tableModel.setImport_date(import_date);
            tableModel.setWord_count(word_count);
            list.add(tableModel);
        }
        cursor.close();
        return list;
    }
    /**
     * This returns the row with this id, or null when none matches, so callers must check for
     * null. The query has no user_id condition.
     */
    public TableModel queryTableById(int table_id){
        TableModel tableModel = null;
        Cursor cursor = db.query("t_tables", null, "id=?", new String[]{String.valueOf(table_id)}, null, null, null);
        // moveToFirst returns false on an empty result, which leaves tableModel null. The cursor
        // is still closed after the if on both paths.
        if (cursor != null&&cursor.moveToFirst()) {
            tableModel = new TableModel();
            int table_id_ =cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String file_name=cursor.getString(cursor.getColumnIndex("file_name"));
            String stage_=cursor.getString(cursor.getColumnIndex("stage"));
            String isimport=cursor.getString(cursor.getColumnIndex("isimport"));
            String import_date=cursor.getString(cursor.getColumnIndex("import_date"));
            String word_count = cursor.getString(cursor.getColumnIndex("word_count"));
            tableModel.setTable_id(table_id_);
            tableModel.setName(name);
            tableModel.setFile_name(file_name);
            tableModel.setStage(stage_);
            tableModel.setIsimport(isimport);
            tableModel.setImport_date(import_date);
            tableModel.setWord_count(word_count);
        }
        cursor.close();
        return tableModel;
    }
    /**
     * Only rows whose isimport equals the bound string "1" and that belong to the current user are
     * returned. The arguments bind in the order of the ? marks: first "1", then the user id.
     */
    public List<TableModel> queryTables_import(){
        List<TableModel> list = new ArrayList<TableModel>();
        Cursor cursor = db.query("t_tables", null, "isimport=? and user_id=?", new String[]{"1",Public.getInstance().userId}, null, null, null);
        TableModel tableModel =null;
        while(cursor.moveToNext()){
            tableModel = new TableModel(); //注意要写在while循环里面，要不然for里面的一条数据，会被下一条数据覆盖，导致最后返回的是多条相同的数据。
            //注意：cursor.move的时候，一定要把所有的数据都取出来，因为结果返回后就关闭了，所以如果有取得操作，也只能在关闭之前，事后取数据会出错。
            int table_id=cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String file_name=cursor.getString(cursor.getColumnIndex("file_name"));
            String stage_=cursor.getString(cursor.getColumnIndex("stage"));
            String isimport=cursor.getString(cursor.getColumnIndex("isimport"));
            String import_date=cursor.getString(cursor.getColumnIndex("import_date"));
            String word_count = cursor.getString(cursor.getColumnIndex("word_count"));
            tableModel.setTable_id(table_id);
            tableModel.setName(name);
            tableModel.setFile_name(file_name);
            tableModel.setStage(stage_);
            tableModel.setIsimport(isimport);
            tableModel.setImport_date(import_date);
            tableModel.setWord_count(word_count);
            list.add(tableModel);
        }
        cursor.close();
        return list;
    }
    public List<TableModel> queryTables_all(){
        List<TableModel> list = new ArrayList<TableModel>();
        // This plain select has no where clause, so it returns every t_tables row of every user,
        // in the order SQLite yields them.
        Cursor cursor = db.rawQuery("select * from t_tables",null);
        TableModel tableModel =  null;
        while(cursor.moveToNext()){
            tableModel = new TableModel(); //注意要写在while循环里面，要不然for里面的一条数据，会被下一条数据覆盖，导致最后返回的是多条相同的数据。
            //注意：cursor.move的时候，一定要把所有的数据都取出来，因为结果返回后就关闭了，所以如果有取得操作，也只能在关闭之前，事后取数据会出错。
            int table_id=cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String file_name=cursor.getString(cursor.getColumnIndex("file_name"));
            String stage_=cursor.getString(cursor.getColumnIndex("stage"));
            String isimport=cursor.getString(cursor.getColumnIndex("isimport"));
            String import_date=cursor.getString(cursor.getColumnIndex("import_date"));
            String word_count = cursor.getString(cursor.getColumnIndex("word_count"));
            tableModel.setTable_id(table_id);
            tableModel.setName(name);
            tableModel.setFile_name(file_name);
            tableModel.setStage(stage_);
            tableModel.setIsimport(isimport);
            tableModel.setImport_date(import_date);
            tableModel.setWord_count(word_count);
            list.add(tableModel);
        }
        cursor.close();
        return list;
    }
    /**
     * This deletes the row with this id whatever its owner or import flag. deleteTableById below
     * removes the same row only when it is imported and owned by the current user, and otherwise
     * deletes nothing.
     */
    public void deleteTable(int table_id){
        db.delete("t_tables", "id = ?",new String[]{String.valueOf(table_id)});
    }
    /**
     * This removes every imported table row of the current user. Rows whose isimport is anything
     * other than 1, and rows of other users, stay.
     */
    public void deleteTable_import(){
        db.delete("t_tables", "isimport = 1 and user_id=?",new String[]{Public.getInstance().userId});
    }
    public void deleteTableById(int table_id_){
        db.delete("t_tables", "id = ? and isimport = 1 and user_id=?",new String[]{String.valueOf(table_id_),Public.getInstance().userId});
    }
    /**
     * A null where clause makes delete remove every row in t_tables, for all users at once.
     */
    public void deleteTables_all(){
        db.delete("t_tables",null,null);
    }

    /**
     * This stores the current user's selected table, stage and import flag. Each call adds a row,
     * and nothing here checks for an existing one, so calling it twice leaves two rows that
     * queryUser will both return.
     */
    public void insertUser(UserM user){
        ContentValues details = new ContentValues();
        details.put("table_id", user.getTable_id());
        details.put("stage",user.getStage());
        details.put("isimport",user.getIsimport());
        details.put("user_id",Public.getInstance().userId);
        db.insert("t_user",null,details);
    }
    /**
     * This overwrites table_id, stage and isimport on every t_user row of the current user. When
     * no such row exists, update changes nothing and inserts nothing, so insertUser must have run
     * first for a new user.
     */
    public void updateUser(UserM user) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("table_id", user.getTable_id());
        contentValues.put("stage", user.getStage());
        contentValues.put("isimport", user.getIsimport());
        db.update("t_user", contentValues, "user_id=?",  new String[]{Public.getInstance().userId});
    }
    public List<UserM> queryUser(){
        List<UserM> list = new ArrayList<UserM>();
        // The user id is bound as a selection argument here and in the other per-user queries. A
        // null id makes the bind throw IllegalArgumentException rather than matching nothing.
        Cursor cursor = db.rawQuery("select * from t_user where user_id=?",new String[]{Public.getInstance().userId});
        UserM user =null;
        while(cursor.moveToNext()){
            user = new UserM(); //注意要写在while循环里面，要不然for里面的一条数据，会被下一条数据覆盖，导致最后返回的是多条相同的数据。
            //注意：cursor.move的时候，一定要把所有的数据都取出来，因为结果返回后就关闭了，所以如果有取得操作，也只能在关闭之前，事后取数据会出错。
            int table_id=cursor.getInt(cursor.getColumnIndex("table_id"));
            String stage = cursor.getString(cursor.getColumnIndex("stage"));
            String isimport=cursor.getString(cursor.getColumnIndex("isimport"));
            user.setTable_id(table_id);
            user.setStage(stage);
            user.setIsimport(isimport);
            list.add(user);
        }
        cursor.close();
        return list;
    }
    /**
     * This removes every t_user row of the current user; the next updateUser will then find
     * nothing to change until insertUser runs again.
     */
    public void deleteUser(){
        db.delete("t_user", "user_id=?", new String[]{Public.getInstance().userId});
    }

    /**
     * This stores one progress record for a word table and the current user. curr_index,
     * everyday_count, first_day, state and word_count are written exactly as the model gives them;
     * none of them is computed here.
     */
    public void insert_learning_list(LearningModel learningModel){
        ContentValues contentValues = new ContentValues();
        contentValues.put("table_id", learningModel.getTable_id());
        contentValues.put("stage",learningModel.getStage());
        contentValues.put("name",learningModel.getName());
        contentValues.put("file_name",learningModel.getFile_name());
        contentValues.put("curr_index",learningModel.getCurr_index());
        contentValues.put("everyday_count",learningModel.getEveryday_count());
        contentValues.put("first_day",learningModel.getFirst_day());
        contentValues.put("state",learningModel.getState());
        contentValues.put("word_count",learningModel.getWord_count());
        contentValues.put("user_id",Public.getInstance().userId);
        db.insert("t_learning_list",null,contentValues);
    }
    /**
     * The row is found by table_id and the current user. table_id is also among the values, but it
     * equals the match key, so it stays the same. When no row matches, nothing is written and no
     * row is inserted.
     */
    public void update_learning_list(LearningModel learningModel){
        ContentValues values = new ContentValues();
        values.put("table_id", learningModel.getTable_id());
        values.put("stage", learningModel.getStage());
        values.put("name", learningModel.getName());
        values.put("file_name", learningModel.getFile_name());
        values.put("curr_index", learningModel.getCurr_index());
        values.put("everyday_count",learningModel.getEveryday_count());
        values.put("first_day",learningModel.getFirst_day());
        values.put("state",learningModel.getState());
        values.put("word_count",learningModel.getWord_count());
        db.update("t_learning_list", values, "table_id = ? and user_id = ?", new String[]{String.valueOf(learningModel.getTable_id()),Public.getInstance().userId});
    }
    /**
     * This returns the first row for this table and the current user, or null when there is none.
     * The counters such as curr_index and everyday_count come back as strings, so callers parse
     * them themselves.
     */
    public LearningModel query_learning_listById(int table_id){
        LearningModel model = null;
        Cursor cursor = db.query("t_learning_list", null, "table_id=? and user_id = ?", new String[]{String.valueOf(table_id),Public.getInstance().userId}, null, null, null);
        if (cursor != null&&cursor.moveToFirst()) {
            model = new LearningModel();
            int table_id_ =cursor.getInt(cursor.getColumnIndex("table_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String file_name=cursor.getString(cursor.getColumnIndex("file_name"));
            String stage_=cursor.getString(cursor.getColumnIndex("stage"));
            String curr_index=cursor.getString(cursor.getColumnIndex("curr_index"));
            String everyday_count=cursor.getString(cursor.getColumnIndex("everyday_count"));
            String first_day=cursor.getString(cursor.getColumnIndex("first_day"));
            String state=cursor.getString(cursor.getColumnIndex("state"));
            String word_count=cursor.getString(cursor.getColumnIndex("word_count"));
            model.setTable_id(table_id_);
            model.setName(name);
            model.setFile_name(file_name);
            model.setStage(stage_);
            model.setCurr_index(curr_index);
            model.setEveryday_count(everyday_count);
            model.setFirst_day(first_day);
            model.setState(state);
            model.setWord_count(word_count);
        }
        cursor.close();
        return model;
    }
    public List<LearningModel> query_learning_list_all(){
        List<LearningModel> list = new ArrayList<LearningModel>();
        // This returns the progress rows of every word table the current user has, in database
        // order, or an empty list.
        Cursor cursor  = db.rawQuery("select * from t_learning_list where user_id=?",new String[]{Public.getInstance().userId});
        LearningModel learningModel = null;
        while (cursor.moveToNext()) {
            learningModel = new LearningModel();
            int table_id = cursor.getInt(cursor.getColumnIndex("table_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String file_name = cursor.getString(cursor.getColumnIndex("file_name"));
            String stage = cursor.getString(cursor.getColumnIndex("stage"));
            String curr_index = cursor.getString(cursor.getColumnIndex("curr_index"));
            String everyday_count = cursor.getString(cursor.getColumnIndex("everyday_count"));
            String first_day = cursor.getString(cursor.getColumnIndex("first_day"));
            String state = cursor.getString(cursor.getColumnIndex("state"));
            String word_count = cursor.getString(cursor.getColumnIndex("word_count"));
            learningModel.setTable_id(table_id);
            learningModel.setName(name);
            learningModel.setFile_name(file_name);
            learningModel.setStage(stage);
            learningModel.setCurr_index(curr_index);
            learningModel.setEveryday_count(everyday_count);
            learningModel.setFirst_day(first_day);
            learningModel.setState(state);
            learningModel.setWord_count(word_count);
            list.add(learningModel);
        }
        cursor.close();
        return list;
    }
    /**
     * Only the current user's progress for this table is removed. Rows of other users with the
     * same table_id remain.
     */
    public void delete_learning_modelById(int table_id){
        db.delete("t_learning_list", "table_id = ? and user_id=?",new String[]{String.valueOf(table_id),Public.getInstance().userId});
    }
    public void delete_learning_list_all(){
        db.delete("t_learning_list","user_id=?",new String[]{Public.getInstance().userId});
    }
    /**
     * This adds one day-plan row. A day is identified by table_id, date_id and the user, the same
     * triple that updateDate matches on. Inserting the same triple twice leaves two rows, and
     * later updates then change both.
     */
    public void insertDate(DateModel dateModel){
        ContentValues contentValues = new ContentValues();
        contentValues.put("table_id", dateModel.getTable_id());
        contentValues.put("curr_index",dateModel.getCurr_index());
        contentValues.put("everyday_count",dateModel.getEveryday_count());
        contentValues.put("date",dateModel.getDate());
        contentValues.put("review_date_ids",dateModel.getReview_date_ids());
        contentValues.put("date_id",dateModel.getDate_id());
        contentValues.put("isfinish",dateModel.getIsfinish());
        contentValues.put("doing",dateModel.getDoing());
        contentValues.put("pass_day",dateModel.getPass_day());
        contentValues.put("user_id",Public.getInstance().userId);
        db.insert("t_date",null,contentValues);
    }
    /**
     * The row is found by table_id, date_id and the current user, and both key columns are written
     * back with the same values. Only the progress fields such as curr_index, isfinish, doing and
     * pass_day actually change.
     */
    public void updateDate(DateModel dateModel){
        ContentValues values = new ContentValues();
        values.put("table_id",dateModel.getTable_id());
        values.put("curr_index", dateModel.getCurr_index());
        values.put("everyday_count", dateModel.getEveryday_count());
        values.put("date", dateModel.getDate());
        values.put("review_date_ids", dateModel.getReview_date_ids());
        values.put("date_id", dateModel.getDate_id());
        values.put("isfinish", dateModel.getIsfinish());
        values.put("doing", dateModel.getDoing());
        values.put("pass_day",dateModel.getPass_day());
        db.update("t_date", values, "table_id = ? and date_id = ? and user_id=?", new String[]{String.valueOf(dateModel.getTable_id()),String.valueOf(dateModel.getDate_id()),Public.getInstance().userId});
    }
    /**
     * This returns days of one table and the current user whose doing column equals the given
     * string. date_id is read as text and parsed, so a null or non-numeric value throws
     * NumberFormatException out of the method.
     */
    public List<DateModel> queryDate(int table_id,String doing){
        Cursor cursor = db.query("t_date", null, "table_id=? and doing = ? and user_id=?", new String[]{String.valueOf(table_id),doing,Public.getInstance().userId}, null, null, null);
        List<DateModel> list = new ArrayList<DateModel>();
        while(cursor.moveToNext())
        {
            DateModel dateModel = new DateModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String curr_index=cursor.getString(cursor.getColumnIndex("curr_index"));
            String everyday_count=cursor.getString(cursor.getColumnIndex("everyday_count"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            String review_date_ids=cursor.getString(cursor.getColumnIndex("review_date_ids"));
            String date_id=cursor.getString(cursor.getColumnIndex("date_id"));
            String isfinish=cursor.getString(cursor.getColumnIndex("isfinish"));
            String doing_=cursor.getString(cursor.getColumnIndex("doing"));
            String pass_day = cursor.getString(cursor.getColumnIndex("pass_day"));
            dateModel.setTable_id(table_id_);
            dateModel.setCurr_index(curr_index);
            dateModel.setDate(date);
            dateModel.setReview_date_ids(review_date_ids);
            dateModel.setDate_id(Integer.parseInt(date_id));
            dateModel.setIsfinish(isfinish);
            dateModel.setDoing(doing_);
            dateModel.setEveryday_count(everyday_count);
            dateModel.setPass_day(pass_day);
            list.add(dateModel);
        }
        cursor.close();
        return list;
    }
    /**
     * This filters on pass_day. The returned models are given the pass_day argument instead of the
     * column value, which is the value each matched row was compared equal to.
     */
    public List<DateModel> queryDateByIdAndPassday(int table_id,String pass_day){
        Cursor cursor = db.query("t_date", null, "table_id=? and pass_day = ? and user_id=?", new String[]{String.valueOf(table_id),pass_day,Public.getInstance().userId}, null, null, null);
        List<DateModel> list = new ArrayList<DateModel>();
        while(cursor.moveToNext())
        {
            DateModel dateModel = new DateModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String curr_index=cursor.getString(cursor.getColumnIndex("curr_index"));
            String everyday_count=cursor.getString(cursor.getColumnIndex("everyday_count"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            String review_date_ids=cursor.getString(cursor.getColumnIndex("review_date_ids"));
            String date_id=cursor.getString(cursor.getColumnIndex("date_id"));
            String isfinish=cursor.getString(cursor.getColumnIndex("isfinish"));
            String doing_=cursor.getString(cursor.getColumnIndex("doing"));
            dateModel.setTable_id(table_id_);
            dateModel.setCurr_index(curr_index);
            dateModel.setDate(date);
            dateModel.setReview_date_ids(review_date_ids);
            dateModel.setDate_id(Integer.parseInt(date_id));
            dateModel.setIsfinish(isfinish);
            dateModel.setDoing(doing_);
            dateModel.setEveryday_count(everyday_count);
            dateModel.setPass_day(pass_day);
            list.add(dateModel);
        }
        cursor.close();
        return list;
    }
    /**
     * This returns rows whose isfinish equals the argument, plus every row whose isfinish is -1.
     * For example, isfinish "1" returns the finished days and the -1 days together in one
     * unordered list.
     */
    public List<DateModel> queryDateByIdAndIsfinish(int table_id,String isfinish){
        List<DateModel> list = new ArrayList<DateModel>();
        // The arguments follow the order of the ? marks: table_id, then the user id, then
        // isfinish. Reordering the clause without reordering the array would bind the wrong
        // values.
        Cursor cursor = db.query("t_date", null, "table_id=? and user_id=? and (isfinish = ? or isfinish = -1)", new String[]{String.valueOf(table_id),Public.getInstance().userId,isfinish}, null, null, null);
        if(cursor!=null) {
            while (cursor.moveToNext()) {
                DateModel dateModel = new DateModel();
                int table_id_ = cursor.getInt(cursor.getColumnIndex("table_id"));
                String curr_index = cursor.getString(cursor.getColumnIndex("curr_index"));
                String everyday_count = cursor.getString(cursor.getColumnIndex("everyday_count"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String review_date_ids = cursor.getString(cursor.getColumnIndex("review_date_ids"));
                String date_id = cursor.getString(cursor.getColumnIndex("date_id"));
                String isfinish_ = cursor.getString(cursor.getColumnIndex("isfinish"));
                String pass_day = cursor.getString(cursor.getColumnIndex("pass_day"));
                String doing = cursor.getString(cursor.getColumnIndex("doing"));

                dateModel.setTable_id(table_id_);
                dateModel.setCurr_index(curr_index);
                dateModel.setDate(date);
                dateModel.setReview_date_ids(review_date_ids);
                dateModel.setDate_id(Integer.parseInt(date_id));
                dateModel.setIsfinish(isfinish_);
                dateModel.setDoing(doing);
                dateModel.setEveryday_count(everyday_count);
                dateModel.setPass_day(pass_day);
                list.add(dateModel);
            }
        }
        cursor.close();
        return list;
    }
    /**
     * This is normally zero or one row, but it returns a list because nothing here makes the
     * table, date and user triple unique.
     */
    public List<DateModel> queryDateByIdAndDateId(int table_id,String date_id){
        Cursor cursor = db.query("t_date", null, "table_id=? and date_id = ? and user_id=?", new String[]{String.valueOf(table_id),date_id,Public.getInstance().userId}, null, null, null);
        List<DateModel> list = new ArrayList<DateModel>();
        while(cursor.moveToNext())
        {
            DateModel dateModel = new DateModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String curr_index=cursor.getString(cursor.getColumnIndex("curr_index"));
            String everyday_count=cursor.getString(cursor.getColumnIndex("everyday_count"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            String review_date_ids=cursor.getString(cursor.getColumnIndex("review_date_ids"));
            String isfinish=cursor.getString(cursor.getColumnIndex("isfinish"));
            String pass_day = cursor.getString(cursor.getColumnIndex("pass_day"));
            String doing=cursor.getString(cursor.getColumnIndex("doing"));
            String date_id_=cursor.getString(cursor.getColumnIndex("date_id"));

            dateModel.setTable_id(table_id_);
            dateModel.setCurr_index(curr_index);
            dateModel.setDate(date);
            dateModel.setReview_date_ids(review_date_ids);
            dateModel.setDate_id(Integer.valueOf(date_id_));
            dateModel.setIsfinish(isfinish);
            dateModel.setDoing(doing);
            dateModel.setEveryday_count(everyday_count);
            dateModel.setPass_day(pass_day);
            list.add(dateModel);
        }
        cursor.close();
        return list;
    }
    /**
     * This returns days strictly before date_id for this table and the current user, in no set
     * order. Together with queryLastDatesFromCurrDate it splits a plan at date_id: with date ids 1
     * to 5 and date_id "3", this method returns 1 and 2, and the other returns 3, 4 and 5.
     */
    public List<DateModel> queryPastDatesFromCurrDate(int table_id,String date_id){
        Cursor cursor  = db.query("t_date", null, "table_id=? and user_id=? and date_id < ?", new String[]{String.valueOf(table_id),Public.getInstance().userId,date_id}, null, null, null);
        List<DateModel> list = new ArrayList<DateModel>();
        while(cursor.moveToNext())
        {
            DateModel dateModel = new DateModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String curr_index=cursor.getString(cursor.getColumnIndex("curr_index"));
            String everyday_count=cursor.getString(cursor.getColumnIndex("everyday_count"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            String review_date_ids=cursor.getString(cursor.getColumnIndex("review_date_ids"));
            String isfinish=cursor.getString(cursor.getColumnIndex("isfinish"));
            String pass_day = cursor.getString(cursor.getColumnIndex("pass_day"));
            String doing=cursor.getString(cursor.getColumnIndex("doing"));
            String date_id_=cursor.getString(cursor.getColumnIndex("date_id"));

            dateModel.setTable_id(table_id_);
            dateModel.setCurr_index(curr_index);
            dateModel.setDate(date);
            dateModel.setReview_date_ids(review_date_ids);
            dateModel.setDate_id(Integer.valueOf(date_id_));
            dateModel.setIsfinish(isfinish);
            dateModel.setDoing(doing);
            dateModel.setEveryday_count(everyday_count);
            dateModel.setPass_day(pass_day);
            list.add(dateModel);
        }
        cursor.close();
        return list;
    }
    public List<DateModel> queryLastDatesFromCurrDate(int table_id,String date_id){
        // The order clause sits inside the selection. This works because query places the
        // selection right after WHERE and the orderBy argument is null, so nothing follows it.
        // Passing orderBy, groupBy or limit to this call would add a second clause after it and
        // break the statement. The result includes date_id itself and is sorted ascending.
        Cursor cursor  = db.query("t_date", null, "table_id=? and user_id=? and date_id >= ? order by date_id asc", new String[]{String.valueOf(table_id),Public.getInstance().userId,date_id}, null, null, null);
        List<DateModel> list = new ArrayList<DateModel>();
        while(cursor.moveToNext())
        {
            DateModel dateModel = new DateModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String curr_index=cursor.getString(cursor.getColumnIndex("curr_index"));
            String everyday_count=cursor.getString(cursor.getColumnIndex("everyday_count"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            String review_date_ids=cursor.getString(cursor.getColumnIndex("review_date_ids"));
            String isfinish=cursor.getString(cursor.getColumnIndex("isfinish"));
            String pass_day = cursor.getString(cursor.getColumnIndex("pass_day"));
            String doing=cursor.getString(cursor.getColumnIndex("doing"));
            String date_id_=cursor.getString(cursor.getColumnIndex("date_id"));

            dateModel.setTable_id(table_id_);
            dateModel.setCurr_index(curr_index);
            dateModel.setDate(date);
            dateModel.setReview_date_ids(review_date_ids);
            dateModel.setDate_id(Integer.parseInt(date_id_));
            dateModel.setIsfinish(isfinish);
            dateModel.setDoing(doing);
            dateModel.setEveryday_count(everyday_count);
            dateModel.setPass_day(pass_day);
            list.add(dateModel);
        }
        cursor.close();
        return list;
    }
    /**
     * This returns every day of one table for the current user, unordered.
     */
    public List<DateModel> queryDateById(int table_id){
        Cursor cursor = db.query("t_date", null, "table_id=? and user_id=?", new String[]{String.valueOf(table_id),Public.getInstance().userId}, null, null, null);
        List<DateModel> list = new ArrayList<DateModel>();
        while(cursor.moveToNext())
        {
            DateModel dateModel = new DateModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String curr_index=cursor.getString(cursor.getColumnIndex("curr_index"));
            String everyday_count=cursor.getString(cursor.getColumnIndex("everyday_count"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            String review_date_ids=cursor.getString(cursor.getColumnIndex("review_date_ids"));
            String isfinish=cursor.getString(cursor.getColumnIndex("isfinish"));
            String pass_day = cursor.getString(cursor.getColumnIndex("pass_day"));
            String doing=cursor.getString(cursor.getColumnIndex("doing"));
            String date_id=cursor.getString(cursor.getColumnIndex("date_id"));
            dateModel.setTable_id(table_id_);
            dateModel.setCurr_index(curr_index);
            dateModel.setDate(date);
            dateModel.setReview_date_ids(review_date_ids);
            dateModel.setDate_id(Integer.parseInt(date_id));
            dateModel.setIsfinish(isfinish);
            dateModel.setDoing(doing);
            dateModel.setEveryday_count(everyday_count);
            dateModel.setPass_day(pass_day);
            list.add(dateModel);
        }
        cursor.close();
        return list;
    }
    public List<DateModel> queryDate_front_two(int table_id){
        // The limit also sits inside the selection, which works for the same reason as the order
        // clause above. "limit 0,2" means offset 0 and at most two rows. With no ORDER BY, which
        // two rows come back depends on SQLite's scan order.
        Cursor cursor = db.query("t_date", null, "table_id=? and user_id=? limit 0,2", new String[]{String.valueOf(table_id),Public.getInstance().userId}, null, null, null);
        List<DateModel> list = new ArrayList<DateModel>();
        while(cursor.moveToNext())
        {
            DateModel dateModel = new DateModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String curr_index=cursor.getString(cursor.getColumnIndex("curr_index"));
            String everyday_count=cursor.getString(cursor.getColumnIndex("everyday_count"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            String review_date_ids=cursor.getString(cursor.getColumnIndex("review_date_ids"));
            String isfinish=cursor.getString(cursor.getColumnIndex("isfinish"));
            String pass_day = cursor.getString(cursor.getColumnIndex("pass_day"));
            String doing=cursor.getString(cursor.getColumnIndex("doing"));
            String date_id=cursor.getString(cursor.getColumnIndex("date_id"));
            dateModel.setTable_id(table_id_);
            dateModel.setCurr_index(curr_index);
            dateModel.setDate(date);
            dateModel.setReview_date_ids(review_date_ids);
            dateModel.setDate_id(Integer.parseInt(date_id));
            dateModel.setIsfinish(isfinish);
            dateModel.setDoing(doing);
            dateModel.setEveryday_count(everyday_count);
            dateModel.setPass_day(pass_day);
            list.add(dateModel);
        }
        cursor.close();
        return list;
    }
    public List<DateModel> queryDate_all(){
        List<DateModel> list = new ArrayList<DateModel>();
        // This returns every day row of the current user across all tables. The same date_id
        // parsing applies, so one bad row makes the whole call throw.
        Cursor cursor  = db.rawQuery("select * from t_date where user_id=?",new String[]{Public.getInstance().userId});
        while(cursor.moveToNext())
        {
            DateModel dateModel = new DateModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String curr_index=cursor.getString(cursor.getColumnIndex("curr_index"));
            String everyday_count=cursor.getString(cursor.getColumnIndex("everyday_count"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            String review_date_ids=cursor.getString(cursor.getColumnIndex("review_date_ids"));
            String isfinish=cursor.getString(cursor.getColumnIndex("isfinish"));
            String pass_day = cursor.getString(cursor.getColumnIndex("pass_day"));
            String doing=cursor.getString(cursor.getColumnIndex("doing"));
            String date_id=cursor.getString(cursor.getColumnIndex("date_id"));
            dateModel.setTable_id(table_id_);
            dateModel.setCurr_index(curr_index);
            dateModel.setDate(date);
            dateModel.setReview_date_ids(review_date_ids);
            dateModel.setDate_id(Integer.parseInt(date_id));
            dateModel.setIsfinish(isfinish);
            dateModel.setDoing(doing);
            dateModel.setEveryday_count(everyday_count);
            dateModel.setPass_day(pass_day);
            list.add(dateModel);
        }
        cursor.close();
        return list;
    }
    /**
     * This removes the whole day plan of one table for the current user; rows of other users with
     * the same table_id remain.
     */
    public void deleteDateById(int table_id){
        db.delete("t_date", "table_id = ? and user_id=?", new String[]{String.valueOf(table_id),Public.getInstance().userId});
    }
    /**
     * This removes the current user's day rows for every table.
     */
    public void deleteDate_all(){
        db.delete("t_date","user_id=?",new String[]{Public.getInstance().userId});
    }

    /**
     * The model's explanation goes into the explain_text column and its create date into date. The
     * user id is added here, so WordModel itself needs no user field.
     */
    public void insertBook_newWord(WordModel model){
        ContentValues contentValues = new ContentValues();
        contentValues.put("table_id",model.getTable_id());
        contentValues.put("word",model.getWord());
        contentValues.put("en",model.getEn());
        contentValues.put("us",model.getUs());
        contentValues.put("explain_text",model.getExplain());
        contentValues.put("note",model.getNote());
        contentValues.put("date",model.getCreateDate());
        contentValues.put("user_id",Public.getInstance().userId);
        db.insert("t_newword_book",null,contentValues);
    }
    /**
     * This returns all new-word entries of one table for the current user, in database order.
     */
    public List<WordModel> queryBook_newWordById(int table_id){
        Cursor cursor = db.query("t_newword_book", null, "table_id=? and user_id=?", new String[]{String.valueOf(table_id),Public.getInstance().userId}, null, null, null);
        List<WordModel> list = new ArrayList<WordModel>();
        while(cursor.moveToNext())
        {
            WordModel wordModel = new WordModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String word=cursor.getString(cursor.getColumnIndex("word"));
            String en=cursor.getString(cursor.getColumnIndex("en"));
            String us=cursor.getString(cursor.getColumnIndex("us"));
            String explain=cursor.getString(cursor.getColumnIndex("explain_text"));
            String note=cursor.getString(cursor.getColumnIndex("note"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            wordModel.setTable_id(table_id_);
            wordModel.setWord(word);
            wordModel.setCreateDate(date);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain);
            wordModel.setNote(note);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    public List<WordModel> queryBook_newWord_all(){
        List<WordModel> list = new ArrayList<WordModel>();
        // This returns the current user's new-word entries across all tables.
        Cursor cursor  = db.rawQuery("select * from t_newword_book where user_id=?",new String[]{Public.getInstance().userId});
        while(cursor.moveToNext())
        {
            WordModel wordModel = new WordModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String word=cursor.getString(cursor.getColumnIndex("word"));
            String en=cursor.getString(cursor.getColumnIndex("en"));
            String us=cursor.getString(cursor.getColumnIndex("us"));
            String explain=cursor.getString(cursor.getColumnIndex("explain_text"));
            String note=cursor.getString(cursor.getColumnIndex("note"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            wordModel.setTable_id(table_id_);
            wordModel.setWord(word);
            wordModel.setCreateDate(date);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain);
            wordModel.setNote(note);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    /**
     * This matches on table_id and the exact word for the current user; an empty list means the
     * word is not in this book. insertBook_newWord adds a row on every call, so this query is how
     * a caller can see a duplicate before adding one.
     */
    public List<WordModel> queryBook_newWord_has(WordModel model){
        Cursor cursor = db.query("t_newword_book", null, "table_id=? and word = ? and user_id=?", new String[]{String.valueOf(model.getTable_id()),model.getWord(),Public.getInstance().userId}, null, null, null);
        List<WordModel> list = new ArrayList<WordModel>();
        while(cursor.moveToNext())
        {
            WordModel wordModel = new WordModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String word=cursor.getString(cursor.getColumnIndex("word"));
            String en=cursor.getString(cursor.getColumnIndex("en"));
            String us=cursor.getString(cursor.getColumnIndex("us"));
            String explain=cursor.getString(cursor.getColumnIndex("explain_text"));
            String note=cursor.getString(cursor.getColumnIndex("note"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            wordModel.setTable_id(table_id_);
            wordModel.setWord(word);
            wordModel.setCreateDate(date);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain);
            wordModel.setNote(note);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    /**
     * This removes every row matching table, word and user, so any duplicates of the word are
     * removed together.
     */
    public void deleteBook_newWord_word(WordModel model){
        db.delete("t_newword_book", "table_id=? and word = ? and user_id=?", new String[]{String.valueOf(model.getTable_id()),model.getWord(),Public.getInstance().userId});
    }
    /**
     * This removes the current user's new words from every table.
     */
    public void deleteBook_newWord_all(){
        db.delete("t_newword_book","user_id=?",new String[]{Public.getInstance().userId});
    }

    /**
     * The columns match the new-word book, but the row goes to t_familar_book and the user id is
     * added here.
     */
    public void insertBook_familar(WordModel model){
        ContentValues contentValues = new ContentValues();
        contentValues.put("table_id",model.getTable_id());
        contentValues.put("word",model.getWord());
        contentValues.put("en",model.getEn());
        contentValues.put("us",model.getUs());
        contentValues.put("explain_text",model.getExplain());
        contentValues.put("note",model.getNote());
        contentValues.put("date",model.getCreateDate());
        contentValues.put("user_id",Public.getInstance().userId);
        db.insert("t_familar_book", null, contentValues);
    }
    /**
     * This returns the familiar words of one table for the current user.
     */
    public List<WordModel> queryBook_familarById(int table_id){
        Cursor cursor = db.query("t_familar_book", null, "table_id=? and user_id=?", new String[]{String.valueOf(table_id),Public.getInstance().userId}, null, null, null);
        List<WordModel> list = new ArrayList<WordModel>();
        while(cursor.moveToNext())
        {
            WordModel wordModel = new WordModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String word=cursor.getString(cursor.getColumnIndex("word"));
            String en=cursor.getString(cursor.getColumnIndex("en"));
            String us=cursor.getString(cursor.getColumnIndex("us"));
            String explain=cursor.getString(cursor.getColumnIndex("explain_text"));
            String note=cursor.getString(cursor.getColumnIndex("note"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            wordModel.setTable_id(table_id_);
            wordModel.setWord(word);
            wordModel.setCreateDate(date);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain);
            wordModel.setNote(note);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    public List<WordModel> queryBook_familar_all(){
        List<WordModel> list = new ArrayList<WordModel>();
        // This returns the current user's familiar words across all tables.
        Cursor cursor  = db.rawQuery("select * from t_familar_book where user_id=?",new String[]{Public.getInstance().userId});
        while(cursor.moveToNext())
        {
            WordModel wordModel = new WordModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String word=cursor.getString(cursor.getColumnIndex("word"));
            String en=cursor.getString(cursor.getColumnIndex("en"));
            String us=cursor.getString(cursor.getColumnIndex("us"));
            String explain=cursor.getString(cursor.getColumnIndex("explain_text"));
            String note=cursor.getString(cursor.getColumnIndex("note"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            wordModel.setTable_id(table_id_);
            wordModel.setWord(word);
            wordModel.setCreateDate(date);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain);
            wordModel.setNote(note);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    /**
     * An empty result means the word is not marked familiar for this table and user.
     * insertBook_familar does not check this itself.
     */
    public List<WordModel> queryBook_familar_has(WordModel model){
        Cursor cursor = db.query("t_familar_book", null, "table_id=? and word = ? and user_id=?", new String[]{String.valueOf(model.getTable_id()),model.getWord(),Public.getInstance().userId}, null, null, null);
        List<WordModel> list = new ArrayList<WordModel>();
        while(cursor.moveToNext())
        {
            WordModel wordModel = new WordModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String word=cursor.getString(cursor.getColumnIndex("word"));
            String en=cursor.getString(cursor.getColumnIndex("en"));
            String us=cursor.getString(cursor.getColumnIndex("us"));
            String explain=cursor.getString(cursor.getColumnIndex("explain_text"));
            String note=cursor.getString(cursor.getColumnIndex("note"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            wordModel.setTable_id(table_id_);
            wordModel.setWord(word);
            wordModel.setCreateDate(date);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain);
            wordModel.setNote(note);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    /**
     * This removes all rows for this table, word and user.
     */
    public void deleteBook_familar_word(WordModel model){
        db.delete("t_familar_book", "table_id=? and word = ? and user_id=?", new String[]{String.valueOf(model.getTable_id()),model.getWord(),Public.getInstance().userId});
    }
    public void deleteBook_familar_all(){
        db.delete("t_familar_book","user_id=?",new String[]{Public.getInstance().userId});
    }

    /**
     * The error book stores error_reason where the other books store note. Its query methods read
     * error_reason back and never set note on the models.
     */
    public void insertBook_error(WordModel model){
        ContentValues contentValues = new ContentValues();
        contentValues.put("table_id",model.getTable_id());
        contentValues.put("word",model.getWord());
        contentValues.put("en",model.getEn());
        contentValues.put("us",model.getUs());
        contentValues.put("explain_text",model.getExplain());
        contentValues.put("error_reason",model.getError_reason());
        contentValues.put("date",model.getCreateDate());
        contentValues.put("user_id",Public.getInstance().userId);
        db.insert("t_error_book", null, contentValues);
    }
    /**
     * This returns the recorded mistakes of one table for the current user, each carrying its
     * error_reason.
     */
    public List<WordModel> queryBook_errorById(int table_id){
        Cursor cursor = db.query("t_error_book", null, "table_id=? and user_id=?", new String[]{String.valueOf(table_id),Public.getInstance().userId}, null, null, null);
        List<WordModel> list = new ArrayList<WordModel>();
        while(cursor.moveToNext())
        {
            WordModel wordModel = new WordModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String word=cursor.getString(cursor.getColumnIndex("word"));
            String en=cursor.getString(cursor.getColumnIndex("en"));
            String us=cursor.getString(cursor.getColumnIndex("us"));
            String explain=cursor.getString(cursor.getColumnIndex("explain_text"));
            String error_reason=cursor.getString(cursor.getColumnIndex("error_reason"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            wordModel.setTable_id(table_id_);
            wordModel.setWord(word);
            wordModel.setCreateDate(date);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain);
            wordModel.setError_reason(error_reason);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    public List<WordModel> queryBook_error_all(){
        List<WordModel> list = new ArrayList<WordModel>();
        // This returns the current user's mistakes across all tables.
        Cursor cursor  = db.rawQuery("select * from t_error_book where user_id=?",new String[]{Public.getInstance().userId});
        while(cursor.moveToNext())
        {
            WordModel wordModel = new WordModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String word=cursor.getString(cursor.getColumnIndex("word"));
            String en=cursor.getString(cursor.getColumnIndex("en"));
            String us=cursor.getString(cursor.getColumnIndex("us"));
            String explain=cursor.getString(cursor.getColumnIndex("explain_text"));
            String error_reason=cursor.getString(cursor.getColumnIndex("error_reason"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            wordModel.setTable_id(table_id_);
            wordModel.setWord(word);
            wordModel.setCreateDate(date);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain);
            wordModel.setError_reason(error_reason);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    /**
     * This removes every recorded mistake of this word in this table for the current user.
     */
    public void deleteBook_error_word(WordModel model){
        db.delete("t_error_book", "table_id=? and word = ? and user_id=?", new String[]{String.valueOf(model.getTable_id()),model.getWord(),Public.getInstance().userId});
    }
    public void deleteBook_error_all(){
        db.delete("t_error_book","user_id=?",new String[]{Public.getInstance().userId});
    }

    /**
     * This adds a note row; like the other books, it inserts unconditionally, and
     * queryBook_note_has can report an existing entry first.
     */
    public void insertBook_note(WordModel model){
        ContentValues contentValues = new ContentValues();
        contentValues.put("table_id",model.getTable_id());
        contentValues.put("word",model.getWord());
        contentValues.put("en",model.getEn());
        contentValues.put("us",model.getUs());
        contentValues.put("explain_text",model.getExplain());
        contentValues.put("note",model.getNote());
        contentValues.put("date",model.getCreateDate());
        contentValues.put("user_id",Public.getInstance().userId);
        db.insert("t_note_book", null, contentValues);
    }
    public List<WordModel> queryBook_note_all() {
        List<WordModel> list = new ArrayList<WordModel>();
        // This returns the current user's notes across all tables, in database order.
        Cursor cursor = db.rawQuery("select * from t_note_book where user_id = ?", new String[]{Public.getInstance().userId});
        while (cursor.moveToNext()) {
            WordModel wordModel = new WordModel();
            int table_id_ = cursor.getInt(cursor.getColumnIndex("table_id"));
            String word = cursor.getString(cursor.getColumnIndex("word"));
            String en = cursor.getString(cursor.getColumnIndex("en"));
            String us = cursor.getString(cursor.getColumnIndex("us"));
            String explain = cursor.getString(cursor.getColumnIndex("explain_text"));
            String note = cursor.getString(cursor.getColumnIndex("note"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            wordModel.setTable_id(table_id_);
            wordModel.setWord(word);
            wordModel.setCreateDate(date);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain);
            wordModel.setNote(note);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    /**
     * This returns the notes of one table for the current user.
     */
    public List<WordModel> queryBook_noteById(int table_id){
        Cursor cursor = db.query("t_note_book", null, "table_id=? and user_id=?", new String[]{String.valueOf(table_id),Public.getInstance().userId}, null, null, null);
        List<WordModel> list = new ArrayList<WordModel>();
        while(cursor.moveToNext())
        {
            WordModel wordModel = new WordModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String word=cursor.getString(cursor.getColumnIndex("word"));
            String en=cursor.getString(cursor.getColumnIndex("en"));
            String us=cursor.getString(cursor.getColumnIndex("us"));
            String explain=cursor.getString(cursor.getColumnIndex("explain_text"));
            String note=cursor.getString(cursor.getColumnIndex("note"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            wordModel.setTable_id(table_id_);
            wordModel.setWord(word);
            wordModel.setCreateDate(date);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain);
            wordModel.setNote(note);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    /**
     * An empty list means there is no note yet for this word in this table. When there is one,
     * updateBook_note can change it instead of inserting another row.
     */
    public List<WordModel> queryBook_note_has(WordModel model){
        Cursor cursor = db.query("t_note_book", null, "table_id=? and word = ? and user_id=?", new String[]{String.valueOf(model.getTable_id()),model.getWord(),Public.getInstance().userId}, null, null, null);
        List<WordModel> list = new ArrayList<WordModel>();
        while(cursor.moveToNext())
        {
            WordModel wordModel = new WordModel();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String word=cursor.getString(cursor.getColumnIndex("word"));
            String en=cursor.getString(cursor.getColumnIndex("en"));
            String us=cursor.getString(cursor.getColumnIndex("us"));
            String explain=cursor.getString(cursor.getColumnIndex("explain_text"));
            String note=cursor.getString(cursor.getColumnIndex("note"));
            String date=cursor.getString(cursor.getColumnIndex("date"));
            wordModel.setTable_id(table_id_);
            wordModel.setWord(word);
            wordModel.setCreateDate(date);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain);
            wordModel.setNote(note);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    /**
     * The row is matched on table_id, word and user, and table_id and word are written back with
     * the same values, so only en, us, explain_text, note and date can change. Renaming a word
     * takes a delete and an insert instead.
     */
    public void updateBook_note(WordModel model){
        ContentValues contentValues = new ContentValues();
        contentValues.put("table_id",model.getTable_id());
        contentValues.put("word",model.getWord());
        contentValues.put("en",model.getEn());
        contentValues.put("us",model.getUs());
        contentValues.put("explain_text",model.getExplain());
        contentValues.put("note",model.getNote());
        contentValues.put("date",model.getCreateDate());
        db.update("t_note_book", contentValues, "table_id = ? and word = ? and user_id=?", new String[]{String.valueOf(model.getTable_id()), model.getWord(),Public.getInstance().userId});
    }

    /**
     * This removes every note row for this word, table and user.
     */
    public void deleteBook_note_word(WordModel model){
        db.delete("t_note_book", "table_id = ? and word = ? and user_id=?", new String[]{String.valueOf(model.getTable_id()), model.getWord(),Public.getInstance().userId});
    }
    public void deleteBook_note_all(){
        db.delete("t_note_book","user_id=?",new String[]{Public.getInstance().userId});
    }

    /**
     * This stores the ten settings as the model gives them, with no defaults filled in here, plus
     * the current user id.
     */
    public void insertSetting(SettingModel model){
        ContentValues contentValues = new ContentValues();
        contentValues.put("all_volice_language",model.getAll_volice_language());
        contentValues.put("all_yinbiao_show",model.getAll_yinbiao_show());
        contentValues.put("all_explain_show",model.getAll_explain_show());
        contentValues.put("all_fimilar_filter",model.getAll_fimilar_filter());
        contentValues.put("read_repeat_count",model.getRead_repeat_count());
        contentValues.put("read_time_space",model.getRead_time_space());
        contentValues.put("read_audio",model.getRead_audio());
        contentValues.put("read_language",model.getRead_language());
        contentValues.put("read_content_language",model.getRead_content_language());
        contentValues.put("read_israndom",model.getRead_israndom());
        contentValues.put("user_id",Public.getInstance().userId);
        db.insert("t_setting",null,contentValues);
    }
    public List<SettingModel> querySetting(){
        List<SettingModel> list = new ArrayList<SettingModel>();
        // This returns all setting rows of the current user. Nothing here limits that to one row,
        // so callers expecting a single row must choose one, for example the first.
        Cursor cursor  = db.rawQuery("select * from t_setting where user_id=?",new String[]{ Public.getInstance().userId});
        while(cursor.moveToNext())
        {
            SettingModel model = new SettingModel();
            String all_volice_language  = cursor.getString(cursor.getColumnIndex("all_volice_language"));
            String all_yinbiao_show  = cursor.getString(cursor.getColumnIndex("all_yinbiao_show"));
            String all_explain_show  = cursor.getString(cursor.getColumnIndex("all_explain_show"));
            String all_fimilar_filter  = cursor.getString(cursor.getColumnIndex("all_fimilar_filter"));
            String read_repeat_count  = cursor.getString(cursor.getColumnIndex("read_repeat_count"));
            String read_time_space  = cursor.getString(cursor.getColumnIndex("read_time_space"));
            String read_audio  = cursor.getString(cursor.getColumnIndex("read_audio"));
            String read_language  = cursor.getString(cursor.getColumnIndex("read_language"));
            String read_content_language  = cursor.getString(cursor.getColumnIndex("read_content_language"));
            String read_israndom  = cursor.getString(cursor.getColumnIndex("read_israndom"));
            model.setAll_volice_language(all_volice_language);
            model.setAll_yinbiao_show(all_yinbiao_show);
            model.setAll_explain_show(all_explain_show);
            model.setAll_fimilar_filter(all_fimilar_filter);
            model.setRead_repeat_count(read_repeat_count);
            model.setRead_time_space(read_time_space);
            model.setRead_audio(read_audio);
            model.setRead_language(read_language);
            model.setRead_content_language(read_content_language);
            model.setRead_israndom(read_israndom);
            list.add(model);
        }
        cursor.close();
        return list;
    }
    /**
     * This writes the same values to every setting row of the current user. If none exists yet,
     * nothing is written, so insertSetting must run first for a new user.
     */
    public void updateSetting(SettingModel model){
        ContentValues contentValues = new ContentValues();
        contentValues.put("all_volice_language",model.getAll_volice_language());
        contentValues.put("all_yinbiao_show",model.getAll_yinbiao_show());
        contentValues.put("all_explain_show",model.getAll_explain_show());
        contentValues.put("all_fimilar_filter",model.getAll_fimilar_filter());
        contentValues.put("read_repeat_count",model.getRead_repeat_count());
        contentValues.put("read_time_space",model.getRead_time_space());
        contentValues.put("read_audio",model.getRead_audio());
        contentValues.put("read_language",model.getRead_language());
        contentValues.put("read_content_language",model.getRead_content_language());
        contentValues.put("read_israndom",model.getRead_israndom());
        db.update("t_setting",contentValues,"user_id=?",new String[]{Public.getInstance().userId});
    }
    /**
     * This removes the current user's settings. Until insertSetting runs again, querySetting
     * returns an empty list and updateSetting changes nothing.
     */
    public void delete_setting_all(){
        db.delete("t_setting","user_id=?",new String[]{Public.getInstance().userId});
    }

    /**
     * This stores, for one table and user, the current and next date ids, a needLearn value and a
     * date, one row per call.
     */
    public void insertJustLearnedDate(JustLearnedDateModel model){
        ContentValues contentValues = new ContentValues();
        contentValues.put("table_id",model.getTable_id());
        contentValues.put("curr_date_id",model.getCurr_date_id());
        contentValues.put("needLearn",model.getNeedLearn());
        contentValues.put("date",model.getDate());
        contentValues.put("next_date_id",model.getNext_date_id());
        contentValues.put("user_id",Public.getInstance().userId);
        db.insert("t_justlearned_date", null, contentValues);
    }
    public List<JustLearnedDateModel> queryJustLearnedDate_all(){
        List<JustLearnedDateModel> list = new ArrayList<JustLearnedDateModel>();
        // This returns every just-learned row of the current user across all tables, in database
        // order.
        Cursor cursor  = db.rawQuery("select * from t_justlearned_date where user_id=?",new String[]{Public.getInstance().userId});
        while(cursor.moveToNext())
        {
            JustLearnedDateModel model = new JustLearnedDateModel();
            int table_id = cursor.getInt(cursor.getColumnIndex("table_id"));
            String curr_date_id = cursor.getString(cursor.getColumnIndex("curr_date_id"));
            String needLearn = cursor.getString(cursor.getColumnIndex("needlearn"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            String nextDate_id = cursor.getString(cursor.getColumnIndex("next_date_id"));
            model.setTable_id(table_id);
            model.setCurr_date_id(curr_date_id);
            model.setNeedLearn(needLearn);
            model.setDate(date);
            model.setNext_date_id(nextDate_id);
            list.add(model);
        }
        cursor.close();
        return list;
    }
    public List<JustLearnedDateModel> queryJustLearnedDateById(int table_id){
        // This usually holds at most one row per table, but it returns a list because
        // insertJustLearnedDate does not check for an existing row.
        Cursor cursor = db.query("t_justlearned_date", null, "table_id=? and user_id=?", new String[]{String.valueOf(table_id),Public.getInstance().userId}, null, null, null);
        List<JustLearnedDateModel> list = new ArrayList<JustLearnedDateModel>();
        while(cursor.moveToNext())
        {
            JustLearnedDateModel model = new JustLearnedDateModel();
            int table_id_ = cursor.getInt(cursor.getColumnIndex("table_id"));
            String curr_date_id = cursor.getString(cursor.getColumnIndex("curr_date_id"));
            String needLearn = cursor.getString(cursor.getColumnIndex("needlearn"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            String nextDate_id = cursor.getString(cursor.getColumnIndex("next_date_id"));
            model.setTable_id(table_id_);
            model.setCurr_date_id(curr_date_id);
            model.setNeedLearn(needLearn);
            model.setDate(date);
            model.setNext_date_id(nextDate_id);
            list.add(model);
        }
        cursor.close();
        return list;
    }
    /**
     * The rows are found by table_id and the current user; table_id is written back unchanged, so
     * only the date ids, needLearn and date can change.
     */
    public void updateJustLearnedDate(JustLearnedDateModel model){
        ContentValues contentValues = new ContentValues();
        contentValues.put("table_id",model.getTable_id());
        contentValues.put("curr_date_id",model.getCurr_date_id());
        contentValues.put("needLearn",model.getNeedLearn());
        contentValues.put("date",model.getDate());
        contentValues.put("next_date_id",model.getNext_date_id());
        db.update("t_justlearned_date",contentValues,"table_id = ? and user_id=?", new String[]{String.valueOf(model.getTable_id()),Public.getInstance().userId});
    }
    /**
     * This removes the current user's just-learned rows for one table.
     */
    public void deleteJustLearnedDate(int table_id){
        db.delete("t_justlearned_date", "table_id = ? and user_id=?", new String[]{String.valueOf(table_id),Public.getInstance().userId});
    }
    public void delete_justLearnedDate_all(){
        db.delete("t_justlearned_date", "user_id=?",new String[]{Public.getInstance().userId});
    }
    /**
     * 动态创建单词表
     */
    public void createTable_words(String table_name){
        // table_name is concatenated because SQLite cannot bind identifiers, so it must already be
        // a valid table name. "if not exists" makes a repeat call with the same name do nothing,
        // leaving the existing table and its rows as they are. id is autoincrement, so words get
        // increasing ids in insertion order.
        String sql = "create table if not exists "+table_name+ " ("
                + "id integer primary key autoincrement,"
                + "word text,"
                + "en text,"
                + "us text,"
                + "explain_text text)";
          // A name containing spaces or quotes, or one that is an SQL keyword, makes execSQL throw
          // SQLException.
          db.execSQL(sql);
    }
    /**
     * The target table must already exist, for example through createTable_words. No id is
     * supplied, so SQLite assigns the next autoincrement value.
     */
    public void insertTable_words(String table_name,WordDetailModel wordModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("word", wordModel.getWord());
        contentValues.put("en", wordModel.getEn());
        contentValues.put("us", wordModel.getUs());
        contentValues.put("explain_text", wordModel.getExplain());
        db.insert(table_name,null,contentValues);
    }
    /**
     * This is the same insert as insertTable_words but takes a WordModel; only word, en, us and
     * explain_text are copied into the named table.
     */
    public void insertTable_words_import(String tableName, WordModel model){
        ContentValues contentValues = new ContentValues();
        contentValues.put("word",model.getWord());
        contentValues.put("en",model.getEn());
        contentValues.put("us",model.getUs());
        contentValues.put("explain_text",model.getExplain());
        db.insert(tableName,null,contentValues);
    }
    /**
     * This returns one page of a word table. startItem and pageSize go straight into the LIMIT
     * clause, so the table name must be a valid identifier, as with createTable_words.
     */
    public List<WordModel> queryWordsFromTable(String tableName,int startItem,int pageSize){
        List<WordModel> list = new ArrayList<WordModel>();
        // The clause reads limit offset , count. For example, startItem 20 and pageSize 10 give
        // "limit 20 , 10", the 21st to 30th rows. In SQLite a negative pageSize means no upper
        // bound, so every row after the offset is returned. There is no ORDER BY, so pages follow
        // SQLite's row order.
        String sql = "select * from "+tableName+" limit "+String.valueOf(startItem)+" , "
                + String.valueOf(pageSize);
        Cursor cursor = db.rawQuery(sql,null);
        while(cursor.moveToNext()){
            WordModel wordModel=new WordModel();
            String word = cursor.getString(cursor.getColumnIndex("word"));
            String en = cursor.getString(cursor.getColumnIndex("en"));
            String us = cursor.getString(cursor.getColumnIndex("us"));
            String explain_text = cursor.getString(cursor.getColumnIndex("explain_text"));
            wordModel.setWord(word);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain_text);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    /**
     * 判断单词表是否存在
     * @param tableName 单词表名称
     * @return 存在时为 true
     */
    public boolean isTableOk(String tableName){
        // A null name returns false before querying, because rawQuery rejects a null bind argument
        // by throwing.
        if ((tableName == null)) return false;
        try {
            // sqlite_master holds one row per schema object, and count(*) always yields exactly
            // one result row. Its value is 1 when a table of that name exists and 0 otherwise. The
            // = compares names case-sensitively, so the name must be spelled as it was created.
            String query = "select count(*) as c from sqlite_master where type = 'table' and name = ?";
            Cursor cursor = db.rawQuery(query, new String[]{tableName});
            if(cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    // The cursor is closed on both paths. An exception such as a closed database
                    // goes to the catch and also gives false, so false can mean either that no
                    // table exists or that the query failed.
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    /**
     * DataRecord
     */
    public void insertDataRecord(DataRecord dataRecord){
        // Each call adds one result row for a table and the current user. en_sel_right,
        // explain_sel_right, write_right and type are stored as the model gives them. Repeated
        // calls add more rows rather than replacing earlier ones.
        ContentValues contentValues=new ContentValues();
        contentValues.put("table_id",dataRecord.getTable_id());
        contentValues.put("en_sel_right",dataRecord.getEn_sel_right());
        contentValues.put("explain_sel_right",dataRecord.getExplain_sel_right());
        contentValues.put("write_right",dataRecord.getWrite_right());
        contentValues.put("type", dataRecord.getType());
        contentValues.put("user_id",Public.getInstance().userId);
        db.insert("t_data_record",null,contentValues);
    };
    /**
     * This returns all result rows of one table for the current user, in database order.
     */
    public List<DataRecord> queryDataRecordById(int table_id){
        Cursor cursor = db.query("t_data_record", null, "table_id=? and user_id=?", new String[]{String.valueOf(table_id),Public.getInstance().userId}, null, null, null);
        List<DataRecord> list = new ArrayList<DataRecord>();
        while(cursor.moveToNext())
        {
            DataRecord dataRecord = new DataRecord();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String en_sel_right=cursor.getString(cursor.getColumnIndex("en_sel_right"));
            String explain_sel_right=cursor.getString(cursor.getColumnIndex("explain_sel_right"));
            String write_right=cursor.getString(cursor.getColumnIndex("write_right"));
            String type=cursor.getString(cursor.getColumnIndex("type"));
            dataRecord.setTable_id(table_id_);
            dataRecord.setEn_sel_right(en_sel_right);
            dataRecord.setExplain_sel_right(explain_sel_right);
            dataRecord.setWrite_right(write_right);
            dataRecord.setType(type);
            list.add(dataRecord);
        }
        cursor.close();
        return list;
    }
    public List<DataRecord> queryDataRecord_all(){
        List<DataRecord> list = new ArrayList<DataRecord>();
        // This returns the current user's result rows across all tables.
        Cursor cursor = db.rawQuery("select * from t_data_record where user_id=?", new String[]{Public.getInstance().userId});
        while(cursor.moveToNext()){
            DataRecord dataRecord = new DataRecord();
            int table_id_=cursor.getInt(cursor.getColumnIndex("table_id"));
            String en_sel_right=cursor.getString(cursor.getColumnIndex("en_sel_right"));
            String explain_sel_right=cursor.getString(cursor.getColumnIndex("explain_sel_right"));
            String write_right=cursor.getString(cursor.getColumnIndex("write_right"));
            String type=cursor.getString(cursor.getColumnIndex("type"));
            dataRecord.setTable_id(table_id_);
            dataRecord.setEn_sel_right(en_sel_right);
            dataRecord.setExplain_sel_right(explain_sel_right);
            dataRecord.setWrite_right(write_right);
            dataRecord.setType(type);
            list.add(dataRecord);
        }
        cursor.close();
        return list;
    }
    /**
     * This removes every result row of this table for the current user.
     */
    public void deleteDataRecord(int table_id){
        db.delete("t_data_record","table_id = ? and user_id=?",new String[]{String.valueOf(table_id),Public.getInstance().userId});
    };
    /**
     * This removes the current user's result rows for all tables.
     */
    public void deleteDataRecord_all(){
        db.delete("t_data_record","user_id=?",new String[]{Public.getInstance().userId});
    };

    public List<WordModel> queryWordsInTable(String tableName,String searchText,boolean isSearchInExplain){
        List<WordModel> list = new ArrayList<WordModel>();
        // String.valueOf turns a null searchText into the text "null", so a null search looks for
        // that word instead of throwing.
        String text = String.valueOf(searchText);
        String sql;
        String[] args;
        if (!isSearchInExplain) {
            // The four patterns match an exact value, a substring, a prefix and a suffix. For text
            // "ab", the arguments are "ab", "%ab%", "ab%" and "%ab". Because the conditions are
            // joined with or, each matching row is returned once even when several patterns fit.
            sql = "select * from "+tableName+" where word = ? or word like ? or word like ? or word like ?";  //search in word
            args = new String[]{text, "%"+text+"%", text+"%", "%"+text};
        } else {
            sql = "select * from "+tableName+" where explain_text = ? or explain_text like ? or explain_text like ? or explain_text like ?"; //search in explain_text
            // The prefix and suffix patterns are listed in the other order here, which changes
            // nothing because the conditions are joined with or.
            args = new String[]{text, "%"+text+"%", "%"+text, text+"%"};
        }
        // The search text is bound, not spliced, but a % or _ inside it still acts as a LIKE
        // wildcard. SQLite's LIKE ignores case for ASCII letters, so "AB" also finds "ab".
        Cursor cursor = db.rawQuery(sql,args);
        while(cursor.moveToNext()){
            WordModel wordModel=new WordModel();
            String word = cursor.getString(cursor.getColumnIndex("word"));
            String en = cursor.getString(cursor.getColumnIndex("en"));
            String us = cursor.getString(cursor.getColumnIndex("us"));
            String explain_text = cursor.getString(cursor.getColumnIndex("explain_text"));
            wordModel.setWord(word);
            wordModel.setEn(en);
            wordModel.setUs(us);
            wordModel.setExplain(explain_text);
            list.add(wordModel);
        }
        cursor.close();
        return list;
    }
    /**
     * t_option_words has no user_id column, so option words are shared by all users. Every call
     * adds a row.
     */
    public void insertOptionWords(WordDetailModel model){
        ContentValues contentValues = new ContentValues();
        contentValues.put("word",model.getWord());
        contentValues.put("en",model.getEn());
        contentValues.put("us",model.getUs());
        contentValues.put("explain_text",model.getExplain());
        db.insert("t_option_words",null,contentValues);
    }
    /**
     * This pages through t_option_words the same way queryWordsFromTable pages a word table. For
     * example, startItem 0 and pageSize 4 give "limit 0,4", the first four rows in SQLite's order.
     */
    public List<WordModel> queryOptionWords(int startItem,int pageSize){
        List<WordModel> list = new ArrayList<WordModel>();
        String sql = "select * from t_option_words limit " + String.valueOf(startItem) + "," + String.valueOf(pageSize);
        Cursor cursor = db.rawQuery(sql,null);
        while (cursor.moveToNext()){
            WordModel model = new WordModel();
            String word = cursor.getString(cursor.getColumnIndex("word"));
            String en = cursor.getString(cursor.getColumnIndex("en"));
            String us = cursor.getString(cursor.getColumnIndex("us"));
            String explain_text = cursor.getString(cursor.getColumnIndex("explain_text"));
            model.setWord(word);
            model.setEn(en);
            model.setUs(us);
            model.setExplain(explain_text);
            list.add(model);
        }
        cursor.close();
        return list;
    }
}
