/*
 * Collects timing statistics for live TV playback as a series of segments and reports them through
 * TrackerUtils. Playback callbacks close the current TvStatisticItem into mAllStatisticData and
 * open a new one for mCurPlaySource. One channel visit usually yields a loading segment, a playing
 * segment and any ad segments. uploadData sums the segments per channel tag and per cp. It sends
 * one raw event per segment and one summary event per channel and per cp. It then wipes all state,
 * including the current source.
 */
package com.miui.videoplayer.engine.liveplayer.model;

import android.text.TextUtils;
import android.util.Log;

import com.miui.video.common.statistics.TrackerUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TvStatistics {
    private static final String TAG = "TvStatistic";
    private static final boolean DEBUG = true;
    private static final String CATEGORY_KEY = "tvplay";
    private static final String EVENT_KEY_CHANNEL_RAW_DATA = "ch_raw:";
    private static final String DATA_KEY_CHANNEL_PREPARED_TIME = "prepared_time";
    private static final String DATA_KEY_CHANNEL_START_TIME = "start_time";
    private static final String DATA_KEY_CHANNEL_END_TIME = "end_time";
    private static final String DATA_KEY_CP_NAME = "cp_name";
    private static final String DATA_KEY_PREPARED_TIME = "prepared_time";
    private static final String DATA_KEY_PLAYED_TIME = "played_time";
    private static final String DATA_KEY_BUFFERED_COUNT = "buffered_count";
    private static final String DATA_KEY_CHANNEL_COUNT = "channel_count";
    private static final String DATA_KEY_ADS_TIME = "ads_time";
    private static final String PREFIX_EVENT = "ch:";
    private static final String PREFIX_EVENT_KEY_SOURCE = "cp:";

    /**
     * Closed segments in the order they were closed; emptied only by clearData at the end of
     * uploadData.
     */
    private ArrayList<TvStatisticItem> mAllStatisticData = new ArrayList<>();
    
    /**
     * Scratch map reused for the raw per-segment events in generateAggregatedData, cleared before
     * each one is filled.
     */
    private HashMap<String,String> mMapData = new HashMap<String, String>();

    /**
     * Totals keyed by getPlaySourceTag, that is the channel name or else the vid.
     */
    private HashMap<String,AggregatedDataItem> mAggregatedData = new HashMap<String, AggregatedDataItem>();

    private HashMap<String,AggregatedDataItem> mCpData = new HashMap<String, AggregatedDataItem>();
    
    /**
     * Open segment; null when paused, before the first onPlay, or after uploadData.
     */
    private TvStatisticItem mCurStatisticItem;
    
    private TvPlaySource mCurPlaySource;

    /**
     * The new segment is not flagged mStartNewPlay, so resuming does not raise the channel access
     * count.
     */
    public void onResume() {
        if (mCurPlaySource != null) {
            mCurStatisticItem = getNewTvStatisticItem(mCurPlaySource);
        }
    }

    /**
     * addItem stamps mEndTime with the current time, so the paused span is left out of played
     * time.
     */
    public void onPause() {
        if (mCurStatisticItem != null) {
            addItem(mCurStatisticItem);
            mCurStatisticItem = null;
        }
    }

    public void onPlay(TvPlaySource ps) {
        mCurPlaySource = ps;
        // A segment still open from the previous channel is closed first so its time is not lost.
        if (mCurStatisticItem != null) {
            addItem(mCurStatisticItem);
        }
        mCurStatisticItem = getNewTvStatisticItem(ps);
        // Only this first segment of a visit is flagged, so each onPlay adds exactly one to
        // mChannelAccessCount however many segments follow.
        mCurStatisticItem.mStartNewPlay = true;
    }

    public void onPrepared() {
        long cur_time = System.currentTimeMillis();
        if (mCurStatisticItem != null) {
            // Prepared and end get the same instant, which makes this a pure loading segment with
            // zero played time; e.g. start 10000 and prepared 13000 add 3000 ms of prepared time.
            mCurStatisticItem.mPreparedTime = cur_time;
            mCurStatisticItem.mEndTime = cur_time;
            addItem(mCurStatisticItem);
        }
        if (mCurPlaySource != null) {
            // The playing segment starts at the prepared instant and runs until the next pause,
            // channel change, ad end or onPrepared.
            mCurStatisticItem = getNewTvStatisticItem(mCurPlaySource);
        }
    }

    public void onBuffer() {
        if (mCurStatisticItem != null) {
            // Buffer events are counted only while a segment is open.
            mCurStatisticItem.mBufferCount++;
        }

    }

    public void onAdsStart() {
        if (mCurStatisticItem != null) {
            mCurStatisticItem.mAdsStartTime = System.currentTimeMillis();
        }
    }

    public void onAdsEnd() {
        if (mCurStatisticItem != null) {
            mCurStatisticItem.mAdsEndTime = System.currentTimeMillis();
            // Both ad stamps are now set, so aggregation counts only mAdsEndTime minus
            // mAdsStartTime for this segment and ignores its prepared and played spans; its buffer
            // count is still added.
            addItem(mCurStatisticItem);
            mCurStatisticItem = getNewTvStatisticItem(mCurPlaySource);
        }

    }

    /**
     * Fills defaults before storing: an unset end becomes now and an unset prepared time becomes
     * the start. Such a segment then adds no prepared time and counts its whole span as played;
     * e.g. start 5000 closed at 65000 gives 60000 ms played.
     */
    public void addItem(TvStatisticItem item) {
        if (item.mEndTime == 0) {
            item.mEndTime = System.currentTimeMillis();
        }
        if (item.mPreparedTime == 0) {
            item.mPreparedTime = item.mStartTime;
        }
        mAllStatisticData.add(item);
    }

    public TvStatisticItem getNewTvStatisticItem(TvPlaySource ps) {
        TvStatisticItem item = new TvStatisticItem(ps);
        item.mStartTime = System.currentTimeMillis();
        return item;
    }

    /**
     * Sums every closed segment into mCpData by cp with the same arithmetic as
     * generateAggregatedData, but sends no raw events. Existing entries are added to, and
     * clearData empties them after each upload.
     */
    public void generateCPData() {
        for (TvStatisticItem item : mAllStatisticData) {
            String key = item.mCp;

            if (TextUtils.isEmpty(key))
                break;

            AggregatedDataItem result_item = mCpData.get(key);

            if (result_item == null) {
                result_item = new AggregatedDataItem();
            }
            if (item.mAdsStartTime != 0 && item.mAdsEndTime != 0) {
                result_item.mAdsPlayedTime += (item.mAdsEndTime - item.mAdsStartTime);
            } else {
                result_item.mPreparedTime += (item.mPreparedTime - item.mStartTime);
                result_item.mPlayedTime += (item.mEndTime - item.mPreparedTime);
            }
            result_item.mBufferCount += item.mBufferCount;
            if (item.mStartNewPlay)
                result_item.mChannelAccessCount++;
            result_item.mCp=item.mCp;
            mCpData.put(key, result_item);
        }
    }

    /**
     * Sums segments per channel tag into mAggregatedData. For each segment it sends a raw event
     * named ch_raw: plus the tag, whose value is the segment length in whole seconds. Segments
     * without a tag are skipped entirely.
     */
    public void generateAggregatedData() {

        for (TvStatisticItem item : mAllStatisticData) {
            String key = item.getPlaySourceTag();

            if (TextUtils.isEmpty(key))
                continue;

            AggregatedDataItem result_item = mAggregatedData.get(key);

            if (result_item == null) {
                result_item = new AggregatedDataItem();
            }
            if (item.mAdsStartTime != 0 && item.mAdsEndTime != 0) {
                result_item.mAdsPlayedTime += (item.mAdsEndTime - item.mAdsStartTime);
            } else {
                result_item.mPreparedTime += (item.mPreparedTime - item.mStartTime);
                result_item.mPlayedTime += (item.mEndTime - item.mPreparedTime);

            }
            result_item.mBufferCount += item.mBufferCount;
            if (item.mStartNewPlay)
                result_item.mChannelAccessCount++;
            result_item.mCp=item.mCp;
            mAggregatedData.put(key, result_item);
            
            mMapData.clear();
            // Times are sent as epoch seconds, truncated by integer division.
            mMapData.put(DATA_KEY_CHANNEL_START_TIME, String.valueOf(item.mStartTime/1000));
            mMapData.put(DATA_KEY_CHANNEL_END_TIME, String.valueOf(item.mEndTime/1000));
            // Only segments whose prepared and end times match carry the prepared_time entry, such
            // as those closed by onPrepared.
            if(item.mPreparedTime == item.mEndTime){
                mMapData.put(DATA_KEY_PREPARED_TIME, String.valueOf(item.mPreparedTime/1000));
            }
            mMapData.put(DATA_KEY_CP_NAME, item.mCp);

            // E.g. a segment from 13000 to 73000 ms is sent with value 60.
            TrackerUtils.trackMiDev(CATEGORY_KEY, EVENT_KEY_CHANNEL_RAW_DATA + key, (item.mEndTime - item.mStartTime)/1000, mMapData);

            if (DEBUG) {
                StringBuilder sb = new StringBuilder();
                sb.append("Main Key: ").append(CATEGORY_KEY).append("\n");
                sb.append("Event Name: ").append(EVENT_KEY_CHANNEL_RAW_DATA + key).append("\n");
                sb.append("value: ").append(String.valueOf((item.mEndTime - item.mStartTime) / 1000)).append("\n");
                sb.append("data-key: ").append(item.mCp).append("\n");
                sb.append("data-key: ").append(DATA_KEY_CHANNEL_START_TIME).append(" ").append(mMapData.get(DATA_KEY_CHANNEL_START_TIME)).append("\n");
                sb.append("data-key: ").append(DATA_KEY_CHANNEL_END_TIME).append(" ").append(mMapData.get(DATA_KEY_CHANNEL_END_TIME)).append("\n");
                if(item.mPreparedTime == item.mEndTime){
                    sb.append("data_key: ").append(DATA_KEY_PREPARED_TIME).append(" ").append(mMapData.get(DATA_KEY_PREPARED_TIME)).append("\n");
                }
                Log.d(TAG,sb.toString() + "-------\n");
            }
        }

    }

    /**
     * Whole minutes, truncated: 150000 ms gives 2.
     */
    private String toMinutes(long t) {
        return String.valueOf(t / 1000 / 60);
    }

    @Override
    public String toString() {

        // Reads mAggregatedData only, so it shows data only after generateAggregatedData has run.
        if (mAggregatedData.size() == 0)
            return "No Aggregated Data!";

        StringBuilder sb = new StringBuilder();

        for (String key : mAggregatedData.keySet()) {
            AggregatedDataItem item = mAggregatedData.get(key);

            sb.append("Channel: ").append(key).append("\n");
            sb.append(DATA_KEY_ADS_TIME).append(" ").append(toMinutes(item.mAdsPlayedTime)).append("\n");
            sb.append(DATA_KEY_PLAYED_TIME).append(" ").append(toMinutes(item.mPlayedTime)).append("\n");
            sb.append(DATA_KEY_PREPARED_TIME).append(" ").append(toMinutes(item.mPreparedTime)).append("\n");
            sb.append(DATA_KEY_BUFFERED_COUNT).append(" ").append(String.valueOf(item.mBufferCount)).append("\n");
            sb.append(DATA_KEY_CHANNEL_COUNT).append(" ").append(String.valueOf(item.mChannelAccessCount)).append("\n");
            sb.append("---------------------------------------------\n");
        }

        return sb.toString();
    }

    /**
     * Aggregation must run before the log and the per-channel loop read mAggregatedData. clearData
     * must come last because it discards both maps and all segments.
     */
    public void uploadData() {
        generateAggregatedData();
             
        Log.d(TAG, "upload following data: \n" + toString());

        if (mAggregatedData.size() > 0) {
            for (String key : mAggregatedData.keySet()) {
                AggregatedDataItem item = mAggregatedData.get(key);

                HashMap<String, String> data = new HashMap<String, String>();
                data.put(DATA_KEY_ADS_TIME, toMinutes(item.mAdsPlayedTime));
                data.put(DATA_KEY_PLAYED_TIME, toMinutes(item.mPlayedTime));
                data.put(DATA_KEY_PREPARED_TIME, toMinutes(item.mPreparedTime));
                data.put(DATA_KEY_BUFFERED_COUNT, String.valueOf(item.mBufferCount));
                data.put(DATA_KEY_CHANNEL_COUNT, String.valueOf(item.mChannelAccessCount));
                // Each per-channel summary is sent with value 1, and its durations travel in data
                // as minutes.
                TrackerUtils.trackMiDev(CATEGORY_KEY, PREFIX_EVENT + key, 1, data);
            }
        } else {
            Log.i(TAG, "No Data upload!");
        }
        
        generateCPData();
              
        for (AggregatedDataItem item : mCpData.values()) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put(DATA_KEY_ADS_TIME, toMinutes(item.mAdsPlayedTime));
            data.put(DATA_KEY_PLAYED_TIME, toMinutes(item.mPlayedTime));
            data.put(DATA_KEY_PREPARED_TIME, toMinutes(item.mPreparedTime));
            data.put(DATA_KEY_BUFFERED_COUNT, String.valueOf(item.mBufferCount));
            data.put(DATA_KEY_CHANNEL_COUNT, String.valueOf(item.mChannelAccessCount));
            // Each per-cp summary carries its played time in whole seconds as the event value.
            TrackerUtils.trackMiDev(CATEGORY_KEY, PREFIX_EVENT_KEY_SOURCE + item.mCp, item.mPlayedTime/1000, data);
        }
        
        clearData();
    }

    /**
     * Also drops the current source and segment, so onResume does nothing until the next onPlay.
     */
    private void clearData() {
        mCurStatisticItem = null;
        mCurPlaySource = null;
        mAggregatedData.clear();
        mCpData.clear();
        mAllStatisticData.clear();      
    }

    /**
     * Running totals for one channel or cp; all times are in milliseconds.
     */
    private class AggregatedDataItem {
        String mCp;
        long mPreparedTime = 0;
        long mPlayedTime = 0;
        int mBufferCount = 0;
        long mAdsPlayedTime = 0;
        int mChannelAccessCount = 0;
    }

    /**
     * One timed segment of playback; times are epoch milliseconds, and 0 means not yet set.
     */
    public static class TvStatisticItem {
        public long mStartTime = 0;
        public long mEndTime = 0;
        public long mPreparedTime = 0;
        public int mBufferCount = 0;
        public long mAdsStartTime = 0;
        public long mAdsEndTime = 0;
        public boolean mStartNewPlay = false;
        public String mCp = "@null";

        private TvPlaySource mPs;

        /**
         * ps must not be null, since getCurrentSourceInfo is called on it. The cp is read once
         * here, so later changes to the source info do not affect this segment.
         */
        public TvStatisticItem(TvPlaySource ps) {
            mPs = ps;
            TvPlaySource.TvSource ts = ps.getCurrentSourceInfo();
            if (ts != null && !TextUtils.isEmpty(ts.cp)) {
                mCp = ts.cp;
            }

        }

        /**
         * Prefers the channel name and falls back to the vid when the name is empty.
         */
        public String getPlaySourceTag() {
            return (mPs != null) ? (!TextUtils.isEmpty(mPs.mChannelName) ? mPs.mChannelName
                    : mPs.mVid) : null;
        }

    }

}
