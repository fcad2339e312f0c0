/*
 * Drives a paged comment list shown in a pull-to-refresh LoadMoreListView. It builds a
 * ForumPostAdapter, attaches refresh and scroll listeners, and fetches pages through an
 * ArticleCommentLoader. A reload passes newCb, which replaces the adapter's data. Paging passes
 * moreCb, which appends, or replaces once after reSetData with a post flag. Both callbacks end by
 * calling setHasMore and stopping the refresh spinner. The hasMore flag is shared state:
 * setHasMore stores it, and onLoadMoreFinish hands it to resetFooter, which shows either an
 * end-of-list hint or a load-more listener. Author, sort and entityType are kept from the last
 * reload so later pages repeat the same query.
 */
package com.dormevio.zhiyue.android.view.activity.article.forum;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvos;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComments;
import com.dormevio.zhiyue.android.model.meta.grab.GrabWinnerMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoPreviewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleSecondHandActivity;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewV2Controller;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;

public class ForumPostController {
    final Activity activity;
    final LoadMoreListView listView;
    ForumPostAdapter adapter;
    /**
     * Optional; when set, each successful non-empty page from either callback passes its grab
     * winners to it.
     */
    ArticleForumNewActivity.ArticleGrabAdapter articleGrabAdapter;
    ArticleCommentLoader loader;
    final AudioPlayMap players;
    CommentInputViewV2Controller commentInputViewController;
    int sort;
    /**
     * Footer hint shown when no more comments exist; setHasMore decides which of the two hints is
     * used.
     */
    String noneCommentText;
    String noMoreCommentText;

    /**
     * Set by reSetData. While true, the next non-empty moreCb result in an ArticleForumNewActivity
     * replaces the list instead of appending, and the flag is then cleared.
     */
    boolean isPostBringComment = false;

    /**
     * Whether another page can be fetched. resetFooter reads it through onLoadMoreFinish to choose
     * between the end hint and a load-more listener. It starts false.
     */
    boolean hasMore;

    /**
     * Scroll offsets saved when the list comes to rest; the three-argument reload scrolls back to
     * them.
     */
    int listScrolledX;

    int listScrolledY;

    int entityType;
    /**
     * Author filter of the last reload. It is null after the constructor's initial load, and
     * reload(), reloadSele and both paging methods reuse it.
     */
    String author;
    CommentBvos cmts;

    /**
     * Last value given to setGrabStatus; the adapter receives the same value.
     */
    int grabStatus;

    /**
     * Hot comments from the last non-empty page; addNewComment shows them again after inserting a
     * comment.
     */
    List<ArticleComment> hot;

    View headerViewItem;

    private String floor;

    /**
     * Loads at once with no marked user id and pull-to-refresh off, by delegating down the
     * constructor chain.
     */
    public ForumPostController(Activity activity, final LoadMoreListView listView, View headerViewItem, CommentInputViewV2Controller commentInputViewController, String articleId, UserInfo owner, ForumPostItemMoreDialog.OnReplyClickListener cb,
                               ForumPostItemMoreDialog.OnDeletedCommentCallback delCb, AudioPlayMap players, int sort, int entityType, String noneCommentText,
                               String noMoreCommentText, CommentBvos cmts, boolean showReply, final ForumPostAdapter.IForumEventHandle handle) {
        this(activity, listView, headerViewItem, commentInputViewController, articleId, owner, cb, delCb, players, sort, entityType, noneCommentText, noMoreCommentText, cmts, true, showReply, null, handle);
    }

    /**
     * Adds loadNow and markUserId; pull-to-refresh is turned off.
     */
    public ForumPostController(Activity activity, final LoadMoreListView listView, View headerViewItem, CommentInputViewV2Controller commentInputViewController, String articleId, UserInfo owner, ForumPostItemMoreDialog.OnReplyClickListener cb,
                               ForumPostItemMoreDialog.OnDeletedCommentCallback delCb, AudioPlayMap players, int sort, int entityType, String noneCommentText,
                               String noMoreCommentText, CommentBvos cmts, boolean loadNow, boolean showReply, String markUserId, final ForumPostAdapter.IForumEventHandle handle) {
        this(activity, listView, headerViewItem, commentInputViewController, articleId, owner, cb, delCb, players, sort, entityType, noneCommentText, noMoreCommentText, cmts, loadNow, showReply, markUserId, false, handle);

    }

