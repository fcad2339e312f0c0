package com.dormevio.zhiyue.android.view.activity.fixnav.more;

/**
 * The Javadoc comments here follow the constant they describe rather than preceding it.
 */
public enum MoreItemType {
	CLIP, /** 瞬间 */
	PLUGIN, /** 专题 */
	USER_FEED, /** 我的动态**/
	MYLIKED, /** 我的喜欢 */
	CONTRIB, /** 我的投稿 */
	SEARCH, /** 搜索 */
	CHATTING, /** 聊天 */
	splitter, /** 分隔栏 */
	cover, /** 主题 */
	coverHistory, /** 历史上榜主图 */
	POST,
	PRIVATED, /** 私信图标  */
	ARTICLE,
	SETTING, /** 设置 **/
	USER_CENTER, /**个人中心**/
	PUBLISH,
	QRSCAN
}
