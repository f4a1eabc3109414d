/*
 * Binds a list of comment entities to the rows of a comment list. Each row shows the commenter's
 * avatar, name, style name and comment body, plus a quoted parent comment when one exists with a
 * non-empty body. Row subviews are looked up once, when a row is inflated, and are kept in an
 * ItemCache stored as the row's tag. Tapping a row's comment button posts a RecommentEvent on the
 * default EventBus. The event carries that row's comment id, user name and body, so a subscriber
 * can start a reply to it.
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
import com.dravibex.carmanual.entity.CommentEntity;
import com.dravibex.carmanual.event.commentpage.RecommentEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	/**
	 * Held by reference as passed in; getCount and getView read it directly, so later changes to
	 * the list appear only after the adapter is told to refresh.
	 */
	List<CommentEntity> commentEntities;
	Context context;
	DisplayImageOptions options;

    public CommentListAdapter(Context context, List<CommentEntity> commentEntities) {
        super();
        this.commentEntities = commentEntities;
		this.context = context;
		// Shared by every row: images are cached on disk, the default avatar shows while loading
		// and for an empty URI, and corners are rounded with a 40 pixel radius.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).considerExifParams(true)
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
		// The position doubles as the id, so an id follows the slot, not the comment, when the
		// list changes.
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentEntity commentEntity = commentEntities.get(position);
        ItemCache itemCache;

        // A null convertView means a fresh row, so its subviews are found and cached in the tag; a
        // recycled row reuses the holder and skips the lookups.
        if (convertView == null) {
            itemCache = new ItemCache();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.comment_page_comment_item, null);
            itemCache.imageView = (ImageView) convertView.findViewById(R.id.avatarImageView);
            itemCache.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            itemCache.styleTextView = (TextView) convertView.findViewById(R.id.styleTextView);
            itemCache.contentTextView = (TextView) convertView.findViewById(R.id.bodyTextView);
            itemCache.parentView = convertView.findViewById(R.id.parentView);
            itemCache.parentTitleView = (TextView) convertView.findViewById(R.id.parentTitleView);
            itemCache.parentContentView = (TextView) convertView.findViewById(R.id.parentContentView);
            itemCache.commentButton = (TextView) convertView.findViewById(R.id.commentButton);
            convertView.setTag(itemCache);
        } else {
            itemCache = (ItemCache) convertView.getTag();
        }
        
        // A null or empty avatar URL skips the loader and sets the default avatar directly, which
        // also clears any avatar a recycled row still showed.
        if(!TextUtils.isEmpty(commentEntity.getUser().getAvatar())) {
            ImageLoader.getInstance().displayImage(commentEntity.getUser().getAvatar(), itemCache.imageView, this.options);
        }else {
		itemCache.imageView.setImageResource(R.drawable.default_avatar);
        }

        itemCache.nameTextView.setText(commentEntity.getUser().getName());
        itemCache.styleTextView.setText(commentEntity.getComment().getStyle_name());
        itemCache.contentTextView.setText(commentEntity.getComment().getBody());
        // The parent block shows only when a parent comment exists and its body is non-empty. The
        // else branch must hide it explicitly, because a recycled row may still show the previous
        // row's parent.
        if(commentEntity.getParent_comment() != null && !TextUtils.isEmpty(commentEntity.getParent_comment().getBody())) {
        	String parentName = String.format(context.getString(R.string.comment_page_parent_comment), commentEntity.getParent_comment().getUser_name());
        	itemCache.parentTitleView.setText(parentName);
        	itemCache.parentContentView.setText(commentEntity.getParent_comment().getBody());
        	itemCache.parentView.setVisibility(View.VISIBLE);
        } else {
        	itemCache.parentView.setVisibility(View.GONE);
        }
        
        // A new listener is bound on every call, so a recycled button always refers to the comment
        // now in this row.
        itemCache.commentButton.setOnClickListener(new RecommentListener(commentEntity.getComment().getId(),
        		commentEntity.getUser().getName(), commentEntity.getComment().getBody()));
		return convertView;
	}
	
	static class ItemCache {
        ImageView imageView;
        TextView nameTextView;
        TextView styleTextView;
        TextView contentTextView;
        View parentView;
        TextView parentTitleView;
        TextView parentContentView;
        TextView commentButton;
	}

	/**
	 * Captures the comment's id, author name and body at bind time, so a click reports the values
	 * from when the row was last bound.
	 */
	class RecommentListener implements View.OnClickListener {
		
		int parent_comment_id;
		String user_name;
		String content;
	
		public RecommentListener(int parent_comment_id, String user_name, String content) {
			this.parent_comment_id = parent_comment_id;
			this.user_name = user_name;
			this.content = content;
		}
		
		@Override
		public void onClick(View v) {
			// Arguments are passed in the order body, comment id, user name.
			EventBus.getDefault().post(new RecommentEvent(content, parent_comment_id, user_name));
		}

	}
}