    /**
     * Adds refreshEnable with no custom refresh handler, so a pull falls back to reload().
     */
    public ForumPostController(Activity activity, final LoadMoreListView listView, View headerViewItem, CommentInputViewV2Controller commentInputViewController, String articleId, UserInfo owner, ForumPostItemMoreDialog.OnReplyClickListener cb,
                               ForumPostItemMoreDialog.OnDeletedCommentCallback delCb, AudioPlayMap players, int sort, int entityType, String noneCommentText,
                               String noMoreCommentText, CommentBvos cmts, boolean loadNow, boolean showReply, String markUserId, boolean refreshEnable, final ForumPostAdapter.IForumEventHandle handle) {
        this(activity, listView, headerViewItem, commentInputViewController, articleId, owner, cb, delCb, players, sort, entityType, noneCommentText, noMoreCommentText, cmts, loadNow, showReply, markUserId, refreshEnable, null, handle);
    }

    /**
     * Adds a HandleRefresh and passes no initial floor.
     */
    public ForumPostController(Activity activity, final LoadMoreListView listView, View headerViewItem, CommentInputViewV2Controller commentInputViewController, String articleId, UserInfo owner, ForumPostItemMoreDialog.OnReplyClickListener cb,
                               ForumPostItemMoreDialog.OnDeletedCommentCallback delCb, AudioPlayMap players, int sort, int entityType, String noneCommentText,
                               String noMoreCommentText, CommentBvos cmts, boolean loadNow, boolean showReply, String markUserId, boolean refreshEnable, final HandleRefresh handleRefresh, final ForumPostAdapter.IForumEventHandle handle) {
        this(activity, listView, headerViewItem, commentInputViewController, articleId, owner, cb, delCb, players, sort, entityType, noneCommentText, noMoreCommentText, cmts, loadNow, showReply, markUserId, refreshEnable, handleRefresh, handle, null);
    }

