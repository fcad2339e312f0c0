/*
 * Runs the screen for writing and posting a topic post: body text that starts with a #topic# tag,
 * up to MAX_IMAGE_COUNT images, an optional picked address, and an optional social share after a
 * successful post. onCreate calls initView, which binds views and click handlers, and then
 * initSubjectData, which restores state from the saved bundle or the launch intent and installs
 * key, touch and text listeners that keep the topic tag coloured and guarded. Pressing post runs
 * TougaoUserCheckController; its onSuccess calls postSubject, which validates through tryPost,
 * builds the draft in updateDraft and uploads it with DraftUploaderTask. After the upload,
 * setShareAction may offer a share, and the screen closes. finish is overridden so that leaving
 * with input shows a dialog. Paths that must close straight away call
 * SubjectPostActivity.super.finish instead.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.TougaoActionMessage;
import com.dormevio.zhiyue.android.api.model.parser.MetaParser;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.LocationAddressInfoMeta;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.utils.DensityUtil;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.Share.ShareSNSManager;
import com.dormevio.zhiyue.android.utils.Share.ShareToSNSAction;
import com.dormevio.zhiyue.android.utils.Share.ShareWX;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserLocationController;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.GridImagesUploadController;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoUserCheckController;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicAttentionMain;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProductEditAddrMapActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity;
import com.dormevio.zhiyue.android.view.ayncio.ArticleEditTextLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.UserScore;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.widget.ChangeLineView;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.android.view.widget.TopicEditText;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpException;

/**
 * menu, notice, getActivity and initSlidingMenu are not declared here; they come from
 * FrameActivity.
 */
public class SubjectPostActivity extends FrameActivity {
    public static final String POST_TAG_DATA = "post_tag_data";
    public static final int MAX_TITLE_COUNT = 60;
    /**
     * postContentValid checks this limit against the character length of the trimmed body text.
     */
    public static final int MAX_CONTENT_COUNT = 10000;
    /**
     * Request code for SubjectSearchActivity. Its result carries RESULT_SEARCH_SUBJECT,
     * RESULT_SEARCH_SUBJECT_ID and RESULT_SEARCH_SUBJECT_PIC, which onActivityResult reads.
     */
    private static final int REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT = 1;
    /**
     * Intent extra keys. start writes the subject, id, clip id, modifiable and pic extras, and
     * loadDataFromIntent reads the same five back.
     */
    private static final String INTENT_SUBJECT_IMGS = "INTENT_SUBJECT_IMGS";
    private static final String INTENT_CLIP_ID = "INTENT_CLIP_ID";
    private static final String INTENT_SUBJECT = "INTENT_SUBJECT";
    private static final String INTENT_SUBJECT_ID = "INTENT_SUBJECT_ID";
    private static final String INTENT_SUBJECT_TITLE = "INTENT_SUBJECT_TITLE";
    private static final String INTENT_SUBJECT_CONTENT = "INTENT_SUBJECT_CONTENT";
    private static final String INTENT_SUBJECT_PIC = "INTENT_SUBJECT_PIC";
    private static final String INTENT_SUBJECT_SHARE_TYPE = "INTENT_SUBJECT_SHARE_TYPE";
    private static final String INTENT_SUBJECT_MODIFIABLE = "INTENT_SUBJECT_MODIFIABLE";
    private static final String INTENT_SUBJECT_LOCATION = "INTENT_SUBJECT_LOCATION";
    private static final String INTENT_SUBJECT_DRAFT = "INTENT_SUBJECT_DRAFT";
    /**
     * onActivityResult closes the screen with RESULT_OK for this code whatever the result code is,
     * and shows a success notice only when the result is RESULT_OK.
     */
    public static final int REQUEST_ACTIVITY_CODE_SHARE_WEIBO = 4;
    /**
     * The same limit goes to GridImagesUploadController as its image cap and is formatted into the
     * add-image notice text.
     */
    static final int MAX_IMAGE_COUNT = 9;
    /**
     * These request codes are handed to the grid controller. onActivityResult routes both back to
     * it.
     */
    static final int TAKE_PICTURE_FLAG = 10;
    static final int PEEK_PICTURE_FLAG = 11;

    /**
     * Bundle keys written by onSaveInstanceState and read by loadDataFromBundle. The title key is
     * only read; it is never written here.
     */
    private static final String BOUNDLE_SUBJECT = "BOUNDLE_SUBJECT";
    private static final String BOUNDLE_SUBJECT_TITLE = "BOUNDLE_SUBJECT_TITLE";
    private static final String BOUNDLE_SUBJECT_CONTENT = "BOUNDLE_SUBJECT_CONTENT";
    private static final String BOUNDLE_SUBJECT_DRAFT = "BOUNDLE_SUBJECT_DRAFT";
    private static final String BOUNDLE_SUBJECT_ID = "BOUNDLE_SUBJECT_ID";
    private static final String BOUNDLE_SUBJECT_ADDRESS = "BOUNDLE_SUBJECT_ADDRESS";
    private static final String BOUNDLE_SUBJECT_IMGS = "BOUNDLE_SUBJECT_IMGS";
    private static final String BOUNDLE_SUBJECT_MODIFIABLE = "BOUNDLE_SUBJECT_MODIFIABLE";
    private static final String BOUNDLE_SUBJECT_SHARE_TYPE = "BOUNDLE_SUBJECT_SHARE_TYPE";

    /**
     * Share choice values. The chosen value is stored per user through UserSettings when a post is
     * sent. NONE (4) means no share dialog after posting.
     */
    private static final int POST_SUBJECT_SHARE_TYPE_WXZONE = 0;
    private static final int POST_SUBJECT_SHARE_TYPE_WX = 1;
    private static final int POST_SUBJECT_SHARE_TYPE_WEIBO = 2;
    private static final int POST_SUBJECT_SHARE_TYPE_QZONE = 3;
    private static final int POST_SUBJECT_SHARE_TYPE_NONE = 4;

    ZhiyueApplication zhiyueApplication;
    TopicEditText etSubjectContent;

    Button btnPostSubject;
    TextView tvCacheSubject;
    TextView tvActivityTitle;
    TextView btnChooseSubject;
    TextView tvNoticeAddImage;
    TextView tvSubjectLocation;
    GridViewForEmbed rootLaySubjectImgs;
    GridImagesUploadController gridImageController;

    ShareSNSManager shareSNSManager;
    Handler handler;
    ChangeLineView changeLineView;
    /**
     * BIND_PHONE (100) is used both for VipBindPhoneActivity and as the base code given to
     * TougaoUserCheckController.
     */
    private static final int REQUEST_ACTIVITY_CODE_ADD_LOCATION = 2;
    private static final int REQUEST_ACTIVITY_CODE_BIND_PHONE = 100;
    /**
     * Topic id that becomes the draft's issue id. It comes from the intent, the bundle, a tapped
     * hot-topic chip or a search result.
     */
    String subjectId;
    UserSettings userSettings;
    UserLocationController locationController;
    private LocationAddressInfoMeta locationAddressInfoMeta;
    /**
     * Current topic tag, including both # marks. setText replaces it with the first tag found in
     * new text and keeps the previous value in oldSubject, so it can swap the leading tag.
     */
    String subject;
    String oldSubject;
    /**
     * Body text counted as empty. Text equal to it counts as no input, and backspace is swallowed
     * when the whole text matches it. Only a non-blank value takes part in those checks. It is set
     * to "" only when the screen opens without a topic.
     */
    String emptyContent;
    /**
     * Sent as the target id of a new post. It is filled only from the intent's clip id.
     */
    String targetId = "";
    /**
     * Every #…# tag in the current text, in order of appearance. setText and the text watcher
     * rebuild it.
     */
    ArrayList<String> subjectList;
    /**
     * Lazy match of one or more non-# characters between two # marks, so "##" is never a topic and
     * adjacent tags split cleanly.
     */
    private static final String topicRegex = "#([^#]+?)#";
    /**
     * Maps a hot topic's subject id to its chip view. A search result with the same id clicks that
     * chip so it shows as selected.
     */
    Map<String, TextView> rMap;
    MetaParser metaParser;
    /**
     * When false, tapping the topic does not open the search, setText reduces the text to the
     * topic alone, and the draft entry is "20003" instead of "20001".
     */
    boolean modifiable;

