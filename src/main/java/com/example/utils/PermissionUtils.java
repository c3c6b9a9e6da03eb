/*
 * Asks for READ_PHONE_STATE only while a flag stored through DBHelper reads "0". It reads the flag
 * from the last row of the permission table, and it requests the permission only when the flag is
 * "0" and the permission is not yet granted. After issuing the request, it inserts a row holding
 * "1", so later calls skip the request.
 */
package com.example.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.example.notification.utils.DBHelper;

public class PermissionUtils
{
    public static void requestPermission(Activity activity)
    {
        String permissionAsked = "0";

        try
        {
            DBHelper dbHelper = new DBHelper(activity);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The last row of is_permission decides; an empty table or any read error leaves permissionAsked
            // at "0" so the request is made.
            Cursor cursor = db.query(DBHelper.PERMISSION_TABLE_NAME,null,null,null,null,null,null);
            // On an empty table, moveToLast fails and getString throws, which is caught.
            cursor.moveToLast();
            permissionAsked = cursor.getString(cursor.getColumnIndex(DBHelper.DATA));
            db.close();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        if (permissionAsked.equals("0"))
        {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 comes back to the activity's onRequestPermissionsResult. The flag
                // is written as soon as the request is issued, whatever the user answers, so a
                // denial is not asked about again.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        1);
                try {
                    DBHelper dbHelper = new DBHelper(activity);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put(DBHelper.DATA,"1");
                    db.insert(DBHelper.PERMISSION_TABLE_NAME,null,values);
                    db.close();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
