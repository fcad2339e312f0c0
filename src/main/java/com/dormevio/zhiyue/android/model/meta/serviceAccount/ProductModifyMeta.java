/*
 * An empty serializable type with no fields or methods of its own.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

public class ProductModifyMeta implements Serializable {

}
