/*
 * Builds a navigation-ready view of a clip list, all in the constructor: it drops clips whose type
 * or sub is out of range, records chat and contribution titles and feature flags, indexes every
 * kept clip by id, and distributes clips into itself (the main list) plus moreClip, fixClip,
 * cTimeClips and an lnkPos-ordered collection list. Which lists receive a clip depends on the two
 * mode flags: supportNav takes precedence over supportFixNav, and a default mode applies when both
 * are off. Lookups, filters and equals then read these lists, and the getters return the fields
 * themselves rather than copies.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardLink.ShowType;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta.ColumnType;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta.SubType;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta.Tag;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ClipMetaList extends ArrayList<ClipMeta> {
	Map<String, ClipMeta> groupClips;
	/**
	 * Fix-nav clips with hpos of 10 or more, or with another nonzero hpos whose type Navigation
	 * does not support.
	 */
	private ArrayList<ClipMeta> moreClip = new ArrayList<>();
	/**
	 * Fix-nav clips with nonzero hpos below 10 whose type Navigation supports, plus the center
	 * clip.
	 */
	private ArrayList<ClipMeta> fixClip = new ArrayList<>();
	/**
	 * subjectItem clips seen in fix-nav mode; these are also routed into the other lists.
	 */
	private ArrayList<ClipMeta> cTimeClips=new ArrayList<>();
	/**
	 * Every accepted clip by id in all modes, including clips not added to any list; a later clip
	 * with the same id replaces the earlier one.
	 */
	private Map<String, ClipMeta> clipMap = new HashMap<String, ClipMeta>();
	/**
	 * Stays true unless a contrib clip is accepted.
	 */
	private boolean forbidContrib = true;
	private LinkedList<ClipMeta> fixCollectionClip=new LinkedList<>();// 按 lnkPos 排序的集合挂件
	private boolean enableServiceProvider = false;
    /**
     * The last fix-nav clip with centerPos 1, or null if there is none.
     */
    private ClipMeta centerClipMeta;

	public ClipMetaList(List<ClipMeta> list, boolean supportNav, boolean supportFixNav) {
		super();
		for (ClipMeta clip : list) {
			ColumnType _type = clip.getColumnType();

			// Skips clips whose type is 38 or more (getColumnType returns null) or whose sub is
			// outside 0..7; skipped clips do not reach clipMap either.
			if (_type != null && ClipMeta.toSubType(clip.getSub()) != ClipMeta.SubType.MAX) {
				// Runs in every mode; when several chatting or contrib clips exist, the last one's
				// name wins.
				switch (_type) {
				case chatting:
					chattingTitle = clip.getName();
					break;
				case contrib:
					contribTitle = clip.getName();
					forbidContrib = false;
					break;
				case servicearound:
					enableServiceProvider = true;
					break;
				default:
					break;
				}

				clipMap.put(clip.getId(), clip);

				if (supportNav) {
					// Only these ten types join the main list; continue just moves on to the next
					// clip.
					switch (_type) {
					case contrib:
					case chatting:
					case normal:
					case plugin:
					case feed:
					case user:
					case post:
					case order:
					case privated:
					case qr:
						add(clip);
						break;
					default:
						continue;
					}

				}else if(supportFixNav){
					// subjectItem is recorded here and then routed like any other clip below.
					if(_type == ColumnType.subjectItem){
						cTimeClips.add(clip);
					}
					if(_type != ColumnType.splitter){
						// A center clip bypasses hpos routing and the collection list; if several
						// have centerPos 1, the last one is kept.
						if (clip.getCenterPos() == 1) {
                            centerClipMeta = clip;
                            continue;
                        }

						int pos = clip.getHpos();
						// Example: hpos 0 joins the main list, hpos 12 goes to moreClip, and hpos
						// 3 goes to fixClip if Navigation supports the type, else to moreClip;
						// negative values take that last branch too.
						if (pos == 0) {
                            add(clip);
						} else if (pos >= 10) {
							moreClip.add(clip);
						} else {
							if (Navigation.supportedType(_type)){
                                fixClip.add(clip);
							} else {
								moreClip.add(clip);
							}
						}
						// Every non-splitter, non-center clip is offered to the collection list,
						// whatever its hpos.
						addFixCollectionClipSortByLnkPos(clip);
					}
				}else {
					// Default mode: every type except these seven joins the main list.
					switch (_type) {
					case article:
					case setting:
					case usercenter:
					case publish:
					case shareApp:
					case sp:
					case street:
						break;
					default:
						add(clip);
						break;
					}

				}
			}
		}
        // The center clip is inserted at index 2, or at the end when fixClip holds fewer than
        // two clips.
        if (centerClipMeta != null) {
            // 统一设为hpos=3，放到常用挂件中
            centerClipMeta.setHpos(3);

            fixClip.add(Math.min(2, fixClip.size()), centerClipMeta);
        }
	}

	/**
	 * Concatenates the main list, moreClip and fixClip in that order; the center clip is included
	 * through fixClip, and cTimeClips and the collection list are not appended separately.
	 */
	public List<ClipMeta> dumpList() {
		List<ClipMeta> _list = new ArrayList<ClipMeta>(size() + moreClip.size() + fixClip.size());
		_list.addAll(this);
		_list.addAll(moreClip);
		_list.addAll(fixClip);
		return _list;
	}

	/**
	 * 按 lnkPos 升序插入集合挂件
	 *
	 * @param clipMeta
	 */
	private void addFixCollectionClipSortByLnkPos(ClipMeta clipMeta) {
		// Clips with lnkPos 0 or below, or rejected by the filter, are ignored; others go before
		// the first entry with a strictly larger lnkPos, so equal values keep arrival order: with
		// [1,3] present, 2 lands between them and another 3 goes after the existing 3.
		if (clipMeta.getLnkPos() > 0) {
			if (!filterCollectionClip(clipMeta)) {
				if (fixCollectionClip.size() != 0) {
					for (int i = 0; i < fixCollectionClip.size(); i++) {
						ClipMeta cilpMetaLast = fixCollectionClip.get(i);
						if (cilpMetaLast.getLnkPos() > clipMeta.getLnkPos()) {
							fixCollectionClip.add(i, clipMeta);
							return;
						}
					}
					fixCollectionClip.addLast(clipMeta);
				} else {
					fixCollectionClip.add(clipMeta);
				}
			}
		}
	}

	public ClipMeta getCenterClipMeta() {
		return centerClipMeta;
	}

	/**
	 * 过滤
	 *
	 * @param clipMeta
	 * @return false:不过滤 true:过滤
	 */
	private boolean filterCollectionClip(ClipMeta clipMeta) {
		// A clip survives only with sub 0 and either contrib 1 or a nonzero contrib on a
		// normal-type clip; for example contrib 2 with type 0 is kept, while contrib 2 with type 2
		// is filtered.
		if (!ClipMeta.toSubType(clipMeta.getSub()).equals(SubType.NO_SUB)) {// 过滤服务号,点餐
			return true;
		}
		if (clipMeta.getContrib() == 0) {
			return true;
		} else {
			if (clipMeta.getContrib() == 1) {
				return false;
			} else if (clipMeta.getType() == ClipMeta.ColumnType.normal.ordinal()) {
				return false;
			} else {
				return true;
			}
		}

	}

	private String contribTitle;

	public boolean isForbidContrib() {
		return forbidContrib;
	}

	public boolean isEnableServiceProvider() {
		return enableServiceProvider;
	}

	public ArrayList<ClipMeta> getFixClip() {
		return fixClip;
	}

	/**
	 * 取 hpos 最小的 fixClip
	 *
	 * @return
	 */
	public ClipMeta getFirstFixClip() {
		ClipMeta clipMeta = null;
		// The strict > keeps the earliest clip among equal hpos values; the result is null when
		// fixClip is empty. The center clip takes part with hpos 3.
		for (ClipMeta _clipMeta : fixClip) {
			if (clipMeta == null || clipMeta.getHpos() > _clipMeta.getHpos()) {
				clipMeta = _clipMeta;
			}
		}
		return clipMeta;
	}

	public ArrayList<ClipMeta> getMoreClip() {
		return moreClip;
	}

	public String getContribTitle() {
		return contribTitle;
	}

	public String getChattingTitle() {
		return chattingTitle;
	}

	private String chattingTitle;

	/**
	 * Order-insensitive: the sizes of the three lists must match, then membership is checked with
	 * ClipMeta.equals, looking up each of another's main-list clips in this list and, for moreClip
	 * and fixClip, each of this object's clips in another's; cTimeClips and the collection list
	 * are not compared.
	 */
	public boolean equals(Object obj) {
		ClipMetaList another = (ClipMetaList) obj;
		if (size() != another.size() || getMoreClip().size() != another.getMoreClip().size()
				|| getFixClip().size() != another.getFixClip().size()) {
			return false;
		}

		for (ClipMeta meta : another)
			if (!contains(this, meta))
				return false;

		for (ClipMeta meta : moreClip)
			if (!contains(another.getMoreClip(), meta))
				return false;

		for (ClipMeta meta : fixClip)
			if (!contains(another.getFixClip(), meta))
				return false;

		return true;
	}

	public boolean inMore(String clipId) {
		return contains(moreClip, clipId);
	}

	public boolean inFix(String clipId) {
		return contains(fixClip, clipId);
	}

	/**
	 * Matches by id, unlike the overload below, which uses ClipMeta.equals.
	 */
	private static boolean contains(List<ClipMeta> list, String clipId) {
		for (ClipMeta meta : list) {
			if (meta.getId().equals(clipId))
				return true;
		}
		return false;
	}

	private static boolean contains(List<ClipMeta> list, ClipMeta item) {
		for (ClipMeta meta : list) {
			if (meta.equals(item))
				return true;
		}
		return false;
	}

	public ClipMeta getClip(String clipId) {
		// A null id gives null without touching the map; any accepted clip can be found, not only
		// those placed in a list.
		return clipId == null ? null : clipMap.get(clipId);
	}

	public ClipMeta getGroupClip(String clipId) {
		return clipId == null ? null : groupClips.get(clipId);
	}

	/**
	 * Returns an empty string rather than null for a null id or an unknown clip.
	 */
	public String getClipName(String clipId) {
		if (clipId == null)
			return "";
		ClipMeta clip = clipMap.get(clipId);
		return clip == null ? "" : clip.getName();
	}

	/**
	 * Any missing piece (blank id, unknown clip, null tags, no matching tag) yields an empty
	 * string; otherwise the first tag with a matching id wins.
	 */
	public String getTagName(String clipId, String tagId) {
		if (StringUtils.isBlank(clipId) || StringUtils.isBlank(tagId))
			return "";
		ClipMeta clip = clipMap.get(clipId);
		if (clip == null)
			return "";
		List<Tag> tags = clip.getTags();
		if (tags == null)
			return "";
		for (Tag tag : tags)
			if (StringUtils.equals(tagId, tag.getId()))
				return tag.getName();
		return "";
	}

	/**
	 * Scans only the main list, so shop clips routed to moreClip or fixClip are not returned;
	 * selects clips with sub 1 (ORDER).
	 */
	public List<ClipMeta> getShopClips() {
		List<ClipMeta> shopClips = new ArrayList<ClipMeta>();
		for (ClipMeta clip : this) {
			if (ClipMeta.toSubType(clip.getSub()).equals(SubType.ORDER))
				shopClips.add(clip);
		}
		return shopClips;
	}
	
	public ClipMeta getSecondHandClip() {
		ClipMeta retValue = null;
		for (ClipMeta clip : this) {
			// Takes the first main-list clip whose template converts to SECOND_HAND through
			// CardLink.ShowType.getType with MAX given as the fallback; null if there is none.
			ShowType type = CardLink.ShowType.getType(clip.getTemplate(), ShowType.MAX);
			if (type.equals(ShowType.SECOND_HAND)){
				retValue = clip;
				break;
			}
		}
		return retValue;
	}


	/**
	 * Like getShopClips, scans only the main list, here selecting sub 4 (PRODUCT).
	 */
	public List<ClipMeta> getProductClips() {
	   List<ClipMeta> productclips=new ArrayList<ClipMeta>();
		for (ClipMeta clip : this) {
			if (ClipMeta.toSubType(clip.getSub()).equals(SubType.PRODUCT))
				productclips.add(clip);
		}
		return productclips;
	}

	public LinkedList<ClipMeta> getFixCollectionClip() {
		return fixCollectionClip;
	}

	/**
	 * Replaces the list wholesale; the new list is not re-sorted by lnkPos.
	 */
	public void setFixCollectionClip(LinkedList<ClipMeta> fixCollectionClip) {
		this.fixCollectionClip = fixCollectionClip;
	}

	public ArrayList<ClipMeta> getcTimeClips() {
		return cTimeClips;
	}
}
