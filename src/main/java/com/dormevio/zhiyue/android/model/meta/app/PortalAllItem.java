/*
 * Serializable class that declares no fields, methods or constructors.
 */
package com.dormevio.zhiyue.android.model.meta.app;

import java.io.Serializable;

public class PortalAllItem implements Serializable {

}
