/*
 * Builds Article models by two routes: from a locally created ContribItem, or from a server
 * ArticleBvo. The server route maps the fields into Article and keys images by id. It then builds
 * the ArticleContent as empty HTML for blank text, as a parsed and rewritten HTML document with an
 * abstract and possibly a video hint, or as raw text split into paragraphs. After that it fills
 * statistics, a truncated note, per-user state, comments and a users map, and clears a cover image
 * id that the image map lacks, except for cat 7. The comment converters and the image-map helper
 * are public, and other code can call them.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.api.model.meta.VideoBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoSource;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.article.ArticleCreatorInfo;
import com.dormevio.zhiyue.android.model.meta.article.ArticleNote;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.Paragraph;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.article.VideoHint;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribContent;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.ArticleCommonTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlDocumentReader;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.NodeList;

/**
 * Holds only static methods and constant fields, so it keeps no state between calls.
 */
public class ArticleBuilder {

    /**
     * Longer notes are cut to this many characters and get "..." appended, so a 200-character note
     * becomes 145 characters plus the ellipsis.
     */
    private static final int MAX_NOTE_LENGTH = 145;

    private static final String TAG = "ArticleBuilder";

    /**
     * 根据投稿动态来建立一个文稿（客户端本地生成的文稿）
     */
    public static Article make( ContribItem contrib )
    {
    	// Stays null for a null contrib, and null is then returned.
    	Article article = null;

        if ( contrib != null ) {
            ContribContent contribContent = contrib.getContent();

            // The share URL also serves as the article URL, and the source name is empty.
            String url = contrib.getShareUrl();
            String shareUrl = contrib.getShareUrl();
            String shareText = contrib.getShareText();
            String source = "";
            // Calls getContent() again, so contrib must have non-null content; the summary and the
            // image list below also depend on it.
            String imgId = contrib.getContent().getImageId();
            UserInfo creator = new UserInfo();
            creator.setUserId( contrib.getCreater() );
            creator.setAvatar( contrib.getCreaterImageId() );
            creator.setLevel( contrib.getCreaterLevel() );
            creator.setName( contrib.getCreaterName() );

            // 文稿的字段
            int showType = 0;
            // Fixed values for a locally built item: href and action are 0, while share, full,
            // cmtAble and likeAble are 1.
            int href = 0;
            int share = 1;
            int full = 1;
            int cmtAble = 1;
            int likeAble = 1;
            int action = 0;

            String title = contrib.getTitle();
            // A blank title falls back to the creator name plus a suffix, so creator name N gives
            // "N 的发帖".
            if ( StringUtils.isBlank( title ) ) {
                title = contrib.getCreaterName() + " 的发帖";
            }

            // Times are passed through as given, unlike the ArticleBvo route, which multiplies
            // them by 1000. Pin becomes 1 or 0 from isPin, and the rest of the positional
            // arguments are zero, empty or null defaults.
            article = new Article( contrib.getId(), contrib.getItemId(), title,
                                   contrib.getCreateTime(),
                                   contrib.getUpdateTime(),
                                   url, shareText, source, imgId,
                                   showType, shareUrl,
                                   contrib.getType(),
                                   href, share, full, cmtAble, likeAble, action,
                                   0, null,
                                   contrib.isPin() ? 1 : 0, 1, null, creator,
                                   0, "", "", null,
                                   0, new ArticleCreatorInfo(),
                                   new CommentBvos(), null,
                                   null, null, 0L, 0L, 0L, 0L, 0, 0, 0, null, 0,
                                   null, 0, 0, 0, null, false, "", "", "",
                                   0L, 0L, 0, 0, 0, 0, "", null, 0, "", "" );

            // 文稿状态信息
            UserStat userStat = contrib.getUserStat();
            article.setUserStat( userStat );

            article.setCreater( contrib.getCreater() );

            // 文稿内容
            String docText = contribContent.getSummary();
            String summary = "";

            // Text paragraphs come first, and each attached image is then appended as its own
            // paragraph in list order, so images follow the text rather than sit between
            // paragraphs.
            List<Paragraph> paragraphList = ArticleCommonTransform.split( docText );

            List<ImageInfo> imageInfos = contrib.getContent().getImageInfos();
            // A null image list becomes an empty one, so the content always receives a non-null
            // list.
            if (imageInfos == null) {
                imageInfos = new ArrayList<ImageInfo>( 0 );
            }

            // 将图片插入到paragraphList里，按顺序
            HashMap<String, ImageInfo> images;
            if ( imageInfos.size() > 0 ) {
                images = new HashMap<String, ImageInfo>( imageInfos.size() );
                for ( ImageInfo imageInfo : imageInfos ) {
                    paragraphList.add( new Paragraph().add(imageInfo) );
                    // Images that share an id each still get a paragraph, but the map keeps only
                    // the last of them.
                    images.put( imageInfo.getImageId(), imageInfo );
                }
            } else {
                images = new HashMap<String, ImageInfo>( 0 );
            }

            // Length is 0 for null text; the summary is always empty and the type is always
            // RAW_WITH_IMAGE.
            ArticleContent content = new ArticleContent(
                                                        docText == null ? 0
                                                                        : docText.length(),
                                                        ArticleContent.Type.RAW_WITH_IMAGE,
                                                        docText, summary,
                                                        images,
                                                        paragraphList,
                                                        imageInfos );
            article.setContent( content );

            ArticleStat stat = contrib.getStat();
            article.setStat( stat );
            article.setNote( null );

            // 文稿评论
            List<ArticleComment> portalCommentBvos = contrib.getComments();
            article.setComment( portalCommentBvos );

            // 客户端创建稿件(本地生成稿件)
            article.setClientContribItem( true );

        }
        return article;
    }

