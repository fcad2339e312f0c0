/*
 * An empty serializable type; it declares no fields or methods.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.io.Serializable;

public class ShareInfoMeta implements Serializable {

}
