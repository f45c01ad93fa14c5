// Stand-in for the system VLC fork's MediaPlayer (org.videolan.libvlc), which no registry serves. It hands the
// playback on to Android's MediaPlayer and sends the events VlcMediaPlayer waits for: LengthChanged, video size
// (287), Prepared (290), Playing, first picture (286), audio track created (293), TimeChanged after a seek,
// EndReached or end-paused (295), EncounteredError, subtitle text (291) and subtitle load status (292).
// As the fork does, the text of the subtitle due at the current time is sent again on every tick for as long as
// it lasts (an added .srt file's cues are read here; Android's player sends each of its own texts only once).
// Track ids follow the fork's convention: one flat index over the video, audio and subtitle tracks, in that
// order, and each kind's list starts with a "Disable" entry of id -1.
package org.videolan.libvlc;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts Android's MediaPlayer behind libVLC's player calls. setMedia drops any platform player and
 * reads the start time and the start-paused choice. The first play builds the platform player and
 * prepares it asynchronously. onPlatformPrepared then fills the track lists, reports length, size
 * and Prepared, starts the subtitle tick on the main looper, seeks to the start time and starts
 * playback if wanted. A play or seek requested before preparation is kept and applied at that
 * point. Events are handed synchronously to the listener, except the subtitle-load result, which
 * is posted to the main looper.
 */
public class MediaPlayer {
    private static final String TAG = "VLC/MediaPlayer";
    private static final long SUBTITLE_MAX_SHOWN_MS = 10000;
    private static final long SUBTITLE_TICK_MS = 200;

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10d;
        public static final int PausableChanged = 0x10e;
        public static final int LengthChanged = 0x111;
        public static final int Vout = 0x112;
        public static final int ESAdded = 0x114;
        public static final int ESDeleted = 0x115;
        public static final int ESSelected = 0x116;
        static final int FirstPicDisplay = 286;
        static final int VideoSize = 287;
        static final int Prepared = 290;
        static final int SubtitleText = 291;
        static final int SubtitleLoad = 292;
        static final int AudioTrackCreated = 293;
        static final int EofPaused = 295;

        public final int type;
        private long mLong1;
        private long mLong2;
        private float mFloat;
        private int mInt1;
        private int mInt2;
        private int mInt3;
        private int mInt4;
        private String mText;

        Event(int type) {
            this.type = type;
        }

        public float getBuffering() {
            return mFloat;
        }

        public int getErrorCode() {
            return mInt1;
        }

        public long getTimeChanged() {
            return mLong1;
        }

        public float getPositionChanged() {
            return mFloat;
        }

        public boolean getSeekable() {
            return mInt1 != 0;
        }

        public boolean getPausable() {
            return mInt1 != 0;
        }

        public long getLengthChanged() {
            return mLong1;
        }

        public int getVoutCount() {
            return mInt1;
        }

        public int getEsChangedType() {
            return mInt1;
        }

        public int getEsChangedID() {
            return mInt2;
        }

        public int getVideoWidth() {
            return mInt1;
        }

        public int getVideoHeight() {
            return mInt2;
        }

        public int getVideoSarNum() {
            return mInt3;
        }

        public int getVideoSarDen() {
            return mInt4;
        }

        public long getSubtitleStart() {
            return mLong1;
        }

        public long getSubtitleDuration() {
            return mLong2;
        }

        public String getSubtitleText() {
            return mText;
        }

        public int getSubtitleLoadStatus() {
            return mInt1;
        }

        public long getCacheChanged() {
            return mLong1;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;
        /** Index of the track in Android's track list, -1 when it has none. */
        final int platformIndex;
        /** The cues of an added subtitle file, each {start ms, end ms} with its text; null for Android's tracks. */
        List<long[]> cueTimes;
        List<String> cueTexts;

        TrackDescription(int id, String name, int platformIndex) {
            this.id = id;
            this.name = name;
            this.platformIndex = platformIndex;
        }
    }