    /**
     * Returns null when articleBvo is null, or when its type still exceeds 2 after coercion while
     * its content is non-blank; otherwise it builds a full Article.
     */
    public static Article make( ArticleBvo articleBvo,
                         final ArticleAbstractTransform articleAbstractTransform,
                         final HtmlParserImpl htmlParserImpl,
                         final int maxArticleImageWidthPixels ) throws Exception
    {
        Article article = null;

        // 检测不支持的文稿类型
        if ( articleBvo != null && articleBvo.getType() > 2 ) {
            // Changes the caller's articleBvo: any type code above 2 is replaced by the HTML
            // ordinal before the support check.
            articleBvo.setType( ArticleContent.Type.HTML.ordinal() );
        }

        // 如果文稿不为空，并且类型受支持或内容为空，继续后续的处理
        if ( articleBvo != null
                && ( articleBvo.getType() <= 2 || StringUtils.isBlank( articleBvo.getContent() ) ) ) {

            // 转换为文稿对象
            VoSource source = articleBvo.getSource();
            String source_name;
            // A missing source gives an empty source name.
            if(source == null) {
            	source_name = "";
            } else {
            	source_name = source.getName();
            }
            
            // Article and update times are multiplied by 1000L, which makes each product a long,
            // so 1500000000 becomes 1500000000000 without int overflow.
            article = new Article( articleBvo.getId(), articleBvo.getItemId(),
                                   articleBvo.getTitle(), articleBvo.getArticleTime() * 1000L,
                                   articleBvo.getUpdateTime() * 1000L,
                                   articleBvo.getUrl(),
                                   articleBvo.getShareText(), source_name,
                                   articleBvo.getImageId(),
                                   articleBvo.getShowType(),
                                   articleBvo.getCuttURL(),
                                   articleBvo.getType(),
                                   articleBvo.getHref(),
                                   articleBvo.getShare(),
                                   articleBvo.getFull(),
                                   articleBvo.getCmtAble(),
                                   articleBvo.getLikeAble(),
                                   articleBvo.getAction(),
                                   articleBvo.getCat(),
                                   articleBvo.getEntity(),
                                   articleBvo.getPin(), 
                                   articleBvo.getPinType(), 
                                   articleBvo.getSellItem(), 
                                   articleBvo.getCreator(),
                                   articleBvo.getDirect(),
                                   articleBvo.getOrgUrl(), 
                                   articleBvo.getClipId(),
                                   articleBvo.getAd(), 
                                   articleBvo.getClosed(), 
                                   articleBvo.getContact(), 
                                   articleBvo.getCmts(), 
                                   articleBvo.getPrefix(), 
                                   articleBvo.getCmtWords(), 
                                   articleBvo.getDesc(), 
                                   articleBvo.getStartTime(), 
                                   articleBvo.getEndTime(), 
                                   articleBvo.getRemainSeconds(), 
                                   articleBvo.getEndSeconds(),                                    
                                   articleBvo.getAmount(), 
                                   articleBvo.getFee(), 
                                   articleBvo.getStatus(), 
                                   articleBvo.getWinners(), 
                                   articleBvo.getSubscribed(), 
                                   articleBvo.getImageIds(), 
                                   articleBvo.getRead(), 
                                   articleBvo.getLike(), 
                                   articleBvo.getCommented(), 
                                   articleBvo.getRule(), 
                                   articleBvo.isWin(),
                                   articleBvo.getIssueUrl(),
                                   articleBvo.getCanContribute(),
                                   articleBvo.getContentShowType(),
                                   articleBvo.getClientStartTime(),
                                   articleBvo.getClientEndTime(),
                                   articleBvo.isStarred(),
                                   articleBvo.isAgreed(),
                                   articleBvo.getAgreeUsers(),
                                   articleBvo.getShared(),
                                   articleBvo.getTimes(),
                                   articleBvo.getRequireShare(),
                                   articleBvo.getExtraTimes(),
                                   articleBvo.getOwner(),
                                   articleBvo.getWins(),
                                   articleBvo.getRemainTimes(),
                                   articleBvo.getSecondHand(),
                                   articleBvo.getShareTitle(),
                                   articleBvo.getShareExtScore(),
                                   articleBvo.getShareExtScoreText(),
                                   articleBvo.getUrls(),
                                   articleBvo.getWeiboShareText(),
                                   articleBvo.getSummary(),
                                   articleBvo.getRecommends(),
                                   articleBvo.getBonus(), 
                                   articleBvo.getShareInfo(),
                                   articleBvo.getSubjectInfo(),
                                   articleBvo.getAddress(),
                                   articleBvo.getSocialShare()
                                   );
            //扩展属性
            article.setRelated(articleBvo.getRelated());
            article.setTradeType(articleBvo.getTradeType());
            // The creator id is copied only when a creator object is present.
            if (articleBvo.getCreator() != null) {
            	article.setCreater(articleBvo.getCreator().getUserId());
            }
            
            List<ImageInfo> imageInfos = articleBvo.getImages(); // from server
            // images holds the server images keyed by id, plus an entry for the cover id built
            // from imgDim when needed; imageInfos stays the raw server list.
            HashMap<String, ImageInfo> images = genImageInfoMap( articleBvo );

            // 文稿内容
            String docText = articleBvo.getContent();
            ArticleContent content;

            ArticleContent.Type articleContentType = ArticleContent.getType( articleBvo.getType() );

            // 文稿内容
            if ( StringUtils.isBlank( docText ) ) {
                // Blank content yields empty HTML content of length 0 whatever the declared type,
                // still carrying the image map and list.
                content = new ArticleContent( 0, ArticleContent.Type.HTML, "", "", images,
                                              "", 
                                              imageInfos );

            // 如果是html文档
            } else if ( articleContentType
                    == ArticleContent.Type.HTML ) {

                // docText is already known to be non-blank here, so only a null parser leads to
                // the empty-content branch below.
                if ( StringUtils.isNotBlank( docText ) && htmlParserImpl != null ) {

                    // 构建html解析对象
                    HtmlDocumentReader htmlDocumentReader = htmlParserImpl.build( docText );

                    String abstractText = null;
                    // 将content对应的DOM元素进行处理
                    // 1) 加入content id
                    NodeList root = htmlDocumentReader.getNodeList();
                    if ( root != null ) {

                        // Content ids are added to the DOM before the abstract is computed and
                        // before the document is serialized, so both use the annotated tree. The
                        // abstract stays null when the root or the transform is missing.
                        htmlParserImpl.setContentId(root);

                        // 2) 根据DOM生成文稿摘要信息
                        if ( articleAbstractTransform != null ) {
                            abstractText = articleAbstractTransform.transform( root );
                        }

                    }

                    // extract video hint
                    VideoHint videoHint = extractVideoInfo(articleBvo, htmlParserImpl, images,
                            htmlDocumentReader, maxArticleImageWidthPixels);

                    // 将document转换为html字符串
                    String docTextHtml = htmlParserImpl.documentToHtmlString( htmlDocumentReader.getDocument() );
                    
                    // 替换域名
                    if (!ZhiyueUrl.nativeDomain().equals(ZhiyueUrl.domain())) {
                    	// When the configured domain differs from the native one, every occurrence
                    	// of the native domain in the serialized HTML is replaced with the
                    	// configured one.
                    	docTextHtml = docTextHtml.replace(ZhiyueUrl.nativeDomain(), ZhiyueUrl.domain());
                    }

                    // Length counts the original text rather than the serialized HTML, and the
                    // abstract may be null.
                    content = new ArticleContent( docText.length(),
                                                  articleContentType,
                                                  docText, abstractText,
                                                  images,
                                                  docTextHtml,
                                                  imageInfos );

                    // Closed only after video extraction and serialization have finished with the
                    // document.
                    htmlDocumentReader.close();
                    
                    if (videoHint != null) {
	                    	List<VideoBvo> videoBvoList = articleBvo.getVideos();
	                    	// The hint is attached only when the article lists videos and has a
	                    	// non-blank cover id. That cover id is read before the cover-image
	                    	// check further down, which may later clear it.
	                    	if(videoBvoList != null && !videoBvoList.isEmpty() && StringUtils.isNotBlank(article.getImageId())) {
	                    		content.setVideoHint(videoHint);
	                    	}

                    }

                } else {

                    // Reached only when no parser is supplied: empty text and HTML, keeping the
                    // declared type.
                    content = new ArticleContent( 0, articleContentType, "",
                                                  "", images, "",
                                                  imageInfos );

                }

            }

            // 如果是原始文本格式，分割为段落
            else {

                // 将文稿内容分割为段落信息
                List<Paragraph> paragraphList = ArticleCommonTransform.split( docText );
                
                // 根据生成段落信息构造摘要信息
                String abstractText = null;
                // For raw text, the abstract is built from the split paragraphs and stays null
                // without a transform.
                if ( articleAbstractTransform != null )
                    abstractText = articleAbstractTransform.transform( paragraphList );

                content = new ArticleContent( docText.length(),
                                              articleContentType,
                                              docText, abstractText, images,
                                              paragraphList,
                                              imageInfos );
            }
            article.setContent( content );

            // 构成文稿统计对象
            ArticleStatBvo articleStatBvo = articleBvo.getStat();
            // Missing stats fall back to a fresh ArticleStatBvo, whose values then fill the
            // ArticleStat.
            if ( articleStatBvo == null )
                articleStatBvo = new ArticleStatBvo();
            ArticleStat stat = new ArticleStat( articleStatBvo.getViews(),
                                                articleStatBvo.getLikes(),
                                                articleStatBvo.getShares(),
                                                articleStatBvo.getComments(),
                                                articleStatBvo.getSubscribe(),
                                                articleStatBvo.getAgrees() );

            // 构建note
            String noteText = articleBvo.getNote();
            if ( StringUtils.isNotBlank( noteText ) ) {
                UserInfo noteUser = articleBvo.getNoteUser();
                // A note needs both non-blank text and a note user; otherwise no note is set.
                if ( noteUser != null ) {
                    if ( noteText.length() > MAX_NOTE_LENGTH )
                        noteText = noteText.substring( 0, MAX_NOTE_LENGTH ) + "...";

                    article.setNote( new ArticleNote( noteText,
                                                      noteUser.getName(),
                                                      noteUser.getAvatar() ) );
                }
            }

            // UserStat
            int hasRead = articleBvo.getRead();
            int hasLiked = articleBvo.getLike();
            int hasCommented = articleBvo.getCommented();
            boolean hasAgreed = articleBvo.isAgreed();
            boolean hasStarred = articleBvo.isStarred();
            // Read and commented become booleans through > 0, while the like value is passed on as
            // the raw int.
            UserStat userStat = new UserStat( hasLiked, hasRead > 0,
                                              hasCommented > 0, hasAgreed,
                                              hasStarred );

            article.setUserStat( userStat );

            // 文稿评论
            List<CommentBvo> comments = articleBvo.getComments();
            if ( comments != null ) {
                List<ArticleComment> portalCommentBvos = transform( comments );
                article.setComment( portalCommentBvos );
                // Raises the comment count to at least the number of embedded comments, so a stat
                // of 2 with 5 comments attached becomes 5, while a higher count is kept.
                if ( stat.getCommentCount() < portalCommentBvos.size() )
                    stat.setCommentCount( portalCommentBvos.size() );

            }
            // Set after the comment adjustment, so the article carries the corrected count.
            article.setStat( stat );
            
            // 处理封面图
            if(StringUtils.isNotBlank(article.getImageId())) {
            	// genImageInfoMap has already tried to add an entry for the article's cover id
            	// from imgDim, so this mostly catches ids that have no server image and no usable
            	// imgDim.
            	if(images.get(article.getImageId())==null) {// 服务器给的封面图不在图片列表中
            		Log.d(TAG, "reset article title image");
            		Log.d(TAG, "article id = " + article.getId());
            		Log.d(TAG, "cover image id = " + article.getImageId());
            		if(!(article.getCat()==7)) {	// cat为7时保留封面图
            			article.setImageId("");	//清除封面图
            		}
            		
            	}
            }
            
            List<VoUserMe> users = articleBvo.getUsers();
            if(users != null && users.size() > 0) {
            	// Users are keyed by user id, and a repeated id keeps the last entry; a null or
            	// empty list leaves users unset.
            	HashMap<String, User> usersMap = new HashMap<String, User>(users.size());
            	for (VoUserMe voUserMe : users) {
					usersMap.put(voUserMe.getUserId(), new User(voUserMe));
				}
            	article.setUsers(usersMap);
            }

        }
        return article;
    }

