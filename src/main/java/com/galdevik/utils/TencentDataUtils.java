/*
 * Reads and writes play-history, favourite and settings rows through a ContentResolver on the
 * TQDataProvider URIs, turning cursor rows into entries with ORMUtils. Lookups by vid or eid read
 * only the first matching row, and the count methods return cursor row counts. Settings use
 * querySkipPlayTimeValue as an existence check, where "-1" means no row, so
 * updateSkipPlayTimeValue can choose between insert and update. The two copy methods move entries
 * from the PlayHistoryManager and FavouriteManager stores into this provider, rewriting each
 * target with getTargetUri and then deleting the source entry.
 */
package com.galdevik.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.video.common.data.ORMUtils;
import com.miui.video.common.data.table.FavouriteEntry;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.manager.PlayHistoryManager;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.data.TQDataProvider;
import com.miui.video.core.manager.FavouriteManager;
import com.miui.video.framework.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Tencent媒体数据 方法总类<br>
 * 操作History&Favor表<br>
 * 操作Settings表<br>
 */
public class TencentDataUtils {
	private static final String TAG = "TencentDataUtils";

	/** 根据影片vid，在历史库获取一条播放记录 **/
	public static PlayHistoryEntry queryPlayHistoryByVid(Context mContext, String mVid) {
		// Stays null when the context is null, the vid is empty, no row matches or the query
		// throws; exceptions are printed and swallowed, so callers see a miss rather than an
		// error.
		PlayHistoryEntry mEntry = null;
		try {
			if (mContext != null && !TextUtils.isEmpty(mVid)) {
				ContentResolver resolver = mContext.getContentResolver();

				Cursor cursor = resolver.query(TQDataProvider.HISTORY_URI,
						null, "vid =? ", new String[] { mVid }, null);
				if (cursor != null) {
					// Only the first matching row is read; no sort order is given, so with several
					// rows for one vid the row used is whichever the provider returns first.
					if (cursor.moveToNext()) {
						mEntry = ORMUtils.getPlayHistoryEntry(cursor);
						LogUtils.d(TAG, mEntry);
					}
					cursor.close();
					LogUtils.d(TAG, "queryPlayHistoryByVid vid:" + mVid + " result:" + (mEntry != null));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mEntry;
	}

	/** 在数据库中插入一条历史播放数据 **/
	public static void insertPlayHistory(Context mContext, PlayHistoryEntry mPHEntry) {
		if (mContext != null) {
			// A null context skips the insert without notice, and the returned uri is only logged,
			// so the caller never learns whether a row was created.
			Uri resultUri = mContext.getContentResolver().insert(TQDataProvider.HISTORY_URI, ORMUtils.getContentValues(mPHEntry));
			LogUtils.d(TAG, "insertPlayHistory vid:" + mPHEntry.getVid() + " result:" + resultUri);
		}
	}
	
	/** 历史库中全部播放记录，按最后播放时间升序 **/
	public static ArrayList<PlayHistoryEntry> queryOrderPlayTimeAllHistory(Context mContext) {
		ArrayList<PlayHistoryEntry> list = new ArrayList<PlayHistoryEntry>();
		// Ascending order puts the oldest played entry first; a null cursor yields an empty list
		// rather than null.
		Cursor cursor = mContext.getContentResolver().query(TQDataProvider.HISTORY_URI,
				null, null, null, "last_play_time" + " ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(ORMUtils.getPlayHistoryEntry(cursor));
			}
			cursor.close();
		}
		return list;
	}

	/** 历史库中播放过的影片数（按eid去重） **/
	public static int getHistoryCount(Context mContext) {
		Cursor cursor = mContext.getContentResolver().query(TQDataProvider.HISTORY_URI,
				new String[] {"DISTINCT eid"}, null, null, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/** 收藏数 **/
	public static int getFavouriteCount(Context mContext) {
		// No DISTINCT here, so every favourite row adds one to the count, including repeated eids.
		Cursor cursor = mContext.getContentResolver().query(TQDataProvider.FAVOURITE_URI,
				new String[] {"eid"}, null, null, null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/** 根据集合Id,在历史库中获取最后一次被播放的集合Index **/
	public static int queryLastPlayHistoryIndexByEid(Context mContext, String mEid) {
		int lastIndex = 0;
		if (!TextUtils.isEmpty(mEid)) {
			ContentResolver resolver = mContext.getContentResolver();
			Cursor cursor = resolver.query(TQDataProvider.HISTORY_URI,
					null, "eid =? ", new String[] {mEid}, "last_play_time" + " DESC");
			try {
				if (cursor != null) {
					if (cursor.moveToNext()) {
						PlayHistoryEntry entry = ORMUtils.getPlayHistoryEntry(cursor);
						// An empty eid, no matching row or a caught exception all leave the result
						// at 0, the same value as a real stored index 0.
						lastIndex = entry.getSub_value();
					}
				}

			} catch (Exception e) {
				LogUtils.e(TAG, e);
			} finally {
				// The finally block closes the cursor even when reading the entry throws.
				if(cursor != null){
					cursor.close();
				}
			}
		}  
		return lastIndex;
	}

	/** 根据影片id，在历史库中获取播放的起点 **/
	public static int getPlayOffsetByVid(Context mContext, String mCurrentId) {
		int playPosition = 0;
		PlayHistoryEntry mPHEntry = queryPlayHistoryByVid(mContext,
				mCurrentId);
		if (mPHEntry != null) {
			LogUtils.d(TAG, "getPlayOffsetByVid vid:" + mCurrentId + " offset:" + mPHEntry.getOffset());
			// The offset comes from the first row for this vid; a miss, including a query failure
			// swallowed by queryPlayHistoryByVid, gives 0 so playback starts at the beginning.
			return mPHEntry.getOffset();
		}
		return playPosition;
	}

	/** 计算保存的播放位置，接近播放结束时重置为0 **/
	public static int calmpSavePositon(int currentPos, int duration) {
		// Values are in milliseconds. Videos longer than 5 minutes (300000) reset within the last
		// 10 s: duration 600000 at 591000 leaves 9000 <= 10000, so 0 is saved.
		if (duration > 5 * 60 * 1000 && duration - currentPos <= 10 * 1000) { // 最后10s播放完成，保存为0
			currentPos = 0;
		} else if (duration > 0 && duration - currentPos <= 1000) {
			currentPos = 0;
		}
		return currentPos;
	}
	
	/** 查询是否已收藏 **/
	public static boolean queryFavouriteByEid(Context mContext, String mEid) {
		FavouriteEntry mFEntry = null;
		try {
			if (mContext != null && !TextUtils.isEmpty(mEid)) {
				ContentResolver resolver = mContext.getContentResolver();

				Cursor cursor = resolver.query(TQDataProvider.FAVOURITE_URI,
						null, "eid =? ", new String[] { mEid }, null);
				if (cursor != null) {
					if (cursor.moveToNext()) {
						mFEntry = ORMUtils.getFavouriteEntry(cursor);
						LogUtils.d(TAG, mFEntry);
					}
					cursor.close();
					LogUtils.d(TAG, "queryFavouriteByEid eid:" + mEid + " result:" + (mFEntry != null));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True only when at least one favourite row with this eid exists; a null context, an empty
		// eid or an exception gives false.
		return mFEntry != null;
	}
	
	/** 插入一条收藏数据 **/
	private static void insertFavourite(Context context, FavouriteEntry fEntry) {
		try {
			// Unlike the public overload, failures are rethrown wrapped in a RuntimeException,
			// which ends the loop in copyAllFavouriteData before that entry's source delete.
			Uri resultUri = context.getContentResolver().insert(TQDataProvider.FAVOURITE_URI, ORMUtils.getContentValues(fEntry));
			LogUtils.d(TAG, "insertFavourite eid:" + fEntry.getEid() + " result:" + resultUri);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/** 插入一条收藏数据 **/
	public static void insertFavourite(Context mContext, MediaData.Media media) {
		try {
			if (mContext != null) {
				FavouriteEntry fEntry = new FavouriteEntry();
				fEntry.setEid(media.id);
				fEntry.setTitle(media.title);
				fEntry.setCategory(media.category);
				fEntry.setPoster(media.poster);
				fEntry.setUpdate_num(media.update_number);
				fEntry.setTotal_num(media.episode_number);
				// The media id is passed as both the eid and the vid of the target uri.
				fEntry.setTarget(getTargetUri(fEntry.getEid(), fEntry.getEid()));
				if (media.episodes != null && media.episodes.size() > 0) {
					// Chooses the update date from episodes: update_number below 1 uses the last
					// episode (0 with 5 episodes reads index 4), 3 with 5 episodes reads index 2,
					// and a value above the list size leaves the date unset.
					if (media.update_number - 1 < 0) { // 服务器update_number 修改为0时
						fEntry.setUpdate_date(media.episodes.get(media.episodes.size() - 1).date);
					} else if (media.update_number <= media.episodes.size()) { // 服务器update_number 大于等于1时
						fEntry.setUpdate_date(media.episodes.get(media.update_number - 1).date);
					}
				}
				// The double douban_score is narrowed to float for the entry.
				fEntry.setScore((float)media.douban_score); 
				fEntry.setSave_time(System.currentTimeMillis());
	
				Uri resultUri = mContext.getContentResolver().insert(TQDataProvider.FAVOURITE_URI, ORMUtils.getContentValues(fEntry));
				LogUtils.d(TAG, "insertFavourite eid:" + media.id
							+ " result:" + resultUri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 移除一条收藏数据 **/
	public static void deleteFavouriteByEid(Context mContext, String mEid) {
		if (mContext != null && !TextUtils.isEmpty(mEid)) {
			// The delete removes every row with this eid; the count is only logged.
			int result = mContext.getContentResolver().delete(TQDataProvider.FAVOURITE_URI, "eid =? ", new String[] {mEid});
			LogUtils.d(TAG, "deleteFavouriteByEid eid:" + mEid + " result:" + (result > 0));
		}
	}
	
	/**
	 * Column order matters: querySkipPlayTimeValue reads the name at index 1 and the value at
	 * index 3.
	 */
	public static String[] settingsProject = new String[]{
		"_id",
		"name",
		"application",
		"value",
	};
	
	/** 更新或插入一条设置数据 **/
	public static void updateSkipPlayTimeValue(Context mContext, String mNmae, String mValue) {
		if (mContext != null) {
			ContentValues ct = new ContentValues();
			ct.put("name", mNmae);
			ct.put("value", mValue);
			// The timestamp is stored as local-time text in yyyy-MM-dd HH:mm:ss form.
			ct.put("date_time", dateToString(new Date()));
			// Insert or update depends on whether a row of this name exists.
			// querySkipPlayTimeValue returns "-1" when no such row is found.
			if ("-1".equals(querySkipPlayTimeValue(mContext, mNmae))) {
				// A row whose stored value is the text "-1" reads the same as a missing row, so it
				// also takes this insert path.
				Uri resultUri = mContext.getContentResolver().insert(TQDataProvider.SETTINGS_URI, ct);
				LogUtils.d(TAG, "insertSettings value:" + mValue + " result:" + resultUri);
			} else {
				try {
					// Updates every row with this name; exceptions here are printed and swallowed,
					// while the insert branch has no catch.
					mContext.getContentResolver().update(TQDataProvider.SETTINGS_URI, ct, "name" + " =? ", new String[] {mNmae});
					LogUtils.d(TAG, "updateSettings name:" + mNmae + " value:" + mValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static String dateToString(Date time) {
		// A new formatter is built on each call, so concurrent callers never share one
		// SimpleDateFormat instance, which is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 格式化时间
		return formatter.format(time);
	}
	
	/** 查询一条设置数据 **/
	public static String querySkipPlayTimeValue(Context mContext, String mName) {
		String mValue = "-1";
		if (mContext != null) {
			try {
				// Reads the whole settings table and matches names in Java rather than with a
				// selection; mName must be non-null because equals is called on it.
				Cursor cursor = mContext.getContentResolver().query(TQDataProvider.SETTINGS_URI, settingsProject, null, null, null);
				if (cursor != null) {
					while(cursor.moveToNext()) {
						String mTempName = cursor.getString(1);
						// The loop does not stop at a match, so when several rows share a name the
						// value of the last one in cursor order is returned.
						if (mName.equals(mTempName)) {
							LogUtils.d(TAG, "querySettings name:" + mTempName + " value:" + cursor.getString(3));
							mValue = cursor.getString(3);
						}
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mValue;
	}
	
	public static Intent createHistoryIntent(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("mv://History"));
		return intent;
	}
	
	public static Intent createFavouriteIntent(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("mv://Favor"));
		return intent;
	}
	
	/**
	 * 腾讯历史数据从mitv数据库copy至本地数据库
	 */
	public static void copyAllHistoryData(Context context){  
		LogUtils.d(TAG, "copyAllHistoryData start");
		try{
			// Source entries come in ascending last_play_time order, so they are inserted oldest
			// first.
			ArrayList<PlayHistoryEntry> list_entry = PlayHistoryManager.getInstance(context).queryOrderPlayTimeAllHistory();
			if(list_entry!=null && list_entry.size() > 0 ){
				for(PlayHistoryEntry entry : list_entry){
					// Each copied row records this package's name as its ref and gets a video uri
					// built from its eid and vid.
					entry.setRef(context.getPackageName());
					entry.setVideo_uri(getTargetUri(entry.getEid(), entry.getVid()));
					// The old entry is deleted only after its insert returns a row uri. An exception ends
					// the whole loop, so later entries stay in the old store.
					LogUtils.d(TAG, "copyAllHistoryData:" + entry);
					// insert history
					Uri resultUri = context.getContentResolver().insert(TQDataProvider.HISTORY_URI, ORMUtils.getContentValues(entry));
					LogUtils.d(TAG, "insertPlayHistory vid:" + entry.getVid() + " result:" + resultUri);
					// delete old entry
					if (resultUri != null) {
						PlayHistoryManager.getInstance(context).deletPlayHistoryByEid(entry.getEid());
					}
				}
			}
		}
		catch(Exception e){
			LogUtils.e(TAG, e);
		}
	}
	 
	/**
	 * 腾讯收藏数据从mitv数据库copy至本地数据库
	 */
	public static void copyAllFavouriteData(Context context){  
		LogUtils.d(TAG, "copyAllFavouriteData start");
		try{
			ArrayList<FavouriteEntry> list_entry = FavouriteManager.getInstance(context).queryAllFavourite();
			if(list_entry!=null && list_entry.size() > 0 ){
				for(FavouriteEntry entry : list_entry){
					// As in the public insertFavourite, the eid is passed as both parameters of
					// the target uri.
					entry.setTarget(getTargetUri(entry.getEid(), entry.getEid()));
					LogUtils.d(TAG, "copyAllFavourite:" + entry);
					// An eid already stored locally is not inserted again, but the old entry is
					// deleted either way. The private insertFavourite rethrows its exceptions,
					// so the delete does not run when that insert throws.
					if(!queryFavouriteByEid(context, entry.getEid())){
						insertFavourite(context, entry);
					}
					// delete old entry
					FavouriteManager.getInstance(context).deleteFavouriteByEid(entry.getEid());
				}
			}
		}
		catch(Exception e){
			LogUtils.e(TAG, e);
		}
	}
	
	public static String getTargetUri(String eid, String vid){
		// The vid goes into the vid parameter and the eid is appended last as the id of the nested
		// detail url; neither value is encoded before concatenation.
		return "mv://Plugin?cp=qq"+"&plugin_id=" + "qq" + "&vid=" + vid +"&url=tencentvideo://video/detail?id=" + eid;
	}
}
