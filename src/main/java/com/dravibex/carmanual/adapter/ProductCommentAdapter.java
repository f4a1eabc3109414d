/*
 * Binds product comments to recycled rows. Each row shows the author's avatar, name, series name
 * and body, plus a quoted block for the parent comment when that parent has a body. Each reply
 * button posts a RecommentEvent on the default EventBus with the comment's id, author and text, so
 * a subscriber to that event starts the reply and the adapter keeps no reply state. Avatars load
 * through one shared option set that rounds them.
 */
package com.dravibex.carmanual.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.entity.ProductCommentEntity;
import com.dravibex.carmanual.event.commentpage.RecommentEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProductCommentAdapter extends BaseAdapter {
    Context context;
    List<ProductCommentEntity> commentEntities;
    DisplayImageOptions options;

    public ProductCommentAdapter(Context context, List<ProductCommentEntity> commentEntities) {
        this.commentEntities = commentEntities;
        this.context=context;
        // Corners are rounded with a radius of 40. Loading and empty-URI cases fall back to the
        // default avatar, and images are disk-cached, EXIF-rotated and stretched.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(40))
                .build();
    }

    @Override
    public int getCount() {
        return commentEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return commentEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductCommentEntity commentEntity = commentEntities.get(position);
        ItemCache itemCache;
        // Only a newly inflated row looks up its eight views; recycled rows get them back from the
        // tag.
        if (convertView == null) {
            itemCache = new ItemCache();
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_page_comment_item, null);
            itemCache.imageView = (ImageView) convertView.findViewById(R.id.avatarImageView);
            itemCache.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            itemCache.styleTextView = (TextView) convertView.findViewById(R.id.styleTextView);
            itemCache.contentTextView = (TextView) convertView.findViewById(R.id.bodyTextView);
            itemCache.parentView = convertView.findViewById(R.id.parentView);
            itemCache.parentTitleView = (TextView) convertView.findViewById(R.id.parentTitleView);
            itemCache.parentContentView = (TextView) convertView.findViewById(R.id.parentContentView);
            itemCache.commentButton=(TextView) convertView.findViewById(R.id.commentButton);
            convertView.setTag(itemCache);
        } else {
            itemCache = (ItemCache) convertView.getTag();
        }
        // An empty avatar URL sets the default image directly instead of calling the loader.
        // getUser() must not return null here or for the name below.
        if (!TextUtils.isEmpty(commentEntity.getUser().getAvatar())) {
            ImageLoader.getInstance().displayImage(commentEntity.getUser().getAvatar(), itemCache.imageView, options);
        } else {
            itemCache.imageView.setImageResource(R.drawable.default_avatar);
        }
        itemCache.nameTextView.setText(commentEntity.getUser().getName());
        itemCache.styleTextView.setText(commentEntity.getComment().getSerie_name());
        itemCache.contentTextView.setText(commentEntity.getComment().getBody());
        // The parent block shows only when a parent exists and its body is non-empty. Every other
        // case hides it, so a recycled row never leaves an earlier parent's text visible.
        if (commentEntity.getParent_comment() != null && !TextUtils.isEmpty(commentEntity.getParent_comment().getBody())) {
            String parentName=String.format(context.getString(R.string.comment_page_parent_comment), commentEntity.getParent_comment().getUser_name());
            itemCache.parentTitleView.setText(parentName);
            itemCache.parentContentView.setText(commentEntity.getParent_comment().getBody());
            itemCache.parentView.setVisibility(View.VISIBLE);
        } else {
            itemCache.parentView.setVisibility(View.GONE);
        }
        // A new listener replaces the previous one on every bind, so the captured id, name and
        // body always match the row now shown.
        itemCache.commentButton.setOnClickListener(new RecommentListener(commentEntity.getComment().getId(), commentEntity.getUser().getName(), commentEntity.getComment().getBody()));
        return convertView;
    }


    static class ItemCache {
        ImageView imageView;
        TextView nameTextView;
        TextView styleTextView;
        TextView contentTextView;
        TextView commentButton;
        View parentView;
        TextView parentTitleView;
        TextView parentContentView;
    }
    
    /**
     * Holds a snapshot of one comment's id, author name and body taken at bind time.
     */
    class RecommentListener implements View.OnClickListener{

    	int parent_comment_id;
    	String user_name;
    	String content;
    	
    	public RecommentListener(int parent_comment_id,String user_name,String content) {
			this.parent_comment_id=parent_comment_id;
			this.user_name=user_name;
			this.content=content;
		}
    	
		@Override
		public void onClick(View v) {
			// RecommentEvent takes the body first, then the id, then the name, which differs from
			// this listener's constructor order.
			EventBus.getDefault().post(new RecommentEvent(content, parent_comment_id, user_name));
		}
    	
    }
}
