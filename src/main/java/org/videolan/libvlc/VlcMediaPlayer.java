/*
 * Adapts the LibVLC MediaPlayer to the AbstractMediaPlayer contract. setDataSource records the
 * kind of source (a URI, a path or a duplicated file descriptor) and turns the optional headers
 * map into LibVLC options. prepare or prepareAsync then releases any earlier native objects,
 * builds a LibVLC instance, a player and a Media from that stored state, attaches any surface or
 * subtitle view saved beforehand, and calls play. Native events come back through onEvent, which
 * caches size, duration, buffering and end-of-stream state and forwards them to the notify
 * callbacks, including the prepared signal that release and reset wait for. Seeks store their
 * target in mCurrentPosition, which getCurrentPosition reports until the next time-changed event
 * clears it.
 */
package org.videolan.libvlc;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITimedText;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Registers itself as the player's event listener and as the video-output callback whenever views
 * are attached. The three callback methods from IVLCVout have empty bodies, so all playback state
 * is driven from onEvent.
 */
public class VlcMediaPlayer extends AbstractMediaPlayer implements IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener, MediaPlayer.EventListener {

    private static final String TAG = VlcMediaPlayer.class.getSimpleName();

    /**
     * Holds one of the SOURCE_TYPE_* constants. It decides whether initMediaPlayer and
     * getDataSource read mUri, mPath or mFd, and SOURCE_TYPE_UNKNOWN makes initMediaPlayer stop
     * before creating a Media.
     */
    private int mSourceType;

    /**
     * True only while reset() runs. finalize checks it and skips the native release while it is
     * set.
     */
    private boolean mIsReseting = false;

    /**
     * Set by prepare and prepareAsync, and cleared when event 290 arrives, by finalize, or when
     * the wait loop in release or reset gives up.
     */
    private boolean mIsprepareing = false;

    private Context mContext;
    private Surface mSurface;
    private LibVLC mLibVLC;
    private MediaPlayer mMediaPlayer;
    /**
     * Command-line options handed to the LibVLC constructor. parseHeader rebuilds the list on
     * every setDataSource call, so only the most recent headers take effect at the next prepare.
     */
    private ArrayList<String> mOptions;
    /**
     * The Media currently set on the player, owned by this object. It is released in
     * releaseMediaPlayer, or released and replaced in changeDataSource.
     */
    private Media mCurrentMedia;

    /**
     * Length in milliseconds, with -1 meaning unknown. It is refreshed by LengthChanged events and
     * by getDuration, and seeks clamp to it only when it is positive.
     */
    private long mDuration;
    /**
     * Pending position in milliseconds. A value of 0 or more means a seek, or a start time from
     * the headers, has not yet been confirmed by a TimeChanged event. Until then
     * getCurrentPosition returns this value instead of asking the player.
     */
    private long mCurrentPosition;
    /**
     * parseHeader does not clear this field, so a value from an earlier headers map stays until a
     * later map supplies a new one.
     */
    private String mInputSlave;

    public static final int SOURCE_TYPE_UNKNOWN = 0;
    public static final int SOURCE_TYPE_URI = 1;
    public static final int SOURCE_TYPE_PATH = 2;
    public static final int SOURCE_TYPE_FILE = 3;

    private Uri mUri;
    private String mPath;
    /**
     * Byte range inside the descriptor. The value -1 for both means the whole descriptor is used,
     * and the two-argument fd overload resets both to that value.
     */
    private long mOffset;
    private long mLength;
    /**
     * Video geometry, with -1 meaning not yet reported. Event 287 fills all four fields, and the
     * getters return them unchanged.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mSarNum;
    private int mSarDen;

    /**
     * Duplicate of the caller's descriptor, owned here so the caller may close its own copy. It is
     * closed in release, reset, finalize, or when a new descriptor source replaces it. mFd is its
     * raw integer and is -1 when there is no descriptor.
     */
    private ParcelFileDescriptor mFile;
    private int mFd;

    private boolean mVOpengl;
    private boolean mAOpensles;
    private boolean mPreferSoftDecoder;
    private boolean mAiSlowMotion;
    /**
     * Average of the last left and right volumes, in the 0 to 1 scale; -1 means never set. Event
     * 293 replays it onto the player.
     */
    private float mVolume;
    /**
     * Pairs each buffering-start notification with exactly one buffering-end notification, so a
     * run of Buffering events below 100 reports a single start.
     */
    private boolean mIsBuffering;

    /**
     * Set by event 295 when playback pauses at the end of the stream. start() and the seek methods
     * clear it, and start() rewinds to 0 first.
     */
    private boolean mEofPaused;
    /**
     * Set when a track change or reload happens while not playing. start() then re-seeks to the
     * current position once playback resumes.
     */
    private boolean mNeedseek;

    private SurfaceView mSubtitlesView;
    private TextureView mSubtitlesTextureView;
    /**
     * Slow-motion window in milliseconds taken from the headers; 0 means that bound is not set.
     */
    private long mSlowStartTime;
    private long mSlowEndTime;

    /**
     * Creates no native objects. Everything is built later by prepare, and the -1 values mark
     * fields as unknown until events or data sources fill them.
     */
    public VlcMediaPlayer(Context context) {
        Log.d(TAG, "VlcMediaPlayer {");
        mContext = context;
        mSourceType = SOURCE_TYPE_UNKNOWN;
        mDuration = -1;
        mCurrentPosition = -1;
        mOffset = -1;
        mLength = -1;
        mVideoWidth = -1;
        mVideoHeight = -1;
        mSarNum = -1;
        mSarDen = -1;
        mFd = -1;
        mVolume = -1.0f;
        mAiSlowMotion = false ;
        mIsReseting = false;
        mIsprepareing = false;
        mIsBuffering = false;

        Log.d(TAG, "VlcMediaPlayer }");
    }

