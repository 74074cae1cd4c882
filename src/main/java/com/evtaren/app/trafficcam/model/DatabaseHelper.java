/*
 * Opens the app's SQLite database through ORMLite and hands out cached DAOs for cameras, favourite
 * cameras and favourite groups. A single shared instance is set by init and read by get, which
 * returns null until init has run. Each DAO is created on first request and cleared on close, so
 * the next request after closing makes a new one.
 */
package com.evtaren.app.trafficcam.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String TAG = DatabaseHelper.class.getSimpleName();
    public static final String DATABASE_NAME = "sgCam.db";
    /**
     * Raising this value makes SQLite call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 9;
    public static DatabaseHelper instance;
    public Dao<Camera, String> cameraDao = null;
    public Dao<FavCamera, Integer> favCameraDao = null;
    public Dao<FavGroup, String> favGroupDao = null;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static DatabaseHelper get() {
        return instance;
    }

    public static void init(Context context) {
        instance = new DatabaseHelper(context);
    }

    @Override
    public void close() {
        super.close();
        cameraDao = null;
        favCameraDao = null;
        favGroupDao = null;
    }

    public Dao<Camera, String> getCameraDao() throws SQLException {
        if (cameraDao == null) {
            // getDao may throw SQLException, which passes to the caller instead of being caught
            // here.
            cameraDao = getDao(Camera.class);
        }
        return cameraDao;
    }

    public Dao<FavCamera, Integer> getFavCameraDao() throws SQLException {
        if (favCameraDao == null) {
            favCameraDao = getDao(FavCamera.class);
        }
        return favCameraDao;
    }

    public Dao<FavGroup, String> getFavGroupDao() throws SQLException {
        if (favGroupDao == null) {
            favGroupDao = getDao(FavGroup.class);
        }
        return favGroupDao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Log.i(TAG, "onCreate");
        try {
            // Each create is skipped when its table already exists, so onUpgrade can call this
            // again after dropping just one table.
            TableUtils.createTableIfNotExists(connectionSource, Camera.class);
            TableUtils.createTableIfNotExists(connectionSource, FavCamera.class);
            TableUtils.createTableIfNotExists(connectionSource, FavGroup.class);
        } catch (SQLException e) {
            Log.e(TAG, "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(TAG, "onUpgrade");
            // Only the camera table is dropped, and errors from the drop are ignored. Favourite
            // cameras and groups keep their rows across upgrades, whatever the old version.
            TableUtils.dropTable(connectionSource, Camera.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }
}
