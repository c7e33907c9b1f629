/*
 * Runs as a dialog-styled activity that lets the user pick a video resolution and container, or an
 * audio format, for the page carried in the incoming DownloadInfo, and then starts the download.
 * onCreate fetches the page source, fetchParsedInfo compresses it and posts it to a remote parser,
 * and the handler turns the returned JSON into YoutubeVideoInfo and builds the resolution and
 * container tables. updateParseState switches between the parsing, error, video and audio panels.
 * selectResolution, updateFormatButtons and the format clicks keep selectedResolution,
 * selectedContainer and selectedAudioFormat in step with the highlighted buttons. The confirm
 * button reads those selections to fill DownloadInfo and hand it to DownloadManagerFacade.
 */
package com.vc.browser.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.stats.StatsReporter;
import com.vc.browser.bean.DownloadInfo;
import com.vc.browser.bean.VideoStream;
import com.vc.browser.bean.YoutubeVideoInfo;
import com.vc.browser.download_refactor.core.DownloadManagerFacade;
import com.vc.browser.manager.DirectoryManager;
import com.vc.browser.utils.HttpUtil;
import com.vc.browser.utils.LogUtil;
import com.vc.browser.utils.RequestCallBack;
import com.vc.browser.utils.ToastManager;
import com.vc.browser.vclibrary.collection.MultiMap;
import com.vc.browser.vclibrary.collection.MultiMapImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 视频下载对话框
 *
 */
public class DownloadVideoDialog extends Activity implements View.OnClickListener {

    /**
     * Comes from the launching intent; its page URL and cookies feed the request, and on confirm
     * it is filled with the chosen stream and passed to the download manager.
     */
    private DownloadInfo downloadInfo;
    /**
     * Page address with any "/?#/" collapsed to "/"; both the fetch and the final DownloadInfo use
     * this form.
     */
    private String pageUrl;
    private String cookies;
    private TextView titleText;// 标题
    private TextView parsingText;// 正在解析
    private TextView parseErrorText;// 页面解析失败或者没有检测到视频
    // tab
    private RelativeLayout parsingSuccessLayout;// 页面中存在视频
    private RelativeLayout videoSuccessLayout;
    private TextView videoTitleTab;
    private TextView audioTitleTab;
    // 分辨率
    private TextView resolution144Text;
    private TextView resolution240Text;
    private TextView resolution360Text;
    private TextView resolution480Text;
    private TextView resolution720Text;
    private TextView resolution1280Text;
    // 格式
    private TextView formatMp4Text;
    private TextView formatFlvText;
    private RelativeLayout audioSuccessLayout;
    private TextView formatAacText;
    private TextView formatMp3Text;
    private LinearLayout bottomVideosLayout;// 列表部分的bottom
    private Button leftButton;// 左键(取消按钮)
    private Button rightButton;// 右键(确定)
    private RelativeLayout bottomVideoLayout;// 解析部分的bottom
    private Button cancelButton;

    /**
     * Bare height string such as "360", the part after "*" in a stream resolution like "640*360";
     * null until a resolution is first selected.
     */
    private String selectedResolution = null; //分辨率
    /**
     * Upper-case container name, "MP4" or "FLV"; it is lowercased when it becomes the file
     * extension and MIME subtype.
     */
    private String selectedContainer = null; //格式
    /**
     * Only "aac" or "mp3"; it picks the extension and MIME type, while the URL downloaded is
     * always audioUrl.
     */
    private String selectedAudioFormat = null; //音频格式
    /**
     * URL of the last stream whose resolution has no "*"; such streams count as audio.
     */
    private String audioUrl = null; //音频地址
    boolean initialized;
    /**
     * True until the audio panel is first shown, so the default AAC selection is applied once and
     * later tab switches keep the user's choice.
     */
    private boolean isFirstAudioSelect;
    /**
     * Decides which branch the confirm button takes; the dialog starts on the video tab.
     */
    private boolean isVideoTab = true;
    /**
     * Container names from R.array.youtubeVideo; streams with any other container are dropped
     * before the tables are built, so this list must be loaded before the reply arrives.
     */
    private List<String> supportedContainers; //视频格式列表
    YoutubeVideoInfo videoInfo; //返回信息
    /**
     * Holds both directions in one map: each container maps to the resolutions it offers, and each
     * resolution maps to the containers offered for it. updateFormatButtons reads the
     * resolution-keyed side.
     */
    private MultiMap<String, String> resolutionFormatMap; //分辨率与格式对应表
    /**
     * Container of every kept stream, audio included and with repeats; the audio panel checks it
     * for "DASH AUDIO".
     */
    private List<String> containers;
    /**
     * Resolution parts of the video streams, with repeats; they decide which resolution buttons
     * are enabled and which one is picked first.
     */
    List<String> resolutions;
    /**
     * Streams left after filtering; findSelectedVideoUrl scans this list on confirm.
     */
    private List<VideoStream> videoList;

