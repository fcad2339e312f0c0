package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

public class ServiceCategoryMetas implements Serializable {

}
