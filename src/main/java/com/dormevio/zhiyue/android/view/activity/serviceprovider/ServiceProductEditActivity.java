/*
 * onCreate puts a ServiceProductEditFragment, built from the intent's product, into the form
 * container, and the save button passes its click to the fragment's postData.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.ProductMeta;
import com.dormevio.zhiyue.android.view.fragment.subject.ServiceProductEditFragment;

/**
 * Changing one of the provider's own services: the publishing form filled with it, sent by save.
 */
public class ServiceProductEditActivity extends BaseServiceActivity {
	static final String PRODUCT = "PRODUCT";

	public static void start(Activity activity, ProductMeta product) {
		Intent intent = new Intent(activity, ServiceProductEditActivity.class);
		intent.putExtra(PRODUCT, product);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_product_edit);
		((TextView) findViewById(R.id.header_title)).setText(R.string.service_edit_product);
		// After a re-creation the fragment manager has already restored the fragment, so it is
		// looked up instead of built again; a new one is made only on the first launch.
		final ServiceProductEditFragment fragment = savedInstanceState != null
				? (ServiceProductEditFragment) getSupportFragmentManager().findFragmentById(R.id.lay_form_fields)
				: ServiceProductEditFragment
				.newInstance((ProductMeta) getIntent().getSerializableExtra(PRODUCT));
		if (savedInstanceState == null) {
			// Adding it only when there is no saved state keeps a second copy out of the container
			// after a re-creation.
			getSupportFragmentManager().beginTransaction().add(R.id.lay_form_fields, fragment).commit();
		}
		Button save = (Button) findViewById(R.id.btn_form_submit);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view is passed on, and sending and showing the result are left to
				// the fragment.
				fragment.postData(v);
			}
		});
	}
}