    /**
     * The adapter is attached before onLoadMoreFinish and setHasMore run, because setHasMore
     * inspects the adapter's comments. Seed data from cmts is shown first. If loadNow is set, a
     * network reload then replaces it.
     */
    public ForumPostController(final Activity activity, LoadMoreListView listView, View headerViewItem, CommentInputViewV2Controller commentInputViewController, String articleId, UserInfo owner, ForumPostItemMoreDialog.OnReplyClickListener cb,
                               ForumPostItemMoreDialog.OnDeletedCommentCallback delCb, AudioPlayMap players, int sort, int entityType, String noneCommentText,
                               String noMoreCommentText, CommentBvos cmts, boolean loadNow, boolean showReply, String markUserId, boolean refreshEnable, final HandleRefresh handleRefresh, final ForumPostAdapter.IForumEventHandle handle, String floor) {
        this.activity = activity;
        this.listView = listView;
        this.cmts = cmts;
        ZhiyueApplication application = (ZhiyueApplication) activity
                .getApplicationContext();
        ZhiyueModel zhiyueModel = application.getZhiyueModel();
        this.headerViewItem = headerViewItem;
        this.commentInputViewController = commentInputViewController;
        this.players = players;
        // The loader is bound to this article id. setLoader can swap it later, and every load
        // reads the field.
        loader = new ArticleCommentLoader(zhiyueModel, articleId);

        // The adapter starts with an empty mutable list, so addNewComment and getComments work
        // before any data arrives.
        adapter = new ForumPostAdapter(activity, headerViewItem, handle, owner, players,
                new ArrayList<ArticleComment>(), cb, delCb, showReply, markUserId);

        listView.setAdapter(adapter);

        this.hasMore = false;
        this.sort = sort;
        this.noneCommentText = noneCommentText;
        this.noMoreCommentText = noMoreCommentText;

        listView.setPullToRefreshEnabled(refreshEnable);
        if (refreshEnable) {
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull while a page is still loading only stops the refresh indicator, so
                    // the pull does not start a second load. Otherwise the footer is set to
                    // no-more before reloading, and the callback re-enables it through setHasMore.
                    if (!listView.isLoadingMore()) {
                        listView.setNoMoreData();
                        if (handleRefresh != null) {
                            handleRefresh.onRefresh();
                        } else {
                            reload();
                        }
                    } else {
                        destoryLoading();
                    }
                }
            });
        }
        // Toggles the user-info bars of ArticleForumActivity from the scroll position; other
        // activities are unaffected.
        listView.setOnScrollListener(new LoadMoreListView.ScrollListener() {

            int lastVisibleItemPosition = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (activity instanceof ArticleForumActivity) {
                    // If the layout lacks line_user_info, nothing is toggled.
                    if (activity.findViewById(R.id.line_user_info) == null) {
                        return;
                    }

                    if (firstVisibleItem > 0) {
                        activity.findViewById(R.id.line_user_info).setVisibility(View.VISIBLE);
                    } else {
                        activity.findViewById(R.id.line_user_info).setVisibility(View.GONE);
                    }

                    // Both branches set user_info the same way, so its visibility depends only on
                    // whether firstVisibleItem is above zero. For example, scrolling from row 3
                    // back to row 0 makes user_info INVISIBLE, which keeps its space, while
                    // line_user_info becomes GONE.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        if (firstVisibleItem > 0) {
                            activity.findViewById(R.id.user_info).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.user_info).setVisibility(View.INVISIBLE);
                        }
                    } else if (firstVisibleItem <= lastVisibleItemPosition) {
                        if (firstVisibleItem > 0) {
                            activity.findViewById(R.id.user_info).setVisibility(View.VISIBLE);
                        } else {
                            activity.findViewById(R.id.user_info).setVisibility(View.INVISIBLE);
                        }
                    }

                    lastVisibleItemPosition = firstVisibleItem;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is AbsListView.SCROLL_STATE_IDLE, so offsets are recorded only when scrolling
                // stops.
                if (scrollState == 0) {
                    listScrolledX = listView.getScrollX();
                    listScrolledY = listView.getScrollY();
                }
            }
        });
        // hasMore is still false here, so this first call puts the footer into the no-more state
        // with an empty hint before any data is seeded.
        onLoadMoreFinish("");

        // Caller-supplied CommentBvos are converted into ArticleComments, including hot comments,
        // winners and likes, and shown without a network call.
        if (cmts != null
                && cmts.getItems() != null
                && cmts.getItems().size() > 0) {
            ArticleComments comments = new ArticleComments();
            comments.setNext(cmts.getNext());
            comments.setTotal(cmts.getTotal());
            comments.setWinners(cmts.getWinners());
            comments.setLikes(cmts.getLikes());
            comments.setItems(cmts.getItems() == null ? null : ArticleBuilder
                    .transform(cmts.getItems()));
            comments.setUsers(cmts.getUsers());
            comments.setHot(cmts.getHot() == null ? null : ArticleBuilder
                    .transform(cmts.getHot()));

            if (activity instanceof ArticleForumActivity || activity instanceof ArticleSecondHandActivity) {
                ((ArticleForumActivity) activity).setHotCommentLayout(comments.getHot());
            }

            adapter.setData(comments.getItems());
            // Seeded data makes the footer visible; with no seed it is hidden below.
            listView.footer.footer.setVisibility(View.VISIBLE);
            // A next cursor of "-1" marks the last page, and any other value enables loading more.
            setHasMore(!StringUtils.equals(cmts.getNext(), "-1"));

        } else {
            listView.footer.footer.setVisibility(View.GONE);
            setHasMore(false);

        }

        // Replaces the seeded list with a fresh first page. The query uses no author filter, keeps
        // the given sort and entity type, and selects row 0.
        if (loadNow) {
            reload(null, sort, entityType, 0);
        }

        // The floor argument, when it is all digits, is used directly as a list position; for
        // example "12" selects row 12.
        if (!TextUtils.isEmpty(floor) && TextUtils.isDigitsOnly(floor)) {
            listView.setSelection(Integer.parseInt(floor));
        }
    }

    /**
     * Repeats the last query from the first page and selects row 0.
     */
    public void reload() {
        reload(author, sort, entityType, 0);
    }

    /**
     * Same as reload() but selects row sele; reSetData uses 2 when it has no data.
     */
    public void reloadSele(int sele) {
        reload(author, sort, entityType, sele);
    }

    public void resetListViewSelection(int selection) {
        listView.setSelection(selection);
    }

    /**
     * Scrolls the inner ListView so that row 1 sits y pixels above the top edge; for example, y =
     * 40 puts that row's top at -40.
     */
    public void resetListViewScrolledY(int y) {
        listView.getRefreshableView().smoothScrollToPositionFromTop(1, -y);
    }

    /**
     * The query is stored first so later paging repeats it. A null cursor and newCb make the
     * result replace the list. The selection is set as soon as the load call returns.
     */
    public void reload(String author, int sort, int entityType, int sele) {
        this.author = author;
        this.sort = sort;
        this.entityType = entityType;
        loader.load(null, 0, author, sort, entityType, newCb);
        listView.setSelection(sele);
    }

    /**
     * Variant that restores the scroll offsets saved when the list last came to rest, instead of
     * selecting a row.
     */
    public void reload(String author, int sort, int entityType) {
        this.author = author;
        this.sort = sort;
        this.entityType = entityType;
        loader.load(null, 0, author, sort, entityType, newCb);
        listView.scrollTo(listScrolledX, listScrolledY);
    }

    public void setReplyButtonShow(boolean show) {
        adapter.setReplyButtonShow(show);
    }

    /**
     * Ends a pull-to-refresh spinner if one is showing; both callbacks call this after every
     * outcome.
     */
    public void destoryLoading() {
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    /**
     * When canLoad is false, the footer shows the hint. In the forum and preview activities with
     * an empty list, the no-data image and the all-comments tag are hidden; otherwise the tag is
     * shown. When canLoad is true, a load-more listener is installed instead.
     */
    private void resetFooter(boolean canLoad, String hint) {
        if (!canLoad) {
            listView.setNoMoreText(hint);
            listView.setNoMoreData();
            if (((activity instanceof ArticleForumNewActivity || activity instanceof ArticleForumActivity || activity instanceof TougaoPreviewActivity) && (adapter == null || adapter.getComments() == null || adapter.getComments().size() <= 0))) {
                listView.setNoDataImageVisible(false);
                if (activity.findViewById(R.id.lay_all_comment_tag) != null) {
                    activity.findViewById(R.id.lay_all_comment_tag).setVisibility(View.GONE);
                }
            } else {
                if (activity.findViewById(R.id.lay_all_comment_tag) != null) {
                    activity.findViewById(R.id.lay_all_comment_tag).setVisibility(View.VISIBLE);
                }
            }
        } else {
            listView.setMore(new LoadMoreListView.OnLoadMoreListener() {

                @Override
                public boolean onLoadMore() {
                    // Paging is refused while a page or a refresh is in flight, and false is
                    // returned when nothing was started.
                    if (!listView.isLoadingMore() && !listView.isRefreshing()) {
                        startLoadMore(loader);
                        return true;
                    }
                    return false;
                }

            });
        }
    }

    /**
     * Chooses the end hint from the list state. Example: more is false and the adapter holds 5
     * comments, so noMoreCommentText is used. An empty list in ArticleForumNewActivity also gets
     * noMoreCommentText, and an empty list elsewhere gets noneCommentText. When more is true the
     * hint stays empty and a listener is installed.
     */
    public void setHasMore(boolean more) {
        hasMore = more;
        String text = "";
        if (!more) {
            if (adapter != null && adapter.getComments() != null && adapter.getComments().size() > 0) {
                text = noMoreCommentText;
            } else if (activity instanceof ArticleForumNewActivity || activity instanceof ArticleForumActivity) {
                text = noMoreCommentText;
            } else {
                text = noneCommentText;
            }
        }
        onLoadMoreFinish(text);
    }

    /**
     * Fetches the page after the last shown comment through moreCb, rather than reloading from the
     * start.
     */
    public void refresh() {
        startLoadMore(loader);
    }

    public List<ArticleComment> getComments() {
        return adapter.getComments();
    }

    /**
     * Inserts at index 0 of the adapter's list so the new comment shows first, then shows the
     * stored hot comments again.
     */
    public void addNewComment(ArticleComment comment) {
        adapter.getComments().add(0, comment);
        adapter.notifyDataSetChanged();

        if (activity instanceof ArticleForumActivity || activity instanceof ArticleSecondHandActivity) {
            ((ArticleForumActivity) activity).setHotCommentLayout(hot);
        }
    }

    public void setGrabWinnerAdapter(ArticleForumNewActivity.ArticleGrabAdapter adapter) {
        this.articleGrabAdapter = adapter;
    }

    /**
     * Like the constructor's seeding but without hot comments, winners or likes, and without
     * touching the hot layout. Empty input also clears the adapter's loading flag.
     */
    public void resetComment(CommentBvos cmts) {
        if (cmts != null
                && cmts.getItems() != null
                && cmts.getItems().size() > 0) {
            ArticleComments comments = new ArticleComments();
            comments.setNext(cmts.getNext());
            comments.setTotal(cmts.getTotal());
            comments.setItems(cmts.getItems() == null ? null : ArticleBuilder
                    .transform(cmts.getItems()));
            comments.setUsers(cmts.getUsers());
            adapter.setData(comments.getItems());
            listView.footer.footer.setVisibility(View.VISIBLE);
            setHasMore(!StringUtils.equals(cmts.getNext(), "-1"));
        } else {
            listView.footer.footer.setVisibility(View.GONE);
            setHasMore(false);
            adapter.setLoading(false);
        }
    }

    /**
     * Handles first-page results by replacing the list. A null list shows a notice and ends paging
     * but leaves the rows as they are. An empty list clears the rows and hides the footer without
     * updating the stored hot comments.
     */
    ArticleCommentLoader.Callback newCb = new ArticleCommentLoader.Callback() {

        @Override
        public void beginLoad() {
            listView.setLoadingMore();
        }

        @Override
        public void handle(List<ArticleComment> cmts, String next , boolean more, List<GrabWinnerMeta> users, int likes, List<ArticleComment> hot, Exception error) {
            if (error != null) {
                Notice.noticeException(activity, error);
                if (error instanceof NetworkUnusableException
                        || error instanceof HttpException) {
                    // Network and HTTP failures re-enable paging so scrolling down can retry.
                    // Other errors only show the notice and leave the footer state as it was.
                    setHasMore(true);
                }
            } else if (cmts == null) {
                Notice.notice(activity,
                        R.string.no_more);
                setHasMore(false);
            } else if (cmts.size() == 0) {
                listView.footer.footer.setVisibility(View.GONE);
                setHasMore(false);
                adapter.setData(cmts);

                if (activity instanceof ArticleForumActivity || activity instanceof ArticleSecondHandActivity) {
                    ((ArticleForumActivity) activity).setHotCommentLayout(hot);
                }
            } else {

                // Stored so addNewComment can show the same hot comments again.
                ForumPostController.this.hot = hot;

                if (activity instanceof ArticleForumActivity || activity instanceof ArticleSecondHandActivity) {
                    ((ArticleForumActivity) activity).setHotCommentLayout(hot);
                }

                adapter.setData(cmts);
                if (articleGrabAdapter != null) {
                    articleGrabAdapter.setList(users);
                }

                // setHasMore runs after setData because its hint depends on whether the adapter
                // now holds comments.
                setHasMore(more);
            }
            // Runs for every outcome, including errors, so a pull spinner is stopped whatever the
            // result.
            destoryLoading();
        }
    };

    /**
     * Handles next-page results. Unlike newCb, a null or empty page only ends paging and keeps the
     * existing rows.
     */
    ArticleCommentLoader.Callback moreCb = new ArticleCommentLoader.Callback() {

        @Override
        public void beginLoad() {
            listView.setLoadingMore();
        }

        @Override
        public void handle(List<ArticleComment> cmts, String next, boolean more, List<GrabWinnerMeta> users, int likes, List<ArticleComment> hot, Exception error) {
            if (error != null) {
                Notice.noticeException(activity, error);
                if (error instanceof NetworkUnusableException
                        || error instanceof HttpException) {
                    setHasMore(true);
                }
            } else if (cmts == null || cmts.size() == 0) {
                setHasMore(false);
            } else {
                ForumPostController.this.hot = hot;

                if (activity instanceof ArticleForumActivity || activity instanceof ArticleSecondHandActivity) {
                    ((ArticleForumActivity) activity).setHotCommentLayout(hot);
                }

                // After reSetData with isPost true, the first page fetched here replaces the
                // posted seed rows. The flag is then reset, so later pages append.
                if (activity instanceof ArticleForumNewActivity && isPostBringComment) {
                    adapter.setData(cmts);
                    isPostBringComment = false;
                } else {
                    adapter.appendData(cmts);
                }

                if (articleGrabAdapter != null) {
                    articleGrabAdapter.setList(users);
                }

                setHasMore(more);
            }
            destoryLoading();

        }
    };

    public void setLoading(boolean loading) {
        adapter.setLoading(loading);
    }

    /**
     * Reads hasMore as it is now, so callers set it before calling.
     */
    void onLoadMoreFinish(String hint) {
        resetFooter(hasMore, hint);
    }

    /**
     * The cursor is the id of the last shown comment; rows with ids a, b, c give "c". An empty or
     * null list gives the same null cursor a reload uses.
     */
    public void startLoadMore(ArticleCommentLoader loader) {
        List<ArticleComment> comments = adapter.getComments();
        String last = null;
        if (comments != null && comments.size() > 0) {
            last = comments.get(comments.size() - 1).getId();
        }
        loader.load(last, 0, author, sort, entityType, moreCb);
    }

    /**
     * Takes the cursor from the first row instead; rows a, b, c give "a". Results still go through
     * moreCb and are appended.
     */
    public void startConverseLoadMore(ArticleCommentLoader loader) {
        List<ArticleComment> comments = adapter.getComments();
        String last = null;
        if (comments != null && comments.size() > 0) {
            last = comments.get(0).getId();
        }
        loader.load(last, 0, author, sort, entityType, moreCb);
    }

    /**
     * Seeds the list from caller data, replacing blank texts with noText and passing grab users
     * with the region name. The isPost flag makes the next page replace rather than append.
     */
    public void reSetData(String noText, CommentBvos cmts, boolean isPost) {
        isPostBringComment = isPost;
        if (cmts != null
                && cmts.getItems() != null
                && cmts.getItems().size() > 0) {
            ArticleComments comments = new ArticleComments();
            String next;
            // Both branches yield the last item's floor: when it differs from the server cursor it
            // is taken directly, and when they are equal the cursor holds that same value. For
            // example, next "30" with last floor "20" gives "20".
            if (!StringUtils.equals(cmts.getNext(), cmts.getItems().get(cmts.getItems().size() - 1).getFloor())) {
                next = cmts.getItems().get(cmts.getItems().size() - 1).getFloor();
            } else {
                next = cmts.getNext();
            }
            comments.setNext(next);
            comments.setTotal(cmts.getTotal());
            if (cmts.getItems() != null && cmts.getItems().size() > 0) {
                for (CommentBvo bvo : cmts.getItems()) {
                    if (bvo != null) {
                        // This writes the placeholder into the caller's CommentBvo objects before
                        // conversion.
                        if (StringUtils.isBlank(bvo.getText())) {
                            bvo.setText(noText);
                        }
                    }
                }
            }

            comments.setItems(cmts.getItems() == null ? null : ArticleBuilder
                    .transform(cmts.getItems()));
            comments.setGrabUsers(cmts.getUsers(), cmts.getRegionName());
            adapter.setData(comments.getItems());
            // Paging stays enabled unless the derived cursor is "-1".
            setHasMore(!StringUtils.equals(next, "-1"));
        } else {
            // With no data, falls back to a network reload of the last query and selects row 2.
            reloadSele(2);
        }

    }


    public void setGrabStatus(int status) {
        grabStatus = status;
        adapter.setGrabStatus(status);
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Later reloads, refresh and the footer listener all read this field at call time, so they use
     * the new loader.
     */
    public void setLoader(ArticleCommentLoader loader) {
        this.loader = loader;
    }


    /**
     * Installs the same pull listener as the constructor. Disabling only turns pulling off and
     * leaves any earlier listener in place.
     */
    public void setRefreshEnable(boolean enable, final HandleRefresh handleRefresh) {
        listView.setPullToRefreshEnabled(enable);
        if (enable) {
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (!listView.isLoadingMore()) {
                        listView.setNoMoreData();
                        if (handleRefresh != null) {
                            handleRefresh.onRefresh();
                        } else {
                            reload();
                        }
                    } else {
                        destoryLoading();
                    }
                }
            });
        }
    }


    /**
     * Lets a caller replace the default reload() when the list is pulled.
     */
    public interface HandleRefresh {
        void onRefresh();
    }

    public void setLikeActionCallback(ForumPostAdapter.LikeActionCallback cb) {
        adapter.setLikeActionCallback(cb);
    }

    public void setCommentInList(ArticleComment item) {
        adapter.setCommentInList(item);
    }

    public void adapterNotifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * True when the adapter holds at least one comment.
     */
    public boolean isHasComments() {
        return adapter.getComments().size() > 0;
    }


}
