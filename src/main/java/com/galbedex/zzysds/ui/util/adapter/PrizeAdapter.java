/*
 * Binds a list of turntable prize records into RecyclerView rows, each showing a prize image, a
 * category, an "x" count and a message. onBindViewHolder reads the record at the position, hands
 * its image name to loadPrize, and fills the texts according to the prize kind. loadPrize chooses
 * between a bundled asset and a network load through the ImageLoader and display options given to
 * the constructor.
 */
package com.galbedex.zzysds.ui.util.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.zzysds.R;
import com.galbedex.zzysds.json.bean.TurntablePrizeJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PrizeAdapter extends RecyclerView.Adapter<PrizeAdapter.MyViewHolder> {

	private Context mContext;
	private List<TurntablePrizeJson> datas;
	private ImageLoader imageLoader;
	private DisplayImageOptions option;



	public PrizeAdapter(Context context, List<TurntablePrizeJson> beans, ImageLoader imageLoader, DisplayImageOptions option) {
		this.mContext = context;
		this.datas = beans;
		this.imageLoader=imageLoader;
		this.option=option;
	}
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.prize_rv_item, parent, false);
		return new MyViewHolder(view);
	}
	/**
	 * Trims the last two characters the same way the bind step does: "29金币" becomes "29", which is
	 * printed.
	 */
	public static void main(String[] args) {
		String str="29金币";
		str=str.substring(0,str.length()-2);
	    System.out.print(str);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		TurntablePrizeJson bean = datas.get(position);
		setImageView(holder.mPrizeRvItemIv, bean);
		// Kind 2 shows the prize name as the category with a fixed count of x1; any other kind is
		// read as a coin amount under a fixed category text.
		if(bean.getKind()==2){
			holder.mPrizeRvItemCategory.setText(bean.getPrizename());
			StringBuffer sb = new StringBuffer();
			sb.append("x");
			sb.append(String.valueOf("1"));
			holder.mPrizeRvItemCount.setText(sb.toString());
		
		}else{
			// Drops the two-character suffix to keep the number, so "29金币" shows as "x29"; a name
			// shorter than two characters makes substring throw.
			String num=bean.getPrizename().substring(0,bean.getPrizename().length()-2);
			holder.mPrizeRvItemCategory.setText("运势大师金币");
			StringBuffer sb = new StringBuffer();
			sb.append("x");
			sb.append(String.valueOf(num));
			holder.mPrizeRvItemCount.setText(sb.toString());
		}
		holder.mPrizeRvItemMsg.setText(bean.getMessage());

	}
	
	private void loadPrize(ImageView iv,String url){
		// A non-null name without "png" is taken as an asset base name and ".png" is appended; a
		// null name, or one containing "png", goes to the network loader under the media base URL.
		if(url!=null&&!url.contains("png")){
			// Cancels any pending loader task on this recycled view so a late network image cannot
			// overwrite the asset bitmap set below.
			imageLoader.cancelDisplayTask(iv);
			AssetManager am=mContext.getResources().getAssets();
			Bitmap image;
			try {
				InputStream is=am.open(url+".png");
				image = BitmapFactory.decodeStream(is);
				is.close();
				iv.setImageBitmap(image);
			} catch (IOException e) {
				// If the asset cannot be opened, the view is cleared.
				iv.setImageDrawable(null);
				e.printStackTrace();
			}
		}else{
			imageLoader.displayImage("http://test.example/sm/media/"+url, iv, option);
		}
	}
	
	private void setImageView(ImageView iv,TurntablePrizeJson tpj){
		loadPrize(iv, tpj.getImgurl());
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows instead of throwing.
		return datas!=null?datas.size():0;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		public ImageView mPrizeRvItemIv;
		public TextView mPrizeRvItemCategory;
		public TextView mPrizeRvItemCount;
		public TextView mPrizeRvItemMsg;

		public MyViewHolder(View itemView) {
			super(itemView);
			mPrizeRvItemIv = (ImageView) itemView.findViewById(R.id.prize_rv_item_iv);
			mPrizeRvItemCategory = (TextView) itemView.findViewById(R.id.prize_rv_item_category);
			mPrizeRvItemCount = (TextView) itemView.findViewById(R.id.prize_rv_item_count);
			mPrizeRvItemMsg = (TextView) itemView.findViewById(R.id.prize_rv_item_msg);
		}
	}
}
