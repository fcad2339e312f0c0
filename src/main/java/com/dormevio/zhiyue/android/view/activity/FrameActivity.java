/*
 * Fills the header and footer of a frame screen and shows simple one-button alerts. The header has
 * a title and up to three buttons; the footer has four image buttons. Each init method looks up
 * fixed view ids, sets the title through TitleSetter, then hands each button to setImageButtonSrc,
 * setButtonSrc or setButtonText. Those helpers skip null views and zero ids, so a layout that
 * lacks a button is left untouched. Icons and styles pass through ThemeUtils.themingResInFrame
 * first, so the resource applied can differ from the id passed in. The nested interfaces name the
 * click handlers a subclass provides for these buttons.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.ThemeUtils;
import com.dormevio.zhiyue.android.view.activity.utils.TitleSetter;
import com.growingio.android.sdk.agent.VdsAgent;

public abstract class FrameActivity extends FrameActivityBase {
    static final String TAG = "FrameActivity";

    /**
     * These references are for subclasses. Of them, only vHeaderTitleImg is assigned in this
     * class, by initHeader3BtnSP.
     */
    protected ImageButton vHeaderBtn1;
    protected Button vHeaderBtn2;
    protected Button vHeaderBtn3;
    protected ImageView vHeaderTitleImg;
    protected ImageButton vFooterBtn1;
    protected ImageButton vFooterBtn2;
    protected ImageButton vFooterBtn3;
    protected ImageButton vFooterBtn4;

    /**
     * Handler for a header with only the left button. FrameHeader2btn and FrameHeader3btn each
     * extend it with handlers for right-side buttons.
     */
    public interface FrameHeader1btn {
        void btnActionHeaderLeft(View view);
    }

    public interface FrameHeader2btn extends FrameHeader1btn {
        void btnActionHeaderRight0(View view);
    }

    public interface FrameHeader3btn extends FrameHeader1btn {
        void btnActionHeaderRight0(View view);

        void btnActionHeaderRight1(View view);
    }

    /**
     * Handlers for the four footer buttons, numbered to match btn_footer_0 to btn_footer_3 that
     * initFooter fills.
     */
    public interface FrameFooter {
        void btnActionFooter0(View view);

        void btnActionFooter1(View view);

        void btnActionFooter2(View view);

        void btnActionFooter3(View view);
    }

    @Override
    public void btnActionHeaderLeft(View view) {
        super.btnActionHeaderLeft(view);
    }

    protected void initHeader(int resId_header_title) {
        setHeaderTitle(resId_header_title);
    }

    protected void initHeader1Btn(int resId_header_title, int resId_left) {
        setHeaderTitle(resId_header_title);
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_left), resId_left);
    }

    /**
     * Unlike initHeader1Btn, this casts btn_header_left to Button, so the layout must use a Button
     * there. resId_left is applied as a text-appearance style, not as an icon.
     */
    protected void initHeader1BtnSP(int resId_header_title, int resId_left,int stringId_left) {
        setHeaderTitle(resId_header_title);
        Button button = (Button)findViewById(R.id.btn_header_left);
        setButtonSrc(button, resId_left,stringId_left);
    }

    protected void initHeader2Btn(int resId_header_title, int resId_left,
                                  int resId_right) {
        setHeaderTitle(resId_header_title);
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_left), resId_left);
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_right_0), resId_right);
    }

    /**
     * Only the right button gets text, while the left keeps an image icon. The layout's
     * btn_header_right_0 must therefore be a Button for this call.
     */
    protected void initHeader2BtnSP(int resId_header_title, int resId_left,
            int stringId_right) {
        setHeaderTitle(resId_header_title);
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_left), resId_left);
        setButtonText((Button) findViewById(R.id.btn_header_right_0), stringId_right);
    }

    /**
     * Both header buttons are treated as Buttons and styled through setButtonSrc. A zero style or
     * string id leaves that part of the button unchanged.
     */
    protected void initHeader2BtnSP2(int resId_header_title, int resId_left,int stringId_left,
                                  int resId_right,int stringId_right) {
        setHeaderTitle(resId_header_title);
        Button btn1 = (Button)findViewById(R.id.btn_header_left);
        setButtonSrc(btn1, resId_left,stringId_left);
        Button btn2 = (Button)findViewById(R.id.btn_header_right_0);
        setButtonSrc(btn2, resId_right,stringId_right);
    }

    /**
     * Everything, the title included, is skipped when the layout has no header_title_img view.
     * That view acts as the marker that a three-button header is present. The title is a String
     * here rather than a resource id.
     */
    protected void initHeader3Btn(String headTitle, int resId_left,
            int resId_right_0, int resId_right_1) {
        ImageView titleImg = (ImageView) findViewById(R.id.header_title_img);
        if (titleImg != null) {
            setHeaderTitle(headTitle);
            setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_left), resId_left);
            setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_right_0), resId_right_0);
            setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_right_1), resId_right_1);
        }
    }

    /**
     * Uses the same header_title_img guard as initHeader3Btn, but keeps the found view in
     * vHeaderTitleImg. The left button is styled as a Button with a style and text.
     */
    protected void initHeader3BtnSP(int resId_header_title,
                                    int resId_left, int stringId_left,
            int resId_right_0, int resId_right_1) {
        vHeaderTitleImg = (ImageView) findViewById(R.id.header_title_img);
        if (vHeaderTitleImg != null) {
            setHeaderTitle(resId_header_title);
            Button button = (Button)findViewById(R.id.btn_header_left);
            setButtonSrc(button,resId_left,stringId_left);
            setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_right_0), resId_right_0);
            setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_right_1), resId_right_1);
        }
    }

    /**
     * Any id of zero or below leaves that footer button's current image in place.
     */
    protected void initFooter(int resId_0, int resId_1, int resId_2, int resId_3) {
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_footer_0), resId_0);
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_footer_1), resId_1);
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_footer_2), resId_2);
        setImageButtonSrc((ImageButton) findViewById(R.id.btn_footer_3), resId_3);
    }

    protected void setHeaderTitle(int resId_header_title) {
        new TitleSetter(this).setHeaderTitle(resId_header_title);
    }

    protected void setHeaderTitle(String title) {
        new TitleSetter(this).setHeaderTitle(title);
    }

    /**
     * Only a positive id is applied, so 0 and negative values are ignored. Example:
     * setImageButtonSrc(btn, 0) leaves btn as it was.
     */
    protected void setImageButtonSrc(ImageButton btn, int resId) {
        if (resId > 0 && btn != null) {
            btn.setImageResource(ThemeUtils.themingResInFrame(this, resId));
        }
    }

    /**
     * resId is a style given to setTextAppearance, not a drawable. Unlike setImageButtonSrc, any
     * non-zero value is used, negative included. Example: (btn, 0, s) changes only the text.
     */
    protected void setButtonSrc(Button btn, int resId,int stringId) {
        if (btn != null) {
            if(resId != 0) {
                btn.setTextAppearance(this, ThemeUtils.themingResInFrame(this, resId));
            }
            if(stringId != 0) {
                btn.setText(stringId);
            }
        }
    }

    protected void setButtonText(Button btn, int stringId) {
        if (btn != null && stringId != 0) {
            btn.setText(stringId);
        }
    }

    /**
     * msg becomes the dialog title, and the single negative button labelled R.string.btn_return
     * has no listener, so tapping it just dismisses the dialog. The dialog is displayed through
     * VdsAgent.showDialog.
     */
    protected void simpleAlert(String msg) {
        AlertDialog mDialog = new AlertDialog.Builder(getActivity())
                .setTitle(msg).setNegativeButton(R.string.btn_return, null)
                .create();
        if (!(mDialog instanceof AlertDialog)) {
            mDialog.show();
        } else {
            VdsAgent.showDialog(mDialog);
        }
    }

    /**
     * Resolves the string resource and reuses the String version.
     */
    protected void simpleAlert(int msgId) {
        simpleAlert(getString(msgId));
    }
}
