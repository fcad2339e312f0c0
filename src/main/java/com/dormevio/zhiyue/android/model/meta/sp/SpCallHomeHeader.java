/*
 * Declares no fields or methods and only marks a serializable type.
 */
package com.dormevio.zhiyue.android.model.meta.sp;

import java.io.Serializable;

public class SpCallHomeHeader implements Serializable {

}
