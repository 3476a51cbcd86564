/*
 * Builds a row of thumbnail ImageViews from the photo list each time the widget is bound. map
 * clears the container and adds one fixed-size, centre-cropped view for each photo that has a
 * thumbnail URL, loading it through the given GlideRequests. A tap passes the whole list to the
 * photo pager. The index it passes is therefore the photo's position in that list, not its place
 * among the thumbnails shown.
 */
package de.dalrodex.library.widgets.dynamics;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;
import cz.jalmevel.widget.dynamics.ViewHolder;

import de.dalrodex.library.BaseActivity;
import de.dalrodex.library.R;
import de.dalrodex.library.fragments.PhotoPagerFragment;
import de.dalrodex.library.utils.DisplayUtils;
import de.dalrodex.library.utils.GlideRequests;

/** A horizontal row of thumbnails (photos with a thumbnail URL); a click opens the photo pager at that photo. */
public class PhotosWidget extends NoIdDynamicWidget<PhotosWidget.Holder> {

    private final BaseActivity activity;
    private final GlideRequests glide;
    private List<Photo> photos = new ArrayList<>();

    public PhotosWidget(BaseActivity activity, GlideRequests glide) {
        this.activity = activity;
        this.glide = glide;
    }

    public void setPhotos(List<Photo> photos) {
        // Null becomes an empty list, so map and openPager never see null. A non-null list is
        // stored by reference.
        this.photos = photos != null ? photos : new ArrayList<Photo>();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_photos;
    }

    @Override
    public Holder createViewHolder(View view) {
        Holder holder = new Holder();
        holder.container = view.findViewById(R.id.layout_photos);
        return holder;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, Holder holder) {
        super.map(context, mapperContext, holder);
        // Views from an earlier bind are removed first; otherwise a recycled holder would show a
        // second set of thumbnails.
        holder.container.removeAllViews();
        // 96 dp squares with 4 dp margins on every side, truncated to whole pixels.
        int size = (int) DisplayUtils.dpToPx(context, 96f);
        int margin = (int) DisplayUtils.dpToPx(context, 4f);
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);
            // A photo without a thumbnail URL is skipped but keeps its index. For example, with
            // photos [a, b without thumbnail, c], tapping c's thumbnail opens the pager at 2.
            if (!StringUtils.isNotEmpty(photo.getThumbnailUrl())) continue;
            ImageView image = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            image.setLayoutParams(lp);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = i;
            image.setOnClickListener(v -> openPager(index));
            holder.container.addView(image);
            glide.load(photo.getThumbnailUrl()).into(image);
        }
    }

    private void openPager(int index) {
        ArrayList<PhotoPagerFragment.Photo> list = new ArrayList<>();
        // Every photo goes to the pager, including those without a thumbnail, so the indices line
        // up with the list.
        for (Photo p : photos) list.add(new PhotoPagerFragment.Photo(p.getUrl(), p.getText()));
        activity.getNavigationController().navigateToPhotoPagerFragment(list, index);
    }

    public static class Holder extends ViewHolder {
        LinearLayout container;
    }

    public static class Photo {
        private String thumbnailUrl = "";
        private String url = "";
        private String text = "";

        public String getThumbnailUrl() { return thumbnailUrl; }
        public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl != null ? thumbnailUrl : ""; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url != null ? url : ""; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text != null ? text : ""; }
    }
}
