/*
 * Saves and deletes the user's favourite videos in the local table and mirrors those changes to
 * the cloud favourite lists. Save and delete calls build a FavouriteEntry or an eid string and
 * route it through uploadFavouriteToCloud, whose result code decides whether the local row is
 * written or removed. syncFavouriteFromCloud fetches the "long" and "short" cloud lists, removes
 * uploaded local rows that the cloud no longer has, stores the cloud entries, and pushes rows
 * still marked uploaded=0. An account listener re-files rows saved under the device id to the new
 * account once the cloud accepts them. Lookups by eid return their result through a callback map
 * on the UI handler.
 */
package com.miui.video.core.manager;

import android.accounts.Account;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.data.DataBaseORM;
import com.miui.video.common.data.Settings;
import com.miui.video.common.data.table.FavouriteEntry;
import com.miui.video.common.manager.ActivityFocusManager;
import com.miui.video.common.model.MediaData;
import com.miui.video.common.net.CallLifecycleManager;
import com.miui.video.common.net.NetParaUtils;
import com.miui.video.common.net.ResponseEntity;
import com.miui.video.core.CCodes;
import com.miui.video.core.entity.FavouriteListEntry;
import com.miui.video.core.net.CoreApi;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the local favourites table in step with the cloud lists. With no account (the user id
 * equals the device MD5 id) entries are stored locally with uploaded=0. With an account and cloud
 * sync on, a local row is written only after the cloud call returns result 1.
 */
public class FavouriteManager {
    private static final String TAG = "FavouriteManager";
    /**
     * Action codes sent in FavouriteUploadEntry.setAction: DELETE removes the given eids from the
     * cloud list and UPLOAD adds them.
     */
    private static final int DELETE = 0;
    private static final int UPLOAD = 1;
    /**
     * Process-wide singleton built lazily by getInstance; it holds only the application context.
     */
    private static FavouriteManager mInstance;
    /**
     * Last long list returned by the cloud with result 1, assigned in the sync response callback;
     * it stays null until the first such response.
     */
    public ArrayList<FavouriteEntry> favouriteEntries;
    /**
     * Last short list returned by the cloud with result 1; it is filled the same way as
     * favouriteEntries but by the "short" request.
     */
    public ArrayList<FavouriteEntry> shortFavouriteEntries;
    private Context mContext;
    /**
     * Receives the merged favourite list after a long-list sync; onDestroy sets it to null so that
     * results posted later are dropped.
     */
    private SyncFromCloudListener mSyncFromCloudListener;
    /**
     * Pending query callbacks keyed by their hashCode, created on first use; a result is delivered
     * only if its key is still here when the UI-thread step runs.
     */
    private Map<Integer, QueryFavouriteCallBack> mQueryFavouriteCallBackMap;
    /**
     * Registers the account listener once, because the constructor runs once for the singleton.
     */
    private FavouriteManager(Context con) {
        mContext = con.getApplicationContext();
        watchAccountChange();
    }

