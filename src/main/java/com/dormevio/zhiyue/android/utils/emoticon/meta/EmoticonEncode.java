/*
 * Holds a fixed table of 55 named emoticons with their drawable resources, a key-to-emoticon
 * lookup built once when the class loads, and a process-wide cache of sized drawables. EmoticonAux
 * uses the lookup to recognise tokens, and EmoticonSpan asks the cache for what it draws. Callers
 * that ask for the same resource and size get the same Drawable instance.
 */
package com.dormevio.zhiyue.android.utils.emoticon.meta;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dormevio.zhiyue.android.R;

import java.util.HashMap;

public class EmoticonEncode {

	/**
	 * Must equal the number of entries added in the static block: fewer would leave null slots
	 * that the map-building loop dereferences, and more would overflow the array during class
	 * loading.
	 */
	final static int EMOTICON_COUNT = 55;

	/**
	 * Entries sit in the order they are added below, which is the order getEmoticons exposes.
	 */
	static Emoticon datas[] = new Emoticon[EMOTICON_COUNT];
	/**
	 * Keyed by each entry's getEmoticon() value; if two entries share a key, the later one wins.
	 */
	static HashMap<String, Emoticon> map = new HashMap<String, Emoticon>();

	static {
		// Running index; after the last entry it reaches 55, filling every slot of datas.
		int i = 0;
		datas[i++] = new Emoticon("微笑", R.drawable.cutt_emoticon_weixiao_001);
		datas[i++] = new Emoticon("叹气", R.drawable.cutt_emoticon_tanqi_002);
		datas[i++] = new Emoticon("太喜欢", R.drawable.cutt_emoticon_taixihuan_003);
		datas[i++] = new Emoticon("咒骂", R.drawable.cutt_emoticon_zhouma_004);
		datas[i++] = new Emoticon("酷", R.drawable.cutt_emoticon_ku_005);
		datas[i++] = new Emoticon("大哭", R.drawable.cutt_emoticon_daku_006);
		datas[i++] = new Emoticon("卖萌", R.drawable.cutt_emoticon_maimeng_007);
		datas[i++] = new Emoticon("呲牙大笑", R.drawable.cutt_emoticon_ciyadaxiao_008);
		datas[i++] = new Emoticon("大笑", R.drawable.cutt_emoticon_daxiao_009);
		datas[i++] = new Emoticon("示爱", R.drawable.cutt_emoticon_shiai_010);
		datas[i++] = new Emoticon("偷笑", R.drawable.cutt_emoticon_touxiao_011);
		datas[i++] = new Emoticon("调皮", R.drawable.cutt_emoticon_tiaopi_012);
		datas[i++] = new Emoticon("闭嘴", R.drawable.cutt_emoticon_bizui_013);
		datas[i++] = new Emoticon("睡觉", R.drawable.cutt_emoticon_shuijiao_014);
		datas[i++] = new Emoticon("鄙视", R.drawable.cutt_emoticon_bishi_015);
		datas[i++] = new Emoticon("无语", R.drawable.cutt_emoticon_wuyu_016);
		datas[i++] = new Emoticon("挖鼻屎", R.drawable.cutt_emoticon_wabisi_017);
		datas[i++] = new Emoticon("不讲理", R.drawable.cutt_emoticon_bujiangli_018);
		datas[i++] = new Emoticon("生病", R.drawable.cutt_emoticon_shengbing_019);
		datas[i++] = new Emoticon("青筋", R.drawable.cutt_emoticon_qingjng_020);
		datas[i++] = new Emoticon("愤怒", R.drawable.cutt_emoticon_fennu_021);
		datas[i++] = new Emoticon("汗", R.drawable.cutt_emoticon_han_022);
		datas[i++] = new Emoticon("哼哼", R.drawable.cutt_emoticon_hengheng_023);
		datas[i++] = new Emoticon("坏笑", R.drawable.cutt_emoticon_huaixiao_024);
		datas[i++] = new Emoticon("惊讶", R.drawable.cutt_emoticon_jingya_025);
		datas[i++] = new Emoticon("可怜", R.drawable.cutt_emoticon_kelian_026);
		datas[i++] = new Emoticon("抓狂", R.drawable.cutt_emoticon_zhuakuang_027);
		datas[i++] = new Emoticon("衰", R.drawable.cutt_emoticon_shuai_028);
		datas[i++] = new Emoticon("呕吐", R.drawable.cutt_emoticon_outu_029);
		datas[i++] = new Emoticon("鼓掌", R.drawable.cutt_emoticon_guzhang_030);
		datas[i++] = new Emoticon("委屈", R.drawable.cutt_emoticon_weiqu_031);
		datas[i++] = new Emoticon("晕", R.drawable.cutt_emoticon_yun_032);
		datas[i++] = new Emoticon("馋嘴", R.drawable.cutt_emoticon_chanzui_033);
		datas[i++] = new Emoticon("加油", R.drawable.cutt_emoticon_jiayou_034);
		datas[i++] = new Emoticon("亲亲", R.drawable.cutt_emoticon_qingqing_035);
		datas[i++] = new Emoticon("快哭了", R.drawable.cutt_emoticon_kuaikule_036);
		datas[i++] = new Emoticon("思考", R.drawable.cutt_emoticon_sikao_037);
		datas[i++] = new Emoticon("嘘", R.drawable.cutt_emoticon_xv_038);
		datas[i++] = new Emoticon("疑问", R.drawable.cutt_emoticon_yiwen_039);
		datas[i++] = new Emoticon("钱", R.drawable.cutt_emoticon_qian_040);
		datas[i++] = new Emoticon("再见", R.drawable.cutt_emoticon_zaijian_041);
		datas[i++] = new Emoticon("给力", R.drawable.cutt_emoticon_geili);
		datas[i++] = new Emoticon("压力大", R.drawable.cutt_emoticon_yalida_042);
		datas[i++] = new Emoticon("猪头", R.drawable.cutt_emoticon_zhutou_043);
		datas[i++] = new Emoticon("草泥马", R.drawable.cutt_emoticon_caonima_044);
		datas[i++] = new Emoticon("兔兔", R.drawable.cutt_emoticon_tutu_045);
		datas[i++] = new Emoticon("高跟鞋", R.drawable.cutt_emoticon_gaogenxie_046);
		datas[i++] = new Emoticon("吉他", R.drawable.cutt_emoticon_jita_047);
		datas[i++] = new Emoticon("胜利", R.drawable.cutt_emoticon_shengli_048);
		datas[i++] = new Emoticon("喝红酒", R.drawable.cutt_emoticon_hehongjiu_049);
		datas[i++] = new Emoticon("黑8", R.drawable.cutt_emoticon_hei8_050);
		datas[i++] = new Emoticon("公交车", R.drawable.cutt_emoticon_gongjiaoche_051);
		datas[i++] = new Emoticon("兵", R.drawable.cutt_emoticon_bing_052);
		datas[i++] = new Emoticon("牛", R.drawable.cutt_emoticon_niu);
		datas[i++] = new Emoticon("赞", R.drawable.cutt_emoticon_zan);

		// Runs after all entries are added, so every slot is filled when the map is built.
		for (int j = 0; j < datas.length; j++) {
			Emoticon e = datas[j];
			map.put(e.getEmoticon(), e);
		}
	}