    /**
     * Keys server images by id, with later duplicates overwriting earlier ones, and then adds a
     * cover entry from imgDim if the cover id is absent. articleBvo must be non-null.
     */
    public static HashMap<String, ImageInfo> genImageInfoMap(ArticleBvo articleBvo) {
        List<ImageInfo> imageInfos = articleBvo.getImages(); // from server
        HashMap<String, ImageInfo> images;
        if (imageInfos != null) {
            images = new HashMap<String, ImageInfo>( imageInfos.size() * 2 );
            for ( ImageInfo imageInfo : imageInfos ) {
                images.put( imageInfo.getImageId(), imageInfo );
            }
        } else
            images = new HashMap<String, ImageInfo>( 0 );

        // 构造ImageInfo对象
        if (StringUtils.isNotBlank(articleBvo.getImageId())) {
            loadImageInfoFromDim(images, articleBvo.getImageId(), articleBvo);
        }
        return images;
    }

    /**
     * adds an imageinfo built from the article's imgDim ("WIDTHxHEIGHT") when the map has none for imageId
     */
    private static void loadImageInfoFromDim(
                                              HashMap<String, ImageInfo> imageInfoMap,
                                              String imageId,
                                              ArticleBvo article )
    {
        if ( StringUtils.isBlank( imageId ) )
            return;
        ImageInfo imageInfo = imageInfoMap.get( imageId );
        if ( imageInfo != null )
            return;
        String imgDim = article.getImgDim();
        if ( imgDim == null )
            return;
        // Exactly two parts are needed: "640x480" gives width 640 and height 480, while "640" or
        // "640x480x2" add nothing.
        String[] split = imgDim.split( "x" );
        if ( split == null || split.length != 2 )
            return;
        ImageInfo mockImageInfo;
        mockImageInfo = new ImageInfo();
        // A non-numeric part throws NumberFormatException, which is swallowed; the map is written
        // only after both sizes parse, so a failure adds no entry.
        try {
            mockImageInfo.setWidth( Integer.parseInt( split[0] ) );
            mockImageInfo.setHeight( Integer.parseInt( split[1] ) );
            mockImageInfo.setImageId( imageId );
            imageInfoMap.put( imageId, mockImageInfo );
        } catch ( Exception e ) {
        }
    }

