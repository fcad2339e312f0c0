/*
 * An empty serializable type with no fields or methods.
 */
package com.dormevio.zhiyue.android.model.meta.grab;

import java.io.Serializable;

public class GrabSettingsMeta implements Serializable {

}