    private final LibVLC mLibVLC;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final VideoOutput mVout = new VideoOutput();
    private android.media.MediaPlayer mPlayer;
    private Media mMedia;
    private EventListener mEventListener;

    private boolean mPrepared;
    private boolean mPlayWhenPrepared;
    private boolean mStartedOnce;
    private long mStartTime;
    private boolean mLooping;
    private int mVolume = 100;
    private float mRate = 1.0f;
    private long mSpuDelay;
    /** The last text Android's player sent, empty once it ended; and whether a text is on screen. */
    private String mPlatformText = "";
    private boolean mSubtitleShown;
    private final Runnable mSubtitleTick = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPrepared) {
                sendSubtitle();
                mHandler.postDelayed(this, SUBTITLE_TICK_MS);
            }
        }
    };

    private final List<TrackDescription> mVideoTracks = new ArrayList<>();
    private final List<TrackDescription> mAudioTracks = new ArrayList<>();
    private final List<TrackDescription> mSpuTracks = new ArrayList<>();
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private int mSpuTrack = -1;

    public MediaPlayer(LibVLC libVLC) {
        mLibVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public IVLCVout getVLCVout() {
        return mVout;
    }

    public void setAudioOutput(String aout) {
        // In this stub the audio output name is only logged and the platform player keeps its own
        // output, whereas libVLC's setAudioOutput selects that audio output module.
        Log.d(TAG, "audio output " + aout);
    }

    public void setSurface(boolean useSurface) {
        mVout.applyTo(mPlayer);
    }

    public void setMedia(Media media) {
        releasePlayer();
        mMedia = media;
        mPrepared = false;
        mStartedOnce = false;
        mStartTime = parseSeconds(media != null ? media.getOption("start-time") : null);
        if (mStartTime == 0) {
            mStartTime = parseSeconds(mLibVLC.getOption("--start-time"));
        }
        mPlayWhenPrepared = !mLibVLC.hasOption("--start-paused");
        send(new Event(Event.MediaChanged));
    }

    private static long parseSeconds(String seconds) {
        if (seconds == null) {
            return 0;
        }
        try {
            return (long) (Float.parseFloat(seconds) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Opens the media on the first call, starts or resumes playback after that. */
    public void play() {
        if (mMedia == null) {
            return;
        }
        if (mPlayer == null) {
            open();
        } else if (mPrepared) {
            startPlayback();
        } else {
            mPlayWhenPrepared = true;
        }
    }

    private void open() {
        mPlayer = new android.media.MediaPlayer();
        mPlayer.setOnPreparedListener(mp -> onPlatformPrepared());
        mPlayer.setOnCompletionListener(mp -> onPlatformCompletion());
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            sendError(what);
            return true;
        });
        mPlayer.setOnSeekCompleteListener(mp -> sendTime());
        mPlayer.setOnVideoSizeChangedListener((mp, width, height) -> sendVideoSize(width, height));
        mPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                send(new Event(Event.FirstPicDisplay));
            } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                sendBuffering(0f);
            } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                sendBuffering(100f);
            }
            return false;
        });
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (mMedia != null && mMedia.mUri != null && mMedia.mUri.getScheme() != null
                    && mMedia.mUri.getScheme().startsWith("http")) {
                sendBuffering(percent);
            }
        });
        mPlayer.setOnTimedTextListener((mp, text) -> {
            mPlatformText = text != null && text.getText() != null ? text.getText() : "";
            sendSubtitle();
        });
        send(new Event(Event.Opening));
        try {
            Context context = mLibVLC.getContext();
            if (mMedia.mUri != null) {
                mPlayer.setDataSource(context, mMedia.mUri);
            } else if (mMedia.mPath != null) {
                mPlayer.setDataSource(mMedia.mPath);
            } else {
                ParcelFileDescriptor pfd = ParcelFileDescriptor.fromFd(mMedia.mFd);
                try {
                    if (mMedia.mOffset >= 0 && mMedia.mLength >= 0) {
                        mPlayer.setDataSource(pfd.getFileDescriptor(), mMedia.mOffset, mMedia.mLength);
                    } else {
                        mPlayer.setDataSource(pfd.getFileDescriptor());
                    }
                } finally {
                    pfd.close();
                }
            }
            mPlayer.setLooping(mLooping);
            mVout.applyTo(mPlayer);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open media", e);
            sendError(-1);
        }
    }

    private void onPlatformPrepared() {
        mPrepared = true;
        readTracks();
        applyVolume();
        Event length = new Event(Event.LengthChanged);
        length.mLong1 = getLength();
        send(length);
        int width = mPlayer.getVideoWidth();
        int height = mPlayer.getVideoHeight();
        if (width > 0 && height > 0) {
            sendVideoSize(width, height);
        }
        send(new Event(Event.Prepared));
        mHandler.post(mSubtitleTick);
        if (mStartTime > 0) {
            mPlayer.seekTo((int) mStartTime);
        }
        if (mPlayWhenPrepared) {
            startPlayback();
        }
    }

    private void startPlayback() {
        if (mPlayer == null || !mPrepared) {
            return;
        }
        mPlayer.start();
        applyRate();
        send(new Event(Event.Playing));
        if (!mStartedOnce) {
            mStartedOnce = true;
            send(new Event(Event.AudioTrackCreated));
            if (mVout.areViewsAttached()) {
                send(new Event(Event.FirstPicDisplay));
            }
        }
    }

    private void onPlatformCompletion() {
        if (mLooping) {
            return;
        }
        send(new Event(mLibVLC.hasOption("--play-and-pause") ? Event.EofPaused : Event.EndReached));
    }

    private void readTracks() {
        mVideoTracks.clear();
        mAudioTracks.clear();
        mSpuTracks.clear();
        android.media.MediaPlayer.TrackInfo[] infos = null;
        try {
            infos = mPlayer.getTrackInfo();
        } catch (RuntimeException e) {
            Log.w(TAG, "no track info: " + e);
        }
        List<android.media.MediaPlayer.TrackInfo> video = new ArrayList<>();
        List<Integer> videoIndex = new ArrayList<>();
        List<android.media.MediaPlayer.TrackInfo> audio = new ArrayList<>();
        List<Integer> audioIndex = new ArrayList<>();
        List<android.media.MediaPlayer.TrackInfo> spu = new ArrayList<>();
        List<Integer> spuIndex = new ArrayList<>();
        if (infos != null) {
            for (int i = 0; i < infos.length; i++) {
                int type = infos[i].getTrackType();
                if (type == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    video.add(infos[i]);
                    videoIndex.add(i);
                } else if (type == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    audio.add(infos[i]);
                    audioIndex.add(i);
                } else if (type == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    spu.add(infos[i]);
                    spuIndex.add(i);
                }
            }
        } else if (mPlayer.getVideoWidth() > 0) {
            video.add(null);
            videoIndex.add(-1);
        }
        int id = 0;
        for (int i = 0; i < video.size(); i++) {
            mVideoTracks.add(new TrackDescription(id++, trackName(video.get(i), "Track " + (i + 1)), videoIndex.get(i)));
        }
        for (int i = 0; i < audio.size(); i++) {
            mAudioTracks.add(new TrackDescription(id++, trackName(audio.get(i), "Track " + (i + 1)), audioIndex.get(i)));
        }
        for (int i = 0; i < spu.size(); i++) {
            mSpuTracks.add(new TrackDescription(id++, trackName(spu.get(i), "Track " + (i + 1)), spuIndex.get(i)));
        }
        mVideoTrack = mVideoTracks.isEmpty() ? -1 : mVideoTracks.get(0).id;
        mAudioTrack = mAudioTracks.isEmpty() ? -1 : mAudioTracks.get(0).id;
        mSpuTrack = -1;
    }

    private static String trackName(android.media.MediaPlayer.TrackInfo info, String fallback) {
        if (info == null) {
            return fallback;
        }
        String language = info.getLanguage();
        return language == null || "und".equals(language) ? fallback : language;
    }

    public void pause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            send(new Event(Event.Paused));
        } else {
            mPlayWhenPrepared = false;
        }
    }

    public void stop() {
        if (mPlayer != null && mPrepared) {
            mPlayer.stop();
            mPrepared = false;
        }
        mPlayWhenPrepared = false;
        send(new Event(Event.Stopped));
    }

    public boolean isPlaying() {
        try {
            return mPlayer != null && mPrepared && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Seeks to a time in ms; TimeChanged follows once Android has finished the seek. */
    public void setTime(long time, boolean fast) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo((int) time);
        } else {
            mStartTime = time;
        }
    }

    public long getTime() {
        if (mPlayer != null && mPrepared) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getLength() {
        if (mPlayer != null && mPrepared) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    public boolean isLooping() {
        return mLooping;
    }

    /** Volume 0..100. */
    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(100, volume));
        applyVolume();
    }

    public int getVolume() {
        return mVolume;
    }

    private void applyVolume() {
        if (mPlayer != null) {
            mPlayer.setVolume(mVolume / 100f, mVolume / 100f);
        }
    }

    public void setRate(float rate) {
        mRate = rate;
        applyRate();
    }

    public float getRate() {
        return mRate;
    }

    private void applyRate() {
        if (mPlayer == null || !mPrepared || !mPlayer.isPlaying()) {
            return;
        }
        try {
            PlaybackParams params = mPlayer.getPlaybackParams();
            mPlayer.setPlaybackParams(params.setSpeed(mRate));
        } catch (RuntimeException e) {
            Log.w(TAG, "rate " + mRate + " not applied: " + e);
        }
    }

    /** Android's player has no slow-motion range; the media controller slows the range itself through setRate. */
    public void setSlowMotionTime(long startTime, long endTime) {
        Log.d(TAG, "slow-motion range " + startTime + ".." + endTime);
    }

    public long getSpuDelay() {
        return mSpuDelay;
    }

    public boolean setSpuDelay(long delay) {
        // In this stub the delay is only stored: sendSubtitle never shifts cue times by it, so
        // subtitles keep their timing, unlike libVLC, where setSpuDelay moves subtitle display by
        // the given delay.
        mSpuDelay = delay;
        return true;
    }

    public int getVideoTracksCount() {
        return count(mVideoTracks);
    }

    public int getAudioTracksCount() {
        return count(mAudioTracks);
    }

    public int getSpuTracksCount() {
        return count(mSpuTracks);
    }

    private static int count(List<TrackDescription> tracks) {
        return tracks.isEmpty() ? 0 : tracks.size() + 1;
    }

    public TrackDescription[] getVideoTracks() {
        return describe(mVideoTracks);
    }

    public TrackDescription[] getAudioTracks() {
        return describe(mAudioTracks);
    }

    public TrackDescription[] getSpuTracks() {
        return describe(mSpuTracks);
    }

    private static TrackDescription[] describe(List<TrackDescription> tracks) {
        if (tracks.isEmpty()) {
            return null;
        }
        List<TrackDescription> all = new ArrayList<>(tracks.size() + 1);
        all.add(new TrackDescription(-1, "Disable", -1));
        all.addAll(tracks);
        return all.toArray(new TrackDescription[0]);
    }

    public int getVideoTrack() {
        return mVideoTrack;
    }

    public int getAudioTrack() {
        return mAudioTrack;
    }

    public int getSpuTrack() {
        return mSpuTrack;
    }

    public boolean setVideoTrack(int id) {
        TrackDescription track = find(mVideoTracks, id);
        if (track == null) {
            return false;
        }
        // In this stub only the id is recorded and the platform player keeps showing the same
        // video; libVLC's setVideoTrack switches the decoded video track.
        mVideoTrack = id;
        return true;
    }

    public boolean setAudioTrack(int id) {
        TrackDescription track = find(mAudioTracks, id);
        if (track == null) {
            return false;
        }
        selectPlatformTrack(track.platformIndex);
        mAudioTrack = id;
        return true;
    }

    public boolean setSpuTrack(int id) {
        if (id < 0) {
            TrackDescription current = find(mSpuTracks, mSpuTrack);
            if (current != null && current.platformIndex >= 0 && mPlayer != null) {
                try {
                    mPlayer.deselectTrack(current.platformIndex);
                } catch (RuntimeException e) {
                    Log.w(TAG, "deselect subtitle: " + e);
                }
            }
            mSpuTrack = -1;
            return true;
        }
        TrackDescription track = find(mSpuTracks, id);
        if (track == null) {
            return false;
        }
        selectPlatformTrack(track.platformIndex);
        mSpuTrack = id;
        return true;
    }

    private static TrackDescription find(List<TrackDescription> tracks, int id) {
        for (TrackDescription track : tracks) {
            if (track.id == id) {
                return track;
            }
        }
        return null;
    }

    private void selectPlatformTrack(int platformIndex) {
        if (mPlayer != null && platformIndex >= 0) {
            try {
                mPlayer.selectTrack(platformIndex);
            } catch (RuntimeException e) {
                Log.w(TAG, "select track " + platformIndex + ": " + e);
            }
        }
    }

    /**
     * Adds an external subtitle file (type 0) as a new subtitle track; the result is reported as event 292
     * with status 1 when the file was taken (it holds cues and Android's player took it), 0 otherwise.
     */
    public boolean addSlave(int type, String path, boolean select) {
        boolean added = false;
        TrackDescription track = null;
        if (type == 0 && path != null && mPlayer != null && mPrepared && new File(path).canRead()) {
            try {
                mPlayer.addTimedTextSource(path, android.media.MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
                android.media.MediaPlayer.TrackInfo[] infos = mPlayer.getTrackInfo();
                int id = mVideoTracks.size() + mAudioTracks.size() + mSpuTracks.size();
                track = new TrackDescription(id, new File(path).getName(), infos.length - 1);
                readSubRip(path, track);
            } catch (Exception e) {
                Log.w(TAG, "platform player did not take " + path + ": " + e);
            }
        }
        if (track != null && !track.cueTimes.isEmpty()) {
            mSpuTracks.add(track);
            if (select) {
                setSpuTrack(track.id);
            }
            added = true;
        }
        Event event = new Event(Event.SubtitleLoad);
        event.mInt1 = added ? 1 : 0;
        post(event);
        return added;
    }

    public void release() {
        releasePlayer();
        mMedia = null;
        mEventListener = null;
    }

    private void releasePlayer() {
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mVideoTracks.clear();
        mAudioTracks.clear();
        mSpuTracks.clear();
        mPlatformText = "";
        mSubtitleShown = false;
    }

    private void sendTime() {
        Event event = new Event(Event.TimeChanged);
        event.mLong1 = getTime();
        send(event);
    }

    private void sendVideoSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        Event event = new Event(Event.VideoSize);
        event.mInt1 = width;
        event.mInt2 = height;
        // In this stub the sample aspect ratio is always 1:1, because Android's size callback
        // carries none, whereas VLC reports the stream's own ratio, so anamorphic video is shown
        // with square pixels here.
        event.mInt3 = 1;
        event.mInt4 = 1;
        send(event);
    }

    private void sendBuffering(float percent) {
        Event event = new Event(Event.Buffering);
        event.mFloat = percent;
        send(event);
    }

    private void sendError(int code) {
        Event event = new Event(Event.EncounteredError);
        event.mInt1 = code;
        send(event);
    }

    /** Reads the cues of a SubRip file: a "start --> end" line (hh:mm:ss,mmm) and the text lines under it. */
    private static void readSubRip(String path, TrackDescription track) throws IOException {
        track.cueTimes = new ArrayList<>();
        track.cueTexts = new ArrayList<>();
        List<String> lines = Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String[] times = lines.get(i).split("-->");
            if (times.length != 2) {
                continue;
            }
            long start = parseSubRipTime(times[0]);
            long end = parseSubRipTime(times[1]);
            StringBuilder text = new StringBuilder();
            while (i + 1 < lines.size() && !lines.get(i + 1).trim().isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(lines.get(++i));
            }
            if (start >= 0 && end > start && text.length() > 0) {
                track.cueTimes.add(new long[]{start, end});
                track.cueTexts.add(text.toString());
            }
        }
    }

    private static long parseSubRipTime(String time) {
        String[] parts = time.trim().replace(',', ':').replace('.', ':').split(":");
        try {
            return parts.length != 4 ? -1 : ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60
                    + Long.parseLong(parts[2])) * 1000 + Long.parseLong(parts[3]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Sends the text due now: the chosen added file's cue at the current time, else the last text of
     * Android's player; an empty text once when nothing is due any more.
     */
    private void sendSubtitle() {
        long now = getTime();
        Event event = new Event(Event.SubtitleText);
        event.mText = mPlatformText;
        event.mLong1 = now;
        event.mLong2 = SUBTITLE_MAX_SHOWN_MS;
        TrackDescription track = find(mSpuTracks, mSpuTrack);
        if (track != null && track.cueTimes != null) {
            event.mText = "";
            for (int i = 0; i < track.cueTimes.size(); i++) {
                long[] cue = track.cueTimes.get(i);
                if (now >= cue[0] && now < cue[1]) {
                    event.mText = track.cueTexts.get(i);
                    event.mLong1 = cue[0];
                    event.mLong2 = cue[1] - cue[0];
                }
            }
        }
        if (event.mText.isEmpty()) {
            if (!mSubtitleShown) {
                return;
            }
            event.mLong2 = 0;
        }
        mSubtitleShown = !event.mText.isEmpty();
        send(event);
    }

    private void send(Event event) {
        EventListener listener = mEventListener;
        if (listener != null) {
            listener.onEvent(event);
        }
    }

    private void post(final Event event) {
        mHandler.post(() -> send(event));
    }

    /** The video output: the surface is given to Android's player once the views are attached. */
    private class VideoOutput implements IVLCVout {
        private Surface mSurface;
        private SurfaceHolder mHolder;
        private boolean mAttached;
        private final List<Callback> mCallbacks = new ArrayList<>();

        @Override
        public void setVideoSurface(Surface surface, SurfaceHolder surfaceHolder) {
            mSurface = surface;
            mHolder = surfaceHolder;
        }

        @Override
        public void setSubtitlesView(SurfaceView subtitlesSurfaceView) {
            Log.d(TAG, "subtitles are sent as events, not drawn on " + subtitlesSurfaceView);
        }

        @Override
        public void setSubtitlesView(TextureView subtitlesTextureView) {
            Log.d(TAG, "subtitles are sent as events, not drawn on " + subtitlesTextureView);
        }

        @Override
        public void addCallback(Callback callback) {
            if (callback != null && !mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
            // In this stub the layout listener is ignored and never called; size changes reach the
            // caller only as the video-size event, unlike libVLC, which reports each new video
            // layout through this listener.
            mAttached = true;
            applyTo(mPlayer);
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onSurfacesCreated(this);
            }
        }

        @Override
        public void detachViews() {
            mAttached = false;
            if (mPlayer != null) {
                mPlayer.setSurface(null);
            }
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onSurfacesDestroyed(this);
            }
        }

        @Override
        public boolean areViewsAttached() {
            return mAttached;
        }

        void applyTo(android.media.MediaPlayer player) {
            if (player == null || !mAttached) {
                return;
            }
            if (mHolder != null) {
                player.setDisplay(mHolder);
            } else if (mSurface != null) {
                player.setSurface(mSurface);
            }
        }
    }
}
