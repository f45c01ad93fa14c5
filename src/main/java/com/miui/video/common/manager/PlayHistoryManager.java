package com.miui.video.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.miui.video.common.data.DataBaseORM;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 播放历史
 * 
 */
public class PlayHistoryManager {
    public static final String TAG = PlayHistoryManager.class.getSimpleName();
    private static PlayHistoryManager mInstance;
    private HistorySPHelper historySPHelper;
    private Context mContext;
    
    public static final String HISTORY = "history";
    /**
     * Entries whose vid starts with this prefix are left out of every list query but stay in
     * storage.
     */
    private static final String FILEEXPLORER_PATH = "content://com.android.fileexplorer.myprovider/external_files/";

    /**
     * Only the context from the first call is used. Contexts passed in later calls are ignored.
     */
    public static PlayHistoryManager getInstance(Context context) {
        if(null == mInstance) {
            synchronized (PlayHistoryManager.class) {
                if(null == mInstance) {
                    mInstance = new PlayHistoryManager(context);
                }
            }
        }
        return mInstance;
    }

    private PlayHistoryManager(Context context) {
    	// Holding the application context means the long-lived singleton keeps no activity alive.
    	mContext = context.getApplicationContext();
        historySPHelper = new HistorySPHelper(mContext);
    }

    /**
     * 保存play信息
     */
    public void savePlayPosition(PlayHistoryEntry playHistoryEntry) {
        // Each save changes the caller's entry: it sets the last play time and adds one to
        // play_count before storing it.
        playHistoryEntry.setLast_play_time(System.currentTimeMillis());
        playHistoryEntry.setPlay_count(playHistoryEntry.getPlay_count() + 1);
        // 播放完成
        if (playHistoryEntry.isPlayComplete()) {
            // A finished play is stored with offset 0, so the next play starts from the beginning.
            playHistoryEntry.setOffset(0);
            DataBaseORM.getInstance(mContext).saveHistory(playHistoryEntry);
            historySPHelper.saveHistory(playHistoryEntry);
        } else {
            // For a video already in history, the offset is clamped first, so a play stopped
            // near the end is stored as 0 and starts over next time. A first play is saved as is.
            if (queryPlayHistoryByVid(playHistoryEntry.getVid()) != null) {
                // Example: with duration 600000 and offset 595000, 5000 ms are left, which is at
                // most 10000, so 0 is stored. Offset 580000 would be kept.
                int offset = calmpSavePositon(playHistoryEntry.getOffset(), playHistoryEntry.getDuration());
                playHistoryEntry.setOffset(offset);
                DataBaseORM.getInstance(mContext).saveHistory(playHistoryEntry);
                historySPHelper.saveHistory(playHistoryEntry);
            } else {
                DataBaseORM.getInstance(mContext).saveHistory(playHistoryEntry);
                historySPHelper.saveHistory(playHistoryEntry);
            }
        }
    }