    /**
     * Resets every header-driven flag, then reads the known keys. Boolean keys are enabled only by
     * the exact string "1", and numeric keys go through parseInt or parseLong, which throw
     * NumberFormatException on non-numeric text. A null map leaves all defaults in place and still
     * rebuilds the option list.
     */
    private void parseHeader(Map<String, String> headers) {
        mVOpengl = false;
        mAOpensles = false;
        mPreferSoftDecoder = false;
        int slevel = 0;
        String disablecodec = null;
        String ffmpegAvioOpt = null;
        long starttime = 0;
        boolean isPreparePaused = false;
        mSlowStartTime = 0;
        mSlowEndTime = 0;
        mAiSlowMotion = false;
        boolean isOnlyReturnEofpaused = false;
        Object value;
        if (headers != null) {
            value = headers.get("prefer-soft-decoder");
            if (value != null) {
                // compareTo("1") == 0 is an exact match, so values such as "true" or "01" leave
                // the flag false.
                if (value.toString().compareTo("1") == 0)
                    mPreferSoftDecoder = true;
            }

            value = headers.get("codec-level");
            if (value != null) {
                slevel = Integer.parseInt(value.toString());
            }

            value = headers.get("disable-codec-name");
            if (value != null) {
                disablecodec = value.toString();
            }

            value = headers.get("adsave");
            if (value != null) {
                ffmpegAvioOpt = value.toString();
            }

            value = headers.get("start-time");
            if (value != null) {
                // Also seeds the pending position, so getCurrentPosition reports the requested
                // start before the first TimeChanged event arrives.
                starttime = Long.parseLong(value.toString());
                mCurrentPosition = starttime;
            }

            value = headers.get("prepare-paused");
            if (value != null) {
                if (value.toString().compareTo("1") == 0)
                    isPreparePaused = true;
            }

            value = headers.get("slow-start-time");
            if (value != null) {
                mSlowStartTime = Long.parseLong(value.toString());
            }

            value = headers.get("slow-end-time");
            if (value != null) {
                mSlowEndTime = Long.parseLong(value.toString());
            }
            
            value = headers.get("ai-slow-motion");
            if (value != null) {
                if (value.toString().compareTo("1") == 0)
                    mAiSlowMotion = true;
            }

            value = headers.get("input-slave");
            if (value != null) {
                mInputSlave = value.toString();
            }

            value = headers.get("pause-after-eof");
            if (value != null) {
                if (value.toString().compareTo("1") == 0)
                    isOnlyReturnEofpaused = true;
            }
        }

        // The list is created once and cleared on each call, so options from an earlier data
        // source do not pile up across repeated setDataSource calls.
        if (mOptions == null)
            mOptions = new ArrayList<String>(50);

        if(mOptions != null)
            mOptions.clear();

        if (mOptions.isEmpty()) {
            mOptions.add("-vv");  //for debug
            mOptions.add("--network-caching=2000");
            mOptions.add("--file-caching=6000");
            mOptions.add("--audio-time-stretch");
            mOptions.add("--no-volume-save");
            mOptions.add("--android-display-chroma");
            mOptions.add("YV12");
            mOptions.add("--sub-notify");

            mOptions.add("--demux");
            mOptions.add("avformat,any");
            mOptions.add("avcodec-hurry-up");
            // The option name and its value are added as two separate arguments, in the same way
            // as the chroma and demux options above.
            mOptions.add("--codec");
            if (mPreferSoftDecoder)
                mOptions.add("avcodec,all");
            else
                mOptions.add("mediacodec_jni,all");

            if (mAOpensles)
                mOptions.add("--aout=opensles,none");
            else
                mOptions.add("--aout=android_audiotrack,none");

            if (mVOpengl)
                mOptions.add("--vout=gles2,none");
            else
                mOptions.add("--vout=android_display,none");

            // Added only for a positive level; 0 from a missing header adds nothing.
            if (slevel > 0)
                mOptions.add("--codec-level=" + slevel);

            if (disablecodec != null) {
                mOptions.add("--disable-codec-name");
                mOptions.add(disablecodec);
            }

            // Converts milliseconds to seconds. For example, 90500 becomes 90.5, so the option is
            // "--start-time=90.5".
            if (starttime != 0) {
                float sf = Float.valueOf(starttime) / 1000;
                mOptions.add("--start-time=" + sf);
            }

            if (ffmpegAvioOpt != null) {
                // Wraps the header value in braces as the dump file name inside the avio options
                // string.
                mOptions.add("--avio-options={http-dumpstream-filename=" + ffmpegAvioOpt + "}");
            }

            if (isPreparePaused) {
                mOptions.add("--start-paused");
            }

            // Same millisecond-to-second conversion as the start time. For example, 1500 becomes
            // "--slow-start-time=1.5".
            if (mSlowStartTime != 0) {
                float sf = Float.valueOf(mSlowStartTime) / 1000;
               mOptions.add("--slow-start-time=" + sf);
            }

            if (mSlowEndTime != 0) {
                float sf = Float.valueOf(mSlowEndTime) / 1000;
               mOptions.add("--slow-end-time=" + sf);
            } 

            if (mAiSlowMotion) {
                mOptions.add("--ai-slow-motion");
            }

            if (mInputSlave != null)
                mOptions.add("--input-slave=" + mInputSlave);

            if (isOnlyReturnEofpaused) {
                mOptions.add("--play-and-pause");
            }
        }

    }

