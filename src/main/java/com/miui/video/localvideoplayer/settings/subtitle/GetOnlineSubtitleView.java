/*
 * Searches for subtitles for the current video and downloads the chosen one. Once a presenter is
 * set, initOpenSubtitle starts a search by video path through AsyncSubtitles while a loading page
 * is shown. mCallback keeps the results that have supported file names and fills OnlineSubAdapter,
 * or falls back to an error page that can offer a free-text search. Tapping a row selects one
 * OSubtitle, and OK downloads it to a local path built from the video path and the file name. A
 * successful download is recorded in play history and handed to the presenter as a new subtitle
 * track. OK and the rows are disabled from the start of a download until a callback reports the
 * outcome.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.corelocalvideo.manager.PlayHistoryManager;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideoplayer.presenter.BasePresenter;
import com.miui.video.localvideoplayer.settings.BaseGroupAdapter;
import com.miui.video.localvideoplayer.settings.FragmentLauncherUtils;
import com.miui.video.localvideoplayer.settings.views.BaseFrameLayout;
import com.miui.video.localvideoplayer.subtitle.SubtitleUtil;
import com.miui.video.localvideoplayer.subtitle.online.opensubtitle.AsyncSubtitles;
import com.miui.video.localvideoplayer.subtitle.online.opensubtitle.ORequest;
import com.miui.video.localvideoplayer.subtitle.online.opensubtitle.OSubtitle;

import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetOnlineSubtitleView extends BaseFrameLayout {
    private static final String TAG = GetOnlineSubtitleView.class.getSimpleName();

    /**
     * Error kinds passed to requestError. Only the search-nothing and no-network kinds set their
     * own text and icon; the service-failure kind just switches pages and hides the list.
     */
    private static final int ERRORCODE_NO_NETWORK = 1;
    private static final int ERRORCODE_SEARCH_NOTHING = 2;
    private static final int ERRORCODE_SERVICE_FAILED = 3;

    private OnlineSubAdapter mContentAdapter;
    /**
     * Entries shown in the list after filtering by supported file name. Row positions from the
     * adapter index into this list, so it is cleared and refilled on each result.
     */
    private List<OSubtitle> mContents = new ArrayList<>();

    private String videoPath;
    private String mOnlineSubLocalFile;
    /**
     * The row last tapped. The OK handler reads it for the id to download, and onSubtitleDownload
     * reads it for the hash it saves. mClickListener refuses taps while rows are disabled, so it
     * stays fixed during a download.
     */
    private OSubtitle mSelectedSubtitle;
    /**
     * Created only in initOpenSubtitle, and only when the network is connected; the text search
     * reuses it with a new request.
     */
    private AsyncSubtitles mSubtitles;
    /**
     * Child 0 is the loading page and child 1 is the result or error page. showNext leaves
     * loading, and showPrevious returns to it.
     */
    private ViewSwitcher vSwitcher;

    private TextView vSearchSubtitleError;
    private View vSearchTxtContainer;
    private EditText vSearchEdit;
    private TextView vSearchGo;
    private ListView vContentListView;
    private Button vCancel;
    private Button vOK;

    public GetOnlineSubtitleView(Context context) {
        this(context, null);
    }

    public GetOnlineSubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GetOnlineSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        vSwitcher = new ViewSwitcher(context);
        vSwitcher.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The loading page is added first, so the switcher opens on it while the first search
        // runs.
        View loading = LayoutInflater.from(context).inflate(R.layout.lp_subtitle_online_get_loading, null);
        View content = LayoutInflater.from(context).inflate(R.layout.lp_subtitle_online_subtitle_list, null);
        vSwitcher.addView(loading);
        vSwitcher.addView(content);
        addView(vSwitcher);

        // Every control lives in the content page, so lookups search that view.
        vSearchSubtitleError = getViewById(content, R.id.v_online_subtitle_search_error);
        vSearchTxtContainer = getViewById(content, R.id.v_search_txt_container);
        vSearchEdit = getViewById(content, R.id.v_subtitle_edit);
        vSearchGo = getViewById(content, R.id.v_search_subtitle_by_text);
        vContentListView = getViewById(content, R.id.v_content);
        vCancel = getViewById(content, R.id.v_cancel);
        vOK = getViewById(content, R.id.v_ok);

        vCancel.setOnClickListener(mBtnListener);
        vOK.setOnClickListener(mBtnListener);
        vSearchGo.setOnClickListener(mBtnListener);

        mContentAdapter = new OnlineSubAdapter(context);
        vContentListView.setAdapter(mContentAdapter);
        // Row taps arrive through the adapter's own listener, not through ListView item clicks.
        mContentAdapter.setOnItemClickListener(mClickListener);
    }

    private View.OnClickListener mBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == vOK) {
                // OK needs a tapped row with a file name; otherwise the tap does nothing. A blank
                // local name means no target path could be built, so only a failure toast is
                // shown.
                if (mSelectedSubtitle != null) {
                    String fileName = mSelectedSubtitle.getSubFileName();
                    if (!TxtUtils.isEmpty(fileName)) {
                        String localName = SubtitleUtil.createOnlineSubtitleLocalName(videoPath, fileName);
                        if (!TxtUtils.isEmpty(localName)) {
                            // The OK button and all rows stay disabled while a download runs. A
                            // finished onSubtitleDownload or onError re-enables them.
                            vOK.setEnabled(false);
                            mContentAdapter.disableAllItemChoser();
                            ToastUtils.getInstance().showToast(getContext().getString(R.string.subtitle_onlinesub_loading));
                            mSubtitles.downloadSubByIdToPath(mSelectedSubtitle.getIDSubtitleFile(), localName);
                        } else {
                            ToastUtils.getInstance().showToast(getContext().getString(R.string.subtitle_onlinesub_save_failed));
                        }
                    }
                }
            } else if (v == vCancel) {
                FragmentLauncherUtils.closeDialog();
            } else if (v == vSearchGo) {
                // Text search hides the box, searches language eng by the typed text, and goes
                // back to the loading page until mCallback answers.
                vSearchTxtContainer.setVisibility(GONE);
                String searchTxt = vSearchEdit.getText().toString();
                // Fall back to the video file name shown as hint
                if (TxtUtils.isEmpty(searchTxt)){
                    searchTxt = vSearchEdit.getHint().toString();
                }
                ORequest req = new ORequest(null, searchTxt.trim() , null, new String[]{"eng"});
                mSubtitles.setLanguagesArray(req.getLanguages());
                mSubtitles.setNeededParamsToSearch(req);
                mSubtitles.getPossibleSubtitle();
                vSwitcher.showPrevious();

            }
        }
    };

    private BaseGroupAdapter.OnItemClickListener mClickListener = new BaseGroupAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // During a download the adapter is disabled, so a tap only shows a wait toast and the
            // selection is not changed.
            if(!mContentAdapter.getEnableItems()){
                ToastUtils.getInstance().showToast(getContext().getString(R.string.subtitle_onlinesub_loading_wait));
            } else {
                if (!vOK.isEnabled()) {
                    vOK.setEnabled(true);
                }
                mSelectedSubtitle = mContents.get(position);
                // Exactly one entry ends up selected, and refresh redraws the rows so getView
                // shows the flag. For example, tapping position 2 of 4 sets entry 2 to true and
                // entries 0, 1 and 3 to false.
                for (int i = 0; i < mContents.size(); i++) {
                    if (i == position) {
                        mContents.get(i).setSelected(true);
                    } else {
                        mContents.get(i).setSelected(false);
                    }
                }
                mContentAdapter.refresh();
            }
        }
    };

    @Override
    public void setPresenter(BasePresenter presenter) {
        super.setPresenter(presenter);
        // The search starts only here, because the video path comes from the presenter.
        initOpenSubtitle();
    }

    /**
     * Without a network it shows the no-network page and creates no AsyncSubtitles. With a null
     * presenter nothing happens and the loading page stays. A MalformedURLException is only
     * printed, which also leaves the loading page shown.
     */
    private void initOpenSubtitle() {
        try {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                requestError(ERRORCODE_NO_NETWORK);
            } else {
                if (mPresenter != null) {
                    videoPath = mPresenter.getVideoPath();

                    mOnlineSubLocalFile = SubtitleUtil.getTheVideoOnlineSubtitleLocalFile(videoPath);
                    mSubtitles = new AsyncSubtitles(mCallback);
                    ORequest req = new ORequest(videoPath, null, null, new String[] {"eng"});
                    mSubtitles.setLanguagesArray(req.getLanguages());
                    mSubtitles.setNeededParamsToSearch(req);
                    mSubtitles.getPossibleSubtitle();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    private void requestError(int errcode) {
        // Leaves the loading page, then hides the list and shows the error text. The search box is
        // hidden again after setSubListVisibility shows it, so only the search-nothing case, which
        // shows it again, offers a text search.
        vSwitcher.showNext();
        setSubListVisibility(false);
        Drawable drawable = null;
        vSearchTxtContainer.setVisibility(GONE);

        if (errcode == ERRORCODE_SEARCH_NOTHING) {

            vSearchSubtitleError.setText(getResources().getString(R.string.subtitle_onlinesub_search_notfound));
            drawable = getResources().getDrawable(R.drawable.ic_subtitle_getonlinesub_error_empty);

            // The hint is the video's file name, URL-decoded as UTF-8; if decoding throws, the
            // hint is left blank. The text search uses the hint as its query when the box is
            // empty.
            String pureFileName = "";
            try {
                pureFileName = URLDecoder.decode(FileUtils.getPureFileName(videoPath), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            vSearchEdit.setHint(pureFileName);
            vSearchTxtContainer.setVisibility(VISIBLE);
            vSearchEdit.requestFocus();
        } else if (errcode == ERRORCODE_NO_NETWORK) {
            vSearchSubtitleError.setText(R.string.subtitle_subonline_non_network);
            drawable = getResources().getDrawable(R.drawable.ic_subtitle_getonlinesub_error_nowifi);
        }

        // setCompoundDrawables draws nothing for a drawable that has no bounds. The bounds are set
        // to the drawable's minimum size, and the icon is placed above the text.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            vSearchSubtitleError.setCompoundDrawables(null, drawable, null, null);
        }
    }

    AsyncSubtitles.SubtitlesInterface mCallback = new AsyncSubtitles.SubtitlesInterface() {
        @Override
        public void onSubtitlesListFound(List<OSubtitle> list) {
            Log.d(TAG, "onSubtitlesListFound: list");
            // Cleared first so rows from an earlier search never remain. canGoOn shows the
            // search-nothing page for a null or empty list.
            mContents.clear();

            if (canGoOn(list)) {
                // Entries with no file name, or with a format SubtitleUtil does not support, are
                // dropped. If every entry is dropped, the second canGoOn shows the search-nothing
                // page instead of an empty list.
                for (OSubtitle subtitle : list) {
                    String fileName = subtitle.getSubFileName();
                    if (!TxtUtils.isEmpty(fileName)) {
                        if (SubtitleUtil.isSupportSubtitle(fileName)) {
                            mContents.add(subtitle);
                        }
                    }
                }

                setSubListVisibility(true);

                if (canGoOn(mContents)) {
                    vSwitcher.showNext();
                    mContentAdapter.setGroup(mContents);
                }
            }
        }

        @Override
        public void onSubtitleDownload(Map<Boolean, String> completeResult) {
            if (completeResult != null) {
                // The Boolean key marks success and the value is the local path. Each entry
                // re-enables the controls and shows its own toast; a null map changes nothing.
                for (Boolean key : completeResult.keySet()) {
                    Log.d(TAG, "onSubtitleDownload: " + "key = " + key + "path = " + completeResult.get(key));
                    if (key) {
                        // On success the video's play-history record is created or updated with
                        // the new path and the selected entry's hash. The track is then added
                        // through the presenter.
                        PlayHistoryManager playHistoryManager = PlayHistoryManager.getInstance(getContext());
                        VideoEntity videoEntity = playHistoryManager.getVideoEntityByPath(videoPath);
                        if(videoEntity == null) {
                            videoEntity = new VideoEntity();
                        } else {
                            // Remove the previously downloaded subtitle if it is replaced
                            String onlineSubLocalFile= videoEntity.getOnlineSubtitlePath();
                            // The old file is deleted only when its stored path is non-blank and
                            // different, so a download to the same path keeps the new file.
                            if (!TxtUtils.isEmpty(onlineSubLocalFile) && !TxtUtils.equals(onlineSubLocalFile, completeResult.get(key))) {
                                FileUtils.deleteFile(onlineSubLocalFile);
                            }
                        }
                        videoEntity.setPath(videoPath);
                        videoEntity.setOnlineSubtitlePath(completeResult.get(key));
                        videoEntity.setOnlineSubtitleHash(mSelectedSubtitle.getSubHash());
                        playHistoryManager.savePlayPosition(videoEntity);

                        vOK.setEnabled(true);
                        mContentAdapter.enableItemChoser();
                        ToastUtils.getInstance().showToast(getContext().getString(R.string.subtitle_onlinesub_save_success));
                        if (mPresenter != null) {
                            mPresenter.addAndChangeSubtitleTrack(completeResult.get(key));
                        }
                    }
                    else {
                        vOK.setEnabled(true);
                        mContentAdapter.enableItemChoser();
                        ToastUtils.getInstance().showToast(getContext().getString(R.string.subtitle_onlinesub_save_failed));
                    }
                }
            }
        }

        @Override
        public void onError(int errcode) {
            Log.d(TAG, "onError: " + errcode);
            // Only code -1 switches to the error page. Every error re-enables the controls and
            // shows the save-failed toast.
            if (errcode == -1) {
                requestError(ERRORCODE_SERVICE_FAILED);
            }
            vOK.setEnabled(true);
            mContentAdapter.enableItemChoser();
            ToastUtils.getInstance().showToast(getContext().getString(R.string.subtitle_onlinesub_save_failed));
        }
    };

    /**
     * true shows the list and hides the search box and the error text; false does the reverse.
     */
    private void setSubListVisibility(boolean isVisibility) {
        if (vContentListView != null) {
            vContentListView.setVisibility(isVisibility ? VISIBLE : GONE);
        }

        if (vSearchTxtContainer != null) {
            vSearchTxtContainer.setVisibility(isVisibility ? GONE : VISIBLE);
        }

        if (vSearchSubtitleError != null) {
            vSearchSubtitleError.setVisibility(isVisibility ? GONE : VISIBLE);
        }
    }

    /**
     * Returns false for a null or empty list and, as a side effect, shows the search-nothing page,
     * so callers only need to stop.
     */
    private boolean canGoOn(List<OSubtitle> list) {
        boolean ret = true;
        if (list == null || list.size() == 0) {
            ret = false;
            requestError(ERRORCODE_SEARCH_NOTHING);
        }
        return ret;
    }
}
