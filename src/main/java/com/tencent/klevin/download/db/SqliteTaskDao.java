/*
 * Stores download tasks with an Android SQLiteOpenHelper. Each lookup goes through query, which
 * returns the cached object for an id it has already seen and otherwise builds one from the row
 * with read. Field changes collect per task in pending until a change arrives with saveNow true,
 * which writes them all in one update. Blocks live in a second table keyed by task and index, and
 * saveBlocks writes a whole list in one transaction. The object's lock guards the task cache, the
 * pending map and the database calls of each synchronized method.
 */
package com.tencent.klevin.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.klevin.download.DownloadRequest;
import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.DownloadType;
import com.tencent.klevin.download.block.DownloadBlock;
import com.tencent.klevin.download.core.DownloadTask;
import com.tencent.klevin.download.core.TaskFactory;
import com.tencent.klevin.download.db.DownloadTable.TaskColumn;
import com.tencent.klevin.download.intercept.TaskInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tasks in DownloadTable's table, their blocks in tkd_block. A task read once stays the same
 * object for as long as the store lives, so every part of the manager sees its changes; a change
 * told with saveNow false waits for the task's next write.
 */
class SqliteTaskDao extends SQLiteOpenHelper implements TaskDao {
    /**
     * One row per (task_id, block_index), holding the block's range and the bytes it has fetched.
     */
    private static final String BLOCKS = "tkd_block";

    private final Context context;
    private final TaskFactory factory;
    private final TaskInterceptor interceptor;
    /**
     * Keeps one object per id, so every query returns the same instance for a task.
     */
    private final Map<Integer, DownloadTask> tasks = new HashMap<>();
    /**
     * Column values changed with saveNow false, waiting for the task's next change saved at once.
     */
    private final Map<Integer, ContentValues> pending = new HashMap<>();

    SqliteTaskDao(Context context, TaskFactory factory, TaskInterceptor interceptor) {
        // Database version 1; onUpgrade only reruns onCreate.
        super(context, "klevin_download.db", null, 1);
        this.context = context;
        this.factory = factory;
        this.interceptor = interceptor;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DownloadTable.createTable(db);
        // The composite key lets saveBlock replace a block's row instead of adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BLOCKS + " (task_id INTEGER, block_index INTEGER, start_pos LONG,"
                + " end_pos LONG, down_size LONG, PRIMARY KEY (task_id, block_index))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The block table is created only if it is missing, so its rows survive the upgrade.
        onCreate(db);
    }

    @Override
    public synchronized DownloadTask getTaskByRequest(DownloadRequest request) {
        ContentValues row = new ContentValues();
        row.put(TaskColumn.URL.columnName, request.url);
        // A row holding only the URL is inserted first, so the database assigns the id the new
        // task is built with.
        int id = (int) getWritableDatabase().insert(DownloadTable.tableName, null, row);
        // The interceptor may return another task, and the remaining columns are filled from
        // whichever task it returns.
        DownloadTask task = interceptor.intercept(request.type, factory.createTask(context, this, id, request));
        row.put(TaskColumn.FILE_NAME.columnName, task.getFileName());
        row.put(TaskColumn.FOLDER_PATH.columnName, task.getDirectory());
        row.put(TaskColumn.TYPE.columnName, task.getType().ordinal());
        row.put(TaskColumn.STATUS.columnName, task.getStatus().ordinal());
        row.put(TaskColumn.UNIQUE_ID.columnName, task.getUniqueId());
        row.put(TaskColumn.CREATE_TIME.columnName, task.getCreateTime());
        // Extras are stored as one JSON object string, which read turns back into a string map.
        row.put(TaskColumn.EXT_MAP.columnName, new JSONObject(task.getExtras()).toString());
        update(id, row);
        // Cached so that later queries for this id return this same object.
        tasks.put(id, task);
        return task;
    }

