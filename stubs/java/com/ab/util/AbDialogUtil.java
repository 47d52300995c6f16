package com.ab.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the AbDialogUtil of the "andbase" library (com.ab, not served by Maven Central): shows a
 * view in an alert dialog, as a DialogFragment of the activity the view was inflated for.
 */
public class AbDialogUtil {

	public static DialogFragment showAlertDialog(String title, View view) {
		AlertFragment fragment = new AlertFragment();
		fragment.mTitle = title;
		fragment.mView = view;
		fragment.show(((Activity) view.getContext()).getFragmentManager(), AlertFragment.class.getName());
		return fragment;
	}

	public static class AlertFragment extends DialogFragment {

		private String mTitle;
		private View mView;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity()).setTitle(mTitle).setView(mView).create();
		}
	}
}
