/*
 * An empty serializable type; it declares no fields or methods.
 */
package com.dormevio.zhiyue.android.model.meta.personal;

import java.io.Serializable;

public class UserGradeShareMeta implements Serializable {

}