    /**
     * Which panel the dialog shows; updateParseState handles each value.
     */
    public enum ParseState {
        PARSING, PARSEERROR, VIDEOPARSESUCCESS, AUDIOPARSESUCCESS
    }

    /**
     * Order matters: views are bound before listeners are attached, and the supported container
     * list is loaded before the request whose reply is filtered against it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download_video);
        isFirstAudioSelect = true;
        initialized = true;
        Intent intent = getIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("message"))) {
            }
            if (intent.getSerializableExtra("DownloadInfo") != null) {
                downloadInfo = (DownloadInfo) intent.getSerializableExtra("DownloadInfo");
                cookies = downloadInfo.getCookies();
                pageUrl = downloadInfo.getPageUrl();
                // Collapses "/?#/" to "/", so "host/?#/watch" becomes "host/watch"; a fragment is
                // not sent with an HTTP request, so without this the path after "#" would not be
                // fetched.
                if (pageUrl.contains("/?#/")) {
                    pageUrl = pageUrl.replace("/?#/", "/");
                }

            }
        }
        bindViews();
        setClickListeners(); //绑定点击事件

        supportedContainers = Arrays.asList(getResources().getStringArray(R.array.youtubeVideo)); //视频类型

        // Asynchronous; the dialog stays in the parsing panel until the handler receives a
        // message.
        requestVideoInfo(pageUrl); //请求视频
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tv_video_title);
        parsingText = (TextView) findViewById(R.id.tv_parsing);
        parseErrorText = (TextView) findViewById(R.id.tv_parseerror);
        parsingSuccessLayout = (RelativeLayout) findViewById(R.id.ll_parsing_success);

        // 视频
        videoTitleTab = (TextView) findViewById(R.id.tv_title_video);
        videoSuccessLayout = (RelativeLayout) findViewById(R.id.ll_parsing_success_video);
        resolution144Text = (TextView) findViewById(R.id.resolution_144p);
        resolution240Text = (TextView) findViewById(R.id.resolution_240p);
        resolution360Text = (TextView) findViewById(R.id.resolution_360p);
        resolution480Text = (TextView) findViewById(R.id.resolution_480p);
        resolution720Text = (TextView) findViewById(R.id.resolution_720p);
        resolution1280Text = (TextView) findViewById(R.id.resolution_1280p);
        // 视频格式
        formatMp4Text = (TextView) findViewById(R.id.format_mp4);
        formatFlvText = (TextView) findViewById(R.id.format_flv);
        // 音频
        audioTitleTab = (TextView) findViewById(R.id.tv_title_audio);
        audioSuccessLayout = (RelativeLayout) findViewById(R.id.ll_parsing_success_audio);
        formatAacText = (TextView) findViewById(R.id.format_aac);
        formatMp3Text = (TextView) findViewById(R.id.format_mp3);

        bottomVideosLayout = (LinearLayout) findViewById(R.id.ll_bottom_videos);
        leftButton = (Button) findViewById(R.id.video_btn_left);
        rightButton = (Button) findViewById(R.id.video_btn_right);
        bottomVideoLayout = (RelativeLayout) findViewById(R.id.rl_bottom_video);

        cancelButton = (Button) findViewById(R.id.btn_cancel);

        // Every dialog starts in the parsing panel, and this call needs all views already bound.
        updateParseState(ParseState.PARSING); //正在解析
    }

    /**
     * 根据状态改变对话框内容
     */
    private void updateParseState(ParseState parseState) {
        // Each case hides the other panels and shows its own; any layout a case does not mention
        // keeps its last visibility.
        switch (parseState) {
            case PARSING:
                parseErrorText.setVisibility(View.GONE);
                parsingSuccessLayout.setVisibility(View.GONE);
                bottomVideosLayout.setVisibility(View.GONE);
                parsingText.setVisibility(View.VISIBLE);
                bottomVideoLayout.setVisibility(View.VISIBLE);
                if (cookies != null) {
                    titleText.setText(cookies);
                }
                break;
            case PARSEERROR:
                parsingSuccessLayout.setVisibility(View.GONE);
                parsingText.setVisibility(View.GONE);
                bottomVideosLayout.setVisibility(View.GONE);
                parseErrorText.setVisibility(View.VISIBLE);
                bottomVideoLayout.setVisibility(View.VISIBLE);
                // In the error state the single bottom button reads OK, but it is still
                // btn_cancel, and onClick only closes the dialog for it.
                cancelButton.setText(getResources().getText(R.string.ok));
                if (cookies != null) {
                    titleText.setText(cookies);
                }
                // Every entry into the error state reports one stats event.
                StatsReporter.onEvent("视频下载", "视频解析失败");
                break;
            case VIDEOPARSESUCCESS:
                parsingText.setVisibility(View.GONE);
                parseErrorText.setVisibility(View.GONE);
                bottomVideoLayout.setVisibility(View.GONE);
                audioSuccessLayout.setVisibility(View.GONE);
                parsingSuccessLayout.setVisibility(View.VISIBLE);
                videoSuccessLayout.setVisibility(View.VISIBLE);
                bottomVideosLayout.setVisibility(View.VISIBLE);
                // Labels are set again on every entry, which also happens each time the video tab
                // is tapped.
                resolution144Text.setText(getString(R.string.ytb_resolution_144p));
                resolution240Text.setText(getString(R.string.ytb_resolution_240p));
                resolution360Text.setText(getString(R.string.ytb_resolution_360p));
                resolution480Text.setText(getString(R.string.ytb_resolution_480p));
                resolution720Text.setText(getString(R.string.ytb_resolution_720p));
                resolution1280Text.setText(getString(R.string.ytb_resolution_1280p));
                formatMp4Text.setText(getString(R.string.ytb_format_mp4));
                formatFlvText.setText(getString(R.string.ytb_format_flv));
                if (cookies != null) {
                    titleText.setText(cookies);
                }
                // Offered resolutions get the normal text colour and the rest are disabled so they
                // deliver no clicks; nothing here re-enables a button, so a disabled one stays
                // disabled.
                if (resolutions != null && resolutions.size() > 0) {
                    if (resolutions.contains("144")) {
                        resolution144Text.setTextColor(getResources().getColor(R.color.dialog_video_text));
                    } else {
                        resolution144Text.setEnabled(false);
                    }
                    if (resolutions.contains("240")) {
                        resolution240Text.setTextColor(getResources().getColor(R.color.dialog_video_text));
                    } else {
                        resolution240Text.setEnabled(false);
                    }
                    if (resolutions.contains("360")) {
                        resolution360Text.setTextColor(getResources().getColor(R.color.dialog_video_text));
                    } else {
                        resolution360Text.setEnabled(false);
                    }
                    if (resolutions.contains("480")) {
                        resolution480Text.setTextColor(getResources().getColor(R.color.dialog_video_text));
                    } else {
                        resolution480Text.setEnabled(false);
                    }
                    if (resolutions.contains("720")) {
                        resolution720Text.setTextColor(getResources().getColor(R.color.dialog_video_text));
                    } else {
                        resolution720Text.setEnabled(false);
                    }
                    if (resolutions.contains("1280")) {
                        resolution1280Text.setTextColor(getResources().getColor(R.color.dialog_video_text));
                    } else {
                        resolution1280Text.setEnabled(false);
                    }
                }
                break;
            case AUDIOPARSESUCCESS:
                parsingText.setVisibility(View.GONE);
                parseErrorText.setVisibility(View.GONE);
                bottomVideoLayout.setVisibility(View.GONE);
                videoSuccessLayout.setVisibility(View.GONE);
                parsingSuccessLayout.setVisibility(View.VISIBLE);
                audioSuccessLayout.setVisibility(View.VISIBLE);
                bottomVideosLayout.setVisibility(View.VISIBLE);
                formatAacText.setText(getString(R.string.ytb_format_aac));
                formatMp3Text.setText(getString(R.string.ytb_format_mp3));
                if (cookies != null) {
                    titleText.setText(cookies);
                }
                // Runs only on the first display: AAC is preselected when a "DASH AUDIO" container
                // exists, otherwise both audio formats are disabled.
                if (isFirstAudioSelect) {
                    if (containers.contains("DASH AUDIO")) {
                        formatAacText.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
                        formatMp3Text.setTextColor(getResources().getColor(R.color.dialog_video_text));
                        formatAacText.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.dialog_video_resolution_bg));
                        selectedAudioFormat = "aac";
                    } else {
                        formatAacText.setEnabled(false);
                        formatMp3Text.setEnabled(false);
                    }
                    isFirstAudioSelect = false;
                }
                break;
        }
    }

    /**
     * Fills videoList, containers, resolutions, resolutionFormatMap and audioUrl from videoInfo
     * after unsupported containers are dropped, and each call replaces the tables. Example: a kept
     * MP4 stream with resolution "640*360" adds "MP4"→"360" and "360"→"MP4" to the map, appends
     * "MP4" to containers and appends "360" to resolutions.
     */
    final void buildFormatMaps() {
        if (videoInfo != null) {
            // Removes unsupported streams from videoInfo's own list, so videoList and videoInfo
            // share the filtered list.
            videoList = filterSupportedVideos(videoInfo).getStreams();

            resolutionFormatMap = new MultiMapImpl<String, String>();
            containers = new ArrayList<String>();
            resolutions = new ArrayList<String>();

            for (int i = 0; i < videoList.size(); i++) {
                VideoStream video = videoList.get(i);
                // A "*" marks a video stream; any other resolution value is treated as audio, and
                // only its container and URL are kept.
                if (video.getResolution().contains("*")) {
                    String[] res = splitString(video.getResolution(), "*");
                    resolutionFormatMap.put(video.getContainer(), res[1]);
                    resolutionFormatMap.put(res[1], video.getContainer());
                    containers.add(video.getContainer());
                    resolutions.add(res[1]);
                } else {
                    containers.add(video.getContainer());
                    audioUrl = video.getUrl();
                }

            }
        } else {
            // With no parsed info the tables keep whatever values they held before.
            LogUtil.log("YoutubeDownloadTask", ">>>>>>>>>>youtubeVideoInfo = null");
        }
    }


    /**
     * 更新视频格式Buttons
     */
    private void updateFormatButtons(String resolution) {
        // Looks up the containers offered at this resolution through the resolution-keyed side of
        // resolutionFormatMap.
        List<String> formats = resolutionFormatMap.get(resolution);
        // MP4 is preferred. With both offered, MP4 is selected and FLV stays clickable; with only
        // MP4, FLV is disabled and greyed. With only FLV, FLV becomes the selection and MP4 is
        // disabled. With neither, both are disabled and selectedContainer keeps its earlier value.
        if (formats.contains("MP4") && formats.contains("FLV")) {
            selectedContainer = "MP4";
            formatMp4Text.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
            formatMp4Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_video_resolution_bg));
            formatFlvText.setTextColor(getResources().getColor(R.color.dialog_video_text));
            formatFlvText.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_dialog_shape));
            formatMp4Text.setEnabled(true);
            formatFlvText.setEnabled(true);

        } else if (formats.contains("MP4")) {
            selectedContainer = "MP4";
            formatMp4Text.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
            formatMp4Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_video_resolution_bg));
            formatFlvText.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_dialog_shape));
            formatFlvText.setTextColor(getResources().getColor(R.color.dialog_video_texts));
            formatFlvText.setEnabled(false);
            formatMp4Text.setEnabled(true);
        } else {
            formatMp4Text.setTextColor(getResources().getColor(R.color.dialog_video_texts));
            formatMp4Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_dialog_shape));
            formatMp4Text.setEnabled(false);
            if (formats.contains("FLV")) {
                selectedContainer = "FLV";
                formatFlvText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_video_resolution_bg));
                formatFlvText.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
                formatFlvText.setEnabled(true);
            } else {
                formatFlvText.setTextColor(getResources().getColor(R.color.dialog_video_texts));
                formatFlvText.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_dialog_shape));
                formatFlvText.setEnabled(false);
            }

        }
    }

    /**
     * 绑定点击事件
     */
    private void setClickListeners() {
        // Every button routes to onClick, which tells them apart by view id.
        videoTitleTab.setOnClickListener(this);
        audioTitleTab.setOnClickListener(this);
        resolution144Text.setOnClickListener(this);
        resolution240Text.setOnClickListener(this);
        resolution360Text.setOnClickListener(this);
        resolution480Text.setOnClickListener(this);
        resolution720Text.setOnClickListener(this);
        resolution1280Text.setOnClickListener(this);
        formatMp4Text.setOnClickListener(this);
        formatFlvText.setOnClickListener(this);
        formatAacText.setOnClickListener(this);
        formatMp3Text.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes with a fade-out; the zero enter animation means the screen underneath returns
            // without an entry effect.
            case R.id.btn_cancel:
                finish();
                this.overridePendingTransition(0, android.R.anim.fade_out);
                break;

            case R.id.video_btn_left:
                finish();
                this.overridePendingTransition(0, android.R.anim.fade_out);

                StatsReporter.onEvent("视频下载", "视频下载框取消");
                break;

            // Confirm fills downloadInfo from the current tab's selection and starts the download;
            // a missing video match or audio URL shows a toast and returns early, leaving the
            // dialog open.
            case R.id.video_btn_right:
                if (isVideoTab) {
                    downloadInfo.setPageUrl(pageUrl);
                    // A URL is found only when a stream matches both selectedContainer and
                    // selectedResolution; the lookup runs twice with the same result.
                    if (findSelectedVideoUrl() != null) {
                        downloadInfo.setUrl(findSelectedVideoUrl());
                        downloadInfo.setCookies(null);
                        downloadInfo.setUserAgent("youtube");
                        // Example: title "A/B" with MP4 selected gives the file name "A_B.mp4",
                        // the same name under the download directory as the destination, and the
                        // MIME type "video/mp4".
                        String videoFileTitle = toFileNamePart(videoInfo.getTitle());
                        downloadInfo.setFileName(videoFileTitle + "." + selectedContainer.toLowerCase());
                        downloadInfo.setContentDisposition("attachment;filename=\"" + downloadInfo.getFileName() + "\"");
                        downloadInfo.setDestination(DirectoryManager.getInstance().getDownloadPath() + videoFileTitle + "."
                                + selectedContainer.toLowerCase());
                        downloadInfo.setMimetype("video/" + selectedContainer.toLowerCase());

                        // The resolution is reported with a "P" suffix, e.g. "360P".
                        if (!TextUtils.isEmpty(selectedResolution)) {
                            //分辨率
                            StatsReporter.onEvent("视频下载", selectedResolution + "P");
                        }
                    } else {
                        ToastManager.getInstance().show("请选择正确的分辨率与格式");
                        return;
                    }
                } else {
                    // Audio always downloads audioUrl; the chosen format only sets the extension
                    // and the MIME type, e.g. "audio/aac" or "audio/mp3".
                    downloadInfo.setPageUrl(pageUrl);
                    if (audioUrl != null) {
                        downloadInfo.setUrl(audioUrl);
                        downloadInfo.setCookies(null);
                        downloadInfo.setUserAgent("youtube");
                        String audioFileTitle = toFileNamePart(videoInfo.getTitle());
                        downloadInfo.setFileName(audioFileTitle + "." + selectedAudioFormat.toLowerCase());
                        downloadInfo.setContentDisposition("attachment;filename=\"" + downloadInfo.getFileName() + "\"");
                        downloadInfo.setDestination(DirectoryManager.getInstance().getDownloadPath() + audioFileTitle + "."
                                + selectedAudioFormat.toLowerCase());
                        downloadInfo.setMimetype("audio/" + selectedAudioFormat.toLowerCase());
                    } else {
                        ToastManager.getInstance().show("请选择正确的格式");
                        return;
                    }

                }
                if (downloadInfo != null) {
                    // The public fields of downloadInfo are passed one by one, so the values set
                    // just above are the ones used, and cookies are null by this point.
                    DownloadManagerFacade.getInstance().startDownload(JuziApp.getInstance(),
                            downloadInfo.url,
                            downloadInfo.userAgent,
                            downloadInfo.contentDisposition, downloadInfo.mimetype,
                            downloadInfo.contentLength,
                            downloadInfo.pageUrl,
                            downloadInfo.cookies, false);
                    // The MIME type, e.g. "video/mp4", becomes the stats label.
                    StatsReporter.onEvent("视频下载", downloadInfo.getMimetype());
                }
                // Selection failures returned earlier, so the dialog closes here only after a
                // download was started.
                finish();
                this.overridePendingTransition(0, android.R.anim.fade_out);
                StatsReporter.onEvent("视频下载", "视频下载框确定");
                break;
            // Re-entering the video panel resets the resolution labels, so the stored resolution
            // is reapplied to bring back its highlight and format buttons.
            case R.id.tv_title_video:
                audioTitleTab.setTextColor(getResources().getColor(R.color.dialog_video_texts));
                videoTitleTab.setTextColor(getResources().getColor(R.color.dialog_video_text));
                updateParseState(ParseState.VIDEOPARSESUCCESS);
                if (selectedResolution != null) {
                    selectResolution(selectedResolution);
                }
                isVideoTab = true;
                break;
            // The video selection is left untouched; confirm now follows the audio branch.
            case R.id.tv_title_audio:
                videoTitleTab.setTextColor(getResources().getColor(R.color.dialog_video_texts));
                audioTitleTab.setTextColor(getResources().getColor(R.color.dialog_video_text));
                updateParseState(ParseState.AUDIOPARSESUCCESS);
                isVideoTab = false;
                break;
            // Disabled resolution buttons deliver no clicks, so these cases only run for offered
            // resolutions.
            case R.id.resolution_144p:
                selectResolution("144");
                break;
            case R.id.resolution_240p:
                selectResolution("240");
                break;
            case R.id.resolution_360p:
                selectResolution("360");
                break;
            case R.id.resolution_480p:
                selectResolution("480");
                break;
            case R.id.resolution_720p:
                selectResolution("720");
                break;
            case R.id.resolution_1280p:
                selectResolution("1280");
                break;
            // Reachable only while MP4 is enabled. FLV is deselected but keeps its greyed colour
            // if it is disabled, and unlike updateFormatButtons this case does not recheck the
            // map.
            case R.id.format_mp4:
                formatMp4Text.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
                formatMp4Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_video_resolution_bg));
                formatFlvText.setTextColor(getResources().getColor(formatFlvText.isEnabled() ? R.color.dialog_video_text : R.color.dialog_video_texts));
                formatFlvText.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_dialog_shape));
                selectedContainer = "MP4";
                break;
            case R.id.format_flv:
                formatFlvText.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
                formatFlvText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_video_resolution_bg));
                formatMp4Text.setTextColor(getResources().getColor(formatMp4Text.isEnabled() ? R.color.dialog_video_text : R.color.dialog_video_texts));
                formatMp4Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_dialog_shape));
                selectedContainer = "FLV";
                break;
            // AAC and MP3 toggle each other, and only selectedAudioFormat changes, not the audio
            // URL.
            case R.id.format_aac:
                formatMp3Text.setTextColor(getResources().getColor(R.color.dialog_video_text));
                formatMp3Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_dialog_shape));
                formatAacText.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
                formatAacText.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.dialog_video_resolution_bg));
                selectedAudioFormat = "aac";
                break;
            case R.id.format_mp3:
                formatAacText.setTextColor(getResources().getColor(R.color.dialog_video_text));
                formatAacText.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_dialog_shape));
                formatMp3Text.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
                formatMp3Text.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.dialog_video_resolution_bg));
                selectedAudioFormat = "mp3";
                break;
            default:
                break;
        }

    }

    /**
     * 请求视频
     */
    private void requestVideoInfo(String url) {
        LogUtil.log("YoutubeDownloadTask", "url请求开始");
        if (url != null) {
            if (url != null && url.contains("m.youtube.com")) {
                url = url.replace("m.youtube.com", "www.youtube.com");
            }
            // Fetches the raw page source; a non-null body goes on to fetchParsedInfo, and a
            // failure reaches the handler as message 2.
            HttpUtil.get(url, new RequestCallBack() {
                @Override
                public void callback(String result) {
                    if (result != null) {
                        fetchParsedInfo(result);
                    }
                }

                @Override
                public void error(Throwable throwable) {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * 解析视频
     *
     * @param page 页面源码
     */
    final void fetchParsedInfo(String page) {
        if (page != null) {
            // The page is deflated, Base64-encoded and then URL-encoded so it can travel as the
            // form field "zipcontent"; Base64.DEFAULT's line breaks become %0A in the form value.
            String encoded = URLEncoder.encode(compressAndEncode(page));
            String urlParameters = URLEncoder.encode("zipcontent") + "=" + encoded;
            try {
                // Message 1 carries the reply body for parsing; message 2 marks any failure,
                // including an exception thrown while starting the post.
                HttpUtil.post("http://vpvc.flvcd.com/youtube.php", urlParameters, new RequestCallBack() {
                    @Override
                    public void callback(String result) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = result;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                });
            } catch (Exception e) {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }

        }
    }

    /**
     * 处理请求结果
     */
    Handler handler = new Handler() {
        // Both request paths report here, so state changes and view updates run on the thread that
        // created this handler when the activity was constructed.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A reply that is not the expected JSON yields null and the error panel.
                    videoInfo = parseVideoInfo((String) msg.obj); //解析json
                    if (videoInfo != null) {
                        buildFormatMaps();
                        // Success needs at least one supported stream after filtering; a result
                        // with only audio streams still counts and opens the video panel.
                        if (videoList != null && videoList.size() > 0) {
                            updateParseState(ParseState.VIDEOPARSESUCCESS);
                            // 144p when offered, else the first offered resolution
                            selectResolution(resolutions.contains("144") || resolutions.isEmpty()
                                    ? "144" : resolutions.get(0));
                        } else {
                            // Either every stream was filtered out or the reply listed none.
                            updateParseState(ParseState.PARSEERROR);
                        }
                    } else {
                        updateParseState(ParseState.PARSEERROR);
                    }
                    break;
                case 2:
                default:
                    // Message 2 and any unknown code both show the error panel.
                    updateParseState(ParseState.PARSEERROR);
                    break;
            }
        }
    };

    /**
     * 压缩页面
     *
     * @param source 页面源码
     * @return 压缩后的页面
     */
    private String compressAndEncode(String source) {
        // The UTF-8 bytes are written through a deflater, and close must come before toByteArray
        // because it finishes the compressed stream.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DeflaterOutputStream dos = new DeflaterOutputStream(baos);
        try {
            dos.write(source.getBytes("UTF-8"));
            dos.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Base64.DEFAULT wraps its output in lines, which the caller's URL encoding then escapes.
        return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
    }

    /**
     * 过滤无效的视频类型
     *
     * @param videoInfo videoInfo（视频信息）
     * @return 有效的YoutubeVideoInfo
     */
    private YoutubeVideoInfo filterSupportedVideos(YoutubeVideoInfo videoInfo) {
        // Removes streams in place through the iterator, so the same object comes back with fewer
        // streams, and its list must support removal.
        Iterator<VideoStream> itr = videoInfo.getStreams().iterator();
        while (itr.hasNext()) {
            String container = itr.next().getContainer();
            // Matching is exact, case included, against the entries of the array.
            if (!supportedContainers.contains(container)) {
                itr.remove();
            }
        }
        return videoInfo;
    }

    /**
     * 分割视频分辨率字符串
     *
     * @param input     分辨率
     * @param separator 分隔符
     * @return 结果
     */
    private String[] splitString(String input, String separator) {
        // Splits on every occurrence: "640*360" gives ["640", "360"] and "a*b*c" gives three
        // parts. Input without the separator comes back as a one-element array, and a null
        // argument gives null.
        if (input != null && separator != null) {
            List<String> list = new ArrayList<String>();
            int index = 0;
            while ((index = input.indexOf(separator)) != -1) {
                list.add(input.substring(0, index));
                input = input.substring(index + separator.length());
            }
            // The remainder after the last separator becomes the final part.
            list.add(input);
            return list.toArray(new String[0]);
        } else {
            return null;
        }
    }

    /**
     * 重置按钮颜色
     */
    private void resetResolutionColors() {
        // Only offered resolutions are reset, so disabled buttons keep the look updateParseState
        // gave them; repeated resolutions simply reset the same button again.
        if (resolutions != null && resolutions.size() > 0) {
            for (int i = 0; i < resolutions.size(); i++) {
                String resolution = resolutions.get(i);
                switch (resolution) {
                    case "144":
                        resolution144Text.setTextColor(getResources()
                                .getColor(R.color.dialog_video_text));
                        resolution144Text.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.common_dialog_shape));
                        break;
                    case "240":
                        resolution240Text.setTextColor(getResources()
                                .getColor(R.color.dialog_video_text));
                        resolution240Text.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.common_dialog_shape));
                        break;
                    case "360":
                        resolution360Text.setTextColor(getResources()
                                .getColor(R.color.dialog_video_text));
                        resolution360Text.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.common_dialog_shape));
                        break;
                    case "480":
                        resolution480Text.setTextColor(getResources()
                                .getColor(R.color.dialog_video_text));
                        resolution480Text.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.common_dialog_shape));
                        break;
                    case "720":
                        resolution720Text.setTextColor(getResources()
                                .getColor(R.color.dialog_video_text));
                        resolution720Text.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.common_dialog_shape));
                        break;
                    case "1280":
                        resolution1280Text.setTextColor(getResources()
                                .getColor(R.color.dialog_video_text));
                        resolution1280Text.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.common_dialog_shape));
                        break;
                }
            }
        }
    }

    /**
     * 查找视频linkUrl
     *
     * @return linkUrl
     */
    private String findSelectedVideoUrl() {
        // Returns the URL of the first stream matching both selections, or null when none match or
        // videoList is empty.
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                VideoStream video = videoList.get(i);
                String[] res = splitString(video.getResolution(), "*");
                // res[1] is the part after the first "*", the same value stored in resolutions.
                if (video.getContainer().equals(selectedContainer) && res[1].equals(selectedResolution)) {
                    return video.getUrl();
                }
            }
        }
        return null;
    }

    /**
     * 选择不同的分辨率
     *
     * @param resolution 视频分辨率
     */
    final void selectResolution(String resolution) {
        // Each case clears the earlier highlight before marking the new button, then refreshes the
        // format buttons for it and stores it; a string outside the six sizes changes nothing.
        switch (resolution) {
            case "144":
                resetResolutionColors();
                resolution144Text.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
                resolution144Text.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.dialog_video_resolution_bg));
                updateFormatButtons("144");
                selectedResolution = "144";
                break;
            case "240":
                resetResolutionColors();
                resolution240Text.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
                resolution240Text.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.dialog_video_resolution_bg));
                updateFormatButtons("240");
                selectedResolution = "240";
                break;
            case "360":
                resetResolutionColors();
                resolution360Text.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
                resolution360Text.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.dialog_video_resolution_bg));
                updateFormatButtons("360");
                selectedResolution = "360";
                break;
            case "480":
                resetResolutionColors();
                resolution480Text.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
                resolution480Text.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.dialog_video_resolution_bg));
                updateFormatButtons("480");
                selectedResolution = "480";
                break;
            case "720":
                resetResolutionColors();
                resolution720Text.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
                resolution720Text.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.dialog_video_resolution_bg));
                updateFormatButtons("720");
                selectedResolution = "720";
                break;
            case "1280":
                resetResolutionColors();
                resolution1280Text.setTextColor(getResources().getColor(R.color.dialog_video_text_selected));
                resolution1280Text.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.dialog_video_resolution_bg));
                updateFormatButtons("1280");
                selectedResolution = "1280";
                break;
        }
    }

    /**
     * 解析json成视频信息
     *
     * @param json 视频信息json
     * @return 视频信息
     */
    final YoutubeVideoInfo parseVideoInfo(String json) {
        // Expects an object with "source", "url", "title" and an array "V" whose items give
        // "itag", "resolution", "container" and the stream URL under "U". Bad JSON, a missing "V"
        // or a non-object item returns null, while a missing string key only leaves that field
        // null.
        YoutubeVideoInfo videoInfo = null;
        try {
            videoInfo = new YoutubeVideoInfo();
            JSONObject root = new JSONObject(json);
            videoInfo.setSource(getJsonString(root, "source"));
            videoInfo.setUrl(getJsonString(root, "url"));
            videoInfo.setTitle(getJsonString(root, "title"));

            JSONArray vArray = root.getJSONArray("V");
            List<VideoStream> vList = new ArrayList<VideoStream>();
            for (int i = 0; i < vArray.length(); i++) {
                JSONObject vObject = (JSONObject) vArray.get(i);
                VideoStream video = new VideoStream();
                video.setItag(getJsonString(vObject, "itag"));
                video.setResolution(getJsonString(vObject, "resolution"));
                video.setContainer(getJsonString(vObject, "container"));
                video.setUrl(getJsonString(vObject, "U"));
                vList.add(video);
            }
            videoInfo.setStreams(vList);
        } catch (Exception e) {
            videoInfo = null;
        }

        return videoInfo;
    }

    /**
     * 将标题转换为单个文件名（不含路径分隔符）
     *
     * @param title 视频标题
     * @return 文件名部分
     */
    private String toFileNamePart(String title) {
        // Replacing both slash kinds keeps the title from adding directories to the destination
        // path, so "A/B\C" becomes "A_B_C"; a null title becomes "null".
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }

    /**
     * 获取json对应key的参数
     *
     * @param json    json
     * @param keyName 参数key
     * @return 参数
     */
    private String getJsonString(JSONObject json, String keyName) {
        // When the key is absent or not convertible, the stack trace is printed and null is
        // returned instead of throwing.
        String keyValue = null;
        try {
            keyValue = json.getString(keyName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return keyValue;
    }
}
