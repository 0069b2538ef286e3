/*
 * Shows a full-screen upload progress dialog with one voice progress row and one row per image,
 * created at run time. The rows are kept in a map, with images keyed by their index from 0 to
 * imageSize-1 and the voice row keyed by the second argument. The finishing area's views are kept
 * in a second map keyed by their view resource ids, and the stop button is kept in a third map
 * keyed by its string resource id. Callers fetch views through the static helpers with those same
 * keys while the upload runs, then close the dialog with dismiss.
 */
package com.galbedex.zzysds.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbedex.zzysds.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传dialog
 */
public class UploadDialog {

	private AlertDialog dialog;
	private Map<Object, ProgressView> progressViews=null;
	private Map<Object, Button>btnViews=null;
	private Map<Object,View> viewsMap=null;
	public Map<Object, Button> getBtnViews() {
		return btnViews;
	}

	public void setBtnViews(Map<Object, Button> btnViews) {
		this.btnViews = btnViews;
	}

	public Map<Object, View> getViewsMap() {
		return viewsMap;
	}

	public void setViewsMap(Map<Object, View> viewsMap) {
		this.viewsMap = viewsMap;
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}
	
	public Map<Object,ProgressView> getProgressView(){
		return this.progressViews;
	}
	
	public void setProgressView(Map<Object,ProgressView> progressViews){
		this.progressViews=progressViews;
	}

	public static UploadDialog createDialog(Context context, Object title,Object content, Object second,int imageSize) {
		UploadDialog myDialog = new UploadDialog();
		View view = LayoutInflater.from(context).inflate(R.layout.upload_dialog, null);
		// The theme wrapper applies the full-screen dialog style to the AlertDialog.
		AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.dialog_Fullscreen)).create();
		Map<Object,ProgressView> progressViewMap = new HashMap<Object, ProgressView>();
		ProgressView voice_progress = (ProgressView) view.findViewById(R.id.uploadvoice);
		voice_progress.setTitle("语音");
		Button kill_commit_btn=(Button) view.findViewById(R.id.kill_commit_btn);
		LinearLayout uploadimgLinear=(LinearLayout) view.findViewById(R.id.uploadimgLinear);
		kill_commit_btn.setText(R.string.kill_commit);
		LinearLayout rel=(LinearLayout) view.findViewById(R.id.end_rel);
		ProgressBar rel_progress=(ProgressBar) view.findViewById(R.id.progBar);
		TextView rel_text=(TextView) view.findViewById(R.id.end_tip);
		// Each image row's id is set to its index, and that id, autoboxed to Integer, is also its
		// map key. For example, imageSize 3 gives rows with keys 0, 1 and 2, titled with numbers 1
		// to 3.
		for (int i = 0 ; i <imageSize ; i++){
			ProgressView pic_progress=new ProgressView(context,null);
			pic_progress.setTitle("图片("+(i+1)+")");
			pic_progress.setId(i);
			uploadimgLinear.addView(pic_progress);
			progressViewMap.put(pic_progress.getId(), pic_progress);
		}
		// These views are keyed by the same resource ids used to find them, so callers look them
		// up with R.id values.
		Map<Object,View>viewmap=new HashMap<Object, View>();
		viewmap.put(R.id.end_rel, rel);
		viewmap.put(R.id.end_tip, rel_text);
		viewmap.put(R.id.progBar, rel_progress);
		Map<Object, Button>btnViews=new HashMap<Object, Button>();
		btnViews.put(R.string.kill_commit, kill_commit_btn);
			// When second is null the voice row is hidden but is still stored under the null key,
			// which HashMap accepts. If second equals an image index, this entry replaces that
			// image's row in the map.
			if(second==null){
				voice_progress.setVisibility(View.GONE);
			}
			progressViewMap.put(second, voice_progress);
		
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// As in the other dialogs, the content view is set after show() so that it replaces
			// the AlertDialog's own layout.
			dialog.getWindow().setContentView(view);
			myDialog.setDialog(dialog);
			myDialog.setViewsMap(viewmap);
			myDialog.setProgressView(progressViewMap);
			myDialog.setBtnViews(btnViews);
			return myDialog;
	}

	private static String getString(Context context, Object param) {
		return param instanceof String ? param.toString() : (param instanceof Integer ? context.getString((Integer) param) : null);
	}
	
	public static Button getDialogBtn(UploadDialog myDialog, Object key) {
		return myDialog == null ? null : myDialog.getBtnViews().get(key);
	}
	
	public static View getViewById(UploadDialog myDialog, Object key) {
		return myDialog == null ? null : myDialog.getViewsMap().get(key);
	}
	
	public static ProgressView getProgressView(UploadDialog myDialog, Object key) {
		return myDialog == null ? null : myDialog.getProgressView().get(key);
	}
	
	public static TextView getProgressViewTextView(UploadDialog myDialog, Object key) {
		// The key must be present in the map; a missing key makes get return null before
		// getTag_text is called.
		return myDialog == null ? null : myDialog.getProgressView().get(key).getTag_text();
	}
	
	public static ProgressBar getProgressViewpro(UploadDialog myDialog, Object key){
		// The key must be present, just as for the text lookup above.
		return myDialog ==null ? null : myDialog.getProgressView().get(key).getProgressBar();
	}
	public static void dismiss(UploadDialog myDialog) {
		if (myDialog != null && myDialog.getDialog() != null && myDialog.getDialog().isShowing()) {
			myDialog.getDialog().dismiss();
		}
	}
}