    /**
     * Character range of the topic, mirrored into TopicEditText through setTopicPosition.
     */
    int subjectStartPos;
    int subjectEndPos;
    static final int COLOR_SEA_BLUE = Color.parseColor("#3ca1fe");

    /**
     * Draft being edited and posted. It stays null only if the draft JSON in the intent fails to
     * parse, and then drafts are neither updated nor offered for saving.
     */
    TougaoDraft subjectDraft;
    /**
     * Display density cut to an int (2.75 becomes 2). It scales the padding of the hot-topic
     * chips.
     */
    int density;
    int shareType;

    /**
     * Picked address text sent with new posts. The close view clears it back to null.
     */
    String subjectLocation;
    /**
     * Kept after a successful post so that onResume can look up the share result by article id
     * when the user returns from a share.
     */
    TougaoActionMessage.Data shareData;

    /**
     * When true, postContentValid refuses to post without at least one image. It is set from the
     * intent, a search result or a chip's must-have-image flag.
     */
    private boolean needPic;

    ImageView ivShareWeibo;

    ImageView ivShareWXZone;
    ImageView ivShareQZone;
    ImageView ivShareWX;
    View viewClose;

    TextView hint;

    /**
     * Top padding captured once in initSubjectData. The touch listener subtracts it to get a y
     * position relative to the text.
     */
    int etSubjectPaddingTop;

    /**
     * Hot-topic panel. It is shown only after loadData receives at least one item, and hidden when
     * a topic is given up front.
     */
    View moreTopic;

    /**
     * Created lazily by getTougaoUserCheckController, so the same instance handles both the check
     * and the forwarded activity results.
     */
    private TougaoUserCheckController tougaoUserCheckController;

    /**
     * Opens the screen for a result. enterPic becomes needPic, and modifiable defaults to true on
     * the reading side if absent. A draft JSON is not added here; loadDataFromIntent reads one
     * through PublishActivityFactory.getJson if the caller added it.
     */
    public static void start(Activity activity, String subject,
                             String subjectId, String clipId, boolean modifiable,
                             int requestCode, boolean enterPic) {
        Intent intent = new Intent(activity, SubjectPostActivity.class);
        intent.putExtra(INTENT_SUBJECT, subject);
        intent.putExtra(INTENT_SUBJECT_ID, subjectId);
        intent.putExtra(INTENT_CLIP_ID, clipId);
        intent.putExtra(INTENT_SUBJECT_MODIFIABLE, modifiable);
        intent.putExtra(INTENT_SUBJECT_PIC, enterPic);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initSubjectData, because the latter reads the bound views, such
        // as the edit text padding and the title view.
        setContentView(R.layout.activity_post_subject);
        super.initSlidingMenu(false);
        initView();
        initSubjectData(savedInstanceState);
    }

