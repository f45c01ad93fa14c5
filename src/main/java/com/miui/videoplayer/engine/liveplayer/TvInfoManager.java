/*
 * Holds one instance per process that caches live TV channel data from the server's "meta/tvlive"
 * endpoint and fetches play sources for a channel, either live or as a time-range playback.
 * loadTvInfo lets only one request run at a time. On success it fills an id-keyed map and a list
 * with the same channel objects, removes ended programs, sorts each schedule by start time, marks
 * itself initialized, then notifies and clears the waiting listeners. On failure it sends each
 * listener the error and clears them. Lookups return null or an empty list until the first load
 * succeeds, and they start a load as a side effect. Apart from instance creation, nothing here is
 * synchronized.
 */
package com.miui.videoplayer.engine.liveplayer;

import android.text.TextUtils;
import android.util.Log;

import com.miui.video.common.net.NetConfig;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.statistics.FReport;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.videoplayer.common.RuntimeErrorUtil;
import com.miui.videoplayer.engine.liveplayer.model.TvInformation;
import com.miui.videoplayer.engine.model.PlaySource;
import com.miui.videoplayer.engine.model.ServerPlayInfo;
import com.miui.videoplayer.framework.api.ServerAPI;
import com.miui.videoplayer.statistics.PlayReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TvInfoManager {
    /**
     * When true, each load adds generated programs to every channel before the cleanup runs.
     */
    private static boolean PGM_TEST_DATA = false;

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile TvInfoManager Instance=null;
    private final static String TAG = "TvInfoManager";

    /**
     * Only one play source request is tracked. A new one cancels the one before it.
     */
    private Call<PlaySource> loadEpisodeCall;

    /**
     * The most recent play source response, overwritten by each response, including ones that then
     * fail the checks.
     */
    private PlaySource mPlaySource;
    private boolean mIsInitialized = false;
    private boolean mIsLoadingTvInfo = false;
    /**
     * Listeners are one-shot: each load outcome notifies them once and then empties the list.
     */
    private List<LoadTvInformationCallback> mLoadTvInfoListeners = new ArrayList<>();

    /**
     * Entries are only ever put, never removed, so channel ids from earlier loads stay findable
     * after a reload.
     */
    private HashMap<String,TvInformation> mTvSourceMap = new HashMap<>();
    private ArrayList<TvInformation> mTvInfoList = new ArrayList<>();
    private Call<TvInfoDataObj> loadTvInfoCall;

    private TvInfoManager(){}

    public static TvInfoManager getInstance(){
        if(Instance==null){
            synchronized (TvInfoManager.class){
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (Instance==null){
                    Instance=new TvInfoManager();
                }
            }
        }
        return Instance;
    }

    public interface LoadTvInformationCallback {
        void onTvInformationReady();
        void onTvInformationLoadError(String error_str);
    }

    public static class TvInfoDataObj {
        /**
         * Filled from the response body. A null list is treated as a failed load.
         */
        List<TvInformation> data;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public void addLoadFinishedListener(LoadTvInformationCallback lsn) {
        if (lsn != null) {
            // No duplicate check, so a listener added twice is notified twice.
            mLoadTvInfoListeners.add(lsn);
        }
    }

    public void removeLoadFinishedListener(LoadTvInformationCallback lsn) {
        if (lsn != null && mLoadTvInfoListeners != null) {
            mLoadTvInfoListeners.remove(lsn);
        }
    }

    public void loadTvInfo() {
        // A second call during a load returns at once. Its caller learns the outcome only through
        // a registered listener.
        if (mIsLoadingTvInfo) {
            // request already in progress
            return;
        } else {
            mIsLoadingTvInfo = true;
        }

        String calledURL = NetConfig.getServerUrl() + "meta/tvlive";
        // A previous call that has not been executed yet is cancelled before it is replaced.
        if (loadTvInfoCall != null && !loadTvInfoCall.isExecuted()) {
            loadTvInfoCall.cancel();
        }
        loadTvInfoCall = ServerAPI.get().loadTvInfo(calledURL);
        loadTvInfoCall.enqueue(new Callback<TvInfoDataObj>() {
            @Override
            public void onResponse(Call<TvInfoDataObj> call, Response<TvInfoDataObj> response) {
                // Cleared first, so a listener or a later lookup can start a new load.
                mIsLoadingTvInfo = false;
                if (response != null && response.body() != null) {
                    List<TvInformation> tvList = response.body().data;
                    // A body whose data is null goes to the failure path, so listeners hear an
                    // error.
                    if (tvList != null) {
                        Log.d(TAG, "tvlive list:" + response);

                        for (TvInformation ti : tvList) {
                            // The map and the list share the same channel objects, so the cleanup
                            // below changes what both return.
                            mTvSourceMap.put(ti.id, ti);
                        }

                        // The list object is kept and refilled, so references handed out by
                        // getTvInfoList see the new data.
                        mTvInfoList.clear();
                        mTvInfoList.addAll(tvList);
                        if (PGM_TEST_DATA) {
                            TestDataGenerate();
                        }

                        // Removes ended programs and sorts each schedule by start, which
                        // getNextProgram depends on.
                        cleanOutDatePrograms(true);

                        // Set before listeners run, so a lookup inside a callback gets data
                        // instead of starting another load.
                        mIsInitialized = true;
                        if (mLoadTvInfoListeners.size() > 0) {
                            for (LoadTvInformationCallback lsn : mLoadTvInfoListeners) {
                                lsn.onTvInformationReady();
                            }
                            mLoadTvInfoListeners.clear();
                        }
                    } else {
                        onFailure(call, new Throwable("data == null"));
                    }
                } else {
                    // Calls this callback's own onFailure, so the flag is cleared and the
                    // listeners get the error.
                    onFailure(call, new Throwable("response == null"));
                }
            }

            @Override
            public void onFailure(Call<TvInfoDataObj> call, Throwable t) {
                mIsLoadingTvInfo = false;

                Log.d(TAG, "fail to fetch TV list: " + t);

                if (mLoadTvInfoListeners.size() > 0) {
                    for (LoadTvInformationCallback lsn : mLoadTvInfoListeners) {
                        lsn.onTvInformationLoadError(t.toString());
                    }
                    mLoadTvInfoListeners.clear();
                }
            }
        });
    }

    public TvInformation getTvInfo(String tv_id) {
        // Before the first successful load, this returns null and starts a load, which does
        // nothing if one is already running.
        if (!mIsInitialized) {
            loadTvInfo();
            return null;
        } else {
            return mTvSourceMap.get(tv_id);
        }
    }

    public ArrayList<TvInformation> getTvInfoList() {
        if (!mIsInitialized) {
            loadTvInfo();
        }
        // Returns the live list, empty until a load succeeds. Callers see later refills and
        // cleanups in place.
        return mTvInfoList;
    }

    public List<TvInformation.TvProgramItem> getTvProgramList(String tv_id) {
        TvInformation tv_info = getTvInfo(tv_id);
        if (tv_info != null) {
            // Returns the channel's own program list, not a copy.
            return tv_info.program;
        } else {
            return null;
        }
    }

    public TvInformation.TvProgramItem getCurrentProgram(String tv_id) {
        TvInformation tv_info = getTvInfo(tv_id);
        if (tv_info != null) {
            // Program times are compared in seconds, so the current time is divided down from
            // milliseconds.
            long cur_time = System.currentTimeMillis()/1000;
            return findProgramItemByTime(tv_info.program, cur_time);
        }

        return null;
    }

    /**
     * target_time is in epoch seconds, like the program times.
     */
    public TvInformation.TvProgramItem getProgramByTime(String tv_id, long target_time) {
        TvInformation tv_info = getTvInfo(tv_id);
        if (tv_info != null) {
            return findProgramItemByTime(tv_info.program, target_time);
        }
        return null;
    }

    public TvInformation.TvProgramItem getNextProgram(String tv_id) {
        TvInformation tv_info = getTvInfo(tv_id);
        if (tv_info == null || tv_info.program == null || tv_info.program.size() <= 0) {
            return null;
        }

        long cur_time = System.currentTimeMillis()/1000;
        // Returns the first program that starts after now. Because the load sorts by start time,
        // that is the earliest upcoming one, and a program already in progress is skipped.
        for (int i=0; i<tv_info.program.size(); i++) {
            if (tv_info.program.get(i).start_time > cur_time) {
                return tv_info.program.get(i);
            }
        }
        return null;
    }

    private TvInformation.TvProgramItem findProgramItemByTime(List<TvInformation.TvProgramItem> program, long target_time) {
        if (program != null) {
            for (TvInformation.TvProgramItem item : program) {
                // Start is inclusive and end exclusive. A program from 100 to 200 matches 100 and
                // 150 but not 200.
                if (target_time >= item.start_time && target_time < item.end_time) {
                    return item;
                }
            }
        }
        return null;
    }

    public interface LoadPlaySourceCallback {
        void onPlaySourceReady(PlaySource ps);
        void onPlaySourceLoadError(String error_str);
    }

    public void loadTvPlaySource(final String tv_id, long startTime, long endTime, String cp, final LoadPlaySourceCallback lsn) {
        // With id "42", start 100, end 200 and cp "x", this becomes the server URL plus
        // "play?id=42&playback=1&start=100&end=200&cp=x". Playback parameters are added only when
        // both times are positive.
        String url = NetConfig.getServerUrl() + "play?id=" + tv_id;

        if (startTime > 0 && endTime >0) {            //判断时间 看是不是回看
            String params = "&playback=1" + "&start=" + startTime + "&end=" + endTime;
            StringBuffer stringBuffer = new StringBuffer(url);
            stringBuffer.append(params);
            url = stringBuffer.toString();
        }

        if(!TextUtils.isEmpty(cp)) {
            url += "&cp="+ cp;
        }

        if (loadEpisodeCall != null) {
            loadEpisodeCall.cancel();
        }
        loadEpisodeCall = ServerAPI.get().loadPlaySource(url);

        final long st = System.currentTimeMillis();
        // The network level is captured once and reused in the start and end reports.
        final int level = NetworkUtils.getNetowrkLevel(FrameworkApplication.getAppContext());


        PlayReport.reportVideoRequestStart(tv_id, cp, String.valueOf(level));

        loadEpisodeCall.enqueue(new Callback<PlaySource>() {
            @Override
            public void onResponse(Call<PlaySource> call, Response<PlaySource> response) {
                long timer = 0;
                FReport.reportNetEnd(call, response, null, st);

                mPlaySource = response.body();
                Log.d(TAG, "TV play source:"+mPlaySource);
                if (mPlaySource == null) {
                    onFailure(call, new Throwable("mPlaySource == null"));
                } else if (mPlaySource.play_info == null) {
                    onFailure(call, new Throwable("mPlaySource.play_info == null"));
                } else {
                    ServerPlayInfo info = null;
                    // Each entry gets the source's id, vid, category and video_type_new. An entry
                    // is chosen only if cp is non-empty and matches, and the last match wins.
                    for (ServerPlayInfo temp : mPlaySource.play_info) {
                        temp.id = mPlaySource.id;
                        temp.vid = mPlaySource.vid;
                        temp.category = mPlaySource.category;
                        temp.video_type_new = mPlaySource.video_type_new;
                        if (!TextUtils.isEmpty(cp) && cp.equalsIgnoreCase(temp.cp)) {
                            info = temp;
                        }
                    }

                    // If nothing matched, the first entry is used, given the same fields.
                    if (info == null && mPlaySource.play_info.size() > 0) {
                        info = mPlaySource.play_info.get(0);
                        info.id = mPlaySource.id;
                        info.vid = mPlaySource.vid;
                        info.category = mPlaySource.category;
                        info.video_type_new = mPlaySource.video_type_new;
                    }

                    if (info == null) {
                        onFailure(call, new Throwable("fail to fetch TV play source"));
                    } else {
                        // The listener gets the whole PlaySource. The chosen entry only decides
                        // between success and failure.
                        lsn.onPlaySourceReady(mPlaySource);

                        if (st > 0) {
                            Long videoRequestEndTime = System.currentTimeMillis();
                            // Elapsed milliseconds since the request was queued. It stays 0 if st
                            // is not positive.
                            timer = videoRequestEndTime - st;
                        }
                        PlayReport.reportVideoRequestEnd(tv_id, cp, String.valueOf(level), true, String.valueOf(timer), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<PlaySource> call, Throwable t) {
                long timer = 0;
                if (st > 0) {
                    Long videoRequestEndTime = System.currentTimeMillis();
                    timer = videoRequestEndTime - st;
                }
                // The failure report includes the throwable's message, which can be null.
                PlayReport.reportVideoRequestEnd(tv_id, cp, String.valueOf(level), false, String.valueOf(timer), t.getMessage());

                FReport.reportNetEnd(call, null, null, st);
                Log.d(TAG, "fail to fetch TV play source:" + t);
                RuntimeErrorUtil.printServerTVError(TAG, tv_id, startTime, endTime, t.toString());

                // lsn is called without a null check, so callers must pass a listener.
                lsn.onPlaySourceLoadError(t.toString());
            }
        });
    }

    public void cleanOutDatePrograms(boolean sort) {
        // Seconds, to match program start and end times.
        long cur_time = System.currentTimeMillis()/1000;
        for (TvInformation ti : mTvInfoList) {
            if (ti.program !=null && ti.program.size() > 0) {
                // Iterating over a copy lets items be removed from the real list without a
                // ConcurrentModificationException.
                ArrayList<TvInformation.TvProgramItem> tmp_list = new ArrayList<>(ti.program);
                for (TvInformation.TvProgramItem item : tmp_list) {
                    // A program is removed only if it ended strictly before now. One ending at 100
                    // is removed at 101 and kept at 100.
                    if (item.end_time < cur_time) {
                        ti.program.remove(item);
                    }
                }
                Log.d(TAG, "update size=" + ti.program.size() + " original size=" + tmp_list.size());
            }

            if (sort && ti.program != null) {
                // Sorts ascending by start. Collections.sort is stable, so programs with equal
                // starts keep their order.
                Collections.sort(ti.program, new Comparator<TvInformation.TvProgramItem>() {
                    @Override
                    public int compare(TvInformation.TvProgramItem item, TvInformation.TvProgramItem item2) {
                        // Comparing instead of subtracting avoids overflow when long values are
                        // narrowed to an int.
                        if (item.start_time > item2.start_time) {
                            return 1;
                        } else if(item.start_time < item2.start_time) {
                            return -1;
                        }
                        return 0;
                    }
                });

            }
        }
    }

    /**
     * Adds 30 generated programs to each channel, alternating 45 and 30 seconds. They start 100
     * seconds before now and cover 15*45 + 15*30 = 1125 seconds in all.
     */
    private void TestDataGenerate() {
        long cur_time = System.currentTimeMillis()/1000;

        for (TvInformation ti : mTvInfoList) {
            if (ti.program == null) {
                ti.program = new ArrayList<>();
            }

            long last_end_time = cur_time - 2* 60 + 20; // now - 120sec + 20sec
            for (int i=0; i<30; i++) {
                TvInformation.TvProgramItem fake_item = new TvInformation.TvProgramItem();
                fake_item.start_time = last_end_time;
                if (i % 2 == 0) {
                    fake_item.end_time = last_end_time + 45; // 45sec
                } else {
                    fake_item.end_time = last_end_time + 30; // 30sec
                }
                // start_time is in seconds, so it is multiplied by 1000 for Date. The same is done
                // for the end time on the next line.
                String st_time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(fake_item.start_time * 1000));
                String ed_time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(fake_item.end_time * 1000));
                fake_item.name = ti.name + ": " + st_time + " - " + ed_time;
                // Each new item goes to the head, so the generated run is in reverse start order
                // until the sort in cleanOutDatePrograms(true), which loadTvInfo calls right after
                // this.
                ti.program.add(0, fake_item);//add 从链表的头部插入数据，以确保新生成的数据在列表的最前端
                last_end_time = fake_item.end_time;
            }
        }
    }
}
