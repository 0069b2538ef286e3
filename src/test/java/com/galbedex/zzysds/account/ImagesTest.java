/*
 * Drives the app's image screens against a fake gallery. Each test writes real PNG files into a
 * "Camera" folder under the app's files dir and lists their paths through the Gallery provider,
 * which is registered for the "media" authority so that MediaStore queries reach it. setUp clears
 * that static path list and the two static ImageUtil lists before every test, because static state
 * would otherwise carry over from the previous test. The tests pick images from a folder grid,
 * preview and confirm them, drop a picked question image, crop one, and page through server images
 * in a viewer.
 */
package com.galbedex.zzysds.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbedex.zzysds.AppTestRunner;
import com.galbedex.zzysds.AppTestSupport;
import com.galbedex.zzysds.R;
import com.galbedex.zzysds.ui.ChoiceImgActivity;
import com.galbedex.zzysds.ui.CutPhotoActivity;
import com.galbedex.zzysds.ui.ImagePageActivity;
import com.galbedex.zzysds.ui.ImageShowActivity;
import com.galbedex.zzysds.ui.ImageShower;
import com.galbedex.zzysds.ui.util.ImageUtil;
import com.galbedex.zzysds.ui.util.nativephoto.BucketListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Pick, preview, crop and view images. */
@RunWith(AppTestRunner.class)
public class ImagesTest {

	/**
	 * Robolectric's application, used for its files dir and for reading the broadcast the picker
	 * sends when it completes.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Folder that holds the generated pictures; setUp points it at the same path and creates it
	 * before each test.
	 */
	private File album;

	/** The device's gallery: the images of one folder, as MediaStore lists them. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so that picture() can add to it while the provider instance queries it; the order
		 * of adds is the row order that query returns.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns only the DATA column, whatever projection, selection or sort order is asked
			// for, with one row per path; an empty list gives an empty cursor.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (String p : paths) {
				c.addRow(new Object[] {p});
			}
			return c;
		}

		/**
		 * The type and write methods do nothing, because the screens under test only query the
		 * gallery.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes a blank w-by-h RGB PNG so the screens read real dimensions, registers its path with
	 * the gallery and returns it; for example, picture("small.png", 100, 100) gives the path of
	 * Camera/small.png.
	 */
	private String picture(String name, int w, int h) throws Exception {
		File f = new File(album, name);
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		Gallery.paths.add(f.getPath());
		return f.getPath();
	}

	@Before
	public void setUp() throws Exception {
		AppTestSupport.backend();
		album = new File(app.getFilesDir(), "Camera");
		album.mkdirs();
		// Cleared before the provider is registered, so paths from an earlier test never appear as
		// extra rows.
		Gallery.paths.clear();
		ShadowContentResolver.registerProviderInternal("media", new Gallery());
		ImageUtil.imageList.clear();
		ImageUtil.shareImgeList.clear();
	}

	/** The grid cell of the image at the path. */
	private static View cell(GridView grid, String path) {
		// Matches on a "/"+item suffix because the adapter items are file names, not full paths.
		// It scans only laid-out children, which is why callers run the clock first; an
		// AssertionError naming the path means the cell was not found.
		for (int k = 0; k < grid.getChildCount(); k++) {
			if (path.endsWith("/" + grid.getAdapter().getItem(k))) {
				return grid.getChildAt(k);
			}
		}
		throw new AssertionError(path);
	}

