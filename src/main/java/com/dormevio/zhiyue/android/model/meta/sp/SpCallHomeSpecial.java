/*
 * An empty serializable type: it declares no fields or methods.
 */
package com.dormevio.zhiyue.android.model.meta.sp;

import java.io.Serializable;

public class SpCallHomeSpecial implements Serializable {

}
