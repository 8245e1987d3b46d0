/*
 * Supplies one header row to a vlayout DelegateAdapter page: a single image that Glide loads from
 * the URL given at construction. The host passes in a LayoutHelper, which onCreateLayoutHelper
 * hands back so the DelegateAdapter can place the row. When type is 2, a long press on the image
 * writes the bitmap now shown to the MediaStore and offers it through the system share chooser.
 * For any other type the image gets no listener.
 */
package com.lanrerex.myshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lanrerex.myshop.R;
import com.lanrerex.myshop.app.MyApplication;

import java.util.Calendar;

public class XianShiHuoDongDuanWuTopAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned unchanged by onCreateLayoutHelper, so this helper alone decides where the
     * DelegateAdapter lays out the row.
     */
    private LayoutHelper mHelper;
    private Context mContext;
    private String img;
    private Handler handler;
    private int type;

    /**
     * A null context falls back to the MyApplication instance, so later Glide and startActivity
     * calls get a context without the caller supplying one. The helper, image URL, handler and
     * type are stored as given.
     */
    public XianShiHuoDongDuanWuTopAdapter(Context context, LayoutHelper helper,String img, Handler handler,int type) {
        if (context == null) {
            mContext = MyApplication.getInstance();
        } else {
            mContext = context;
        }
        this.mHelper = helper;
        this.img = img;
        this.handler = handler;
        this.type = type;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the layout params from the parent
        // apply, while RecyclerView still attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_xianshihuodong_duanwu_top,parent,false);
        return new RecyclerViewItemHolder(view);
    }

    private class RecyclerViewItemHolder extends RecyclerView.ViewHolder {
        ImageView img_top;

        public RecyclerViewItemHolder(View itemView) {
            super(itemView);
            img_top = itemView.findViewById(R.id.xianshihuodong_woman_top_img);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final RecyclerViewItemHolder holder = (RecyclerViewItemHolder) viewHolder;
        // SIZE_ORIGINAL for both sides makes Glide decode the picture at its source pixel size
        // instead of the view's size, so the share below reads that full-size bitmap.
        Glide.with(mContext).load(img).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(holder.img_top);
        // The listener is added only for type 2. With a single row and no other listener set,
        // other types never respond to a long press.
        if (type == 2){
            holder.img_top.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The bitmap is taken from what Glide last put into the view and written to
                    // the MediaStore. EXTRA_STREAM carries a Uri, not a bitmap. The current time
                    // in the title keeps repeated shares apart. Until Glide has put a picture in,
                    // there is nothing to share.
                    if (!(holder.img_top.getDrawable() instanceof BitmapDrawable)) {
                        return false;
                    }
                    Bitmap bitmap=((BitmapDrawable)holder.img_top.getDrawable()).getBitmap();//获取要分享的bitmap图片
                    //获得bitmap对应的Uri,第3个参数是要命名的分享图名称
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(mContext.getContentResolver(),bitmap, "IMG"+ Calendar.getInstance().getTime() , null));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    Intent chooserIntent = Intent.createChooser(intent, "分享");//第2个参数是顶部弹出的框标题
                    mContext.startActivity(chooserIntent);
                    // Returning false leaves the long press unconsumed even after the chooser has
                    // been started.
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, so the header row takes a slot even when img is null or
        // empty.
        return 1;
    }

}
