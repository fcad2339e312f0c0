/*
 * Checks, under Robolectric, that a ShareTargetList built from the test application first gives
 * five article targets and then six app targets, with the QR type in the first place.
 */
package com.dormevio.zhiyue.android.utils.Share;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share targets each share offers. */
@RunWith(RobolectricTestRunner.class)
public class ShareTargetListTest {

    @Test
    public void appShareAfterAnArticleShareOffersTheQrCode() {
        ShareTargetList targets = new ShareTargetList(RuntimeEnvironment.getApplication());
        assertEquals(5, targets.getArticleSahreList().size());

        // The app list is read only after the article list, so the test checks what the app list
        // holds after an article share list has been built.
        List<ShareButton> app = targets.getAppSahreList();
        assertEquals(6, app.size());
        assertEquals(ShareToSNSAction.SNSType.QR, app.get(0).getType());
    }
}
