/*
 * Wraps one share target, an icon and a label tied to an SNS type, and inflates its view once in
 * the constructor from lay_share_item. Sizes arrive in dp and are converted to pixels before they
 * are applied to the image. The setters only change the stored fields; the inflated view keeps the
 * image and text it was built with.
 */
package com.dormevio.zhiyue.android.utils.Share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.DensityUtil;

public class ShareButton {

    Context context;
    View view;
    String text;
    int imgResId;
    ShareToSNSAction.SNSType type;

    public ShareButton(Context context, int imgResId, String text, int imgWidth, int imgHeight, int marginBottom, ShareToSNSAction.SNSType type) {
        this.imgResId = imgResId;
        this.text = text;
        this.context = context;
        this.type = type;
        initButtonView(imgWidth, imgHeight, marginBottom);
    }

    private void initButtonView(int imgWidth, int imgHeight, int marginBottom) {

        // The arguments are dp values. DensityUtil converts them for this context so that width,
        // height and bottom margin are set in pixels.
        int img_width = DensityUtil.dp2px(context, imgWidth);
        int img_height = DensityUtil.dp2px(context, imgHeight);
        int margin_bottom = DensityUtil.dp2px(context, marginBottom);

        view = View.inflate(context, R.layout.lay_share_item, null);

        ImageView imgBtn = (ImageView) view.findViewById(R.id.img_share_btn);
        TextView btnText = (TextView) view.findViewById(R.id.text_share_btn);

        imgBtn.setImageResource(imgResId);
        // These are LinearLayout params, so the image's parent in lay_share_item has to be a
        // LinearLayout for the size and bottom margin to apply. WRAP_CONTENT is replaced right
        // after by the converted size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = img_width;
        params.height = img_height;
        params.setMargins(0, 0, 0, margin_bottom);
        imgBtn.setLayoutParams(params);

        // The label comes from the constructor argument. A later setText does not reach this
        // TextView.
        btnText.setText(text);
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ShareToSNSAction.SNSType getType() {
        return type;
    }

    public void setType(ShareToSNSAction.SNSType type) {
        this.type = type;
    }

    public View getView() {
        return view;
    }
}