    /**
     * Releases any earlier native objects, then builds LibVLC, the player and the Media from the
     * stored source and flags. With an unknown source type it logs and returns after the player
     * exists but before any media is set or play is called.
     */
    private void initMediaPlayer(boolean needAsync) {
        releaseMediaPlayer();

        mLibVLC = new LibVLC(mContext, mOptions);
        mMediaPlayer = new MediaPlayer(mLibVLC);

        mMediaPlayer.setEventListener(this);

        switch (mSourceType) {
            case SOURCE_TYPE_URI:
                mCurrentMedia = new Media(mLibVLC, mUri);
                break;
            case SOURCE_TYPE_PATH:
                mCurrentMedia = new Media(mLibVLC, mPath);
                break;
            case SOURCE_TYPE_FILE:
                mCurrentMedia = new Media(mLibVLC, mFd, mOffset, mLength);
                break;
            default:
                Log.e(TAG, "do not have a valid data source, please call setDataSource");
                return;
        }

        // Per-media options repeat the caching values and the codec choice, so they also apply to
        // this Media itself.
        mCurrentMedia.addOption(":network-caching=2000");
        mCurrentMedia.addOption(":file-caching=6000");

        if (mPreferSoftDecoder)
            mCurrentMedia.addOption(":codec=avcodec,all");
        else
            mCurrentMedia.addOption(":codec=mediacodec_jni,all");

        mMediaPlayer.setMedia(mCurrentMedia);

        if (mAOpensles)
            mMediaPlayer.setAudioOutput("opensles");

        // Subtitle views passed to setTimedTextView before any player existed are stored and
        // applied here.
        if (mSubtitlesView != null) {
            mMediaPlayer.getVLCVout().setSubtitlesView(mSubtitlesView);
        }

        if (mSubtitlesTextureView != null) {
            mMediaPlayer.getVLCVout().setSubtitlesView(mSubtitlesTextureView);
        }

        // A surface stored by setDisplay or setSurface before prepare is attached now. The
        // callback is registered before attachViews so that this object is the layout listener
        // passed in.
        if (mSurface != null) {
            mMediaPlayer.getVLCVout().setVideoSurface(mSurface, null);
            mMediaPlayer.getVLCVout().addCallback(this);
            mMediaPlayer.getVLCVout().attachViews(this);
            mMediaPlayer.setSurface(true);
        }

        // Playback starts right away; listeners learn the player is ready only when event 290
        // arrives in onEvent.
        mMediaPlayer.play();

    }

    /**
     * Detaches views and drops the listener before releasing the player, so no callbacks reach
     * this object during teardown. LibVLC is released last because both the player and the Media
     * were created from it.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.getVLCVout().areViewsAttached()) {
                mMediaPlayer.getVLCVout().removeCallback(this);
                mMediaPlayer.getVLCVout().detachViews();
            }

            mMediaPlayer.setEventListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mCurrentMedia != null) {
            mCurrentMedia.release();
            mCurrentMedia = null;
        }

        if (mLibVLC != null) {
            mLibVLC.release();
            mLibVLC = null;
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mContext = context;
        final String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            setDataSource(uri.getPath(), headers);
            return;
        } else if ("content".equals(scheme) && Settings.AUTHORITY.equals(uri.getAuthority())) {
            // FileNotFoundException is thrown when no default ringtone of that type is set.
            final Uri actualUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.getDefaultType(uri));
            if (actualUri == null) {
                throw new FileNotFoundException("Failed to resolve default ringtone");
            } else {
                uri = actualUri;
            }
        }

        AssetFileDescriptor fd = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // A null descriptor from the resolver ends the call without recording any source.
            fd = resolver.openAssetFileDescriptor(uri, "r");
            if (fd == null) {
                return;
            }
            // An unknown declared length means the whole descriptor is used.
            if (fd.getDeclaredLength() < 0) {
                setDataSource(fd.getFileDescriptor(), headers);
            } else {
                setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength(), headers);
            }
            // The finally block still closes the AssetFileDescriptor; this is fine because the fd
            // overloads keep their own duplicate.
            return;
        } catch (final SecurityException ignored) {
        } catch (final IOException ignored) {
        } finally {
            if (fd != null) {
                fd.close();
            }
        }

        // Reached only when opening the descriptor threw. A non-file scheme in the string makes it
        // a URI source.
        setDataSource(uri.toString(), headers);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Log.d(TAG, "setDataSource path " + path + " {");
        parseHeader(headers);
        String scheme = Uri.parse(path).getScheme();
        if (!TextUtils.isEmpty(scheme) && !scheme.equalsIgnoreCase("file")) {
            mSourceType = SOURCE_TYPE_URI;
            mUri = Uri.parse(path);
        } else {
            mSourceType = SOURCE_TYPE_PATH;
            mPath = path;
        }
        Log.d(TAG, "setDataSource }");
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(path, null);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException {
        setDataSource(fd, offset, length, null);
    }

    /**
     * The two-argument overload resets mOffset and mLength, so they are assigned here after
     * it returns.
     */
    public void setDataSource(FileDescriptor fd, long offset, long length, Map<String, String> headers)
            throws IOException, IllegalArgumentException, IllegalStateException {
        setDataSource(fd, headers);
        mOffset = offset;
        mLength = length;
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        setDataSource(fd, null);
    }

