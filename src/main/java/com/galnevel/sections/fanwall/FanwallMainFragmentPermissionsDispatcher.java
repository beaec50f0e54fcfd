/*
 * Gates the image dialog of FanwallMainFragment behind the camera and external-storage
 * permissions. showImageDialogWithCheck opens the dialog at once when both permissions are held.
 * Otherwise it parks the call in a static pending request and asks the system for them with
 * request code 4. The fragment must forward its permission result to onRequestPermissionsResult,
 * which runs the parked call only if every result is granted and then drops it.
 */
package com.galnevel.sections.fanwall;

import android.Manifest;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class FanwallMainFragmentPermissionsDispatcher {

	private static final int REQUEST_SHOWIMAGEDIALOG = 4;

	private static final String[] PERMISSION_SHOWIMAGEDIALOG = new String[]{
			Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};


	/**
	 * Static, so all fragment instances share one pending request, and a new request replaces one
	 * that is still unanswered.
	 */
	private static GrantableRequest PENDING_SHOWIMAGEDIALOG;

	private FanwallMainFragmentPermissionsDispatcher() {
	}

	static void showImageDialogWithCheck(@NonNull FanwallMainFragment target, boolean isImageSelected) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWIMAGEDIALOG)) {
			target.showImageDialog(isImageSelected);
		} else {
			PENDING_SHOWIMAGEDIALOG = new ShowImageDialogPermissionRequest(target, isImageSelected);
				target.requestPermissions(PERMISSION_SHOWIMAGEDIALOG, REQUEST_SHOWIMAGEDIALOG);

		}
	}


	static void onRequestPermissionsResult(@NonNull FanwallMainFragment target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_SHOWIMAGEDIALOG:
				// With a target SDK below 23 and the permissions still missing, this returns
				// before the pending request is cleared.
				if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23 && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWIMAGEDIALOG)) {
					return;
				}
				if (PermissionUtils.verifyPermissions(grantResults)) {
					if (PENDING_SHOWIMAGEDIALOG != null) {
						PENDING_SHOWIMAGEDIALOG.grant();
					}
				}
				PENDING_SHOWIMAGEDIALOG = null;
				break;
			default:
				break;
		}
	}

	/**
	 * Holds the fragment weakly so that a pending request does not keep it alive; if the fragment
	 * was collected, grant and proceed do nothing.
	 */
	private static final class ShowImageDialogPermissionRequest implements GrantableRequest {
		private final WeakReference<FanwallMainFragment> weakTarget;
		private final boolean isImageSelected;
		private ShowImageDialogPermissionRequest(@NonNull FanwallMainFragment target, boolean isfanWallFragment) {
			this.weakTarget = new WeakReference<>(target);
			this.isImageSelected = isfanWallFragment;
		}
		@Override
		public void proceed() {
			FanwallMainFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.requestPermissions(PERMISSION_SHOWIMAGEDIALOG, REQUEST_SHOWIMAGEDIALOG);

		}
		@Override
		public void cancel() {
		}
		@Override
		public void grant() {
			FanwallMainFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.showImageDialog(isImageSelected);
		}
	}
}
