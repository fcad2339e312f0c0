/*
 * A comment input bar whose layout depends on the hosting screen. Construction inflates one shared
 * layout into this view and then picks a setup path by the Context's activity type. Second-hand
 * article screens inflate an extra footer stub with collect, comment and status controls. Forum
 * article screens inflate a placeholder input stub that includes a comment count. Any other
 * context gets only the normal input. Every path ends in the normal-input lookup, so the editor,
 * toolbar buttons and voice, emoji and photo panels are always looked up, while the stub-backed
 * fields stay null outside their own screen.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;

public class CuttInputView extends RelativeLayout {

    // ===========================================================
    // Fields
    // ===========================================================

    public View root;

    // 虚假输入控件
    RelativeLayout falseInputRoot; // 虚假输入控件根
    /**
     * Set only by initArticleInput. It stays null on other screens, as do falseInputRoot,
     * falseInputBtn and tvCommentCount.
     */
    EmoticonTextEdit falseInputEt;// 输入框
    Button falseInputBtn;// 输入按钮

    // footer
    LinearLayout normalInputRoot; // 输入框根部
    EmoticonTextEdit etInput;// 输入框
    Button btnPost;// 提交按钮
    // 语音
    LinearLayout btnToVoice;// 左侧点击切换语音
    ImageView imgToVoice; // 左侧点击切换语音图标
    // 表情操作
    LinearLayout btnToEmoji; // 表情操作
    ImageView imgToEmoji; // 表情操作图标
    // 相册操作
    RelativeLayout btnSelectPhoto; // 相册操作
    ImageView imgSelectPhoto; // 相册操作图标
    Button selectPhotoCount; // 图片数量
    // 拍照操作
    LinearLayout btnTakePhoto; // 拍照操作
    ImageView imgTakePhoto; // 拍照操作图标
    // end

    // 评论数
    TextView tvCommentCount;

    // 点击之后产生的各面板
    RelativeLayout inputPanel;// 输入面板
    LinearLayout emojiInputPanel;// 表情输入面板
    LinearLayout photoInputPanel; // 更多输入面板
    LinearLayout voiceInputPanel; // 语音输入面板
    LinearLayout imageUploadPanel; // 点击图片的预览

    // voice
    Button voiceInputButton; // 语音输入--按住录制的按钮
    TextView voiceInputTvNotice; // 语音输入--按住录制的按钮下面的文字（按住录制or松开停止）
    View voiceInputBg; // 语音输入背景
    RelativeLayout voiceInputRecordingNotice; // 语音输入面板开始录音的面板，上滑取消提示
    RelativeLayout voiceInputRecordingCancel; // 语音输入面板取消录音的面板
    TextView voiceInputRecordingTime; // 语音输入面板录音时间
    TextView voiceInputRecordingCancelTime;// 语音输入面板取消录音时间

    // second hand info
    RelativeLayout secondInputRoot; // 挂靠点
    /**
     * Set only by initSecondHandInput. It stays null on other screens, as do secondInputRoot and
     * btnSecondStatus.
     */
    TextView btnSecondCollect;// 收藏
    TextView btnSecondComment;// 评论
    Button btnSecondStatus;// 状态

    // ===========================================================
    // Constructors
    // ===========================================================

    public CuttInputView(Context context) {
        super(context);
        // Every constructor funnels into init, so views created from XML and from code are built
        // the same way.
        init(context);
    }

    public CuttInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CuttInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void init(Context context) {
        // The single setup entry point, run exactly once per constructor.
        initView(context);
    }

    /**
     * 初始化View
     * 
     * @param context
     */
    private void initView(Context context) {
        // The layout is attached to this view, so the unqualified findViewById calls below search
        // it.
        root = View.inflate(context, R.layout.layout_cutt_input_view, this);
        // The second-hand check comes first, so a context that matches both activity types gets
        // the second-hand footer.
        if (context instanceof ArticleSecondHandActivity) {
            initSecondHandInput();
        } else if (context instanceof ArticleForumActivity) {
            initArticleInput();
        } else {
            initNormalInput();
        }

    }

    private void initSecondHandInput() {
        // ViewStub.inflate swaps the stub for its layout and returns the inflated root. A stub can
        // be inflated only once, so this must run only during setup.
        ViewStub vsSecondInput = (ViewStub) findViewById(R.id.article_second_btn_footer_stub);
        secondInputRoot = (RelativeLayout) vsSecondInput.inflate();

        btnSecondCollect = (TextView) secondInputRoot.findViewById(R.id.btn_collect_in_bottom);
        btnSecondComment = (TextView) secondInputRoot.findViewById(R.id.btn_comment_in_bottom);
        btnSecondStatus = (Button) secondInputRoot.findViewById(R.id.btn_chang_status);

        // The normal input is bound last on this path as well, so every screen ends up with the
        // same editor and panels.
        initNormalInput();
    }

    private void initNormalInput() {

        // The editor, toolbar controls and inputPanel are looked up inside normalInputRoot. The
        // remaining panels and voice views are looked up from root.
        normalInputRoot = (LinearLayout) findViewById(R.id.normal_input);
        etInput = (EmoticonTextEdit) normalInputRoot.findViewById(R.id.text);
        btnPost = (Button) normalInputRoot.findViewById(R.id.post_comment);

        btnToVoice = (LinearLayout) normalInputRoot.findViewById(R.id.btn_switch_to_voice);
        imgToVoice = (ImageView) normalInputRoot.findViewById(R.id.img_switch_voice);

        btnToEmoji = (LinearLayout) normalInputRoot.findViewById(R.id.btn_open_emoticon);
        imgToEmoji = (ImageView) normalInputRoot.findViewById(R.id.ico_comment_emoji);

        btnSelectPhoto = (RelativeLayout) normalInputRoot.findViewById(R.id.btn_select_photo);
        imgSelectPhoto = (ImageView) normalInputRoot.findViewById(R.id.ico_comment_album);
        selectPhotoCount = (Button) normalInputRoot.findViewById(R.id.cue_number);

        btnTakePhoto = (LinearLayout) normalInputRoot.findViewById(R.id.btn_take_photo);
        imgTakePhoto = (ImageView) normalInputRoot.findViewById(R.id.ico_comment_camera);

        inputPanel = (RelativeLayout) normalInputRoot.findViewById(R.id.comment_keyboard);
        emojiInputPanel = (LinearLayout) root.findViewById(R.id.comment_emoticon_input_panel);
        photoInputPanel = (LinearLayout) root.findViewById(R.id.comment_more_input_panel);
        voiceInputPanel = (LinearLayout) root.findViewById(R.id.comment_voice);
        voiceInputButton = (Button) root.findViewById(R.id.btn_record);
        voiceInputTvNotice = (TextView) root.findViewById(R.id.text_record_notice);
        voiceInputBg = root.findViewById(R.id.voice_bg);
        voiceInputRecordingNotice = (RelativeLayout) root.findViewById(R.id.lay_start_record);
        voiceInputRecordingCancel = (RelativeLayout) root.findViewById(R.id.lay_cancel_record);
        voiceInputRecordingTime = (TextView) root.findViewById(R.id.record_start_seconds);
        voiceInputRecordingCancelTime = (TextView) root.findViewById(R.id.record_cancel_seconds);

        imageUploadPanel = (LinearLayout) root.findViewById(R.id.post_img_holder);

    }

    private void initArticleInput() {
        ViewStub vsFalseInput = (ViewStub) findViewById(R.id.article_detail_false_input_stub);
        // The placeholder input stub is inflated before the normal input is bound, and the comment
        // count view is found inside it.
        falseInputRoot = (RelativeLayout) vsFalseInput.inflate();
        falseInputEt = (EmoticonTextEdit) falseInputRoot.findViewById(R.id.false_text);
        falseInputBtn = (Button) falseInputRoot.findViewById(R.id.post);
        tvCommentCount = (TextView) falseInputRoot.findViewById(R.id.text_count_comment);

        initNormalInput();
    }

    @Override
    public View getRootView() {
        // Overrides the framework's walk to the topmost view. Calling getRootView on this widget
        // returns the widget itself.
        return this;
    }
}