    public void setDataSource(FileDescriptor fd, Map<String, String> headers)
            throws IOException, IllegalArgumentException, IllegalStateException {
        Log.d(TAG, "setDataSource fd " + fd + " {");
        parseHeader(headers);
        mSourceType = SOURCE_TYPE_FILE;
        mOffset = -1;
        mLength = -1;
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException ignore) {
            }
            mFile = null;
            mFd = -1;
        }
        mFile = ParcelFileDescriptor.dup(fd);
        mFd = mFile.getFd();
        Log.d(TAG, "setDataSource }");
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) throws IllegalArgumentException, SecurityException, IllegalStateException {
        Log.e(TAG, "interface setDataSource with IMediaDataSource is not implement, please use other setDataSource instead");
    }

    @Override
    public String getDataSource() {
        Log.d(TAG, "getDataSource {");
        String strDataSource = "";
        switch (mSourceType) {
            case SOURCE_TYPE_URI:
                strDataSource = mUri.toString();
                break;
            case SOURCE_TYPE_PATH:
                strDataSource = mPath;
                break;
            case SOURCE_TYPE_FILE:
                strDataSource = String.valueOf(mFd);
                break;
            default:
                break;
        }
        Log.d(TAG, "getDataSource }");
        return strDataSource;
    }

    @Override
    public void changeDataSource(String path, Map<String, String> headers) {
        Log.d(TAG, "changeDataSource path " + path + " {");
        if (mMediaPlayer != null) {
            Object value;
            long starttime = 0;
            if (headers != null) {
                value = headers.get("start-time");
                if (value != null) {
                    starttime = Long.parseLong(value.toString());
                    mCurrentPosition = starttime;
                }
            }

            Media lastMedia;

            Uri uri = Uri.parse(path);
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme) && !scheme.equalsIgnoreCase("file")) {
                lastMedia = new Media(mLibVLC, uri);
                mSourceType = SOURCE_TYPE_URI;
                mUri = uri;
            } else {
                lastMedia = new Media(mLibVLC, path);
                mSourceType = SOURCE_TYPE_PATH;
                mPath = path;
            }

            lastMedia.addOption(":network-caching=2000");
            lastMedia.addOption(":file-caching=6000");

            if (mPreferSoftDecoder)
                lastMedia.addOption(":codec=avcodec,all");
            else
                lastMedia.addOption(":codec=mediacodec_jni,all");

            if (starttime != 0) {
                float sf = Float.valueOf(starttime) / 1000;
                // Per-media start time in seconds. For example, 30000 milliseconds becomes
                // ":start-time=30.0".
                lastMedia.addOption(":start-time=" + Float.toString(sf));
            }

            // The new media is set and playing before the old one is released, so the player never
            // holds a released Media.
            mMediaPlayer.setMedia(lastMedia);
            mMediaPlayer.play();

            if (mCurrentMedia != null) {
                mCurrentMedia.release();
            }

            mCurrentMedia = lastMedia;
        }
        Log.d(TAG, "changeDataSource }");

    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        Log.d(TAG, "prepare {");
        mIsprepareing = true;
        initMediaPlayer(false);
        Log.d(TAG, "prepare }");
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        Log.d(TAG, "prepareAsync {");
        mIsprepareing = true;
        initMediaPlayer(true);
        Log.d(TAG, "prepareAsync }");
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        Log.d(TAG, "setDisplay {");
        if (mMediaPlayer != null) {
            if (sh != null) {
                // Detaches only when a surface was set and views are attached, so the re-attach
                // below does not stack on an attached output.
                if (mSurface != null && mMediaPlayer.getVLCVout().areViewsAttached()) {
                    mMediaPlayer.getVLCVout().removeCallback(this);
                    mMediaPlayer.getVLCVout().detachViews();
                }
                mMediaPlayer.getVLCVout().setVideoSurface(sh.getSurface(), sh);
                mMediaPlayer.getVLCVout().addCallback(this);
                mMediaPlayer.getVLCVout().attachViews(this);
                mMediaPlayer.setSurface(true);
            } else {
                mMediaPlayer.getVLCVout().removeCallback(this);
                mMediaPlayer.getVLCVout().detachViews();
            }
        }
        // Saved for initMediaPlayer, which attaches mSurface when the player is rebuilt.
        mSurface = sh != null ? sh.getSurface() : null;
        Log.d(TAG, "setDisplay }");
    }

    @Override
    public void setSurface(Surface surface) {
        Log.d(TAG, "setSurface {");
        if (mMediaPlayer != null) {
            if (surface != null) {
                if (mSurface != null && mMediaPlayer.getVLCVout().areViewsAttached()) {
                    mMediaPlayer.getVLCVout().removeCallback(this);
                    mMediaPlayer.getVLCVout().detachViews();
                }
                mMediaPlayer.getVLCVout().setVideoSurface(surface, null);
                mMediaPlayer.getVLCVout().addCallback(this);
                mMediaPlayer.getVLCVout().attachViews(this);
                mMediaPlayer.setSurface(true);
            } else {
                mMediaPlayer.getVLCVout().removeCallback(this);
                mMediaPlayer.getVLCVout().detachViews();
            }
        }
        mSurface = surface;
        Log.d(TAG, "setSurface }");
    }

    /**
     * Before a player exists the view is stored for initMediaPlayer. Afterwards it is applied
     * directly and the stored copy is cleared, so a later prepare does not reapply it.
     */
    public void setTimedTextView(SurfaceView view) {
        Log.d(TAG, "setTimedTextView {");
        if (mMediaPlayer != null) {
            mSubtitlesView = null;
            if (view != null) {
                mMediaPlayer.getVLCVout().setSubtitlesView(view);
            }
        } else {
            mSubtitlesView = view;
        }
        Log.d(TAG, "setTimedTextView }");

    }

    /**
     * The TextureView variant follows the same store-or-apply rule as the SurfaceView variant.
     */
    public void setTimedTextView(TextureView view) {
        Log.d(TAG, "setTimedTextView {");
        if (mMediaPlayer != null) {
            mSubtitlesTextureView = null;
            if (view != null) {
                mMediaPlayer.getVLCVout().setSubtitlesView(view);
            }
        } else {
            mSubtitlesTextureView = view;
        }
        Log.d(TAG, "setTimedTextView }");

    }

    @Override
    public void start() throws IllegalStateException {
        Log.d(TAG, "start {");
        if (mMediaPlayer != null) {
            if (mEofPaused) {
                mEofPaused = false;
                seekTo(0);
            }
            mMediaPlayer.play();
            if (mNeedseek) {
                mNeedseek = false;
                // getCurrentPosition returns the pending target if a seek is outstanding, or else
                // the player's live time.
                seekTo(getCurrentPosition());
            }
        }
        Log.d(TAG, "start }");
    }

    @Override
    public void stop() throws IllegalStateException {
        Log.d(TAG, "stop {");
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        Log.d(TAG, "stop }");
    }

    @Override
    public void pause() throws IllegalStateException {
        Log.d(TAG, "pause {");
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        Log.d(TAG, "pause }");
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        Log.d(TAG, "setWakeMode {");
        Log.d(TAG, "setWakeMode }");
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        Log.d(TAG, "setScreenOnWhilePlaying {");
        Log.d(TAG, "setScreenOnWhilePlaying }");
    }

    @Override
    public int getVideoWidth() {
        Log.d(TAG, "getVideoWidth " + mVideoWidth);
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        Log.d(TAG, "getVideoHeight " + mVideoHeight);
        return mVideoHeight;
    }

    @Override
    public int getVideoSarNum() {
        Log.d(TAG, "getVideoSarNum " + mSarNum);
        return mSarNum;
    }

    @Override
    public int getVideoSarDen() {
        Log.d(TAG, "getVideoSarDen " + mSarDen);
        return mSarDen;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mMediaPlayer != null) {
            isPlaying = mMediaPlayer.isPlaying();
        }
        return isPlaying;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        Log.d(TAG, "seekTo " + msec + " {");
        if (mMediaPlayer != null) {
            if (msec < 0) {
                msec = 0;
            } else if (mDuration > 0) {
                if (msec > mDuration)
                    msec = mDuration;
            }

            if (mEofPaused)
                mEofPaused = false;

            // Stored so getCurrentPosition reports the target until a TimeChanged event clears it
            // and fires the seek-complete notification.
            mCurrentPosition = msec;
            mMediaPlayer.setTime(msec, true);
        }
        Log.d(TAG, "seekTo }");
    }

    @Override
    public void accurateSeekTo(long msec) {
        Log.d(TAG, "accurateSeekTo " + msec + " {");
        if (mMediaPlayer != null) {
            if (msec < 0) {
                msec = 0;
            } else if (mDuration > 0) {
                if (msec > mDuration)
                    msec = mDuration;
            }

            if (mEofPaused)
                mEofPaused = false;

            mCurrentPosition = msec;
            mMediaPlayer.setTime(msec, false);
        }
        Log.d(TAG, "accurateSeekTo }");

    }

    @Override
    public long getCurrentPosition() {
        long currentPosition = 0;
        if (mMediaPlayer != null) {
            if (mCurrentPosition >= 0)
                currentPosition = mCurrentPosition;
            else
                currentPosition = mMediaPlayer.getTime();
        }
        return currentPosition;
    }

    @Override
    public long getDuration() {
        Log.d(TAG, "getDuration {");
        if (mMediaPlayer != null) {
            mDuration = mMediaPlayer.getLength();
        }
        Log.d(TAG, "getDuration " + mDuration + " }");
        return mDuration;
    }

    @Override
    public void release() {
        Log.d(TAG, "release {");
        if (mMediaPlayer != null) {
            int outtime = 0;
            while (mIsprepareing) {
                if (outtime > 8)
                    mIsprepareing = false;
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
                Log.d(TAG, "not Prepared");
                outtime++;
            }
            releaseMediaPlayer();
            // Called here and in finalize but not in reset, so reset keeps the registered
            // listeners.
            resetListeners();
            mSurface = null;
            mSubtitlesView = null;
            mSubtitlesTextureView = null;
        }
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException ignore) {
            }
            mFile = null;
            mFd = -1;
        }
        Log.d(TAG, "release }");
    }

    @Override
    public void reset() {
        Log.d(TAG, "reset {");
        mIsReseting = true;
        if (mMediaPlayer != null) {
            int outtime = 0;
            while (mIsprepareing) {
                if (outtime > 8)
                    mIsprepareing = false;
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
                Log.d(TAG, "not Prepared");
                outtime++;
            }
            releaseMediaPlayer();
        }
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException ignore) {
            }
            mFile = null;
            mFd = -1;
        }
        mIsReseting = false;
        Log.d(TAG, "reset }");

    }

    @Override
    public void setAudioStreamType(int streamtype) {
        Log.d(TAG, "setAudioStreamType {");
        Log.d(TAG, "setAudioStreamType }");
    }

    @Override
    public void setAudioAttributes(AudioAttributes attributes) throws IllegalArgumentException {
        Log.d(TAG, "setAudioAttributes {");
        Log.d(TAG, "setAudioAttributes }");
    }

    @Override
    public void setLooping(boolean looping) {
        Log.d(TAG, "setLooping {");
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
        Log.d(TAG, "setLooping }");
    }

    @Override
    public boolean isLooping() {
        Log.d(TAG, "isLooping {");
        boolean isLooping = false;
        if (mMediaPlayer != null) {
            isLooping = mMediaPlayer.isLooping();
        }
        Log.d(TAG, "isLooping }");
        return isLooping;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        Log.d(TAG, "setVolume " + ((leftVolume + rightVolume) * 100 / 2) + " {");
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume((int) ((leftVolume + rightVolume) * 100 / 2));
            mVolume = (leftVolume + rightVolume) / 2;
        }
        Log.d(TAG, "setVolume }");
    }

    @Override
    public int getVolume() {
        Log.d(TAG, "getVolume {");
        int volume = -1;
        if (mMediaPlayer != null) {
            volume = mMediaPlayer.getVolume();
        }
        Log.d(TAG, "getVolume }");
        return volume;
    }

    @Override
    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
        Log.d(TAG, "setAudioSessionId {");
        Log.d(TAG, "setAudioSessionId }");
    }

    @Override
    public int getAudioSessionId() {
        Log.d(TAG, "getAudioSessionId {");
        Log.d(TAG, "getAudioSessionId }");
        return 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        Log.d(TAG, "getMediaInfo {");
        Log.d(TAG, "getMediaInfo }");
        return null;
    }

    @Override
    public void setLogEnabled(boolean enable) {
        Log.d(TAG, "setLogEnabled {");
        Log.d(TAG, "setLogEnabled }");
    }

    @Override
    public boolean isPlayable() {
        Log.d(TAG, "isPlayable {");
        Log.d(TAG, "isPlayable }");
        return true;
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
        Log.d(TAG, "setKeepInBackground {");
        Log.d(TAG, "setKeepInBackground }");
    }

    @Override
    public void setSpeed(float speed) {
        Log.d(TAG, "setSpeed " + speed + " {");
        if (mMediaPlayer != null) {
            mMediaPlayer.setRate(speed);
        }
        Log.d(TAG, "setSpeed }");
    }

    @Override
    public float getSpeed() {
        Log.d(TAG, "getSpeed {");
        float speed = 1.0f;
        if (mMediaPlayer != null) {
            speed = mMediaPlayer.getRate();
        }
        Log.d(TAG, "getSpeed }");
        return speed;
    }

    @Override
    public void setSlowMotionTime(long slowStartTime, long slowEndTime) {
        Log.d(TAG, "setSlowMotionTime {");
        if (mMediaPlayer != null) {
            mMediaPlayer.setSlowMotionTime(slowStartTime, slowEndTime);
        }
        Log.d(TAG, "setSlowMotionTime }");
    }

    @Override
    public long getTimedTextDelay() {
        Log.d(TAG, "getTimedTextDelay {");
        long trackDelay = 0;
        if (mMediaPlayer != null) {
            trackDelay = mMediaPlayer.getSpuDelay();
        }
        Log.d(TAG, "getTimedTextDelay }");
        return trackDelay;
    }

    @Override
    public void setTimedTextDelay(long delay) {
        Log.d(TAG, "setTimedTextDelay {");
        if (mMediaPlayer != null) {
            mMediaPlayer.setSpuDelay(delay);
        }
        Log.d(TAG, "setTimedTextDelay }");
    }

    /**
     * Mirrors release without the wait. It skips the native teardown while reset is in progress,
     * but it always closes the descriptor duplicate and clears the preparing flag.
     */
    protected void finalize() {
        Log.d(TAG, "finalize {");
        if (mMediaPlayer != null && mIsReseting == false) {
            releaseMediaPlayer();
            resetListeners();
            mSurface = null;
            mSubtitlesView = null;
            mSubtitlesTextureView = null;
        }
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException ignore) {
            }
            mFile = null;
            mFd = -1;
        }
        mIsprepareing = false;
        Log.d(TAG, "finalize }");

    }

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum,
            int sarDen) {
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {
    }

    @Override
    public ITrackInfo[] getTrackInfo() throws IllegalStateException {
        Log.d(TAG, "getTrackInfo {");
        ITrackInfo[] trackInfo = null;
        if (mMediaPlayer != null) {
            ArrayList<VlcTrackInfo> trackList = new ArrayList<VlcTrackInfo>();

            if (mMediaPlayer.getVideoTracksCount() > 0) {
                MediaPlayer.TrackDescription[] tracks = mMediaPlayer.getVideoTracks();
                for (MediaPlayer.TrackDescription td : tracks) {
                    if (td.id < 0)
                        continue;

                    VlcTrackInfo temp = new VlcTrackInfo();
                    // The track name becomes the language. An empty name keeps the default "und".
                    temp.setLanguage(td.name);
                    temp.setTrackType(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
                    Log.d(TAG, "id " + td.id + " name " + td.name);
                    trackList.add(temp);
                }
            }

            if (mMediaPlayer.getAudioTracksCount() > 0) {
                MediaPlayer.TrackDescription[] tracks = mMediaPlayer.getAudioTracks();
                for (MediaPlayer.TrackDescription td : tracks) {
                    if (td.id < 0)
                        continue;

                    VlcTrackInfo temp = new VlcTrackInfo();
                    temp.setLanguage(td.name);
                    temp.setTrackType(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                    Log.d(TAG, "id " + td.id + " name " + td.name);
                    trackList.add(temp);
                }
            }

            if (mMediaPlayer.getSpuTracksCount() > 0) {
                MediaPlayer.TrackDescription[] tracks = mMediaPlayer.getSpuTracks();
                for (MediaPlayer.TrackDescription td : tracks) {
                    if (td.id < 0)
                        continue;

                    VlcTrackInfo temp = new VlcTrackInfo();
                    temp.setLanguage(td.name);
                    temp.setTrackType(ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT);
                    Log.d(TAG, "id " + td.id + " name " + td.name);
                    trackList.add(temp);
                }
            }

            Log.d(TAG, "getTrackInfo success }");
            trackInfo = trackList.toArray(new VlcTrackInfo[trackList.size()]);
        } else {
            Log.d(TAG, "getTrackInfo failed }");
        }
        return trackInfo;
    }

    @Override
    public int getSelectedTrack(int trackType) throws IllegalStateException {
        Log.d(TAG, "getSelectedTrack {");
        int trackId = -1;
        if (mMediaPlayer != null) {

            switch (trackType) {
            case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                trackId = mMediaPlayer.getVideoTrack();
                break;
            case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                trackId = mMediaPlayer.getAudioTrack();
                break;
            case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                trackId = mMediaPlayer.getSpuTrack();
                break;
            default:
                break;
            }
        }
        Log.d(TAG, "getSelectedTrack " + trackId + " }");
        return trackId;
    }

    @Override
    public void selectTrack(int index) throws IllegalStateException {
        Log.d(TAG, "selectTrack {");
        if (mMediaPlayer != null) {
            int videoTrackCount = mMediaPlayer.getVideoTracksCount() - 1;
            int audioTrackCount = mMediaPlayer.getAudioTracksCount() - 1;
            int spuTrackCount = mMediaPlayer.getSpuTracksCount() - 1;
            if (index >= 0 && index < videoTrackCount) {
                mMediaPlayer.setVideoTrack(index);
            } else if (index >= videoTrackCount && index < videoTrackCount + audioTrackCount) {
                mMediaPlayer.setAudioTrack(index);
            } else if (index >= videoTrackCount + audioTrackCount && index < videoTrackCount + audioTrackCount + spuTrackCount) {
                mMediaPlayer.setSpuTrack(index);
            } else {
                Log.d(TAG, "unknown track index");
            }

            // Re-seeking to the current position applies the change at once while playing; when
            // paused, start() does it later through mNeedseek.
            if(isPlaying())
                seekTo(getCurrentPosition());
            else
                mNeedseek = true;
        }
        Log.d(TAG, "selectTrack }");
    }

    @Override
    public void deselectTrack(int index) throws IllegalStateException {
        Log.d(TAG, "deselectTrack {");
        Log.d(TAG, "deselectTrack }");
    }

    @Override
    public void addTimedTextSource(String path, String mimeType) {
        Log.d(TAG, "addTimedTextSource {");
        if (mMediaPlayer != null) {
            mMediaPlayer.addSlave(0, path, true);
        }
        Log.d(TAG, "addTimedTextSource }");
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        switch (event.type) {
        case MediaPlayer.Event.Playing:
            Log.d(TAG, "onEvent receive playing");
            break;
        case MediaPlayer.Event.Paused:
            Log.d(TAG, "onEvent receive Paused");
            break;
        case MediaPlayer.Event.Stopped:
            Log.d(TAG, "onEvent receive Stopped");
            break;
        case MediaPlayer.Event.Opening:
            Log.d(TAG, "onEvent receive Opening");
            break;
        case MediaPlayer.Event.Buffering:
            // Exactly 100 ends a stall. Any lower value may start one, but only while playing and
            // only once per stall.
            float buffering = event.getBuffering();
            if (buffering == 100f) {
                Log.d(TAG, "onEvent receive End Buffering");
                if (mIsBuffering) {
                    mIsBuffering = false;
                    notifyOnInfo(MEDIA_INFO_BUFFERING_END, 0);
                }
            } else {
                if (!mIsBuffering) {
                    if (isPlaying()) {
                        Log.d(TAG, "onEvent receive Start Buffering");
                        mIsBuffering = true;
                        notifyOnInfo(MEDIA_INFO_BUFFERING_START, 0);
                    }
                }
                // For URIs whose scheme starts with "http", which covers http and https, the
                // percentage below 100 is also forwarded as info code 100003.
                if (mUri != null && mUri.getScheme().startsWith("http"))
                    notifyOnInfo(100003, (int) buffering);
            }
            break;
        case MediaPlayer.Event.EndReached:
            Log.d(TAG, "onEvent receive EndReached");
            notifyOnCompletion();
            break;
        case MediaPlayer.Event.EncounteredError:
            int errorCode = event.getErrorCode();
            Log.d(TAG, "onEvent receive EncounteredError " + errorCode);
            // Reported with what = 1 and the player's error code as extra.
            notifyOnError(1, errorCode);
            break;
        case MediaPlayer.Event.TimeChanged:
            // The first time report after a pending seek clears mCurrentPosition, so
            // getCurrentPosition switches back to live time, and fires seek complete. Later time
            // reports change nothing.
            event.getTimeChanged();
            if (mCurrentPosition >= 0) {
                mCurrentPosition = -1;
                notifyOnSeekComplete();
            }
            break;
        case MediaPlayer.Event.PositionChanged:
            event.getPositionChanged();
            break;
        case MediaPlayer.Event.SeekableChanged:
            boolean seekable = event.getSeekable();
            Log.d(TAG, "onEvent receive SeekableChanged " + seekable);
            break;
        case MediaPlayer.Event.PausableChanged:
            boolean pausable = event.getPausable();
            Log.d(TAG, "onEvent receive PausableChanged " + pausable);
            break;
        case MediaPlayer.Event.LengthChanged:
            mDuration = event.getLengthChanged();
            Log.d(TAG, "onEvent receive LengthChanged " + mDuration);
            break;
        case MediaPlayer.Event.Vout:
            int voutCount = event.getVoutCount();
            Log.d(TAG, "onEvent receive Vout " + voutCount);
            break;
        case MediaPlayer.Event.ESAdded:
        case MediaPlayer.Event.ESDeleted:
        case MediaPlayer.Event.ESSelected:
            int type = event.getEsChangedType();
            int id = event.getEsChangedID();
            Log.d(TAG, "onEvent receive ES " + type + " " + id);
            break;
        case MediaPlayer.Event.MediaChanged:
            Log.d(TAG, "onEvent receive MediaChanged");
            break;
        // Ends the preparing state, which also lets the wait loops in release and reset finish,
        // and then tells listeners the player is ready.
        case 290:
            Log.d(TAG, "onEvent receive Prepared");
            mIsprepareing = false;
            notifyOnPrepared();
            break;
        case 286:
            Log.d(TAG, "onEvent receive FirstPicDisplay");
            // Forwarded as info code 100001 with extra 0.
            notifyOnInfo(100001, 0);
            break;
        case 288:
            Log.d(TAG, "onEvent receive LosePicSerious");
            notifyOnInfo(100002, 0);
            break;
        case 289:
            Log.d(TAG, "onEvent receive Unsupported");
            // Forwarded as an error with what = -1010 and extra 0.
            notifyOnError(-1010, 0);
            break;
        // Caches width, height and sample aspect ratio for the getters before notifying, so
        // listeners that query the getters see the new values.
        case 287:
            mVideoWidth = event.getVideoWidth();
            mVideoHeight = event.getVideoHeight();
            mSarNum = event.getVideoSarNum();
            mSarDen = event.getVideoSarDen();
            Log.d(TAG, "onEvent receive VideoSize " + mVideoWidth + " " + mVideoHeight + " " + mSarNum + " " + mSarDen);
            notifyOnVideoSizeChanged(mVideoWidth, mVideoHeight, mSarNum, mSarDen);
            break;
        case 291:
            Log.d(TAG, "onEvent receive Subtitle " + event.getSubtitleStart() + "-" + event.getSubtitleDuration() + ":" + event.getSubtitleText());
            // Wraps the subtitle text and its start time and duration as reported by the event;
            // the bounds stay null.
            VlcTimedText timedText = new VlcTimedText(event.getSubtitleText(), event.getSubtitleStart(), event.getSubtitleDuration());
            notifyOnTimedText(timedText);
            break;
        case 292:
            Log.d(TAG, "onEvent receive SubtitleLoad " + event.getSubtitleLoadStatus());
            // Forwarded as info code 100004 with the load status as extra.
            notifyOnInfo(100004, event.getSubtitleLoadStatus());
            break;
        case 293:
            Log.d(TAG, "onEvent receive AudioTrackCreated mVolume:"+mVolume);
            // A volume set earlier is replayed onto the newly created audio output. -1 means
            // setVolume was never called with a live player.
            if (mVolume != -1.0f)
                setVolume(mVolume, mVolume);
            break;
        // Handled like a track change: re-seek now if playing, or defer the seek to start()
        // through mNeedseek.
        case 296:
            Log.d(TAG, "onEvent receive Reload");
            if(isPlaying())
                seekTo(getCurrentPosition());
            else
                mNeedseek = true;
            break;
        case 294:
            event.getCacheChanged();
            break;
        // Marks the end-of-stream pause so start() rewinds to 0, and reports completion, as
        // EndReached does.
        case 295:
            Log.d(TAG, "onEvent receive EofPaused");
            mEofPaused = true;
            notifyOnCompletion();
            break;
        default:
            Log.d(TAG, "onEvent unhandled event " + event.type);
            break;
        }
    }

    /**
     * Minimal track description. getFormat returns null, the type defaults to 0 and the language
     * defaults to "und" until set.
     */
    public static class VlcTrackInfo implements ITrackInfo {
        private int mTrackType = 0;
        private String mLanguage = "und";

        VlcTrackInfo() {
        }

        @Override
        public IMediaFormat getFormat() {
            return null;
        }

        @Override
        public String getLanguage() {
            return mLanguage;
        }

        public void setLanguage(String language) {
            // An empty string keeps the current language; a null argument throws
            // NullPointerException from isEmpty.
            if (!language.isEmpty())
                mLanguage = language;
        }

        @Override
        public int getTrackType() {
            return mTrackType;
        }

        public void setTrackType(int trackType) {
            mTrackType = trackType;
        }

        @Override
        public String getInfoInline() {
            StringBuilder out = new StringBuilder(128);
            switch (mTrackType) {
            case MEDIA_TRACK_TYPE_VIDEO:
                out.append("VIDEO");
                out.append(", ");
                out.append(getLanguage());
                break;
            case MEDIA_TRACK_TYPE_AUDIO:
                out.append("AUDIO");
                out.append(", ");
                out.append(getLanguage());
                break;
            case MEDIA_TRACK_TYPE_TIMEDTEXT:
                out.append("TIMEDTEXT");
                out.append(", ");
                out.append(getLanguage());
                break;
            case MEDIA_TRACK_TYPE_SUBTITLE:
                out.append("SUBTITLE");
                break;
            default:
                out.append("UNKNOWN");
                break;
            }
            return out.toString();
        }
    }

    /**
     * Immutable holder for one subtitle event. getBounds always returns null, and the times are
     * returned exactly as they were passed to the constructor.
     */
    public static class VlcTimedText implements ITimedText {
        private Rect mTextBounds = null;
        private String mTextChars = null;
        private long mStartTime = -1;
        private long mDuration = -1;

        VlcTimedText(String text, long start, long duration) {
            mTextChars = text;
            mStartTime = start;
            mDuration = duration;
        }

        @Override
        public String getText() {
            return mTextChars;
        }

        @Override
        public Rect getBounds() {
            return mTextBounds;
        }

        @Override
        public long getStartTime() {
            return mStartTime;
        }

        @Override
        public long getDuration() {
            return mDuration;
        }
    }

}