    /**
     * Sets up helpers, chooses between bundle and intent as the restore source, places the topic
     * or the hot-topic panel, installs the edit text listeners and starts the GPS lookup. Views
     * must already be bound.
     */
    private void initSubjectData(Bundle savedInstanceState) {
        density = (int) getResources().getDisplayMetrics().density;
        metaParser = new MetaParser(new JsonParser());

        zhiyueApplication = ZhiyueApplication.instance;
        shareSNSManager = zhiyueApplication.getZhiyueModel().getShareSNSManager();
        // Created on the UI thread, so the Runnable posted from the upload callback runs there.
        handler = new Handler();
        etSubjectPaddingTop = etSubjectContent.getPaddingTop();
        subjectList = new ArrayList<String>();
        tvActivityTitle.setText(getString(R.string.title_text_post_activity_topic));
        tvNoticeAddImage.setText(String.format(getString(R.string.text_notice_add_img), MAX_IMAGE_COUNT));

        // The grid is capped at MAX_IMAGE_COUNT, is given two 60 dp sizes, and uses the camera and
        // gallery request codes that onActivityResult forwards back to it.
        gridImageController = new GridImagesUploadController(
                getActivity(), rootLaySubjectImgs, MAX_IMAGE_COUNT,
                DensityUtil.dp2px(getActivity(), 60),
                DensityUtil.dp2px(getActivity(), 60), false,
                TAKE_PICTURE_FLAG, PEEK_PICTURE_FLAG);
        gridImageController
                .setOnAddImgListener(new GridImagesUploadController.OnAddImgListener() {
                    @Override
                    public void showNotice() {
                        tvNoticeAddImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void hideNotice() {
                        tvNoticeAddImage.setVisibility(View.GONE);
                    }
                });

        // On recreation the saved share type is restored in loadDataFromBundle. On a fresh start
        // the intent is read and the user's last share type is loaded from settings. userSettings
        // is fetched on both paths because postSubject writes the share type through it.
        if (savedInstanceState != null) {
            userSettings = zhiyueApplication.getUserSettings();
            loadDataFromBundle(savedInstanceState);
        } else {
            Intent intent = getIntent();
            loadDataFromIntent(intent);
            userSettings = zhiyueApplication.getUserSettings();
            ZhiyueModel zhiyueModel = zhiyueApplication.getZhiyueModel();
            shareType = userSettings.getPostTopicShareType(zhiyueModel
                    .getUserId());
            setShareIcon();
        }

        // Without a topic: hot topics are fetched, the choose button is hidden, the body is
        // emptied and the topic range becomes 0..0. With a topic: the keyboard is forced open and
        // setText puts the tag at the start of the body.
        if (StringUtils.isBlank(subject)) {
            loadData();
            btnChooseSubject.setVisibility(View.INVISIBLE);
            emptyContent = "";
            String content = "";
            etSubjectContent.setText(content);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The left margin is a raw 50 px, while the top margin is 20 dp scaled by density; at
            // density 3 that gives 60 px.
            params.leftMargin = 50;
            params.topMargin = (int) (20 * getResources().getDisplayMetrics().density);
            hint.setLayoutParams(params);
            setTopicPosition(0, content.length());
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            moreTopic.setVisibility(View.GONE);
            btnChooseSubject.setVisibility(View.GONE);
            setText(subject);
        }
        // Backspace guard. On ACTION_DOWN, the key is consumed when the text before the cursor
        // equals the topic exactly. For "#a#hi" with the cursor at 3, the prefix is "#a#", so the
        // tag cannot be erased from its end. Returning true stops the deletion.
        etSubjectContent.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN) { // 避免话题被删掉
                    if (StringUtils.isNotBlank(subject)) {
                        int selectionStart = etSubjectContent
                                .getSelectionStart();
                        String etText = etSubjectContent.getText().toString();
                        final String beforeSelectionText = etText.substring(0,
                                selectionStart);
                        if (StringUtils.equals(beforeSelectionText, subject)) {
                            etSubjectContent.setSelection(selectionStart);
                            return true;
                        }
                    }
                    // 避免文字被删掉
                    if (StringUtils.isNotBlank(emptyContent)) {
                        int selectionStart = etSubjectContent
                                .getSelectionStart();
                        String etText = etSubjectContent.getText().toString();
                        if (StringUtils.equals(etText, emptyContent)) {
                            etSubjectContent.setSelection(selectionStart);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // On ACTION_UP, estimates whether the tap fell on the topic's text and opens the topic
        // search if modifiable. It then moves the cursor out of the first topic. It returns false,
        // so the EditText still gets the touch.
        etSubjectContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (subject != null) {
                            Paint mPaint = etSubjectContent.getPaint();
                            Rect rect = new Rect();
                            // The topic's pixel size in the edit text's paint drives the hit test.
                            // It assumes the topic starts at the first line.
                            mPaint.getTextBounds(subject, 0, subject.length(), rect);
                            int totalWidth = rect.width();
                            int itemHeight = rect.height();
                            // y is made relative to the text area by removing the top padding and
                            // a further 15 px.
                            int clickY = (int) event.getY() - etSubjectPaddingTop - 15;
                            int clickX = (int) event.getX();
                            // content area width.
                            int width = etSubjectContent.getWidth()
                                    - etSubjectContent.getPaddingLeft()
                                    - etSubjectContent.getPaddingRight();

                            // lines
                            int lines = totalWidth % width == 0 ? (totalWidth / width)
                                    : (totalWidth / width) + 1;
                            // lines is 0 only when the measured width is 0; it is raised to 1 so
                            // that totalHeight and the row checks still work.
                            if (lines == 0) { // 0 is error
                                lines = lines + 1;
                            }
                            int totalHeight = itemHeight * lines;
                            if (clickY <= totalHeight) {
                                // 在点击了文字区域后，找到了点击的那一行,即0，1，2，3，4...(当runY为2的时候，实际上是第3行)
                                int runY = clickY / itemHeight;
                                if (runY == 0) {
                                    runY = runY + 1;
                                }
                                if (runY == lines) {
                                    if (lines == 1) { // 当只有一行的时候，可以直接计算选中的文字
                                        if (clickX <= totalWidth && modifiable) {
                                            SubjectSearchActivity.startForResult(
                                                    getActivity(), REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT);
                                        }
                                    } else {
                                        // when runY reaches the last row
                                        int lastRowWidth = totalWidth
                                                - (lines - 1) * width;
                                        if (clickX <= lastRowWidth && modifiable) {
                                            SubjectSearchActivity.startForResult(
                                                    getActivity(), REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT);
                                        }

                                    }
                                } else {
                                    if (modifiable) {
                                        SubjectSearchActivity.startForResult(
                                                getActivity(), REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT);
                                    }
                                }
                            }
                        }
                        // Because lastPosition becomes the full text length after the first pass,
                        // only the first topic in subjectList is found here. A cursor inside it,
                        // or on either edge, jumps to the end of the text.
                        int currentPosition = etSubjectContent.getSelectionStart();
                        int lastPosition = 0;
                        int subjectSize = subjectList.size();
                        for (int i = 0; i < subjectSize; i++) {
                            String subject = subjectList.get(i);
                            // 计算话题出现的位置
                            int subjectPosition = etSubjectContent.getText().toString()
                                    .indexOf(subject, lastPosition);
                            if (subjectPosition != -1) {
                                // 光标在话题范围内的处理
                                if (currentPosition >= subjectPosition
                                        && currentPosition <= subjectPosition + subject.length()) {
                                    etSubjectContent.setSelection(etSubjectContent.getText().length());
                                }
                            }
                            lastPosition = etSubjectContent.getText().length();
                        }
                        break;

                }
                return false;
            }
        });
        // On every non-blank change, rebuilds subjectList, decides whether the hint shows, colours
        // each tag and records its range. Blank text changes nothing, so the hint keeps its last
        // state.
        etSubjectContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!StringUtils.isBlank(s.toString())) {
                    String content = s.toString();
                    subjectList.clear();
                    subjectList.addAll(findTopic(s.toString()));
                    Editable editable = etSubjectContent.getText();
                    int oldPosition = 0;
                    int size = subjectList.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            String subject = subjectList.get(i);
                            if (i == 0) {
                                // The hint shows only while the text is no longer than the first
                                // tag. "#a#" keeps it visible, and "#a#x" hides it.
                                if (s.length() > subject.length()) {
                                    hint.setVisibility(View.GONE);
                                } else {
                                    hint.setVisibility(View.VISIBLE);
                                }
                            }
                            // Searching from oldPosition matches repeated tags to successive
                            // occurrences. setTopicPosition runs for each tag, so the last found
                            // tag's range is the one kept.
                            int position = content.indexOf(subject,
                                    oldPosition);
                            if (position != -1) {
                                setTopicPosition(position,
                                        position + subject.length());
                                // EXCLUSIVE_EXCLUSIVE means text typed at either edge of a tag is
                                // not coloured. Spans from earlier changes are not removed here.
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                                        COLOR_SEA_BLUE);
                                editable.setSpan(colorSpan, position,
                                        position + subject.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                oldPosition = position + subject.length();
                            }
                        }
                    } else {
                        // With no tags, the hint shows until the text grows past a non-blank
                        // emptyContent, and always shows otherwise.
                        if (s != null
                                && StringUtils
                                .isNotBlank(emptyContent)) {
                            int length = s.length()
                                    - emptyContent.length();
                            if (length > 0) {
                                hint.setVisibility(View.GONE);
                            } else {
                                hint.setVisibility(View.VISIBLE);
                            }
                        } else {
                            hint.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // GPS results arrive in newMessageReceiver.onGpsInfo, which writes them to the draft's
        // location. onDestroy releases the controller.
        locationController = new UserLocationController(this,
                zhiyueApplication.getSystemManager(), newMessageReceiver);
        locationController.loadGps();
    }

    @Override
    protected void onDestroy() {
        if (locationController != null) {
            locationController.destory();
        }
        super.onDestroy();
    }

    /**
     * Reads the launch extras, with modifiable defaulting to true and needPic to false, then
     * parses an optional draft. Without JSON, or when the parser returns null, an empty
     * TougaoDraft is used. If parsing throws, subjectDraft stays null.
     */
    private void loadDataFromIntent(Intent intent) {
        subject = intent.getStringExtra(INTENT_SUBJECT);
        subjectId = intent.getStringExtra(INTENT_SUBJECT_ID);
        targetId = intent.getStringExtra(INTENT_CLIP_ID);
        modifiable = intent.getBooleanExtra(INTENT_SUBJECT_MODIFIABLE, true);
        needPic = intent.getBooleanExtra(INTENT_SUBJECT_PIC, false);
        String json = PublishActivityFactory.getJson(intent);
        if (json != null) {
            try {
                subjectDraft = metaParser.toTougaoDraft(json);
                if (subjectDraft != null) {

                    // An existing article with no local text and no images is loaded from the
                    // server. The header controls stay disabled until the callback runs.
                    if (isNeedQueryRemoteSubjectDraftForUpdate()) {
                        setLoading(true);
                        ArticleEditTextLoaderTask articleEditTextLoader = new ArticleEditTextLoaderTask(zhiyueApplication.getZhiyueModel());
                        articleEditTextLoader.getArticleEditText(subjectDraft.getItemId(), new ArticleEditTextLoaderTask.Callback() {
                            @Override
                            public void onBegin() {

                            }

                            @Override
                            public void handle(Exception e, ArticleEditText message) {
                                // On success, the fetched text and title go into the draft, the
                                // text into the editor, and any image ids into the grid. On
                                // failure a query-failed notice is shown and the draft stays as
                                // parsed.
                                setLoading(false);
                                if (e == null && message != null) {
                                    subjectDraft.setPostText(message.getText());
                                    subjectDraft.setTitle(message.getTitle());
                                    if (StringUtils.isNotBlank(message.getText())) {
                                        setText(message.getText());
                                    }
                                    if (message.getImageIds() != null) {
                                        gridImageController.setList(message.getImageIds());
                                        gridImageController.setGridList();
                                    }
                                } else {
                                    notice(R.string.error_query_data_failed);
                                }
                            }

                        });
                    } else {
                        // Otherwise the draft's own images and text are shown, and the add-image
                        // notice is hidden.
                        gridImageController.setImageInfos(subjectDraft.getImages());
                        findViewById(R.id.notice_add_img).setVisibility(View.GONE);
                        gridImageController.setGridList();
                        String subjectTitle = subjectDraft.getTitle();
                        String subjectText = subjectDraft.getPostText();
                        if (StringUtils.isNotBlank(subjectText)) {
                            setText(subjectText);
                        }
                    }

                } else {
                    subjectDraft = new TougaoDraft();
                }
            } catch (DataParserException e) {
            }
        } else {
            subjectDraft = new TougaoDraft();
        }
    }

    /**
     * While loading, the post button is disabled and hidden, the insert-contact view is disabled
     * and the header progress is shown; passing false reverses all three.
     */
    private void setLoading(boolean loading) {
        findViewById(R.id.btn_header_right_0).setEnabled(!loading);
        if (loading) {
            findViewById(R.id.btn_header_right_0).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.btn_header_right_0).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.text_insert_contact).setEnabled(!loading);

        if (loading) {
            findViewById(R.id.header_progress).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.header_progress).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * True only for a draft with an item id, blank post text and no images. For example, item id
     * "7", text "" and images null gives true, while the same draft with one image gives false.
     */
    private boolean isNeedQueryRemoteSubjectDraftForUpdate() {
        return subjectDraft != null && StringUtils.isNotBlank(subjectDraft.getItemId())
                && StringUtils.isBlank(subjectDraft.getPostText()) && (subjectDraft.getImages() == null || subjectDraft.getImages().size() == 0);
    }

    /**
     * Restores from the bundle. onSaveInstanceState always writes a draft JSON when JSON writing
     * succeeds, so the draft branch is the usual one. needPic and targetId are not saved, so after
     * recreation they keep their defaults.
     */
    private void loadDataFromBundle(Bundle savedInstanceState) {
        subject = savedInstanceState.getString(BOUNDLE_SUBJECT);
        subjectId = savedInstanceState.getString(BOUNDLE_SUBJECT_ID);
        modifiable = savedInstanceState.getBoolean(BOUNDLE_SUBJECT_MODIFIABLE, true);

        String subjectDraft = savedInstanceState.getString(BOUNDLE_SUBJECT_DRAFT);
        if (StringUtils.isNotBlank(subjectDraft)) {
            try {
                this.subjectDraft = metaParser.toTougaoDraft(subjectDraft);
            } catch (DataParserException e) {
            }
        }
        // Only the body text is taken from the restored draft. setText ignores blank text, so an
        // empty body leaves the editor as it is.
        if (this.subjectDraft != null) {
            String title = this.subjectDraft.getTitle();
            String subjectContent = this.subjectDraft.getPostText();
            setText(subjectContent);
        } else {
            String title = savedInstanceState.getString(BOUNDLE_SUBJECT_TITLE);
            String subjectContent = savedInstanceState.getString(BOUNDLE_SUBJECT_CONTENT);
            setText(subjectContent);
        }
        String subjectAddress = savedInstanceState.getString(BOUNDLE_SUBJECT_ADDRESS);
        // A non-blank saved address is shown with the close view, but subjectLocation itself is
        // not restored.
        if (StringUtils.isNotBlank(subjectAddress)) {
            tvSubjectLocation.setText(subjectAddress);
            viewClose.setVisibility(View.VISIBLE);
        }
        String imgs = savedInstanceState.getString(BOUNDLE_SUBJECT_IMGS);
        if (StringUtils.isNotBlank(imgs)) {
            try {
                gridImageController.setImageInfos(metaParser
                        .toLocalImgInfos(imgs));
                gridImageController.setGridList();
            } catch (DataParserException e) {
            }
        }
        // A missing key reads as 0, which is POST_SUBJECT_SHARE_TYPE_WXZONE.
        shareType = savedInstanceState.getInt(BOUNDLE_SUBJECT_SHARE_TYPE);
        setShareIcon();
    }

    /**
     * Selects exactly one share icon for the matching type, or none for NONE. Any other value
     * leaves the icons unchanged.
     */
    private void setShareIcon() {
        switch (shareType) {
            case POST_SUBJECT_SHARE_TYPE_NONE:
                ivShareQZone.setSelected(false);
                ivShareWeibo.setSelected(false);
                ivShareWXZone.setSelected(false);
                ivShareWX.setSelected(false);
                break;
            case POST_SUBJECT_SHARE_TYPE_WXZONE:
                ivShareQZone.setSelected(false);
                ivShareWeibo.setSelected(false);
                ivShareWXZone.setSelected(true);
                ivShareWX.setSelected(false);
                break;
            case POST_SUBJECT_SHARE_TYPE_WX:
                ivShareQZone.setSelected(false);
                ivShareWeibo.setSelected(false);
                ivShareWXZone.setSelected(false);
                ivShareWX.setSelected(true);
                break;
            case POST_SUBJECT_SHARE_TYPE_WEIBO:
                ivShareQZone.setSelected(false);
                ivShareWeibo.setSelected(true);
                ivShareWXZone.setSelected(false);
                ivShareWX.setSelected(false);
                break;
            case POST_SUBJECT_SHARE_TYPE_QZONE:
                ivShareQZone.setSelected(true);
                ivShareWeibo.setSelected(false);
                ivShareWXZone.setSelected(false);
                ivShareWX.setSelected(false);
                break;
        }
    }

    /**
     * Puts a topic or full text into the editor. Blank input is ignored. The first tag found
     * becomes subject. Then every tag is coloured, its range recorded and the cursor placed after
     * it, and the hint is moved to the right of the tag.
     */
    private void setText(String topicText) {
        if (StringUtils.isBlank(topicText)) {
            return;
        }
        subjectList.clear();
        subjectList.addAll(findTopic(topicText));
        if (StringUtils.isNotBlank(subject)) {
            oldSubject = subject;
        }
        if (subjectList != null && subjectList.size() > 0) {
            subject = subjectList.get(0);
        }
        // Building the new content, when modifiable: text equal to emptyContent is replaced
        // wholesale. Otherwise a found old tag is replaced by dropping as many leading characters
        // as it has; "#old#hi" becomes "#new#hi". Otherwise the tag is prefixed. When not
        // modifiable, the content is the tag alone.
        String content = etSubjectContent.getText().toString();
        if (modifiable) {
            if (StringUtils.equals(content, emptyContent)) {
                content = topicText;
            } else if (StringUtils.isNotBlank(oldSubject)) {
                int position = content.indexOf(oldSubject);
                if (position != -1) {
                    String s = content.substring(oldSubject.length());
                    content = subject + s;
                }
            } else {
                content = subject + content;
            }
        } else {
            content = subject;
        }
        // setText also fires the text watcher, which rebuilds subjectList and the spans before
        // this loop adds its own.
        etSubjectContent.setText(content);
        Editable editable = etSubjectContent.getText();
        int oldPosition = 0;
        int size = subjectList.size();
        for (int i = 0; i < size; i++) {
            String subject = subjectList.get(i);
            Paint paint = etSubjectContent.getPaint();
            int width = (int) paint.measureText(subject);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The hint sits 65 px after the tag's measured width, and 20 dp from the top. Each
            // pass overwrites it, so the last tag's width wins.
            params.leftMargin = width + 65;
            params.topMargin = (int) (20 * getResources().getDisplayMetrics().density);
            hint.setLayoutParams(params);
            int position = content.indexOf(subject, oldPosition);
            if (position != -1) {
                setTopicPosition(position, position + subject.length());
                etSubjectContent.setSelection(position + subject.length());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        COLOR_SEA_BLUE);
                editable.setSpan(colorSpan, position,
                        position + subject.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                oldPosition = position + subject.length();
            }
        }
    }

    /**
     * Keeps the topic range in this activity's fields and hands it to TopicEditText.
     */
    private void setTopicPosition(int subjectStartPos, int subjectEndPos) {
        this.subjectStartPos = subjectStartPos;
        this.subjectEndPos = subjectEndPos;
        etSubjectContent.setTopicPos(this.subjectStartPos, this.subjectEndPos);
    }

    /**
     * Binds views and click handlers. Each share icon toggles: tapping the selected one sets NONE,
     * and tapping another selects it alone.
     */
    private void initView() {
        btnPostSubject = (Button) findViewById(R.id.btn_header_right_0);
        tvActivityTitle = (TextView) findViewById(R.id.header_title);
        etSubjectContent = (TopicEditText) findViewById(R.id.post_content);
        btnChooseSubject = (TextView) findViewById(R.id.btn_choose_post_topic);
        rootLaySubjectImgs = (GridViewForEmbed) findViewById(R.id.grid_post_img);
        tvNoticeAddImage = (TextView) findViewById(R.id.notice_add_img);

        tvSubjectLocation = (TextView) findViewById(R.id.tv_post_topic_location);
        viewClose = findViewById(R.id.ll_aps_close);
        // Closing the location resets the label to the default text and clears subjectLocation, so
        // new posts go out without an address.
        viewClose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                tvSubjectLocation.setText(R.string.sp_map_my_position);
                viewClose.setVisibility(View.GONE);
                subjectLocation = null;
            }
        });
        ivShareQZone = (ImageView) findViewById(R.id.btn_share_topic_to_qzone);
        ivShareWeibo = (ImageView) findViewById(R.id.btn_share_topic_to_weibo);
        ivShareWXZone = (ImageView) findViewById(R.id.btn_share_topic_to_wxzone);
        ivShareWX = (ImageView) findViewById(R.id.btn_share_topic_to_wx);
        hint = (TextView) findViewById(R.id.tv_aps_hint);
        // Starts the user check, whose onSuccess calls postSubject, and records the click with the
        // bind state, draft entry and issue id. The record is sent whatever the check's outcome.
        btnPostSubject.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                getTougaoUserCheckController().postTougaoCheck();
                boolean isBinded = false;
                if (zhiyueApplication.getZhiyueModel().getUser() != null) {
                    isBinded = zhiyueApplication.getZhiyueModel().getUser().isBinded();
                }
                String clipId = "";
                if (subjectDraft != null) {
                    clipId = subjectDraft.getIssueId();
                }
                String entry = "";
                if (subjectDraft != null) {
                    entry = subjectDraft.getEntry();
                }
                new UserClickCommiter(zhiyueApplication).commitChecktel(isBinded,
                        entry, clipId);
            }
        });

        ivShareQZone.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (shareType != POST_SUBJECT_SHARE_TYPE_QZONE) {
                    shareType = POST_SUBJECT_SHARE_TYPE_QZONE;
                    setShareIcon();
                } else {
                    shareType = POST_SUBJECT_SHARE_TYPE_NONE;
                    setShareIcon();
                }
            }
        });
        ivShareWeibo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (shareType != POST_SUBJECT_SHARE_TYPE_WEIBO) {
                    shareType = POST_SUBJECT_SHARE_TYPE_WEIBO;
                    setShareIcon();
                } else {
                    shareType = POST_SUBJECT_SHARE_TYPE_NONE;
                    setShareIcon();
                }
            }
        });
        ivShareWXZone.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (shareType != POST_SUBJECT_SHARE_TYPE_WXZONE) {
                    shareType = POST_SUBJECT_SHARE_TYPE_WXZONE;
                    setShareIcon();
                } else {
                    shareType = POST_SUBJECT_SHARE_TYPE_NONE;
                    setShareIcon();
                }
            }
        });
        ivShareWX.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (shareType != POST_SUBJECT_SHARE_TYPE_WX) {
                    shareType = POST_SUBJECT_SHARE_TYPE_WX;
                    setShareIcon();
                } else {
                    shareType = POST_SUBJECT_SHARE_TYPE_NONE;
                    setShareIcon();
                }
            }
        });

        // The picked address comes back as JSON under LOCATION_ADDRESS_INFO and is parsed in
        // setPostSubjectLoc.
        tvSubjectLocation.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ServiceProductEditAddrMapActivity.startForResult(
                        getActivity(),
                        REQUEST_ACTIVITY_CODE_ADD_LOCATION);
            }
        });
        changeLineView = (ChangeLineView) findViewById(R.id.clv_aps);
        moreTopic = findViewById(R.id.ll_aps_topic);
    }

    /**
     * Checks in order: a bound phone, then network, then content validity, then whether the user
     * is blocked, then network again. Only then does it save the share type, disable the post
     * button and start the upload.
     */
    private void postSubject() {
        ZhiyueModel zhiyueModel = zhiyueApplication.getZhiyueModel();
        if (StringUtils.isBlank(zhiyueModel.getUser().getPhone())) {
            VipBindPhoneActivity.startForResult(getActivity(), REQUEST_ACTIVITY_CODE_BIND_PHONE, null, "bind");
        } else if (zhiyueApplication.getSystemManager().netWorkable() == false) {
            notice(R.string.error_network_disable);
        } else {

            final TougaoDraft draft = tryPost();
            if (draft != null) {
                if (VenderLoader.checkBlocked(zhiyueModel.getUser(), this))
                    return;

                if (zhiyueApplication.getSystemManager().netWorkable() == false) {
                    notice(R.string.error_network_disable);
                } else {
                    userSettings.setPostTopicShareType(zhiyueModel.getUserId(),
                            shareType);
                    // The button stays unclickable until onPostExecute, which prevents a second
                    // upload of the same draft.
                    btnPostSubject.setClickable(false);
                    new DraftUploaderTask(zhiyueModel, draft,
                            this, zhiyueApplication.getDraftManager(),
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE),
                            false, false, true, zhiyueApplication.getSystemManager(), new DraftUploaderTask.Callback() {
                        @Override
                        public void onPostExecute(boolean success,
                                                  ActionMessage actionMessage) {
                            // The button and progress are reset on every outcome. Only a
                            // successful TougaoActionMessage leads to the notice, the share offer
                            // and closing.
                            btnPostSubject.setClickable(true);
                            setProgressVisible(false);
                            if (success
                                    && actionMessage instanceof TougaoActionMessage) {
                                TougaoActionMessage subjectPostActionMessage = (TougaoActionMessage) actionMessage;
                                TougaoActionMessage.Data shareData = subjectPostActionMessage.getData();
                                notice("发布成功");
                                showShareSuccess(success, actionMessage, shareData);
                                setResult(RESULT_OK);
                                // super.finish bypasses the overridden finish, so no save prompt
                                // appears after a successful post.
                                SubjectPostActivity.super.finish();
                            }
                        }

                        @Override
                        public ActionMessage upload() throws HttpException, DataParserException {
                            // upload runs off the UI thread, so the progress view is shown through
                            // the UI-thread handler.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    setProgressVisible(true);
                                }
                            });
                            ActionMessage ret = null;
                            // Up to three attempts. An attempt returns early only when the result
                            // code is 0. Exceptions in the first two attempts are dropped and
                            // retried, and the third rethrows. A non-null result from
                            // uploadAndGenText skips posting for that attempt, and the last result
                            // is returned.
                            int retry = 3;
                            for (int i = 0; i < retry; ++i) {
                                try {
                                    DraftImageUploadHelper imageUploadHelper = new DraftImageUploadHelper();
                                    ret = imageUploadHelper.uploadAndGenText(zhiyueModel,
                                            draft.getImages());
                                    if (ret == null) {
                                        // An existing item is updated with the draft text, which
                                        // still holds the topic, plus the image markup. A new post
                                        // sends postStr, with the topic removed, plus image
                                        // markup, along with the location, target, entry, issue id
                                        // and picked address.
                                        if (StringUtils.isNotBlank(draft.getItemId())) {
                                            ret = zhiyueModel.updateArticle(draft.getItemId(), draft.getTitle(), draft.getPostText() + imageUploadHelper.imageText, null, null, null);
                                        } else {
                                            ret = zhiyueModel.postArticle(
                                                    postStr + imageUploadHelper.imageText,
                                                    imageUploadHelper.imageId, "0",
                                                    draft.getTitle(), "", draft.getLoc(),
                                                    targetId, 0, null, draft.getEntry(), draft.getIssueId(), subjectLocation);
                                        }
                                        if (ret != null && ret.getCode() == 0) {
                                            return ret;
                                        }
                                    }
                                } catch (Exception e) {
                                    if (i >= retry - 1)
                                        throw e;
                                }
                            }
                            return ret;
                        }
                    }).execute();
                }
            }
        }
    }

    private void showShareSuccess(boolean success, ActionMessage actionMessage, TougaoActionMessage.Data shareData) {
        // The share dialog is attached to the activity from getTopBelowActivity, not to this one,
        // which finishes right after.
        Activity activity = ActivityManager.getInstance().getTopBelowActivity();
        if (success && actionMessage instanceof TougaoActionMessage
                && shareData != null) {
            setShareAction(shareData, activity);
        }
    }

    private void setProgressVisible(boolean visible) {
        findViewById(R.id.header_progress).setVisibility(
                visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Stores the returned data for onResume, then picks a dialog title and message for the share
     * type. NONE leaves the title empty, so no dialog is shown. Confirming shares through
     * ShareToSNSAction.
     */
    private void setShareAction(final TougaoActionMessage.Data data, final Activity topActivity) {
        this.shareData = data;
        String title = "";
        String message = "";
        switch (shareType) {
            case POST_SUBJECT_SHARE_TYPE_WXZONE:
                title = "分享到微信朋友圈";
                message = "您确定分享到微信朋友圈吗?";
                break;
            case POST_SUBJECT_SHARE_TYPE_WX:
                title = "分享到微信";
                message = "您确定分享到微信吗?";
                break;
            case POST_SUBJECT_SHARE_TYPE_WEIBO:
                title = "分享到微博";
                message = "您确定分享到微博吗?";
                break;
            case POST_SUBJECT_SHARE_TYPE_QZONE:
                title = "分享到QQ空间";
                message = "您确定分享到QQ空间吗?";
                break;
        }
        if (!TextUtils.isEmpty(title)) {
            // Share text is the server's share text, then " >> ", then the article URL.
            final String shareText = data.getShareText() + " >> " + data.getCuttURL();
            CuttDialog.createConfirmDialog(topActivity,
                    topActivity.getLayoutInflater(), title, message, "确定", true,
                    new CuttDialog.ConfirmCallback() {

                        @Override
                        public void onClick(View view) {

                            // Every share outcome closes the screen with RESULT_OK. A successful
                            // share also reports a share score first, and the screen closes
                            // whether or not that report succeeds.
                            shareSNSManager
                                    .setShareWXResultCallBack(new ShareSNSManager.ShareWXResultCallBack() {

                                        @Override
                                        public void onShareSucceed(
                                                ShareWX shareWX) {
                                            new UserScore(ZhiyueApplication.instance.getZhiyueModel()).shareArticle(shareWX.getArticleId(),
                                                    "", shareWX.getTarget(),
                                                    shareText, null, 1, new GenericAsyncTask.Callback<ActionMessage>() {
                                                        @Override
                                                        public void onBegin() {

                                                        }

                                                        @Override
                                                        public void handle(Exception e, ActionMessage message, int resultCode) {
                                                            if (e == null && message != null && message.getCode() == 0) {
                                                                setResult(RESULT_OK);
                                                                SubjectPostActivity.super.finish();
                                                            } else {
                                                                setResult(RESULT_OK);
                                                                SubjectPostActivity.super.finish();
                                                            }
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onShareCancel(ShareWX shareWX) {
                                            setResult(RESULT_OK);
                                            SubjectPostActivity.super.finish();
                                        }

                                        @Override
                                        public void onShareError(ShareWX shareWX) {
                                            setResult(RESULT_OK);
                                            SubjectPostActivity.super.finish();
                                        }
                                    });
                            // A single-image candidate list is used only when the response names
                            // an image id; otherwise null is passed.
                            List<ImageInfo> candidates = null;
                            if (StringUtils.isNotBlank(data.getImageId())) {
                                candidates = ShareInfo.buildSingleImageList(data.getImageId());
                            }
                            String shareTitle = data.getTitle();
                            // A blank title falls back to one built from the user's name and the
                            // app name. Otherwise the app name is appended after a dash.
                            if (StringUtils.isBlank(shareTitle)) {
                                shareTitle = zhiyueApplication.getZhiyueModel().getUser().getName() + "的动态——" + zhiyueApplication.getAppChName();
                            } else {
                                shareTitle = shareTitle + "——" + zhiyueApplication.getAppChName();
                            }
                            ArticleShareInfo shareInfo = new ArticleShareInfo("",
                                    shareTitle, data.getArticleId(), data
                                    .getItemId(), shareText,
                                    0, data.getCuttURL(),
                                    candidates, null, zhiyueApplication.getBaseAppParams().appChName());
                            ShareToSNSAction action = new ShareToSNSAction(topActivity, zhiyueApplication,
                                    shareInfo, 0,
                                    new ShareToSNSAction.ShareActionActivityCallback() {
                                        @Override
                                        public void onBackActivityDo() {
                                            setResult(RESULT_OK);
                                            SubjectPostActivity.super.finish();
                                        }
                                    }, null, 1, null);
                            switch (shareType) {
                                case POST_SUBJECT_SHARE_TYPE_WXZONE:
                                    action.shareToWX(true);
                                    break;
                                case POST_SUBJECT_SHARE_TYPE_WX:
                                    action.shareToWX(false);
                                    break;
                                case POST_SUBJECT_SHARE_TYPE_WEIBO:
                                    action.shareToWeiBo();
                                    break;
                                case POST_SUBJECT_SHARE_TYPE_QZONE:
                                    action.shareToQZone();
                                    break;
                            }

                        }
                    });
        }
    }

    /**
     * Recycles the grid's image views first. If trySave shows the dialog, closing is left to the
     * dialog's choice, so callers that must close without a prompt use super.finish.
     */
    @Override
    public void finish() {
        ImageWorker.recycleImageViewChilds(findViewById(R.id.grid_post_img));
        boolean hasSave = trySave();
        if (!hasSave) {
            super.finish();
        }
    }

    /**
     * Prompts only when there is input and a draft exists. It closes the sliding menu first so the
     * dialog is not hidden behind it. updateDraft also refreshes the draft fields and postStr.
     */
    private boolean trySave() {
        if (hasInput() && subjectDraft != null) {
            if (menu.isMenuShowing()) {
                menu.toggle();
            }
            initSaveDraftDialog(zhiyueApplication.getDraftManager(),
                    updateDraft());
            return true;
        }
        return false;

    }

    /**
     * Item 0 (R.string.btn_delete) closes the screen. Any other item only dismisses the dialog and
     * leaves the screen open.
     */
    private void initSaveDraftDialog(final DraftManager draftManager,
                                     final Draft draft) {
        CharSequence[] items = new CharSequence[]{getString(R.string.btn_delete),
                getString(R.string.btn_cancel)};

        Dialog alert = CuttListDialog.createDialog(getActivity(),
                getLayoutInflater(),
                getString(R.string.btn_draft_next), items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                SubjectPostActivity.super.finish();
                                break;

                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        // The dialog is shown through VdsAgent instead of calling show on it directly.
        VdsAgent.showDialog(alert);
    }

    /**
     * Adds the draft to the manager on the calling thread, flushes it on a background thread, and
     * shows the saved notice only after the flush.
     */
    protected void draftSave(final DraftManager draftManager, final Draft draft) {
        draftManager.addDraft(draft);
        AsyncTask<Void, Void, Void> async = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                draftManager.flush();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Notice.notice(getActivity(), "草稿已保存");
            }
        };
        async.execute();
    }

    /**
     * Input means body text not counted as empty, or at least one image in the grid.
     */
    private boolean hasInput() {
        return textNotContentEmpty(etSubjectContent)
                || !gridImageController.isEmpty();
    }

    private boolean textNotEmpty(EditText inputer) {
        return inputer != null && inputer.getText() != null
                && StringUtils.isNotBlank(inputer.getText().toString());
    }

    /**
     * With a blank emptyContent, any non-null text, even an empty one, counts as content.
     * Otherwise content is anything different from emptyContent.
     */
    private boolean textNotContentEmpty(EditText inputer) {
        if (inputer != null && inputer.getText() != null) {
            if (StringUtils.isNotBlank(emptyContent)) {
                if (!StringUtils.equals(inputer.getText().toString(),
                        emptyContent)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Body sent for new posts, with a leading emptyContent and the first topic tag removed. It is
     * rebuilt on every updateDraft call.
     */
    String postStr;

    /**
     * Returns the refreshed draft only when postContentValid passes, and null otherwise, which
     * stops postSubject.
     */
    protected TougaoDraft tryPost() {
        if (postContentValid()) {
            return updateDraft();
        }
        return null;
    }

    /**
     * Example: text "#a#hello" with subject "#a#" and emptyContent "" gives postStr "hello", while
     * the draft keeps "#a#hello". The local copy changes only when emptyContent is stripped. The
     * cut happens after the first occurrence of the tag wherever it is, so "x#a#y" yields "y".
     */
    private TougaoDraft updateDraft() {
        String postStr = etSubjectContent.getText().toString();
        this.postStr = postStr;
        if (StringUtils.isNotBlank(emptyContent)) {
            int subjectPos = postStr.indexOf(emptyContent);
            if (subjectPos != -1) {
                postStr = postStr.substring(subjectPos + emptyContent.length());
                this.postStr = postStr;
            }
        }

        if (TextUtils.isEmpty(emptyContent) && TextUtils.isEmpty(subject)) {
            this.postStr = postStr;
        }
        // The stored draft text keeps the topic; only the posted text drops it
        if (StringUtils.isNotBlank(subject)) {
            int subjectPos = postStr.indexOf(subject);
            if (subjectPos != -1) {
                this.postStr = postStr.substring(subjectPos + subject.length());
            }
        }
        if (subjectDraft != null) {
            subjectDraft.setImages(gridImageController.getImageInfos());
            subjectDraft.setPostText(postStr);
            subjectDraft.setIssueId(subjectId);
            // The entry code follows modifiable, matching the values onSaveInstanceState writes.
            if (modifiable) {
                subjectDraft.setEntry("20001");
            } else {
                subjectDraft.setEntry("20003");
            }
        }
        return subjectDraft;
    }

    /**
     * Checks the trimmed text in order: required image present, length at most MAX_CONTENT_COUNT,
     * not blank without images, not equal to emptyContent, and not just the topic. Text equal to
     * the tag alone, like "#a# ", is refused even when images are attached.
     */
    private boolean postContentValid() {
        boolean valid = false;
        if (needPic
                && (gridImageController == null
                || gridImageController.getImageInfos() == null || gridImageController
                .getImageInfos().size() == 0)) {
            notice("请选择图片");
        } else {
            String content = etSubjectContent.getText().toString().trim();
            if (content.length() > MAX_CONTENT_COUNT) {
                notice("内容长度不能大于" + MAX_CONTENT_COUNT + "字");
            } else if (StringUtils.isBlank(content)
                    && gridImageController.isEmpty()) {
                notice("内容不能为空");
            } else if (StringUtils.isNotBlank(emptyContent)
                    && StringUtils.equals(content, emptyContent)) {
                notice("内容不能为空");
            } else if (StringUtils.isNotBlank(subject)
                    && StringUtils.equals(content, subject)) {
                notice("内容不能为空");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Created when the field is initialised, before onCreate, so it already exists when
     * initSubjectData gives it to UserLocationController. Only the GPS string is used; it goes
     * into the draft's location.
     */
    UserLocationController.NewLocationReceiver newMessageReceiver = new UserLocationController.NewLocationReceiver() {

        @Override
        public void onNewLocation(String str, boolean isSuccess) {

        }

        @Override
        public void onGpsInfo(String str) {
            if (subjectDraft != null) {
                subjectDraft.setLoc(str);
            }
        }
    };

    /**
     * The keyboard is hidden first for every result. Then the result is routed by request code;
     * branches are tested in order and only the first match runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ViewUtils.hideSoftInputMode(findViewById(R.id.body),
                getApplicationContext(), true);
        if (requestCode == PEEK_PICTURE_FLAG
                || requestCode == TAKE_PICTURE_FLAG) {
            // A successful gallery pick clears the current images before the controller applies
            // the result.
            if (requestCode == PEEK_PICTURE_FLAG && resultCode == Activity.RESULT_OK) {
                gridImageController.clearImages(false);
            }
            gridImageController.onActivityResult(requestCode, resultCode, data);
            gridImageController.setGridList();
            tvNoticeAddImage.setVisibility(View.GONE);
        } else if (requestCode == REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT) {
            if (resultCode == RESULT_OK && data != null) {
                String subjectContent = data
                        .getStringExtra("RESULT_SEARCH_SUBJECT");
                subjectId = data.getStringExtra("RESULT_SEARCH_SUBJECT_ID");
                // A non-zero RESULT_SEARCH_SUBJECT_PIC makes images required.
                needPic = data.getIntExtra("RESULT_SEARCH_SUBJECT_PIC", 0) != 0 ? true : false;
                btnChooseSubject.setVisibility(View.GONE);
                setText(subjectContent);
                // If the chosen topic is a shown hot chip, clicking it highlights the chip and
                // runs setText again. Otherwise the previously highlighted chip's background is
                // reset.
                if (rMap != null) {
                    TextView tvSubject = rMap.get(subjectId);
                    if (tvSubject != null) {
                        tvSubject.performClick();
                    } else {
                        if (tvCacheSubject != null) {
                            tvCacheSubject.setBackgroundResource(R.drawable.shape_hot_topic);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_ACTIVITY_CODE_ADD_LOCATION
                && resultCode == Activity.RESULT_OK) {
            String locationAddressInfoString = data
                    .getStringExtra("LOCATION_ADDRESS_INFO");
            if (StringUtils.isNotBlank(locationAddressInfoString)) {
                setPostSubjectLoc(locationAddressInfoString);
            }
        } else if (requestCode >= REQUEST_ACTIVITY_CODE_BIND_PHONE && resultCode == RESULT_OK) {
            getTougaoUserCheckController().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10104) {
            setResult(RESULT_OK);
            SubjectPostActivity.super.finish();
        } else if (requestCode == REQUEST_ACTIVITY_CODE_SHARE_WEIBO) {
            if (resultCode == RESULT_OK) {
                notice("分享成功");
            }
            setResult(RESULT_OK);
            SubjectPostActivity.super.finish();
        }
    }

    /**
     * When returning from a share, if the recorded result for the posted article is "1", the
     * record is cleared and the screen closes without the save prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shareData != null && shareSNSManager != null
                && StringUtils.isNotBlank(shareData.getArticleId())) {
            ShareWX shareWX = shareSNSManager.findErrCode(shareData
                    .getArticleId());
            if (shareWX != null) {
                if (StringUtils.equals(shareWX.getErrCode(), "1")) { // 1 成功
                    shareSNSManager.clear(shareData.getArticleId());
                    setResult(RESULT_OK);
                    SubjectPostActivity.super.finish();
                }
            }
        }
    }

    /**
     * If parsing throws, the exception message is shown and the previous locationAddressInfoMeta,
     * if any, is applied again.
     */
    private void setPostSubjectLoc(String locationAddressInfoString) {
        try {
            locationAddressInfoMeta = JsonParser.getValueEx(
                    locationAddressInfoString, LocationAddressInfoMeta.class);
        } catch (Exception e) {
            notice(e.getMessage());
        }
        if (locationAddressInfoMeta != null) {
            tvSubjectLocation.setText(locationAddressInfoMeta.getWhere());
            tvSubjectLocation.setTextColor(getResources().getColor(
                    R.color.iOS7_b__district));
            viewClose.setVisibility(View.VISIBLE);
            subjectLocation = locationAddressInfoMeta.getWhere();
        }
    }

    /**
     * Saves a fresh draft with the trimmed text and entry code, plus separate keys for text, image
     * JSON, address label, topic, topic id, modifiable flag and share type. A JSON failure skips
     * all keys not yet written, but super is still called.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            TougaoDraft draft = new TougaoDraft();
            String subjectContent = etSubjectContent.getText().toString()
                    .trim();
            String subjectAddress = tvSubjectLocation.getText().toString()
                    .trim();
            String imgs = JsonWriter.writeValue(gridImageController
                    .getImageInfos());
            if (StringUtils.isNotBlank(subjectContent)) {
                outState.putString(BOUNDLE_SUBJECT_CONTENT, subjectContent);
                draft.setPostText(subjectContent);
            }
            if (modifiable) {
                draft.setEntry("20001");
            } else {
                draft.setEntry("20003");
            }
            if (StringUtils.isNotBlank(imgs)) {
                outState.putString(BOUNDLE_SUBJECT_IMGS, imgs);
            }
            if (StringUtils.isNotBlank(subjectAddress)) {
                outState.putString(BOUNDLE_SUBJECT_ADDRESS, subjectAddress);
            }
            if (StringUtils.isNotBlank(subject)) {
                outState.putString(BOUNDLE_SUBJECT, subject);
            }
            if (StringUtils.isNotBlank(subjectId)) {
                outState.putString(BOUNDLE_SUBJECT_ID, subjectId);
            }
            String subjectPostDraft = JsonWriter.writeValue(draft);
            outState.putString(BOUNDLE_SUBJECT_DRAFT, subjectPostDraft);
            outState.putBoolean(BOUNDLE_SUBJECT_MODIFIABLE, modifiable);
            outState.putInt(BOUNDLE_SUBJECT_SHARE_TYPE, shareType);
        } catch (JsonFormaterException e) {
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns every tag with its # marks, in order and without overlap. "#a##b#" gives "#a#" and
     * "#b#". "#a#b#" gives only "#a#", because the closing # is consumed by the first match. The
     * pattern is compiled on each call.
     */
    public static ArrayList<String> findTopic(String text) {
        Pattern p = Pattern.compile(topicRegex);
        Matcher m = p.matcher(text);
        ArrayList<String> list = new ArrayList<String>();
        while (m.find()) {
            String topic = m.group();
            list.add(topic);
        }
        return list;
    }

    /**
     * Fetches the "hot" topic list with arguments 0 and 20 in the background and shows up to 10 of
     * the items as chips. An HTTP error or a parse error leaves no result, and the panel is
     * hidden.
     */
    private void loadData() {
        GenericAsyncTask<TopicAttentionMain> asyncTask = new GenericAsyncTask<TopicAttentionMain>() {

            @Override
            protected void query(GenericAsyncTask<TopicAttentionMain>.Result result) {
                try {
                    result.result = ZhiyueApplication.getApplication()
                            .getZhiyueModel().subjectList("hot", 0, 20, "");
                } catch (HttpException e) {
                    result.e = e;
                    e.printStackTrace();
                } catch (DataParserException e) {
                    e.printStackTrace();
                }
            }

        };
        asyncTask
                .setCallback(new GenericAsyncTask.Callback<TopicAttentionMain>() {
                    @Override
                    public void onBegin() {

                    }

                    @Override
                    public void handle(Exception e,
                                       TopicAttentionMain resultMessage, int resultCode) {
                        // Once the activity is finishing, the result is dropped so no views are
                        // touched.
                        if (SubjectPostActivity.this == null
                                || SubjectPostActivity.this.isFinishing()) {
                            return;
                        }

                        if (e == null && resultMessage != null) {
                            List<TopicListBean> newItems = resultMessage
                                    .getItems();
                            if (newItems != null && newItems.size() > 0) {
                                int size = newItems.size();
                                if (rMap != null) {
                                    rMap.clear();
                                } else {
                                    // The map is keyed by subject id, so a duplicate id keeps only
                                    // the later chip.
                                    rMap = new HashMap<String, TextView>(size);
                                }
                                for (int i = 0; i < 10 && i < size; i++) {
                                    final TopicListBean data = newItems.get(i);
                                    final TextView textView = new TextView(
                                            SubjectPostActivity.this);
                                    textView.setText("#" + data.getTitle() + "#");
                                    textView.setPadding(10 * density,
                                            5 * density, 10 * density,
                                            5 * density);
                                    textView.setBackgroundResource(R.drawable.shape_hot_topic);
                                    // A repeat tap on the selected chip does nothing. Otherwise
                                    // the old chip is reset, the id and must-have-image flag are
                                    // taken, the "#title#" text is set as the topic, the cursor
                                    // moves to the end and this chip is highlighted.
                                    textView.setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {
                                            if (tvCacheSubject != null) {
                                                if (tvCacheSubject == textView) {
                                                    return;
                                                }
                                                tvCacheSubject
                                                        .setBackgroundResource(R.drawable.shape_hot_topic);
                                            }
                                            subjectId = data.getSubjectId();
                                            needPic = data.getMustHaveImage() == 0 ? false
                                                    : true;
                                            btnChooseSubject
                                                    .setVisibility(View.GONE);
                                            setText(textView.getText()
                                                    .toString());
                                            etSubjectContent
                                                    .setSelection(etSubjectContent
                                                            .getText().length());
                                            textView.setBackgroundResource(R.drawable.shape_hot_topic_ee);
                                            tvCacheSubject = textView;
                                        }
                                    });
                                    rMap.put(data.getSubjectId(), textView);
                                    changeLineView.addView(textView);
                                }
                                findViewById(R.id.tv_aps_more).setOnClickListener(
                                        new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                SubjectSearchActivity.startForResult(
                                                        getActivity(), REQUEST_ACTIVITY_CODE_CHOOSE_SUBJECT);
                                            }
                                        });
                                moreTopic.setVisibility(View.VISIBLE);
                            } else {
                                moreTopic.setVisibility(View.GONE);
                            }
                        } else {
                            moreTopic.setVisibility(View.GONE);
                        }
                    }
                }).execute();
    }

    /**
     * Built on first use with BIND_PHONE as its request code. onSuccess starts postSubject, and a
     * failed check does nothing here.
     */
    private TougaoUserCheckController getTougaoUserCheckController() {
        if (tougaoUserCheckController == null) {
            tougaoUserCheckController = new TougaoUserCheckController(getActivity(), REQUEST_ACTIVITY_CODE_BIND_PHONE, new TougaoUserCheckController.ICheckHandler() {

                @Override
                public void onSuccess() {
                    postSubject();
                }

                @Override
                public void onFailed() {

                }
            });
        }
        return tougaoUserCheckController;
    }
}
