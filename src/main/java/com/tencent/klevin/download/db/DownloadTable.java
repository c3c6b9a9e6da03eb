/*
 * Defines the SQLite schema for download tasks. One enum lists every task field with its position
 * and column name, and createTable builds the table from those names in the same order. Column
 * positions in the created table therefore match each constant's index, from TASK_ID at 0 to
 * EXT_MAP at 36, and TAIL at 37 gets no column. Adding or changing a column means editing the enum
 * and the CREATE statement together.
 */
package com.tencent.klevin.download.db;

import android.database.sqlite.SQLiteDatabase;

public final class DownloadTable {
    /**
     * Table name used by createTable; it is read when the statement is built, so it must hold its
     * final value before the table is created.
     */
    public static String tableName = "tkd_download";

    /**
     * Each constant's index equals its declaration order, which is also its column position in the
     * created table.
     */
    public enum TaskColumn {
        TASK_ID(0, "id"),
        URL(1, "url"),
        FILE_NAME(2, "file_name"),
        FOLDER_PATH(3, "folder_path"),
        COOKIE(4, "cookie"),
        REFERER(5, "referer"),
        PKG_NAME(6, "pkg_name"),
        BUSINESS_ID(7, "business_id"),
        DOWNLOAD_PRIORITY(8, "priority"),
        FILE_MD5(9, "c_file_md5"),
        NETWORK_POLICY(10, "network_policy"),
        EXTRA(11, "extra"),
        FILE_SIZE(12, "c_file_size"),
        RETRY_URL(13, "retry_url"),
        TYPE(14, "task_type"),
        STATUS(15, "status"),
        DOWNLOAD_SIZE(16, "down_size"),
        PROGRESS(17, "progress"),
        PAUSE_REASON(18, "reason"),
        ERROR_CODE(19, "err_code"),
        ERROR_MSG(20, "err_msg"),
        CREATE_TIME(21, "create_time"),
        DONE_TIME(22, "done_time"),
        REMOTE_FILE_SIZE(23, "r_file_size"),
        REMOTE_MD5(24, "r_file_md5"),
        E_TAG(25, "e_tag"),
        UNIQUE_ID(26, "unique_id"),
        TEMP_FILE_NAME(27, "tmp_file_name"),
        DETECT_RESULT(28, "detect_result"),
        REAL_PATH(29, "real_path"),
        RUN_PATH(30, "run_path"),
        STAGE(31, "stage"),
        IS_POST(32, "is_post"),
        POST_DATA(33, "post_data"),
        SUMMARY(34, "summary"),
        HOST(35, "host"),
        EXT_MAP(36, "ext_map"),
        // Marks the end of the list; not a database column
        TAIL(37, "tail_not_db_item");
        
        public final String columnName;
        public final int index;

        TaskColumn(int index, String columnName) {
            this.index = index;
            this.columnName = columnName;
        }
    }

    /**
     * Runs a single CREATE TABLE IF NOT EXISTS, so calling it on a database that already has the
     * table changes nothing, and columns added to the enum later will not reach an existing table
     * this way.
     */
    static void createTable(SQLiteDatabase database) {
        // TASK_ID as INTEGER PRIMARY KEY becomes SQLite's rowid alias, so a row inserted without
        // an id gets one assigned. The LONG columns get NUMERIC affinity under SQLite's type
        // rules. FILE_SIZE and DOWNLOAD_SIZE default to 0 when an insert omits them.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + TaskColumn.TASK_ID.columnName + " INTEGER PRIMARY KEY, " + TaskColumn.URL.columnName + " TEXT, " + TaskColumn.FILE_NAME.columnName + " TEXT, " + TaskColumn.FOLDER_PATH.columnName + " TEXT, " + TaskColumn.COOKIE.columnName + " TEXT, " + TaskColumn.REFERER.columnName + " TEXT, " + TaskColumn.PKG_NAME.columnName + " TEXT, " + TaskColumn.BUSINESS_ID.columnName + " TEXT, " + TaskColumn.DOWNLOAD_PRIORITY.columnName + " INTEGER, " + TaskColumn.FILE_MD5.columnName + " TEXT, " + TaskColumn.NETWORK_POLICY.columnName + " INTEGER, " + TaskColumn.EXTRA.columnName + " TEXT, " + TaskColumn.FILE_SIZE.columnName + " LONG DEFAULT 0, " + TaskColumn.RETRY_URL.columnName + " TEXT, " + TaskColumn.TYPE.columnName + " INTEGER, " + TaskColumn.STATUS.columnName + " INTEGER, " + TaskColumn.DOWNLOAD_SIZE.columnName + " LONG DEFAULT 0, " + TaskColumn.PROGRESS.columnName + " INTEGER, " + TaskColumn.PAUSE_REASON.columnName + " INTEGER, " + TaskColumn.ERROR_CODE.columnName + " INTEGER, " + TaskColumn.ERROR_MSG.columnName + " TEXT, " + TaskColumn.CREATE_TIME.columnName + " LONG, " + TaskColumn.DONE_TIME.columnName + " LONG, " + TaskColumn.REMOTE_FILE_SIZE.columnName + " LONG, " + TaskColumn.REMOTE_MD5.columnName + " TEXT, " + TaskColumn.E_TAG.columnName + " TEXT, " + TaskColumn.UNIQUE_ID.columnName + " TEXT, " + TaskColumn.TEMP_FILE_NAME.columnName + " TEXT, " + TaskColumn.DETECT_RESULT.columnName + " INTEGER, " + TaskColumn.REAL_PATH.columnName + " TEXT, " + TaskColumn.RUN_PATH.columnName + " TEXT, " + TaskColumn.STAGE.columnName + " INTEGER, " + TaskColumn.IS_POST.columnName + " INTEGER, " + TaskColumn.POST_DATA.columnName + " TEXT, " + TaskColumn.SUMMARY.columnName + " TEXT, " + TaskColumn.HOST.columnName + " TEXT, " + TaskColumn.EXT_MAP.columnName + " TEXT);");
    }
}
