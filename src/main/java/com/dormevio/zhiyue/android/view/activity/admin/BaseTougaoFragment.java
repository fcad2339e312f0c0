/*
 * Fragment counterpart of the submission base: the hosting activity calls handleBack on a back
 * press, and for signed-in users with input it shows the same save/delete/cancel dialog, routed to
 * the subclass's saveDraft, deleteDraft and cancelDialog. The lifecycle overrides pass hidden,
 * visibility, pause and resume events to VdsAgent after the superclass call.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.widget.CuttListDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@Instrumented
@NBSInstrumented
public abstract class BaseTougaoFragment extends Fragment {

	protected abstract void saveDraft();

	protected abstract void deleteDraft();

	protected abstract void cancelDialog();

	protected abstract boolean hasInput();

	/**
	 * Unlike the activity version there is no draft check here; any input reported by hasInput
	 * brings up the dialog.
	 */
	protected boolean isNeedSaveBeforeExit() {
		boolean hasinput = hasInput();
		if (!hasinput)
			return false;
		initSaveDraftDialog();
		return true;
	}

	/**
	 * Items match the switch by index (0 save, 1 delete, 2 cancel) and the dialog closes after any
	 * choice; it needs an attached activity for the inflater.
	 */
	protected void initSaveDraftDialog() {
		String[] items = new String[] { getString(R.string.btn_save_draft), getString(R.string.btn_delete),
				getString(R.string.btn_cancel) };

		Dialog dialog = CuttListDialog.createDialog(getActivity(), getActivity().getLayoutInflater(),
				getString(R.string.btn_draft_next), items, new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						switch (which) {
						case 0:
							saveDraft();
							break;
						case 1:
							deleteDraft();
							break;
						case 2:
							cancelDialog();
							break;
						}
						dialog.dismiss();
					}
				});
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}

	/**
	 * activity 中 onBackPressed 处理
	 */
	public boolean handleBack() {
		// true means the dialog took over the back press; false, for anonymous users or no input,
		// lets the activity handle it normally.
		boolean isAnon = ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous();
		if (isAnon)
			return false;
		return isNeedSaveBeforeExit();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}
}