    @Override
    public DownloadTask findTaskByUrlAndFileName(String url, String fileName) {
        List<DownloadTask> found = query(TaskColumn.URL.columnName + "=? AND " + TaskColumn.FILE_NAME.columnName + "=?", url, fileName);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public DownloadTask getTaskByUniqueId(String uniqueId) {
        List<DownloadTask> found = query(TaskColumn.UNIQUE_ID.columnName + "=?", uniqueId);
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public DownloadTask getTask(int taskId) {
        List<DownloadTask> found = query(TaskColumn.TASK_ID.columnName + "=?", String.valueOf(taskId));
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public List<DownloadTask> getAllTasks() {
        return query(null);
    }

    @Override
    public List<DownloadTask> getActiveTasks() {
        return query(TaskColumn.STATUS.columnName + " NOT IN (?, ?)",
                String.valueOf(DownloadStatus.COMPLETE.ordinal()), String.valueOf(DownloadStatus.INSTALLED.ordinal()));
    }

    private synchronized List<DownloadTask> query(String where, String... args) {
        List<DownloadTask> found = new ArrayList<>();
        // Without args the selection arguments are null, since the clause then has no
        // placeholders; rows come ordered by task id.
        try (Cursor c = getReadableDatabase().query(DownloadTable.tableName, null, where, args.length > 0 ? args : null,
                null, null, TaskColumn.TASK_ID.columnName)) {
            while (c.moveToNext()) {
                int id = c.getInt(TaskColumn.TASK_ID.index);
                DownloadTask task = tasks.get(id);
                // A cached object wins over its row, so changes held only in memory are kept.
                if (task == null) {
                    task = read(c, id);
                    tasks.put(id, task);
                }
                found.add(task);
            }
        }
        return found;
    }

    private DownloadTask read(Cursor c, int id) {
        Map<String, String> extras = new HashMap<>();
        try {
            // A null column reads as no extras, and every value comes back as a string.
            JSONObject json = new JSONObject(c.isNull(TaskColumn.EXT_MAP.index) ? "{}" : c.getString(TaskColumn.EXT_MAP.index));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            // A row whose JSON does not parse fails the whole query.
            throw new IllegalStateException("task " + id + " has a bad ext_map", e);
        }
        // Enums are stored by ordinal, so reordering DownloadStatus or DownloadType changes how
        // existing rows read.
        DownloadStatus status = DownloadStatus.values()[c.getInt(TaskColumn.STATUS.index)];
        if (status == DownloadStatus.CREATE || status == DownloadStatus.START || status == DownloadStatus.RESTART
                || status == DownloadStatus.PROGRESS) {
            // Nothing of this store runs a task it reads now (its runner was an earlier one's), so it
            // reads as paused, which starting it again resumes.
            status = DownloadStatus.PAUSE;
        }
        return factory.newTaskBuilder(this, id, c.getString(TaskColumn.URL.index))
                .fileName(c.getString(TaskColumn.FILE_NAME.index))
                .directory(c.getString(TaskColumn.FOLDER_PATH.index))
                .type(DownloadType.values()[c.getInt(TaskColumn.TYPE.index)])
                .status(status)
                .uniqueId(c.getString(TaskColumn.UNIQUE_ID.index))
                .extras(extras)
                .createTime(c.getLong(TaskColumn.CREATE_TIME.index))
                .fileSize(c.getLong(TaskColumn.FILE_SIZE.index))
                .downloadSize(c.getLong(TaskColumn.DOWNLOAD_SIZE.index))
                .progress(c.getInt(TaskColumn.PROGRESS.index))
                .error(c.getInt(TaskColumn.ERROR_CODE.index), c.getString(TaskColumn.ERROR_MSG.index))
                .doneTime(c.getLong(TaskColumn.DONE_TIME.index))
                .build();
    }

    private void update(int taskId, ContentValues values) {
        getWritableDatabase().update(DownloadTable.tableName, values, TaskColumn.TASK_ID.columnName + "=?",
                new String[] {String.valueOf(taskId)});
    }

    /** key is the column to write; saveNow true writes it (and what waits for this task) now. */
    @Override
    public synchronized void onTaskFieldChanged(int taskId, TaskColumn field, String key, Object value, boolean saveNow) {
        // One ContentValues per task gathers the changes; a later change to the same column
        // overwrites an earlier one.
        ContentValues values = pending.get(taskId);
        if (values == null) {
            values = new ContentValues();
            pending.put(taskId, values);
        }
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Enum) {
            values.put(key, ((Enum<?>) value).ordinal());
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else {
            values.put(key, value.toString());
        }
        if (saveNow) {
            // Writes everything gathered for the task in one update and clears it: a size changed
            // with false and a status changed with true go out together.
            update(taskId, pending.remove(taskId));
        }
    }

    @Override
    public synchronized void deleteTask(int taskId) {
        // Removes the task row and forgets its cached object and pending changes; its block rows
        // stay until deleteBlocks is called.
        getWritableDatabase().delete(DownloadTable.tableName, TaskColumn.TASK_ID.columnName + "=?", new String[] {String.valueOf(taskId)});
        tasks.remove(taskId);
        pending.remove(taskId);
    }

    @Override
    public List<DownloadBlock> getBlocks(int taskId) {
        return blocks("task_id=?", String.valueOf(taskId));
    }

    @Override
    public List<DownloadBlock> queryBlocksInRange(int taskId, long start, long end) {
        // Returns only blocks lying wholly inside start..end, with both bounds inclusive.
        return blocks("task_id=? AND start_pos>=? AND end_pos<=?", String.valueOf(taskId), String.valueOf(start), String.valueOf(end));
    }

    private synchronized List<DownloadBlock> blocks(String where, String... args) {
        List<DownloadBlock> blocks = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(BLOCKS, new String[] {"block_index", "start_pos", "end_pos", "down_size"},
                where, args, null, null, "block_index")) {
            while (c.moveToNext()) {
                // Columns are read by position, in the order of the projection above.
                blocks.add(new DownloadBlock(c.getInt(0), c.getLong(1), c.getLong(2), c.getLong(3)));
            }
        }
        return blocks;
    }

    @Override
    public synchronized void saveBlock(int taskId, DownloadBlock block) {
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("block_index", block.index);
        values.put("start_pos", block.start);
        values.put("end_pos", block.end);
        values.put("down_size", block.getDownloaded());
        // Replacing on conflict means that saving a block again updates its down_size in place.
        getWritableDatabase().insertWithOnConflict(BLOCKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized void saveBlocks(int taskId, List<DownloadBlock> blocks) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction writes all rows or none; the saveBlock calls re-enter the lock this
        // method already holds.
        db.beginTransaction();
        try {
            for (DownloadBlock block : blocks) {
                saveBlock(taskId, block);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized void deleteBlocks(int taskId) {
        getWritableDatabase().delete(BLOCKS, "task_id=?", new String[] {String.valueOf(taskId)});
    }
}
