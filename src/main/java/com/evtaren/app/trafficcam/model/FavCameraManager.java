/*
 * Stores and queries favourite cameras and their groups through the shared DatabaseHelper, whose
 * init must have run first. Methods that touch the DAOs catch database errors, log them and fall
 * back to a default: nothing changed, an empty list, null, zero or false. groupExists is the
 * exception and answers true. Within a group, the order column keeps cameras in display order.
 * Adding a camera appends it at the end, and updateFavCamsInGroup renumbers from zero. Renaming
 * and reordering each run their steps as one ORMLite batch.
 */
package com.evtaren.app.trafficcam.model;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavCameraManager {

    public static final String TAG = FavCameraManager.class.getSimpleName();
    public void addFavouriteCam(String camId, String groupName, boolean addGroup) {
        FavGroup group = new FavGroup(groupName);
        try {
            if (addGroup) {
                // The group name is its primary key, so creating a group that already exists
                // throws. The exception also skips the favourite insert below.
                DatabaseHelper.get().getFavGroupDao().create(group);
            }
            FavCamera favCamera = new FavCamera(camId, groupName);
            Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();
            // The current count becomes the new order, placing the camera last: a group with three
            // cameras ordered 0, 1 and 2 gives it 3. The count runs before the insert, and a
            // failed count yields 0.
            favCamera.order = (int) getFavCamCountInGroup(new FavGroup(groupName));
            favCameraDao.create(favCamera);
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
    }

    public void deleteFavouriteCam(int id) {
        try {
            Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();
            // Deletes by the generated row id, not by camera ID.
            favCameraDao.deleteById(id);
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
    }

    public void deleteFavouriteCam(String camId, FavGroup group) {
        try {
            Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();
            DeleteBuilder<FavCamera, Integer> deleteBuilder = favCameraDao.deleteBuilder();
            // Matches on both columns. The unique index allows at most one such row.
            deleteBuilder.where().eq(FavCamera.COL_CAM_ID, camId).and().eq(FavCamera.COL_GROUP, group);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
    }

    public void deleteFavouriteGroup(FavGroup group) {
        try {
            Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();
            DeleteBuilder<FavCamera, Integer> deleteBuilder = favCameraDao.deleteBuilder();
            // Member rows are removed before the group row they point to.
            deleteBuilder.where().eq(FavCamera.COL_GROUP, group);
            deleteBuilder.delete();

            Dao<FavGroup, String> favGroupDao = DatabaseHelper.get().getFavGroupDao();
            favGroupDao.delete(group);
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * @return All groups in asc order by name.
     */
    public List<FavGroup> getAllFavGroups() {
        try {
            Dao<FavGroup, String> favGroupDao = DatabaseHelper.get().getFavGroupDao();
            QueryBuilder<FavGroup, String> queryBuilder = favGroupDao.queryBuilder();
            queryBuilder.orderBy(FavGroup.COL_NAME, true);
            return queryBuilder.query();
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
        // On error the result is an empty, unmodifiable list.
        return Collections.emptyList();
    }

    public Camera getCamera(String camId) {
        try {
            Dao<Camera, String> cameraDao = DatabaseHelper.get().getCameraDao();
            // Null when no camera has this ID or the query fails.
            return cameraDao.queryForId(camId);
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
        return null;
    }

    public long getFavCamCountInGroup(FavGroup group) {
        try {
            Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();
            QueryBuilder<FavCamera, Integer> queryBuilder = favCameraDao.queryBuilder();
            queryBuilder.orderBy(FavCamera.COL_ORDER, true);
            Where<FavCamera, Integer> where = queryBuilder.where();
            where.eq(FavCamera.COL_GROUP, group);
            // Counts rows whose group column holds this group's name, or returns zero on error.
            return where.countOf();
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }

        return 0;
    }

    public List<FavCamera> getFavCamsByCamId(String camId) {
        try {
            Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();
            QueryBuilder<FavCamera, Integer> queryBuilder = favCameraDao.queryBuilder();
            // Results are ordered by group name ascending, since that column holds the name.
            queryBuilder.orderBy(FavCamera.COL_GROUP, true);
            return queryBuilder.where().eq(FavCamera.COL_CAM_ID, camId).query();
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
        return Collections.emptyList();
    }

    /**
     * @return All favourited cameras in group in asc order by order.
     */
    public List<FavCamera> getFavCamsInGroup(FavGroup group) {
        // A null group gives an empty list without querying.
        if (group == null) return Collections.emptyList();

        try {
            Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();
            QueryBuilder<FavCamera, Integer> queryBuilder = favCameraDao.queryBuilder();
            queryBuilder.orderBy(FavCamera.COL_ORDER, true);
            Where<FavCamera, Integer> where = queryBuilder.where();
            where.eq(FavCamera.COL_GROUP, group);
            return where.query();
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }

        return Collections.emptyList();
    }

    public List<FavGroup> getFavGroupByCamId(String camId) {
        List<FavCamera> favCamsByCamId = getFavCamsByCamId(camId);
        List<FavGroup> favGroups = new ArrayList<>();
        for (FavCamera favCamera : favCamsByCamId) {
            // Foreign groups loaded this way have only their ID filled in. For FavGroup the ID is
            // the name, which is its whole state.
            favGroups.add(favCamera.group);
        }
        return favGroups;
    }

    public boolean groupExists(FavGroup group) {
        try {
            long count = DatabaseHelper.get().getFavGroupDao().queryBuilder()
                .where().eq(FavGroup.COL_NAME, group).countOf();
            return count > 0;
        } catch (SQLException e) {
            Log.e(TAG, "error.", e);
            // A failed check answers true, so callers see the name as already taken.
            return true;
        }
    }

    public boolean hasFav() {
        try {
            // Counts favourite rows across all groups, not distinct cameras.
            long numCameras = DatabaseHelper.get().getFavCameraDao().countOf();
            return numCameras > 0;
        } catch (SQLException e) {
            Log.e(TAG, "error", e);
        }
        return false;
    }

    public boolean isCamInFav(String camId) {
        List<FavCamera> favCamData = getFavCamsByCamId(camId);
        // True when the camera is in at least one group.
        return favCamData.size() > 0;
    }


    public void renameFavGroup(FavGroup currentGroup, String newGroupName) {
        try {
            Dao<FavGroup, String> favGroupDao = DatabaseHelper.get().getFavGroupDao();
            Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();

            FavGroup newGroup = new FavGroup(newGroupName);
            // The new group is created first so moved rows have a row to point to. Then the rows
            // are moved, and then the old group is deleted. If newGroupName already exists, the
            // create throws and the catch below logs it.
            favCameraDao.callBatchTasks(() -> {
                favGroupDao.create(newGroup);

                UpdateBuilder<FavCamera, Integer> updateBuilder = favCameraDao.updateBuilder();
                updateBuilder.updateColumnValue(FavCamera.COL_GROUP, newGroup);
                updateBuilder.where().eq(FavCamera.COL_GROUP, currentGroup);
                updateBuilder.update();

                favGroupDao.delete(currentGroup);
                return "";
            });

        } catch (Exception e) {
            Log.e(TAG, "error updating to database.", e);
        }

    }

    public void updateFavCamsInGroup(FavGroup group, List<FavCamera> favCamsForGroup) {

        try {
            Dao<FavCamera, Integer> favCameraDao = DatabaseHelper.get().getFavCameraDao();
            favCameraDao.callBatchTasks(() -> {
                DeleteBuilder<FavCamera, Integer> deleteBuilder = favCameraDao.deleteBuilder();
                // Clears every row of this group by name, then inserts the list as given. Each
                // entry is stored under the group it carries, so entries should carry this group.
                deleteBuilder.where().eq(FavCamera.COL_GROUP, group.name);
                deleteBuilder.delete();

                int order = 0;
                for (FavCamera favCamera : favCamsForGroup) {
                    // Orders follow list position from zero: a list of B, A, C gets 0, 1 and 2.
                    // Each create assigns a new generated id to the object.
                    favCamera.order = order++;
                    favCameraDao.create(favCamera);
                }
                return "";
            });

        } catch (Exception e) {
            Log.e(TAG, "error updating to database.", e);
        }
    }
}