    /**
     * Returns at once. Both deletions run on an IO thread, and the SharedPreferences deletion
     * starts a further IO task of its own.
     */
    public void deletPlayHistoryByEid(final String eid) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DataBaseORM.getInstance(mContext).deletePlayHistoryByEid(eid);
                historySPHelper.deleteHistoryByEid(eid);
            }
        };
        AsyncTaskUtils.runOnIOThread(runnable);
    }

    public PlayHistoryEntry queryPlayHistoryByVid(String vid) {
        // A null vid is passed to the database unchanged.
        if (vid != null && (vid.startsWith("file:///storage") || vid.startsWith("content:///storage"))) {
            vid = vid.substring(vid.indexOf("/storage"), vid.length());
        }
        return DataBaseORM.getInstance(mContext).queryHistoryByVid(vid);
    }

    public int queryHistoryOffsetByVid(String vid) {
        // A blank vid returns 0 without reading any storage.
        if (TextUtils.isEmpty(vid)) return 0;
        return historySPHelper.queryHistoryOffsetByVid(vid);
    }

    public void queryPlayHistoryByVid(final String vid, final IQueryHistoryEntryListener listener) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                String mVid = vid;
                if (vid != null && (vid.startsWith("file:///storage") || vid.startsWith("content:///storage"))) {
                    mVid = vid.substring(vid.indexOf("/storage"), vid.length());
                }
                PlayHistoryEntry historyEntry = DataBaseORM.getInstance(mContext).queryHistoryByVid(mVid);
                // The listener is called on the IO thread, not on the caller's thread, so it must
                // not be null.
                listener.queryHistoryEntryCallback(historyEntry);
            }
        };
        AsyncTaskUtils.exeIOTask(runnable);
    }

    /**
     * 返回上次播放的集drama
     */
    public int queryLastPlayHistoryIndexByEid(String eid) {
        // Returns the sub_value of the last history entry for the eid. It returns 0 when there is
        // no entry or the value is not positive.
        PlayHistoryEntry entry = DataBaseORM.getInstance(mContext).queryLastHistoryByEid(eid);
        int index = 0;
        if (entry != null) {
            if (entry.getSub_value() > 0) {
                index = entry.getSub_value();
            }
        }
        return index;
    }

    public ArrayList<PlayHistoryEntry> queryOrderPlayTimeAllHistory() {
        List<PlayHistoryEntry> history = DataBaseORM.getInstance(mContext).queryOrderPlayTimeAllHistory();
        return removeFileExplorerData(history);
    }

    public ArrayList<PlayHistoryEntry> queryOrderPlayTimeAllHistoryByDesc() {
        List<PlayHistoryEntry> history = DataBaseORM.getInstance(mContext).queryOrderPlayTimeAllHistoryByDesc();
        return removeFileExplorerData(history);
    }

    public ArrayList<PlayHistoryEntry> queryOrderPlayTimeAllDistinctHistoryByDesc() {
        List<PlayHistoryEntry> history = DataBaseORM.getInstance(mContext).queryOrderPlayTimeAllDistinctHistoryByDesc();
        return removeFileExplorerData(history);
    }

    private ArrayList<PlayHistoryEntry> removeFileExplorerData(List<PlayHistoryEntry> history) {
    	/**
    	 * 移除 local模式下 文件不存在的
    	 */
        if (EntityUtils.isNotEmpty(history)) {
            // After a removal at i, stepping i back makes the loop visit the item that shifted
            // into i. Example: removing index 2 of 5 moves the old index 3 to index 2, and i--
            // followed by i++ checks it.
            for (int i = 0; i < history.size(); i++) {
                PlayHistoryEntry h = history.get(i);
                if (EntityUtils.isNotNull(h)) {
                    if (!TxtUtils.isEmpty(h.getVideo_uri())) {
                        if (TxtUtils.equals(h.getCategory(), "local") && !FileUtils.isFileExist(h.getVideo_uri())) {
                            // Deletes all stored history for this eid in the background. Only this
                            // one item leaves the returned list.
                            deletPlayHistoryByEid(h.getEid());
                            history.remove(i);
                            if (history.size() == 0) {
                                break;
                            }
                            i--;
                        }
                    }
                }
            }
        }
		// The second pass drops file explorer entries from the list only. No deletion is made.
		if (history != null && history.size() > 0) {
			Iterator iter = history.iterator();
			while (iter.hasNext()) {
				PlayHistoryEntry his = (PlayHistoryEntry) iter.next();
				if (!TextUtils.isEmpty(his.getVid()) && his.getVid().startsWith(FILEEXPLORER_PATH)) {
					iter.remove();
				}
			}
			// Returns the same list it was given, changed in place.
			return (ArrayList) history;
		}
		// Null or empty input gives a new empty list, never null.
		return new ArrayList<PlayHistoryEntry>();
    }

    /**
     * 根据eid 去重后首页的条数
     */
    public int getHistoryCount() {
        // Counts distinct eids, ignoring case, over the filtered list. Any exception gives 0.
        // Example: eids A, a and B count as 2.
        try {
            ArrayList<PlayHistoryEntry> playHistoryEntries = queryOrderPlayTimeAllHistoryByDesc();
            if (playHistoryEntries != null && playHistoryEntries.size() > 0) {
                ArrayList<PlayHistoryEntry> temp = new ArrayList<PlayHistoryEntry>();
                for (PlayHistoryEntry entry : playHistoryEntries) {
                    boolean pass = true;
                    for (PlayHistoryEntry p : temp) {
                        if (p.getEid().equalsIgnoreCase(entry.getEid())) {
                            pass = false;
                            continue;
                        }
                    }
                    if (pass) {
                        temp.add(entry);
                    }
                }
                return temp.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    /**
     * 剧集视频播放到最后的十秒进度则不需要保存。
     */
    public int calmpSavePositon(int offset, int duration) {
    	//duration=300秒is变化节点
        if(duration > 300000) {
        	// Over 300000 ms, the last 10000 ms count as the end. Example: duration 600000 with
        	// offset 592000 leaves 8000, so the offset becomes 0. An offset past the duration is
        	// reset too.
        	if(duration - offset <= 10000) {
                offset = 0;
        	}
        }else if(duration > 0){
        	// From 1 to 300000 ms, only the last 1000 ms count. Example: duration 120000 with
        	// offset 119500 gives 0. A zero or negative duration keeps the offset as it is.
        	if(duration - offset <= 1000){
        		offset = 0;
        	}
        } 
        return offset;
    }


    /**
     * Callback for the asynchronous queryPlayHistoryByVid. It is called once per query, on the IO
     * thread, with whatever the database returned.
     */
    public interface IQueryHistoryEntryListener {
        void queryHistoryEntryCallback(PlayHistoryEntry entry);
    }
}
