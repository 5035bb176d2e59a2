/*
 * Supplies a ViewPager with one zoomable image page per picture item, building each page in
 * instantiateItem and removing it in destroyItem, with the page view itself as the key that
 * isViewFromObject matches by identity. Paths ending in .gif are downloaded whole and played as
 * animations, paths starting with "/" load from device storage, and any other path is resolved to
 * an absolute URL. A long press on a page offers a single save action that writes the shown bitmap
 * as a JPEG under the DCIM folder and registers it with the media scanner.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.helper.ImageLoaderUtils;
import com.ixdelin.mobile.module.common.helper.ImageUrlUtil;
import com.ixdelin.mobile.module.common.widget.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.ResponseBody;
import pl.droidsonroids.gif.GifDrawable;

/******
 * 轮播图适配器
 ******/
public class PicPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Read by position each time a page is built, and its size is the page count, so changes to
     * the list need notifyDataSetChanged on this adapter before the pager sees them.
     */
    private ArrayList<Cms.PicItem> pics;

    public PicPagerAdapter(Context context, ArrayList<Cms.PicItem> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made for every page; nothing is reused between positions.
        final TouchImageView imageView = new TouchImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // The dialog holds only one item, so the click handler ignores which and always
                // saves the long-pressed view; returning true consumes the long press.
                new AlertDialog.Builder(context)
                    .setItems(new String[] {context.getString(R.string.dialog_save_photo)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveImage((ImageView) view);
                        }
                    }).show();
                return true;
            }
        });
        imageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);

        String pic = pics.get(position).getPic();
        // The suffix test runs on the lowercased path, so both .gif and .GIF take the animated
        // branch; if the download fails the placeholder stays, since onFail does nothing.
        if(pic.toLowerCase().endsWith(".gif")){
            imageView.setImageResource(R.mipmap.def_item_details);
            ApiClient.getInstance().downloadFile(pic, new ApiCallbacks.ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    loadGif(result);
                }

                @Override
                public void onFail(Throwable e) {
                }

                private void loadGif(ResponseBody responseBody) {
                    try{
                        // The whole response body is read into memory before decoding, and any
                        // decoding error is only logged, leaving the placeholder shown.
                        GifDrawable gifDrawable = new GifDrawable(responseBody.bytes());
                        imageView.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            // A leading slash marks a path on the device rather than a server path.
            if (pic.startsWith("/")) {
                ImageLoaderUtils.newBuilderFor(context)
                        .loadLocal(pic)
                        .placeholder(R.mipmap.def_item_details)
                        .error(R.mipmap.def_item_details)
                        .into(imageView);
            } else {
                ImageLoaderUtils.newBuilderFor(context)
                        .load(ImageUrlUtil.toAbsoluteUrl(pic))
                        .placeholder(R.mipmap.def_item_details)
                        .error(R.mipmap.def_item_details)
                        .into(imageView);
            }
        }
        // The returned view is the key that isViewFromObject and destroyItem later receive.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void saveImage(ImageView imageView) {
        // A random UUID name means each save creates a new file instead of overwriting an earlier
        // one.
        String fileName = UUID.randomUUID().toString();
        String dirPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/ExampleApp";
        File dir = new File(dirPath);
        // The mkdirs result is not checked; if the folder cannot be made, opening the stream
        // throws and the failure branch runs.
        dir.mkdirs();
        File file = new File(dirPath, fileName + ".jpg");

        FileOutputStream foutStream = null;
        try {
            foutStream = new FileOutputStream(file);
            // Any drawable that is not a BitmapDrawable makes this cast throw, which also ends in
            // the failure toast; 85 is the JPEG quality on the 0 to 100 scale.
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, foutStream);
            foutStream.flush();
            foutStream.close();
        } catch (Exception e) {
            try {
                // The stream is closed before the delete so a partly written file can be removed,
                // and the early return skips the media scan and the success toast.
                if (foutStream != null) foutStream.close();
            } catch (Exception ignored) {
            }
            file.delete();
            ToastUtils.showToast(context, context.getString(R.string.dialog_save_failed));
            return;
        }

        // The scan makes the new file visible to gallery apps.
        MediaScannerConnection.scanFile(context, new String[] {file.getAbsolutePath()}, null, null);
        ToastUtils.showToast(context, context.getString(R.string.dialog_save_success));
    }
}
