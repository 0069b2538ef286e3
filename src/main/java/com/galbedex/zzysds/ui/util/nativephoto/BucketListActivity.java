package com.galbedex.zzysds.ui.util.nativephoto;

import com.galbedex.zzysds.ui.ChoiceImgActivity;
import com.galbedex.zzysds.ui.util.ImageUtil;

/**
 * The album picker of the question screen: the images ticked here, up to five in all, join
 * ImageUtil.imageList, which OfferRewardSecondActivity reloads on the "is_refresh" broadcast.
 */
public class BucketListActivity extends ChoiceImgActivity {

	private static final int MAX_IMAGES = 5;

	@Override
	protected int getImgsize() {
		return MAX_IMAGES - ImageUtil.imageList.size();
	}

	/** No big picture here: its own "完成" would skip imageList. */
	@Override
	protected void showImage(int position) {
	}

	@Override
	protected void complete() {
		ImageUtil.imageList.addAll(ImageUtil.shareImgeList);
		super.complete();
	}
}