	/**
	 * Returns the static array itself, so a caller that writes into it changes the shared table.
	 */
	public static Emoticon[] getEmoticons() {
		return datas;
	}

	/**
	 * Returns null when the key is absent; EmoticonAux then leaves that token as plain text.
	 */
	public static Emoticon getEmoticon(String key) {
		return map.get(key);
	}

	/**
	 * Cache of loaded drawables keyed by resource and pixel size; nothing ever removes entries.
	 */
	private static HashMap<EmoticonDrawable, Drawable> emoticonDrawables = new HashMap<EmoticonDrawable, Drawable>();

	/**
	 * Cache key: two keys match when both resId and size match.
	 */
	private static class EmoticonDrawable {
		int resId;
		int size;
		/**
		 * Set once the drawable loads; lookups read the map value, not this field.
		 */
		Drawable drawable;

		private EmoticonDrawable(int resId, int size) {
			this.resId = resId;
			this.size = size;
		}

		public Drawable getDrawable() {
			return drawable;
		}

		public void setDrawable(Drawable drawable) {
			this.drawable = drawable;
		}

		@Override
		public boolean equals(Object o) {
			EmoticonDrawable v = (EmoticonDrawable) o;
			return (v.resId == resId && v.size == size);
		}

		@Override
		public int hashCode() {
			// Hashes only resId, so sizes of one resource share a bucket and equals tells them
			// apart; this stays consistent with equals because equal keys have equal resId.
			return resId;
		}
	};

	public static Drawable getEmoticonDrawable(Context context, int resId,
			int size) {
		Drawable drawable = null;
		// A fresh key is built on each call and stored only when a cache miss loads successfully.
		EmoticonDrawable eDrawable = new EmoticonDrawable(resId, size);
		drawable = emoticonDrawables.get(eDrawable);
		// Cache
		if (drawable == null) {
			try {
				drawable = context.getResources().getDrawable(resId);
				// Makes the drawable a size-by-size square, e.g. size 48 gives bounds (0,0,48,48),
				// which DynamicDrawableSpan reads when measuring and drawing.
				drawable.setBounds(0, 0, size, size);
				eDrawable.setDrawable(drawable);
				// Cache it
				emoticonDrawables.put(eDrawable, drawable);
			} catch (Exception e) {
				// Skip
				// Do nothing
			}
		}
		// Null when loading threw; nothing is cached then, so a later call tries again.
		return drawable;
	}
}