    private static VideoHint extractVideoInfo(ArticleBvo articleBvo, HtmlParserImpl htmlParserImpl,
                                              HashMap<String, ImageInfo> imageInfos,
                                              HtmlDocumentReader document,
                                              int maxWidthPixels) {
        // Returns null when the parser yields no list; otherwise it picks one of the hints.
        List<VideoHint> videoHintList = htmlParserImpl.extractVideoImage(document, imageInfos, maxWidthPixels);
        return videoHintList != null ? getBestVideoHint(videoHintList, articleBvo.getImageId()) : null;

    }

    /**
     * Returns the first valid hint whose image id matches the cover id ignoring case, otherwise
     * the first valid hint, otherwise null. With valid hints "a" and "B" and cover id "b", the
     * second hint is returned.
     */
    private static VideoHint getBestVideoHint(List<VideoHint> videoHintList,
                                              String articleImageId) {
        VideoHint bestVideoHint = null;
        for (VideoHint videoHint : videoHintList) {
            boolean valid = videoHint.isValid();
            if (!valid) {
                continue;
            }
            // The first valid hint is remembered as a fallback before the match check, so it is
            // also returned directly if it matches.
            if (bestVideoHint == null) {
                bestVideoHint = videoHint;
            }
            if (StringUtils.isNotBlank(articleImageId) && videoHint.getImageId().equalsIgnoreCase(articleImageId)) {
                return videoHint;
            }
        }
        return bestVideoHint;
    }

    /**
     * Keeps the input order; the list must be non-null, and make calls this only after a null
     * check.
     */
    public static List<ArticleComment> transform( List<CommentBvo> articleComment )
    {
        List<ArticleComment> articleCommentList = new ArrayList<ArticleComment>(
                articleComment.size() );
        for ( CommentBvo comment : articleComment ) {
            articleCommentList.add( transform( comment ) );
        }
        return articleCommentList;
    }

    public static ArticleComment transform( CommentBvo comment )
    {
        // Creation time is multiplied by 1000L like the article times, and the other fields are
        // copied unchanged.
        return new ArticleComment( comment.getId(), comment.getUserId(),
                                   comment.getName(), comment.getImage(),
                                   comment.getText(), comment.getSource(),
                                   comment.getCreateTime() * 1000L,
                                   comment.getType(), comment.getSeconds(),
                                   comment.getBlocked(),
                                   comment.getPin(),
                                   comment.getQuote(),
                                   comment.getFloor(), comment.getImages(),
                                   comment.getUserLevel(),
                                   comment.getLikes(),
                                   comment.getLiked(),
                                   comment.getHot(), comment.getAgreeUsers() );
    }
}