	@Test
	public void picksFromAFolderAndCompletesInThePreview() throws Exception {
		String small = picture("small.png", 100, 100);
		String big = picture("big.png", 600, 400);
		String wide = picture("wide.png", 900, 300);
		// The imgsize extra of 2 caps the selection, which the complete button shows as n/2.
		ChoiceImgActivity choice = Robolectric.buildActivity(ChoiceImgActivity.class, new Intent().putExtra("imgsize", 2)).setup().get();
		ListView buckets = choice.findViewById(R.id.choice_bucket_list);
		// The folder row reads name plus image count, so three pictures give "Camera (3)".
		assertEquals("Camera (3)", buckets.getAdapter().getItem(0));

		shadowOf(buckets).performItemClick(0);
		GridView grid = choice.findViewById(R.id.choice_img_grid);
		AppTestSupport.runFor(100);
		cell(grid, small).findViewById(R.id.id_item_select).performClick();
		// The 100x100 image is below the 300x300 minimum, so selection is refused with a toast and
		// the count stays at 0; the 600x400 image passes.
		assertEquals("为了能尽快解决您的问题，请选择高宽大于300X300的图片", ShadowToast.getTextOfLatestToast());
		cell(grid, big).findViewById(R.id.id_item_select).performClick();
		AppTestSupport.runFor(100);
		assertEquals("完成(1/2)", ((TextView) choice.findViewById(R.id.choice_complete_btn)).getText().toString());

		// The grid's order need not follow insertion order, so the adapter position of wide is
		// looked up for both the click and the preview counter.
		int position = -1;
		for (int k = 0; k < grid.getAdapter().getCount(); k++) {
			if (wide.endsWith("/" + grid.getAdapter().getItem(k))) {
				position = k;
			}
		}
		grid.performItemClick(cell(grid, wide), position, position);
		ImageShowActivity preview = (ImageShowActivity) AppTestSupport.followStarted(choice);
		// The preview counts from 1 over all three folder images; for example, position 2 shows
		// "3/3".
		assertEquals((position + 1) + "/3", ((TextView) preview.findViewById(R.id.show_count_txt)).getText().toString());
		// Selecting wide inside the preview raises the selection to the cap of 2.
		preview.findViewById(R.id.click_choice_linear).performClick();
		assertEquals("完成(2/2)", ((TextView) preview.findViewById(R.id.complete_choice_btn)).getText().toString());
		preview.findViewById(R.id.complete_choice_btn).performClick();

		// The picks leave as a broadcast with this action, and its list holds the paths in pick
		// order: big, then wide.
		Intent done = shadowOf(app).getBroadcastIntents().stream()
				.filter(b -> "com.galbedex.zzysds_sm".equals(b.getAction())).findFirst().get();
		assertEquals(List.of(big, wide), done.getBundleExtra("bundle").getSerializable("list"));
		assertTrue(preview.isFinishing());
		assertTrue(choice.isFinishing());
	}

	@Test
	public void questionImagesArePickedThenDroppedInThePreview() throws Exception {
		String big = picture("big.png", 600, 400);
		// No imgsize extra is given here, and this picker shows a cap of 5.
		BucketListActivity bucket = Robolectric.buildActivity(BucketListActivity.class).setup().get();
		shadowOf((ListView) bucket.findViewById(R.id.choice_bucket_list)).performItemClick(0);
		GridView grid = bucket.findViewById(R.id.choice_img_grid);
		AppTestSupport.runFor(100);
		cell(grid, big).findViewById(R.id.id_item_select).performClick();
		AppTestSupport.runFor(100);
		assertEquals("完成(1/5)", ((TextView) bucket.findViewById(R.id.choice_complete_btn)).getText().toString());
		bucket.findViewById(R.id.choice_complete_btn).performClick();
		// Completing copies the picks into the static ImageUtil.imageList, which the page screen
		// below reads.
		assertEquals(List.of(big), ImageUtil.imageList);

		ImagePageActivity page = Robolectric.buildActivity(ImagePageActivity.class,
				new Intent().putExtra("com.galbedex.zzysds.IMAGE_POSITION", 0)).setup().get();
		assertEquals("1/1", ((TextView) page.findViewById(R.id.show_count_txt)).getText().toString());
		// On this screen the complete button removes the shown image; with one image the list
		// empties and the screen closes.
		page.findViewById(R.id.complete_choice_btn).performClick();
		assertTrue(ImageUtil.imageList.isEmpty());
		assertTrue(page.isFinishing());
	}

	@Test
	public void cropHandsBackTheImageAndTheViewerPagesServerImages() throws Exception {
		String big = picture("big.png", 600, 400);
		// With isFromDetail set, using the photo returns result code 11 and the image bytes under
		// "bitmap".
		CutPhotoActivity cut = Robolectric.buildActivity(CutPhotoActivity.class,
				new Intent().putExtra("url", big).putExtra("isFromDetail", true)).setup().get();
		cut.findViewById(R.id.photo_use_btn).performClick();
		assertEquals(11, shadowOf(cut).getResultCode());
		assertNotNull(shadowOf(cut).getResultIntent().getByteArrayExtra("bitmap"));

		// The relative urls are served by the test backend, and index 0 opens the first image.
		ImageShower shower = Robolectric.buildActivity(ImageShower.class,
				new Intent().putExtra("urls", new String[] {"reply/a.jpg", "reply/b.jpg"}).putExtra("index", 0)).setup().get();
		TextView count = shower.findViewById(R.id.imagelength_text);
		assertEquals("1/2张", count.getText().toString());
		// Back is disabled on the first image, and next is disabled on the last.
		assertFalse(shower.findViewById(R.id.toback_btn).isEnabled());
		// The test waits for the first load to hide the progress bar before it pages forward.
		AppTestSupport.waitUntil(() -> shower.findViewById(R.id.progBar).getVisibility() == View.GONE);
		shower.findViewById(R.id.tonext_btn).performClick();
		assertEquals("2/2张", count.getText().toString());
		assertFalse(shower.findViewById(R.id.tonext_btn).isEnabled());
		assertTrue(shower.findViewById(R.id.toback_btn).isEnabled());
	}
}
