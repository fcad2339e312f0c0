/*
 * Validates a submission draft and then uploads it, images first and the article last. upload()
 * runs checkTougaoDraftValid first and does nothing else unless that returns code 0. It then sends
 * each image that has a path through the SyncImageUploader and collects the returned ids as
 * "[image=id]" lines appended to the post text. Then it calls one of three SyncPostArticle.execute
 * overloads, chosen by item id, then issue id, then target. The result comes back as an
 * ActionMessage where code 0 means success.
 */
package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.util.List;

/**
 * 投稿草稿处理
 */
public class TougaoActionImpl implements DraftAction<ActionMessage> {
    ZhiyueModel zhiyueModel;
    /**
     * Built once in the constructor with the absolute path of the app image directory, and reused
     * by upload() for every image of the draft.
     */
    SyncImageUploader syncImageUploader;
    SyncPostArticle syncPostArticle;

    public TougaoActionImpl(ZhiyueModel zhiyueModel) {
        super();
        this.zhiyueModel = zhiyueModel;
        syncImageUploader = new SyncImageUploader(zhiyueModel.getSystemManagers().getAppImageDir().getAbsolutePath(), new DraftImageUploader(zhiyueModel));
        syncPostArticle = new SyncPostArticle(zhiyueModel);
    }

    /**
     * Returns code -3 with a message for the first rule broken, checked in this order: no target
     * and no issue id, blank title, title over 50 characters, text over 10000 characters, then no
     * text and no images. Otherwise it returns code 0 with an empty message. A title of exactly 50
     * characters passes.
     */
    private ActionMessage checkTougaoDraftValid(TougaoDraft tougaoDraft) {
        //判断是否存在栏目
        if (StringUtils.isBlank(tougaoDraft.getTarget()) && StringUtils.isBlank(tougaoDraft.getIssueId())) {
            return new ActionMessage(-3, "未选择栏目");
        } else {
            // 判断标题是否为空
            if (StringUtils.isBlank(tougaoDraft.getTitle())) {
                return new ActionMessage(-3, "标题为空");
            } else {
                // 判断标题是否大于50个字
                if (tougaoDraft.getTitle().length() > 50) {
                    return new ActionMessage(-3, "标题长度不能大于50字");
                } else {
                    // 判断内容长度
                    if (StringUtils.isNotBlank(tougaoDraft.getPostText()) && tougaoDraft.getPostText().length() > 10000) {
                        return new ActionMessage(-3, "内容长度不能大于1万字");
                    } else {
                        // 判断 内容是否为空
                        if (StringUtils.isBlank(tougaoDraft.getPostText()) && (tougaoDraft.getImages() == null || tougaoDraft.getImages().isEmpty())) {
                            return new ActionMessage(-3, "内容为空");
                        }
                    }
                }
            }
        }
        return new ActionMessage(0, "");
    }

    @Override
    public ActionMessage upload(Draft draft) {
        TougaoDraft tougaoDraft = (TougaoDraft) draft;
        //检查草稿是否合法
        ActionMessage actionMessage = checkTougaoDraftValid(tougaoDraft);
        if (actionMessage.getCode() == 0) {
            List<ImageDraftImpl> imageList = tougaoDraft.getImages();
            //第一张图片的id
            String mid = null;
            // Gets one "[image=id]\n" line per uploaded image, in list order, and is appended
            // after the post text in every execute call below.
            StringBuilder sb = new StringBuilder();
            if (imageList != null) {
                for (ImageDraftImpl imageDraft : imageList) {
                    String path = imageDraft.getPath();
                    //上传图片操作
                    if (path != null) {
                        ImagePostResult imagePostResult = syncImageUploader.execute(imageDraft).postResult;
                        // On success the ActionMessage message carries the image id, so an id of
                        // 123 becomes "[image=123]\n".
                        if (imagePostResult != null && imagePostResult.getActionMessage().getCode() == 0) {
                            String id = imagePostResult.getActionMessage().getMessage();
                            String tpl = "[image=%s]\n";
                            sb.append(String.format(tpl, id));
                            if (mid == null) {
                                mid = imagePostResult.getActionMessage().getMessage();
                            }
                        } else {
                            // The first failed image ends upload() before any article call is
                            // made. A null result becomes a -3 message, and otherwise the
                            // uploader's own failure message is returned.
                            actionMessage = imagePostResult != null ? imagePostResult.getActionMessage()
                                    : new ActionMessage(-3, "图片上传失败");
                            return actionMessage;
                        }
                    }
                }
            }
            // Null text becomes "" so the concatenations below do not produce the literal "null".
            String postText = tougaoDraft.getPostText() == null ? "" : tougaoDraft.getPostText();
            // A non-blank item id selects the overload that takes contact details instead of mid,
            // location or target.
            if (StringUtils.isNotBlank(tougaoDraft.getItemId())) {
                // These default to empty strings only when there is no contact at all. The fields
                // of an existing contact are passed as they are, even if null.
                String contactName = "",contactAddress="",contactPhone = "";
                if(tougaoDraft.getContact() != null){
                    contactName = tougaoDraft.getContact().getName();
                    contactAddress = tougaoDraft.getContact().getAddress();
                    contactPhone = tougaoDraft.getContact().getPhone();
                }
                actionMessage = syncPostArticle.execute(tougaoDraft.getItemId(), tougaoDraft.getTitle(),
                        postText + sb.toString(),contactName,contactAddress,contactPhone);
            } else {
                // Set to 1 only when a contact exists and its name is not blank, and 0 otherwise.
                int enableContact = 0;
                if(tougaoDraft.getContact() != null && StringUtils.isNotBlank(tougaoDraft.getContact().getName()))
                    enableContact = 1;
                // Issue id takes precedence over target. Validation has already ensured that at
                // least one of them is not blank, so the target branch has a non-blank target.
                if (StringUtils.isNotBlank(tougaoDraft.getIssueId())) {
                    actionMessage = syncPostArticle.execute(mid,postText + sb.toString(), "0",
                            tougaoDraft.getTitle(),tougaoDraft.getLoc(), enableContact,tougaoDraft.getEntry(),
                            tougaoDraft.getIssueId());
                } else {
                    actionMessage = syncPostArticle.execute(mid, postText + sb.toString(), "0",
                            tougaoDraft.getTitle(), "", tougaoDraft.getLoc(), tougaoDraft.getTarget(),
                            enableContact, tougaoDraft.getTagId(),tougaoDraft.getEntry());
                }
            }
        }
        // Holds the validation failure if validation failed, and the article post result
        // otherwise.
        return actionMessage;
    }
}
