/*
 * Builds a category tree from a flat SpCats list. The root constructor makes a synthetic node with
 * id "0" and a TreeMap from id to node that every node in the tree shares, so find works from any
 * node. Items whose parent is "0" become children of the root. Any other item is attached only if
 * its parent was already placed, so parents must come before their children in the input. genShops
 * can then insert an extra branch of shop nodes.
 */
package com.dormevio.zhiyue.android.model.meta.sp;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SpCatList {
    public enum CatType {
        ROOT, // 根(没有上级分类)
        MIDDLE, // 中间(有上级分类)
        LEAF, // 没有子分类的分类
        UNKNOWN,
    }

    /**
     * Example: items A (parent 0), B (parent A) and C (parent D), with D listed after C: A and B
     * are placed, while C is dropped because D is not yet in the map.
     */
    public SpCatList(SpCats root) {
        type = CatType.ROOT;
        me = new SpCatItem();
        sons = new ArrayList<SpCatList>();

        me.id = ROOT_ID;
        me.update = "0";
        catListMap = new TreeMap<String, SpCatList>();
        catListMap.put(me.id, this);

        for (SpCatItem item : root.getCate()) {
            if (ROOT_ID.equals(item.getParent())) {
                sons.add(new SpCatList(item, catListMap));
            } else {
                SpCatList parent = catListMap.get(item.getParent());
                if (parent != null) {
                    parent.addSon(item, catListMap);
                }
            }
        }

        // Only the root takes showStreet from the input; child nodes keep 0, so genShops acts only
        // on the root.
        showStreet = root.showStreet;
    }

    /**
     * Registers itself in the shared map under its item id, replacing any node already stored
     * under that id; these constructors only ever set ROOT or MIDDLE.
     */
    public SpCatList(SpCatItem sub, Map<String, SpCatList> catListMap) {
        this.catListMap = catListMap;
        type = CatType.MIDDLE;
        me = sub;
        catListMap.put(me.id, this);
        sons = new ArrayList<SpCatList>();

        showStreet = 0;
    }

    public void genShops(List<ClipMeta> shops) {
        if (showStreet != 1) {
            return;
        }

        if (shops == null) {
            return;
        }

        SpCatItemExt root = new SpCatItemExt(SpCatItemExt.TYPE_SHOP, "shop", "shop", "0", null, null);
        SpCatList list = new SpCatList(root, catListMap);
        for (ClipMeta shop : shops) {
            SpCatItemExt item = new SpCatItemExt(SpCatItemExt.TYPE_SHOP, shop);
            list.addSon(item, catListMap);
        }

        catListMap.put(root.getName(), list);

        // With at least two children and a first child whose id is "99", the shop branch goes
        // second, otherwise first; children [99, 5] become [99, shop, 5].
        if (sons.size() > 1 && "99".equals(sons.get(0).getCatItem().getId())) {
            sons.add(1, list);
        } else {
            sons.add(0, list);
        }
    }

    public void addSon(SpCatItem item, Map<String, SpCatList> catListMap) {
        sons.add(new SpCatList(item, catListMap));
    }

    public List<SpCatList> getSons() {
        return sons;
    }

    public int sonCount() {
        return sons.size();
    }

    public SpCatList find(String id) {
        return catListMap == null ? null : catListMap.get(id);
    }

    public CatType getType() {
        return type;
    }

    public SpCatItem getCatItem() {
        return me;
    }

    public String getId() {
        return me.id;
    }

    public String getName() {
        return me.name;
    }

    public String getParent() {
        return me.parent;
    }

    public String getIcon() {
        return me.icon;
    }

    CatType type;
    SpCatItem me;
    Map<String, SpCatList> catListMap;
    List<SpCatList> sons;

    public static final String ROOT_ID = "0";

    int showStreet;
}
