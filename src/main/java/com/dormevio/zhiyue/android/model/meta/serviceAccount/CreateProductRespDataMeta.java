/*
 * An empty serializable type: it declares no fields or methods of its own.
 */
package com.dormevio.zhiyue.android.model.meta.serviceAccount;

import java.io.Serializable;

public class CreateProductRespDataMeta implements Serializable {

}