    /**
     * Double-checked creation: the unsynchronised null test skips the lock once the instance
     * exists, and the second test inside the lock keeps two racing threads from each building one.
     */
    public static FavouriteManager getInstance(Context con) {
        if (mInstance == null) {
            synchronized (FavouriteManager.class) {
                if (mInstance == null) {
                    mInstance = new FavouriteManager(con);
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores an entry that arrived already built; a null entry is ignored.
     */
    public void saveFavouriteFromProvider(final FavouriteEntry favouriteEntry) {
        if (favouriteEntry != null) {
            LogUtils.d(TAG, "saveFavouriteFromProvider:" + favouriteEntry.toString());
            // Whatever user id the entry carried is replaced by the current account id or, with no
            // account, the device MD5 id.
            favouriteEntry.setUser_id(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext));
            // A user id equal to the device MD5 id means no account. Then, or with cloud sync off,
            // the entry is stored with uploaded=0 so that the next sync pushes it.
            if (!needSyncCloud() || (favouriteEntry.getUser_id() != null && favouriteEntry.getUser_id().equalsIgnoreCase(NetParaUtils.getDeviceMd5Id(mContext)))) {
                favouriteEntry.setUploaded(0);
                DataBaseORM.getInstance(mContext).saveFavourite(favouriteEntry);
                LogUtils.d(TAG, "not login  save favourite to local");
            } else {
                // The entry object is held by the callback and written only after the network
                // round trip; on any result other than 1 it is not stored at all.
                uploadFavouriteToCloud(favouriteEntry.getEid(), UPLOAD, new SyncToCloudResult() {
                    @Override
                    public void onResult(int resultCode) {
                        if (resultCode == 1) {
                            favouriteEntry.setUploaded(1);
                            DataBaseORM.getInstance(mContext).saveFavourite(favouriteEntry);
                            LogUtils.d(TAG, "upload to cloud success  save favourite to local");
                        } else {
                            LogUtils.d(TAG, "upload to cloud fail do not save favourite to local");
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the default target link from the media id: for id "123" the target is SCHEME_MV
     * followed by "://VideoLong?url=123".
     */
    public void saveFavourite(MediaData.Media media) {
        saveFavourite(media, CCodes.SCHEME_MV + "://VideoLong?url=" + media.id);
    }

    /**
     * Copies the media fields into a new entry, then takes the same local-or-cloud path as
     * saveFavouriteFromProvider.
     */
    public void saveFavourite(final MediaData.Media media, String target) {
        try {
            final FavouriteEntry favouriteEntry = new FavouriteEntry();
            favouriteEntry.setUser_id(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext));
            favouriteEntry.setEid(media.id);
            favouriteEntry.setTitle(media.title);
            favouriteEntry.setCategory(media.category);
            favouriteEntry.setPoster(media.poster);
            favouriteEntry.setUpdate_num(media.update_number);
            favouriteEntry.setTotal_num(media.episode_number);
            favouriteEntry.setTarget(target);
            // Chooses the update date from the episode list. With update_number 0 or below the
            // last episode's date is used. With 3 updates and 5 episodes, index 2 is used. With 7
            // updates and 5 episodes, no date is set.
            if (media.episodes != null && media.episodes.size() > 0) {
                if (media.update_number - 1 < 0) {
                    favouriteEntry.setUpdate_date(media.episodes.get(media.episodes.size() - 1).date);
                } else {
                    if (media.update_number <= media.episodes.size()) {
                        favouriteEntry.setUpdate_date(media.episodes.get(media.update_number - 1).date);
                    }
                }
            }
            // douban_score is narrowed to float for the entry's score field.
            favouriteEntry.setScore((float) media.douban_score);
            favouriteEntry.setSave_time(System.currentTimeMillis());
            if (!needSyncCloud() || (favouriteEntry.getUser_id() != null && favouriteEntry.getUser_id().equalsIgnoreCase(NetParaUtils.getDeviceMd5Id(mContext)))) {
                favouriteEntry.setUploaded(0);
                DataBaseORM.getInstance(mContext).saveFavourite(favouriteEntry);
                LogUtils.d(TAG, "not login  save favourite to local");
            } else {
                uploadFavouriteToCloud(media.id, UPLOAD, new SyncToCloudResult() {
                    @Override
                    public void onResult(int resultCode) {
                        if (resultCode == 1) {
                            favouriteEntry.setUploaded(1);
                            DataBaseORM.getInstance(mContext).saveFavourite(favouriteEntry);
                            LogUtils.d(TAG, "upload to cloud success  save favourite to local");
                        } else {
                            LogUtils.d(TAG, "upload to cloud fail do not save favourite to local");
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a short-video favourite; an empty or null eId does nothing.
     */
    public void saveMiniFavourite(String eId, String title, String playCount, String poster, String durationText, String target) {
        try {
            if (!TextUtils.isEmpty(eId)) {
                final FavouriteEntry favouriteEntry = new FavouriteEntry();
                favouriteEntry.setUser_id(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext));
                favouriteEntry.setEid(eId);
                favouriteEntry.setTitle(title);
                favouriteEntry.setPlay_count(playCount);
                // The category "mini" is what the sync code uses to tell short favourites from
                // long ones when it compares local rows with the cloud lists.
                favouriteEntry.setCategory("mini");
                favouriteEntry.setPoster(poster);
                favouriteEntry.setDuration_text(durationText);
                favouriteEntry.setSave_time(System.currentTimeMillis());
                favouriteEntry.setTarget(target);
                if (!needSyncCloud() || (favouriteEntry.getUser_id() != null && favouriteEntry.getUser_id().equalsIgnoreCase(NetParaUtils.getDeviceMd5Id(mContext)))) {
                    favouriteEntry.setUploaded(0);
                    DataBaseORM.getInstance(mContext).saveFavourite(favouriteEntry);
                    LogUtils.d(TAG, "not login  save short favourite to local");
                } else {
                    uploadFavouriteToCloud(eId, UPLOAD, new SyncToCloudResult() {
                        @Override
                        public void onResult(int resultCode) {
                            if (resultCode == 1) {
                                favouriteEntry.setUploaded(1);
                                DataBaseORM.getInstance(mContext).saveFavourite(favouriteEntry);
                                LogUtils.d(TAG, "upload to cloud success  save short favourite to local");
                            } else {
                                LogUtils.d(TAG, "upload to cloud fail do not save short favourite to local");
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks an entry that the cloud already holds: it is filed under the current user, flagged
     * uploaded=1, and stored.
     */
    private void saveUploadedFavourite(FavouriteEntry favouriteEntry) {
        favouriteEntry.setUser_id(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext));
        favouriteEntry.setUploaded(1);
        // When the follow-push setting is on, the eid is used as the MiPushClient topic, so each
        // favourite gets its own push subscription.
        if (Settings.isFollowPushOn(mContext)) {
            MiPushClient.subscribe(mContext, favouriteEntry.getEid(), null);
        }
        DataBaseORM.getInstance(mContext).saveFavourite(favouriteEntry);
    }

    /**
     * Deletes several favourites with one cloud request; a null or empty list does nothing.
     */
    public void deleteFavouriteByEidList(final List<String> eidList) {
        if (eidList != null && eidList.size() >= 1) {
            final StringBuilder sb = new StringBuilder();
            for (String str : eidList) {
                sb.append(str);
                sb.append(",");
            }
            // Joins the eids with commas and drops the trailing one: ["a","b","c"] gives "a,b,c,"
            // and then "a,b,c".
            final String eidStrings = sb.substring(0, sb.length() - 1);
            // The request and the local deletes are started from an IO task; with sync on, the
            // local deletes happen later in the network callback.
            AsyncTaskUtils.exeIOTask(new Runnable() {
                @Override
                public void run() {
                    uploadFavouriteToCloud(eidStrings, DELETE, new SyncToCloudResult() {
                        @Override
                        public void onResult(int resultCode) {
                            // Local rows are removed when there is no account or no cloud sync, or
                            // when the cloud delete returned 1. A synced delete that fails on the
                            // server leaves the local rows in place.
                            if (!needSyncCloud() || NetParaUtils.getDeviceMd5Id(mContext).equalsIgnoreCase(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext)) || resultCode == 1) {
                                for (String eid : eidList) {
                                    MiPushClient.unsubscribe(mContext, eid, null);
                                    // Rows are deleted under the user id read at callback time,
                                    // and each eid's push topic is unsubscribed first.
                                    DataBaseORM.getInstance(mContext).deleteFavouriteByEid(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext), eid, true);
                                }
                            }
                        }
                    });

                }
            });

        }
    }

    /**
     * Deletes a single favourite using the same rule as deleteFavouriteByEidList: local removal
     * happens when sync is off, when there is no account, or when the cloud call returned 1.
     */
    public void deleteFavouriteByEid(final String eid) {
        AsyncTaskUtils.exeIOTask(new Runnable() {
            @Override
            public void run() {
                uploadFavouriteToCloud(eid, DELETE, new SyncToCloudResult() {
                    @Override
                    public void onResult(int resultCode) {
                        if (!needSyncCloud() || NetParaUtils.getDeviceMd5Id(mContext).equalsIgnoreCase(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext)) || resultCode == 1) {
                            MiPushClient.unsubscribe(mContext, eid, null);
                            DataBaseORM.getInstance(mContext).deleteFavouriteByEid(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext), eid, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null for an empty eid or when the query throws; a non-null cursor goes to the
     * caller, who has to close it.
     */
    public Cursor queryFavouriteCursorByEid(String eid) {
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(eid)) {
                cursor = DataBaseORM.getInstance(mContext).queryFavouriteCursorByEid(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext), eid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns the key that the later UI-thread step looks up, or -1 for a null callback; a later
     * callback with the same hashCode replaces the earlier one.
     */
    private int addQueryFavouriteCallBack(QueryFavouriteCallBack queryFavouriteCallBack) {
        if (queryFavouriteCallBack == null) return -1;
        if (mQueryFavouriteCallBackMap == null) {
            mQueryFavouriteCallBackMap = new HashMap<>();
        }
        mQueryFavouriteCallBackMap.put(queryFavouriteCallBack.hashCode(), queryFavouriteCallBack);
        return queryFavouriteCallBack.hashCode();
    }

    /**
     * Removing a callback before its query finishes means its result is never delivered.
     */
    public void removeQueryFavouriteCallBack(QueryFavouriteCallBack queryFavouriteCallBack) {
        if (mQueryFavouriteCallBackMap != null) {
            mQueryFavouriteCallBackMap.remove(queryFavouriteCallBack.hashCode());
        }
    }

    /**
     * Drops every pending callback, so that all queries still in flight deliver nothing.
     */
    public void clearQueryFavouriteCallBack() {
        if (mQueryFavouriteCallBackMap != null) {
            mQueryFavouriteCallBackMap.clear();
        }
    }

    /**
     * Checks whether the current user has a favourite with this eid. The database read runs on an
     * IO task and the answer is delivered on the UI handler.
     */
    public void queryFavouriteByEid(final String eid, QueryFavouriteCallBack queryFavouriteCallBack) {
        if (queryFavouriteCallBack == null) return;
        final int mapKey = addQueryFavouriteCallBack(queryFavouriteCallBack);
        // An empty eid answers false at once on the calling thread, yet the callback stays
        // registered in the map until it is removed.
        if (TextUtils.isEmpty(eid)) {
            queryFavouriteCallBack.queryFavouriteResult(false);
        } else {
            AsyncTaskUtils.exeIOTask(new Runnable() {
                @Override
                public void run() {
                    final FavouriteEntry favouriteEntry = DataBaseORM.getInstance(mContext).queryFavouriteByEid(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext), eid);
                    // The result is posted to the UI handler, so the callback always runs there,
                    // never on the IO thread.
                    AsyncTaskUtils.runOnUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            // Both checks let a caller that removed its callback, or cleared the
                            // map, after starting the query get no answer.
                            if (EntityUtils.isEmpty(mQueryFavouriteCallBackMap)) return;
                            if (mQueryFavouriteCallBackMap.get(mapKey) == null) return;
                            mQueryFavouriteCallBackMap.get(mapKey).queryFavouriteResult(favouriteEntry != null);
                        }
                    });
                }
            });
        }
    }

    /**
     * Reads from the table directly; it does no cloud work and no filtering by user here.
     */
    public ArrayList<FavouriteEntry> queryAllFavourite() {
        return  DataBaseORM.getInstance(mContext).queryAllFavourite();
    }

    /**
     * Returns only rows whose category equals the given one, such as "mini" for short favourites.
     */
    public ArrayList<FavouriteEntry> queryAllFavouriteWithCategory(String category) {
        return  DataBaseORM.getInstance(mContext).queryAllFavouriteWithCategory(category);
    }

    /**
     * Returns the rows whose category differs from the given one; passing "mini" gives the long
     * favourites.
     */
    public ArrayList<FavouriteEntry> queryAllFavouriteWithoutCategory(String category) {
        return  DataBaseORM.getInstance(mContext).queryAllFavouriteWithoutCategory(category);
    }

    /**
     * Rows still flagged uploaded=0; syncFavouriteFromCloud sends each of them to the cloud.
     */
    private ArrayList<FavouriteEntry> queryAllNotUploadedFavourites() {
        return  DataBaseORM.getInstance(mContext).queryAllNotUploadedFavourites();
    }

    private ArrayList<FavouriteEntry> queryAllUploadedLongFavourites() {
        return  DataBaseORM.getInstance(mContext).queryAllUploadedLongFavourites(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext));
    }

    private ArrayList<FavouriteEntry> queryAllUploadedShortFavourites() {
        return  DataBaseORM.getInstance(mContext).queryAllUploadedShortFavourites(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext));
    }

    /**
     * Only the sync listener is cleared; the singleton and any pending query callbacks remain.
     */
    public void onDestroy() {
        mSyncFromCloudListener = null;
    }

    /**
     * Does nothing unless needSyncCloud is true. It starts three independent asynchronous jobs in
     * this order: the long-list fetch, the short-list fetch and the upload of unsent rows. Their
     * callbacks may finish in any order, and only the long-list job notifies the listener.
     */
    public void syncFavouriteFromCloud(SyncFromCloudListener syncFromCloudListener) {
        if (needSyncCloud()) {
            mSyncFromCloudListener = syncFromCloudListener;
            // The "long" list covers the non-mini favourites. A response that is missing, has no
            // body, or has a result other than 1 changes nothing locally.
            Call<FavouriteListEntry> favouriteListEntryCall = CoreApi.get().getFavouriteList("long");
            // The call is tied to the focused activity when one exists, so it follows that
            // activity's lifecycle.
            if (ActivityFocusManager.getInstance().getCurrentFocusActivity() != null) {
                CallLifecycleManager.attachActivityLifecycle(ActivityFocusManager.getInstance().getCurrentFocusActivity(), favouriteListEntryCall);
            }
            favouriteListEntryCall.enqueue(new Callback<FavouriteListEntry>() {
                @Override
                public void onResponse(Call<FavouriteListEntry> call, Response<FavouriteListEntry> response) {
                    try {
                        if (response != null && response.body() != null && response.body().getResult() == 1) {
                            // The cloud list is kept in the public field as well as in the local
                            // used by the tasks below.
                            final ArrayList<FavouriteEntry> favouriteEntries = FavouriteManager.this.favouriteEntries = response.body().getData();
                            // The local uploaded long rows are read in the response callback
                            // before the IO task starts, so the comparison uses this snapshot.
                            final ArrayList<FavouriteEntry> allUploadedEntries = queryAllUploadedLongFavourites();
                            if (favouriteEntries != null && favouriteEntries.size() > 0) {
                                AsyncTaskUtils.exeIOTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Drop local long favourites that are no longer in the cloud list
                                        boolean existInCloud = true;
                                        // Each uploaded local row other than a mini one is checked
                                        // against every cloud eid, ignoring case. With local {A,B}
                                        // and cloud {B,C}, A matches nothing and is unsubscribed
                                        // and deleted, while B matches and is kept.
                                        for (FavouriteEntry uploadedFavourEntry : allUploadedEntries) {
                                            if (TextUtils.equals(uploadedFavourEntry.getCategory(), "mini")) continue;
                                            for (FavouriteEntry favouriteEntry : favouriteEntries) {
                                                if (uploadedFavourEntry.getEid().equalsIgnoreCase(favouriteEntry.getEid())) {
                                                    existInCloud = true;
                                                    break;
                                                } else
                                                    existInCloud = false;
                                            }
                                            if (!existInCloud) {
                                                LogUtils.d(TAG, "delete favor not exist in cloud:" + uploadedFavourEntry.getTitle());
                                                MiPushClient.unsubscribe(mContext, uploadedFavourEntry.getEid(), null);
                                                DataBaseORM.getInstance(mContext).deleteFavouriteByEid(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext), uploadedFavourEntry.getEid(), true);
                                            }
                                        }
                                        // Every cloud entry is then stored as uploaded under the
                                        // current user, which writes rows for new eids such as C.
                                        for (final FavouriteEntry favouriteEntry : favouriteEntries) {
                                            LogUtils.d(TAG, "syncFavouriteFromCloud:" + favouriteEntry.getTitle());
                                            saveUploadedFavourite(favouriteEntry);
                                        }
                                        // The listener receives the full local table, mini rows
                                        // included, and only when it is non-empty.
                                        final List<FavouriteEntry> allFavourteEntrys = queryAllFavourite();
                                        if (allFavourteEntrys != null && allFavourteEntrys.size() > 0) {
                                            AsyncTaskUtils.runOnUIHandler(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mSyncFromCloudListener != null) {
                                                        mSyncFromCloudListener.onSyncFromCloudSuccess(allFavourteEntrys);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                // An empty or null long list removes every row from the
                                // uploaded-long snapshot and reports an empty list to the
                                // listener.
                                AsyncTaskUtils.exeIOTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (FavouriteEntry favouriteEntry : allUploadedEntries) {
                                            DataBaseORM.getInstance(mContext).deleteFavouriteByEid(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext), favouriteEntry.getEid(), true);
                                        }
                                        AsyncTaskUtils.runOnUIHandler(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mSyncFromCloudListener != null) {
                                                    mSyncFromCloudListener.onSyncFromCloudSuccess(new ArrayList<FavouriteEntry>());
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<FavouriteListEntry> call, Throwable t) {
                    LogUtils.d(TAG, "syncFavouriteFromCloud failure");
                }
            });

            // The short list repeats the long-list steps, but the listener is not notified and the
            // uploaded rows are read inside the IO task.
            Call<FavouriteListEntry> shortFavouriteListEntryCall = CoreApi.get().getFavouriteList("short");
            if (ActivityFocusManager.getInstance().getCurrentFocusActivity() != null) {
                CallLifecycleManager.attachActivityLifecycle(ActivityFocusManager.getInstance().getCurrentFocusActivity(), shortFavouriteListEntryCall);
            }
            shortFavouriteListEntryCall.enqueue(new Callback<FavouriteListEntry>() {
                @Override
                public void onResponse(Call<FavouriteListEntry> call, Response<FavouriteListEntry> response) {
                    if (response != null && response.body() != null && response.body().getResult() == 1) {
                        final ArrayList<FavouriteEntry> shortFavouriteEntries = FavouriteManager.this.shortFavouriteEntries = response.body().getData();
                        AsyncTaskUtils.exeIOTask(new Runnable() {
                            @Override
                            public void run() {
                                final ArrayList<FavouriteEntry> allUploadedEntries = queryAllUploadedShortFavourites();
                                if (shortFavouriteEntries != null && shortFavouriteEntries.size() > 0) {
                                    // Drop local short ("mini") favourites that are no longer in the cloud list
                                    boolean existInCloud = true;
                                    for (FavouriteEntry uploadedFavourEntry : allUploadedEntries) {
                                        // Only "mini" rows are compared here, which is the
                                        // opposite filter to the long-list pass.
                                        if (!TextUtils.equals(uploadedFavourEntry.getCategory(), "mini")) continue;
                                        for (FavouriteEntry favouriteEntry : shortFavouriteEntries) {
                                            if (uploadedFavourEntry.getEid().equalsIgnoreCase(favouriteEntry.getEid())) {
                                                existInCloud = true;
                                                break;
                                            } else
                                                existInCloud = false;
                                        }
                                        if (!existInCloud) {
                                            LogUtils.d(TAG, "delete short favor not exist in cloud:" + uploadedFavourEntry.getTitle());
                                            MiPushClient.unsubscribe(mContext, uploadedFavourEntry.getEid(), null);
                                            DataBaseORM.getInstance(mContext).deleteFavouriteByEid(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext), uploadedFavourEntry.getEid(), true);
                                        }
                                    }
                                    for (FavouriteEntry favouriteEntry : shortFavouriteEntries) {
                                        LogUtils.d(TAG, "syncFavouriteFromCloud_Short:" + favouriteEntry.getTitle());
                                        saveUploadedFavourite(favouriteEntry);
                                    }
                                } else {
                                    // An empty short list deletes every row that the
                                    // uploaded-short query returned.
                                    for (FavouriteEntry favouriteEntry : allUploadedEntries) {
                                        DataBaseORM.getInstance(mContext).deleteFavouriteByEid(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext), favouriteEntry.getEid(), true);
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<FavouriteListEntry> call, Throwable t) {
                    LogUtils.d(TAG, "syncFavouriteFromCloud_Short failure");
                }
            });

            // Rows saved with uploaded=0, for example while signed out, are uploaded one by one
            // and marked uploaded=1 only for those that return 1.
            final ArrayList<FavouriteEntry> favouriteEntries = queryAllNotUploadedFavourites();
            if (favouriteEntries != null && favouriteEntries.size() > 0) {
                for (final FavouriteEntry favouriteEntry : favouriteEntries) {
                    uploadFavouriteToCloud(favouriteEntry.getEid(), UPLOAD, new SyncToCloudResult() {
                        @Override
                        public void onResult(int resultCode) {
                            if (resultCode == 1) {
                                saveUploadedFavourite(favouriteEntry);
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Called on the UI handler with the table contents after a long-list sync, or with an empty
     * list when the cloud long list is empty.
     */
    public interface SyncFromCloudListener {
        void onSyncFromCloudSuccess(List<FavouriteEntry> favouriteEntries);
    }

    /**
     * When a non-null account arrives, every row saved under the device MD5 id is moved to the
     * account name, one cloud upload per row.
     */
    private void watchAccountChange() {
        UserManager.getInstance().registAccountUpdateListener(new UserManager.AccountUpdateListener() {
            @Override
            public void changeListener(Account newAccount) {
                if (newAccount != null) {
                    List<FavouriteEntry> noAccountFavourList = DataBaseORM.getInstance(mContext).queryAllFavourite(NetParaUtils.getDeviceMd5Id(mContext));
                    if (noAccountFavourList != null && noAccountFavourList.size() > 0) {
                        for (final FavouriteEntry favouriteEntry : noAccountFavourList) {
                            // The new user id is set only on the in-memory entry; the database row
                            // changes only if the upload returns 1. If needSyncCloud is false at
                            // that moment, the result is 0 and the rows stay under the device id.
                            favouriteEntry.setUser_id(newAccount.name);
                            uploadFavouriteToCloud(favouriteEntry.getEid(), UPLOAD, new SyncToCloudResult() {
                                @Override
                                public void onResult(int resultCode) {
                                    if (resultCode == 1) {
                                        DataBaseORM.getInstance(mContext).saveFavourite(favouriteEntry);
                                    }
                                }
                            });

                        }
                    }
                }
            }
        });
    }

    /**
     * True only when isBaiPaierApp is false and the user is logged in to the server; every save,
     * delete and sync decision branches on it.
     */
    private boolean needSyncCloud() {
        return !AppUtils.isBaiPaierApp() && UserManager.getInstance().isLoginServer();
    }

    /**
     * Sends one add or delete request for a single eid or a comma-joined list. The listener is
     * called once with the server's result, or with 0 when sync is off, the body is missing, or
     * the call fails. Callers treat only 1 as success.
     */
    public void uploadFavouriteToCloud(String eids, int uploadtype, final SyncToCloudResult listener) {
        if (!needSyncCloud()) {
            // Here the listener runs synchronously before this method returns, which is why the
            // delete callbacks also test needSyncCloud themselves.
            listener.onResult(0);
        } else {
            FavouriteEntry.FavouriteUploadEntry favouriteUploadEntry = new FavouriteEntry.FavouriteUploadEntry();
            favouriteUploadEntry.setEid(eids);
            favouriteUploadEntry.setAction(uploadtype);
            Call<ResponseEntity> uploadFavouriteCall = CoreApi.get().uploadFavouriteToCloud(favouriteUploadEntry);
            if (ActivityFocusManager.getInstance().getCurrentFocusActivity() != null) {
                CallLifecycleManager.attachActivityLifecycle(ActivityFocusManager.getInstance().getCurrentFocusActivity(), uploadFavouriteCall);
            }
            uploadFavouriteCall.enqueue(new Callback<ResponseEntity>() {
                @Override
                public void onResponse(Call<ResponseEntity> call, Response<ResponseEntity> response) {
                    // A response with no body, as Retrofit gives for non-2xx replies, counts as
                    // failure with code 0.
                    if (response != null && response.body() != null) {
                        listener.onResult(response.body().getResult());
                        LogUtils.d(TAG, "upload response:" + response.body().getResult());
                    } else {
                        listener.onResult(0);
                    }
                }

                @Override
                public void onFailure(Call<ResponseEntity> call, Throwable t) {
                    // A network error or a cancelled call, such as one cancelled through the
                    // attached activity lifecycle, also reports 0.
                    listener.onResult(0);
                    LogUtils.d(TAG, "upload response:" + 0);
                }
            });
        }
    }

    /**
     * The result is 1 on success and any other value on failure, 0 being used for local and
     * network failures.
     */
    public interface SyncToCloudResult {
        void onResult(int result);
    }

    /**
     * Receives true when a row with that eid exists for the current user, and false otherwise or
     * for an empty eid.
     */
    public interface QueryFavouriteCallBack{
        void queryFavouriteResult(boolean isFavour);
    }
}
