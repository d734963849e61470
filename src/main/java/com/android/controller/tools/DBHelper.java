/*
 * Keeps LED program settings in a local SQLite file with five tables: main program rows plus play,
 * time, border and align settings. Each row has an autoincrement id, and every value, timeStamp
 * included, is stored as text. Each insert, query, update and delete method runs its statements on
 * the SQLiteDatabase the caller passes in, then closes that database before returning, so a caller
 * needs a fresh handle for each call. Query methods copy cursor rows into the matching bean,
 * mostly by column position, so the column order in the create statements must match those reads.
 */
package com.android.controller.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.controller.bean.ProgramAlignTypeBean;
import com.android.controller.bean.ProgramBean;
import com.android.controller.bean.ProgramBorderTypeBean;
import com.android.controller.bean.ProgramPlayTypeBean;
import com.android.controller.bean.ProgramTimeTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * As a SQLiteOpenHelper, the framework calls onCreate the first time the file is opened and
 * onUpgrade when the stored version is lower than DB_VERSION.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name the helper opens or creates in the app's database directory; renaming it starts a
     * new, empty database.
     */
    public static final String DB_NAME = "LedController.db";
    /**
     * Stored in the file on creation; raising it makes the framework call onUpgrade on the next
     * open.
     */
    public static final int DB_VERSION = 1;


    /**
     * Assigned only inside onCreate, so it stays null unless this instance created the file;
     * close() acts on this handle alone.
     */
    private SQLiteDatabase db = null;


    /**
     * Column positions here are what the program query methods read by index after select *: 0 id,
     * 1 pContent through 7 pColor, 8 timeStamp. Adding or reordering columns means changing those
     * indexes too. The not null constraints make SQLite reject an insert or update that binds null
     * to any of these columns.
     */
    public static final String CREATE_PROGRAM_TBL = "create table if not exists program(id integer primary key autoincrement,pContent   varchar(500) not null ,pSpecial   varchar(500) not null,pFont      varchar(500) not null,pSpeed     varchar(500) not null,pSize      varchar(500) not null,pDelayTime varchar(500) not null,pColor     varchar(500) not null,timeStamp  varchar(500) not null)";
    /**
     * Read by index in queryProgramPlayTypeById: 0 id, 1 playType, 2 playTime, 3 timeStamp.
     */
    public static final String CREATE_PROGRAM_PLAY_TYPE_TBL = "create table if not exists program_play_type(id integer primary key autoincrement,playType   varchar(500) not null ,playTime   varchar(500) not null,timeStamp  varchar(500) not null)";
    /**
     * Fourteen columns, read by index 0 to 13 in queryProgramTimeTypeById in the same order as
     * declared here.
     */
    public static final String CREATE_PROGRAM_TIME_TYPE_TBL = "create table if not exists program_time_type(id integer primary key autoincrement,timeType    varchar(500) not null ,timeLine    varchar(500) not null,fontSize    varchar(500) not null,dateSet     varchar(500) not null,dateContent varchar(500) not null,dateColor   varchar(500) not null,weekSet     varchar(500) not null,weekContent varchar(500) not null,weekColor   varchar(500) not null,timeSet     varchar(500) not null,timeContent varchar(500) not null,timeColor   varchar(500) not null,timeStamp   varchar(500) not null)";
    /**
     * Thirteen columns, read by index 0 to 12 in queryProgramBorderTypeById;
     * queryProgramBorderById instead looks up pBorder by name.
     */
    public static final String CREATE_PROGRAM_BORDER_TYPE_TBL = "create table if not exists program_border_type(id integer primary key autoincrement,pBorder     varchar(500) not null ,pColor   varchar(500) not null,pGraphic    varchar(500) not null,pMoveMode   varchar(500) not null,pMoveSpeed  varchar(500) not null,pMoveStep \t varchar(500) not null,bBorder     varchar(500) not null,bType       varchar(500) not null,bColor      varchar(500) not null,bMoveMode   varchar(500) not null,bMoveSpeed  varchar(500) not null,timeStamp   varchar(500) not null)";
    /**
     * Seven columns, read by index 0 to 6 in queryProgramAlignTypeById.
     */
    public static final String CREATE_PROGRAM_ALIGN_TYPE_TBL = "create table if not exists program_align_type(id integer primary key autoincrement,fontType    varchar(500) not null ,horizontal  varchar(500) not null,vertical    varchar(500) not null,fontRotate  varchar(500) not null,fontLine \t varchar(500) not null,timeStamp   varchar(500) not null)";


    /**
     * Passes a null cursor factory, so cursors are the framework's default kind; no file is opened
     * until a database handle is requested.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Remembers the handle the framework passed in so the overridden close() can close it
        // later.
        this.db = db;

        // The tables have no foreign keys between them, so the create order does not matter, and
        // "if not exists" lets onUpgrade run these again without error.
        db.execSQL(CREATE_PROGRAM_TBL);
        db.execSQL(CREATE_PROGRAM_PLAY_TYPE_TBL);
        db.execSQL(CREATE_PROGRAM_TIME_TYPE_TBL);
        db.execSQL(CREATE_PROGRAM_BORDER_TYPE_TBL);
        db.execSQL(CREATE_PROGRAM_ALIGN_TYPE_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the same create statements again on the existing file. Raising DB_VERSION leads
        // here; tables that already exist keep their rows, and only missing ones are created.
        onCreate(db);
    }

    /**
     * Closes only the handle saved in onCreate; when onCreate never ran on this instance, the call
     * does nothing.
     */
    @Override
    public void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Inserts with a null id so SQLite assigns the next autoincrement value, then returns the
     * largest id in the table. Because autoincrement ids only rise, that is the new row's id: with
     * ids 1 to 4 present, the insert gets 5 and max(id) returns 5. The value stays 0 if the cursor
     * yields no row.
     */
    public int insertProgram(SQLiteDatabase db, String pContent, String pSpecial, String pFont, String pSpeed, String pSize, String pDelayTime, String pColor, String timeStamp) {
        // The bind array follows the column list after id, so the argument order must match
        // pContent through timeStamp.
        db.execSQL("insert into program(id,pContent,pSpecial,pFont,pSpeed,pSize,pDelayTime,pColor,timeStamp)values(null,?,?,?,?,?,?,?,?)", new String[]{pContent, pSpecial, pFont, pSpeed, pSize, pDelayTime, pColor, timeStamp});
        int id = 0;
        // An aggregate query always returns exactly one row; after a successful insert the table
        // is never empty, so max(id) is not null here.
        Cursor cursor = db.rawQuery("select max(id) from program", null);
        if (cursor.moveToNext()) {
            id = cursor.getInt(0); //获取第一列的值,第一列的索引从0开始

        }

        cursor.close();
        // Closes the caller's handle as well as the cursor, so the returned id is the only way to
        // refer to the new row afterwards.
        db.close();
        return id;
    }

    /**
     * Adds one play-type row; its generated id is not returned, so callers that need it must look
     * it up themselves.
     */
    public void insertProgramPlayType(SQLiteDatabase db, String playType, String playTime, String timeStamp) {
        db.execSQL("insert into program_play_type(id,playType,playTime,timeStamp)values(null,?,?,?)", new String[]{playType, playTime, timeStamp});
        db.close();
    }

    /**
     * Thirteen text values bound in declared column order; the generated id is not returned.
     */
    public void insertProgramTimeType(SQLiteDatabase db, String timeType,
                                      String timeLine, String fontSize, String dateSet, String dateContent, String dateColor, String weekSet, String weekContent, String weekColor, String timeSet, String timeContent, String timeColor, String timeStamp

    ) {
        db.execSQL("insert into program_time_type(id,timeType,timeLine,fontSize,dateSet,dateContent,dateColor,weekSet,weekContent,weekColor,timeSet,timeContent,timeColor,timeStamp)values(null,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{timeType, timeLine, fontSize, dateSet, dateContent, dateColor, weekSet, weekContent, weekColor, timeSet, timeContent, timeColor, timeStamp});
        db.close();
    }

    /**
     * Twelve text values bound in declared column order, pBorder first and timeStamp last.
     */
    public void insertProgramBorderType(SQLiteDatabase db, String pBorder,
                                        String pColor, String pGraphic, String pMoveMode, String pMoveSpeed, String pMoveStep, String bBorder, String bType, String bColor, String bMoveMode, String bMoveSpeed, String timeStamp) {
        db.execSQL("insert into program_border_type(id,pBorder,pColor,pGraphic,pMoveMode,pMoveSpeed,pMoveStep,bBorder,bType,bColor,bMoveMode,bMoveSpeed,timeStamp)values(null,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{pBorder, pColor, pGraphic, pMoveMode, pMoveSpeed, pMoveStep, bBorder, bType, bColor, bMoveMode, bMoveSpeed, timeStamp});
        db.close();
    }

    /**
     * Six text values bound in declared column order; no id is returned.
     */
    public void insertProgramAlignType(SQLiteDatabase db, String fontType,
                                       String horizontal, String vertical, String fontRotate, String fontLine, String timeStamp) {
        db.execSQL("insert into program_align_type(id,fontType,horizontal,vertical,fontRotate,fontLine,timeStamp)values(null,?,?,?,?,?,?)", new String[]{fontType, horizontal, vertical, fontRotate, fontLine, timeStamp});
        db.close();
    }


    /**
     * Returns every program row as a bean, in whatever order SQLite yields them without an order
     * by; an empty table gives an empty list.
     */
    public List<ProgramBean> queryProgram(SQLiteDatabase db) {
        List<ProgramBean> pb = new ArrayList<ProgramBean>();
        Cursor cursor = db.query("program", null, null, null, null, null, null);
        if (cursor != null)
            for (int i = 0; i < cursor.getCount(); i++) {
                // The while loop reads all rows in one pass, so each row becomes exactly one bean;
                // the id column is read as a string.
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String pContent = cursor.getString(1);
                    String pSpecial = cursor.getString(2);
                    String pFont = cursor.getString(3);
                    String pSpeed = cursor.getString(4);
                    String pSize = cursor.getString(5);
                    String pDelayTime = cursor.getString(6);
                    String pColor = cursor.getString(7);
                    String timeStamp = cursor.getString(8);
                    ProgramBean program = new ProgramBean();
                    program.setId(id);
                    program.setpContent(pContent);
                    program.setpSpecial(pSpecial);
                    program.setpFont(pFont);
                    program.setpSpeed(pSpeed);
                    program.setpSize(pSize);
                    program.setpDelayTime(pDelayTime);
                    program.setpColor(pColor);
                    program.setTimeStamp(timeStamp);
                    pb.add(program);
                }
            }

        cursor.close();
        db.close();
        return pb;

    }


    /**
     * Builds a where clause from the given ids and returns the matching program rows. For [3, 7,
     * 9] the loop gives "id in(3," then "id in(3,7," then "id in(3,7,9)"; a single [5] gives "id
     * in(5)". A null or empty list leaves query null, which makes db.query return every row.
     */
    public List<ProgramBean> queryProgram(SQLiteDatabase db, ArrayList<Integer> arrayList) {
        String query = null;
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                // The first element opens the clause and the last one closes it; a one-element
                // list hits both branches on the same pass.
                if (i == 0) {
                    query = "id in(";
                    query += arrayList.get(i);
                    if (i == arrayList.size() - 1) {
                        query += ")";
                    } else {
                        query += ",";
                    }
                } else {
                    if (i == arrayList.size() - 1) {
                        query += arrayList.get(i);
                        query += ")";
                    } else {
                        query += arrayList.get(i);
                        query += ",";
                    }
                }
            }
        }
        System.out.println(query);
        List<ProgramBean> pb = new ArrayList<ProgramBean>();
        // The clause holds only Integer values written as digits, so no bind arguments are passed;
        // ids that do not exist simply match nothing.
        Cursor cursor = db.query("program", null, query, null, null, null, null);
        if (cursor != null)
            for (int i = 0; i < cursor.getCount(); i++) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String pContent = cursor.getString(1);
                    String pSpecial = cursor.getString(2);
                    String pFont = cursor.getString(3);
                    String pSpeed = cursor.getString(4);
                    String pSize = cursor.getString(5);
                    String pDelayTime = cursor.getString(6);
                    String pColor = cursor.getString(7);
                    String timeStamp = cursor.getString(8);
                    ProgramBean program = new ProgramBean();
                    program.setId(id);
                    program.setpContent(pContent);
                    program.setpSpecial(pSpecial);
                    program.setpFont(pFont);
                    program.setpSpeed(pSpeed);
                    program.setpSize(pSize);
                    program.setpDelayTime(pDelayTime);
                    program.setpColor(pColor);
                    program.setTimeStamp(timeStamp);
                    pb.add(program);
                }
            }

        cursor.close();
        db.close();
        return pb;

    }

    /**
     * Binds pid against the primary key, so the list holds at most one bean and is empty when no
     * row has that id.
     */
    public List<ProgramBean> queryProgramById(SQLiteDatabase db, String pid) {
        List<ProgramBean> pb = new ArrayList<ProgramBean>();
        Cursor cursor = db.rawQuery("select * from program where id = ?", new String[]{pid});
        if (cursor != null)
            for (int i = 0; i < cursor.getCount(); i++) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String pContent = cursor.getString(1);
                    String pSpecial = cursor.getString(2);
                    String pFont = cursor.getString(3);
                    String pSpeed = cursor.getString(4);
                    String pSize = cursor.getString(5);
                    String pDelayTime = cursor.getString(6);
                    String pColor = cursor.getString(7);
                    String timeStamp = cursor.getString(8);
                    ProgramBean program = new ProgramBean();
                    program.setId(id);
                    program.setpContent(pContent);
                    program.setpSpecial(pSpecial);
                    program.setpFont(pFont);
                    program.setpSpeed(pSpeed);
                    program.setpSize(pSize);
                    program.setpDelayTime(pDelayTime);
                    program.setpColor(pColor);
                    program.setTimeStamp(timeStamp);
                    pb.add(program);
                }
            }

        cursor.close();
        db.close();
        return pb;

    }

    /**
     * Overwrites all eight data columns of the row whose id equals key; when no row matches,
     * nothing changes and no error is raised.
     */
    public void updateProgramById(SQLiteDatabase db, String pContent, String pSpecial, String pFont, String pSpeed, String pSize, String pDelayTime, String pColor, String timeStamp, String key) {

        db.execSQL("update program set pContent  =? , pSpecial  =? ,pFont  =? , pSpeed  =? , pSize  =? , pDelayTime  =? , pColor  =? , timeStamp  =? where id =?", new String[]{pContent, pSpecial, pFont, pSpeed, pSize, pDelayTime, pColor, timeStamp, key});
        db.close();


    }

    /**
     * Looks up one play-type row by its id; the list is empty when the id is absent.
     */
    public List<ProgramPlayTypeBean> queryProgramPlayTypeById(SQLiteDatabase db, String pid) {
        List<ProgramPlayTypeBean> pb = new ArrayList<ProgramPlayTypeBean>();
        Cursor cursor = db.rawQuery("select * from program_play_type where id = ?", new String[]{pid});
        if (cursor != null)
            for (int i = 0; i < cursor.getCount(); i++) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String playType = cursor.getString(1);
                    String playTime = cursor.getString(2);
                    String timeStamp = cursor.getString(3);
                    ProgramPlayTypeBean program = new ProgramPlayTypeBean();
                    program.setId(id);
                    program.setPlayType(playType);
                    program.setPlayTime(playTime);
                    program.setTimeStamp(timeStamp);
                    pb.add(program);
                }
            }

        cursor.close();
        db.close();
        return pb;

    }

    /**
     * Replaces playType, playTime and timeStamp of the row whose id equals key; the key is bound
     * last to match the where clause.
     */
    public void updateProgramPlayTypeById(SQLiteDatabase db, String playType, String playTime, String timeStamp, String key) {

        db.execSQL("update program_play_type set playType  =? , playTime  =? ,timeStamp  =? where id =?", new String[]{playType, playTime, timeStamp, key});
        db.close();


    }

    /**
     * Returns at most one time-type row, copied field by field from columns 0 to 13.
     */
    public List<ProgramTimeTypeBean> queryProgramTimeTypeById(SQLiteDatabase db, String pid) {
        List<ProgramTimeTypeBean> pb = new ArrayList<ProgramTimeTypeBean>();
        Cursor cursor = db.rawQuery("select * from program_time_type where id = ?", new String[]{pid});
        if (cursor != null)
            for (int i = 0; i < cursor.getCount(); i++) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String timeType = cursor.getString(1);
                    String timeLine = cursor.getString(2);
                    String fontSize = cursor.getString(3);
                    String dateSet = cursor.getString(4);
                    String dateContent = cursor.getString(5);
                    String dateColor = cursor.getString(6);
                    String weekSet = cursor.getString(7);
                    String weekContent = cursor.getString(8);
                    String weekColor = cursor.getString(9);
                    String timeSet = cursor.getString(10);
                    String timeContent = cursor.getString(11);
                    String timeColor = cursor.getString(12);
                    String timeStamp = cursor.getString(13);
                    ProgramTimeTypeBean program = new ProgramTimeTypeBean();
                    program.setId(id);
                    program.setTimeType(timeType);
                    program.setTimeLine(timeLine);
                    program.setFontSize(fontSize);
                    program.setDateSet(dateSet);
                    program.setDateContent(dateContent);
                    program.setDateColor(dateColor);
                    program.setWeekSet(weekSet);
                    program.setWeekContent(weekContent);
                    program.setWeekColor(weekColor);
                    program.setTimeSet(timeSet);
                    program.setTimeContent(timeContent);
                    program.setTimeColor(timeColor);
                    program.setTimeStamp(timeStamp);
                    pb.add(program);
                }
            }

        cursor.close();
        db.close();
        return pb;

    }

    /**
     * Overwrites all thirteen data columns of the time-type row whose id equals key; the argument
     * order must match the set clause exactly.
     */
    public void updateProgramTimeTypeById(SQLiteDatabase db, String timeType, String timeLine, String fontSize, String dateSet, String dateContent, String dateColor, String weekSet, String weekContent, String weekColor, String timeSet, String timeContent, String timeColor, String timeStamp, String key) {

        db.execSQL("update program_time_type set timeType  =? , timeLine  =? ,fontSize  =? , dateSet  =? , dateContent  =? , dateColor  =? , weekSet  =? , weekContent  =? , weekColor  =? , timeSet  =? , timeContent  =? , timeColor  =? , timeStamp  =? where id =?", new String[]{timeType, timeLine, fontSize, dateSet, dateContent, dateColor, weekSet, weekContent, weekColor, timeSet, timeContent, timeColor, timeStamp, key});
        db.close();


    }

    /**
     * Returns at most one border-type row, copied from columns 0 to 12 in declaration order.
     */
    public List<ProgramBorderTypeBean> queryProgramBorderTypeById(SQLiteDatabase db, String pid) {
        List<ProgramBorderTypeBean> pb = new ArrayList<ProgramBorderTypeBean>();
        Cursor cursor = db.rawQuery("select * from program_border_type where id = ?", new String[]{pid});
        if (cursor != null)
            for (int i = 0; i < cursor.getCount(); i++) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String pBorder = cursor.getString(1);
                    String pColor = cursor.getString(2);
                    String pGraphic = cursor.getString(3);
                    String pMoveMode = cursor.getString(4);
                    String pMoveSpeed = cursor.getString(5);
                    String pMoveStep = cursor.getString(6);
                    String bBorder = cursor.getString(7);
                    String bType = cursor.getString(8);
                    String bColor = cursor.getString(9);
                    String bMoveMode = cursor.getString(10);
                    String bMoveSpeed = cursor.getString(11);
                    String timeStamp = cursor.getString(12);
                    ProgramBorderTypeBean program = new ProgramBorderTypeBean();
                    program.setId(id);
                    program.setpBorder(pBorder);
                    program.setpColor(pColor);
                    program.setpGraphic(pGraphic);
                    program.setpMoveMode(pMoveMode);
                    program.setpMoveSpeed(pMoveSpeed);
                    program.setpMoveStep(pMoveStep);
                    program.setbBorder(bBorder);
                    program.setbType(bType);
                    program.setbColor(bColor);
                    program.setbMoveMode(bMoveMode);
                    program.setbMoveSpeed(bMoveSpeed);
                    program.setTimeStamp(timeStamp);
                    pb.add(program);
                }
            }

        cursor.close();
        db.close();
        return pb;

    }

    /**
     * Returns only the pBorder value of the border-type row with id pid, or "" when there is no
     * such row. With several rows the last one read would win, but the primary key allows only
     * one.
     */
    public String queryProgramBorderById(SQLiteDatabase db, String pid) {
        String pBorder = "";
        Cursor cursor = db.rawQuery("select * from program_border_type where id = ?", new String[]{pid});
        if (cursor != null) {
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs and pBorder keeps its empty default.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // 取出指定列的数据
                pBorder = cursor.getString(cursor.getColumnIndex("pBorder"));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return pBorder;
    }

    /**
     * Overwrites all twelve data columns of the border-type row whose id equals key; the key comes
     * last to fill the where placeholder.
     */
    public void updateProgramBorderTypeById(SQLiteDatabase db, String pBorder, String pColor, String pGraphic, String pMoveMode, String pMoveSpeed, String pMoveStep, String bBorder, String bType, String bColor, String bMoveMode, String bMoveSpeed, String timeStamp, String key) {

        db.execSQL("update program_border_type set pBorder  =? , pColor  =? , pGraphic  =? ,pMoveMode  =? , pMoveSpeed  =? , pMoveStep  =? , bBorder  =? , bType  =? , bColor  =? , bMoveMode  =? , bMoveSpeed  =? , timeStamp  =? where id =?", new String[]{pBorder, pColor, pGraphic, pMoveMode, pMoveSpeed, pMoveStep, bBorder, bType, bColor, bMoveMode, bMoveSpeed, timeStamp, key});
        db.close();


    }

    /**
     * Returns at most one align-type row, copied from columns 0 to 6.
     */
    public List<ProgramAlignTypeBean> queryProgramAlignTypeById(SQLiteDatabase db, String pid) {
        List<ProgramAlignTypeBean> pb = new ArrayList<ProgramAlignTypeBean>();
        Cursor cursor = db.rawQuery("select * from program_align_type where id = ?", new String[]{pid});
        if (cursor != null)
            for (int i = 0; i < cursor.getCount(); i++) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String fontType = cursor.getString(1);
                    String horizontal = cursor.getString(2);
                    String vertical = cursor.getString(3);
                    String fontRotate = cursor.getString(4);
                    String fontLine = cursor.getString(5);
                    String timeStamp = cursor.getString(6);
                    ProgramAlignTypeBean program = new ProgramAlignTypeBean();
                    program.setId(id);
                    program.setFontType(fontType);
                    program.setHorizontal(horizontal);
                    program.setVertical(vertical);
                    program.setFontRotate(fontRotate);
                    program.setFontLine(fontLine);
                    program.setTimeStamp(timeStamp);
                    pb.add(program);
                }
            }

        cursor.close();
        db.close();
        return pb;

    }

    /**
     * Replaces the five align settings and timeStamp of the row whose id equals key; no match
     * leaves the table unchanged.
     */
    public void updateProgramAlignTypeById(SQLiteDatabase db, String fontType, String horizontal, String vertical, String fontRotate, String fontLine, String timeStamp, String key) {

        db.execSQL("update program_align_type set fontType  =? , horizontal  =? ,vertical  =? , fontRotate  =? , fontLine  =? , timeStamp  =? where id =?", new String[]{fontType, horizontal, vertical, fontRotate, fontLine, timeStamp, key});
        db.close();

    }


    /**
     * Removes one row from program only; rows in the play, time, border and align tables are not
     * touched, even if they share the same id.
     */
    public void deleteProgramById(SQLiteDatabase db, String custid) {

        db.execSQL("delete from program where id = ?", new String[]{custid});
        db.close();


    }


    /**
     * Empties the program table but keeps the table itself. With AUTOINCREMENT, SQLite still
     * remembers the highest id it has used, so the next insert continues from there rather than
     * restarting at 1.
     */
    public void cleanProgram(SQLiteDatabase db) {

        db.execSQL("delete from program", new String[]{});
        db.close();


    }
}
