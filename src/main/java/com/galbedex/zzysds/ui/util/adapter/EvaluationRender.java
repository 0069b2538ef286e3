/*
 * Renders one evaluation row for EvaluationAdapter: the constructor inflates the item layout and
 * wraps it in a single holder, fitEvents wires the click, and fitDatas copies one bean's avatar,
 * name, rating, content and time into it. Data and the click listener are both fetched from the
 * adapter, so the render keeps no list of its own.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.dao.entity.MasterEvaluation;
import com.galbedex.zzysds.ui.util.support.recyclerview.adapter.extra.ABRecyclerViewTypeExtraHolder;
import com.galbedex.zzysds.ui.util.typeadapter.ABAdapterTypeRender;
import com.galbedex.zzysds.util.Formater;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;

/** 
 * 描述: 评价的视图渲染器.
 */
public class EvaluationRender implements ABAdapterTypeRender<ABRecyclerViewTypeExtraHolder>{
	
	private Context context;
	private EvaluationAdapter adapter;
	private ABRecyclerViewTypeExtraHolder holder;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	
	public EvaluationRender(Context context, EvaluationAdapter adapter, ImageLoader imageLoader, DisplayImageOptions options) {
		super();
		this.context = context;
		this.adapter = adapter;
		this.imageLoader = imageLoader;
		this.options = options;
		
		// Inflated without a parent, so layout params are set by hand: full width, height wrapping
		// the content.
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_evaluation, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		holder = new ABRecyclerViewTypeExtraHolder(view);
	}

	@Override
	public ABRecyclerViewTypeExtraHolder getReusableComponent() {
		// Always the same holder built in the constructor; this render owns exactly one item view.
		return holder;
	}

	@Override
	public void fitEvents() {
		View item_evaluation_linear = holder.obtainView(R.id.item_evaluation_linear);
		item_evaluation_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the holder when the click happens, so it matches the
				// bean last bound, and without a listener the click does nothing.
				if(adapter.getOnRecyclerViewListener() != null) adapter.getOnRecyclerViewListener().onItemClick(holder.getRealItemPosition());
			}
		});
	}

	@Override
	public void fitDatas(int realItemPosition) {
		MasterEvaluation bean = adapter.getBeanList().get(realItemPosition);
		// A null bean leaves the views with whatever they showed before.
		if(bean!=null) {
			// The avatar is loaded into the image view with the display options passed in from the
			// adapter.
			imageLoader.displayImage(bean.getReply_userhead(),holder.obtainView(R.id.evaluation_img,ImageView.class),options);
			holder.obtainView(R.id.evaluation_name_txt,TextView.class).setText(bean.getReply_username());
			holder.obtainView(R.id.evaluation_rating,RatingBar.class).setRating(bean.getMa_level());
			holder.obtainView(R.id.eval_content_txt,TextView.class).setText(bean.getMa_content());
			// If createtime cannot be parsed, the time field is cleared.
			try {
				holder.obtainView(R.id.eval_time_txt,TextView.class).setText(Formater.returnTimeDesChange(bean.getCreatetime()));
			} catch (ParseException e) {
				 e.printStackTrace();
				 holder.obtainView(R.id.eval_time_txt,TextView.class).setText("");
			}
		}
	}
}
