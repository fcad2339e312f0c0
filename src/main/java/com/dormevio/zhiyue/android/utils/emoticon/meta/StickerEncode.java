/*
 * Holds a fixed, built-once catalogue of sticker emoticons and looks them up by their Sticker key.
 * A static initializer fills the array in display order and then indexes every entry into a hash
 * map. getStickers hands out the ordered array for listing, and getSticker resolves one key
 * through the map. Both structures are filled when the class loads and are never modified
 * afterwards by this code.
 */
package com.dormevio.zhiyue.android.utils.emoticon.meta;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;

import java.util.HashMap;

public class StickerEncode {

	static final int STICKER_COUNT = 20;
	/**
	 * Entries are kept in insertion order, so this array is the ordering callers see from
	 * getStickers.
	 */
	static EmoticonSticker[] data = new EmoticonSticker[STICKER_COUNT];
	/**
	 * Built from the array in the static block. How a lookup matches depends on how Sticker
	 * compares keys. If two entries produced equal keys, the later one would replace the earlier
	 * one.
	 */
	static HashMap<Sticker, EmoticonSticker> map = new HashMap<Sticker, EmoticonSticker>();

	static {
		// Exactly STICKER_COUNT (20) assignments follow. A 21st assignment would throw
		// ArrayIndexOutOfBoundsException, and fewer would leave null slots that make the map loop
		// below fail.
		int i = 0;
		data[i++] = new EmoticonSticker("7", "missu", R.drawable.cutt_sticker_missu_001);
		data[i++] = new EmoticonSticker("7", "亲亲", R.drawable.cutt_sticker_qinqin_002);
		data[i++] = new EmoticonSticker("7", "喜欢", R.drawable.cutt_sticker_xihuan_003);
		data[i++] = new EmoticonSticker("7", "惆怅", R.drawable.cutt_sticker_chouchang_004);
		data[i++] = new EmoticonSticker("7", "扯脸", R.drawable.cutt_sticker_chilian_005);
		data[i++] = new EmoticonSticker("7", "放手", R.drawable.cutt_sticker_fangshou_006);
		data[i++] = new EmoticonSticker("7", "点头", R.drawable.cutt_sticker_diantou_007);
		data[i++] = new EmoticonSticker("7", "疯了", R.drawable.cutt_sticker_fengle_008);
		data[i++] = new EmoticonSticker("7", "艰难", R.drawable.cutt_sticker_jiannan_009);
		data[i++] = new EmoticonSticker("7", "吃气球", R.drawable.cutt_sticker_chuiqiqiu_010);
		data[i++] = new EmoticonSticker("7", "帅", R.drawable.cutt_sticker_shuai_011);
		data[i++] = new EmoticonSticker("7", "使坏", R.drawable.cutt_sticker_shihuai_012);
		data[i++] = new EmoticonSticker("7", "怕怕", R.drawable.cutt_sticker_papa_013);
		data[i++] = new EmoticonSticker("7", "打头", R.drawable.cutt_sticker_datou_014);
		data[i++] = new EmoticonSticker("7", "捶胸", R.drawable.cutt_sticker_chuixiong_015);
		data[i++] = new EmoticonSticker("7", "泄气", R.drawable.cutt_sticker_xieqi_016);
		data[i++] = new EmoticonSticker("7", "疑问", R.drawable.cutt_sticker_yiwen_017);
		data[i++] = new EmoticonSticker("7", "紧张", R.drawable.cutt_sticker_jinzhang_018);
		data[i++] = new EmoticonSticker("7", "踩点", R.drawable.cutt_sticker_caidian_019);
		data[i++] = new EmoticonSticker("7", "踩气球", R.drawable.cutt_sticker_caiqiqiu_020);

		// Runs only after every slot is filled, so each data[i] is non-null when its key is read.
		for (i = 0; i < data.length; i++) {
			map.put(data[i].getSticker(), data[i]);
		}
	}

	public static EmoticonSticker getSticker(Sticker sticker) {
		// Returns null when the key has no entry, including a null key.
		return map.get(sticker);
	}

	public static EmoticonSticker[] getStickers() {
		// Returns the shared array itself, so any write by a caller changes the catalogue for
		// everyone.
		return data;
	}
}
