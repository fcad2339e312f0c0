/*
 * Serializable class with no fields, no methods and no declared constructor.
 */
package com.dormevio.zhiyue.android.model.meta.ad;

import java.io.Serializable;

public class AdItemMetas implements Serializable {

}
